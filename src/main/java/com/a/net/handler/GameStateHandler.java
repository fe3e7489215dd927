/*
 * Routes game-state server messages by id to the scene, arena, dungeon and menu objects held by
 * GameController, and builds the outgoing request 1801. Payloads are parsed field by field in a
 * fixed order, so each read must match the server's layout or every later field shifts. The static
 * pendingLogin is filled by message 1860 and consumed by retryPendingLogin, which opens a
 * ReconnectDialog. Several branches read embedded sections framed by a length int, a type byte and
 * an id short.
 */
package com.a.net.handler;

import com.app.ActionDispatcher;
import com.app.LoadingScreen;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.app.actor.BubbleComponent;
import com.app.actor.HeroWalker;
import com.app.actor.PlayerActor;
import com.a.navigation.BuffList;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.game.Actor;
import com.game.session.Game;
import com.game.session.MessageBox;
import com.app.settings.SettingsScreen;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.input.touch.SpriteKey;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

public final class GameStateHandler
{
  /**
   * Shared between message 1860 and retryPendingLogin; null means no login is waiting, and only
   * the first one is kept until it is consumed.
   */
  public static PendingLogin pendingLogin = null;

  /**
   * Builds packet 1801 from the type byte, then the hero's current x and y for type 2 only, then a
   * -1 terminator; any other type sends just the type and the terminator.
   */
  public static void sendRoleList(byte type)
  {
    ReplyMessage pkt = PacketHandler.newPacket(1801);
    pkt.write(type);
    switch (type) {
    case 2:
      pkt.writeValue(GameController.heroWalker.getX());
      pkt.writeValue(GameController.heroWalker.getY());
      break;
    default:
      break;
    }

    pkt.write(-1);
    ServerConnection.instance.sendGamePacket(pkt);
  }

  /**
   * Shows a ReconnectDialog for the stored role and returns true, or returns false when nothing is
   * pending.
   */
  public static boolean retryPendingLogin()
  {
    boolean shown = false;
    if (pendingLogin == null) {
      return false;
    }

    String roleName = pendingLogin.roleName;
    int roleId = pendingLogin.roleId;
    // Cleared before the dialog is built, so a second call returns false instead of opening
    // another dialog.
    pendingLogin = null;

    ReconnectDialog dialog = new ReconnectDialog(roleId);
    dialog.showSimple(roleName);
    shown = true;

    return shown;
  }

