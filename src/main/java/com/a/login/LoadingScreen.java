/*
 * Renders a loading view and receives progress through the DownloadListener callbacks. Each
 * callback stores a text line and done and total byte counts in shared fields, and draw reads them
 * every frame to clip the bar sprite and print the line under it. loadImages must run first: until
 * both the background and the bar sprite are loaded, draw shows only centred fallback text.
 * setMessage swaps the text and zeroes the total, which hides the bar.
 */
package com.a.login;

import android.graphics.Bitmap;

import com.cyvolia.color.Colors;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.file.DownloadFile;
import com.cyvolia.download.file.DownloadListener;
import com.cyvolia.util.collect.MathUtils;

/**
 * 游戏进度条
 */
public class LoadingScreen implements DownloadListener {
	protected String message;
	/**
	 * totalBytes starts at 100 so the bar draws empty, 0 of 100, before any progress arrives; a
	 * total of 0 suppresses the bar.
	 */
	protected int doneBytes, totalBytes = 100;

	protected String[] dotFrames = { ".", "..", "...", "....", "....." };
	/**
	 * Counts draw calls; every fifth call advances dotIndex through dotFrames and wraps it to 0.
	 */
	protected int dotTick = 0;
	protected int dotIndex = 0;
	
	Bitmap background = null;
	Sprite progressBar = null;

	public static float roundTo2(float a) {
		// Truncates toward zero rather than rounding: 4.7683 becomes 476 hundredths, then 4.76.
		return ((int) (a * 100)) / 100f;
	}

	long lastUpdateTime = 0;
	int speedKb = 0;
	int lastDoneBytes = 0;
	String speedUnit = "";

	private void showProgress(String header, int doneSize, int totalSize) {
		float MB = 1024 * 1024;
		String unit;
		float tf;
		float df;
		// The unit follows the total: 10486 bytes or more truncates to at least 0.01 MB and is
		// shown in MB, so 5,000,000 gives 4.76m; 8000 bytes truncates to 0 and falls back to KB,
		// 7.81k.
		tf = roundTo2(totalSize / MB);
		if (tf > 0) {
			unit = "m";
			df = roundTo2(doneSize / MB);
		} else {
			unit = "k";
			tf = roundTo2(totalSize / 1024f);
			df = roundTo2(doneSize / 1024F);
		}

		// 计算下载速度
		long curTime = System.currentTimeMillis();
		if (lastUpdateTime == 0 || curTime - lastUpdateTime >= 1000) {
			// The speed is the gain since the previous sample, and the int cast drops fractions:
			// 512000 bytes gives 0 MB, so it switches to KB and shows 500 k.
			speedKb = (int) roundTo2((doneSize - lastDoneBytes) / MB);
			if (speedKb > 0) {
				speedUnit = "m";
			} else {
				speedKb = (int) roundTo2((doneSize - lastDoneBytes) / 1024f);
				speedUnit = "k";
			}
			lastDoneBytes = doneSize;

			lastUpdateTime = curTime;
		}

		message = header + df + unit + "/" + tf + unit
				+ (speedKb == 0 ? "" : (" \u901f\u5ea6" + speedKb + " " + speedUnit + "/\u79d2"));
		doneBytes = doneSize;
		totalBytes = totalSize;
	}
	
	public void loadImages() {
		// 随机加载一张图片
		int randomNo = MathUtils.randomInt(3);
		if (randomNo == 0) {
			background = GameHost.loadBitmap("loading0.jpg");
		} else if (randomNo == 1) {
			background = GameHost.loadBitmap("loading1.jpg");
		} else if (randomNo == 2) {
			background = GameHost.loadBitmap("loading2.jpg");
		} else {
			background = GameHost.loadBitmap("loading3.jpg");
		}
		// 进度条
		progressBar = ResourceStore.loadSlot(3378, true);
	}

	@Override
	public void onProgress(int doneSize, int totalSize) {
		showProgress("\u6b63\u5728\u89e3\u538b\u8d44\u6e90\uff1a", doneSize, totalSize);
	}

	@Override
	public void onUpdateProgress(DownloadFile file, int doneSize, int totalSize) {
		if (file.isApk()) {
			showProgress("\u6b63\u5728\u66f4\u65b0\u6e38\u620f\u5b89\u88c5\u5305\uff1a", doneSize, totalSize);
		} else {
			showProgress("\u6b63\u5728\u66f4\u65b0\u8d44\u6e90\uff1a", doneSize, totalSize);
		}
	}

	@Override
	public void onError(int doneSize, int totalSize) {
		showProgress("\u6b63\u5728\u62f7\u8d1d\u8d44\u6e90\uff1a", doneSize, totalSize);
	}

	public void draw(Graphics g) {
		g.setDrawColor(0);
		g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());

		if (background != null && progressBar != null) {
			int x = GameEngine.getViewportX() - background.getWidth() / 2;
			int y = GameEngine.getViewportY() - background.getHeight() / 2;
			g.drawBitmapAt(background, x, y);
			
			// 进度条
			if(totalBytes != 0) {
				// Computed in float so the product cannot overflow int and small ratios survive: a
				// 400-wide sprite at 250 of 1000 bytes gives 100.
				int w = (int) ((float) progressBar.getSourceWidth() * doneBytes / totalBytes);
				g.clipRect(x + 180, y + 375, w , progressBar.getSourceHeight());
				progressBar.drawAligned(g, x + 180, y + 375, 0);
				g.restoreClip();
			}
			
			// 进度信息
			if(message != null){
				g.setDrawColor(Colors.WHITE);
				g.drawText(message, GameEngine.getViewportX(), y + 410, 3);
			}
			g.setDrawColor(Colors.WHITE);
			String dots = dotFrames[dotIndex];
			g.drawText(dots, GameEngine.getViewportX(), y + 450, 3);
			dotTick++;
			if (dotTick % 5 == 0) {
				dotIndex++;
				dotTick = 0;
				if (dotIndex >= dotFrames.length) {
					dotIndex = 0;
				}
			}
		} else {
			g.setDrawColor(Colors.WHITE);
			g.drawText("\u6b63\u5728\u52a0\u8f7d\u4e2d", GameEngine.getViewportX(), GameEngine.getViewportY(), 3);
		}
	}

	@Override
	public void onComplete(int doneSize, int totalSize) {
		message = "\u6b63\u5728\u8bfb\u53d6\u8d44\u6e90\uff1a" + doneSize + "/" + totalSize;
		doneBytes = doneSize;
		totalBytes = totalSize;
	}
	
	public void setMessage(String text) {
		message = text;
		// The bar disappears while the message stays visible.
		totalBytes = 0;
	}
}
