/*
 * Builds the pop-up menu shown when another legion member's row is pressed, choosing the option
 * list by the local player's own rank. showMenu finds the player's row in the member panel, reads
 * its subtype and shows one of four string arrays. MemberMenuListener carries out the chosen item,
 * and onConfirm deselects the row and closes the popup.
 */
package com.client.legion.dialog;

import com.app.Action;
import com.app.MenuDialog;
import com.a.game.Actor;
import com.client.legion.list.MemberRow;
import com.a.net.GameController;
import com.cyvolia.scene.event.PointerAdapter;

import java.util.Iterator;

public class MemberMenu implements Action {

	/**
	 * The shorter arrays reuse the same strings as this one, which lets MemberMenuListener match
	 * any item against leaderOptions alone.
	 */
	public static final String[] leaderOptions = { "查看信息", "加为好友", "发送邮件",
			"转让团长", "任命精英", "任命副团长", "任命成员", "驱逐出团" };
	public static final String[] eliteOptions = { "查看信息", "加为好友", "发送邮件",
			"任命精英", "任命成员", "驱逐出团" };
	public static final String[] memberOptions = { "查看信息", "加为好友", "发送邮件",
			"任命成员", "驱逐出团" };
	public static final String[] basicOptions = { "查看信息", "加为好友", "发送邮件" };
	MenuDialog menuPopup;
	public final PointerAdapter itemListener;

	public MemberMenu() {
		this.menuPopup = new MenuDialog();
		this.itemListener = new MemberMenuListener(this);
		this.menuPopup.setListener(this);
	}

	@Override
	public void onConfirm() {
		GameController.legionScreen.getMemberPanel().selected2.setSelected(false);
		if (this.menuPopup != null) {
			this.menuPopup.close();
		}
	}

	public void showMenu() {
		MemberRow selected = GameController.legionScreen.getMemberPanel().selected2;
		// Stays null when no row is selected, and is then passed to show as null.
		String selectedName = null;
		if (selected != null) {
			selectedName = selected.getMember().name;
		}
		// find the local player's own row to learn their rank
		MemberRow current = null;
		// Each non-matching row resets current to null, so after the loop it holds the player's
		// own row, or null if none matched.
		Iterator<MemberRow> iter = GameController.legionScreen.getMemberPanel().entries
				.iterator();
		while (iter.hasNext()) {
			current = iter.next();
			if (current.getMember().id == Actor.getMainPlayer().id) {
				break;
			}
			current = null;
		}
		if (current != null) {
			// Subtypes 2 to 5 choose longer and longer lists. Any other value, or having no own
			// row, shows no menu.
			switch (current.getMember().subtype) {
			case 2:
				this.menuPopup.show(selectedName, basicOptions,
						this.itemListener);
				break;
			case 3:
				this.menuPopup.show(selectedName, memberOptions,
						this.itemListener);
				break;
			case 4:
				this.menuPopup.show(selectedName, eliteOptions,
						this.itemListener);
				break;
			case 5:
				this.menuPopup.show(selectedName, leaderOptions,
						this.itemListener);
				break;
			default:
				break;
			}
		}
	}
}
