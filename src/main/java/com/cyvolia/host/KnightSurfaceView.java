/*
 * Runs the game's render loop on its own thread, drawing each frame either straight onto the
 * surface or, in fullscreen mode, into an off-screen RGB_565 bitmap that is then scaled, centred
 * and framed with black bars. The surface callbacks drive the loop: surfaceCreated starts the
 * thread, surfaceChanged recomputes scale, offsets and buffer, and surfaceDestroyed clears the
 * running flag. Other threads hand work in through postTask. Each frame runs one queued task
 * before the game's frame and draw callbacks.
 */
package com.cyvolia.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedList;

public class KnightSurfaceView extends SurfaceView
		implements SurfaceHolder.Callback, Runnable {
	private CanvasPainter renderer = null;
	private SurfaceHolder holder = null;
	private volatile Thread drawThread = null;
	private volatile boolean running = false;
	private float currentFPS;
	private int frameCount;
	/**
	 * fpsSum and frameCount produce averageFPS; both restart every maxFPS*5 frames, with the sum
	 * reseeded from the last average.
	 */
	private float averageFPS;
	private float fpsSum;

	private int maxFPS;

	private final static DrawFilter drawFilter = new PaintFlagsDrawFilter(0x86, 0x40);

	boolean sceneActive = false;

	TextHolder scene = null;
	/**
	 * Drained one entry per frame by runTask; postTask fills it from other threads, so both sides
	 * lock it.
	 */
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private Bitmap buffer = null;
	private final Object bufferLock = new Object();
	Graphics graphics = null;
	Canvas bufferCanvas = null;
	/**
	 * Surface pixels per logical pixel in fullscreen mode; with offsetX and offsetY it centres the
	 * scaled buffer. These fields are static, so every instance shares them.
	 */
	protected static float scale = 1.0f;

	protected static int scaledWidth = 0, scaledHeight = 0;
	protected static int surfaceWidth = 0, surfaceHeight = 0;
	protected static int offsetX = 0, offsetY = 0;

	/**
	 * Set by the most recent init(); runScene and stopScene post to it, so a view must have been
	 * constructed first.
	 */
	private static Handler handler;
	protected boolean needsResize = false;

	int frameNumber = 0;

	public static void runScene(TextHolder scene){
		Message msg = new Message();
		msg.what = 2;
		msg.obj = scene;
		handler.sendMessage(msg);
	}

	public static void stopScene(){
		Message msg = new Message();
		msg.what = 3;
		handler.sendMessage(msg);
	}

	/**
	 * Takes at most one task under the lock but runs it outside, so posting threads never wait on
	 * a task; an exception is shown to the user and the loop carries on.
	 */
	void runTask(){
		Runnable task;
		synchronized(tasks) {
			task = tasks.poll();
		}
		if(task != null){
			try {
				task.run();
			} catch (Exception e) {
				GameHost.showMessage("异常", e.getMessage());
			}
		}
	}

	/**
	 * Chooses one of three layouts. Taller than 640: the logical height becomes 640 and the width
	 * follows the aspect, e.g. 1920x1080 gives scale 1.6875, maxWidth 1137, scaledWidth 1918
	 * topped up by 1 to 1919, offsets 0. Narrower than 800: the current logical size is fitted
	 * inside, e.g. 640x480 on 480x320 gives scale 0.667, 426x320, offsetX 27. Otherwise the
	 * surface size becomes the logical size and fullscreen is turned off, so frames draw directly.
	 */
	void resizeSurface(int width, int height){
		if(GameHost.fullscreen){
			surfaceWidth = width;
			surfaceHeight = height;
			if(height > 640){
				GameHost.maxHeight = 640;
				Logger.log("放大 ");
				scale = height / (float)GameHost.maxHeight;
				GameHost.maxWidth = (int)(width / scale);
				scaledWidth = (int)(GameHost.maxWidth * scale);
				if (scaledWidth < surfaceWidth) {
					int addWidth = (int) ((surfaceWidth - scaledWidth) / scale);
					if (addWidth > 0) {
						scaledWidth += addWidth;
						GameHost.maxWidth += addWidth / scale;
					}
				}
				scaledHeight = (int) (GameHost.maxHeight * scale);
				if (scaledHeight < surfaceHeight) {
					int addHeight = (int) ((surfaceHeight - scaledHeight) / scale);
					if (addHeight > 0) {
						scaledHeight += addHeight;
						GameHost.maxHeight += addHeight / scale;
					}
				}
				offsetX = (surfaceWidth - scaledWidth) / 2;
				offsetY = (surfaceHeight - scaledHeight) / 2;
				synchronized (bufferLock) {
					buffer = Bitmap.createBitmap(GameHost.maxWidth, GameHost.maxHeight, Bitmap.Config.RGB_565);
					bufferCanvas = new Canvas(buffer);
					graphics = new CanvasPainter(bufferCanvas);
				}
				GameHost.onSurfaceChanged(GameHost.maxWidth, GameHost.maxHeight);
			}
			else if(width < 800){
				Logger.log("缩小");
				scale = Math.min(width / (float)GameHost.maxWidth, height / (float)GameHost.maxHeight);
				scaledWidth = (int)(GameHost.maxWidth * scale);
				scaledHeight = (int)(GameHost.maxHeight * scale);
				offsetX = (surfaceWidth - scaledWidth) / 2;
				offsetY = (surfaceHeight - scaledHeight) / 2;
				
				synchronized (bufferLock) {
					buffer = Bitmap.createBitmap(GameHost.maxWidth, GameHost.maxHeight, Bitmap.Config.RGB_565);
					bufferCanvas = new Canvas(buffer);
					graphics = new CanvasPainter(bufferCanvas);
				}
				GameHost.onSurfaceChanged(GameHost.maxWidth, GameHost.maxHeight);
			}
			else{
				Logger.log("正常 ");
				GameHost.maxWidth = width;
				GameHost.maxHeight = height;
				GameHost.fullscreen = false;
				GameHost.onSurfaceChanged(width, height);
			}
		}
		else{
			Logger.log("没改变的默认");
			GameHost.fullscreen = false;
			GameHost.onSurfaceChanged(width, height);
		}
	}

	/**
	 * 提交任务，由绘图线程在每帧开始时逐个执行
	 * @param task
	 */
	void postTask(Runnable task){
		synchronized(tasks) {
			tasks.offer(task);
		}
	}

	public KnightSurfaceView(Context context) {
		super(context);
		init();
	}

	/**
	 * Marks the scene inactive and defers the text change to the draw thread; with no scene set
	 * the text is dropped.
	 */
	public void postText(String text) {
		sceneActive = false;
		if(scene != null){
			postTask(new SetTextTask(this, text));
		}
	}
	
	public boolean isSceneActive(){
		return sceneActive;
	}

	final void init() {
		setFocusableInTouchMode(true);
		handler = new ViewHandler(this);
	}

	/**
	 * Must run before the surface exists, because the callback it registers is what starts the
	 * draw thread. Older devices only register the callback and keep the default type and format.
	 */
	public void initSurface() {
		int hardwareAcceleration = SurfaceHolder.SURFACE_TYPE_GPU;

		renderer = new CanvasPainter();

		if (DeviceInfo.isOldDevice()) {
			holder = getHolder();
			holder.addCallback(this);
		} else {
			/**
			 * Set up a surface from which the graphics exports.
			 */
			holder = getHolder();

			/**
			 * Set surface type.
			 */
			try {
				// First choice is hardware surface.
				holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
				hardwareAcceleration = SurfaceHolder.SURFACE_TYPE_HARDWARE;
			} catch (Exception e) {
				try {
					// Second choice is GPU-supported surface.
					holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
				} catch (Exception e2) {
					// Last choice is software rendering.
					holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
				}
			}

			switch (hardwareAcceleration) {
			case SurfaceHolder.SURFACE_TYPE_HARDWARE:
				Log.i("Android2DView", "Hardware surface");
				break;
			case SurfaceHolder.SURFACE_TYPE_GPU:
				Log.i("Android2DView", "GPU surface");
				break;
			default:
				Log.i("Android2DView", "No hardware acceleration available");
				break;
			}

			holder.addCallback(this);

			/** Set surface pixel format. */
			holder.setFormat(PixelFormat.RGB_565);
		}

		setClickable(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setKeepScreenOn(true);
		setLongClickable(false);

		destroyDrawingCache();
		setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		setDrawingCacheEnabled(false);

		if (DeviceInfo.isHtc()) {
			setWillNotCacheDrawing(false);
			setWillNotDraw(false);
		} else {
			setWillNotCacheDrawing(true);
			setWillNotDraw(true);
		}

		requestFocus();
		requestFocusFromTouch();

	}

	/**
	 * Makes the loop exit after its current frame; clearing drawThread also stops it because the
	 * loop checks that it still owns the thread.
	 */
	public void stop() {
		running = false;
		drawThread = null;
	}

	final float getAverageFPS() {
		return averageFPS;
	}

	final float getCurrentFPS() {
		return currentFPS;
	}

	final int getMaxFPS() {
		return maxFPS;
	}

	final int getNowFrame(){
		return frameNumber;
	}

	@Override
	public void run() {
		// Requires a positive maxFPS from setMaxFPS first, since interval divides by it.
		// periodNano marks the end of the previous sleep, so elapsedTime spans a whole frame
		// including the sleep.
		long periodNano = System.nanoTime();
		long elapsedTime;
		long fpsUpdateTime = periodNano;
		long t0 = periodNano;
		final int avgSize = maxFPS * 5;
		running = true;
		long time_sleep;
		int fpsNumber = 0;
		while (running && drawThread == Thread.currentThread()) {
			elapsedTime = periodNano - t0;
			t0 = System.nanoTime();
			GameHost.startTime = t0;

			final long interval = 1000000000 / maxFPS;

			if (elapsedTime > 0){
				long timePerFrameNS = elapsedTime;
				// Blends 10% of the instantaneous rate into the average: at 60 fps, a 20 ms frame
				// (50 fps) gives 0.9*60 + 0.1*50 = 59.
				currentFPS = 0.9f * currentFPS + ( 0.1f * (1.0f/(timePerFrameNS/1000000000.f)) );
			}

			averageFPS = fpsSum / ++frameCount;
			fpsSum += currentFPS;

			if (frameCount > avgSize) {
				frameCount = 0;
				fpsSum = averageFPS;
			}

			{
				try {
					// Tasks run first so their changes are seen by this frame's update and draw.
					runTask();
	
					FrameListener callback = GameHost.getCallbacks();
	
					if(callback != null){
						try {
							callback.onSelect(frameNumber);
						}
						catch (Throwable e) {
							e.printStackTrace();
							running = false;
							drawThread = null;
							GameHost.showMessage("未知异常:(1)", e + "\n" + e.getMessage());
							return;
						}
					}
					
					if (!GameHost.fullscreen) {
						Canvas canvas = null;
						try{
							canvas = holder.lockCanvas();
							if (canvas == null) {
								// continue still runs the outer finally, so the frame is paced and
								// bucketed, but frameNumber is not advanced.
								continue;
							}

							canvas.setDrawFilter(canvasFilter);

							renderer.setCanvas(canvas);
							renderer.setFont(TextMetrics.forSize(GameHost.getGameState()));
							renderer.setDrawColor(0);
							renderer.fillRect(0, 0, GameHost.getScreenWidth(), GameHost.getScreenHeight());

							callback.onDraw(renderer, frameNumber);
							
						}catch(Throwable e){
							e.printStackTrace();
							running = false;
							drawThread = null;
							GameHost.showMessage("异常", e + "\n" + e.getMessage());
							return;
						}
						finally{
							if(canvas != null){
								holder.unlockCanvasAndPost(canvas);
							}
						}
					} else if (buffer != null) {
						Bitmap frameBuffer;
						Graphics frameGraphics;
						// Buffer and painter are read as one pair so a resize in between cannot
						// mismatch them.
						synchronized (bufferLock) {
							frameBuffer = buffer;
							frameGraphics = graphics;
						}

						Canvas canvas = null;

						try{
							// The game draws into the buffer before the surface is locked, keeping
							// the lock held only for the blit.
							callback.onDraw(frameGraphics, frameNumber);
							canvas = holder.lockCanvas();
							if (canvas == null) {
								continue;
							}
							
							canvas.setDrawFilter(canvasFilter);

							renderer.setCanvas(canvas);
							renderer.setFont(TextMetrics.forSize(GameHost.getGameState()));
							renderer.setDrawColor(0);
							renderer.fillRect(0, 0, surfaceWidth, surfaceHeight);
							canvas.save();
							// Translate before scale, so logical origin lands at the offset and
							// each logical pixel covers scale surface pixels.
							canvas.translate(offsetX, offsetY);
							canvas.scale(scale, scale);

							renderer.drawBitmapAt(frameBuffer, 0, 0);

							canvas.restore();

							renderer.setDrawColor(0);
							if (offsetY > 0) {
								renderer.fillRect(0, 0, offsetX, offsetY);
								renderer.fillRect(offsetX, offsetY + scaledHeight, surfaceWidth - offsetX * 2, offsetY);
							}
							if (offsetX > 0) {
								renderer.fillRect(0, offsetY, offsetX, surfaceHeight - offsetY);
								renderer.fillRect(offsetX + scaledWidth, offsetY, offsetX, surfaceHeight - offsetY);
							}
						}catch(Exception e){
							e.printStackTrace();
							running = false;
							drawThread = null;
							GameHost.showMessage("未知异常:(2)", e + "\n" + e.getMessage());
							return;
						}
						finally{
							if(canvas != null){
								holder.unlockCanvasAndPost(canvas);
							}
						}
					}
					else{
						// Fullscreen is set but no buffer exists yet; after 1000 such frames the
						// loop falls back to direct drawing.
						if (++fpsNumber >= 1000) {
							GameHost.fullscreen = false;
						}
					}
					frameNumber++;

					if(t0 - fpsUpdateTime > 1000000000L){
						BaseActivity activity = GameHost.getActivity();
						if(activity != null){
							activity.tick(t0 / 1000000L);
						}
						
						fpsUpdateTime = t0;
					}

					BaseActivity activity = GameHost.getActivity();
					if(activity != null){
						activity.setScreen(frameNumber);
					}
				}
				finally{
					// Buckets truncated FPS in steps of 10: below 15 gives 0, 42 gives 3, 60 gives
					// 5, and 65 or more gives 2.
					int fps = (int) currentFPS;
					if (fps < 15) {
						GameHost.frameIndex = 0;
					} else if (fps < 25) {
						GameHost.frameIndex = 1;
					} else if (fps < 35) {
						GameHost.frameIndex = 2;
					} else if (fps < 45) {
						GameHost.frameIndex = 3;
					} else if (fps < 55) {
						GameHost.frameIndex = 4;
					} else if (fps < 65) {
						GameHost.frameIndex = 5;
					} else {
						GameHost.frameIndex = 2;
					}

					// Sleeps what remains of the interval: at 30 fps it is 33,333,333 ns, so a 10
					// ms frame sleeps 23 ms; an overrun frame skips sleeping.
					time_sleep = interval - (System.nanoTime() - periodNano);
					time_sleep /= 1000000; //convert to miliseconds
					if (time_sleep > 0) {
						try {
							Thread.sleep(time_sleep);
						} catch (InterruptedException ex) {
						}
					}
					periodNano = System.nanoTime();
				}
			}
		} 
		
		System.err.println("xxxxxxxxxxxxxxxxxxxxxxxx退出画图线程");
	}

	/**
	 * Seeds currentFPS with the target so the moving average starts there rather than at zero.
	 */
	final void setMaxFPS(int maxFPS) {
		if (maxFPS <= 0) {
			throw new IllegalArgumentException("" + maxFPS);
		}
		this.maxFPS = maxFPS;
		this.currentFPS = maxFPS;
	}

	PaintFlagsDrawFilter canvasFilter = new PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.log("KnightSurfaceView surfaceChanged " + width + ", " + height);
		resizeSurface(width, height);
    }

	/**
	 * Each call starts a new thread. An older loop stops once surfaceDestroyed has cleared
	 * running or a newer thread has replaced it.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.log("KnightSurfaceView surfaceCreated");
		drawThread = new Thread(this, "draw thread");
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.log("KnightSurfaceView surfaceDestroyed");
		running = false;
		drawThread = null;
	}
}
