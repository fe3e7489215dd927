package com.a.ui;

import com.cyvolia.part.RichText;

/**
 * Holds two icons, three hint labels with the same image ids, and a don't-remind-again item.
 */
final class ReminderBox
{
    final RichText leftIcon;
    final RichText rightIcon;
    final TextLabel3 slotHintA;
    final TextLabel3 slotHintB;
    final TextLabel3 slotHintC;
    final ListItem dontRemindCheck;
    
    ReminderBox() {
        this.leftIcon = new ItemFactory();
        this.rightIcon = new ItemFactory();
        this.slotHintA = new TextLabel3();
        this.slotHintB = new TextLabel3();
        this.slotHintC = new TextLabel3();
        this.slotHintA.setImageIds(2593, 3268);
        this.slotHintB.setImageIds(2593, 3268);
        this.slotHintC.setImageIds(2593, 3268);
        this.dontRemindCheck = new ListItem("不再提醒", 3035, 2409);
        this.dontRemindCheck.setMode((byte)1);
    }
}
