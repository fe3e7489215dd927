/*
 * Keeps at most one BuffEntry per type byte (1 to 5), filled from server messages by readData and
 * queried through typed getters. Records of types 1 to 4 also set the tip panel's bar from their
 * valid flag, and a type 5 record is popup data that is shown at once. complete, select and clear
 * drop a record only when the given id equals its stored value. The instance registers itself with
 * Game on construction, and the map is emptied on both load and unload.
 */
package com.app.task;

import com.a.net.GameController;
import com.game.session.DataListener;
import com.game.session.Game;
import com.cyvolia.download.net.ProtocolMessage;

import java.util.HashMap;

public class BuffManager implements DataListener {
    /**
     * Keys are boxed Byte values, so every lookup casts its literal to byte; entries.get(5) would
     * box to Integer and never match.
     */
    private HashMap<Byte, BuffEntry> entries = new HashMap<Byte, BuffEntry>();

    public BuffManager() {
        Game.addListener(this);
    }

    /**
     * A later record of the same type replaces the earlier one, so the map holds only the latest
     * per type.
     */
    private void putEntry(byte type, BuffEntry entry) {
        if (entries.containsKey(type)) {
            entries.remove(type);
        }
        entries.put(type, entry);
    }

    /**
     * Passes the stored type 5 popup fields to the tip panel; it does nothing while no type 5
     * record exists.
     */
    public void showCompletionEffect(){
    	BuffEntry entry;
    	entry = entries.get((byte)5);
    	if(entry!=null){
    		GameController.mainPanel.tipPanel.setTip(entry.popupX,entry.popupType,entry.popupLevel,entry.popupText);
    	}
    }
    public void removeEntry(byte type) {
        entries.remove(type);
    }

    /**
     * Drops the type 3 record only when its value equals the given id. With no type 3 record the
     * getter returns -1, so -1 matches, but the removal then does nothing.
     */
    public void complete(short value) {
        if (getTargetTaskId() == value) {
            removeEntry((byte) 3);
        }
    }

    public void select(int value) {
        if (getCurrentTaskId() == value) {
            removeEntry((byte) 2);
        }
    }

    /**
     * A matching type 4 id also drops the type 5 popup record.
     */
    public void clear(short value) {
        if (getCurrentNpcId() == value) {
            removeEntry((byte) 4);
            removeEntry((byte) 5);
        }
    }

    /**
     * Layout: a count byte, then per record a type byte and that type's fields. The count is
     * signed, so a byte read as negative runs the loop zero times. A type of -1 ends the whole
     * read early, and any remaining records stay unread.
     */
    public void readData(ProtocolMessage message) {
        byte count = message.readByte();
        for (int i = 0; i < count; i++) {
            BuffEntry entry = new BuffEntry();
            switch (message.readByte()) {
                case -1:
                    return;
                case 1:
                    entry.typeOneValue = message.readInt();
                    entry.typeOneText = message.readString();
                    entry.valid = message.readBoolean();
                    	// Each record of types 1 to 4 sets the bar, so after one message the bar
                    	// shows the flag of the last such record.
                    	GameController.mainPanel.tipPanel.setShowBar(entry.valid);
                    putEntry((byte) 1, entry);
                    break;
                case 2:
                    entry.typeTwoValue = message.readInt();
                    entry.valid = message.readBoolean();
                    	GameController.mainPanel.tipPanel.setShowBar(entry.valid);
                    putEntry((byte) 2, entry);
                    break;
                case 3:
                    entry.typeThreeValue = message.readInt();
                    entry.typeThreeText = message.readString();
                    entry.valid = message.readBoolean();
                    GameController.mainPanel.tipPanel.setShowBar(entry.valid);
                    putEntry((byte) 3, entry);
                    break;
                case 4:
                    entry.typeFourValue = message.readInt();
                    entry.typeFourText = message.readString();
                    entry.valid = message.readBoolean();
                    GameController.mainPanel.tipPanel.setShowBar(entry.valid);
                    putEntry((byte) 4, entry);
                    break;
                // Type 5 never reads a valid flag, so it stays false and hasNotice((byte) 5)
                // returns false.
                case 5:
                	entry.popupX = message.readInt();
                	entry.popupType = message.readByte();
                	entry.popupLevel = message.readByte();
                	entry.popupText = message.readString();
                	putEntry((byte)5,entry);
                	showCompletionEffect();
                	break;
                default:
                    break;
            }
        }
    }

    /**
     * Compares the stored value of the given type with value. An absent record yields -1, so
     * hasNoticeFor(2, -1) is true when no type 2 record exists. Types other than 1 to 4 give
     * false.
     */
    public boolean hasNoticeFor(byte type, int value) {
        switch (type) {
            case 1:
                return getTypeOneValue() == value;
            case 2:
                return getCurrentTaskId() == value;
            case 3:
                return getTargetTaskId() == value;
            case 4:
                return getCurrentNpcId() == value;
        }
        return false;
    }

    /**
     * False both for a missing record and for one whose valid flag was false.
     */
    public boolean hasNotice(byte type) {
        BuffEntry entry = entries.get(type);
        return entry != null ? entry.valid : false;
    }

    /**
     * The getters return -1 for numbers and null for text when the record of their type is absent.
     */
    public int getCurrentTaskId() {
        BuffEntry entry = entries.get((byte) 2);
        return entry != null ? entry.typeTwoValue : -1;
    }

    public int getTargetTaskId() {
        BuffEntry entry = entries.get((byte) 3);
        return entry != null ? entry.typeThreeValue : -1;
    }

    /**
     * Reads the text of the type 3 record, the same record getTargetTaskId reads.
     */
    public String getNoticeText() {
        BuffEntry entry = entries.get((byte) 3);
        return entry != null ? entry.typeThreeText : null;
    }

    public int getTypeOneValue() {
        BuffEntry entry = entries.get((byte) 1);
        return entry != null ? entry.typeOneValue : -1;
    }

    public int getCurrentNpcId() {
        BuffEntry entry = entries.get((byte) 4);
        return entry != null ? entry.typeFourValue : -1;
    }

    public String getTypeFourText() {
        BuffEntry entry = entries.get((byte) 4);
        return entry != null ? entry.typeFourText : null;
    }

    @Override
    public void onLoad() {
        // Load and unload both empty the map, so no record survives a reload.
        onUnload();
    }

    @Override
    public void onUnload() {
        entries.clear();
    }
}
