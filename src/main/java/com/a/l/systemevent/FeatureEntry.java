/*
 * Holds one node of a feature tree: its id, the key of its parent (resolved through GuideManager
 * by getParent), a child list, UI settings and an EventSlot that presents the feature-opened
 * event. openEvent reads resource ids from a server message and either shows the slot's dialogue
 * or plays the effect at once. closeFeature reports to the server. Children are the node objects
 * GuideManager returns for their ids, so addChild and removeChild depend on that lookup.
 */
package com.a.l.systemevent;

import com.app.TipWindow;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

import java.util.ArrayList;

public class FeatureEntry {
    public final short             entryKey;
    public final short             featureId;
    public final EventSlot         slot;
    public final ArrayList<FeatureEntry> children;

    private boolean         enabled;
    private boolean         hasUi;
    // ui区间
    private int             uiArea;
    // 资源ID
    private int             resource;
    // ui优先级
    private int             priority;
    private boolean         visible;
    private int uiId;

    private boolean         locked;

    private StringBuilder   textBuilder = new StringBuilder();

    public FeatureEntry(short rootId, short nodeId) {
        entryKey = rootId;
        featureId = nodeId;
        slot = new EventSlot(featureId);
        children = new ArrayList<>();
    }

    public int getUiId() {
        return uiId;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setUiSlot(int uiId, boolean locked) {
        this.uiId = uiId;
        this.locked = locked;
    }

    /**
     * Acts on the passed entry, not on this one: the request carries entry.uiId, and the guide
     * task is hidden only when setUiSlot marked that entry locked.
     */
    public void closeFeature(FeatureEntry entry) {
        ReplyMessage req = PacketHandler.newPacket(7002);
        req.writeInt(entry.uiId);
        ServerConnection.instance.sendGamePacket(req);

        TipWindow.enableLayer();

        if (entry.locked) {
            GuideManager.instance.hideTask(entry);
        }
    }


    /**
     * 读取系统开启事件信息并显示
     */
    public void openEvent(ProtocolMessage payload) {
        slot.timer.addChildListener(payload);

        int bg = payload.readInt();
        int font = payload.readInt();

        System.err.println("SM_Role_OpenSystemEventInfo 字体资源:" + font + ",背景资源:" + bg);
        // The background id becomes the effect's sprite; the font id is only logged.
        slot.showEffect(featureId, bg);

        // With a pending dialogue entry the panel is shown and the effect plays later from
        // EventSlot.onClosed; otherwise it plays now.
        if (slot.timer.getCurrentEntry() != null) {
            slot.timer.setShown(true);
        } else {
            slot.refreshEffect();
        }

        // Walking stops once the event appears, whichever branch ran above.
        GameController.autoPathWalker.stop();
        GameController.heroWalker.update();
    }

    public void removeChild(short nodeId) {
        children.remove(GuideManager.instance.getNode(nodeId));

        // When the last child goes, the main panel's guide view switches to the removed node's
        // entryKey; the node is looked up again here, so GuideManager must still hold it.
        if (children.isEmpty()) {
            GameController.mainPanel.systemEventView.setEventId(GuideManager.instance.getNode(nodeId).entryKey);
        }

        if(GameController.mainPanel.functionPanel.isEnabled()){
            GameController.mainPanel.functionPanel.removeItem(nodeId);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public FeatureEntry getParent() {
        return GuideManager.instance.getNode(entryKey);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void addChild(short nodeId) {
        // indexOf compares with equals, so a node already in the list is not added a second time.
        if (children.indexOf(GuideManager.instance.getNode(nodeId)) == -1)
            children.add(GuideManager.instance.getNode(nodeId));
    }

    public void setHasUi(boolean hasUi) {
        this.hasUi = hasUi;
    }

    public int getResource() {
        return resource;
    }

    public void setUiArea(int area) {
        this.uiArea = area;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasUi() {
        return hasUi;
    }

    public int getUiArea() {
        return uiArea;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        // One builder is reused and cleared on each call; area, resource and priority are appended
        // only when hasUi is set.
        textBuilder.setLength(0);
        textBuilder.append("功能ID:").append(featureId).append(",是否开启:").append(enabled)
                .append(",是否ui:").append(hasUi);
        if (hasUi) {
            textBuilder.append(",ui区间:").append(uiArea)
                    .append(",资源:").append(resource)
                    .append(",优先级:").append(priority);
        }
        return textBuilder.toString();
    }

}
