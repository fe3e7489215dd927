package com.game.soul;

import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.soul.ItemDialog;
import com.a.soul.ItemMenu;
import com.a.soul.ItemPanel;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.app.GameMain;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;
import com.game.session.MessageBox;

import java.util.ArrayList;

/**
 * The soul altar (灵魂祭坛), held in GameController.soulAltar and opened by action 126: five soul
 * hunters in a row, the current one lit; 猎魂 pays the current hunter's silver for a soul on the
 * altar, and the next hunter comes or the first again; the altar's souls and what is done with
 * them are its ItemMenu. Requests: 13001 the altar, 13002 hunt, 13006 the summon tokens, 13008 the
 * rules; the ItemMenu's 13003-13005. Replies are routed by com.a.soul.PacketRouter.
 */
public class SoulAltar extends SceneView {

    private static final String[] HUNTERS = { "猎魂师一", "猎魂师二", "猎魂师三", "猎魂师四", "猎魂师五" };

    public final ItemMenu menu = new ItemMenu();
    public byte level;
    private int huntSilver;
    private String info = "";
    private String bag = "";
    private final SpriteWidget closeButton = new SpriteWidget();
    private final LabelButton huntButton = new LabelButton();
    private final LabelButton rulesButton = new LabelButton();
    private ItemDialog itemDialog;

    public SoulAltar() {
        setSize(800, 480);
        center();
        closeButton.setSize(80, 80);
        closeButton.setPosition(width - closeButton.getWidth(), 0);
        addChild(closeButton);
        huntButton.setImageIds(3704, 2142);
        huntButton.setText("猎魂");
        huntButton.setPosition(600, 100);
        addChild(huntButton);
        rulesButton.setImageIds(3704, 2142);
        rulesButton.setText("说明");
        rulesButton.setPosition(600, 40);
        addChild(rulesButton);
        menu.setPosition(40, 160);
        addChild(menu);
    }

    @Override
    public void setShown(boolean show) {
        super.setShown(show);
        if (show) {
            send(13001);
        }
    }

    private void send(int id) {
        TipWindow.enableLayer();
        ReplyMessage m = PacketHandler.newPacket(id);
        ServerConnection.instance.sendGamePacket(m);
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        if (widget == closeButton) {
            setShown(false);
        } else if (widget == huntButton) {
            send(13002);
        } else if (widget == rulesButton) {
            send(13008);
        } else if (widget == menu.useButton) {
            send(13006);
        } else {
            menu.pick(widget);
        }
    }

    /** Keeps the widgets built once for the next opening. */
    @Override
    public void hide() {
    }

    /** Reloads the altar once the ItemMenu asks for it. */
    @Override
    protected void onStateChange(int time) {
        if (menu.refreshPending) {
            menu.refreshPending = false;
            send(13001);
        }
    }

    /** A material picked in an ItemPanel of type 1: a summon token of the item dialog. */
    public void select(int itemId) {
        if (itemDialog != null) {
            itemDialog.setShown(false);
        }
        menu.use(itemId);
    }

    /** 13001 the altar: byte hunter, int its silver, string the counts, then the souls on it. */
    public void handle13001(ProtocolMessage m) {
        TipWindow.disableLayer();
        level = m.readByte();
        huntSilver = m.readInt();
        info = m.readString();
        menu.readSouls(m);
    }

    /** 13002 a hunt: bool ok, then byte next hunter, int its silver, the soul, string; or string why not. */
    public void handle13002(ProtocolMessage m) {
        TipWindow.disableLayer();
        if (m.readBoolean()) {
            level = m.readByte();
            huntSilver = m.readInt();
            menu.add(m);
            info = m.readString();
        }
        FloatingToast.show(m.readString());
    }

    /** 13003 picked up: bool ok, string, [int n, n x int id]. */
    public void handle13003(ProtocolMessage m) {
        TipWindow.disableLayer();
        boolean ok = m.readBoolean();
        FloatingToast.show(m.readString());
        if (ok) {
            int[] ids = new int[m.readInt()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = m.readInt();
            }
            menu.remove(ids);
            menu.refreshPending = true;
        }
    }

