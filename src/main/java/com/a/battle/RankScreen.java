/*
 * Shows an 800x480 ranking scene whose content comes from the server. setShown(true) shows the
 * loading overlay and sends packet 12500. removeChildListener then reads the reply: title,
 * countdown or status text, header text and the rows, which it puts into reused, new or removed
 * RankRow children before clearing the loading overlay. drawSelf renders a countdown line, rebuilt
 * only when its seconds change, plus column headings and an underlined label in the bottom-right
 * corner. onPress treats that corner as a button that sends packet 12501.
 */
package com.a.battle;

import com.a.game.Countdown;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.AnimMath;
import com.a.ui.CaptionButton;
import com.a.ui.ItemFactory;
import com.app.GameMain;
import com.game.session.Game;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

public class RankScreen extends SceneView {
	/**
	 * When non-null, this text replaces the countdown line and is drawn in red.
	 */
	private String statusText;
	String title = null;
	GridScrollPanel rankList = null;
	ItemFactory headerLabel = null;
	CaptionButton titleLabel = null;
	
	private Countdown countdown = new Countdown();
	/**
	 * Holds a measureString result; 0 means the current status text has not been measured yet.
	 */
	private int statusTextureId = 0;
	/**
	 * Seconds value the timer text was last built from; removeChildListener sets it to -1 so the
	 * next draw always rebuilds the text.
	 */
	private int lastSeconds = 0;
	private String timerText = null;
	private int timerTextureId = 0;
	SpriteWidget closeButton;
	public RankScreen() {
		setSize(800, 480);
		center();
		if (closeButton == null) {
			closeButton = new SpriteWidget();
			closeButton.setSize(80, 80);
			closeButton.setPosition(width - closeButton.getWidth(), 0);
			addChild(closeButton);
		}
		
		title = "能量榜";
		headerLabel = new ItemFactory();
		headerLabel.setMarkupText("当前排名：0   骑士能量：0");
		headerLabel.setPosition(40, GameEngine.getScreenHeight() - 55);
		addChild(headerLabel);
		
		titleLabel = new CaptionButton();
		titleLabel.setCaption("骑士能量");
		titleLabel.setPosition(150, 15);
		titleLabel.setSelected(true);
		addChild(titleLabel);
		rankList = new GridScrollPanel();
		addChild(rankList);
		rankList.setPosition(35, 125);
		// The list is inset 35 pixels on each side and starts at y 125; with height 480 it is 280
		// high.
		rankList.setSize(width - 70, height - 200);
	}
	
	/**
	 * Shows the string read from m in a centred message box and hides the loading overlay.
	 */
	public void addChildListener(ProtocolMessage m) {
		Game.messageBox.showSimple(m.readString());
		Game.messageBox.showCentered();
		Game.loadingScreen.setShown(false);
	}
	
	@Override
	public void onPress(final Widget host, TouchEvent event) {
		// Other presses are tested against a 120-wide, 55-high corner at the bottom right, where
		// drawSelf draws the underlined label; with x 0 and width 800, that means x of at least
		// 680.
		if (host == closeButton) {
			setShown(false);
		} else {
			if (event.getX() >= this.getX() + this.getWidth() - 120 && event.getY() >= getY() + this.getHeight() - 55) {
				Game.loadingScreen.showCentered();
				ReplyMessage b = PacketHandler.newPacket(12501);
				ServerConnection.instance.sendGamePacket(b);
			}
		}
	}
	
