/*
 * Builds a framed dialog with a centered title, a scrolling rich-text body, a left and a right
 * button, and five preset buttons held in an array. setSize lays everything out from the bottom
 * up. setButtons fills and places the two visible buttons and resizes the body to fit, and
 * setState chooses which buttons apply for a state code. currentState is static, so all instances
 * share the last state set, and the message strings are fixed markup built once when the class
 * loads.
 */
package com.app.task;

import com.app.ui.TextButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.TextPart;

class QuestDialog extends ShellWidget {
	static String msgDefeat = HtmlBuilder.font("今天的挑战到此为止，请明天再接再厉！") + HtmlBuilder.lineBreak() + HtmlBuilder.font("只有明智抉择，才能走的更远。");
	
	static String msgRules =
			HtmlBuilder.font("选择＂见好就收＂获得对应环数奖励") + HtmlBuilder.lineBreak() + HtmlBuilder.font("选择＂加注挑战＂未完成到下一环将没有任何奖励") + HtmlBuilder.lineBreak() + HtmlBuilder.font("勇士，你敢挑战自己吗？")
					+ HtmlBuilder.lineBreak();
	
	static String msgLoopRules = HtmlBuilder.font("循环任务每日默认有9次任务机会，提交任务，加注挑战有概率抽取任务次数；") + HtmlBuilder.lineBreak()
			+ HtmlBuilder.font("完成每次任务获得对应奖励，每完成5次任务为一环，每到一环都有博弈的机会；") + HtmlBuilder.lineBreak() + HtmlBuilder.font("选择＂见好就收＂获得对应环数奖励，选择＂加注挑战＂未完成当前环将没有任何奖励；")
			+ HtmlBuilder.lineBreak() + HtmlBuilder.font("刷新任务消耗一次任务机会");
	
	static String msgFailed = HtmlBuilder.font("很遗憾，你未能达到整环次数没有获得任何奖励！") + HtmlBuilder.lineBreak() + HtmlBuilder.font("真正的骑士，绝不轻易妥协！");
	
	static String msgAllDone = HtmlBuilder.font("恭喜你完成全部循环任务，请领取丰厚的奖励!") + HtmlBuilder.lineBreak() + HtmlBuilder.font("只有真正的强者才能走到这里！");
	
	static String msgLoopDone = HtmlBuilder.font("恭喜你完成循环任务，请领取丰厚的奖励!") + HtmlBuilder.lineBreak();
	
	static int currentState;
	
	final TextPart titleLabel = new TextPart("");
	
	private GridScrollPanel panel = new GridScrollPanel();
	final RichText bodyText = new RichText();
	final TextButton leftButton = new TextButton();
	final TextButton rightButton = new TextButton();
	TextButton[] buttons = new TextButton[5];
	
