/*
 * Entry point for an incoming friend notice: each call builds a new FriendAddConfirm and shows it.
 */
package com.app.social2;

public class FriendRequestLauncher
{
  public void addRecord(boolean alreadyFriend, String playerName, byte serverType)
  {
    new FriendAddConfirm(this, alreadyFriend, playerName, serverType).show();
  }
}
