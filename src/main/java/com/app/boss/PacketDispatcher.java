package com.app.boss;

import com.a.net.GameController;
import com.cyvolia.download.net.ProtocolMessage;

public class PacketDispatcher {
	public static boolean dispatch(final ProtocolMessage i) {
		boolean b = true;
		switch (i.getId()) {
		case 13500:
			DebugLog.log("");
			GameController.musicPlayer.readInfo(i);
			return b;
		case 13501:
			DebugLog.log("");
			GameController.sfxPlayer.readAdd(i);
			return b;
		case 13502:
			DebugLog.log("");
			GameController.sfxPlayer.readRemove(i);
			return b;

		case 13503:
			DebugLog.log("");
			GameController.sfxPlayer.readChange(i);
			return b;

		case 13504:
			DebugLog.log("");
			GameController.sfxPlayer.readStart(i);
			return b;
		case 13505:
			DebugLog.log("");
			GameController.sfxPlayer.readReset(i);
			return b;

		case 13507:
			DebugLog.log("");
			GameController.musicPlayer.readUpdate(i);
			return b;

		case 13508:
			DebugLog.log("");
			GameController.sfxPlayer.readStop(i);
			return b;
		case 13509:
			DebugLog.log("");
			GameController.sfxPlayer.readResult(i);
			return b;
		default:
			b = false;
			break;
		}
		return b;

	}

}
