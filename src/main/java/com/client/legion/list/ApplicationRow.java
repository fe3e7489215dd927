/*
 * Shows one applicant to a legion as a toggle row, with a clickable name and approve and reject
 * labels. All rows share one static ApplicationRowListener, which tells the three labels apart by
 * identity and reads the row's applicant. setApplicant stores the applicant, layoutRow fills in
 * and places the labels from it, and drawSelf adds the applicant's level.
 */
package com.client.legion.list;

import com.a.game.Actor;
import com.a.game.ActorSnapshot;
import com.a.ui.ToggleIcon;
import com.cyvolia.color.Colors;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.part.RichText;

public class ApplicationRow extends ToggleIcon {

	private static final PointerListener clickHandler;
	static {
		// A single instance serves every row. It holds no row state and finds the row through the
		// pressed widget's parent.
		clickHandler = new ApplicationRowListener();
	}
	RichText nameLabel;
	RichText approveButton;
	RichText rejectButton;
	ActorSnapshot applicant;

	public ApplicationRow(boolean selected) {
		super(selected);
		this.nameLabel = null;
		this.approveButton = null;
		this.rejectButton = null;
		this.applicant = null;
		this.nameLabel = new RichText();
		this.nameLabel.addInputListener(clickHandler);
		this.approveButton = new RichText();
		this.approveButton.addInputListener(clickHandler);
		this.rejectButton = new RichText();
		this.rejectButton.addInputListener(clickHandler);
		addChild(this.nameLabel);
		addChild(this.approveButton);
		addChild(this.rejectButton);
	}

	/**
	 * Only stores the applicant. Call layoutRow afterwards to fill in and place the labels.
	 */
	public void setApplicant(ActorSnapshot applicant) {
		this.applicant = applicant;
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int flags) {
		// With no applicant, nothing is drawn, not even the base class background.
		if (this.applicant != null) {
			int startX = x;
			super.drawSelf(g, startX, y, flags);
			x += 10;
			Sprite slot = ResourceManager.getInstance()
					.getSlot(this.checkedIconId);
			int textY = y;
			if (slot != null) {
				// center the text vertically in the row background
				textY += (slot.getSourceHeight() - g.getFont().getHeight()) / 2;
			}
			g.setDrawColor(Colors.WHITE);
			// The level ends up 190 pixels from the row's left edge: the 10 added above plus 180.
			g.drawText("" + this.applicant.level, x + 180, textY, 0);
		}
	}

	/**
	 * Returns the stored ActorSnapshot, typed as Actor.
	 */
	public Actor getApplicant() {
		return this.applicant;
	}

	public void layoutRow() {
		// Needs an applicant set beforehand, because the name is read directly from it.
		this.nameLabel.setMarkupText(this.applicant.name);
		this.nameLabel.setPosition(10, 0);
		this.approveButton.setMarkup(TextMetrics.getDefault(),
				HtmlBuilder.namedColorFont("批准", "00ff00"), 50);
		this.rejectButton.setMarkup(TextMetrics.getDefault(),
				HtmlBuilder.namedColorFont("拒绝", "ff0000"), 50);
		Sprite slot = ResourceStore.loadSlot(this.checkedIconId, true);
		// Each half is truncated separately: a 41-pixel slot and a 15-pixel font give 20 - 7 = 13.
		int offsetY = slot.getSourceHeight() / 2
				- TextMetrics.getDefault().getHeight() / 2;
		this.approveButton.setPosition(290, offsetY);
		this.rejectButton.setPosition(360, offsetY);
	}

}
