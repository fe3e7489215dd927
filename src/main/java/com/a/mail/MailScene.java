/*
 * Runs the 800×480 mail screen: three lazily created CacheBucket folders (kinds 0, 1, 2), a page
 * of seven reusable MailRow widgets showing the current folder, and a swap between the list
 * toolbar and a MailComposePage. User actions send list, read, delete and send packets through
 * ServerConnection, enabling the TipWindow layer; the parsing methods read a DataReader in a fixed
 * field order, update a bucket, recompute its page count and call refreshList. onShow must run
 * before setShown, because only onShow builds tabGroup, rows and header. hide unloads resources
 * and resets caches, while tick drops the state so the next onShow rebuilds it.
 */
package com.a.mail;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.game.session.Game;
import com.a.l.systemevent.GuideManager;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.CaptionButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.io.DataReader;

import java.util.ArrayList;

public class MailScene extends SceneView {
	private boolean initialized = false; // 是否初始化
	/**
	 * TAB_SYSTEM shows the header list; TAB_INBOX and TAB_OUTBOX both show composePanel.
	 */
	byte currentTab = TAB_SYSTEM;
	ButtonGroup tabGroup = null;
	CacheBucket systemBox = null;
	CacheBucket inboxBox = null;
	CacheBucket outboxBox = null;
	/**
	 * Null until the first switchBox and again after tick; most list methods use it without a null
	 * check.
	 */
	CacheBucket currentBox = null;
	/**
	 * The entry last opened from a row; the read, reply and attachment handlers write into it.
	 */
	CacheEntry currentMail = null;
	/**
	 * Always ITEMS_PER_PAGE rows once built; the same widgets are refilled for every page.
	 */
	MailRow[] mailRows = null;
	FolderListener folderListener = null;
	/**
	 * Buttons 0 to 2 select the bucket of the same kind, and button 3 opens the compose tab.
	 */
	final CaptionButton[] tabButtons = new CaptionButton[4];

	MailScene() {

	}

	/**
	 * boxFor creates the bucket on demand; a dirty bucket is refetched from its lastUpdate stamp,
	 * otherwise its cached entries are shown at once.
	 */
	void switchBox(byte op) {
		this.currentBox = this.boxFor(op);
		if (this.currentBox.dirty) {
			// 刷新数据
			this.sendMailOp(this.currentBox.kind, this.currentBox.lastUpdate);
		} else {
			this.refreshList();
		}
	}

	void sendMailOp(byte op, long ms) {
		// The layer stays enabled until a handler such as addChildListener disables it.
		TipWindow.enableLayer();
		ReplyMessage reply = PacketHandler.newPacket(OPCODE_MAIL_LIST);
		reply.writeByte(op);
		reply.writeLong(ms);
		ServerConnection.instance.sendGamePacket(reply);
	}

	void switchTab(byte tab, CacheEntry mail) {
		// Nothing happens when tab is already current, so showMail is not called again for that
		// tab.
		if (this.currentTab != tab) {
			// Resetting select-all here means SelectIcon shows unchecked whenever the list comes
			// back.
			this.header.selectAll = false;
			// 隐藏旧的
			switch (this.currentTab) {
			case TAB_SYSTEM:
				this.removeChild(this.header);
				break;
			case TAB_INBOX:
				this.removeChild(this.composePanel);
				break;
			case TAB_OUTBOX:
				this.removeChild(this.composePanel);
				break;
			}
			// 显示新的
			this.currentTab = tab;
			switch (this.currentTab) {
			case TAB_SYSTEM:
				this.addChild(this.header);
				break;
			// composePanel is built on first use; TAB_INBOX receives the opened entry, while
			// openComposeTo and FolderListener pass null with TAB_OUTBOX for a blank form.
			case TAB_INBOX:
				if (this.composePanel == null) {
					this.composePanel = new MailComposePage(this);
				}
				this.composePanel.showMail(mail);
				this.addChild(this.composePanel);
				break;
			case TAB_OUTBOX:
				if (this.composePanel == null) {
					this.composePanel = new MailComposePage(this);
				}
				this.composePanel.showMail(mail);
				this.addChild(this.composePanel);
				break;
			}
		}
	}

