/*
 * Keeps feature state read from the server and routes feature, reward, quest and activity messages
 * to their screens by message id. dispatchMessage is the entry point. For each id it either runs a
 * reader in this class or passes the message to a screen reached through GameController, and it
 * returns false for ids it does not list. Only id 7001 writes featureId, featureValue and
 * featureLevel, so they hold -1, -1 and 0 until that message arrives.
 */
package com.a.net.handler;

import com.a.net.GameController;
import com.a.l.systemevent.FeatureEntry;
import com.a.l.systemevent.GuideManager;
import com.a.game.Actor;
import com.a.battle.DailyGoalPanel;
import com.cyvolia.download.net.ProtocolMessage;

public class FeatureHandler {
    /**
     * The single shared instance, since the constructor is private.
     */
    public static final FeatureHandler INSTANCE = new FeatureHandler();

    /**
     * Package-private like featureLevel, so code in the same package can read it directly.
     */
    int featureId = -1;
    private int featureValue = -1;
    short featureLevel;

    private FeatureHandler() {
    }
    public int getFeatureId() {
        return featureId;
    }

    /**
     * Reads int, int and short in that order. Each read moves through the message, so the order
     * must match the message layout.
     */
    void readFeatureState(ProtocolMessage msg) {
        this.featureId = msg.readInt();
        this.featureValue = msg.readInt();
        this.featureLevel = msg.readShort();
    }

    public int getFeatureValue() {
        return this.featureValue;
    }

    /**
     * Enables a feature node, places it in its UI slot and shows or hides its task.
     */
    public void onToggleFeature(ProtocolMessage msg) {
        // Reads a short id, an int slot, a flag and a visibility flag in wire order. All four are
        // read before the node lookup, so the message is fully consumed even when the node is
        // missing.
        short id = msg.readShort();
        int uiSlot = msg.readInt();
        boolean uiFlag = msg.readBoolean();
        boolean visible = msg.readBoolean();
        FeatureEntry node = GuideManager.instance.getNode(id);
        if (node != null) {
            node.setEnabled(true);
            node.setUiSlot(uiSlot, uiFlag);
            GuideManager.instance.showTask(node);
            GuideManager.instance.getTaskUi(id).setActive(visible);
        } else {
            System.err.println("异常:找不到相关功能 ==>"+id);
        }
    }
    public boolean dispatchMessage(ProtocolMessage msg) {
        boolean handled = true;
        switch(msg.getId()) {
            case 7001: 
                this.readFeatureState(msg);
                break; 
            case 7002:
                this.onToggleFeature(msg);
                break;
            case 7003: {
                FeatureEntry node = GuideManager.instance.getNode(msg.readShort());
                GuideManager.instance.hideTask(node);
                break;
            }
            case 7004: 
                GameController.rewardDialog.addChildListener(msg);
                break;
            case 7610:  {
                Actor.getMainPlayer().pet =  msg.readInt();
                break;
            }
            case 12000:
                GameController.questScreen.addChildListener(msg);
                break;
            case 12001:
                // DailyGoalPanel.sending chooses who reads the message. While it is set, the
                // daily-goal panel reads it; otherwise it goes to the quest screen's remove path.
                if (DailyGoalPanel.sending) {
                    GameController.dailyGoalPanel.addChildListener(msg);
                } else {
                    GameController.questScreen.removeChildListener(msg);
                }
                break;
            case 12002:
                GameController.questScreen.loadTaskDetail(msg);
                break;
            case 12003:
                GameController.questScreen.loadGroups(msg);
                break;
            // Ids 12004 and 12007 count as handled but read nothing from the message.
            case 12004:
            case 12007: 
                break;
            case 12005: {
                GameController.questScreen.refreshCurrent();
                break;
            }
            case 12006: {
                GameController.activitySystem.onActivityData(msg);
                break;
            } 
            // An unknown id leaves the message unread and makes the method return false.
            default:
                handled = false;
        }

        return handled;
    }
}
