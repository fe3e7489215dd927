/*
 * Dialog that lets the player pick one of two batch refine modes and confirm the choice. onShow
 * fills each option's text with the batch count times a unit cost taken from the owning window,
 * then clears the choice so each opening starts unselected. On confirm, the selected item decides
 * how the owner's refine panel is opened. RefinePanel also reads choiceGroup and the two items to
 * decide what its own refine button does, so these fields are shared across the package.
 */
package com.a.item;

import com.app.FloatingToast;
import com.a.quiz.BaseDialog;
import com.a.ui.ListItem;
import com.a.ui.LabelButton;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

class BatchRefineDialog extends BaseDialog {
    final EquipForgeWindow owner;
    private TextPart titleLabel = new TextPart("\u6279\u91cf\u6dec\u6d17");
    private TextPart infoLabel = new TextPart();
    private TextPart extraLabel = new TextPart();
    /**
     * Package-visible so RefinePanel can read the current pick. It is cleared on every onShow, so
     * getSelected is null until the player taps an item.
     */
    ButtonGroup choiceGroup = new ButtonGroup();
    private LabelButton confirmButton = new LabelButton("\u786e\u5b9a");
    /**
     * Compared by identity against choiceGroup.getSelected(), both here and in RefinePanel.
     */
    ListItem normalButton;
    ListItem directedButton;

    BatchRefineDialog(EquipForgeWindow window) {
        this.owner = window;
        this.visible2 = true;
        setSize(380, 200);

        // The shift binds looser than the subtraction, so this is (width - labelWidth) / 2: with
        // width 380 and a 100-wide label, x is 140.
        titleLabel.setPosition(width - titleLabel.getWidth() >> 1, 10);
        addChild(titleLabel);

        normalButton = new ListItem("\u666e\u901a\u6279\u91cf\u6dec\u6d17", 2430, 0, 2430, 1);
        normalButton.setMode((byte) 2);
        normalButton.setPosition(30, 50);
        // Both items join the same group, so getSelected reports at most one of them.
        normalButton.setGroup(choiceGroup);
        addChild(normalButton);

        directedButton = new ListItem("\u5b9a\u5411\u6279\u91cf\u6dec\u6d17", 2430, 0, 2430, 1);
        directedButton.setMode((byte) 2);
        directedButton.setPosition(30, 100);
        directedButton.setGroup(choiceGroup);
        addChild(directedButton);

        confirmButton.setPosition(width - confirmButton.getWidth() >> 1, 150);
        addChild(confirmButton);
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        if (confirmButton.equals(widget)) {
            // Null when nothing was picked since the last onShow, which falls through to the last
            // branch's prompt.
            PartButton selected = choiceGroup.getSelected();
            if (selected == normalButton) {
                // Without a selected equipment only a toast is shown, and the dialog stays open.
                if (owner.selectedEquip != null) {
                    // Normal sends the batch request before showing the refine panel. Directed
                    // shows the panel first, then calls updateAttrLabels with the current
                    // attributes and a null third argument.
                    owner.washAttrs(true);
                    owner.replacePanel.setShown(true);
                    owner.replacePanel.showAttributes(owner.selectedEquip.positions);
                    // The dialog hides only after a branch has opened the refine panel.
                    setShown(false);
                } else {
                    FloatingToast.show("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
                }
            } else if (selected == directedButton) {
                if (owner.selectedEquip != null) {
                    owner.replacePanel.setShown(true);
                    owner.replacePanel.showAttributes(owner.selectedEquip.positions);
                    owner.updateAttrLabels(owner.selectedEquip.positions, null);
                    setShown(false);
                } else {
                    FloatingToast.show("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
                }
            } else {
                FloatingToast.show("\u8bf7\u9009\u62e9\u4e00\u9879\u540e\u786e\u5b9a\uff0c\u8981\u53d6\u6d88\u8bf7\u5173\u95ed\u7a97\u53e3\uff01");
            }
        }
    }

    @Override
    public void onShow() {
        // owner.selectedEquip is dereferenced without a check, so the dialog must only be shown
        // while an equipment is selected. Each total is count times unit cost, e.g. a count of 5
        // and a unit cost of 200 give 1000.
        byte count = owner.batchCost;
        long normalCost = count * owner.selectedEquip.expireTime;
        long directedCost = count * owner.directedCost;
        normalButton.setText("\u666e\u901a\u6279\u91cf\u6dec\u6d17" + count + "\u6b21\uff1a\u5171" + normalCost + "\u94f6\u5e01");
        directedButton.setText("\u5b9a\u5411\u6279\u91cf\u6dec\u6d17" + count + "\u6b21\uff1a\u5171" + directedCost + "\u91d1\u5e01");
        // Clearing here makes the player choose again on every opening, even if they confirmed
        // earlier.
        choiceGroup.clearSelection();
    }

    /**
     * An empty override, so whatever BaseDialog.hide does is not run for this dialog.
     */
    @Override
    public void hide() {
    }
}
