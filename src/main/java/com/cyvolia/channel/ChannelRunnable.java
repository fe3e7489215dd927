package com.cyvolia.channel;

import app.login.BaseLoginActivity;
import com.app.GameConfig;
import com.cyvolia.common.ChannelId;

public final class ChannelRunnable extends BaseLoginActivity {

	/**
	 * Fills the shared static GameConfig fields for this channel build.
	 */
	@Override
	protected void onInit() {
		GameConfig.url = "http://bbs.forum.example/forum.php?mod=forumdisplay&fid=153";
		// The channel's platform server, unless the "game.server.host"/"game.server.port" setting
		// points elsewhere (a run points them at this machine).
		GameConfig.platformHost = System.getProperty("game.server.host", "203.0.113.10");
		GameConfig.platformPort = Integer.getInteger("game.server.port", 9526);
		GameConfig.channelId = ChannelId.CHANNEL_ID_5Gwan;
		// The 5Gwan SDK takes the amount the game picks ("selectMoney"), so the game shows its own.
		GameConfig.fullscreen = true;
		GameConfig.tag = "k";
	}
}
