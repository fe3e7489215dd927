package com.a.ui;

import com.a.game.Actor;
import com.a.net.GameController;
import com.app.GameMain;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.MathUtils;

/**
 * Static helpers of the game screens: frame steps and random amounts, flags, number and text
 * formatting, title drawing, close-button taps and fitting a widget to its children.
 */
public final class AnimMath {
	/** Size of window titles drawn without a size. */
	static final int TITLE_SIZE = 24;
	static final int TITLE_OUTLINE = 0x000000;
	static final int TITLE_COLOR = 0xffe59f;
	static final int VALUE_COLOR = 0xffaa2f;

	// ---- steps and random amounts

	/** A random value in [0, max); 0 when max is not positive. */
	public static int randomInt(int max) {
		return max > 0 ? MathUtils.randomInt(max) : 0;
	}

	public static int random(int max) {
		return randomInt(max);
	}

	/** A random value between 0 and n inclusive; n may be negative. */
	public static int randomUpTo(int n) {
		return n >= 0 ? randomInt(n + 1) : -randomInt(1 - n);
	}

	public static int approach(int current, int target, int step) {
		return MathUtils.approach(current, target, step);
	}

	/** A movement step of at least one pixel, so a moving point always arrives. */
	public static int clampStep(int step) {
		return step < 1 ? 1 : step;
	}

	/** Per-frame amount; frames are the time unit of the animations, so it is used as given. */
	public static int step(int amount) {
		return amount;
	}

	public static int scale(int amount) {
		return amount;
	}

	/** Pixels per frame for a speed in pixels per 500 ms, at the current frame rate. */
	public static int speedFor(int speed) {
		int fps = GameHost.getFps();
		return clampStep(speed * 2 / (fps < 1 ? 1 : fps));
	}

	/** PhaseCounter step that runs one ramp of 255 in duration frames. */
	public static int compute(int duration) {
		return clampStep(255 / (duration < 1 ? 1 : duration));
	}

	// ---- flags and lookups

	public static boolean hasFlag(long value, long flag) {
		return (value & flag) != 0;
	}

	public static boolean testFlag(long value, long flag) {
		return hasFlag(value, flag);
	}

