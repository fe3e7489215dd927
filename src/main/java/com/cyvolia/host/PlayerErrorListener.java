/*
 * MediaPlayer error listener that releases the failing player and ignores any exception from
 * release. Returning true marks the error as handled, so the player's completion listener is not
 * called.
 */
package com.cyvolia.host;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final SoundPlayer owner;

    PlayerErrorListener(SoundPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int arg1, int arg2) {
        try {
            mp.release();
        } catch (Exception e) {
        }
        return true;
    }
}
