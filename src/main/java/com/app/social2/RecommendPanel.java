package com.app.social2;

import com.a.game.ActorSnapshot;
import com.a.ui.CommonUtils;
import com.a.ui.ItemFactory;
import com.a.ui.LabelButton;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;

/**
 * One recommended actor: draws a background sprite, shows name and level in titleLabel, and shows
 * setInfoText's text on a button.
 */
class RecommendPanel extends ShellWidget {
    final RecommendManager owner;
    ActorSnapshot selectedActor;
    ItemFactory titleLabel = new ItemFactory();
    LabelButton infoLabel = new LabelButton();

    RecommendPanel(RecommendManager owner) {
        this.owner = owner;
        addChild(titleLabel);
        addChild(infoLabel);
    }

    void setSelected( ActorSnapshot info) {
        // Null keeps the previous actor and label; a level-10 actor shows as its name followed by
        // " Lv : 10".
        if (info != null) {
            this.selectedActor = info;
            titleLabel.setMarkupText(info.name + " Lv : " + info.level);
        }
    }

    @Override
    protected void drawSelf(Graphics g, int globalX, int globalY, int attr) {
        Sprite s = ResourceStore.loadSlot(3802);
        if (s != null) {
            s.drawAligned(g, globalX, globalY, 0);
        }
    }

    void setInfoText(String text) {
        // Empty or null text is ignored, so the button keeps its previous text and images.
        if (!CommonUtils.isEmptyString(text)) {
            this.infoLabel.setImageIds(3704, 2142);
            this.infoLabel.setText(text);
        }
    }
}
