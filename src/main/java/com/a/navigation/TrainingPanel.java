/*
 * Panel at the top of the screen that shows the main player's numbers from layout layer 6 plus an
 * experience bar, and slides between an open and a collapsed position. resetSize builds the layer
 * and its row widgets once. Each tick, onTick moves the panel along its slide and refreshes the
 * rows and labels from the main player, and drawContent draws the clipped layer and the bar. A
 * TrainingStats object remembers the last values written to the labels, so text is rebuilt only on
 * change. The panel also listens to its purchase confirm dialog and sends a request only when a
 * cost check passes.
 */
package com.a.navigation;

import com.app.ActionDispatcher;
import com.app.GameMain;
import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.net.PacketHandler;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.a.ui.AnimMath;
import com.a.ui.CommonUtils;
import com.a.ui.OutlinedLabel;
import com.a.ui.SlideAnimator;
import com.a.ui.ProgressBar;
import com.app.ui.widget.Widget;
import com.cyvolia.color.Colors;
import com.cyvolia.common.DefaultColor;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;

public class TrainingPanel extends Widget implements ConfirmListener {
    /**
     * Null until the first resetSize, and onTick and drawContent skip the layer until then.
     * onTouch, onRelease and toggleSlide read its children and slide area, so they rely on
     * resetSize having run.
     */
    private PartContainer root = null;

    private TextPart powerLabel = null;
    private TextPart coinLabel = null;
    private TextPart countLabel = null;
    private TextPart bonusLabel = null;
    private ImageElement gauge = null;
    private SpriteWidget upperIcon = null;
    private SpriteWidget lowerIcon = null;
    private AnimatedWidget avatarView;
    private TrainingStats stats = null;

    /**
     * Upper row holding the strength and speed rows. bottomLayout holds the jump and cooldown
     * rows, and relayout moves it under this row.
     */
    private ChildRowLayout layout = new ChildRowLayout();
    private SpriteWidget strengthRow = new SpriteWidget();
    private SpriteWidget speedRow = new SpriteWidget();
    private SpriteWidget jumpRow = new SpriteWidget();
    private SpriteWidget cooldownRow = new SpriteWidget();
    private ChildRowLayout bottomLayout = new ChildRowLayout();

    private ConfirmDialog dialog = new ConfirmDialog(false);
    private final ProgressBar expBar = new ProgressBar();
    /**
     * topMargin is the y of the open position and the top of the draw clip. The collapsed y is
     * bottomMargin minus the layer height, so the layer's bottom edge ends at y = bottomMargin
     * when collapsed.
     */
    final int topMargin = 49;
    final int bottomMargin = 113;

    private final SlideAnimator slideArea;

    public TrainingPanel(final short id) {
        super(id);
        this.stats = new TrainingStats();
        this.slideArea = new SlideAnimator();
        // The bar draws no value of its own, and drawExpInfo writes the level and numbers over it.
        this.expBar.showValue = false;
        this.expBar.setImageId(3549);
        this.expBar.setSize(187, 14);
        this.expBar.setPosition(-2, 33);
    }

    private void relayout() {
        // The bottom row moves up into the upper row's place when no upper row is enabled, so no
        // empty band is left. Every set*State call ends here, so this runs four times per tick.
        boolean hasVisible = false;
        for (int i = 0; i < this.layout.getChildCount(); i++) {
            hasVisible |= this.layout.getChild(i).isEnabled();
        }
        if (hasVisible) {
            this.bottomLayout.setPosition(this.layout.getX(), this.layout.getY() + this.layout.getHeight());
        } else {
            this.bottomLayout.setPosition(this.layout.getX(), this.layout.getY());
        }
    }

