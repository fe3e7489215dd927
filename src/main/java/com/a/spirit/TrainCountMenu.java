/*
 * Dialog for choosing how many silver trainings to run. Buttons with ids 2 to 5 set selectedCount
 * and go through SilverTrainPrompt, whose confirmation calls payForTraining. That method sends the
 * request straight away when the free trainings cover the count; otherwise it first checks the
 * silver cost with the main screen's canCultivate. Id 6 closes the dialog.
 */
package com.a.spirit;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.handler.MountHandler;
import com.a.quiz.BaseDialog;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

public class TrainCountMenu extends BaseDialog {
	PartContainer scene;
	TextPart freeLabel;
	/**
	 * Parsed to ints when a count button is pressed, and shown in this order on the labels with
	 * ids 13 to 16.
	 */
	private static final String[] counts = { "1", "3", "5", "10" };
	TextPart[] countLabels = new TextPart[4];
	int selectedCount = 0;

	SilverTrainPrompt silverPrompt;

	public TrainCountMenu() {
		super();
		silverPrompt = new SilverTrainPrompt(this);
	}

	final void payForTraining() {
		// freeTrainCount is the number of free trainings. If it covers selectedCount, the request is sent
		// directly.
		if ((GameController.freeTrainCount - selectedCount) >= 0) {
			MountHandler.INSTANCE.sendTrain((byte) 0, selectedCount);
			TipWindow.enableLayer();
		} else {
			// Silver needed for the trainings beyond the free ones
			final int silver = GameController.spiritMainScreen.coinData.silver * selectedCount
					- GameController.spiritMainScreen.coinData.silver * GameController.freeTrainCount;

			// With flag true, canCultivate compares this amount with the main player's strength.
			if (!GameController.spiritMainScreen.canCultivate(silver, true)) {
				FloatingToast.show("您没有足够的银币!");
			} else {
				MountHandler.INSTANCE.sendTrain((byte) 0, selectedCount);
				TipWindow.enableLayer();
			}
		}
	}

	@Override
	public void onPress(Widget widget, TouchEvent e) {
		if (widget != null) {
			final int id = widget.getId();

			if (id == 6) {
				setShown(false);
			} else if ((id >= 2) && (id <= 5)) {
				// Ids 4 and 5 take counts[3] and counts[2], so id 4 trains 10 times and id 5
				// trains 5 times.
				switch (id) {
				case 2: {
					selectedCount = Integer.parseInt(counts[0]);
					silverPrompt.canTrainSilver();

					break;
				}
				case 3: {
					selectedCount = Integer.parseInt(counts[1]);
					silverPrompt.canTrainSilver();

					break;
				}

				case 4: {
					selectedCount = Integer.parseInt(counts[3]);
					silverPrompt.canTrainSilver();

					break;
				}

				case 5: {
					selectedCount = Integer.parseInt(counts[2]);
					silverPrompt.canTrainSilver();

					break;
				}
				}
			}
		}
	}

	@Override
	public void onShow() {
		if (scene == null) {
			scene = ResourceManager.getInstance().getLayer(2);
		} else {
			scene.refreshAll();
		}

		int i = 0;
		int s = 13;

		// Labels are looked up and re-labelled on every show.
		while (i < countLabels.length) {
			countLabels[i] = (TextPart) scene.getChildById(s);
			countLabels[i].setText(counts[i]);
			i++;
			s++;
		}

		// The layer is added, and the dialog sized and centred, only on the first show.
		final int index = indexOfChild(scene);

		if (index == -1) {
			addChild(scene);
			setSize(scene.getWidth(), scene.getHeight());
			scene.setPosition(0, 0);
			center();
		}

		updateFreeLabel();
	}

	@Override
	public void hide() {
	}

	public void updateFreeLabel() {
		// Requires scene from onShow; the free-training label is fetched again on each call.
		freeLabel = (TextPart) scene.getChildById(18);

		// The label is shown only when free trainings remain. freeTrainCount is cast to int for display.
		if (GameController.freeTrainCount > 0) {
			freeLabel.setEnabled(true);
			freeLabel.setText("今日可免费培养圣灵 " + (int) GameController.freeTrainCount + " 次");
		} else {
			freeLabel.setEnabled(false);
		}
	}
}
