/*
 * Sends a join request for the legion whose apply button was pressed, unless that panel is already
 * marked as applied.
 */
package com.client.legion.list;

import com.app.FloatingToast;
import com.a.legion.LegionCardBrowserPanel;
import com.a.net.GameController;
import com.a.net.handler.GuildHandler;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

import java.util.HashMap;

class ApplicationPanelListener extends PointerAdapter {
	final ApplicationPanel panel;

	ApplicationPanelListener(ApplicationPanel applicationPanel) {
		super();
		panel = applicationPanel;
	}

	@Override
	public void onPress(Widget widget, TouchEvent event) {
		LegionCardBrowserPanel browserPanel = GameController.legionScreen.getLegionListPanel();
		ApplicationPanel applyPanel = (ApplicationPanel) widget
				.getParent();
		// The pressed panel becomes the list's selected legion before the applied check, so it is
		// selected even when nothing is sent.
		browserPanel.selectedLegion = applyPanel;
		HashMap<Long, ApplicationPanel> appliedMap = GameController.legionScreen
				.getLegionListPanel().legionsById;
		if (applyPanel.applied) {
			FloatingToast.show("你已经申请过了");
		} else {
			GuildHandler.INSTANCE.sendApply(applyPanel.applicantId);
			// The panel is recorded by its id in the list's legionsById map. Its applied flag is
			// not changed here.
			appliedMap.put(Long.valueOf(applyPanel.applicantId), applyPanel);
		}
	}
}
