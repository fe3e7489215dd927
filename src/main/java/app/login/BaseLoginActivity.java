package app.login;

import com.app.ChannelSdk;
import com.app.GameConfig;
import com.app.GameMain;
import com.cyberio.FgwanChannel;
import com.cyvolia.channel.ChannelManager;

/**
 * Launcher activity of a channel build: the subclass fills GameConfig in onInit(), then the
 * channel's SDK is installed in ChannelManager, with com.app.ChannelSdk receiving its events,
 * before the game starts.
 */
public abstract class BaseLoginActivity extends GameMain {

	/** Sets the GameConfig fields of this channel build. */
	protected abstract void onInit();

	@Override
	public void initGame() {
		onInit();
		ChannelManager.init(createChannelSdk(), ChannelSdk.INSTANCE, this);
		super.initGame();
	}

	private static com.cyvolia.channel.ChannelSdk createChannelSdk() {
		switch (GameConfig.channelId) {
		case CHANNEL_ID_5Gwan:
			return new FgwanChannel();
		default:
			return null;
		}
	}
}
