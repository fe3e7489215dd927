/*
 * Scene view for a multi-round loop task. readRoomInfo builds one RingBadge per round, each
 * holding its steps, and stores six QuestDialog message strings. readParty reads the current
 * status, sets the quest dialog's title, body and state, and loads one round's steps into five
 * StepButton views at fixed points. Taps are routed by QuestDialog.currentState to MainHandler
 * requests or ActionDispatcher. The layout is built once on first use, and round data is requested
 * on each show until readRoomInfo has arrived.
 */
package com.app.task;

import com.app.ActionDispatcher;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.handler.MainHandler;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

public class TaskScreen extends SceneView {
	/**
	 * Set by readParty; currentRound starts equal to it and may be lowered by one.
	 */
	byte totalRounds;
	byte currentRound;
	/**
	 * Bottom-centre points as x, y pairs, with pair i at indices 2i and 2i+1. Example: view 1 uses
	 * 126, 371 and is placed at 126 - width/2, 371 - height.
	 */
	private static final int slotPositions[] = {
			258, 387, 126, 371, 397, 377, 60, 302, 470, 304
	};
	private PartButton closeButton = new PartButton();
	private QuestDialog questDialog = new QuestDialog();
	private ShellWidget taskList = new ShellWidget();
	private ButtonGroup stepContainer = new ButtonGroup();
	/**
	 * Fixed at five views, so showRound never displays steps past the fifth of a badge.
	 */
	private StepButton stepViews[] = new StepButton[5];
	/**
	 * Null until readRoomInfo arrives; showRound and badge taps do nothing before then.
	 */
	private RingBadge rounds[];
	private boolean layoutBuilt, dataLoaded;
	private byte taskStatus;
	/**
	 * The action id run through ActionDispatcher when the right button is pressed in state 4.
	 */
	private int loopIndex;
	private RichText descriptionLabel = new RichText();

	/**
	 * Recentres after setting text, because the label's width depends on it.
	 */
	private void setDescriptionText(String text) {
		descriptionLabel.setMarkupText(text);
		descriptionLabel.setPosition((getWidth() - descriptionLabel.getWidth())
				/ 2, 23);
	}

	/**
	 * Clamps round into 1 to rounds.length (0 becomes 1; 7 with five rounds becomes 5), selects
	 * that badge and fills the step views from its steps. Views past the badge's step count get
	 * icon -1 and no lines.
	 */
	private void showRound(int round) {
		if (rounds != null) {
			if (round < 1) {
				round = 1;
			}
			int index = round > rounds.length ? rounds.length : round;
			RingBadge badge = rounds[index - 1];
			if (badge != null) {
				badge.setSelected(true);
				for (int i = 0; i < stepViews.length; i++) {
					StepButton view = stepViews[i];
					if (i < badge.steps.length) {
						TaskStep step = badge.steps[i];
						view.setIconId(getIconForType(step.type));
						view.lines = new String[] { step.text };
					} else {
						view.setIconId(-1);
						view.lines = null;
					}
				}
			}
		}
	}

	// Maps a step type to its icon slot, -1 for none
	private static int getIconForType(int type) {
		int icon;
		switch (type) {
		case 1:
			icon = 3897;
			break;
		case 2:
			icon = 2128;
			break;
		case 3:
			icon = 5128;
			break;
		case 4:
		case 8:
			icon = 3751;
			break;
		case 5:
		case 6:
		case 7:
			icon = 2829;
			break;
		case 9:
			icon = 5108;
			break;
		default:
			icon = -1;
		}
		return icon;
	}

