/*
 * Dialog in which the player picks a lucky number from 1 to 9. The button grid, title and hint are
 * built on the first onShow only; later shows just re-center the dialog and reset the title. A
 * press on any number button sends that pick, hides the dialog and requests fresh lucky info.
 */
package com.a.legion;

import com.a.quiz.BaseDialog;
import com.a.net.handler.GuildHandler;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

class LuckyNumberPanel extends BaseDialog {

	private ShellWidget numberGrid = new FadingElement();
	private LabelButton[] numberButtons = new LabelButton[9];
	private RichText titleLabel = new RichText();
	private RichText hintLabel = new RichText();

	private boolean built;

	/**
	 * Centering reads titleLabel's width after setMarkupText, so the text has to be set first.
	 */
	private void setTitle(String content) {
		titleLabel.setMarkupText(content);
		titleLabel.setPosition((width - titleLabel.getWidth()) / 2, 30);
	}

	@Override
	public void onPress(Widget src, TouchEvent pe) {
		for (int i = 0; i < numberButtons.length; i++) {
			if (numberButtons[i] == src) {
				// Button index i stands for number i + 1. After sending, the dialog hides and
				// sendLuckyInfoRequest is called.
				GuildHandler.INSTANCE.sendLuckyPick(i + 1);
				setShown(false);
				GuildHandler.INSTANCE.sendLuckyInfoRequest();
				break;
			}
		}
	}

	@Override
	public void hide() {

	}

	@Override
	public void onShow() {
		if (!built) {
			setSize(450, 300);
			// 3x3 grid of number buttons 1..9
			for (int i = 0; i < numberButtons.length; i++) {
				numberButtons[i] = new LabelButton("" + (i + 1));
				// The column is i % 3 and the row is i / 3, with buttons 120 by 60 px apart; for
				// example, button 5 (i = 4) lands at (120, 60).
				numberButtons[i].setPosition(i % 3 * 120, i / 3 * 60);
				numberGrid.addChild(numberButtons[i]);
			}
			// The grid is sized from its buttons before it is centered, because centering needs
			// its final width.
			AnimMath.fitToChildren(numberGrid);
			
			numberGrid.setPosition((width - numberGrid.getWidth()) / 2, 100);
			addChild(numberGrid);
			titleLabel.setPosition(45, 30);
			addChild(titleLabel);
			hintLabel.setPosition(45, 60);
			addChild(hintLabel);
			
			built = true;
		}
		center();
		setTitle(HtmlBuilder.font("选择一个签到数字，与幸运数字相同则得到奖励"));
	}
}
