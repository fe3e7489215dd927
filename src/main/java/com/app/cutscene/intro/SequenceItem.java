/*
 * Keeps one animated card for ItemSequencer. A text sprite is revealed from the top by a growing
 * clip, then the main image is drawn with alpha, a bob, a label and an optional selection marker.
 * advanceState moves brightness through a per-card state: 0 fades in, 1 fades out, 2 is idle, and
 * 3 and 4 fade in and out without affecting the sequencer. States 0 and 1 also move the owner's
 * cursor and edit its activeItems, which is how one card hands over to the next. compareTo sorts
 * cards by order.
 */
package com.app.cutscene.intro;

import com.app.GameMain;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceStore;

class SequenceItem implements Comparable {

    int order;
    int x;
    int y;
    int width;
    int height;
    int brightness;
    int imageId;
    int textImageId;
    String label;
    boolean visible;
    boolean shown;
    boolean dismissed;
    byte state;
    int timer;
    boolean ready;
    int offsetY;
    SpriteAnimator marker;
    boolean selected;
    final ItemSequencer owner;

    /**
     * Width is a fifth of the screen, so five cards span one screen row. The fixed height of 465
     * is also the full height of the reveal clip.
     */
    SequenceItem(ItemSequencer pages, int slot, int nameId, String label) {
        owner = pages;
        width = GameEngine.getScreenWidth() / 5;
        height = 465;
        imageId = slot;
        textImageId = nameId;
        this.label = label;
        visible = true;
        setSelected(false);
    }

    /**
     * Returns -1, 0 or 1 by comparing order ascending; for example order 0 against order 3 gives
     * -1.
     */
    public int compareByOrder(SequenceItem seqitem) {
        return order <= seqitem.order ? order >= seqitem.order ? 0 : -1 : 1;
    }

    /**
     * Ramps use steps from AnimMath.randomInt(owner.speed), so a larger speed moves faster.
     * Finishing either ramp parks the card in state 2.
     */
    void advanceState() {
        switch (state) {
            default:
                break;

            case 0: // '\0'
                if (brightness > 235) {
                    brightness = 255;
                    shown = true;
                    owner.cursor++;
                    // This guard keeps the last card from reading past the end. With 5 cards, the
                    // fifth finishing makes cursor 5 while both lists have size 5, so nothing is
                    // appended.
                    if (owner.activeItems.size() < owner.items.size()) {
                        owner.activeItems.add(owner.items.get(owner.cursor));
                    }
                    state = 2;
                } else {
                    brightness += AnimMath.randomInt(owner.speed);
                }
                break;

            case 1: // '\001'
                if (brightness < AnimMath.randomInt(owner.speed * 2)) {
                    brightness = 5;
                    dismissed = true;
                    // Removes whichever card sits at the cursor, then steps the cursor back so the
                    // preceding card fades next.
                    owner.activeItems.remove(owner.items.get(owner.cursor));
                    owner.cursor--;
                    state = 2;
                } else {
                    brightness -= AnimMath.randomInt(owner.speed);
                }
                break;

            // These two states run the same ramps but leave cursor and activeItems untouched, so
            // the card changes alone.
            case 3: // '\003'
                if (brightness > 235) {
                    brightness = 255;
                    shown = true;
                } else {
                    brightness += AnimMath.randomInt(owner.speed);
                }
                break;

            case 4: // '\004'
                if (brightness < AnimMath.randomInt(owner.speed * 2)) {
                    brightness = 5;
                    dismissed = true;
                } else {
                    brightness -= AnimMath.randomInt(owner.speed);
                }
                break;

            case 2: // '\002'
                break;
        }
    }

    void setPosition(int px, int py) {
        x = px;
        y = py;
    }

    void draw(Graphics g, int i) {
        drawSprite(g);
        // Until drawSprite has finished the reveal, only the clipped text sprite is drawn.
        if (!ready) {
            return;
        }
        Sprite sprite = ResourceStore.loadSlot(imageId);
        int oldStrokeWidth = g.getAlpha();
        g.setAlpha(brightness);
        // bob the image up and down every 10 frames
        if (i % 10 == 0) {
            if (visible) {
                // The offset cycles 0, -4, 4, 0 once every 10 frames while visible. Setting
                // visible to false freezes it at its current value.
                offsetY = offsetY != 0 ? offsetY != -4 ? 0 : 4 : -4;
            }
        }
        // This simplifies to roughly y plus half the screen height minus half the sprite height.
        // For a 480-high screen and a 200-high sprite it gives y + 140; the image then sits one
        // font line higher.
        int y1 = y + GameEngine.getScreenHeight() / 2 - sprite.getSourceHeight() + sprite.getSourceHeight() / 2;
        int lineHeight = g.getFont().getHeight();
        sprite.drawAligned(g, x + (width - sprite.getSourceWidth()) / 2, y1 - lineHeight + offsetY, 0);
        if (label != null && label.length() > 0) {
            GameMain.drawOutlinedTextWithColor(g, 30, label, x + width / 2, 30, 17, 0, -1);
        }
        g.setAlpha(oldStrokeWidth);
        g.setFont(TextMetrics.getDefault());
        // The marker animator plays once per selection: it is dropped when finished, and
        // setSelected creates a new one only when none exists.
        if (selected) {
            Sprite selectSprite = ResourceStore.loadSlot(5208);
            selectSprite.drawAligned(g, x + width / 2 - selectSprite.getSourceWidth() / 2, sprite.getSourceHeight() / 5 * 4 + y1, 0);
            if (marker != null) {
                marker.advance();
                marker.draw(g, x + (marker.getRight() - sprite.getSourceWidth()) / 2, y + marker.getBottom() + sprite.getSourceHeight());
                if (marker.finished) {
                    marker = null;
                }
            }
        }
    }

    /**
     * The clip grows by a random step of up to speed times 5 per call. Once it passes height it
     * clamps and sets ready. A textImageId of 0 or less draws nothing and leaves ready false, so
     * draw stops early.
     */
    boolean drawSprite(Graphics g) {
        if (textImageId > 0) {
            Sprite sprite = ResourceStore.loadSlot(textImageId);
            // reveal the sprite gradually from the top
            g.clipRect(x, y, width, timer);
            if (timer > height) {
                timer = height;
                ready = true;
            } else {
                timer += AnimMath.randomInt(owner.speed * 5);
            }
            sprite.drawAligned(g, x + (width - sprite.getSourceWidth()) / 2, y, 0);
            g.restoreClip();
        }
        return true;
    }

    void setSelected(boolean flag) {
        selected = flag;
        if (selected && marker == null) {
            marker = new SpriteAnimator(65);
        }
    }

    @Override
    public int compareTo(Object obj) {
        return compareByOrder((SequenceItem) obj);
    }
}
