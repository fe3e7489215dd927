/*
 * Button that draws a background sprite and centred outlined text. When it is highlighted or
 * selected, it then draws an alternate sprite and the text again in highlight colours over the
 * first pass. The setters differ in whether they resize: setText and setTextAndFont fit the width
 * to the text, setImageIds fits the size to the sprite, and setCaption and setTextAll change only
 * fields. Colours come as two text and shadow pairs, one for the normal state and one for the
 * highlighted state.
 */
package com.a.ui;

import com.app.GameMain;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.PartButton;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

public class LabelButton extends PartButton {

	protected String text = "";
	protected int textColor = 0;
	protected int shadowColor = 0xCAAC6C;
	/**
	 * highlightColor and backgroundColor are the text and shadow colours of the highlighted or
	 * selected pass.
	 */
	protected int highlightColor = 0;
	protected int backgroundColor = 0xFFF600;
	/**
	 * Passed to GameMain.drawOutlinedText; the setters that take a fontSize store it here.
	 */
	protected int fontId = 3;

	protected int imageId = 3704;
	protected int altImageId = 2142;
	protected boolean showText = true;
	protected int tag = 0;
	/**
	 * Text size used to pick TextMetrics when drawing and when measuring in setTextAndFont; zero
	 * or less selects the default metrics when drawing.
	 */
	public int font = TextMetrics.getDefault().getTextSize();

	public LabelButton() {
		setSize(78, 33);
	}

	public LabelButton(String text) {
		this();
		setText(text);
	}

	public LabelButton(String text, int textColor, int shadowColor) {
		this();
		setTextSize(text, textColor, shadowColor);
	}

	/**
	 * 设置文本颜色和阴影颜色
	 * 
	 * @param pressedText
	 *            常态文本色
	 * @param pressedShadow
	 *            常态阴影色
	 * @param releaseText
	 *            高亮时文本色
	 * @param releaseShadow
	 *            高亮时阴影色
	 */
	public void setColors(int pressedText, int pressedShadow, int releaseText,
			int releaseShadow) {
		this.textColor = pressedText;
		this.shadowColor = pressedShadow;
		this.highlightColor = releaseText;
		this.backgroundColor = releaseShadow;
	}

	@Override
	public void setGroup(ButtonGroup group) {
		// Mode 2 is set before super.setGroup runs, so the button already has it when it joins the
		// group.
		setMode((byte) 2);
		super.setGroup(group);
	}

	@Override
	public void drawSelf(Graphics g, int absoluteX, int absoluteY, int animTime) {
		final int cw = width / 2;
		final int ch = height / 2;
		// Null or empty text skips both text passes, so an image-only button draws no text.
		boolean shouldShowText = showText && text != null && text.length() > 0;
		if (imageId > 0) {
			Sprite slot = ResourceManager.getInstance().getSlot(imageId);
			if (slot != null) {
				// Offset that centres the sprite: a 78-wide button and a 100-wide sprite give dx =
				// -11, drawing the sprite 11 pixels left of the button.
				int dx = (width > slot.getSourceWidth() ? (width - slot.getSourceWidth()) / 2
						: -(slot.getSourceWidth() - width) / 2);
				int dy = (height > slot.getSourceHeight() ? (height - slot
						.getSourceHeight()) / 2 : -(slot.getSourceHeight() - height) / 2);

				// A sprite narrower than the button is stretched to the full button size instead
				// of being centred.
				if (width > slot.getSourceWidth()) {
					slot.drawFrameAt(g, absoluteX, absoluteY, width, height);
				} else {
					slot.drawAligned(g, dx + absoluteX, dy + absoluteY, 0);
				}
			}
		}
		if (shouldShowText) {
			g.setFont(font <= 0 ? TextMetrics.getDefault() : TextMetrics
					.forSize(font));
			GameMain.drawOutlinedText(g, text, absoluteX + cw, absoluteY + ch,
					fontId, textColor, shadowColor);
		}

		// This pass draws over the first one, so the alternate image and the highlight-coloured
		// text cover the normal ones.
		if (isHighlighted() || isSelected()) {
			if (altImageId > 0) {
				Sprite slot = ResourceManager.getInstance().getSlot(altImageId);
				if (slot != null) {
					int dx = (width > slot.getSourceWidth() ? (width - slot.getSourceWidth()) / 2
							: -(slot.getSourceWidth() - width) / 2);
					int dy = (height > slot.getSourceHeight() ? (height - slot
							.getSourceHeight()) / 2 : -(slot.getSourceHeight() - height) / 2);

					if (width > slot.getSourceWidth()) {
						slot.drawFrameAt(g, absoluteX, absoluteY, width, height);
					} else {
						slot.drawAligned(g, dx + absoluteX, dy + absoluteY, 0);
					}
				}
			}
			if (shouldShowText) {
				g.setFont(font <= 0 ? TextMetrics.getDefault() : TextMetrics
						.forSize(font));
				GameMain.drawOutlinedText(g, text, absoluteX + cw, absoluteY
						+ ch, fontId, highlightColor, backgroundColor);

			}
		}
	}

