/*
 * Popup that presents a newly obtained skill, with replace and cancel buttons. showNewSkill sets
 * the name and description, resizes the view to fit the description, lays out the children and
 * shows the view centered. What replace does depends on the owner's current tab: decomposeEquip on
 * washTab, confirmTransfer on transferTab, and nothing on any other tab. Cancel always hides the
 * view.
 */
package com.a.item;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

class SkillReplaceDialog extends SceneView {
    final EquipForgeWindow owner;
    private TextPart skillNameLabel = new TextPart("\u6280\u80fd\u540d\u5b57");
    private RichText skillDescBox = new RichText();
    private SpriteWidget replaceButton = new SpriteWidget();
    private SpriteWidget cancelButton = new SpriteWidget();

    SkillReplaceDialog(EquipForgeWindow window) {
        this.owner = window;
        setSize(300, 120);
        this.visible2 = true;

        replaceButton.setText("\u66ff\u6362");
        replaceButton.setOverlaySpriteId(3704);
        replaceButton.setSprite(2142, SpriteWidget.STATE_HOVER);
        addChild(replaceButton);

        cancelButton.setText("\u53d6\u6d88");
        cancelButton.setOverlaySpriteId(3704);
        cancelButton.setSprite(2142, SpriteWidget.STATE_HOVER);
        addChild(cancelButton);

        addChild(skillNameLabel);
        addChild(skillDescBox);
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        // currentTab is compared by identity with the owner's tab objects.
        if (owner.currentTab == owner.washTab) {
            if (replaceButton == widget) {
                owner.decomposeEquip();
                // The view hides only after the owner's action has been called.
                super.setShown(false);
            }
        } else if (owner.currentTab == owner.transferTab) {
            if (replaceButton == widget) {
                owner.confirmTransfer();
                super.setShown(false);
            }
        }
        // Checked separately from the tab branches, so cancel works on any tab.
        if (cancelButton == widget) {
            super.setShown(false);
        }
    }

    @Override
    protected void drawSelf(Graphics canvas, int baseX, int baseY, int frameCount) {
        // The background frame is stretched to the current size and skipped when the sprite is not
        // loaded.
        Sprite sprite = ResourceManager.getInstance().getSlot(2888);
        if (sprite != null) {
            sprite.drawFrameAt(canvas, baseX, baseY, width, height);
        }
    }

    public void showNewSkill(String skillName, String skillDesc) {
        skillNameLabel.setText("\u65b0\u6280\u80fd\uff1a" + skillName);
        // The description wraps at 300 pixels, which fits inside the fixed 350-pixel width.
        skillDescBox.setMarkup(TextMetrics.getDefault(), skillDesc, 300);
        // Height grows with the description, e.g. a 60-pixel description gives 150: 40 above it
        // and room for the buttons below.
        setSize(350, skillDescBox.getHeight() + 50 + 40);

        // The shift binds looser than the subtraction, so each label is horizontally centered.
        skillNameLabel.setPosition(width - skillNameLabel.getWidth() >> 1, 10);
        skillDescBox.setPosition(width - skillDescBox.getWidth() >> 1, 40);
        // The buttons sit 20 pixels either side of the center line and 10 pixels above the bottom.
        replaceButton.setPosition((width >> 1) - replaceButton.getWidth() - 20, height - replaceButton.getHeight() - 10);
        cancelButton.setPosition((width >> 1) + 20, height - cancelButton.getHeight() - 10);

        super.showCentered();
    }

    @Override
    public void hide() {
    }
}