	/**
	 * Runs its body once. The screen takes the size of background sprite 2359, which must
	 * therefore load here. Each view first shows the icon for type i + 1 until showRound replaces
	 * it.
	 */
	private void initLayout() {
		if (!layoutBuilt) {
			Sprite background = ResourceStore.loadSlot(2359, true);
			setSize(background.getSourceWidth(), background.getSourceHeight());
			closeButton.setSize(80, 80);
			closeButton.setPosition(getWidth() - closeButton.getWidth(), 0);
			addChild(closeButton);
			taskList.setVisible(true);
			taskList.setPosition(12, 400);
			addChild(taskList);
			for (int i = 0; i < stepViews.length; i++) {
				StepButton view = stepViews[i] = new StepButton();
				int slot = i * 2;
				view.setIconId(getIconForType(i + 1));
				view.setPosition(
						slotPositions[slot] - view.getWidth() / 2,
						slotPositions[slot + 1]
								- view.getHeight());
				addChild(view);
			}
			questDialog.setPosition(525, 80);
			questDialog.setSize(265, 300);
			questDialog.setButtons(null, null);
			addChild(questDialog);
			addChild(descriptionLabel);
			layoutBuilt = true;
		}
	}

	/**
	 * Reads title, progress and body strings, then status, round-count, sub-state and mode bytes.
	 * One further int follows only when mode is nonzero and status is 2.
	 */
	public void readParty(ProtocolMessage message) {
		initLayout();
		String title = message.readString();
		String progressText = message.readString();
		String body = message.readString();
		taskStatus = message.readByte();
		totalRounds = message.readByte();
		byte subState = message.readByte();
		byte mode = message.readByte();
		setDescriptionText(title);
		currentRound = totalRounds;
		// With mode 0 and sub-state 0: status 2 marks the round complete and shows the previous
		// round; 3 means all rounds are done; 4 means the loop is done and steps back a round; any
		// other status just shows the current round. Example: three rounds with status 4 leave
		// currentRound 2, body msgLoopDone and state 8.
		if (mode == 0) {
			GameController.mainPanel.refresh();
			if (subState == 0) {
				switch (taskStatus) {
				case 2:
					questDialog.setTitle("本环完成");
					questDialog.setBody(QuestDialog.msgRules);
					questDialog.setState(16);
					currentRound--;
					showRound(currentRound);
					return;
				case 3:
					break;
				case 4:
					currentRound--;
					break;
				default:
					showRound(currentRound);
					return;
				}
				setDescriptionText("挑战结束");
				questDialog.setTitle("任务完成");
				questDialog.setBody(4 == taskStatus ? QuestDialog.msgLoopDone
						: QuestDialog.msgAllDone);
				questDialog.setState(8);
			} else if (2 == taskStatus) {
				questDialog.setTitle("循环任务");
				questDialog.setBody(QuestDialog.msgLoopRules);
				questDialog.setState(2);
			} else if (4 == taskStatus || 3 == taskStatus) {
				setDescriptionText("挑战结束");
				questDialog.setTitle("循环任务");
				questDialog.setBody(QuestDialog.msgFailed);
				questDialog.setState(32);
			}
		} else if (taskStatus == 1) {
			questDialog.setTitle("任务完成");
			questDialog.setBody(body);
			questDialog.setState(1);
		} else if (taskStatus == 2) {
			int nextLoop = message.readInt();
			// A next-loop value of -1 shows the rules; any other value is kept in loopIndex for
			// the right button.
			if (nextLoop == -1) {
				questDialog.setTitle("循环任务");
				questDialog.setBody(QuestDialog.msgLoopRules);
				questDialog.setState(2);
			} else {
				questDialog.setTitle("本环进度：" + progressText);
				questDialog.setBody(body);
				loopIndex = nextLoop;
				questDialog.setState(4);
			}
		} else if (taskStatus == 3) {
			questDialog.setTitle("循环任务");
			// An empty body falls back to the loop rules text.
			if (body.length() == 0) {
				questDialog.setBody(QuestDialog.msgLoopRules);
			} else {
				questDialog.setBody(body);
			}
			questDialog.setState(32);
		} else if (4 == taskStatus) {
			if (subState == 0) {
				setDescriptionText("挑战结束");
				questDialog.setTitle("循环任务");
				questDialog.setBody(QuestDialog.msgLoopRules);
				questDialog.setState(32);
			} else {
				setDescriptionText("挑战结束");
				questDialog.setTitle("循环任务");
				questDialog.setBody(QuestDialog.msgFailed);
				questDialog.setState(32);
			}
		}
		showRound(currentRound);
	}