	public void setText(String text) {
		setTextAndFont(text, fontId);
	}

	/**
	 * 设置按钮内容和样式
	 */
	public void setTextWithStyle(String text, PointerListener callback,
			int buttonWidth, int buttonHeight) {
		// Turns text off when it is empty, so drawSelf skips both text passes.
		if (CommonUtils.isEmptyString(text)) {
			setShowText(false);
		} else {
			setShowText(true);
		}
		setText(text);
		addInputListener(callback);
		setSize(buttonWidth, buttonHeight);
	}

	public void setTextAndFont(String text, int fontSize) {
		this.text = text;
		this.fontId = fontSize;
		TextMetrics metrics = TextMetrics.forSize(font);
		// Width is the measured text plus 30 pixels, raised to the sprite width when smaller. Text
		// 40 wide with a 78-wide sprite gives 78; text 60 wide gives 90. The height stays
		// unchanged.
		int width = metrics.measureString(text) + 30;
		Sprite sprite = ResourceStore.loadSlot(imageId, true);
		setSize(sprite != null && width < sprite.getSourceWidth() ? sprite
				.getSourceWidth() : width, height);
	}

	public void setTextSize(String text, int pressedColor, int releaseColor) {
		setTextBounds(text, pressedColor, releaseColor, fontId);
	}

	/**
	 * 设置按钮的字符和颜色
	 */
	public void setTextBounds(String text, int pressedColor, int releaseColor,
			int fontSize) {
		// pressedColor becomes both text colours and releaseColor becomes both shadow colours;
		// fontId keeps its current value.
		setTextFull(text, pressedColor, releaseColor, pressedColor, releaseColor);
	}

	public void setTextFull(String text, int pressedText, int pressedShadow,
			int releaseText, int releaseShadow) {
		setTextAll(text, pressedText, pressedShadow, releaseText, releaseShadow,
				fontId);
	}

	/**
	 * 设置文本、常态颜色、高亮颜色和字体
	 * 
	 * @param text
	 *            要设置的文本标签
	 * @param pressedText
	 *            常态文本颜色
	 * @param pressedShadow
	 *            常态阴影颜色
	 * @param releaseText
	 *            高亮时的文本颜色
	 * @param releaseShadow
	 *            高亮时的阴影颜色
	 * @param fontSize
	 *            字体的字体大小
	 */
	public void setTextAll(String text, int pressedText, int pressedShadow,
			int releaseText, int releaseShadow, int fontSize) {
		this.text = text;
		this.textColor = pressedText;
		this.shadowColor = pressedShadow;
		this.highlightColor = releaseText;
		this.backgroundColor = releaseShadow;
		this.fontId = fontSize;
	}

	/**
	 * 设置图像
	 * 
	 * @param imageId
	 *            常态按钮图像id
	 * @param altImageId
	 *            高亮时按钮图像id
	 */
	public void setImageIds(int imageId, int altImageId) {
		this.imageId = imageId;
		this.altImageId = altImageId;
		// The normal image decides the size, else the alternate image, else the 78 by 33 default;
		// a sprite that fails to load leaves the size as it was.
		if (imageId > 0) {
			Sprite sprite = ResourceStore.loadSlot(imageId);
			if (sprite != null) {
				setSize(sprite.getSourceWidth(), sprite.getSourceHeight());
			}
		} else if (altImageId > 0) {
			Sprite sprite2 = ResourceStore.loadSlot(altImageId);
			if (sprite2 != null) {
				setSize(sprite2.getSourceWidth(), sprite2.getSourceHeight());
			}
		} else {
			setSize(78, 33);
		}

	}

	/**
	 * 只替换文本，不重新计算尺寸
	 */
	public void setCaption(String text) {
		this.text = text;
	}

	public void setShowText(boolean state) {
		this.showText = state;
	}

	public LabelButton withText(String text) {
		// Image ids are set first, so setText measures against the new image's width.
		setImageIds(2593, 3268);
		setText(text);
		return this;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setFont(int fontSize) {
		this.font = fontSize;
	}

	public int getTag() {
		return tag;
	}

	public String getText() {
		return text;
	}


	@Override
	public String toString() {
		return text;
	}
}