	@Override
	protected void drawSelf(Graphics g, int offsetX, int offsetY, int hints) {
		super.drawSelf(g, offsetX, offsetY, hints);
		final Sprite background = ResourceStore.loadSlot(4334);
		if (background != null) background.drawAligned(g, offsetX, offsetY, 0);
		//绘制标题
		if (title != null) AnimMath.drawTitle(g, title, offsetX + 10, offsetY + 17, 0);
		
		Sprite logo = ResourceManager.getInstance().getSlot(2875);
		if (logo != null) {
			logo.drawAligned(g, offsetX + (width - logo.getSourceWidth()) / 2, offsetY + 80, 0);
		}
		if (rankList.getChildCount() < 1) {
			GameMain.drawOutlinedText(g, "暂无数据", offsetX + width / 2, offsetY + height / 2, 1, 0, -1);
		}
		//绘制状态文本
		if (statusText != null) {
			if (statusTextureId == 0) statusTextureId = g.getFont().measureString(statusText);
			g.setDrawColor(0xFF0000);
			g.drawText(statusText, GameEngine.getViewportX(), offsetY + 30, 0);
		} else {
			// Once hours and minutes both reach 0 and the seconds part is 0, statusText is set
			// instead. From the next frame the red status branch runs and the countdown stops
			// updating.
			int s = countdown.getSecondsPart();
			//更新计时器
			if (lastSeconds != s) {
				lastSeconds = s;
				int h = countdown.getHours();
				int m = countdown.getMinutesPart();
				// The text uses the largest non-zero unit; for example, 0 hours, 5 minutes and 3
				// seconds gives the minutes-and-seconds form.
				if (h > 0) {
					timerText = "领奖倒计：" + h + "小时" + m + "分钟" + lastSeconds + "秒";				
				} else if (m > 0) {
					timerText = "领奖倒计：" + m + "分钟" + lastSeconds + "秒";				
				} else if (lastSeconds > 0) {
					timerText = "领奖倒计：" + lastSeconds + "秒";				
				} else {
					statusText = "活动结束";
					statusTextureId = 0;
				}
			}
			
			if (timerTextureId == 0 && timerText != null) {
				timerTextureId = g.getFont().measureString(timerText);
			}
			
			if (timerText != null) {
      	g.setDrawColor(0xFFF600);
				g.drawText(timerText, GameEngine.getViewportX(), offsetY + 30, 0);
			}
		}
		
		// Heading x values 110, 230 and 520 match the centres RankRow uses for its name, score and
		// reward columns.
		g.setDrawColor(0xFFAA2F);
		g.drawText("排名", offsetX + 40, offsetY + 90, 0);
		g.drawText("玩家名称", offsetX + 110, offsetY + 90, 0);
		g.drawText("骑士能量", offsetX + 230, offsetY + 90, 0);
		g.drawText("获得奖励", offsetX + 520, offsetY + 90, 0);
		
		g.drawText("能量说明", offsetX + width - 120, offsetY + height - 55, 0);
		// The 1-pixel underline sits one font height below the label's top, which makes the corner
		// read as tappable.
		g.fillRect(offsetX + width - 123, offsetY + height - 55 + g.getFont().getHeight(), 80, 1);
		
		final Sprite border = ResourceStore.loadSlot(1850);
		// The same border sprite is centred horizontally 5 pixels above the list's top and 5
		// pixels below its bottom.
		border.drawAligned(g, offsetX + (width - border.getSourceWidth()) / 2, offsetY + rankList.getY() - 5, 0);
		border.drawAligned(g, offsetX + (width - border.getSourceWidth()) / 2, offsetY + rankList.getY() + rankList.getHeight() + 5, 0);

	}
	
	@Override
	public void setShown(boolean value) {
		// Showing the screen requests fresh data first; hiding only passes false on.
		if (value) {
			Game.loadingScreen.showCentered();
			ReplyMessage m = PacketHandler.newPacket(12500);
			ServerConnection.instance.sendGamePacket(m);
		}
		
		super.setEnabled(value);
	}
	
	/**
	 * Fields must be read in this exact order: title; a long time, where -1 means a status string
	 * follows instead of a countdown; header text; a byte row count. Each row then has an int
	 * index, a long rankId, a name, and a value and a reward only when rankId is not -1.
	 */
	public void removeChildListener(ProtocolMessage m) {
		// Cached measurements are cleared and lastSeconds is set to -1 so the next draw rebuilds
		// text for the new data.
		statusText = null;
		timerTextureId = 0;
		lastSeconds = -1;
		statusTextureId = 0;
		
		title = m.readString();
		long time = m.readLong();
		if (time != -1) {
			countdown.startMillis(time);
		} else {
			statusText = m.readString();
		}

		String txt = m.readString();
		byte count = m.readByte();

		headerLabel.setMarkupText(txt);
		
		int prevCount = rankList.getChildCount();
		for (int i=0; i<count; i++) {
			RankRow row = null;
			// Existing rows are reused by position; a new row's even flag comes from its index, so
			// alternation stays consistent.
			if (rankList.getChildCount() > i) {
				row = (RankRow) rankList.getChild(i);
			}else {
				row =  new RankRow(this, (i % 2) == 0);
				rankList.addChild(row);
			}

			// Each row is stretched to the list width before its content is placed.
			row.setSize(rankList.getWidth(), row.getHeight());
			
			int index = m.readInt();
			long rankId = m.readLong();
			if (rankId == -1) {		
				row.setData(index, rankId, m.readString());
			} else {				
				row.setRewardData(index, rankId, m.readString(), m.readString(), m.readString());
			}
		}
		// drop rows left over from a longer previous list
		for (int i=prevCount - 1; i>=count; i--) {
			rankList.removeChildAt(i);
		}
		// Layout runs only after the row set is final, so added or removed rows are positioned
		// together.
		rankList.layoutWithoutSpacing(Integer.MAX_VALUE, 1);
		rankList.setLayoutMode(1);
		Game.loadingScreen.setShown(false);
	}

	@Override
	public void hide() {
		
	}
}