	void updatePageInfo(CacheBucket cacheBucket) {
		// 刷新页面信息
		if (this.header != null) {
			// endIndex is the page count and startIndex zero-based: startIndex 1 with endIndex 3
			// gives "2/3", and an empty bucket gives "0/0".
			if (cacheBucket.endIndex == 0) {
				this.header.pageLabel = "0/0";
			} else {
				this.header.pageLabel = (cacheBucket.startIndex + 1)
						+ PAGE_SEPARATOR + cacheBucket.endIndex;
			}
			// For example, 15 entries and maxSize 100 give the capacity prefix followed by
			// "15/100".
			this.header.capacityLabel = CAPACITY_LABEL
					+ cacheBucket.size() + PAGE_SEPARATOR
					+ cacheBucket.maxSize;
		}
	}

	/**
	 * 添加邮件
	 * 
	 * @param data
	 */
	void addChildListener(DataReader data) {
		// Field order is bucket kind, maxSize, one skipped short, expired ids, new entries, then
		// lastUpdate; reading in any other order misparses everything after it.
		CacheBucket mb = this.boxFor(data.readByte());
		mb.maxSize = data.readShort();
		data.readShort();
		// 不可再使用
		short expiredCount = data.readShort();
		for (int i = 0; i < expiredCount; i++) {
			long id = data.readLong();
			// Each expired id removes only the first matching entry; ids not in the bucket are
			// ignored.
			for (int j = 0; j < mb.entries.size(); j++) {
				if (mb.entries.get(j).id == id) {
					mb.entries.remove(j);
					break;
				}
			}
		}
		short c = data.readShort();
		ArrayList<CacheEntry> s = new ArrayList<CacheEntry>();
		for (int i = 0; i < c; i++) {
			// Each new entry reads id, label, fullName, kind and nameMode before abbreviateName,
			// and tag afterwards.
			CacheEntry entry = new CacheEntry();
			entry.id = data.readLong();
			entry.label = data.readString();
			entry.fullName = data.readString();
			entry.kind = data.readByte();
			entry.nameMode = data.readByte();
			entry.abbreviateName();
			entry.tag = data.readString();
			// 附加信息
			s.add(entry);
		}
		mb.lastUpdate = data.readLong();
		// 往前追加
		mb.prependAll(s);
		// 更新分页信息
		mb.endIndex = mb.size() / ITEMS_PER_PAGE
				+ (mb.size() % ITEMS_PER_PAGE > 0 ? 1 : 0);
		// The page count above is a ceiling division: 15 entries give 15 / 7 = 2 plus 1 for the
		// remainder, so 3 pages. Clearing dirty lets the next switchBox serve this bucket from
		// cache.
		mb.startIndex = 0;
		mb.dirty = false;
		this.updatePageInfo(mb);
		this.refreshList();
		// Clears the TipWindow layer that sendMailOp enables.
		TipWindow.disableLayer();
	}

	/**
	 * 打开邮件写给
	 * 
	 * @param name
	 */
	public void openComposeTo(String name) {
		switchTab(TAB_OUTBOX, null);
		if (this.composePanel != null) {
			this.composePanel.recipientField.setText(name);
			// The last tab button is the compose entry in folderNames, so it is selected to match
			// the panel.
			tabGroup.getButton(tabGroup.getCount() - 1).setSelected(true);
		}
	}

	/**
	 * onShow must have run first: it builds tabGroup only while initialized is false, and this
	 * method sets it true. inboxBox stays null until kind 1 is first requested, so the first
	 * showing opens the system folder; later a dirty inbox, as marked by readData, is opened
	 * instead.
	 */
	@Override
	public void setShown(boolean flag) {
		super.setShown(flag);
		if (!initialized) {
			initialized = true;
		}
		if ((this.inboxBox != null) && this.inboxBox.dirty) {
			this.tabGroup.getButton(1).setSelected(true);
			this.switchBox((byte) 1);
			this.switchTab(TAB_SYSTEM, null);
		} else {
			this.tabGroup.getButton(0).setSelected(true);
			this.switchBox((byte) 0);
			this.switchTab(TAB_SYSTEM, null);
		}
	}