	@Override
	public void onPress(Widget widget, TouchEvent event) {
		if (closeButton.equals(widget)) {
			setShown(false);
		} else if (questDialog.leftButton == widget) {
			switch (QuestDialog.currentState) {
			case 2:
			case 1:
			case 4:
				MainHandler.instance.requestStatus();
				break;
			case 8:
			case 16:
				questDialog.setTitle("任务完成");
				questDialog.setBody(QuestDialog.msgDefeat);
				questDialog.setState(32);
				setDescriptionText("挑战结束");
				MainHandler.instance.requestStart();
			default:
				break;
			}
		} else if (questDialog.rightButton == widget) {
			switch (QuestDialog.currentState) {
			case 16:
				MainHandler.instance.requestStatus();
				break;
			case 4:
				ActionDispatcher.runAction((short) loopIndex);
				setShown(false);
				break;
			}
		} else if (rounds != null) {
			for (int i = 0; i < rounds.length; i++) {
				if (rounds[i] == widget) {
					showRound(i + 1);
				}
			}
		}
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int anchor) {
		super.drawSelf(g, x, y, anchor);
		// Background slot 2359 is drawn at the view origin and skipped while not loaded.
		Sprite background = ResourceStore.loadSlot(2359);
		if (background != null) {
			background.drawAligned(g, x, y, 0);
		}
	}

	@Override
	public void onShow() {
		// initLayout must run first so that the width and height compared below come from the
		// background.
		initLayout();
		// The main panel is deactivated only when this view is at least as large as the screen in
		// both dimensions.
		if (GameEngine.getScreenWidth() <= getWidth()
				&& GameEngine.getScreenHeight() <= getHeight()) {
			GameController.mainPanel.setActive(false);
		}
		if (!dataLoaded) {
			MainHandler.instance.requestRounds();
		}
		center();
	}

	/**
	 * Shows the received text as a toast and dismisses all tip windows.
	 */
	public void readRoomList(ProtocolMessage message) {
		String text = message.readString();
		FloatingToast.show(text);
		TipWindow.dismissAll();
	}

	/**
	 * Reads a round-count byte, then for each round a step-count byte followed by a type byte and
	 * a text string per step. Six strings follow, stored in the order defeat, rules, loop rules,
	 * failed, all done, loop done. Earlier badges are discarded, and the new list is centred
	 * horizontally at its existing y.
	 */
	public void readRoomInfo(ProtocolMessage message) {
		initLayout();
		byte roundCount = message.readByte();
		taskList.removeAllChildren();
		stepContainer.clear();
		rounds = new RingBadge[roundCount];
		for (int i = 0; i < roundCount; i++) {
			RingBadge badge = rounds[i] = new RingBadge(i + 1, stepContainer);
			byte stepCount = message.readByte();
			badge.steps = new TaskStep[stepCount];
			for (int j = 0; j < stepCount; j++) {
				byte type = message.readByte();
				String text = message.readString();
				TaskStep step = badge.steps[j] = new TaskStep();
				step.type = type;
				step.text = text;
			}
			taskList.addChild(badge);
		}
		QuestDialog.msgDefeat = message.readString();
		QuestDialog.msgRules = message.readString();
		QuestDialog.msgLoopRules = message.readString();
		QuestDialog.msgFailed = message.readString();
		QuestDialog.msgAllDone = message.readString();
		QuestDialog.msgLoopDone = message.readString();
		AnimMath.arrange(taskList);
		taskList.setPosition((width - taskList.getWidth()) / 2, taskList.getY());
		dataLoaded = true;
		// currentRound is 0 until readParty runs, which showRound clamps to 1.
		showRound(currentRound);
	}

	@Override
	public void hide() {
		ResourceStore.unloadSlot(2359);
		ResourceStore.unloadSlot(2920);
		ResourceStore.unloadSlot(2645);
		ResourceStore.unloadSlot(2737);
		for (int i = 0; i < stepViews.length; i++) {
			StepButton view = stepViews[i];
			if (view != null) {
				view.releaseResources();
			}
		}
		GameController.mainPanel.setActive(true);
	}
}
