/*
 * Logs messages at error level under a fixed tag.
 */
package com.cyvolia.host;

import android.util.Log;

/** 
 * 日志输出，仅在 GameHost.logEnabled 打开时输出到 logcat
 *
 */
public class Logger{ 
	
	private static String TAG = "Knight ";
 
	public static void log(String log)
	{
		if(GameHost.logEnabled)
		{
			Log.e(TAG, log);
		}
	}
}