	/**
	 * The rows are created before MailToolbar because its constructor adds mailRows to itself.
	 * Resource slots load on every showing and are released in hide.
	 */
	@Override
	public void onShow() {
		this.setSize(800, 480);
		center();
		if (!this.initialized) {
			this.folderListener = new FolderListener(this);
			this.tabGroup = new ButtonGroup();
			for (int i = 0; i < folderNames.length; i++) {
				this.tabButtons[i] = new CaptionButton(folderNames[i]);
				// x is (button width + 20) * i + 200, so buttons 100 px wide sit at 200, 320, 440
				// and 560.
				this.tabButtons[i].setPosition((this.tabButtons[i].getWidth() + 20) * i + 200,
						TAB_BUTTON_OFFSET_Y);
				this.tabButtons[i].addInputListener(this.folderListener);
				this.tabButtons[i].setGroup(this.tabGroup);
				this.addChild(this.tabButtons[i]);
				if (i == 0) {
					this.tabButtons[i].setSelected(true);
				}
			}
			this.mailRows = new MailRow[ITEMS_PER_PAGE];
			for (int i = 0; i < ITEMS_PER_PAGE; i++) {
				this.mailRows[i] = new MailRow(this);
				this.mailRows[i].setPosition(
						ROW_START_X,
						ROW_START_Y + i
								* ROW_SPACING);
				this.mailRows[i].setSize(ROW_WIDTH,
						ROW_HEIGHT);
				// MailItemListener subtracts 100 from this id to find the row; rows start at y 51
				// and are 37 px apart.
				this.mailRows[i].setId(100 + i);
			}
			this.header = new MailToolbar(this);
			// The header is added as the first child, so currentTab is set to TAB_SYSTEM to match.
			currentTab = 0;
			this.addChild(this.header);
			ShellWidget closeButton = new ShellWidget();
			closeButton.setSize(100, 100);
			closeButton.setPosition(getWidth() - 100, 0);
			closeButton.addInputListener(new CloseListener(this));
			this.addChild(closeButton);
		}
		ResourceStore.loadSlot(RES_HEADER);
		ResourceStore.loadSlot(RES_COMPOSE_BG);
		ResourceStore.loadSlot(RES_OUTBOX_TITLE);
		ResourceStore.loadSlot(RES_COMPOSE_TITLE);
		ResourceStore.loadSlot(RES_INBOX_TITLE);
	}

	/**
	 * Any other kind returns systemBox as it stands, which is null if kind 0 has never been
	 * requested.
	 */
	CacheBucket boxFor(byte type) {
		switch (type) {
		case 0:
			if (this.systemBox == null) {
				this.systemBox = new CacheBucket((byte) 0);
			}
			return this.systemBox;
		case 1:
			if (this.inboxBox == null) {
				this.inboxBox = new CacheBucket((byte) 1);
			}
			return this.inboxBox;
		case 2:
			if (this.outboxBox == null) {
				this.outboxBox = new CacheBucket((byte) 2);
			}
			return this.outboxBox;
		}
		return this.systemBox;
	}

	/**
	 * 处理读取邮件的结果，失败时移除邮件
	 * 
	 * @param data
	 */
	void removeChildListener(DataReader data) {
		// A value other than 1 is followed by the body, nameMode and an attachment list; 1 is
		// followed by a skipped byte and a message string, read whether or not the entry is found.
		if (data.readByte() != 1) {
			// Caching the body in extra lets MailItemListener reopen this mail without another
			// request.
			this.currentMail.extra = data.readString();
			if (composePanel == null) {
				composePanel = new MailComposePage(this);
			}
			// The body is laid out 530 px wide and the scroll area set to 555×171 with its offset
			// at the top, the layout handleReply reapplies.
			this.composePanel.contentText.setMarkup(
					TextMetrics.getDefault(), this.currentMail.extra,
					530);
			this.composePanel.contentScroll.layoutWithoutSpacing(1, 1);
			this.composePanel.contentScroll.setSize(
					561 - 6, 176 - 5);
			this.composePanel.contentScroll.setScrollOffset(0, 0);
			// 读取附件标识
			this.currentMail.nameMode = data.readByte();
			byte loop = data.readByte();
			// Each attachment is an int for portraitIds then a short for frameIds; with a count of
			// zero the previous arrays are left unchanged.
			if (loop > 0) {
				this.currentMail.frameIds = new int[loop];
				this.currentMail.portraitIds = new int[loop];
				for (int i = 0; i < loop; i++) {
					this.currentMail.portraitIds[i] = data.readInt();
					this.currentMail.frameIds[i] = data.readShort();
				}
			}
			this.switchTab(TAB_INBOX, this.currentMail);
			TipWindow.disableLayer();
		} else {
			data.readByte();
			// 本地查找
			int size = this.currentBox.entries.size();
			// Only the first entry matching currentMail's id is removed, followed by a page count
			// recompute and a list refresh.
			for (int i = 0; i < size; i++) {
				if (this.currentMail.id == this.currentBox.entries.get(i).id) {
					CacheEntry entry = this.currentBox.entries.remove(i);
					if (entry != null) {
						// 刷新 选中项
						this.currentBox.endIndex = this.currentBox.size()
								/ ITEMS_PER_PAGE
								+ (this.currentBox.size() % ITEMS_PER_PAGE > 0 ? 1
										: 0);
						this.header.selectAll = false;
						this.refreshList();
						TipWindow.disableLayer();
						FloatingToast.show(data.readString());
						return;
					}
				}
			}
			TipWindow.disableLayer();
			FloatingToast.show(data.readString());
		}
	}

