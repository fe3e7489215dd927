/*
 * Draws the top-right return button and, through HintPopup, a hint banner. returnMode picks both
 * the button image and what a click does. In mode 1, a click posts a CityReturnTask that enters
 * the map scene. In mode 2, a click leaves the map scene or returns to the city, asking for
 * confirmation first in some states. returnToCity sets the loading message and sends the rest
 * packet, with a target chosen from the current room id.
 */
package com.a.navigation;

import com.app.LoadingScreen;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.app.actor.SceneObjectManager;
import com.app.ui.widget.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;

public class CityReturnPanel extends Widget {
	/**
	 * Read by HintPopup; while false, the hint is drawn with no timeout or fade.
	 */
	public static boolean returnEnabled = false;
	private byte returnMode = 0;
	HintPopup hintPopup = new HintPopup(this);
	// 确认窗口
	private ConfirmDialog confirmDialog = new ConfirmDialog();
	private ConfirmListener returnListener = new CityReturnListener(this);

	public CityReturnPanel(short id) {
		super(id);
	}

	/**
	 * Sits flush in the top-right corner, or shifted left by the map button sprite's width while
	 * the route dialog is visible.
	 */
	public void updatePosition() {
		if(!GameController.mainPanel.routeDialog.isVisible()) {
			setPosition(GameEngine.getScreenWidth() - width, 0);
		}else {
			int mapButtonSize = ResourceStore.loadSlot(5301, true).getSourceWidth();
			setPosition(GameEngine.getScreenWidth() - mapButtonSize - width, 0);
		}
	}

	public void setReturnMode(byte mode) {
		this.returnMode = mode;
		// Mode 0 and unknown values keep the current image, but the mode is still stored.
		switch (this.returnMode) {
		case 0:
			break;
		case 1:

			this.setImageId(3865);
			break;
		case 2:
			this.setImageId(2329);
			break;
		case 3:
			this.setImageId(2822);
			break;
		}
		updatePosition();
	}

	@Override
	public void onTick(int t) {
		if (visible) {
			if (isPressed()) {
				// While pressed, the button is lifted 5 pixels above the top edge.
				setPosition(posX, -5);
			} else {
				setPosition(posX, 0);
			}
		}
	}

	// 绘制回城提示
	@Override
	public void drawContent(Graphics g, int frame) {
		hintPopup.draw(g, frame);
	}

	public void setHint(String hint) {
		// Hints are dropped while the map scene is active.
		if (GameController.mapScene.isActive()) {
			return;
		}
		hintPopup.setHint(hint);
	}

	@Override
	public void resetSize() {
		super.resetSize();
		// Resizing also resets the panel to mode 1 and hides the stage select screen if it is
		// enabled.
		setReturnMode((byte) 1);
		updatePosition();
		if (GameController.stageSelectScreen.isEnabled()) {
			GameController.stageSelectScreen.setShown(false);
		}
	}

	public void onReturnClick() {
		// Clears the dungeon selection and stops both walkers before acting on the mode.
		if (GameController.dungeonPanel.selectedIndex >= 0) {
			GameController.dungeonPanel.selectedIndex = -1;
		}
		GameController.autoPathWalker.stop();
		GameController.heroWalker.stopMoving();
		// With stage select open, a click only closes it and switches back to mode 1.
		if (GameController.stageSelectScreen.isEnabled()) {
			setReturnMode((byte) 1);
			GameController.stageSelectScreen.setShown(false);
		} else {

			GameController.autoPathWalker.stop();
			GameController.heroWalker.stopMoving();
			switch (returnMode) {
			case 1:
				// Deferred through GameEngine.postSyncDelayed with zero delay instead of running
				// inside the touch handling.
				GameEngine.postSyncDelayed(new CityReturnTask(this), 0);
				break;
			case 2: {
				if (GameController.mapScene.isActive()) {
					GameController.mapScene.setActive(false);
					GameController.mainPanel.tick(GameController.getSceneType());
					GameController.instance.onTick(GameController.getSceneType());
					// Returns before the onTick below, since it was just called.
					return;
				}

				// If the arena handler is finished, or the stage scene or arena is enabled, the
				// return happens without the dialog; otherwise the user confirms first.
				if (GameController.arenaManager.handler.finished || GameController.stageScene.isEnabled()
						|| GameController.arenaManager.isEnabled()) {
					returnToCity();
					break;
				}
				confirmDialog.showConfirm("温馨提示", "体力已扣除，是否返回主城？", returnListener);
			}
				break;
			default:
				break;
			}
			GameController.instance.onTick(GameController.getSceneType());
		}
	}

	public void returnToCity() {
		LoadingScreen.INSTANCE.setMessage("正在回城...");
		int mapId = GameController.getRoomId();
		// Rooms 1 and 2 send the saved slot, and room 1 also clears
		// SceneObjectManager.needsRefresh. Other ids below 1000 are sent as 1001: room 5 sends
		// 1001, while room 1200 sends 1200.
		if (mapId == 2) {
			PacketHandler.sendPlayerRest(GameController.getSavedSlot());
		} else if(mapId == 1){
			SceneObjectManager.needsRefresh = false;
			PacketHandler.sendPlayerRest(GameController.getSavedSlot());
		}else {
			PacketHandler.sendPlayerRest(mapId<1000?1001:mapId);
		}
	}
}