    public void showPurchaseDialog() {
        final Actor mainPlayer = Actor.getMainPlayer();
        // With fewer than one purchase left, only a toast is shown. Otherwise the confirm text is
        // built from the player's race, head and purchasesLeft values, and onConfirm handles the
        // answer.
        if (mainPlayer.purchasesLeft < 1) {
            FloatingToast.show("\u5f53\u5929\u8d2d\u4e70\u6b21\u6570\u5df2\u7ecf\u8fbe\u5230\u4e0a\u9650\uff01");
        } else {
            String text = HtmlBuilder.font("\u672c\u6b21\u8d2d\u4e70\u4f53\u529b\u503c\u662f" + (int) mainPlayer.race + "\uff0c\u9700\u8981");
            text += HtmlBuilder.namedColorFont((int) mainPlayer.head + "\u91d1\u5e01", DefaultColor.TEXT_COLOR) +
                    HtmlBuilder.lineBreak() +
                    HtmlBuilder.namedColorFont("\u5269\u4f59\u8d2d\u4e70\u6b21\u6570\u662f" + (int) mainPlayer.purchasesLeft + "\u6b21\uff0c\u662f\u5426\u7ee7\u7eed\uff1f", "ffffff");
            this.dialog.showConfirm("\u8d2d\u4e70", text, this);
        }
    }

    @Override
    public void onTick(final int tick) {
        if (!this.visible) {
            return;
        }
        if (this.slideArea != null) {
            // The slide advances only while the panel is visible. The panel's own position is
            // copied from it, so drawing and isExpanded follow the animation.
            this.slideArea.animate(4, 2);
            this.setPosition(this.slideArea.getX(), this.slideArea.getY());
        }
        if (this.root != null) {
            final Actor mainPlayer = Actor.getMainPlayer();
            if (mainPlayer != null) {
                // Each row is enabled only for a nonzero value. For example, feet 0 hides the
                // speed row, and if strength is also 0, relayout pulls the bottom row up.
                this.setSpeedState(mainPlayer.feet != 0, mainPlayer.feet);
                this.setStrengthState(mainPlayer.body != 0, mainPlayer.body);
                this.setJumpState(mainPlayer.rank != 0, mainPlayer.rank);
                this.setCooldownState(mainPlayer.online);
                if (this.avatarView != null) {
                    this.avatarView.updateState(tick);
                    // The avatar is enabled only when health is at or below zero and purchases
                    // remain.
                    this.avatarView.setEnabled(mainPlayer.health <= 0 && (mainPlayer.purchasesLeft > 0));
                }

                // 可更新区域
                final long power = mainPlayer.strength;
                // Each label is rewritten only when its value differs from the cached one. The
                // cache starts at 0 and resetSize sets the labels to "0", so a zero value never
                // causes a write.
                if (power != this.stats.getPower()) {
                    this.powerLabel.setText(CommonUtils.formatCompact(power));
                    this.stats.setPower(power);
                }
                final long coin = mainPlayer.spirit;
                if (coin != this.stats.getCoin()) {
                    this.coinLabel.setText("" + coin);
                    this.stats.setCoin(coin);
                }
                final int count = mainPlayer.health;
                final int times = mainPlayer.mana;
                // Count and times share one label showing health/mana, so a change in either
                // rewrites it. For example, 3 and 10 give "3/10".
                if ((count != this.stats.getCount()) || (times != this.stats.getTimes())) {
                    this.countLabel.setText(mainPlayer.health + "/" + mainPlayer.mana);
                    this.stats.setCount(count);
                    this.stats.setTimes(times);
                }
                final long bonus = mainPlayer.intellect;
                if (bonus != this.stats.getBonus()) {
                    this.bonusLabel.setText("" + bonus);
                    this.stats.setBonus(bonus);
                }
            }
        }
    }

    @Override
    public void onTouch(final Widget sender, final TouchEvent event) {
        // The lower icon runs action 601 only while the panel is open. Its bounds are inclusive
        // and offset by the sender's position.
        if (this.isExpanded()) {
            if ((event.getX() >= (sender.getX() + this.lowerIcon.getX())) &&
                    (event.getX() <= (sender.getX() + this.lowerIcon.getX() + this.lowerIcon.getWidth())) &&
                    (event.getY() >= (sender.getY() + this.lowerIcon.getY())) &&
                    (event.getY() <= (sender.getY() + this.lowerIcon.getY() + this.lowerIcon.getHeight()))) {
                ActionDispatcher.runAction((short) 601);
            }
        }
    }

    @Override
    public void onConfirm(final ConfirmDialog sender) {
        // The cost in head is checked when the player confirms. If the check fails, only a toast
        // is shown and no request goes out.
        if (AnimMath.canAfford(Actor.getMainPlayer().head, true)) {
            PacketHandler.sendRequestStrength();
        } else {
            FloatingToast.show("\u4eb2\uff0c\u6512\u70b9\u91d1\u5e01\u6216\u793c\u5238\u518d\u6765\u5151\u6362\u5427\uff01");
        }
    }