	/**
	 * Result 1 only shows the returned message. Otherwise every checked row's mail is removed from
	 * currentBox, so the checks must still be as deleteSelected left them; each row is then
	 * unchecked and the page count recomputed.
	 */
	void handleDeleteResult(DataReader data) {
		TipWindow.disableLayer();
		if (data.readByte() == 1) {
			FloatingToast.show(data.readString());
		} else {
			int c = 0;
			for (int i = 0; i < this.mailRows.length; i++) {
				MailRow row = this.mailRows[i];
				if (row.checked && (row.mail != null)) {
					if (this.currentBox.entries.remove(row.mail)) {
						c++;
					}
				}
				row.checked = false;
			}
			// 刷新 选中项
			this.currentBox.endIndex = this.currentBox.size() / ITEMS_PER_PAGE
					+ (this.currentBox.size() % ITEMS_PER_PAGE > 0 ? 1 : 0);
			this.header.selectAll = false;
			this.refreshList();
			FloatingToast.show("删除邮件成功");
		}
	}

	/**
	 * 设置项目列表选中状态
	 * 
	 * @param checked
	 */
	void setItemsChecked(boolean checked) {
		// Rows without a mail are skipped, so select-all affects only entries on the visible page.
		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			if (this.mailRows[i].mail != null) {
				this.mailRows[i].checked = checked;
			}
		}
	}

	@Override
	public void hide() {
		// Releases the slots onShow loads and resets the caches of each bucket that exists.
		ResourceStore.unloadSlot(RES_HEADER);
		ResourceStore.unloadSlot(RES_COMPOSE_BG);
		ResourceStore.unloadSlot(RES_OUTBOX_TITLE);
		ResourceStore.unloadSlot(RES_COMPOSE_TITLE);
		ResourceStore.unloadSlot(RES_INBOX_TITLE);
		if (this.systemBox != null) {
			this.systemBox.resetCaches();
		}
		if (this.inboxBox != null) {
			this.inboxBox.resetCaches();
		}
		if (this.outboxBox != null) {
			this.outboxBox.resetCaches();
		}
	}

	void handleSendResult(DataReader data) {
		// boxFor creates the outbox if needed. lastUpdate 0 means the outbox was never loaded, so
		// the form is only cleared and nothing more is read; otherwise the sent entry and a new
		// lastUpdate are read and the entry put first.
		CacheBucket b = this.boxFor((byte) 2);
		if (b.lastUpdate == 0) {
			TipWindow.disableLayer();
			FloatingToast.show("发送邮件成功");
			this.composePanel.recipientField.setText("");
			this.composePanel.subjectField.setText("");
			this.composePanel.contentText.setMarkupText("");
			this.composePanel.contentScroll.setScrollOffset(0, 0);
		} else {
			// 发件箱已加载，把发出的邮件加入发件箱
			CacheEntry entry = new CacheEntry();
			// Only id, label, fullName and tag are read, so kind and nameMode keep CacheEntry's
			// defaults.
			entry.id = data.readLong();
			entry.label = data.readString();
			entry.fullName = data.readString();
			entry.abbreviateName();
			entry.tag = data.readString();
			b.lastUpdate = data.readLong();
			b.prepend(entry);
			// 更新分页信息
			b.endIndex = b.size() / ITEMS_PER_PAGE
					+ (b.size() % ITEMS_PER_PAGE > 0 ? 1 : 0);
			TipWindow.disableLayer();
			this.composePanel.recipientField.setText("");
			this.composePanel.subjectField.setText("");
			this.composePanel.contentText.setMarkupText("");
			FloatingToast.show("发送邮件成功");
		}
	}

	void readData(DataReader data) {
		// Only marks the box dirty, so the next switchBox refetches it, and flags the mail icon
		// (function 142).
		CacheBucket b = this.boxFor(data.readByte());
		b.dirty = true;
		if (GuideManager.instance.getTaskUi((short) 142) != null) {
			GuideManager.instance.getTaskUi((short) 142).setActive(true);
		}
	}

	void refreshList() {
		// A startIndex past endIndex is pulled back to the last page, and never below 0.
		if (this.currentBox.startIndex > this.currentBox.endIndex) {
			this.currentBox.startIndex = this.currentBox.endIndex - 1;
			if (this.currentBox.startIndex < 0) {
				this.currentBox.startIndex = 0;
			}
		}
		int page = this.currentBox.startIndex;
		// 填充列表
		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			int index = page * ITEMS_PER_PAGE + i;
			if (index >= this.currentBox.entries.size()) {
				this.mailRows[i].setMail(null);
			} else {
				this.mailRows[i].setMail(this.currentBox.entries
						.get(index));
			}
			// Each refill unchecks every row, dropping the previous page's selection.
			this.mailRows[i].checked = false;
		}
		// An empty first row makes prevPage step back and refill: deleting the last entry of page
		// 3 leaves 14 entries, endIndex 2 and startIndex 2, so the rows are empty and the view
		// moves to page 2.
		if (this.mailRows[0].mail == null) {
			if (this.prevPage()) {
				return;
			}
		}
		this.updatePageInfo(this.currentBox);
	}

	/**
	 * 下一页
	 * 
	 * @return 是否成功
	 */
	boolean nextPage() {
		// The step is undone once it would reach the page count, so with 3 pages startIndex stops
		// at 2.
		this.currentBox.startIndex++;
		if (this.currentBox.startIndex >= this.currentBox.endIndex) {
			this.currentBox.startIndex--;
			return false;
		}
		// 刷新信息
		this.updatePageInfo(this.currentBox);
		this.refreshList();
		return true;
	}

	/**
	 * 上一页
	 * 
	 * @return 是否成功
	 */
	boolean prevPage() {
		// Stops at page 0; the false return is what ends refreshList's step back on the first
		// page.
		this.currentBox.startIndex--;
		if (this.currentBox.startIndex < 0) {
			this.currentBox.startIndex = 0;
			return false;
		}
		// 刷新信息
		this.updatePageInfo(this.currentBox);
		this.refreshList();
		return true;
	}

	void requestAttachment() {
		// Sends the bucket kind and mail id; the entry's kind is set to 1 locally first, which
		// MailRow draws as read.
		TipWindow.enableLayer();
		ReplyMessage reply = PacketHandler.newPacket(OPCODE_MAIL_READ);
		reply.writeByte(this.currentBox.kind);
		reply.writeLong(this.currentMail.id);
		// 标记为已读
		this.currentMail.kind = 0x01;
		ServerConnection.instance.sendGamePacket(reply);
	}

	void deleteSelected() {
		int c = 0;
		// Only the visible rows count. One checked entry with nameMode 0 cancels the whole request
		// with a message to take the attachments first.
		for (int i = 0; i < this.mailRows.length; i++) {
			MailRow row = this.mailRows[i];
			if (row.checked && (row.mail != null)) {
				if (row.mail.nameMode == 0) {
					Game.messageBox.showSimple("你要删除的邮件中，包含了带有附件的邮件，请提取附件后再进行删除操作。");
					Game.messageBox.showCentered();
					return;
				}
				c++;
			}
		}
		// Nothing is sent when no row is checked; otherwise the packet holds the bucket kind, the
		// count, then ids in row order.
		if (c != 0) {
			TipWindow.enableLayer();
			ReplyMessage reply = PacketHandler.newPacket(OPCODE_DELETE_MAIL);
			reply.writeByte(this.currentBox.kind);
			reply.writeInt(c);
			for (int i = 0; i < this.mailRows.length; i++) {
				MailRow row = this.mailRows[i];
				if (row.checked && (row.mail != null)) {
					reply.writeLong(row.mail.id);
				}
			}
			ServerConnection.instance.sendGamePacket(reply);
		}
	}

	/**
	 * 发送邮件
	 */
	void sendMail() {
		// The body is taken from composePanel.bodyText, and an empty subject is replaced with a
		// fixed placeholder.
		TipWindow.showMessage("正在发送邮件");
		ReplyMessage reply = PacketHandler.newPacket(OPCODE_MAIL_SEND);
		reply.writeString(this.composePanel.recipientField.getText());
		String s = this.composePanel.subjectField.getText();
		if (s.length() < 1) {
			s = "无主题";
		}
		reply.writeString(s);
		// 获得邮件内容
		reply.writeString(this.composePanel.bodyText);
		ServerConnection.instance.sendGamePacket(reply);
	}

	void handleReply(ProtocolMessage reply) {
		byte success = reply.readByte();
		String text = reply.readString();
		// Result 0 marks the attachment as taken: nameMode 1 removes MailRow's attachment icon and
		// deleteSelected's block, the attach button goes and the bucket counts reset. The message
		// and relayout happen whatever the result.
		if (success == 0) {
			this.currentMail.nameMode = 1;
			this.currentMail.abbreviateName();
			this.composePanel.removeChild(this.composePanel.attachButton);
			this.currentBox.resetCounts();
		}
		FloatingToast.show(text);
		TipWindow.disableLayer();
		this.composePanel.contentScroll.layoutWithoutSpacing(1, 1);
		this.composePanel.contentScroll.setSize(561 - 6, 176 - 5);
		this.composePanel.contentScroll.setScrollOffset(0, 0);
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int w) {
		super.drawSelf(g, x, y, w);
		// 绘制背景
		Sprite spr = ResourceStore.loadSlot(RES_HEADER);
		if (spr != null) {
			spr.drawAligned(g, x, y, w);
		}
		// While systemBox.countFree() is above zero a warning blinks: tickCounter rises each
		// frame, with colour 0xFF00FF for frames 1 to 10 and 0xFF for 11 to 20, then it wraps to 0
		// at 20.
		if (this.currentBox != null && this.systemBox != null) {
			int freeCount = this.systemBox.countFree();
			if (freeCount > 0) {
				tickCounter++;
				if (tickCounter <= 10) {
					g.setDrawColor(0xFF00FF);
				} else {
					if ((tickCounter > 10) && (tickCounter <= 20)) {
						g.setDrawColor(0xFF);
					}
				}
				if (tickCounter == 20) {
					tickCounter = 0;
				}
				g.drawText("您还有" + freeCount + "封邮件没提取附件！过期会被删除的哦~",
						x + 50, y + this.height - 30, 0);
			}
		}
	}

	private int tickCounter = 0;
	MailComposePage composePanel = null;
	MailToolbar header = null;
	/**
	 * Set by MailToolbar's constructor and shared by the rows and the select-all box.
	 */
	MailItemListener itemListener = null;

	/**
	 * Clears and drops all three buckets, rows and listeners, and resets initialized so the next
	 * onShow rebuilds the widgets; header and composePanel are kept.
	 */
	@Override
	public void tick() {
		if (this.tabGroup != null) {
			this.tabGroup.clear();
		}
		if (this.systemBox != null) {
			this.systemBox.clearAll();
		}
		this.systemBox = null;
		if (this.inboxBox != null) {
			this.inboxBox.clearAll();
		}
		this.inboxBox = null;
		if (this.outboxBox != null) {
			this.outboxBox.clearAll();
		}
		this.outboxBox = null;
		this.currentBox = null;
		this.currentMail = null;
		this.mailRows = null;
		this.folderListener = null;
		this.initialized = false;
		super.tick();
	}

	private static final int OPCODE_MAIL_LIST = 5000;
	private static final int OPCODE_MAIL_READ = 5001;
	private static final int OPCODE_DELETE_MAIL = 5002;
	private static final int OPCODE_MAIL_SEND = 5003;
	/**
	 * The RES_ slots are loaded in onShow and unloaded in hide; MailToolbar draws 4368 and 1879 by
	 * number.
	 */
	private static final int RES_HEADER = 4876;
	static final int RES_COMPOSE_BG = 3215;		
	private static final int RES_OUTBOX_TITLE = 4368;
	private static final int RES_COMPOSE_TITLE = 2812;
	private static final int RES_INBOX_TITLE = 1879;
	/**
	 * Must equal the literal 7 in MailToolbar's constructor, which adds exactly that many rows.
	 */
	private static final int ITEMS_PER_PAGE = 7;
	private static final String CAPACITY_LABEL = "容量：";
	private static final String PAGE_SEPARATOR = "/";
	private static final int TAB_BUTTON_OFFSET_Y = 10;
	private static final int ROW_START_X = 11;
	private static final int ROW_START_Y = 51;
	private static final int ROW_WIDTH = 700;
	private static final int ROW_HEIGHT = 40;
	private static final int ROW_SPACING = 37;
	// 邮件选项
	private static final String[] folderNames = { "系统邮件", "收件箱", "发件箱",
			"写邮件" };
	static final byte TAB_SYSTEM = 0;
	static final byte TAB_INBOX = 1;
	static final byte TAB_OUTBOX = 2;
}