	public static boolean contains(byte[] values, byte value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsAll(byte[] values, byte[] wanted) {
		for (int i = 0; i < wanted.length; i++) {
			if (!contains(values, wanted[i])) {
				return false;
			}
		}
		return true;
	}

	/** True when the rectangle lies at least partly on the screen. */
	public static boolean contains(int x, int y, int width, int height) {
		return MathUtils.overlaps(x, y, width, height, 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
	}

	public static boolean isInView(int x, int y, int width, int height) {
		return contains(x, y, width, height);
	}

	/** Gold (spirit, as 1802 and 8601 fill it), with the coupons (intellect) when allowed, covers the cost. */
	public static boolean canAfford(int cost, boolean withTickets) {
		Actor player = Actor.getMainPlayer();
		return player.spirit + (withTickets ? player.intellect : 0) >= cost;
	}

	// ---- numbers and text

	/** Replaces each "#s" in order with the next argument. */
	public static String format(String pattern, Object[] args) {
		StringBuilder sb = new StringBuilder();
		int from = 0;
		for (int i = 0; i < args.length; i++) {
			int at = pattern.indexOf("#s", from);
			if (at < 0) {
				break;
			}
			sb.append(pattern, from, at).append(args[i]);
			from = at + 2;
		}
		return sb.append(pattern.substring(from)).toString();
	}

	public static String formatText(String pattern, Object[] args) {
		return format(pattern, args);
	}

	/** Time from then to now in the largest whole unit: "3天", "5小时" or "10分钟". */
	public static String formatElapsed(long now, long then) {
		long minutes = (now - then) / 60000;
		if (minutes >= 1440) {
			return minutes / 1440 + "天";
		} else if (minutes >= 60) {
			return minutes / 60 + "小时";
		}
		return (minutes < 1 ? 1 : minutes) + "分钟";
	}

	/** Yuan to pay for an amount of gold, at 1 yuan for 10 gold, rounded up. */
	public static long toAmount(int gold) {
		return (gold + 9) / 10;
	}

	/** Chinese numerals: 1 gives "一", 12 "十二", 305 "三百零五". */
	public static String formatNumber(long n) {
		String s = chinese(n, "零一二三四五六七八九", "十百千");
		return s.startsWith("一十") ? s.substring(1) : s;
	}

	public static String numberText(long n) {
		return formatNumber(n);
	}

	/** The capital numerals of amounts of money: 100 gives "壹佰". */
	public static String formatAmount(long n) {
		return chinese(n, "零壹贰叁肆伍陆柒捌玖", "拾佰仟");
	}

	private static String chinese(long n, String digits, String units) {
		if (n == 0) {
			return digits.substring(0, 1);
		}
		String[] groups = { "", "万", "亿" };
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int g = 2; g >= 0; g--) {
			int part = (int) (n / pow(g) % 10000);
			if (part == 0) {
				zero = sb.length() > 0;
				continue;
			}
			for (int d = 3; d >= 0; d--) {
				int digit = part / (int) Math.pow(10, d) % 10;
				if (digit == 0) {
					zero = sb.length() > 0;
				} else {
					if (zero) {
						sb.append(digits.charAt(0));
						zero = false;
					}
					sb.append(digits.charAt(digit));
					if (d > 0) {
						sb.append(units.charAt(d - 1));
					}
				}
			}
			sb.append(groups[g]);
		}
		return sb.toString();
	}

	private static long pow(int group) {
		return group == 0 ? 1L : group == 1 ? 10000L : 100000000L;
	}

	// ---- labels

	/** Two runs of text, each in its colour (-1 white). */
	public static void setTwoColorText(RichText label, String first, int firstColor, String second, int secondColor) {
		label.setMarkupText(HtmlBuilder.colorFont(first, firstColor) + HtmlBuilder.colorFont(second, secondColor));
	}

	public static void setLabelStyle(RichText label, String first, int firstColor, String second, int secondColor) {
		setTwoColorText(label, first, firstColor, second, secondColor);
	}

	/** A white caption followed by its value in the highlight colour. */
	public static void setLabelText(RichText label, String caption, Object value) {
		setTwoColorText(label, caption, -1, String.valueOf(value), VALUE_COLOR);
	}

	public static void setLabelValue(RichText label, String caption, Object value) {
		setLabelText(label, caption, value);
	}

	// ---- drawing

	/** Window title: outlined text of the given size. */
	public static void drawTextWithSize(Graphics g, String text, int size, int x, int y, int anchor) {
		GameMain.drawOutlinedTextWithColor(g, size, text, x, y, anchor, TITLE_OUTLINE, TITLE_COLOR);
	}

	public static void drawText(Graphics g, String text, int size, int x, int y, int anchor) {
		drawTextWithSize(g, text, size, x, y, anchor);
	}

	public static void drawSizedTitle(Graphics g, String text, int size, int x, int y, int anchor) {
		drawTextWithSize(g, text, size, x, y, anchor);
	}

	public static void drawTextCentered(Graphics g, String text, int size, int x, int y, int anchor) {
		drawTextWithSize(g, text, size, x, y, anchor);
	}

	public static void drawText(Graphics g, String text, int x, int y, int anchor) {
		drawTextWithSize(g, text, TITLE_SIZE, x, y, anchor);
	}

	public static void drawTitle(Graphics g, String text, int x, int y, int anchor) {
		drawTextWithSize(g, text, TITLE_SIZE, x, y, anchor);
	}

	public static void drawLabel(Graphics g, String text, int x, int y, int anchor) {
		drawTextWithSize(g, text, TITLE_SIZE, x, y, anchor);
	}

	/** Text outlined in the last colour and filled with the first. */
	public static void drawGradientText(Graphics g, String text, int size, int[] colors, int x, int y, int anchor) {
		GameMain.drawOutlinedTextWithColor(g, size, text, x, y, anchor, colors[colors.length - 1], colors[0]);
	}

	/** Highlight frame around a rectangle; thick adds a second line inside. */
	public static void drawBorder(Graphics g, boolean thick, int x, int y, int width, int height) {
		g.setDrawColor(TITLE_COLOR);
		g.strokeRect(x, y, width, height);
		if (thick) {
			g.strokeRect(x + 1, y + 1, width - 2, height - 2);
		}
	}

	/** Sprite slot stretched over the rectangle; sync loads it on this thread. */
	public static void drawSprite(Graphics g, boolean sync, int slotId, int x, int y, int width, int height) {
		Sprite sprite = ResourceStore.loadSlot(slotId, sync);
		if (sprite != null && sprite.getSourceWidth() > 0 && sprite.getSourceHeight() > 0) {
			sprite.drawScaled(g, x, y, width / (float) sprite.getSourceWidth(), height / (float) sprite.getSourceHeight(), 0, 0);
		}
	}

	// ---- touches

	/** The touch is on the close button, the size × size square in the top right corner. */
	public static boolean isCloseTap(TouchEvent event, Widget window, int size) {
		return MathUtils.inRect((int) event.getX(), (int) event.getY(), window.getX() + window.getWidth() - size, window.getY(), size, size);
	}

	public static boolean hitTest(TouchEvent event, Widget window, int size) {
		return isCloseTap(event, window, size);
	}

	public static boolean isOutsideTap(TouchEvent event, Widget window, int size) {
		return isCloseTap(event, window, size);
	}

	public static boolean isPressAt(TouchEvent event, Widget window, int size) {
		return isCloseTap(event, window, size);
	}

	public static boolean isTapInside(TouchEvent event, Widget window, int size) {
		return isCloseTap(event, window, size);
	}

	public static boolean isTapOn(TouchEvent event, Widget window, int size) {
		return isCloseTap(event, window, size);
	}

	public static boolean isTapOutside(TouchEvent event, Widget window, int size) {
		return isCloseTap(event, window, size);
	}

	public static boolean isTapWithin(TouchEvent event, Widget window, int size) {
		return isCloseTap(event, window, size);
	}

	public static boolean isTouchOutside(TouchEvent event, Widget window, int size) {
		return isCloseTap(event, window, size);
	}

	/** The touch is anywhere on the window. */
	public static boolean isTapInside(TouchEvent event, Widget window) {
		return MathUtils.inRect((int) event.getX(), (int) event.getY(), window.getX(), window.getY(), window.getWidth(), window.getHeight());
	}

	public static boolean isTapOn(TouchEvent event, Widget window) {
		return isTapInside(event, window);
	}

	/** Hands a touch inside the rectangle to the game screen under a guide overlay. */
	public static void touchRegion(TouchEvent event, int x, int y, int width, int height) {
		if (MathUtils.inRect((int) event.getX(), (int) event.getY(), x, y, width, height)) {
			GameController.instance.dispatch(event);
		}
	}

	public static void handleTouchInRect(TouchEvent event, int x, int y, int width, int height) {
		touchRegion(event, x, y, width, height);
	}

	// ---- layout

	/** Sizes the widget to enclose its children. */
	public static void fitToChildren(Widget widget) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < widget.getChildCount(); i++) {
			Widget child = widget.getChild(i);
			width = Math.max(width, child.getX() + child.getWidth());
			height = Math.max(height, child.getY() + child.getHeight());
		}
		widget.setSize(width, height);
	}

	public static void fitToContent(Widget widget) {
		fitToChildren(widget);
	}

	public static void apply(Widget widget) {
		fitToChildren(widget);
	}

	public static void arrange(Widget widget) {
		fitToChildren(widget);
	}

	public static void attach(Widget widget) {
		fitToChildren(widget);
	}

	public static void layoutChildren(Widget widget) {
		fitToChildren(widget);
	}

	public static void openPanel(Widget widget) {
		fitToChildren(widget);
	}

	public static void scaleWidget(Widget widget) {
		fitToChildren(widget);
	}

	public static void track(Widget widget) {
		fitToChildren(widget);
	}

	public static void trackOnce(Widget widget) {
		fitToChildren(widget);
	}
}
