/*
 * One server in the server list, read from a DataReader in a fixed field order and drawn as a 199
 * by 57 button with a centred name label. A press goes through ServerEntryListener to onClick,
 * which shows the status text, asks before switching servers, connects, or continues the current
 * session. The same listener receives the switch dialog's result and calls connect. refresh turns
 * the entry into a standalone banner (mode 1), and prepare makes it a bottom-of-screen button with
 * a tip (mode 2).
 */
package com.a.login;

import com.app.GameConfig;
import com.app.GameMain;
import com.a.game.Actor;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.a.ui.ItemFactory;
import com.cyvolia.channel.ChannelManager;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;
import com.cyvolia.io.DataReader;

public class ServerEntry extends PartButton {
  public int serverId;
  public String serverName = "服务器";
  public String serverIp = "";
  public int port = 0;
  public int flag = 0;
  public ItemFactory nameLabel = new ItemFactory();
  /**
   * Set in readData from Game.profile.getSlot for this server id.
   */
  public int serverState = 0;
  public String description = "";
  public String host = null;

  /**
   * 0 means open; any other value blocks connecting and shows url instead.
   */
  public byte status = 0;
  /**
   * Server name, a line break and the status text read after status.
   */
  String url = null;

  private ServerEntryListener listener = null;
  /**
   * prepare reads 2 as last login and 1 as recommended; other values leave tipText as it was.
   */
  public byte kind = 0;
  /**
   * Starts at 0; refresh sets 1 and prepare sets 2, and drawSelf treats every value except 1 the
   * same way.
   */
  byte mode = 0;
  private String tipText = null;

  /**
   * Only entries built with true react to presses; their listener is also the callback for the
   * switch dialog.
   */
  public ServerEntry(boolean createListener) {
    setSize(199, 57);

    if (createListener) {
      listener = new ServerEntryListener(this, this);
      addInputListener(listener);
    }
  }

  /**
   * Copies the server fields onto target; kind, mode, nameLabel and tipText are not copied.
   */
  public void bindTo(ServerEntry target) {
    target.description = description;
    target.serverState = serverState;
    target.flag = flag;
    target.port = port;
    target.serverIp = serverIp;
    target.serverId = serverId;
    target.serverName = serverName;
    target.url = url;
    target.host = host;
    target.status = status;
  }

  /**
   * The reads must follow the sender's order: id, name, ip, port, description, flag, host, status
   * byte, status text.
   */
  public void readData(DataReader r) {
    serverId = r.readInt();
    serverName = r.readString();
    serverIp = r.readString();
    port = r.readInt();
    description = r.readString();
    flag = r.readInt();
    host = r.readString();

    status = r.readByte();
    String statusInfo = r.readString();
    url = serverName + HtmlBuilder.lineBreak() + statusInfo;
    serverState = Game.profile.getSlot(serverId);

    nameLabel.setMarkupText(serverName + host);
    // Centres the label, e.g. a 120-wide label in the 199-wide entry sits at x 39.
    nameLabel.setPosition((width - nameLabel.getWidth()) / 2, (height - nameLabel.getHeight()) / 2);

    setSelected(false);
  }

  @Override
  public void drawSelf(Graphics g, int x, int y, int w) {
    Sprite bg;
    if (mode == 1) {
      bg = ResourceStore.loadSlot(5215);
      bg.drawAligned(g, x, y, w);
      nameLabel.render(g, nameLabel.getX() + x, nameLabel.getY() + y, w);
    } else {
      if (tipText != null) {
        // The tip is drawn left of the button, starting five font heights before x and vertically
        // centred.
        GameMain.drawOutlinedText(g, tipText, x - 5 * g.getFont().getHeight(), y + (height - g.getFont().getHeight()) / 2,
            0, 0, Colors.WHITE);
      }
      if (isHighlighted()) {
        bg = ResourceStore.loadSlot(4751);
        // Frame 1 of sprite 4751 is the highlighted look and frame 0 the normal one.
        bg.drawFrame(g, x, y, 1, 0);
      } else {
        bg = ResourceStore.loadSlot(4751);
        bg.drawFrame(g, x, y, 0, 0);
      }

      nameLabel.render(g, nameLabel.getX() + x, nameLabel.getY() + y, w);
    }
  }

  public boolean isOpen() {
    return status == 0;
  }

  /**
   * Makes this entry Game.selectedServer and opens the connection with the profile's account and
   * password.
   */
  void connect() {
    if (isOpen()) {
      Game.loadingScreen.setShown(true);

      Game.selectedServer = this;
      ChannelManager.login("selectserver", serverId);
      ServerConnection.instance.connect(serverName, serverIp, port, Game.profile.account, Game.profile.password);
    } else {
      Game.messageBox.showSimple(url);
    }
  }

  void onClick() {
    if (!isOpen()) {
      Game.messageBox.showSimple(url);
    } else {
      // When already connected, a different server asks for confirmation. The same server with no
      // characters leaves the world. The same server with characters returns to character select
      // unless GameConfig.verbose is set.
      if (ServerConnection.instance.isGameConnected()) {
        if (Game.selectedServer.serverId != serverId) {
          String msg = HtmlBuilder.namedColorFont("你确定要从 ", "ffffff") + Game.selectedServer.serverName
              + HtmlBuilder.namedColorFont(" 切换到 ", "ffffff") + serverName
              + HtmlBuilder.namedColorFont(" 服务器吗？", "ffffff");
          Game.messageBox.showWithCancel(msg, listener);
        } else if (Actor.all.isEmpty()) {
          PacketHandler.sendLeaveWorld();
        } else {

          if (!GameConfig.verbose) {
            Game.loginScreen.showCharSelect();
            Game.loadingScreen.setShown(false);
          }
        }
      } else {

        connect();
      }
    }
  }

  public void refresh() {
    mode = 1;
    // Sized to sprite 5215 and centred 70 pixels below the viewport centre.
    Sprite bbg = ResourceStore.loadSlot(5215, true);
    setSize(bbg.getSourceWidth(), bbg.getSourceHeight());
    setPosition(GameEngine.getViewportX() - width / 2, GameEngine.getViewportY() - height / 2 + 70);

    nameLabel.setMarkupText(serverName + host);
    nameLabel.setPosition((width - nameLabel.getWidth()) / 2, (height - nameLabel.getHeight()) / 2);
  }

  public void prepare() {
    mode = 2;
    if (kind == 2) {
      tipText = "上次登录：";
      nameLabel.setMarkupText(serverName + host);
    } else if (kind == 1) {
      tipText = "推荐服：";
      nameLabel.setMarkupText(serverName + host);
    }
    setSize(199, 57);
    // Centred horizontally, 20 pixels above the screen bottom.
    setPosition(GameEngine.getViewportX() - width / 2, GameEngine.getScreenHeight() - height - 20);
    nameLabel.setPosition((width - nameLabel.getWidth()) / 2, (height - nameLabel.getHeight()) / 2);
  }
}