  /**
   * Returns true for each id handled below and false for any other id, which leaves the message
   * unread.
   */
  public static boolean dispatchMessage(ProtocolMessage msg)
  {
    boolean handled = false;
    switch (msg.getId())
    {
      case 1800:
        GameController.instance.loadGameData(msg);
        handled = true;
        break;
      case 1801:
        updateSceneObjects(msg);
        handled = true;
        break;
      case 1802:
        enterGame(msg);
        // After the role fields, a boolean says whether a reward block follows for the reward
        // panel.
        if (msg.readBoolean()) {
          GameController.rewardPanel.populate(msg);
        }

        handled = true;
        break;
      case 1805:
        GameController.autoPathWalker.receiveRoute(msg);
        handled = true;
        break;
      case 1807:
        Game.serverSession.onServerResponse(msg);
        handled = true;
        break;
      case 1810:
        MessageBox dialog = new MessageBox();
        dialog.setIndex(6);
        String message = msg.readString();
        // This byte is read only to move past it; its value is not used.
        msg.readByte();
        dialog.showWithCallback(message, "返回重新登录", new LoginCallback());
        handled = true;
        break;
      case 1820:
        GameController.mapScene.handle1820(msg);
        handled = true;
        break;
      case 1821:
        GameController.rewardPanel.populate(msg);
        handled = true;
        break;
      case 1825:
        LoadingScreen.INSTANCE.readTips(msg);
        handled = true;
        break;
      case 1841:
        GameController.dungeonPanel.handle1841(msg);
        handled = true;
        break;
      case 1844:
        GameController.dungeonPanel.handle1844(msg);
        handled = true;
        break;
      case 1845:
        GameController.dungeonPanel.handle1845(msg);
        handled = true;
        break;
      case 1846:
        GameController.stateSync.handle1846(msg);
        handled = true;
        break;
      case 1847:
        GameController.stateSync.handle1847(msg);
        handled = true;
        break;
      case 1860:
        // If a login is already pending, the new role name and id are not read and the first one
        // stays.
        if (pendingLogin == null) {
          pendingLogin = new PendingLogin();
          pendingLogin.roleName = msg.readString();
          pendingLogin.roleId = msg.readInt();
        }

        // While the arena manager is enabled, the login stays stored for a later retryPendingLogin
        // call.
        if (!GameController.arenaManager.isEnabled()) {
          retryPendingLogin();
        }
        handled = true;
        break;
      case 1861:
      {
        // The text is read first in every branch but shown only when the arena manager is already
        // enabled.
        String text = msg.readString();
        if (!GameController.arenaManager.isEnabled()) {
          LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8fdb\u5165\u6218\u6597\uff0c\u8bf7\u7a0d\u540e...");
          // Each embedded part starts with a header: length int, type byte, id short
          msg.readInt();
          msg.readByte();
          msg.readShort();
          // True means arena data follows, then three framed sections handed to
          // removeChildListener, setCurrentScript and addChildListener in that order.
          if (msg.readBoolean()) {
            GameController.arenaManager.readData(msg);
            msg.readInt();
            msg.readByte();
            msg.readShort();
            GameController.arenaManager.removeChildListener(msg);
            int length = msg.readInt();
            msg.readByte();
            msg.readShort();
            // The length counts the 3 header bytes already read, so a length of 20 leaves a
            // 17-byte script payload.
            byte[] data = new byte[length - 3];
            msg.readBytes(data);
            ProtocolMessage embedded = new ProtocolMessage(0, 0, data);
            GameController.arenaManager.setCurrentScript(embedded);
            msg.readInt();
            msg.readByte();
            msg.readShort();
            GameController.arenaManager.addChildListener(msg);
          } else {
            TipWindow.dismissAll();
            FloatingToast.show(msg.readString());
            GameEngine.finishLoading();
          }
        } else {
          FloatingToast.show(text);
          TipWindow.dismissAll();
        }
        handled = true;
        break;
      }
      case 1862:
        BuffList.readBuffUpdates(msg);
        handled = true;
        break;
      case 1863:
        GameController.battleMenu.readData(msg);
        handled = true;
        break;
      case 1864:
        GameController.battleMenu.onInfoSet(msg);
        handled = true;
        break;
      case 1865:
        ActionDispatcher.runAction(msg.readShort());
        handled = true;
        break;
      case 1866:
        int serverId = msg.readInt();
        // -1 means no sprite is addressed and nothing after the id is read.
        if (serverId != -1) {
          SceneObject npc = GameController.sceneManager.getSprite((byte) 3, (long) serverId);
          // When no type-3 sprite has this id, the state and bubble data after the id are left
          // unread.
          if (npc != null) {
            GameController.arenaManager.handler.busy = true;
            npc.setVisible(true);
            int state = msg.readInt();
            // The sprite is cast to AnimatedSprite and its overlay to BubbleComponent, so a type-3
            // sprite found here must be of those types.
            AnimatedSprite sp = (AnimatedSprite)npc;
            sp.animation.setSubIndex(state);

            sp.animation.setGroup(3);

            ((BubbleComponent)sp.getOverlay()).readData(msg);
          }

        }

        handled = true;
        break;
      case 1867:
        String msgText = msg.readString();
        // Read and discarded so the dialog gets only the text.
        msg.readInt();

        MessageBox msgBox = new MessageBox();
        // ReturnCityCallback leaves the battle only when button 0 is pressed.
        msgBox.showWithCallback(msgText, "回城", new ReturnCityCallback());

        handled = true;
        break;

      case 1868:
        String itemText = msg.readString();
        // The same text is passed as both of the first two arguments.
        GameController.fairyDialog.show(itemText, itemText, msg.readBoolean());


        TipWindow.disableLayer();
        handled = true;
        break;
      case 1869:
        String tipText = msg.readString();
        // A null or empty tip shows no toast, but the state change and the end of loading still
        // happen.
        if ((tipText != null) && (tipText.length() > 0))
          FloatingToast.show(tipText);
        GameController.instance.setState(2);
        GameEngine.finishLoading();
        handled = true;
        break;
      case 1870:
        GameController.stageSelectScreen.readMenu(msg);
        handled = true;
        break;
      case 1874:
        GameController.stageSelectScreen.readPopup(msg);
        handled = true;
        break;
      case 1875:
        GameController.stageSelectScreen.readData(msg);
        handled = true;
        break;
      case 1876:
        GameController.stageSelectScreen.showPopup(msg);
        handled = true;
        break;
      case 1877:
        GameController.legionScreen.getLegionInfoPanel().showNotice(msg.readString());
        handled = true;
        break;
      case 1899:
        String noticeText = msg.readString();
        if ((noticeText != null) && (noticeText.length() > 0))
          FloatingToast.show(noticeText);
        TipWindow.disableLayer();
        handled = true;
        break;
      default:
        break;
    }

    return handled;
  }

