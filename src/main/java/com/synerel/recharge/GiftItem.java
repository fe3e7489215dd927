/*
 * Shows one gift entry as a panel: its text in a scrolling frame at x 360 and, when the entry
 * carries detail, a claim button with a tip area at x 5. The constructor builds both parts and
 * calls setState once, so the button and tip area exist before the first draw. RechargePage calls
 * setState again after a successful claim. drawSelf overlays the entry's type2 number twice, each
 * framed by background sprite pieces.
 */
package com.synerel.recharge;

import com.a.ui.TipPopup;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;

class GiftItem extends ShellWidget
{
	public GiftItem(final TradeRecord entry)
	{
		this.entry = entry;
		// Entries without detail get no claim button, so claimButton stays null and setState must
		// not be called for them.
		if (entry.detail != null)
		{
			claimButton = new TipPopup(true);
			addChild(claimButton);
			setState(entry.detail.kind);
		}
		else
		{
			claimButton = null;
		}

		// The content is sized after the frame is placed, so the note wraps at the frame's 270
		// width.
		frame.setPosition(360, 30);
		frame.setSize(270, 200);
		frame.setLayoutMode(1);
		frame.addChild(content);
		addChild(frame);

		content.setSize(frame.getWidth(), frame.getHeight());
		addNote(entry.text);
	}

	private void addLabel(final String label)
	{
		tipContent.addTextWidth(label, tipFrame.getWidth());
	}

	private void addNote(final String label)
	{
		content.addTextWidth(label, frame.getWidth());
	}

	/**
	 * Writes the new kind onto the entry's detail object, so RechargePage reads the same value
	 * when it computes tips. Kinds 1 and 0 change the button label, and kind 0 also adds a tip;
	 * kind -1 disables the button.
	 */
	void setState(byte state)
	{
		int extraHeight = 0;
		entry.detail.kind = state;
		if (entry.detail.kind == 1)
		{
			claimButton.setText("已领取");
		}
		else if (entry.detail.kind == 0)
		{
			claimButton.setText("立刻领取");
			claimButton.showTip(2, "点击领取VIP" + entry.type2 + "礼包");
		}
		else if (entry.detail.kind == -1)
		{
			claimButton.setEnabled(false);
		}

		// A hidden claim button leaves its height to the tip area
		if (!claimButton.isEnabled())
		{
			extraHeight = claimButton.getHeight();
		}

		// Centers the button in a 280-wide column, 8 px above y 240; a 40-px-high button lands at
		// y 192.
		claimButton.setPosition((280 - claimButton.getWidth()) / 2, 240 - claimButton.getHeight() - 8);

		// The tip area is created on the first call and only repositioned on later calls.
		if (tipFrame == null)
		{
			tipContent = new RichText();
			tipFrame = new GridScrollPanel();
			addChild(tipFrame);
		}

		tipFrame.setPosition(5, 30);
		// Height runs from y 30 down to 10 px above the button, or further when it is disabled:
		// with the button at 192 and 40 high, that is 152 when enabled and 192 when disabled.
		tipFrame.setSize(260, claimButton.getY() + extraHeight - tipFrame.getY() - 10);
		tipFrame.setLayoutMode(1);
		tipFrame.addChild(tipContent);

		tipContent.setSize(tipFrame.getWidth(), tipFrame.getHeight());
		addLabel(entry.detail.note);
	}

	@Override
	public void drawSelf(Graphics graphics, int x, int y, int alpha)
	{
		// posx is x + 360, the left edge of the text frame, and the second number is placed
		// relative to it.
		int posx = x + 280 + 10 + 70;

		Sprite bgSprite = ResourceStore.loadSlot(2269);
		Sprite numSprite = ResourceStore.loadSlot(3856);

		if (bgSprite != null)
		{
			int frameWidth = bgSprite.getSourceWidth() + 2;
			int numberX = x - 20 + 140;
			// drawNumberAligned returns an end x, and its distance from the start serves as the
			// number's width when placing the frame pieces on either side.
			int numberEnd = numSprite.drawNumberAligned(graphics, numberX, y + 3, entry.type2, 1, 0, 0);
			int numberWidth = numberEnd - numberX;

			bgSprite.drawFrame(graphics, numberX + 6 - numberWidth, y, 0, 0);
			bgSprite.drawFrame(graphics, -frameWidth + numberX + numberWidth, y, 2, 0);

			numberX = posx - 20 + 145;
			numberEnd = numSprite.drawNumberAligned(graphics, numberX, y + 3, entry.type2, 1, 0, 0);
			numberWidth = numberEnd - numberX;

			bgSprite.drawFrame(graphics, numberX + 6 - numberWidth, y, 1, 0);
			bgSprite.drawFrame(graphics, -frameWidth + numberX + numberWidth, y, 2, 0);
		}
	}

	private RichText content = new RichText();
	private GridScrollPanel frame = new GridScrollPanel();
	final TradeRecord entry;
	final TipPopup claimButton;

	private RichText tipContent;
	private GridScrollPanel tipFrame;
}