    /** 13004 sold or summoned: byte action, bool ok, string, [action 0: int id; 1: byte hunter, int silver]. */
    public void handle13004(ProtocolMessage m) {
        TipWindow.disableLayer();
        byte action = m.readByte();
        boolean ok = m.readBoolean();
        FloatingToast.show(m.readString());
        if (ok && action == 0) {
            menu.remove(new int[] { m.readInt() });
        } else if (ok) {
            level = m.readByte();
            huntSilver = m.readInt();
        }
        menu.refreshPending |= ok;
    }

    /** 13005 all sold: bool ok, string. */
    public void handle13005(ProtocolMessage m) {
        TipWindow.disableLayer();
        boolean ok = m.readBoolean();
        FloatingToast.show(m.readString());
        if (ok) {
            menu.remove(new int[] { 0 });
            menu.refreshPending = true;
        }
    }

    /**
     * 13006 the summon tokens: byte n, n x (int id, string name, int icon, string, string); with none,
     * the string that asks to summon for gold.
     */
    public void handle13006(ProtocolMessage m) {
        TipWindow.disableLayer();
        byte n = m.readByte();
        if (n <= 0) {
            menu.askUse(m.readString());
            return;
        }
        ArrayList<ItemPanel> panels = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ItemPanel panel = new ItemPanel((byte) 1);
            panel.setItemId(m.readInt());
            panel.setTitle(m.readString());
            panel.setIconId(m.readInt());
            panel.setOptions(new String[] { m.readString(), m.readString() });
            panels.add(panel);
        }
        if (itemDialog == null) {
            itemDialog = new ItemDialog();
        }
        itemDialog.setTitles("召唤猎魂师", "选择一张召唤符");
        itemDialog.setShown(true);
        itemDialog.setItems(panels);
    }

    /** 13007 a lieutenant came with the hunt: int general id, string. */
    public void handle13007(ProtocolMessage m) {
        menu.showShare(m.readInt(), m.readString());
    }

    /** 13008 the altar's rules: string. */
    public void handle13008(ProtocolMessage m) {
        TipWindow.disableLayer();
        MessageBox box = new MessageBox();
        box.setTitle("灵魂祭坛");
        box.showSimple(m.readString());
    }

    /** 13009 the soul bag: int souls in it, int its room. */
    public void handle13009(ProtocolMessage m) {
        bag = "魂卡背包 " + m.readInt() + "/" + m.readInt();
    }

    /** 13012 result 1: the soul bag is full; 4: the altar is full. */
    public void handleResult(byte result) {
        TipWindow.disableLayer();
        if (result == 1) {
            menu.showBagFull("魂卡背包已满，祭坛上的魂卡只能出售");
        } else if (result == 4) {
            FloatingToast.show("祭坛已满，请先拾取或出售魂卡");
        }
    }

    /** 13013 the altar's notice: string. */
    public void handle13013(ProtocolMessage m) {
        FloatingToast.show(m.readString());
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int z) {
        super.drawSelf(g, x, y, z);
        Sprite background = ResourceStore.loadSlot(3045);
        if (background != null) {
            background.drawAligned(g, x, y, 0);
        }
        AnimMath.drawTitle(g, "灵魂祭坛", x + 20, y + 22, 0);
        for (int i = 0; i < HUNTERS.length; i++) {
            GameMain.drawOutlinedText(g, HUNTERS[i], x + 40 + i * 110, y + 80, 0, 0, i == level ? 0xFFD24A : 0x8A8A8A);
        }
        GameMain.drawOutlinedText(g, "消耗" + huntSilver + "银两", x + 40, y + 115, 0, 0, -1);
        GameMain.drawOutlinedText(g, info, x + 40, y + 440, 0, 0, -1);
        GameMain.drawOutlinedText(g, bag, x + 560, y + 440, 0, 0, -1);
    }
}
