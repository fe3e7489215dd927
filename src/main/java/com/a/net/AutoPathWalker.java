/*
 * Runs an automatic route for the hero, received from the server as a list of up to four step
 * commands. receiveRoute reads a line id, a target name and the commands, and handleCommand reads
 * each command's own data into shared fields (objectId, targetX/Y, mapId, targetMapId) until a -1
 * ends the list. Each runStep call, while stepping is true, carries out one stored command. Steps
 * that start a move or open a view set stepping to false, and resume must set it back to true
 * before the next command runs. walking marks a route in progress and makes receiveRoute ignore a
 * new one.
 */
package com.a.net;

import com.app.LoadingScreen;
import com.app.FloatingToast;
import com.game.session.Game;
import com.cyvolia.io.DataReader;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.ui.cache.ResourceStore;

public class AutoPathWalker {
	int targetMapId;
	int mapId;
	int targetX;
	int targetY;
	long objectId;
	private String targetName;
	private int lineId;
	boolean walking;
	/**
	 * Step commands of the current route. The array is created once with room for four and reused
	 * by later routes.
	 */
	byte[] steps;
	/**
	 * Index of the next command for runStep to run.
	 */
	byte stepIndex;
	boolean stepping;
	/**
	 * While set, runStep returns at once until the quest panel is no longer busy.
	 */
	boolean waiting;
	/**
	 * Number of dots shown by drawWalkAnimation, cycling from 0 to 5.
	 */
	int frame;
	String searchHint;
	int counter;

	public AutoPathWalker() {
		walking = false;
		steps = null;
		stepIndex = 0;
		stepping = false;
		waiting = false;
		frame = 0;
		searchHint = "自动寻路中.....";
		counter = 0;
	}

	/**
	 * Runs the next stored command. Commands 0 and 5 move toward the selected object; 1 shows info
	 * for the type-3 scene object with objectId; 2 either selects the type-2 object or shows its
	 * info once the hero is at it; 3 loads targetMapId; 4 walks to targetX/targetY; -1 ends the
	 * route.
	 */
	public void runStep() {
		if (stepping) {
			if (waiting) {
				if (GameController.questPanel.isBusy()) {
					return;
				}
				waiting = false;
			}
			// The index advances before the command runs, so a command that pauses stepping is not
			// repeated on resume.
			switch (steps[stepIndex++]) {
			case -1: {
				walking = false;
				break;
			}
			case 5:
			case 0: {
				if (mapId != 0);
				moveNext();
				break;
			}
			case 1: {
				final AnimatedSprite sprite = (AnimatedSprite) GameController.sceneManager
						.getSprite((byte) 3, objectId);
				if (sprite == null) {
					walking = false;
					break;
				}
				GameController.heroWalker.showInfo(sprite);
				stepping = false;
				break;
			}
			case 2: {
				final AnimatedSprite sprite = (AnimatedSprite) GameController.sceneManager
						.getSprite((byte) 2, objectId);
				if (sprite == null) {
					walking = false;
					break;
				}
				// If the hero is not yet at the object, the object is only selected and stepping
				// stays on, so the next call moves on to the following command.
				if (!GameController.heroWalker.isAtTarget(sprite)) {
					GameController.heroWalker.selectTarget(sprite);
					break;
				}
				GameController.heroWalker.showInfo(sprite);
				stepping = false;
				break;
			}
			case 3: {
				GameController.mapScene.loadMap(targetMapId);
				// Clearing the map target is posted to the engine with zero delay rather than done
				// here, right after the load request.
				GameEngine.postSyncDelayed(new PathStopTask(this), 0);
				stepping = false;
				break;
			}
			case 4: {
				GameController.heroWalker.moveTo(targetX, targetY, 0);
				stepping = false;
				break;
			}
			}
		}
	}

	/**
	 * Reads a route reply: an int line id, a string target name, then commands, each followed by
	 * its own data. When the first command is 3, that step is run at once: index 0 is skipped, the
	 * map is loaded, the loading message is set and stepping is paused. Otherwise the loading
	 * screen is hidden.
	 */
	public void receiveRoute(final DataReader reader) {
		if (walking) {
			return;
		}
		if (steps == null) {
			steps = new byte[4];
		}
		walking = true;
		stepping = true;
		stepIndex = 0;
		lineId = reader.readInt();
		targetName = reader.readString();
		// read step commands until the list is full or a terminator is read
		for (int i = 0; i < steps.length
				&& !handleCommand(steps[i] = reader.readByte(), reader); ++i) {
		}
		if (steps[0] == 3) {
			++stepIndex;
			GameController.mapScene.loadMap(targetMapId);
			LoadingScreen.INSTANCE.setMessage("正在努力加载中");
			GameController.mapScene.clearTarget();
			stepping = false;
		} else {
			Game.loadingScreen.setShown(false);
		}
	}

