/*
 * Builds one panel that serves both for writing a new mail and for reading a received one. The
 * constructor creates every field, the scroll area and five buttons once. showMail then clears the
 * children and re-adds only those that fit the scene's current tab and box kind, so buttons placed
 * at the same spot never show together. The body text lives in bodyText and reaches the rich-text
 * view through setText, which the TextHolder interface exposes; SendListener reads it back to
 * check that the mail is not empty. drawSelf paints the frame, a header picked by tab and box
 * kind, and, for kind-0 mails with portraits, a row of icons with counts.
 */
package com.a.mail;

import com.app.GameMain;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextHolder;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

class MailComposePage extends Widget implements TextHolder {
	RichText contentText;
	GridScrollPanel contentScroll;
	TextInput recipientField;
	TextInput subjectField;
	LabelButton sendButton;
	LabelButton friendListButton;
	LabelButton backButton;
	LabelButton replyButton;
	LabelButton attachButton;
	/**
	 * Body of the mail being written. It is null until setText is called, and showMail resets it
	 * to null when it opens the write tab (tab 2).
	 */
	String bodyText;
	boolean dirty;
	final MailScene mailModel;

	public MailComposePage(MailScene model) {
		contentText = null;
		contentScroll = null;
		recipientField = null;
		subjectField = null;
		sendButton = null;
		friendListButton = null;
		backButton = null;
		replyButton = null;
		attachButton = null;
		bodyText = null;
		dirty = false;
		mailModel = model;
		mailModel.visible2 = true;
		// The page is 697 by 378. The button positions below are computed from these sizes, so
		// setSize must stay before them.
		setSize(697, 378);
		setPosition(51, 83);
		recipientField = new TextInput();
		recipientField.setEditable(false);
		recipientField.setPosition(100, 15);
		subjectField = new TextInput();
		recipientField.setEditable(false);
		subjectField.setPosition(100, 56);
		subjectField.setSize(560, 25);
		contentScroll = new GridScrollPanel();
		contentText = new RichText();
		// A press on the body text goes to MailListListener, which acts only on the write tab.
		contentText.addInputListener(new MailListListener(this, model));
		contentScroll.setLayoutMode(1);
		contentScroll.layoutWithoutSpacing(1, 1);
		contentScroll.setSize(555, 171);
		contentScroll.setPosition(112, 102);
		contentScroll.addChild(contentText);
		sendButton = new LabelButton("\u53d1\u9001");
		// Send and back share one spot, 20 px from the right edge at y = 378 - 63 = 315.
		// showMail adds only one of them per mode.
		sendButton.setPosition(getWidth() - sendButton.getWidth()
				- 20, getHeight() - 63);
		sendButton.addInputListener(new SendListener(this, model));
		backButton = new LabelButton("\u8fd4\u56de");
		backButton.setPosition(getWidth() - backButton.getWidth()
				- 20, getHeight() - 63);
		backButton.addInputListener(new BackListener(this, model));
		friendListButton = new LabelButton("\u597d\u53cb\u5217\u8868");
		friendListButton.addInputListener(new FriendListListener(this, model));
		// The friend-list button sits 26 px from the right edge with its centre near y = 27, level
		// with the middle of the recipient field (15 + 25 / 2 = 27).
		friendListButton.setPosition(getWidth() - 26
				- friendListButton.getWidth(), 27
				- friendListButton.getHeight() / 2);
		// The recipient field is shortened by the button's width so that both fit in the 560 px
		// the subject field uses; with a 100 px button the field is 460 wide.
		final int inputWidth = 560 - friendListButton.getWidth();
		recipientField.setSize(inputWidth, 25);
		replyButton = new LabelButton("\u56de\u590d");
		replyButton.addInputListener(new ReplyListener(this, model));
		// Reply and attach share the bottom-left spot. showMail adds at most one of them,
		// depending on the box kind.
		replyButton.setPosition(20, getHeight() - 63);
		attachButton = new LabelButton("\u63d0\u53d6\u9644\u4ef6");
		attachButton.addInputListener(new AttachListener(this, model));
		attachButton.setPosition(20, getHeight() - 63);
	}

	@Override
	public String getText() {
		return bodyText;
	}

