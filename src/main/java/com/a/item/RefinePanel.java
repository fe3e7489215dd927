/*
 * Dialog that shows an equipment's current attributes in optionList and candidate refine results
 * in resultList, in one of two layouts chosen by the targeted flag. onShow sets that flag from the
 * owner's tab buttons and, on the batch tab, from BatchRefineDialog's choice, then empties both
 * lists. showAttributes and showResults rebuild the lists. Taps store the chosen result in
 * owner.pendingAttrs and the chosen attribute in owner.selectedAttr, and the owner's replace and
 * refine calls read those fields. Closing while results are listed goes through a MessageBox whose
 * answer arrives in onResult.
 */
package com.a.item;

import com.app.FloatingToast;
import com.a.net.handler.PacketHandler;
import com.a.quiz.BaseDialog;
import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.a.ui.AnimMath;
import com.a.ui.ListItem;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

class RefinePanel extends BaseDialog implements DialogCallback {
    /**
     * The children are added once, on the first onShow, because their positions depend on the size
     * set there.
     */
    private boolean initialized;
    final EquipForgeWindow owner;
    private TextPart titleLabel = new TextPart();
    private LabelButton replaceButton = new LabelButton("\u66ff\u6362");
    private LabelButton refineButton = new LabelButton("\u6dec\u6d17");
    private GridScrollPanel resultList = new GridScrollPanel();
    private GridScrollPanel optionList = new GridScrollPanel();
    private TextPart originalLabel = new TextPart();
    private MessageBox confirmDialog = new MessageBox();
    /**
     * The question shown when the panel is closed while result rows exist.
     */
    private String confirmText = HtmlBuilder.font("\u662f\u5426\u653e\u5f03\u6240\u6709\u6dec\u6d17\u7684\u65b0\u5c5e\u6027\uff1f");
    /**
     * Set in onShow and read by drawSelf, showAttributes and showResults to choose between the
     * split layout and the single-box layout.
     */
    private boolean targeted;

    RefinePanel(EquipForgeWindow window) {
        this.owner = window;
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        // Result rows carry an ItemInfo and targeted-mode attribute items carry an ItemPosition,
        // so these taps are recognized by the type of their userData.
        if (widget.userData instanceof ItemInfo) {
            owner.pendingAttrs = (ItemInfo) widget.userData;
        } else if (widget.userData instanceof ItemPosition) {
            owner.selectedAttr = (ItemPosition) widget.userData;
        } else if (replaceButton == widget) {
            owner.replaceAttrs(true);
        } else if (refineButton == widget) {
            // The refine action follows the batch dialog's choice and passes whether tab 3 is
            // selected. If neither item is chosen, no request is made, but pendingAttrs is still
            // cleared.
            PartButton selected = owner.batchRefineDialog.choiceGroup.getSelected();
            if (selected == owner.batchRefineDialog.normalButton) {
                owner.washAttrs(owner.tabButtons[3].isSelected());
            } else if (selected == owner.batchRefineDialog.directedButton) {
                owner.setSelected(owner.tabButtons[3].isSelected());
            }
            // After a refine, no result stays chosen, so a replace needs a new pick.
            owner.pendingAttrs = null;
        }
    }

    @Override
    protected void drawSelf(Graphics canvas, int baseX, int baseY, int frameCount) {
        ResourceStore.loadSlot(1852).drawFrameAt(canvas, baseX, baseY, width, height);
        Sprite titleSprite = ResourceStore.loadSlot(1850);
        titleSprite.drawAligned(canvas, baseX + (width - titleSprite.getSourceWidth()) / 2, baseY + 37, 0);
        // The targeted layout draws two 315x240 boxes side by side, at x 15 and 346. The list
        // positions set in showAttributes fall inside these boxes.
        if (targeted) {
            canvas.setDrawColor(394245);
            canvas.fillRect(baseX + 15, baseY + 50, 315, 240);
            canvas.fillRect(baseX + 346, baseY + 50, 315, 240);
            canvas.setDrawColor(12229423);
            canvas.strokeRect(baseX + 15, baseY + 50, 315, 240);
            canvas.strokeRect(baseX + 346, baseY + 50, 315, 240);
        } else {
            canvas.setDrawColor(394245);
            canvas.fillRect(baseX + 15, baseY + 86, 650, 200);
            canvas.setDrawColor(12229423);
            canvas.strokeRect(baseX + 15, baseY + 86, 650, 200);
        }
        Sprite closeSprite = ResourceStore.loadSlot(3467);
        // Anchors the close sprite to the top-right corner, inset 2 pixels.
        closeSprite.drawAligned(canvas, baseX + width - closeSprite.getSourceWidth() - 2, baseY + 2, 0);
    }