	/**
	 * Draws a head sprite and a growing row of item sprites centred on the viewport x. The count
	 * advances every fifth frame from 0 to 5 and then wraps. With item width 10, head width 30 and
	 * frame 3, the row is 60 wide and starts 30 px left of the viewport x.
	 */
	public void drawWalkAnimation(final Graphics g) {
		final Sprite itemSprite = ResourceStore.loadSlot(4218);
		final Sprite headSprite = ResourceStore.loadSlot(5412);
		if (GameHost.getFrameNumber() % 5 == 0) {
			++frame;
			if (frame >= 6) {
				frame = 0;
			}
		}
		final int i = itemSprite.getSourceWidth() * frame
				+ headSprite.getSourceWidth();
		int x = GameEngine.getViewportX() - i / 2;
		headSprite.drawAligned(g, x, GameEngine.getViewportY() + 50, 0);
		x += headSprite.getSourceWidth();
		for (int i2 = 0; i2 < frame; ++i2) {
			itemSprite.drawAligned(g, x, GameEngine.getViewportY() + 55, 0);
			x += itemSprite.getSourceWidth();
		}
	}

	/**
	 * Reads the data that follows one command and returns true only for the -1 terminator.
	 * Commands 1 and 2 read a long object id, 4 reads two shorts as target x and y, 3 reads the
	 * target map id and then a long and a hint string, and 0 reads a flag byte first.
	 */
	boolean handleCommand(final byte command, final DataReader reader) {
		boolean result = false;
		switch (command) {
		case -1: {
			result = true;
			break;
		}
		case 2:
		case 1: {
			objectId = reader.readLong();
			break;
		}
		case 4: {
			targetX = reader.readShort();
			targetY = reader.readShort();
			break;
		}
		case 0: {
			// A flag byte of -1 means a map id follows, and an id of 0 skips setting the stage.
			// Any other flag uses the stage-select screen's current stage; if that is -1, the walk
			// stops with a toast.
			if (reader.readByte() == -1) {
				mapId = reader.readInt();
				if (mapId != 0) {
					GameController.stageSelectScreen.setTargetStage(mapId);
					if (targetName.length() > 0) {
						GameController.stageSelectScreen.setTitle(targetName);
					}
				}
				break;
			}
			mapId = GameController.stageSelectScreen.getCurrentStageId();
			if (mapId == -1) {
				stop();
				FloatingToast.show("该地图不支持寻路！");
				break;
			}
			GameController.stageSelectScreen.setTargetStage(mapId);
			GameController.stageSelectScreen.setTitle(HtmlBuilder.fontSizeAndNamedColor(
					18, "挑战获取经验", "ffffff"));
			GameController.floatingTip.clearSub();
			GameController.floatingTip.setText(3,
					GameController.stageSelectScreen.getTitle(), 1);
			break;
		}
		case 3: {
			targetMapId = reader.readInt();
			// A target map id of -1 ends the walk at once and reads nothing more for this command.
			if (targetMapId == -1) {
				walking = false;
				break;
			}
			if (targetName.length() > 0) {
				GameController.mapScene.setTargetName(targetName);
			}
			// When the long is non-zero, the hint string is passed on as read; when it is zero,
			// the string is passed only if it is non-null.
			if (reader.readLong() != 0L) {
				final String str = reader.readString();
				GameController.mapScene.setSearchHint(str);
				break;
			}
			final String str = reader.readString();
			if (str != null) {
				GameController.mapScene.setSearchHint(str);
				break;
			}
			break;
		}
		}
		return result;
	}

	public boolean isWalking() {
		return walking;
	}

	/**
	 * Ready while no route is being walked.
	 */
	public boolean isReady() {
		return !walking;
	}

	public void stop() {
		walking = false;
		stepping = false;
	}

	/**
	 * Re-enables runStep after a step that set stepping to false.
	 */
	public void resume() {
		stepping = true;
	}

	/**
	 * Walks toward the currently selected scene object in mode 2 and pauses stepping while the
	 * hero moves. A null selection or a failed move ends the route. A paused idle screen is
	 * reactivated before the move.
	 */
	public void moveNext() {
		final AnimatedSprite hero = GameController.sceneObjectManager.getSelected();
		if (hero == null) {
			walking = false;
		} else {
			if (GameController.stageSelectScreen.idleScreen.isPaused()) {
				GameController.stageSelectScreen.idleScreen.setIdleActive(true);
			}
			if (GameController.heroWalker.moveTo(hero.getX(),
					hero.getY(), 2)) {
				stepping = false;
			} else {
				GameController.heroWalker.stopMoving();
				walking = false;
			}
		}
	}

	/**
	 * A line id of 0 is replaced by -99 and stored, so later calls also return -99.
	 */
	public int getLineId() {
		if (lineId == 0) {
			lineId = -99;
		}
		return lineId;
	}
}
