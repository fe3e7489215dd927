/*
 * Routes an incoming protocol message by its numeric id to a matching reader on one of two static
 * objects of GameController, returning true when the id is handled and false otherwise.
 */
package com.app.boss;

import com.a.net.GameController;
import com.cyvolia.download.net.ProtocolMessage;

public class PacketDispatcher {
	public static boolean dispatch(final ProtocolMessage i) {
		boolean b = true;
		// Ids 13500 and 13507 go to the battle event panel; 13501 to 13505, 13508 and 13509 go to
		// the boss battle screen; 13506 has no case and falls to default.
		switch (i.getId()) {
		case 13500:
			// Logs an empty string, which prints nothing while logging is disabled.
			DebugLog.log("");
			GameController.battleEventPanel.readInfo(i);
			return b;
		case 13501:
			DebugLog.log("");
			GameController.bossBattleScreen.readAdd(i);
			return b;
		case 13502:
			DebugLog.log("");
			GameController.bossBattleScreen.readRemove(i);
			return b;

		case 13503:
			DebugLog.log("");
			GameController.bossBattleScreen.readChange(i);
			return b;

		case 13504:
			DebugLog.log("");
			GameController.bossBattleScreen.readStart(i);
			return b;
		case 13505:
			DebugLog.log("");
			GameController.bossBattleScreen.readReset(i);
			return b;

		case 13507:
			DebugLog.log("");
			GameController.battleEventPanel.readUpdate(i);
			return b;

		case 13508:
			DebugLog.log("");
			GameController.bossBattleScreen.readStop(i);
			return b;
		case 13509:
			DebugLog.log("");
			GameController.bossBattleScreen.readResult(i);
			return b;
		// Unknown ids return false without reading the message.
		default:
			b = false;
			break;
		}
		return b;

	}

}
