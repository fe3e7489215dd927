/*
 * Starts a MediaPlayer as soon as its asynchronous preparation finishes, after SoundPlayer's
 * prepareAsync.
 */
package com.cyvolia.host;

import android.media.MediaPlayer;

class PlayStartListener implements MediaPlayer.OnPreparedListener{
	final SoundPlayer owner;

	PlayStartListener(SoundPlayer owner){
		this.owner = owner;
	}

	@Override
	public void onPrepared(MediaPlayer player){
		player.start();
	}
}