	public QuestDialog() {
		buttons[0] = new TextButton("刷新");
		buttons[1] = new TextButton("马上去做");
		buttons[2] = new TextButton("提交");
		buttons[3] = new TextButton("见好就收");
		buttons[4] = new TextButton("加注挑战");
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setSize(80, 33);
		}
		panel.addChild(bodyText);
		addChild(panel);
		titleLabel.textColor = 0xf2e5a1;
		addChild(titleLabel);
		leftButton.setSize(80, 33);
		rightButton.setSize(80, 33);
		addChild(leftButton);
		addChild(rightButton);
	}
	
	@Override
	protected void drawSelf(Graphics g, int x, int y, int tick) {
		Sprite sprite = ResourceStore.loadSlot(5362);
		if (sprite != null) {
			sprite.drawFrameAt(g, x, y, width, height);
		}
	}
	
	void setTitle(String text) {
		titleLabel.setTextWithFont(text, 22);
		titleLabel.setPosition((getWidth() - titleLabel.getWidth()) / 2, titleLabel.getY());
	}
	
	/**
	 * A lone right label moves to the left button, so a single button is centred and two buttons
	 * sit 20 pixels from each side. The body ends 10 pixels above the buttons, or 24 from the
	 * bottom when neither button has a label; with height 300 and 33 high buttons it ends at 243.
	 */
	void setButtons(String leftText, String rightText) {
		if (leftText == null) {
			leftText = rightText;
			rightText = null;
		}
		if (leftText != null) {
			leftButton.setText(leftText);
			leftButton.setSize(105, leftButton.getHeight());
			leftButton.setActive(true);
		} else {
			leftButton.setActive(false);
		}
		if (rightText != null) {
			rightButton.setText(rightText);
			rightButton.setSize(105, rightButton.getHeight());
			rightButton.setActive(true);
			int rightX = width - rightButton.getWidth() - 20;
			leftButton.setPosition(20, leftButton.getY());
			rightButton.setPosition(rightX, leftButton.getY());
		} else {
			leftButton.setPosition((width - leftButton.getWidth()) / 2, leftButton.getY());
			rightButton.setActive(false);
		}
		if (leftText == null && rightText == null) {
			int bottom = height - 14;
			panel.setSize(width - 30, bottom - panel.getY() - 10);
		} else {
			int bottom = height - leftButton.getHeight() - 14;
			panel.setSize(width - 30, bottom - panel.getY() - 10);
		}
	}
	
	/**
	 * Scroll is reset and the text is rewrapped to the body panel's width, so setSize must have
	 * given the panel a width first.
	 */
	void setBody(String text) {
		panel.setScrollOffset(0, 0);
		bodyText.setSize(panel.getWidth(), 0);
		bodyText.addTextWidth(text, panel.getWidth());
	}
	
	/**
	 * Lays out from the bottom: buttons sit 14 pixels above the bottom edge, the title 10 from the
	 * top, and the body fills the gap with 10 pixel margins. For example, height 300 and 33 high
	 * buttons put buttonY at 253 and end the body at 243.
	 */
	@Override
	public void setSize(int newWidth, int newHeight) {
		super.setSize(newWidth, newHeight);
		int buttonY = newHeight - buttons[0].getHeight() - 14;
		int rightX = newWidth - rightButton.getWidth() - 20;
		buttons[0].setPosition(20, buttonY);
		buttons[1].setPosition(rightX, buttonY);
		buttons[2].setPosition((newWidth - buttons[2].getWidth()) / 2, buttonY);
		buttons[3].setPosition(20, buttonY);
		buttons[4].setPosition(rightX, buttonY);
		titleLabel.setPosition((getWidth() - titleLabel.getWidth()) / 2, 10);
		panel.setPosition(15, titleLabel.getY() + titleLabel.getHeight() + 10);
		panel.setSize(newWidth - 30, buttonY - panel.getY() - 10);
		panel.setLayoutMode(1);
		bodyText.setSize(panel.getWidth(), panel.getHeight());
		leftButton.setSize(105, leftButton.getHeight());
		leftButton.setPosition(20, buttonY);
		rightButton.setSize(105, rightButton.getHeight());
		rightButton.setPosition(rightX, buttonY);
	}
	
	/**
	 * All five preset buttons are switched off first, then the state (1, 2, 4, 8, 16 or 32) turns
	 * on its own buttons and sets the visible labels. Other values leave every preset off and the
	 * visible buttons unchanged. State 8 relabels the fourth preset, and 16 restores its label.
	 */
	void setState(int state) {
		int i = 0;
		while (i < buttons.length) {
			buttons[i].setActive(false);
			i++;
		}
		currentState = state;
		switch (state) {
			case 1:
				buttons[2].setActive(true);
				setButtons("提交", null);
				break;
			case 2:
				buttons[0].setActive(true);
				buttons[1].setActive(false);
				setButtons("刷新", null);
				break;
			case 4:
				buttons[0].setActive(true);
				buttons[1].setActive(true);
				setButtons("刷新", "马上去做");
				break;
			case 8:
				buttons[3].setText("领取奖励");
				buttons[3].setActive(true);
				buttons[4].setActive(false);
				setButtons("领取奖励", null);
				break;
			case 16:
				buttons[3].setText("见好就收");
				buttons[3].setActive(true);
				buttons[4].setActive(true);
				setButtons("见好就收", "加注挑战");
				break;
			case 32:
				setButtons(null, null);
		}
	}
}
