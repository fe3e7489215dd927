/*
 * Dialog offering silver or gold building: a press on either button stores buildType on the owning
 * panel (0 silver, 1 gold) and asks it to show the cost confirmation. Its children are built only
 * on the first onShow, guarded by initialized, and every show re-centers it.
 */
package com.a.legion;

import com.a.quiz.BaseDialog;
import com.a.ui.LabelButton;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

class BuildTypeDialog extends BaseDialog {

	final LegionBuildPanel owner;
	private boolean initialized;
	private LabelButton silverButton = new LabelButton("银币建设");

	private LabelButton goldButton = new LabelButton("金币建设");

	BuildTypeDialog(LegionBuildPanel legionBuildPanel) {
		owner = legionBuildPanel;
	}

	@Override
	public void onPress(Widget src, TouchEvent pe) {
		if (goldButton == src) {
			owner.buildType = 1;
			owner.showBuildConfirm();
		} else if (silverButton == src) {
			owner.buildType = 0;
			owner.showBuildConfirm();
		}
	}

	@Override
	public void hide() {
	}

	@Override
	public void onShow() {
		if (!initialized) {
			// The size is set before any child is placed because each child's x is centered on
			// width.
			setSize(250, 170);
			TextPart title = new TextPart("请选择建设类型");
			title.setPosition((width - title.getWidth()) / 2, 10);
			addChild(title);

			silverButton.setPosition((width - silverButton.getWidth()) / 2, 50);
			addChild(silverButton);

			goldButton.setPosition((width - goldButton.getWidth()) / 2, 110);
			addChild(goldButton);

			initialized = true;
		}
		center();
	}
}
