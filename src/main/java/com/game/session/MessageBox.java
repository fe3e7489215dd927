/*
 * Draws a dialog panel: a background frame, a centred title and divider, a wrapped rich-text body
 * and a row of up to three buttons. Each show method clears the old content and callback, adds its
 * buttons, runs layout to size and place everything, then stores its callback if it takes one.
 * Buttons are cached by position and reused across shows. All buttons send presses to one
 * listener, which asks the callback, or isCloseAllowed when there is none, whether to close.
 */
package com.game.session;

import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.RichText;

import java.util.ArrayList;

public class MessageBox extends SceneView {

    /**
     * Read from the engine once, by the first box constructed; every later box reuses them.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static int padding = 50;
    private static int margin = 20;
    private static int lineHeight = TextMetrics.getDefault().getTextSize();
    /**
     * Static and reassigned by each constructor: screen width minus 300 minus twice padding, e.g.
     * 1280 - 300 - 100 = 880.
     */
    private static int textWidth = 0;
    private RichText contentView = null;
    private String title = "温馨提示";
    private ArrayList<LabelButton> buttons = new ArrayList<>(3);
    protected DialogCallback callback = null;
    private PointerAdapter buttonListener = null;
    /**
     * When true, layout centres and shows the box; createPersistentWarning clears it, so its
     * caller must place and show the box.
     */
    public boolean autoLayout = true;
    public int selectedButton = 0;
    public boolean cancelable = false;
    /**
     * Buttons in the current show; layout positions only the first buttonCount cached buttons.
     */
    int buttonCount = 0;
    private int layerId;

    public MessageBox() {
        setIndex(1);
        layerId = 2888;
        contentView = new RichText();
        contentView.setId(100);
        this.enabled2 = false;
        buttonListener = new MessageBoxListener(this);

        if (screenWidth == 0) {
            screenWidth = GameEngine.getScreenWidth();
            screenHeight = GameEngine.getScreenHeight();
        }

        textWidth = screenWidth - 300 - padding * 2;
    }

    public static MessageBox createWarning() {
        MessageBox msgBox = new MessageBox();
        msgBox.setIndex(6);
        return msgBox;
    }

    public static MessageBox createPersistentWarning() {
        MessageBox msgBox = new MessageBox();
        msgBox.autoLayout = false;
        msgBox.setIndex(6);
        return msgBox;
    }

    @Override
    protected void drawSelf(Graphics graphics, int layoutX, int layoutY, int index) {

        Sprite bgSprite = ResourceStore.loadSlot(this.layerId);
        bgSprite.drawFrameAt(graphics, layoutX, layoutY, this.width, this.height);

        graphics.setDrawColor(Colors.WHITE);
        graphics.setFont(TextMetrics.getDefault());
        graphics.drawText(this.title, layoutX + this.width / 2, layoutY + margin + 10, 3);

        Sprite divider = ResourceStore.loadSlot(3066);
        if (divider != null) {
            int dividerX = layoutX + (this.getWidth() - divider.getSourceWidth()) / 2;
            int dividerY = layoutY + margin + TextMetrics.getDefault().getHeight() + margin / 2;
            divider.drawAligned(graphics, dividerX, dividerY, 0);
        }
    }

    public void setTitle(String newTitle) {
        this.title = newTitle;
    }

    /**
     * Show methods call this with ids 0, 1, 2 in that order, which keeps each button's position in
     * the cache equal to its id.
     */
    void addButton(String label, int id) {
        LabelButton button = this.getButton(id);
        this.addChild(button);
        ++this.buttonCount;
        button.setText(label);
    }

    public void showDialog(String message, DialogCallback callback) {
        this.resetContent(message);
        this.addButtons(false);
        this.layout();
        this.callback = callback;
    }

    /**
     * Leaves callback null, so a press closes the box through isCloseAllowed.
     */
    public void showMessage(String message, String confirmLabel) {
        this.resetContent(message);
        this.addButton(confirmLabel, 0);
        this.layout();
    }

    public void showWithCallback(String message, String confirmLabel, DialogCallback callback) {
        this.resetContent(message);
        this.addButton(confirmLabel, 0);
        this.layout();
        this.callback = callback;
    }

    public void showWithTwoButtons(String message, String leftLabel, String rightLabel, DialogCallback callback) {
        this.resetContent(message);
        this.addButton(leftLabel, 0);
        this.addButton(rightLabel, 1);
        this.layout();
        this.callback = callback;
    }

