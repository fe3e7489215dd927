/*
 * Role name and id saved by message 1860 until the reconnect dialog shows.
 */
package com.a.net.handler;

public class PendingLogin
{
  String roleName;
  int roleId;
}
