/*
 * Plays one sound at a time with MediaPlayer: onResult replaces the current player when a new path
 * arrives, and onFinish stops and releases it. A path is tried as an asset first, then as a URI.
 */
package com.cyvolia.host;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileNotFoundException;

final class SoundPlayer extends LoadCallback {
	private String path;
    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener preparedListener = new PlayStartListener(this);
    private MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);

    /**
     * Stops only if playing, but always releases and clears path, so requesting the same path
     * again replays it.
     */
    @Override
	public void onFinish() {
    	if(this.player != null){
    		try{
    			if(this.player.isPlaying()){
    				this.player.stop();
    			}
    		}
    		catch(Exception e){
    			System.out.println("关闭声音失败！");
    		}
    		finally{
	    		this.player.release();
	    		this.player = null;
	    		this.path = null;
    		}
    	}
	}

	@Override
	public void onResult(String path, boolean isLoop) {
		BaseActivity activity = GameHost.getActivity();
		if(activity == null){
			System.err.println("没有起动引擎");
			return;
		}
		
		// A repeated request for the current path leaves the existing playback untouched.
		if (path == null || path.equals(this.path)) {
			return;
		} else {
			try {
				onFinish();
				MediaPlayer newPlayer = new MediaPlayer();
				// Assigned before setup so a failure below still leaves the player for onFinish to
				// release.
				this.player = newPlayer;
				newPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				newPlayer.setLooping(isLoop);

				AssetFileDescriptor afd = null;

				try{
					afd = activity.getAssets().openFd(path);
					newPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				}
				catch(FileNotFoundException e){
					//can be external file
					Uri uri = Uri.parse(path);
					if(uri != null){
						newPlayer.setDataSource(activity, uri);
					}
					else {
						throw new FileNotFoundException(path);
					}
				}
				catch(Exception e){
					if(afd != null){
						afd.close();
					}
					throw e;
				}

				newPlayer.setOnPreparedListener(preparedListener);
				newPlayer.setOnErrorListener(errorListener);

				if(afd != null){
					afd.close();
				}

				// Playback begins in PlayStartListener once prepared; path is recorded only after
				// setup succeeds, so a failed path can be retried.
				newPlayer.prepareAsync();
				this.path = path;
			} catch (Exception e) {
				System.err.println("播放出现异常!");
				e.printStackTrace();
			}
		}
	}
}