    void drawExpInfo(final Graphics g) {
        final Actor mainPlayer = Actor.getMainPlayer();
        g.setFont(TextMetrics.forSize(12));
        GameMain.drawOutlinedText(g, "Lv " + mainPlayer.level, this.expBar.getX() + 5, this.expBar.getY() - 2, 0, 0x0, Colors.WHITE);

        String str;
        // With agility at 0 or below, the text is fixed. Otherwise it shows agility minus pet,
        // plus pet as a percent of agility; for example, agility 200 and pet 50 give "150 ( 25%
        // )". The 100L factor makes the product a long before the division.
        if (mainPlayer.agility <= 0) {
            str = "0 (100%)";
        } else {
            str = (mainPlayer.agility - mainPlayer.pet) + " ( " + ((mainPlayer.agility == 0 ? 100L : (mainPlayer.pet * 100L / mainPlayer.agility))) + "%" + " )";
        }
        GameMain.drawOutlinedText(g, str, this.expBar.getX() + this.expBar.getWidth() - TextMetrics.forSize(12).measureString(str) - 5,
                this.expBar.getY() - 2, 0, 0x0, Colors.WHITE);
        // The font goes back to the default so later text is not left at size 12.
        g.setFont(TextMetrics.getDefault());
    }

    @Override
    public void drawContent(final Graphics g, final int tick) {
        if (this.root != null) {
            // The clip starts at topMargin, so any part of the layer above that line stays hidden
            // while the panel slides. The layer is drawn one pixel left of the panel's x.
            g.clipRect(0, this.topMargin, this.root.getWidth(), this.root.getHeight());
            this.root.render(g, this.posX - 1, this.posY, 0);
            g.restoreClip();
        }
        final Actor mainPlayer = Actor.getMainPlayer();
        if (mainPlayer != null) {
            // The bar's progress is pet out of agility, the same pair drawExpInfo prints.
            this.expBar.setProgress(mainPlayer.pet, mainPlayer.agility);
            this.expBar.paintAt(g, tick);
            this.drawExpInfo(g);
        }
    }

    public void setJumpState(final boolean enabled, final int mode) {
        this.jumpRow.setEnabled(enabled);
        if (enabled) {
            // Mode 2000 selects the row and 3000 clears it, and any other value leaves the
            // selection as it was. While the row is disabled, its selection is left unchanged.
            if (mode == 2000) {
                this.jumpRow.setSelected(true);
            } else if (mode == 3000) {
                this.jumpRow.setSelected(false);
            }
        }
        this.relayout();
    }

    public void setStrengthState(final boolean enabled, final short strength) {
        this.strengthRow.setEnabled(enabled);
        if (enabled) {
            // Shows a tenth of the value using integer division, so 155 gives "15%". While the row
            // is disabled, its text is left unchanged.
            this.strengthRow.setText(strength / 10 + "%");
        }
        this.relayout();
    }