	/**
	 * Rebuilds the children for the current mode. On tab 2 it shows empty, editable fields and an
	 * empty body with the send and friend-list buttons, and it never reads the entry there. On any
	 * other tab both entry and currentBox must be non-null: it fills the fields from the entry's
	 * label and fullName, shows the entry's extra text, and adds back plus reply or attach
	 * according to box kind.
	 */
	public void showMail(final CacheEntry entry) {
		// Clearing first is what keeps two buttons that share a position from appearing together.
		removeAllChildren();
		if (mailModel.currentTab == 2) {
			bodyText = null;
			addChild(recipientField);
			recipientField.setTextRaw("");
			recipientField.setTouchable(true);
			recipientField.setEditable(true);
			addChild(subjectField);
			subjectField.setTextRaw("");
			subjectField.setTouchable(true);
			addChild(contentScroll);
			contentScroll.setScrollOffset(0, 0);
			contentText.removeAllChildren();
			addChild(sendButton);
			addChild(friendListButton);
			contentText.setSize(555, 171);
			contentScroll.setSize(555, 171);
		} else {
			addChild(recipientField);
			recipientField.setTextRaw(entry.label);
			recipientField.setTouchable(false);
			recipientField.setEditable(false);
			addChild(subjectField);
			subjectField.setTouchable(false);
			subjectField.setEditable(false);
			subjectField.setTextRaw(entry.fullName);
			addChild(contentScroll);
			// Null or empty extra text leaves the body blank; any other text is laid out as markup
			// wrapped at 530 px.
			if (entry.extra != null && entry.extra.length() > 0) {
				contentText.setMarkup(TextMetrics.getDefault(), entry.extra,
						530);
			} else {
				contentText.removeAllChildren();
			}
			// Layout and size are reset after the content changes so that the scroll area fits the
			// 555 by 171 view and starts at the top.
			contentScroll.layoutWithoutSpacing(1, 1);
			contentScroll.setSize(555, 171);
			contentScroll.setScrollOffset(0, 0);
			addChild(backButton);
			// Kind-1 boxes get a reply button. Kind-0 boxes get the attach button only when the
			// entry's nameMode is 0. Other kinds get the back button alone.
			if (mailModel.currentBox.kind == 1) {
				addChild(replyButton);
			} else if (mailModel.currentBox.kind == 0
					&& entry.nameMode == 0) {
				addChild(attachButton);
				// When the mail has portraits, the body is cut to 110 px high, which leaves room
				// below for the portrait row that drawSelf paints.
				if (mailModel.currentMail.portraitIds != null) {
					contentScroll.layoutWithoutSpacing(1, 1);
					contentScroll.setSize(555, 110);
					contentScroll.setScrollOffset(0, 0);
				}
			}
		}
	}

	@Override
	public void drawSelf(final Graphics g, final int x, final int y,
			final int anchor) {
		Sprite sprite = ResourceStore.loadSlot(2812);
		g.drawBitmapAnchored(sprite.getBitmap(), x, y, 0);
		sprite.drawAligned(g, x, y, 0);
		if (mailModel.currentBox != null) {
			// Tab 2 and box kind 2 share one header image, and kinds 0 and 1 share another. With
			// no currentBox, neither a header nor portraits are drawn.
			if (mailModel.currentTab == 2
					|| mailModel.currentBox.kind == 2) {
				g.drawBitmapAt(ResourceStore.loadSlot(4368).getBitmap(),
						x + 30, y + 20);
			} else if (mailModel.currentBox.kind == 0
					|| mailModel.currentBox.kind == 1) {
				g.drawBitmapAt(ResourceStore.loadSlot(1879).getBitmap(),
						x + 30, y + 20);
			}
			if (mailModel.currentTab != 2) {
				// These are the same conditions under which showMail adds the attach button and
				// shrinks the body.
				if (mailModel.currentBox.kind == 0
						&& mailModel.currentMail != null
						&& mailModel.currentMail.nameMode == 0
						&& mailModel.currentMail.portraitIds != null) {
					g.drawBitmapAt(
							ResourceStore.loadSlot(3215).getBitmap(),
							x, y + 207);
					// Each portrait sits 107 px right of the previous one, starting at x + 107.
					// Its count from frameIds at the same index is drawn as "X" plus the number,
					// 10 px further right; for i = 2 the icon is at x + 321 and the text at x +
					// 331. frameIds must be at least as long as portraitIds.
					for (int i = 0; i < mailModel.currentMail.portraitIds.length; ++i) {
						ResourceStore.loadSlot(
								mailModel.currentMail.portraitIds[i])
								.drawAligned(g, x + 107 + i * 107, y + 234,
										0);
						GameMain.drawOutlinedText(g, "X"
								+ mailModel.currentMail.frameIds[i],
								x + 107 + i * 107 + 10, y + 275, 0, 0,
								Colors.WHITE);
					}
				}
			}
		}
	}

	/**
	 * Stores the body and shows it in the rich-text view; null or empty text clears the view. The
	 * scroll area is then re-laid out at the full 171 px height and scrolled to the top, so a call
	 * here restores that height even after showMail set it to 110.
	 */
	@Override
	public void setText(final String text) {
		bodyText = text;
		if (bodyText != null && bodyText.length() >= 1) {
			contentText.setMarkup(TextMetrics.getDefault(), text, 530);
		} else {
			contentText.removeAllChildren();
		}
		contentScroll.layoutWithoutSpacing(1, 1);
		contentScroll.setSize(555, 171);
		contentScroll.setScrollOffset(0, 0);
	}

	@Override
	protected void onStateChange(final int state) {
	}

}
