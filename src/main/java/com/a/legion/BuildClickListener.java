/*
 * Handles presses on the build button: when remainingBuilds is zero or below it only shows a limit
 * toast, otherwise it shows the BuildTypeDialog that was created once in the constructor.
 */
package com.a.legion;

import com.app.FloatingToast;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class BuildClickListener extends PointerAdapter {
	final LegionBuildPanel owner;
	BuildTypeDialog luckyPanel;

	BuildClickListener(LegionBuildPanel legionBuildPanel) {
		owner = legionBuildPanel;
		luckyPanel = new BuildTypeDialog(owner);
	}

	@Override
	public void onPress(Widget src, TouchEvent pe) {
		if (owner.remainingBuilds <= 0)			
			FloatingToast.show("今日建设次数已达上限");
		else
			luckyPanel.setShown(true);
	}
}
