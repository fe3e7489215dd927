/*
 * Reveals or dismisses a row of SequenceItem cards one after another. load builds the cards, sorts
 * them by their order value and chooses which ones start active. update and draw then touch only
 * activeItems. In mode 0 each card, on becoming fully bright, moves cursor forward and appends the
 * next card. In mode 1 all cards start active and only the card at cursor fades, stepping cursor
 * back as it goes. done is set once every active card is dismissed, and after that update and draw
 * return at once.
 */
package com.app.cutscene.intro;

import com.a.ui.AnimMath;
import com.a.ui.CommonUtils;
import com.cyvolia.host.Graphics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class ItemSequencer {

    /**
     * items holds every card in ascending order value. activeItems is the subset that is updated
     * and drawn.
     */
    List<SequenceItem> items = new ArrayList<SequenceItem>();
    List<SequenceItem> activeItems = new ArrayList<SequenceItem>();
    /**
     * Keyed by label, so a duplicate label leaves only the last card reachable here.
     */
    HashMap<String, SequenceItem> itemsByName = new HashMap<String, SequenceItem>();
    /**
     * Index into items of the card being revealed (mode 0) or dismissed (mode 1);
     * SequenceItem.advanceState moves it.
     */
    int cursor;
    /**
     * Upper bound handed to AnimMath.randomInt for each card's brightness and reveal steps.
     */
    int speed;
    boolean done;

    void showAll() {
        for (int i = 0; i < activeItems.size(); i++) {
            activeItems.get(i).shown = true;
        }
    }

    void update(int i) {
        if (done) {
            return;
        }
        // The loop runs backwards because advanceState can remove the current card or append a new
        // one. A removal only shifts entries already visited, and an appended card is first
        // advanced on the next frame.
        for (int j = activeItems.size() - 1; j >= 0; j--) {
            SequenceItem item = activeItems.get(j);
            if (!AnimMath.isInView(item.x, item.y, 0, 0)) {
                continue;
            }
            // in dismiss mode only the item under the cursor fades out
            if (item.state == 1) {
                // j counts positions in activeItems while cursor counts positions in items; in
                // mode 1 both lists start as the same copy.
                if (j == cursor) {
                    item.advanceState();
                }
            } else {
                item.advanceState();
            }
        }

        if (isAllDismissed()) {
            done = true;
        }

    }

    void draw(Graphics g, int px, int py, int i2) {
        if (done) {
            return;
        }
        for (int i = activeItems.size() - 1; i >= 0; i--) {
            SequenceItem item = activeItems.get(i);
            if (AnimMath.isInView(item.x, item.y, 0, 0)) {
                item.draw(g, i2);
            }
        }

    }

    boolean load(byte mode, int count, int slots[], int names[], String labels[], int orders[], int px, int py, int spd) {
        done = false;
        items.clear();
        itemsByName.clear();
        activeItems.clear();
        int length = slots.length;
        CommonUtils.truncateList(items, length);
        // Mode 0 starts at the first sorted card and mode 1 at the last; other modes keep the
        // cursor from the previous load.
        if (mode == 0) {
            cursor = 0;
        } else if (mode == 1) {
            cursor = length - 1;
        }
        // Each slot becomes one card. With count 5 and a card width of 160, index 7 lands at
        // column 2, row 1: x = 320 + px and y = 465 + py.
        for (int i = 0; i < length; i++) {
            int slot = slots[i];
            int nameId = names[i];
            int order = orders[i];
            String label = labels[i];
            SequenceItem item;
            if (i < items.size()) {
                item = items.get(i);
            } else {
                item = new SequenceItem(this, slot, nameId, label);
                items.add(item);
                itemsByName.put(label, item);
            }
            item.shown = false;
            item.dismissed = false;
            item.state = mode;
            item.order = order;
            if (item.state == 0 || item.state == 3) {
                item.brightness = 5;
            } else if (item.state == 1 || item.state == 4) {
                item.brightness = 250;
            }
            // items are laid out in a grid with count columns
            item.setPosition(i % count * item.width + px, i / count * item.height + py);
        }

        // Sorting happens after layout, so positions follow array order while reveal order follows
        // the order values. With StageScene's orders {3,2,0,1,4}, the third card appears first.
        Collections.sort(items);
        // An empty slots array makes items.get(0) throw here, and a count of 0 already throws
        // ArithmeticException in the layout above.
        if (mode == 0) {
            activeItems.add(items.get(cursor));
        } else {
            CommonUtils.copyList(items, activeItems);
        }
        speed = spd;
        return true;
    }

    /**
     * Returns true for an empty list. isAllDismissed does the same, so update marks done as soon
     * as activeItems empties.
     */
    boolean isAllShown() {
        for (int i = 0; i < activeItems.size(); i++) {
            if (!activeItems.get(i).shown) {
                return false;
            }
        }

        return true;
    }

    boolean isAllDismissed() {
        for (int i = 0; i < activeItems.size(); i++) {
            if (!activeItems.get(i).dismissed) {
                return false;
            }
        }

        return true;
    }
}
