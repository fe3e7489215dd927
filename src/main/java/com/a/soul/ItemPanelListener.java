/*
 * The pointer handler shared by an ItemPanel's two buttons. A press on the list button opens the
 * trade dialog's item view for the main player's id and the panel's itemId. A release on the
 * select button sets hovered, so the panel draws its highlight after that button is let go.
 */
package com.a.soul;

import com.a.game.Actor;
import com.a.net.GameController;
import com.a.trade.ItemGrid;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class ItemPanelListener extends PointerAdapter {
    ItemPanelListener(ItemPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        // The select press clears hovered and routes itemId by the static panelType: 1 to
        // soulAltar, 2 to soulPanel, and other values do nothing.
        if (widget == this.owner.confirmButton) {
            this.owner.hovered = false;
            if (ItemPanel.panelType == 1) {
                GameController.soulAltar.select(this.owner.itemId);
            } else if (ItemPanel.panelType == 2) {
                GameController.soulPanel.selectItem(this.owner.itemId);
            }
        }

        // This is a separate check rather than an else branch, but a widget can match only one of
        // the two buttons.
        if (widget == this.owner.listButton) {
            System.out.println("item  is  clicked:" + this.owner.itemId);
            ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, this.owner.itemId, 0L);
        }

    }

    @Override
    public void onRelease(Widget widget, TouchEvent event) {
        // A press on this button clears hovered and a release sets it again, so the highlight
        // shows once the button is released.
        if (widget == this.owner.confirmButton) {
            this.owner.hovered = true;
        }

    }

    final ItemPanel owner;
}
