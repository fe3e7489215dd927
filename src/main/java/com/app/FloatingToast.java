/*
 * Floats short messages over the scene, centered on screen or on a given point, through one shared
 * view and a static list of ToastItem. Text starting with '<' becomes a TextPanel and other text
 * an OutlinedLabel. Longer text (over 30 chars for markup, over 15 for plain) stays 2 seconds,
 * otherwise defaultDuration seconds. Each paint times each item from its first paint, draws a
 * shaking double image while its alpha is negative, nudges it up while it overlaps a later toast,
 * and once its time is up fades it by a random step while drifting upward until it is removed. The
 * view hides itself when the list empties.
 */
package com.app;

import com.a.ui.AnimMath;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.util.collect.MathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class FloatingToast extends SceneView {
    /**
     * Seconds; ToastItem turns it into milliseconds.
     */
    public static int defaultDuration = 1;
    static LinkedList<ToastItem> items = new LinkedList<>();
    private static FloatingToast instance = new FloatingToast();

    private FloatingToast() {
        // Drawn above other views, hidden until a toast is added, and never blocks touches.
        setIndex(100);
        setVisible(false);
        setTouchBlocking(false);
    }

    public static void addItem(ShellWidget widget, int i) {
        ToastItem item;
        ToastItem item2 = new ToastItem(i, widget);
        if (items.size() > 2) {
            ArrayList arrayList = new ArrayList(6);
            Iterator it2 = items.iterator();
            while (it2.hasNext()) {
                item = (ToastItem) it2.next();
                Widget widget2 = item2.view;
                Widget widget3 = item.view;
                int height = widget2.getHeight();
                // The test band runs from two heights above the new toast to its bottom, three
                // heights tall.
                if (MathUtils.overlaps(widget2.getX(), widget2.getY() - (height * 2), widget2.getWidth(), height * 3, widget3.getX(), widget3.getY(), widget3.getWidth(), widget3.getHeight())) {
                    arrayList.add(item);
                }
            }
            // too many overlapping toasts: expire the oldest ones right away
            int size = arrayList.size() - 2;
            // Overlapping items are gathered in list order, oldest first, so with 5 overlapping,
            // size is 3 and the three oldest get a zero lifetime; the newest two keep theirs.
            if (size > 0) {
                for (int i2 = 0; i2 < size; i2++) {
                    ((ToastItem) arrayList.get(i2)).durationMs = 0;
                }
            }
        }
        items.add(item2);
        instance.setShown(true);
    }

    public static void show(String text) {
        if (text != null && text.length() > 0) {
            if (text.charAt(0) == '<' && text.length() > 30) {
                showWithDuration(text, 2);
            } else if (text.charAt(0) != '<' && text.length() > 15) {
                showWithDuration(text, 2);
            } else {
                showWithDuration(text, defaultDuration);
            }
        }
    }

    public static void showWithDuration(String html, int durationSec) {
        if (html != null && html.length() > 0) {
            ShellWidget label;
            if (html.charAt(0) == '<') {
                TextPanel textPanel = new TextPanel();
                textPanel.addPlainText(html);
                label = textPanel;
            } else {
                label = new OutlinedLabel(html);
            }
            // Shift binds looser than minus, so this is (screen - widget) / 2, which centers the
            // toast.
            label.setPosition(GameEngine.getScreenWidth() - label.getWidth() >> 1, GameEngine.getScreenHeight() - label.getHeight() >> 1);
            addItem(label, durationSec);
        }
    }

    public static void showAt(String html, int cx, int cy) {
        if (html != null && html.length() > 0) {
            ShellWidget widget;
            char firstChar = html.charAt(0);
            if (firstChar == '<') {
                TextPanel textPanel = new TextPanel();
                textPanel.addPlainText(html);
                widget = textPanel;
            } else {
                widget = new OutlinedLabel(html);
            }
            widget.setPosition(cx - (widget.getWidth() >> 1), cy - (widget.getHeight() >> 1));
            // 60 is '<'; the rule matches show: markup over 30 chars or plain over 15 get 2
            // seconds.
            if (firstChar == 60 && html.length() > 30) {
                addItem(widget, 2);
            } else if (firstChar == 60 || html.length() <= 15) {
                addItem(widget, defaultDuration);
            } else {
                addItem(widget, 2);
            }
        }
    }

    @Override
    public void paintAt(Graphics g, int screenIndex) {
        if (items.size() > 0) {
            int alpha = g.getAlpha();
            long nowNs = System.nanoTime();
            Iterator it = items.iterator();
            int i = 0;
            while (it.hasNext()) {
                ToastItem ti = (ToastItem) it.next();
                // On its first paint an item only starts its clock and is not drawn.
                if (!ti.started) {
                    ti.startTime = nowNs;
                    ti.started = true;
                } else {
                    // Elapsed time is converted from nanoseconds to milliseconds before comparing
                    // with durationMs.
                    if ((nowNs - ti.startTime) / 1000000 >= ti.durationMs) {
                        int fadeSpeed = AnimMath.randomUpTo(20);
                        if (ti.alpha <= fadeSpeed) {
                            // faded out: dropped without drawing or restoring the alpha
                            it.remove();
                            continue;
                        }
                        g.setAlpha(ti.alpha);
                        ti.view.setPosition(ti.view.getX(), ti.view.getY() - AnimMath.randomUpTo(5));
                        ti.alpha -= fadeSpeed;
                        if (ti.alpha < 0) {
                            ti.alpha = 0;
                        }
                    }
                    int next = i + 1;
                    // Each overlap with a later toast lifts this one by height / max(5, fps / 5):
                    // at 60 fps a 36-pixel toast rises 3 pixels per overlap per paint, so older
                    // toasts move clear of newer ones.
                    if (next < items.size()) {
                        Iterator otherIt = items.listIterator(next);
                        while (otherIt.hasNext()) {
                            ToastItem other = (ToastItem) otherIt.next();
                            Widget v1 = ti.view;
                            Widget v2 = other.view;
                            if (MathUtils.overlaps(v1.getX(), v1.getY(), v1.getWidth(), v1.getHeight(), v2.getX(), v2.getY(), v2.getWidth(), v2.getHeight())) {
                                int divisions = GameHost.getCurrentFps() / 5;
                                if (divisions < 5) {
                                    divisions = 5;
                                }
                                Widget v = ti.view;
                                int collisionShift = v.getHeight() / divisions;
                                v.setPosition(v.getX(), v.getY() - collisionShift);
                            }
                        }
                    }
                    ti.view.updateState(screenIndex);
                    // a negative alpha marks the shaking intro phase
                    if (ti.alpha < 0) {
                        int prevAlpha = g.getAlpha();
                        int baseX = ti.view.getX();
                        int baseY = ti.view.getY();
                        g.setAlpha(128);
                        short shake = ti.alpha;
                        // The jitter sign flips with screenIndex parity, and the two copies are
                        // drawn at opposite offsets at half alpha.
                        int jitter = AnimMath.randomUpTo(screenIndex % 2 == 0 ? shake : -shake);
                        ti.view.render(g, baseX - jitter, baseY, screenIndex);
                        ti.view.render(g, jitter + baseX, baseY, screenIndex);
                        g.setAlpha(prevAlpha);
                        // From -10 in steps of 2 the shake lasts five paints; reaching 0 switches
                        // to full alpha 255.
                        ti.alpha = (short) (ti.alpha + 2);
                        if (ti.alpha >= 0) {
                            ti.alpha = (short) 255;
                        }
                    } else {
                        ti.view.paintAt(g, screenIndex);
                    }
                }
                g.setAlpha(alpha);
                i++;
            }
            if (items.isEmpty()) {
                setShown(false);
            }
        }
    }
}