    @Override
    public void resetSize() {
        // The first call fetches layer 6, takes its children by id and builds both rows, and later
        // calls only refresh the existing layer. Either way, the panel becomes 200 wide and as
        // tall as the layer, then starts sliding open.
        if (this.root == null) {
            this.root = ResourceManager.getInstance().getLayer(6);
            this.upperIcon = (SpriteWidget) this.root.getChildById(2);
            this.upperIcon.setSize(80, 80);
            this.lowerIcon = (SpriteWidget) this.root.getChildById(3);
            this.lowerIcon.setSize(80, 80);

            this.powerLabel = (TextPart) this.root.getChildById(5);
            this.powerLabel.setText("0");
            this.coinLabel = (TextPart) this.root.getChildById(7);
            this.coinLabel.setText("0");
            this.countLabel = (TextPart) this.root.getChildById(6);
            this.countLabel.setText("0");
            this.bonusLabel = (TextPart) this.root.getChildById(8);
            this.bonusLabel.setText("0");

            this.gauge = (ImageElement) this.root.getChildById(9);
            this.gauge.setImageId(1893);
            this.avatarView = (AnimatedWidget) this.root.getChildById(10);

            this.strengthRow.setSprite(2885 + 5, SpriteWidget.STATE_NORMAL);
            this.strengthRow.setEnabled(false);
            final OutlinedLabel strengthText = new OutlinedLabel("", 14);
            this.strengthRow.setLabelAligned(strengthText, 6);
            // The label sits to the right of the sprite. Widening the row to 85 makes
            // ChildRowLayout start the next row 85 pixels further on.
            strengthText.setPosition(this.strengthRow.getWidth(), 0);
            this.strengthRow.setSize(80 + 5, this.strengthRow.getHeight());
            this.layout.addChild(this.strengthRow);

            this.speedRow.setSprite(2893 + 4, SpriteWidget.STATE_NORMAL);
            this.speedRow.setEnabled(false);
            final OutlinedLabel speedText = new OutlinedLabel("", 14);
            this.speedRow.setLabelAligned(speedText, 6);
            speedText.setPosition(this.speedRow.getWidth(), 0);
            this.speedRow.setSize(80 + 5, this.speedRow.getHeight());
            this.layout.addChild(this.speedRow);

            AnimMath.layoutChildren(this.layout);
            this.layout.setPosition(30, 75);
            this.root.addChild(this.layout);

            this.jumpRow.setSpriteWithOverlay(4402, 2363, SpriteWidget.STATE_HOVER);
            this.jumpRow.setEnabled(false);
            this.bottomLayout.addChild(this.jumpRow);
            this.cooldownRow.setSprite(4479, SpriteWidget.STATE_NORMAL);
            this.cooldownRow.setEnabled(false);
            this.bottomLayout.addChild(this.cooldownRow);
            AnimMath.layoutChildren(this.bottomLayout);
            // The bottom row starts directly below the upper row, and relayout moves it afterwards
            // as rows are enabled or disabled.
            this.bottomLayout.setPosition(this.layout.getX(), this.layout.getY() + this.layout.getHeight());
            this.root.addChild(this.bottomLayout);
        } else {
            this.root.refreshAll();
        }
        final int w = 200;
        final int h = this.root.getHeight();
        this.setSize(w, h);
        this.slideIn();
    }

    @Override
    public void onRelease(final Widget sender, final TouchEvent event) {
        // A release inside the upper icon toggles the slide, whether the panel is open or not.
        if ((event.getX() >= (sender.getX() + this.upperIcon.getX())) && (event.getX() <= (sender.getX() + this.upperIcon.getX() + this.upperIcon.getWidth()))) {
            if ((event.getY() >= (sender.getY() + this.upperIcon.getY()))
                    && (event.getY() <= (sender.getY() + this.upperIcon.getY() + this.upperIcon.getHeight()))) {
                this.toggleSlide();
            }
        }
    }

    @Override
    public void onCancel(final ConfirmDialog sender) {
    }

    public void setCooldownState(final boolean enabled) {
        this.cooldownRow.setEnabled(enabled);
        this.relayout();
    }

    public void setSpeedState(final boolean enabled, final short feet) {
        this.speedRow.setEnabled(enabled);
        if (enabled) {
            this.speedRow.setText("" + feet / 10 + "%");
        }
        this.relayout();
    }

    public void toggleSlide() {
        // Opens only when the slide is at rest at a negative y, which is the collapsed end. Every
        // other case, including mid-slide, starts a slide closed, and the gauge image is switched
        // to match.
        if ((this.slideArea.getY() < 0) && this.slideArea.isAtTarget()) {
            this.gauge.setImageId(1893);
            this.slideIn();
        } else {
            this.gauge.setImageId(3686);
            this.slideOut();
        }
    }

    @Override
    public void onClose(final ConfirmDialog sender) {
    }

    void slideOut() {
        // Runs from topMargin up to bottomMargin minus the layer height. slideIn runs the same
        // path the other way with the opposite flag.
        this.slideArea.setPosition(false, 0, 0, this.topMargin, -this.root.getHeight() + this.bottomMargin);
    }

    void slideIn() {
        this.slideArea.setPosition(true, 0, 0, -this.root.getHeight() + this.bottomMargin, this.topMargin);
    }

    boolean isExpanded() {
        // Open means the panel's y is at or below topMargin on screen. While sliding closed, it
        // stops counting as open as soon as y drops under 49.
        return this.posY >= this.topMargin;
    }
}
