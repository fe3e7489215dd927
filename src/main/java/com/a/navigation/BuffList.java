/*
 * Keeps the on-screen hint rows. Slots 0 to 7 are created up front, and server packets may add
 * more rows by id. Each frame, drawContent refreshes slot 0 from the forge cooldown and slot 2
 * from the free training count, then stacks the visible rows 30 pixels apart below the training
 * panel. buffById and buffs hold the same entry objects, so an update made by id shows up in draw
 * order, which is insertion order.
 */
package com.a.navigation;

import com.a.game.Countdown;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.app.ui.widget.Widget;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Logger;
import com.cyvolia.util.collect.IntHashMap;
import com.cyvolia.download.net.ProtocolMessage;

import java.util.ArrayList;

/**
 *
 * 提示面板，用于显示buff，炼金术，免费训练等提示信息
 */
public class BuffList extends Widget {
	/**
	 * Lookup by id; shares its BuffEntry objects with buffs.
	 */
	private IntHashMap<BuffEntry> buffById = new IntHashMap<>(5);
	/**
	 * Draw order; new ids from packets are appended after the eight fixed slots.
	 */
	private ArrayList<BuffEntry> buffs = new ArrayList<>(4);

	/**
	 * 构造方法，初始化buff及其对应列表
	 */
	public BuffList() {
		// For these eight entries, map key i and list position i match, and resetSize later
		// assigns types by list position.
		for (int i = 0; i < 8; i++) {
			BuffEntry e = new BuffEntry();
			buffById.put(i, e);
			buffs.add(e);
		}
	}

	/**
	 * @param parser
	 * 解析数据包，更新buff信息
	 */
	public static void readBuffUpdates(ProtocolMessage parser) {

		// Returns before reading anything if the main panel or its list does not exist yet.
		if (GameController.mainPanel == null || GameController.mainPanel.buffList == null
				|| GameController.mainPanel.buffList.buffById == null) {
			return;
		}
		// Reads records until an id byte of -1. A record is an id byte and a shown flag; if shown,
		// it continues with a string, a timer byte and, when that byte is 1, an int count of
		// seconds left.
		while (true) {
			byte id = parser.readByte();
			if (id == -1)
				return;
			// A hidden record carries no further fields; an unknown id is logged and skipped.
			if (!parser.readBoolean()) {
				BuffEntry mn = GameController.mainPanel.buffList.buffById
						.get(id);
				if (mn == null) {
					Logger.log("MapLeftInfo ..... 错误的ID：");
					continue;
				}
				mn.visible = false;
				continue;
			}

			BuffEntry e = GameController.mainPanel.buffList.buffById
					.get(id);
			// An id not seen before gets a new entry, appended at the end of the draw order.
			if (e == null) {
				e = new BuffEntry();

				GameController.mainPanel.buffList.buffById.put(id, e);

				GameController.mainPanel.buffList.buffs.add(e);
			}
			String str = parser.readString();
			byte showTimer = parser.readByte();
			// An existing countdown object is reused and restarted; any timer byte other than 1
			// drops it, so only the plain text is drawn. The colour is white either way.
			if (showTimer == 1) {
				int leftSeconds = parser.readInt();
				if (e.progressBar == null) {
					e.progressBar = new Countdown(false, true);
				}
				e.progressBar.start(leftSeconds);
				e.setEntry(id, true, str, Colors.WHITE);
			} else {
				e.progressBar = null;
				e.setEntry(id, true, str, Colors.WHITE);
			}
		}
	}

	/**
	 * 设置类型为4和6的提示是否显示
	 */
	public static void setBuffsEnabled(boolean d) {

		// Only entries whose type is 4 or 6 are changed; packet entries take their id as type, so
		// ids 4 and 6 are covered too.
		for (BuffEntry e : GameController.mainPanel.buffList.buffs) {
			if (e.buffType != 4 && e.buffType != 6) {
				continue;
			}
			e.visible = d;

		}
	}

	/**
	 * 更新炼金冷却提示
	 */
	void updateBuffInfo() {
		// Once the guide step is complete, slot 0 shows either the ready text in green or the
		// cooldown text. During cooldown the text is white if the forge reports ready and red
		// otherwise. Before that step, the slot is hidden.
		if (GuideManager.instance.isCompleted((short)146)) {
			Countdown prog = GameController.equipForgeWindow.cooldown;
			boolean f = GameController.equipForgeWindow.isReady();
			if (prog.isFinished()) {
				setBuff(0, true, "可炼金", 0xff00);
			} else {
				setBuff(0, true, new StringBuffer().append("炼金冷却：").append(
						prog.toString()).toString(), f ? 0xffffffff : 0xffff0000);
			}
		} else {

			setBuff(0, false, null, 0x0);
		}
	}

	/**
	 * 设置buff属性
	 */
	public void setBuff(int buffType, boolean d1, String str, int color) {

		// Only existing keys are updated; an unknown type is ignored rather than creating a new
		// slot.
		BuffEntry e = buffById.get(buffType);
		if (e != null)
			e.setEntry(buffType, d1, str, color);
	}

	/**
	 * 渲染内容
	 */
	@Override
	public void drawContent(Graphics g, int frame) {
		// The fixed slots are refreshed before layout, so this frame draws the current text.
		updateBuffInfo();
		updateFreeTrainInfo();
		refreshTimers();

		// Rows start 50 pixels below the training panel's height. For example, a height of 100
		// puts three drawn rows at y 150, 180 and 210.
		int yStart = GameController.mainPanel.trainingPanel.getHeight() + 50;
		for (BuffEntry entry : buffs) {
			if ((entry != null) && (entry.visible)) {
				if (entry.drawEntry(g, 10, yStart)) {
					yStart += 30;
				}
			}
		}
	}

	/**
	 * 重置大小
	 */
	@Override
	public void resetSize() {
		// Resets every entry by list index to hidden, with empty text; entries appended from
		// packets get their list position as their type.
		for (int i = 0; i < buffs.size(); i++) {
			BuffEntry e = buffs.get(i);
			e.setEntry(i, false, "", 0xff00);
		}
	}

	/**
	 * 更新免费培养次数提示
	 */
	void updateFreeTrainInfo() {
		// With a count of zero, slot 2 keeps its text but is hidden.
		if (GuideManager.instance.isCompleted((short)143)) {
			if (GameController.freeTrainCount > 0) {
				setBuff(2, true, new StringBuffer().append("免费培养:").append((int) GameController.freeTrainCount)
						.append("次").toString(), 0xff00);
			} else {
				setBuff(2, false, new StringBuffer().append("免费培养:").append((int) GameController.freeTrainCount)
						.append("次").toString(), 0xff00);
			}
		} else {
			setBuff(2, false, null, 0xff0000);
		}
	}

	/**
	 * 刷新计时器
	 */
	void refreshTimers() {
		GameController.wineRewardPanel.refreshRewardHint();
	}
}
