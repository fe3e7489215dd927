/*
 * Holds the panels of one legion-list page and decides whether to ask the server for that page
 * again.
 */
package com.client.legion.list;

import com.a.legion.LegionCardBrowserPanel;
import com.a.net.GameController;
import com.a.net.handler.GuildHandler;
import com.a.timing.RequestThrottle;
import com.a.ui.CommonUtils;

import java.util.ArrayList;

public class ApplicationPage {

	public ArrayList<ApplicationPanel> panels;
	public RequestThrottle scrollArea;

	public ApplicationPage() {
		this.panels = new ArrayList<ApplicationPanel>(7);
		this.scrollArea = new RequestThrottle();
	}

	/**
	 * Uses the list panel's currentPage rather than a page number of its own, so callers must set
	 * it first. A non-empty panel list is loaded at once. A request carrying the throttle's
	 * version is sent only when the throttle is due, and the method returns whether a request went
	 * out.
	 */
	public boolean sendApplication() {
		short iPageSerial = (short) GameController.legionScreen.getLegionListPanel().currentPage;
		boolean needRequest = false;
		LegionCardBrowserPanel panel = GameController.legionScreen.getLegionListPanel();
		if (!CommonUtils.isListEmpty(this.panels)) {
			panel.loadPage(iPageSerial);
		}
		if (this.scrollArea.isDue()) {
			GuildHandler.INSTANCE.sendListPageRequest(iPageSerial,
					this.scrollArea.getVersion());
			needRequest = true;
		}
		return needRequest;
	}
}
