/*
 * Runs one queued message on the engine's idle loop: its id is logged to standard error, then
 * PacketUtil.checkPacket processes it, and any exception is printed instead of thrown.
 */
package com.a.net.handler;

import com.account.dispatch.PacketUtil;
import com.cyvolia.download.net.ProtocolMessage;

final class MessageTask
  implements Runnable
{
  final ProtocolMessage message;

  MessageTask(ProtocolMessage obj)
  {
    this.message = obj;
  }

  @Override
  public void run()
  {
    try
    {
      System.err.println("@@@@@ fight handler GameMsgHandler message " + (int) this.message.getId());

      PacketUtil.checkPacket(this.message);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