    @Override
    public void setShown(boolean shown) {
        if (shown) {
            super.setShown(true);
        } else if (resultList.getChildCount() <= 0) {
            super.setShown(false);
        } else {
            confirmDialog.showWithTwoButtons(confirmText, "\u662f", "\u5426", this);
        }
    }

    public void showAttributes(ItemPosition[] attrs) {
        // The attribute selection and the option rows are reset on every call. A null array stops
        // here, leaving the layout and originalLabel as they were.
        owner.selectedAttr = null;
        optionList.removeAllChildren();
        if (attrs != null) {
            // The original-attributes label is enabled only in the normal layout.
            originalLabel.setEnabled(!targeted);
            if (targeted) {
                optionList.setPosition(30, 90);
                optionList.setSize(300, 150);
                optionList.setLayoutMode(1);
                optionList.layoutItems(Integer.MAX_VALUE, 1, 0, 30);
                // resultList is repositioned here but not cleared; only showResults empties it.
                resultList.setPosition(350, 65);
                resultList.setSize(300, 220);
                resultList.setLayoutMode(1);
                resultList.layoutItems(Integer.MAX_VALUE, 1, 0, 15);
            } else {
                optionList.setPosition(95, 50);
                optionList.setSize(575, 40);
                optionList.setLayoutMode(0);
                optionList.layoutItems(1, Integer.MAX_VALUE, 0, 0);
                resultList.setPosition(20, 90);
                resultList.setLayoutMode(1);
                resultList.setSize(640, 200);
                resultList.layoutItems(Integer.MAX_VALUE, 1, 0, 10);
            }
            // A fresh group on each call lets only one attribute be selected at a time in the
            // targeted layout.
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < attrs.length; i++) {
                ItemPosition pos = attrs[i];
                // Entries with x of zero or less are not listed.
                if (pos.x > 0) {
                    String name = PacketHandler.primaryStrings.get(pos.slotType);
                    String displayText;
                    // Types 11..20 are percentages stored in tenths
                    if (pos.slotType >= 11 && pos.slotType <= 20) {
                        // Float division shows one decimal, e.g. x 125 and y 200 become
                        // +12.5%(20.0%).
                        displayText = name + "+" + pos.x / 10.0F + "%(" + pos.y / 10.0F + "%)";
                    } else {
                        displayText = name + "+" + pos.x + "(" + pos.y + ")";
                    }
                    if (targeted) {
                        ListItem item = new ListItem(displayText, 2430, 0, 2430, 1);
                        item.userData = pos;
                        // The text color is looked up in PacketHandler.integerValues by the
                        // entry's slotIndex.
                        item.getLabel().textColor = PacketHandler.integerValues.get(pos.slotIndex).intValue();
                        item.setGroup(group);
                        optionList.addChild(item);
                    } else {
                        TextPart text = new TextPart(displayText);
                        text.textColor = PacketHandler.integerValues.get(pos.slotIndex).intValue();
                        SpriteWidget sprite = new SpriteWidget();
                        sprite.setLabelAligned(text, 6);
                        // Each option cell is 190 wide, the same step that showResults uses
                        // between result columns.
                        sprite.setSize(190, text.getHeight());
                        optionList.addChild(sprite);
                    }
                }
            }
        }
    }

    public void showResults(ItemInfo[] results) {
        // Clears the chosen result and all result rows on every call. A null array (from onShow
        // and refreshResults) only clears.
        owner.pendingAttrs = null;
        resultList.removeAllChildren();
        if (results != null) {
            int offsetX;
            if (targeted) {
                // In targeted mode the results are filtered by the chosen attribute. Without one,
                // a toast is shown and the list stays empty.
                if (owner.selectedAttr == null) {
                    FloatingToast.show(AnimMath.format("\u8bf7\u9009\u62e9\u4e00\u4e2a#s\uff01", new Object[]{"\u5c5e\u6027\u7cb9\u6d17"}));
                    return;
                }
                offsetX = 100;
            } else {
                // In the normal layout the first column lines up with the option row: optionList x
                // 95 minus resultList x 20 gives 75.
                offsetX = optionList.getX() - resultList.getX();
            }
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < results.length; i++) {
                ItemInfo result = results[i];
                ItemPosition[] positions = result.entries;
                SpriteWidget button = new SpriteWidget();
                button.userData = result;
                ShellWidget container = new ShellWidget();
                TextPart label = new TextPart("\u65b0\u5c5e\u6027 ");
                label.setPosition(10, 0);
                container.addChild(label);
                for (int j = 0; j < positions.length; j++) {
                    ItemPosition pos = positions[j];
                    // The normal layout keeps every positive entry. The targeted layout keeps only
                    // entries whose slotType matches the chosen attribute, and only the first
                    // match because of the break below.
                    if (pos.x > 0 && (!targeted || targeted && owner.selectedAttr.slotType == pos.slotType)) {
                        String name = PacketHandler.primaryStrings.get(pos.slotType);
                        String text = pos.slotType >= 11 && pos.slotType <= 20 ?
                                name + "+" + pos.x / 10.0F + "%(" + pos.y / 10.0F + "%)" :
                                name + "+" + pos.x + "(" + pos.y + ")";
                        TextPart attrLabel = new TextPart(text);
                        attrLabel.textColor = PacketHandler.integerValues.get(pos.slotIndex).intValue();
                        container.addChild(attrLabel);
                        if (targeted) {
                            attrLabel.setPosition(offsetX, 0);
                            break;
                        }
                        // Columns are placed by the raw index j, skipped entries included, e.g. j
                        // 2 lands at 75 + 380 = 455.
                        attrLabel.setPosition(offsetX + j * 190, 0);
                    }
                }
                container.setVisible(false);
                AnimMath.fitToContent(container);
                button.addChild(container);
                button.setMode((byte) 2);
                button.setSprite(3617, SpriteWidget.STATE_DISABLED);
                button.setSize(resultList.getWidth(), 40);
                button.setGroup(group);
                // Centers the attribute row vertically in the 40-pixel-high result row.
                container.setPosition(0, (button.getHeight() - container.getHeight()) / 2);
                resultList.addChild(button);
            }
            // A lone result is selected automatically and becomes pendingAttrs, so replace works
            // without an extra tap.
            if (resultList.getChildCount() == 1) {
                PartButton selected = (PartButton) resultList.getChild(0);
                selected.setSelected(true);
                owner.pendingAttrs = (ItemInfo) selected.userData;
            }
        }
    }

    @Override
    public boolean onResult(MessageBox dialog, int result) {
        if (result == 0) {
            super.setShown(false);
        }
        return true;
    }

    @Override
    public void onShow() {
        boolean show = true;
        if (!initialized) {
            setSize(680, 350);
            addChild(titleLabel);
            originalLabel.setText("\u539f\u5c5e\u6027");
            originalLabel.textColor = 16711680;
            originalLabel.setPosition(30, 50);
            addChild(originalLabel);
            addChild(optionList);
            addChild(resultList);
            // Puts replace left of center and refine right of it, e.g. width 680 and 80-wide
            // buttons give x 180 and x 420, both 15 pixels above the bottom edge.
            replaceButton.setPosition((width >> 1) - (replaceButton.getWidth() << 1),
                    height - replaceButton.getHeight() - 15);
            addChild(replaceButton);
            refineButton.setPosition((width >> 1) + refineButton.getWidth(),
                    height - refineButton.getHeight() - 15);
            addChild(refineButton);
            initialized = true;
        }
        center();
        owner.pendingAttrs = null;
        owner.selectedAttr = null;
        // Both calls are passed null, so they only empty the lists and do not depend on the
        // targeted value being set below.
        showResults((ItemInfo[]) null);
        showAttributes((ItemPosition[]) null);
        // Tab 1 selects the targeted mode. Tab 3 selects it only when the batch dialog's directed
        // item is chosen. Tab 0 selects the normal mode. If no tab matches, targeted and the title
        // keep their previous values.
        if (owner.tabButtons[1].isSelected()) {
            titleLabel.setText("\u5b9a\u5411\u6dec\u6d17");
            targeted = true;
        } else if (owner.tabButtons[3].isSelected()) {
            if (owner.batchRefineDialog.choiceGroup.getSelected() != owner.batchRefineDialog.directedButton) {
                // show only feeds targeted. The panel is displayed either way.
                show = false;
            }
            targeted = show;
            if (targeted) {
                titleLabel.setText("\u5b9a\u5411\u6279\u91cf\u6dec\u6d17");
            } else {
                titleLabel.setText("\u666e\u901a\u6279\u91cf\u6dec\u6d17");
            }
        } else if (owner.tabButtons[0].isSelected()) {
            titleLabel.setText("\u666e\u901a\u6dec\u6d17");
            targeted = false;
        }
        // Centered after the text is set, because the label's width depends on it.
        titleLabel.setPosition((width - titleLabel.getWidth()) / 2, 8);
    }

    @Override
    public void hide() {
    }

    /**
     * Runs only while the panel is enabled. The entries of the chosen result become the listed
     * attributes, and the result rows are then cleared.
     */
    void refreshResults() {
        if (isEnabled()) {
            if (owner.pendingAttrs != null) {
                showAttributes(owner.pendingAttrs.entries);
            }
            showResults((ItemInfo[]) null);
        }
    }
}
