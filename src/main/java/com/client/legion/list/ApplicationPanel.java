/*
 * Draws one legion in the legion list as a toggle row. While the player is in no legion, it also
 * carries an apply button that sends a join request through ApplicationPanelListener. The panel
 * keeps the legion's applicants, and rebuildRows keeps one ApplicationRow per applicant so that
 * rows matches applicants in length. Fields are public and set from outside, and drawing reads
 * level, name, selectedNumber, title and the member counts on every draw.
 */
package com.client.legion.list;

import com.a.game.ActorSnapshot;
import com.a.net.GameController;
import com.a.ui.ToggleIcon;
import com.cyvolia.color.Colors;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.RichText;

import java.util.ArrayList;

public class ApplicationPanel extends ToggleIcon {

	public int selectedNumber;
	public long applicantId;
	public int level;
	public String name;
	public short contribution;
	public String title;
	public short memberCount;
	public short memberCapacity;
	public long createTime;
	public long lastOnline;
	public short rankIndex;
	public short serverId;
	public short vipLevel;
	public short score;
	public String remark;
	public byte flags;
	public ArrayList<String> notes;
	public ArrayList<RichText> widgets;
	public ArrayList<ActorSnapshot> applicants;
	public ArrayList<ApplicationRow> rows;
	private final PointerAdapter applyListener;
	RichText applyButton;
	boolean applied;

	public ApplicationPanel(boolean selected) {
		super(selected);
		this.applicantId = 0L;
		this.level = 0;
		this.name = "";
		this.contribution = 0;
		this.title = "";
		this.memberCount = 0;
		this.memberCapacity = 0;
		this.createTime = 0L;
		this.lastOnline = 0L;
		this.rankIndex = 0;
		this.serverId = 0;
		this.vipLevel = 0;
		this.score = 0;
		this.remark = "";
		this.notes = new ArrayList<String>(3);
		this.widgets = new ArrayList<RichText>();
		this.applicants = new ArrayList<ActorSnapshot>();
		this.rows = new ArrayList<ApplicationRow>();
		this.applyButton = null;
		this.applied = false;
		// Each panel attaches its own listener to the apply button. The button is added as a child
		// only by updateApplyButton.
		this.applyListener = new ApplicationPanelListener(this);
		this.applyButton = new RichText();
		this.applyButton.addInputListener(this.applyListener);
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int flags) {
		// Clipped 2 pixels in on each side while the row draws.
		g.clipRect(x + 2, y, this.width - 4, this.height);
		super.drawSelf(g, x, y, flags);
		g.restoreClip();
		// Column offsets add up: level at x+40, name at +125, the list number at +275, title at +375,
		// member count at +505.
		x += 40;
		Sprite slot = ResourceManager.getInstance()
				.getSlot(this.checkedIconId);
		int textY = y;
		if (slot != null) {
			// Centres the text in the row background: a 40-pixel slot with a 20-pixel font puts
			// the text 10 pixels down. Without the slot, the text sits at y.
			textY += (slot.getSourceHeight() - g.getFont().getHeight()) / 2;
		}
		g.setDrawColor(Colors.WHITE);
		g.drawText("" + this.level, x, textY, 0);
		x += 85;
		g.drawText(this.name, x, textY, 0);
		x += 150;
		g.drawText("" + this.selectedNumber, x, textY, 0);
		x += 100;
		g.drawText(this.title, x, textY, 0);
		x += 130;
		g.drawText(this.memberCount + " / " + this.memberCapacity, x, textY, 0);
	}

	/**
	 * Only stores the flag. The button text changes on the next updateApplyButton call.
	 */
	public void setApplied(boolean applied2) {
		this.applied = applied2;
	}

	public boolean isApplied() {
		return this.applied;
	}

	public void rebuildRows() {
		int count = this.applicants.size();
		int size = this.rows.size();
		// Only missing rows are created and surplus rows are removed from the end, so existing
		// rows keep the applicant they were given.
		if (size < count) {
			// rows alternate their background
			boolean alternate = false;
			while (size < count) {
				if (!alternate) {
					alternate = true;
				} else {
					alternate = false;
				}
				ApplicationRow row = new ApplicationRow(alternate);
				row.setIcons(3496, 3352);
				row.setApplicant(this.applicants.get(size));
				this.rows.add(row);
				++size;
			}
		} else if (size > count) {
			// Counts down from the end. With 3 rows and 1 applicant, index 2 and then index 1 are
			// removed.
			while (--size >= count) {
				this.rows.remove(size);
			}
		}
	}

	public void updateApplyButton() {
		// Removed first so the button is never added twice. While the player is in a legion, it
		// stays removed.
		removeChild(this.applyButton);
		if (!GameController.inLegion) {
			Sprite slot = ResourceStore.loadSlot(this.checkedIconId, true);
			int offsetY = (slot.getSourceHeight() - TextMetrics.getDefault()
					.getHeight()) / 2;
			// Placed 650 pixels in, and centred vertically on the checked icon's height.
			this.applyButton.setPosition(650, offsetY);
			addChild(this.applyButton);
			// The text is red when applied and green otherwise, read from the flag that setApplied
			// stored.
			if (this.applied) {
				this.applyButton.setMarkup(
						TextMetrics.getDefault(),
						HtmlBuilder.namedColorFont("已申请", "ff0000"), 100);
			} else {
				this.applyButton.setMarkup(
						TextMetrics.getDefault(),
						HtmlBuilder.namedColorFont("申请", "00ff00"), 100);
			}
		}
	}

}