  /**
   * Copies the main player's stats, title and step speed from the message in a fixed field order,
   * then the special level list and the idle-screen flag.
   */
  public static void enterGame(ProtocolMessage msg)
  {
    Actor actor = Actor.getMainPlayer();
    actor.pet = msg.readInt();
    actor.agility = msg.readInt();
    actor.health = msg.readInt();
    actor.mana = msg.readInt();
    actor.spirit = msg.readInt();
    actor.strength = msg.readInt();
    actor.intellect = msg.readInt();
    actor.gender = msg.readByte();
    actor.titleId = msg.readInt();
    actor.y = msg.readShort();
    HeroWalker.stepSpeed = msg.readShort();

    byte specialCount = msg.readByte();
    // A count of 0 keeps the previous specialLevels array instead of replacing it with an empty
    // one.
    if (specialCount != 0)
    {
      GameController.specialLevels = new int[specialCount];
      for (int i = 0; i < specialCount; i++) {
        GameController.specialLevels[i] = msg.readShort();
      }
    }

    boolean isReconnect = msg.readBoolean();
    // A true flag marks the idle screen shown; a false flag hides it only when it is enabled.
    if (isReconnect)
    {
      GameController.stageSelectScreen.setIdleShown(isReconnect);
    }
    else if (GameController.stageSelectScreen.idleScreen.isEnabled())
    {
      GameController.stageSelectScreen.idleScreen.setShown(isReconnect);
    }

    LoadingScreen.INSTANCE.setMessage("角色进入游戏成功...");
  }

  /**
   * Reads entries of a type byte plus its fields until a type of -1, handling at most 50 entries;
   * after the 50th the loop stops even if entries remain.
   */
  public static void updateSceneObjects(ProtocolMessage msg)
  {
    byte type = msg.readByte();
    int loopCount = 0;
    while (true) {
      if (type != -1) {
        switch (type)
        {
        case 0:
        {
          int serverId = msg.readInt();

          // An entry for another server ends the update
          if (serverId == GameController.getServerId())
          {
            byte objectType = msg.readByte();
            long objectId = msg.readLong();
            PlayerActor player = new PlayerActor(objectType, objectId);

            player.title = msg.readString();
            player.level = msg.readShort();
            player.setAnimation(msg.readShort(), 0, 0);
            player.animationId = msg.readShort();

            player.titleSprite = msg.readInt();
            player.badge = msg.readByte();
            player.iconSprite = msg.readInt();
            player.setTarget(msg.readShort(), msg.readShort(), true);

            GameController.sceneManager.getSpriteLayer().add(player);

            // Objects whose key type is 1 also sync the music setting checkbox.
            if (player.getKey().getType() == 1)
            {
              SettingsScreen.syncMusicCheckbox(player);
            }

            break;
          }
          return;
        }
        case 1:
        {
          byte objectType = msg.readByte();
          long objectId = msg.readLong();
          GameController.sceneManager.getSpriteLayer().removeByKey(new SpriteKey(objectType, objectId));
          break;
        }
        case 3:
        {
          byte objectType = msg.readByte();
          long objectId = msg.readLong();
          short x = msg.readShort();
          // The y is shifted down 50 and clamped: with a map height of 1000, a sent y of 980 gives
          // 1030, which becomes 980.
          int y = msg.readShort() + 50;
          if (y > GameController.sceneManager.getMapHeight()) {
            y = GameController.sceneManager.getMapHeight() - 20;
          }
          SceneObject obj = GameController.sceneManager.getSpriteLayer().findByKey(objectType, objectId);
          // These fields are read before the null check so the stream stays aligned when the
          // object is not in the layer.
          int titleSprite = msg.readInt();
          byte badge = msg.readByte();
          int iconSprite = msg.readInt();

          if (obj != null)
          {
            PlayerActor player = (PlayerActor)obj;

            player.titleSprite = titleSprite;
            player.badge = badge;
            player.iconSprite = iconSprite;
            player.setTarget(x, y, false);
          }
          break;
        }
        case 4:
        {
          long objectId = msg.readLong();
          // Type-4 entries carry no object type; the key type is fixed at 1.
          SceneObject obj = GameController.sceneManager.getSpriteLayer().findByKey((byte) 1, objectId);
          int iconSprite = msg.readInt();
          if (obj != null)
          {
            ((PlayerActor)obj).iconSprite = iconSprite;
          }
          break;
        }
        // Unknown types read no fields, so the next byte is taken as the next type.
        default:
          break;
        }

        type = msg.readByte();
        loopCount++;
      } else {
        break;
      }
      if (loopCount >= 50)
      {
        break;
      }
    }
  }
}
