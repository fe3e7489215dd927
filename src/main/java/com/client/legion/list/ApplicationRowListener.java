/*
 * Handles presses on an applicant row's name, approve and reject labels, acting on that row's
 * applicant.
 */
package com.client.legion.list;

import com.a.legion.LegionBuildPanel;
import com.a.net.GameController;
import com.a.net.handler.GuildHandler;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

final class ApplicationRowListener extends PointerAdapter {
	@Override
	public void onPress(Widget widget, TouchEvent event) {
		LegionBuildPanel activeLegion = GameController.legionScreen.getLegionInfoPanel();
		ApplicationRow row = (ApplicationRow) widget.getParent();
		// The row is stored as the info panel's selected entry before acting, whichever of the
		// three labels was pressed.
		activeLegion.selectedEntry = row;
		if (widget == row.nameLabel) {
			// The name label hands the applicant to the relation screen's player menu. The other
			// two labels send approve or reject for the applicant's id.
			GameController.relationScreen.playerMenu.setTarget(row.applicant);
		} else if (widget == row.approveButton) {
			GuildHandler.INSTANCE.sendApprove(row.applicant.id);
		} else if (widget == row.rejectButton) {
			GuildHandler.INSTANCE.sendRejectApply(row.applicant.id);
		}
	}
}
