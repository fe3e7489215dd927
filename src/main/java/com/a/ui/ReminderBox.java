/*
 * Groups the widgets of a reminder box: two ItemFactory rich texts, three LabelButtons sharing
 * image ids 2593 and 3268, and a "do not remind again" ListItem in mode 1. The constructor only
 * creates and styles them; nothing here positions them or adds them to a parent.
 */
package com.a.ui;

import com.cyvolia.part.RichText;

final class ReminderBox
{
    final RichText leftIcon;
    final RichText rightIcon;
    final LabelButton slotHintA;
    final LabelButton slotHintB;
    final LabelButton slotHintC;
    final ListItem dontRemindCheck;
    
    ReminderBox() {
        this.leftIcon = new ItemFactory();
        this.rightIcon = new ItemFactory();
        this.slotHintA = new LabelButton();
        this.slotHintB = new LabelButton();
        this.slotHintC = new LabelButton();
        this.slotHintA.setImageIds(2593, 3268);
        this.slotHintB.setImageIds(2593, 3268);
        this.slotHintC.setImageIds(2593, 3268);
        this.dontRemindCheck = new ListItem("不再提醒", 3035, 2409);
        this.dontRemindCheck.setMode((byte)1);
    }
}