    public void showWithThreeButtons(String message, String leftLabel, String centerLabel, String rightLabel, DialogCallback callback) {
        this.resetContent(message);
        this.addButton(leftLabel, 0);
        this.addButton(centerLabel, 1);
        this.addButton(rightLabel, 2);
        this.layout();
        this.callback = callback;
    }

    /**
     * Every show starts here: it drops the old callback and all children, including buttons, and
     * zeroes buttonCount. A null message leaves the body out, though layout still measures
     * contentView.
     */
    void resetContent(String message) {
        this.callback = null;
        this.removeAllChildren();
        if (message != null) {
            this.contentView.setId(100);
            // Wrapped at textWidth and placed below the title band: a margin, one default-font
            // line, then another margin.
            this.contentView.setMarkup(TextMetrics.forSize(lineHeight), message, textWidth);
            this.contentView.setPosition(padding, margin + TextMetrics.getDefault().getHeight() + margin);
            this.addChild(this.contentView);
        }
        this.buttonCount = 0;
    }

    public void showWithCancel(String message, DialogCallback callback) {
        this.resetContent(message);
        this.addButtons(true);
        this.layout();
        this.callback = callback;
    }

    public void showSimple(String message) {
        this.resetContent(message);
        this.addButtons(false);
        this.layout();
    }

    /**
     * Uses fixed labels; buttonCount is set directly, to 2 with cancel and 1 without.
     */
    void addButtons(boolean withCancel) {
        LabelButton confirmBtn = this.getButton(0);
        confirmBtn.setText("确定");
        this.addChild(confirmBtn);
        if (withCancel) {
            LabelButton cancelBtn = this.getButton(1);
            cancelBtn.setText("取消");
            this.addChild(cancelBtn);
            this.buttonCount = 2;
        } else {
            this.buttonCount = 1;
        }
    }

    /**
     * Consulted only when no callback is set; returning true lets any press close the box, and
     * subclasses can override it.
     */
    public boolean isCloseAllowed(int buttonId) {
        return true;
    }

    @Override
    public void showCentered() {
        this.setPosition((screenWidth - this.width) / 2, (screenHeight - this.height) / 2);
        this.setShown(true);
    }

    /**
     * When the cache has no button at index, a new one is created, wired to the shared listener
     * and appended.
     */
    LabelButton getButton(int index) {
        LabelButton button;
        if (this.buttons.size() > index) {
            button = this.buttons.get(index);
        } else {
            button = new LabelButton();
            button.setImageIds(2593, 3268);
            button.addInputListener(this.buttonListener);
            this.buttons.add(button);
        }
        return button;
    }

    @Override
    public void hide() {
        this.selectedButton = 0;
    }

    public void resetTitle() {
        this.title = "温馨提示";
    }

    /**
     * Width is the larger of the body's need (body width plus 2*padding, at least 300) and the
     * button row's need (count*button width + (count+1)*padding); e.g. two 120-wide buttons need
     * 240 + 150 = 390. Height adds the body, three margins, a button, then a margin, a font line
     * and 5.
     */
    void layout() {
        // Restores the default title on every layout, replacing any title set before.
        this.resetTitle();
        int buttonHeight = this.getButton(0).getHeight();
        int contentWidth = Math.max(300, this.contentView.getContentWidth() + padding * 2);
        int requiredWidth = this.buttonCount * this.getButton(0).getWidth() + (1 + this.buttonCount) * padding;
        this.width = Math.max(contentWidth, requiredWidth);
        this.height = this.contentView.getContentHeight() + margin * 3 + buttonHeight;
        this.height += margin + TextMetrics.getDefault().getHeight() + 5;
        this.setSize(this.width, this.height);

        // Centres the row: half the spare width plus one leading padding; e.g. width 400 and a 390
        // need start at 5 + 50 = 55.
        int xOffset = (this.width - requiredWidth) / 2 + padding;

        for (int i = 0; i < this.buttonCount; ++i) {
            LabelButton button = this.buttons.get(i);
            button.setPosition(xOffset, this.height - margin - buttonHeight + 5);
            xOffset += button.getWidth() + padding;
        }

        // Recentres the body horizontally and keeps the Y set by resetContent.
        this.contentView.setPosition((this.width - this.contentView.getWidth()) / 2, this.contentView.getY());

        if (this.autoLayout) {
            this.showCentered();
        }
    }
}
