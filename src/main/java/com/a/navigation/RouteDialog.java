/*
 * Holds one navigation target (an id plus a name) and shows it as a button anchored to the
 * top-right corner of the screen. setTarget stores the target, rebuilds the rich-text label from
 * the name, and shows or hides the button according to autoWalk. onNavigateClicked is refused
 * while the idle screen is paused or a path walk is running. In scene type 1 it moves the hero 500
 * units to the right; otherwise it either requests ready for the target id or sends packet 6004
 * and opens the tip layer, then hides the button. Every show or hide passes through the
 * level-gated setActive, and drawOverlay paints the name centred on a dark box while a target name
 * is set.
 */
package com.a.navigation;

import com.app.ui.widget.Widget;
import com.a.game.Actor;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.net.handler.MainHandler;
import com.a.ui.ItemFactory;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.download.net.ReplyMessage;
import com.game.session.Game;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.RichText;
import com.cyvolia.ui.cache.ResourceStore;

public class RouteDialog extends Widget {
	private String	targetName;
	private int		targetId;
	private boolean autoWalk;

	private RichText			label				= new ItemFactory();
	int							tickCounter			= 0;

	public RouteDialog(short mid) {
		super(mid);

		imageId = 0x14B5;
		badgeSize = 0x149;
		setActive(true);
	}

	private void applyTarget(int targetId, String targetName, boolean autoWalk) {
		this.targetId = targetId;
		this.targetName = targetName;
		this.autoWalk = autoWalk;

		label.setMarkup(TextMetrics.getDefault(), this.targetName, Integer.MAX_VALUE);
		// This goes through the level-gated override below, so autoWalk set to true still leaves
		// the button hidden for a player above level 21.
		setActive(this.autoWalk);
	}

	private void navigateToTarget() {
		// hasTarget looks only at the name, so a target with a valid id but an empty or null name
		// takes the packet branch instead.
		if (hasTarget()) {
			MainHandler.instance.requestSetReady(this.targetId, true);
		} else {
			ReplyMessage packet = PacketHandler.newPacket(6004);
			ServerConnection.instance.sendGamePacket(packet);

			TipWindow.enableLayer();
		}

		GameController.mainPanel.refresh();
	}

	public int getTargetId() {
		return this.targetId;
	}

	@Override
	public void onTick(int mapValue) {
		if (visible) {
			// The x position right-aligns the width of sprite 0x14B5, and while pressed the button
			// is drawn 5 pixels higher.
			int x = GameEngine.getScreenWidth() - ResourceStore.loadSlot(0x14B5, true).getSourceWidth();
			if (pressed)
				setPosition(x, -5);
			else
				setPosition(x, 0);
		}
	}

	public void setTarget(int targetId, String targetName, boolean autoWalk) {
		applyTarget(targetId, targetName, autoWalk);
	}

	@Override
	public void setActive(boolean active) {
		// hiding only applies from level 21 on, showing only up to level 21
		if (active ? active : Actor.getMainPlayer().level >= 21) {
			if (!active || Actor.getMainPlayer().level <= 21) {
				super.setActive(active);
				return;
			}
		}
	}

	@Override
	public void resetSize() {
		Sprite sprite = ResourceStore.loadSlot(0x14B5, true);

		setSize(sprite.getSourceWidth(), sprite.getSourceHeight());
		setPosition(GameEngine.getScreenWidth() - sprite.getSourceWidth(), 0);
	}

	@Override
	public void drawLabel(Graphics g2, int time) {
		if (GameController.mainPanel.isReady()) {
			// The type-4 notice text is drawn 25 pixels left of and 12 pixels above the button's
			// bottom-right corner.
			if (visible && GameController.buffManager.hasNoticeFor((byte) 4, this.type)) {
				GameController.mainPanel.drawMessage(g2, time, GameController.buffManager.getTypeFourText(),
						4,
						posX + width - 25, posY + height - 12);
			}
		}
	}

	public void onNavigateClicked() {
		// Both refusals only show a toast and leave the target and visibility unchanged.
		if (GameController.stageSelectScreen.idleScreen.isPaused()) {
			FloatingToast.show("挂机中，无法进行此操作！");
		} else if (GameController.autoPathWalker.isWalking()) {
			FloatingToast.show("寻路中，请不要频繁点击导航！");
		} else {
			if (GameController.getSceneType() == 1) {
				GameController.heroWalker.moveTo(GameController.heroWalker.getTargetX() + 500,
						GameController.heroWalker.getTargetY(), 0);
			} else {
				navigateToTarget();
				// Hiding after navigating is still subject to the level gate, so below level 21
				// the button stays visible.
				setActive(false);
			}
		}
	}

	public void reset() {
		// An id of -1 and a null name make hasTarget false, so drawOverlay stops drawing and
		// navigation falls back to the packet path.
		this.targetId = -1;
		this.targetName = null;
		this.autoWalk = false;

		label.removeAllChildren();
		setActive(false);
	}

	@Override
	protected void drawBadge(Graphics g2, int time) {
		if (!active)
			return;

		if (badge != null) {
			if (!GameController.rewardDialog.isEnabled()) {
				if (!GameController.questPanel.isBusy()) {
					if (!Game.loadingScreen.isEnabled()) {
						// The badge is skipped while the reward dialog is enabled, the quest panel
						// is busy, the loading screen is on, or scene layer 0 is visible.
						if (!GameEngine.getScene().isLayerVisible(0x0)) {
							g2.setAlpha(150);
							tickCounter++;
							// Any value modulo 1 is 0, so the badge advances once per drawn frame
							// and the counter is reset to 0 each time.
							if (tickCounter % 1 == 0) {
								badge.advance();
								tickCounter = 0;
							}
							badge.draw(g2, posX + 48, posY + 48);
							g2.setAlpha(255);
						}
					}
				}
			}
		}
	}

	public void drawOverlay(Graphics g2, int time) {
		if (hasTarget()) {
			if (label != null) {
				// Example: with a screen width of 800 and a label width of 200, drawX is 300, and
				// the backing box covers x 295 to 505 with 5 pixels of padding on each side.
				int drawX = GameEngine.getScreenWidth() / 2 - label.getContentWidth() / 2;
				int drawY = GameController.mainPanel.messageBox.getHeight() - 30;
				GameController.frameRenderer.fillRectAlpha(g2, 0x96, drawX - 5, drawY - 5,
						label.getContentWidth() + 10,
						label.getContentHeight() + 10, 0x00);

				label.updateState(time);
				label.render(g2, drawX, drawY, time);
			}
		}
	}

	boolean hasTarget() {
		return targetName != null && targetName.length() > 0;
	}
}
