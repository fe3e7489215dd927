/*
 * Base Android activity that bridges the platform lifecycle, the back key and touch input into a
 * game that subclasses supply through the abstract hooks. onCreate keeps the screen on and then
 * calls initGraphics before initGame; any exception there ends the process. Pause and resume
 * forward to pauseGame and resumeGame after the platform call. Touches are mapped from screen
 * pixels into game coordinates using the KnightSurfaceView offset and scale, then passed to the
 * GameHost callbacks.
 */
package com.cyvolia.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.File;

public abstract class BaseActivity extends Activity {
	PowerManager.WakeLock wakeLock = null;
	boolean isPaused = false;

	public abstract void tick(long delta);

	/**
	 * Asks the system package installer to open the APK at the given path; NEW_TASK is set so the
	 * installer runs in its own task.
	 */
	public void installApk(String apkpath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(new File(apkpath)), "application/vnd.android.package-archive");
		super.startActivity(i);
	}

	public abstract void initGraphics();

	public abstract void initGame();

	public abstract void setScreen(int orientation);

	public abstract void pauseGame();

	public abstract void resumeGame();

	public abstract void handleBackKey();

	public abstract void exitGame();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from device lookup, initGraphics or initGame lands in the catch below,
		// which aborts start-up.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission this call throws. The status text is then left
			// as it was and start-up goes on.
			try {
				GameHost.statusText = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			// Keeps the display awake for as long as this window is visible.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			initGraphics();

			initGame();

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("初始化失败");
			// finish only schedules the activity to close, so System.exit follows to end the
			// process at once.
			finish();
			System.exit(0);
		}
		Logger.log("xxxxxxxxxxxxxxxxxxxxxxxxxxxx onCreate");
	}

	@Override
	public void onDestroy() {

		Logger.log("xxxxxxxxxxxxxxxxxxxxxxxxxxxx onDestroy");
		super.onDestroy();
		// Ends the whole process after the platform teardown, so static state held in GameHost
		// does not carry over to the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key-down so the platform never handles it; the action happens once,
		// on key-up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An active scene takes priority: back stops the scene, and only with no scene does
			// the subclass's handleBackKey run.
			if (GameHost.getGameView().isSceneActive()) {
				KnightSurfaceView.stopScene();
			} else {
				handleBackKey();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		Logger.log("xxxxxxxxxxxxxxxxxxxxxxxxxxxx onPause");
		super.onPause();
		pauseGame();
	}

	@Override
	public void onResume() {
		Logger.log("xxxxxxxxxxxxxxxxxxxxxxxxxxxx onResume");
		super.onResume();
		resumeGame();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x, y;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = (int) event.getX();
			y = (int) event.getY();
			// Undoes the view's letterbox offset and scale; with offsetX 40 and scale 2.0, a touch
			// at x 240 maps to (240 - 40) / 2 = 100.
			x = (int) ((x - KnightSurfaceView.offsetX) / KnightSurfaceView.scale);
			y = (int) ((y - KnightSurfaceView.offsetY) / KnightSurfaceView.scale);
			GameHost.getCallbacks().onResize(x, y);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			x = (int) event.getX();
			y = (int) event.getY();
			x = (int) ((x - KnightSurfaceView.offsetX) / KnightSurfaceView.scale);
			y = (int) ((y - KnightSurfaceView.offsetY) / KnightSurfaceView.scale);
			GameHost.getCallbacks().onMove(x, y);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			x = (int) event.getX();
			y = (int) event.getY();
			// 触屏消失
			x = (int) ((x - KnightSurfaceView.offsetX) / KnightSurfaceView.scale);
			y = (int) ((y - KnightSurfaceView.offsetY) / KnightSurfaceView.scale);
			GameHost.getCallbacks().onScroll(x, y);
		} else {
			Logger.log(event.toString());
		}

		// Every touch is reported as consumed, including actions that are only logged.
		return true;
	}
}
