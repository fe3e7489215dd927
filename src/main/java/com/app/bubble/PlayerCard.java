/*
 * Card with a rich-text label wrapped to a third of the screen width, drawn over a badge frame.
 * Without effects, draw always paints it. With effects, a Countdown drives two states: state 1
 * draws the card until the countdown ends, then state 2 draws nothing for 1 to 3 units before
 * returning to state 1 for 3 to 6 units. setText must run before draw, because it sizes the card
 * and starts the first cycle; until then the state is 0 and nothing is drawn.
 */
package com.app.bubble;

import com.a.game.Countdown;
import com.a.ui.CommonUtils;
import com.a.ui.ItemFactory;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.RichText;

import java.util.Random;

public class PlayerCard
{
    private int width;
    private int height;
    private int state;
    private Random random;
    private int idleFrames;
    private int activeFrames;
    private RichText label;
    private BadgeRenderer badge;
    private final boolean effectsEnabled;
    private Countdown effects;

    public PlayerCard(boolean effects) {
        this.random = new Random();
        this.idleFrames = 0;
        this.activeFrames = 0;
        this.label = new ItemFactory();
        this.badge = new BadgeRenderer(this);
        this.effectsEnabled = effects;
        if (this.effectsEnabled) {
            this.effects = new Countdown(false, true);
        }
    }

    /**
     * The frame is drawn first at full card size, then the label is updated and drawn 10 pixels in
     * and centred vertically.
     */
    private void drawLabel(Graphics g, int x, int y, int clip, int flag) {
        this.badge.draw(g, x, y, this.width, this.height, 33, flag);
        this.label.updateState(clip);
        this.label.render(g, x + 10, y + (this.height - this.label.getContentHeight()) / 2, clip);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void draw(Graphics g, int x, int y, int clip, int flag) {
        if (!this.effectsEnabled) {
            this.drawLabel(g, x, y, clip, flag);
        } else {
            switch (this.state) {
                case 1: {
                    this.drawLabel(g, x, y, clip, flag);
                    if (this.effects.isFinished()) {
                        this.state = 2;
                        this.activeFrames = this.random.nextInt(3) + 1;
                        this.effects.start(this.activeFrames);
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.effects.isFinished()) {
                        this.state = 1;
                        // nextInt(4) + 3 yields 3 to 6 units visible; nextInt(3) + 1 above yields
                        // 1 to 3 units hidden.
                        this.idleFrames = this.random.nextInt(4) + 3;
                        this.effects.start(this.idleFrames);
                        break;
                    }
                    break;
                }
            }
        }
    }

    public void setText(String text) {
        if (CommonUtils.isEmptyString(text)) {
            // Null or empty text throws NullPointerException with the text as its message.
            throw new NullPointerException(text);
        }
        this.label.addTextWidth(text, GameEngine.getScreenWidth() / 3);
        // The card is 20 wider and 40 taller than the label: a 200-by-60 label gives a 220-by-100
        // card.
        this.setSize(this.label.getContentWidth() + 20, this.label.getContentHeight() + 40);
        if (this.effectsEnabled) {
            this.idleFrames = this.random.nextInt(4) + 3;
            this.effects.start(this.idleFrames);
            this.state = 1;
        }
    }
}
