/*
 * Handles battle, arena and idle-screen messages by id and buffers messages packed inside message
 * 1922. Those embedded messages are split into a pending queue and a deferred queue, each guarded
 * by its own lock; flushPending posts the pending ones to the engine as MessageTask runs, and
 * flushDeferred posts pending before deferred so their order is kept. sendStatus builds the one
 * outgoing packet here.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.game.Actor;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

import java.util.LinkedList;

public final class MessageDispatcher {
  /**
   * Filled by message 1922 and drained by flushPending; every access locks this list.
   */
  private static final LinkedList<ProtocolMessage> pendingQueue = new LinkedList();

  /**
   * Filled after the pending messages of 1922 and drained only by flushDeferred, after the pending
   * queue.
   */
  private static final LinkedList<ProtocolMessage> deferredQueue = new LinkedList();


  public static void flushPending() {

    synchronized (pendingQueue) {

      drainQueue(pendingQueue);
    }
  }
  /**
   * Posts each message in arrival order as a MessageTask to run when the engine is idle; callers
   * hold the queue's lock, which both flush methods do.
   */
  private static void drainQueue(LinkedList<ProtocolMessage> queue) {

    while (true) {

      ProtocolMessage msg = queue.poll();
      if (msg == null) {
        queue.clear();

        break;
      }
      GameEngine.postIdle(new MessageTask(msg));
    }
  }

  /**
   * Sends packet 1912 with the flag and id through this package's PacketHandler, not the imported
   * one used to build it.
   */
  public static void sendStatus(boolean flag, long myId) {

    ReplyMessage packet = PacketHandler.newPacket(1912);
    packet.write(flag);
    packet.write(myId);
    com.a.net.handler.PacketHandler.sendRequest(packet);
  }
  /**
   * Returns false only for ids not listed, leaving the message unread; every listed id returns
   * true, even when a guard skips its handler.
   */
  public static boolean handleMessage(ProtocolMessage msg) {
    boolean result = true;

    switch (msg.getId()) {
      case 1600:
        GameController.stageSelectScreen.idleScreen.handle1600(msg);
        break;
      case 1601:
        GameController.stageSelectScreen.idleScreen.handle1601(msg);
        break;
      case 1602:

        // This id checks the stage screen and its idle screen for null before use.
        if ((GameController.stageSelectScreen != null) &&

          (GameController.stageSelectScreen.idleScreen != null)) {
          GameController.stageSelectScreen.idleScreen.handle1602(msg);
        }
        break;
      case 1603:

        Actor.getMainPlayer().health = msg.readInt();

        TipWindow.disableLayer();
        break;
      case 1604:

        GameController.stageSelectScreen.idleScreen.handle1604(msg);
        break;

      case 1605:

        // The level comes before the text in the payload, though showConfirm takes them the other
        // way round.
        int level = msg.readInt();
        String addStr = msg.readString();

        GameController.stageSelectScreen.idleScreen.showConfirm(addStr, level);
        break;
      case 1606:

        GameController.arenaScene.handle1606(msg);
        break;
      case 1607:

        GameController.sceneObjectManager.deactivateItems();
        break;
      case 1608:

        GameController.battleMenu.addChildListener(msg);
        break;
      case 1609:

        GameController.battleMenu.removeChildListener(msg);
        break;
      case 1610:

        GameController.battleMenu.showMessage(msg);
        break;
      case 1612:

        GameController.killRankWindow.addChildListener(msg);
        break;
      case 1613:

        GameController.battleMenu.onListFilled(msg);
        break;
      case 1614:

        GameController.battleMenu.onSkillStarted(msg);
        break;

      case 1615:

        GameController.battleMenu.onSkillStopped(msg);
        break;

      case 1902:

        GameController.arenaManager.addChildListener(msg);
        break;

      case 1903:

        if (GameController.arenaManager != null) {
          GameController.arenaManager.setNextScript(msg);
        }

        break;

      case 1904:
        GameController.arenaScene.handle1904(msg);
        break;

      case 1907:
        GameController.arenaScene.handle1907(msg);
        break;

      case 1910:
        GameController.arenaScene.handle1910(msg);
        break;

      case 1911:
        GameController.arenaScene.handle1911(msg);
        break;

      case 1913:
        GameController.arenaScene.handle1913(msg);
        break;

      case 1914:
        GameController.arenaScene.handle1914(msg);
        break;

      case 1915:
        GameController.arenaScene.handle1915(msg);
        break;

      case 1918:

        // True means arena data follows; false carries a text to show, after which tips close and
        // loading ends.
        if (msg.readBoolean()) {
          GameController.arenaManager.readData(msg);
        }
        else {

          TipWindow.dismissAll();
          FloatingToast.show(msg.readString());

          GameEngine.finishLoading();
        }

        break;

      case 1919:

        GameController.arenaManager.setCurrentScript(msg);
        break;

      // Before the controller is ready the batch is dropped unread but still counted as handled.
      case 1922:

        // Embedded messages are queued: first those for the pending queue, then those for the deferred queue
        if (!GameController.instance.isReady())
          break;
        // Each count is a signed byte, so at most 127 messages go into a queue per batch; zero or
        // less queues none.
        byte pendingCount = msg.readByte();
        if (pendingCount > 0) {
          synchronized (pendingQueue) {
            for (int i = 0; i < pendingCount; i++) {
              // Each copy consumes one framed message from msg, so all pending ones are read
              // before the deferred count byte.
              pendingQueue.offer(copyMessage(msg));
            }
          }
        }

        byte deferredCount = msg.readByte();
        if (deferredCount > 0) {
          synchronized (deferredQueue) {
            for (int i = 0; i < deferredCount; i++) {
              deferredQueue.offer(copyMessage(msg));
            }
          }
        }
        break;
      case 1925:
        GameController.arenaManager.removeChildListener(msg);
        break;
      case 1926:
        GameController.arenaScene.getDetailView().update(msg);
        break;
      case 1927:
        GameController.arenaScene.getListView().update(msg);
        break;
      case 1928:
        GameController.arenaManager.getHandler().getController().removeChildListener(msg);
        break;

      default:
        result = false;
    }

    return result;
  }

  // Reads one embedded message: length (which counts the 3 header bytes), type byte, id short and payload
  private static ProtocolMessage copyMessage(ProtocolMessage msg)
  {

    int lengthCopy = msg.readInt();
    byte typeCopy = msg.readByte();
    short idCopy = msg.readShort();
    // For example a length of 10 gives a 7-byte payload.
    byte[] copyData = new byte[lengthCopy - 3];
    msg.readBytes(copyData);
    return new ProtocolMessage(typeCopy, idCopy, copyData);
  }

  /**
   * Flushes the pending queue first so its messages are posted before any deferred one; the two
   * locks are taken one after the other, never together.
   */
  public static void flushDeferred() {

    flushPending();

    synchronized (deferredQueue) {

      drainQueue(deferredQueue);
    }
  }
}
