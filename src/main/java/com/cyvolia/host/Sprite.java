/*
 * Holds one image resource and its frame layout, and draws it whole, by frame, clipped, scaled or
 * as a row of digit glyphs. readHeader reads the source size and frame table; load then decodes a
 * length-prefixed image from the same DataReader. An atomic state moves 0 to 1 on acquire, 1 to 2
 * on markReady, and back to 0 in tryRelease, which frees the bitmap only from state 2 and only
 * when not locked. retain counts uses and stamps lastUsed, which hasElapsed compares against
 * GameHost.startTime.
 */
package com.cyvolia.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvolia.io.DataReader;

import java.util.concurrent.atomic.AtomicInteger;

public class Sprite
{
	/**
	 * Glyph indices of the plus and minus signs in a digit strip, after glyphs 0 to 9; the
	 * drawNumber methods use the same offsets, fw * 10 and fw * 11.
	 */
	public static byte PLUS_FRAME = 10;
	public static  byte MINUS_FRAME = 11;
	
	public static  byte TYPE_NONE = 0;
	public static  byte TYPE_ONE = 1;
	public static  byte TYPE_TWO = 2;
	/**
	 * -1 means a uniform grid of frames, 0 means an explicit table of frame rectangles; readFrames
	 * sets it.
	 */
	private byte kind;
	public int frameCount;
	private int byteSize;
	public Bitmap bitmap = null;
	/**
	 * For kind 0, four shorts per frame: source x, y, width, height. For kind -1: rows, columns,
	 * frame width, frame height.
	 */
	private short[] frames = null;
	int sourceWidth = 0;
	int sourceHeight = 0;
	public int index;
	public int lastFrame = 0;
	public boolean locked = false;
	public byte flags = 0;
	/**
	 * 0 idle, 1 loading, 2 ready; compareAndSet makes each step succeed for only one caller.
	 */
	private AtomicInteger state = new AtomicInteger();

	int refCount = 0;
	long lastUsed = 0;

	public Sprite()
	{

	}

	/**
	 * Counts decimal digits of a value turned non-positive, so Integer.MIN_VALUE, which has no
	 * positive form, still works; 1234 becomes -1234 and yields 4.
	 */
	private static int digitCount(int n)
	{
		if (n > 0) n = -n;

		return (n >= -9) ? 1 :
			   (n >= -99) ? 2 :
			   (n >= -999) ? 3 :
			   (n >= -9999) ? 4 :
			   (n >= -99999) ? 5 :
			   (n >= -999999) ? 6 :
			   (n >= -9999999) ? 7 :
			   (n >= -99999999) ? 8 :
			   (n >= -999999999) ? 9 :
			   10;
	}

	/**
	 * Any kind other than 0 has one frame size, stored at frames[2] and frames[3], so the frame
	 * argument is ignored there.
	 */
	public int getFrameWidth(int frame)
	{
		return kind == 0 ? (frames == null ? 0 : frames[frame * 4 + 2]) : frames[2];
	}
	
	public int getFrameHeight(int frame)
	{
		return kind == 0 ? (frames == null ? 0 : frames[frame * 4 + 3]) : frames[3];
	}
	
	/**
	 * Example: n 305, fw 8, anchor 0, x 100 gives count 3, w 24, x2 116; digits 5, 0, 3 are drawn
	 * at 116, 108, 100 and 124 is returned. A nonzero anchor starts at x - fw, so the number ends
	 * at x.
	 */
	public int drawNumber(Graphics g, int x, int y, int n, int anchor, boolean plus)
	{
		if (bitmap == null) return 0;

		short fw = frames[2];
		short fh = frames[3];
		boolean neg = false;
		if (n < 0) neg = true;
		// Digits are extracted from the non-positive form so that the most negative int does not
		// overflow.
		if (!neg) n = -n;

		int count = digitCount(n);
		if (plus) count++;
		int w = count * fw;
		int x2 = x + (anchor == 0 ? w - fw : -fw);
		
		// Emits the lowest digit first and steps left, so the glyphs end in reading order.
		while (n <= -10)
		{
			int d = -(n % 10);
			n = n / 10;

			g.drawBitmapTransform(bitmap, d * fw, 0, fw, fh, 0, x2, y, 0);
			x2 -= fw;
		}
		
		g.drawBitmapTransform(bitmap, -n * fw, 0, fw, fh, 0, x2, y, 0);

		if (plus) {
			x2 -= fw;
			g.drawBitmapTransform(bitmap, (neg)?fw * 11:fw * 10, 0, fw, fh, 0, x2, y, 0);
			g.setDrawColor(0xff0000);
			g.strokeRect(x2, y, fw, fh);
		}

		return (anchor == 0) ? x + w : x;
	}

	/**
	 * 绘制数字，signMode为1时负数画符号，为2时总是画符号
	 */
	public int drawNumberAligned(Graphics g, int x, int y, int n, int anchor, int advance, int signMode)
	{
		if (bitmap == null) return x;

		boolean neg = false;
		if (n < 0) neg = true;
		if (!neg) n = -n;

		short fw = frames[2];
		short fh = frames[3];
		boolean sign = (signMode == 1 && neg) || signMode == 2;

		int count = digitCount(n);
		if (sign) count++;
		int w = count * fw;
		int x2;
		// Anchor bit 1 centres the number on x, bit 8 makes it end at x, otherwise it starts at x;
		// e.g. anchor 8, x 100, fw 8 puts the last digit at 92.
		if ((anchor & 1) != 0) {
			x2 = x - fw + w / 2;
		} else if ((anchor & 8) != 0) {
			x2 = x - fw;
		} else {
			x2 = x - fw + w;
		}

		while (n <= -10)
		{
			int d = -(n % 10);
			n = n / 10;

			g.drawBitmapTransform(bitmap, d * fw, 0, fw, fh, 0, x2, y, 0);
			x2 -= fw;
		}

		g.drawBitmapTransform(bitmap, -n * fw, 0, fw, fh, 0, x2, y, 0);

		if (sign) {
			x2 -= fw;
			g.drawBitmapTransform(bitmap, (neg)?fw * 11:fw * 10, 0, fw, fh, 0, x2, y, 0);
		}

		// With advance set, returns x2 + w, where x2 is the position of the leftmost glyph drawn
		// after the loop; otherwise x2 itself.
		return (advance != 0) ? x2 + w : x2;
	}
	
	public void drawScaled(Graphics g, int x, int y, float w, float h, int frame, int anchor)
	{
		if (bitmap == null) return;

		// Offsets use the scaled size: bit 1 centres horizontally, bit 8 aligns right, bit 2
		// centres vertically, 0x20 aligns bottom.
		if (anchor != 0) {
			int bw = getSourceWidth();
			int bh = getSourceHeight();
			if(w != 1.0f)
				bw = (int)(bw*w);
			if(h != 1.0f)
				bh = (int)(bh*h);
		
			x = ((anchor & 1) != 0) ? x - (bw >> 1) :
				 ((anchor & 8) != 0) ? x - bw : x;
				 
			y = ((anchor & 2) != 0) ? y - (bh >> 1) :
				 ((anchor & 0x20) != 0) ? y - bh : y;
		}
		
		g.drawBitmapScaled(bitmap, x, y, w, h);
	}
	
	public void drawAligned(Graphics g, int x, int y, int anchor)
	{
		drawClipped(g, 0, 0, getSourceWidth(), getSourceHeight(), anchor, x, y);
	}
	/**
	 * 在固定位置绘制图片
	 */
	public void drawFrame(Graphics g, int x, int y, int frame, int anchor){
		if (bitmap == null) return;
		if (kind == -1) {
			int fx = (frame % frames[1]) * frames[2];
			int fy = (frame / frames[1]) * frames[3];
			if (anchor == 0) {
				g.drawBitmap(bitmap, x, y, fx, fy, frames[2], frames[3]);				
			} else {
				drawClipped(g, fx, fy, frames[2], frames[3], anchor, x, y);
			}
			return;
		}
		// Each table entry is four shorts, so frame 3 starts at index 12.
		int i = frame << 2;

		if (anchor == 0) { 
			g.drawBitmap(bitmap, x, y, frames[i], frames[i + 1], frames[i + 2], frames[i + 3]);
		} else {
			drawClipped(g, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], anchor, x, y);
		}				
	}
	
	public void drawWithAlpha(Graphics g, int x, int y, int width, int height, int alpha){
		g.drawFramedBox(bitmap, x, y, width, height,
				getFrameWidth(0), getFrameHeight(0), alpha);
	}
	
	public void drawRegion(Graphics g, int x_src, int y_src, int width_src, int height_src,int x_dst, int y_dst){
		g.drawNinePatch(bitmap, x_src, y_src, width_src, height_src, x_dst, y_dst);
	}
	
	public void drawFrameAt(Graphics g, int x_src, int y_src, int width_src, int height_src){
		g.drawNinePatch(bitmap, x_src, y_src, width_src, height_src,
				getFrameWidth(0), getFrameHeight(0));
	}
	/**
	 * 绘制图片的一个区域，左上对齐时裁剪到屏幕内
	 */
	public void drawClipped(Graphics g, int x, int y, int width, int height, int anchor, int dx, int dy)
	{
		if (bitmap == null) return;
		
		if (anchor == 0)
		{
			// Off-screen left: with x 0, width 50 and dx -10, the source moves to x 10, width
			// drops to 40, and drawing starts at 0.
			if (dx < 0)
			{
				int right = x + width;
				x -= dx;
				if (x >= right)
					return;
				width += dx;
				dx = 0;
			}
			
			if (dy < 0)
			{
				int bottom = y + height;
				y -= dy;
				if (y >= bottom)
					return;
				height += dy;
				dy = 0;
			}
			
			// Clips the right and bottom edges to the screen; nothing is drawn if no part remains.
			// Non-zero anchors skip all clipping.
			if (dx + width > GameHost.getScreenWidth())
			{
				width = GameHost.getScreenWidth() - dx;
				if(width <= 0)
					return;
			}
			
			if (dy + height > GameHost.getScreenHeight())
			{
				height = GameHost.getScreenHeight() - dy;
				if(height <= 0)
					return;
			}
		}
		// Anchors -2 and -1 select rotation codes 2 and 1 for drawBitmapRotated; all other anchors
		// draw unrotated.
		int rotate = 0;
		if (anchor == -2){
			rotate = 2;
		} else if(anchor == -1){
			rotate = 1;
		}
		
		g.drawBitmapRotated(bitmap, dx, dy, x, y, width, height, rotate, 1.0f, 0);
	}
	
	/**
	 * Only the caller that moves the state from idle to loading gets true and should then load.
	 */
	public boolean acquire()
	{
		return state.compareAndSet(0, 1);
	}
	
	/**
	 * True when at least timeout has passed, in GameHost.startTime units, since the last retain.
	 */
	public boolean hasElapsed(long timeout)
	{
		return GameHost.startTime - lastUsed >= timeout;
	}
	
	public boolean markReady()
	{
		return state.compareAndSet(1, 2);
	}
	
	public boolean isLoading()
	{
		return state.get() == 1;
	}
	
	/**
	 * Needs sourceWidth and sourceHeight set first, as readHeader does; a 256x128 source with
	 * 32x32 frames gives 8 columns and 4 rows.
	 */
	public void setFrames(int frameWidth, int frameHeight){
		
		this.frames = new short[4];
		this.frames[1] = (short)(this.sourceWidth / frameWidth);//列数
		this.frames[0] = (short)(this.sourceHeight / frameHeight);//行数
		this.frames[2] = (short)frameWidth;
		this.frames[3] = (short)frameHeight;
	}
	
	public void readHeader(DataReader dis)
	{
		this.sourceWidth = dis.readShort();
		this.sourceHeight = dis.readShort();
		this.readFrames(dis);
	}
	
	public void readFrames(DataReader dis)
	{
		// Java evaluates arguments left to right, so for the grid case the first short read is the
		// frame width. A kind other than -1 or 0 leaves frames unchanged.
		kind = dis.readByte();
		switch (kind)
		{
			case -1 :
				setFrames(dis.readShort(), dis.readShort());
				break;
			case 0 :
				int frameCount = dis.readByte();
				if (frameCount > 0)
				{
					int count = frameCount * 4;
					this.frames = new short[count];
					for (int i = 0; i < count; i++)
						this.frames[i] = dis.readShort();
				}
				break;
		}
	}
	
	/**
	 * 载入图片
	 */
	public boolean load(DataReader dis)
	{
		try {
			// Recycles any previous bitmap before decoding, so a failed reload leaves bitmap null
			// and returns false.
			if (this.bitmap != null && !this.bitmap.isRecycled())
			{
				this.bitmap.recycle();
				this.bitmap = null;
			}
			this.bitmap = decodeBitmap(dis);
			
			if (this.bitmap != null)
			{
				return true;
			}
			
		}catch (Throwable e) {
			System.err.println("xxxxxxxx---------------xxxxxxxxxx载入图片有误："+index);
			e.printStackTrace();
		}
		return false;
	}
	
	public Bitmap decodeBitmap(DataReader dis) {
		
		try{
			// The image is stored as an int byte count followed by that many encoded bytes.
			byte[] img = new byte[dis.readInt()];
			dis.readFully(img);
			return BitmapFactory.decodeByteArray(img, 0, img.length, DecodeOptions.defaultOptions);
		
		}
		catch(Throwable t) {
			t.printStackTrace();
			Logger.log("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx Pngc openPngc : img is null  "+index);
		}
		return null;
	}
	
	public void resetState()
	{
		state.set(0);
	}

	public void retain()
	{
		refCount++;
		lastUsed = GameHost.startTime;
	}
	
	public boolean isUnused()
	{
		return refCount == 0;
	}
	
	public void clearRefs()
	{
		refCount = 0;
	}
	
	public boolean tryRelease()
	{
		this.clearRefs();
		if (this.bitmap == null)
		{
			System.err.println("yyyyyyyyyyyyyyyyyy资源已经是空的："+index);
			return false;
		}
		if (locked){
			System.err.println("yyyyyyyyyyyyyyyyyy锁定资源，不能释放："+index);
			return false;
		}
		
		// Release happens only from the ready state; refs are cleared before this check even when
		// release then fails.
		boolean b = state.compareAndSet(2, 0);
		if(!b){
			System.err.println("yyyyyyyyyyyyyyyyyy资源状态有误，不能释放："+index+", "+state.get());
			return false; 
		}

		// Records the size before recycling so getByteSize can still report it once bitmap is
		// null.
		this.byteSize = this.bitmap.getRowBytes() * this.bitmap.getHeight(); 
		if (!this.bitmap.isRecycled()) this.bitmap.recycle();
		this.bitmap = null;
		System.err.println("--------------------成功释放图片资源："+index);
		return true;
	}

	public Bitmap getBitmap()
	{
		return this.bitmap;
	}
	
	public int getByteSize()
	{
		if(bitmap != null){
			this.byteSize = this.bitmap.getRowBytes() * this.bitmap.getHeight();
			return this.byteSize;
		
		}else{
			if(this.byteSize > 0){
				return this.byteSize;
			}
			// Without a recorded size, estimates 4 bytes per pixel; * binds tighter than <<, so
			// 100x50 gives 20000.
			this.byteSize = this.sourceWidth * this.sourceHeight << 2;
			
			return this.byteSize;
		}
	}

	public int getWidth()
	{
		return sourceWidth;
	}

	public int getHeight()
	{
		return sourceHeight;
	}

	public int getFrameCount()
	{
		int n = 0;
		if (frames != null)
		{
			// A grid holds rows times columns frames; a table holds one frame per four shorts.
			if (kind == -1) n = frames[1] * frames[0];
			else n = frames.length / 4;
		}

		return n;
	}

	public int getSourceWidth()
	{
		return sourceWidth;
	}

	public int getSourceHeight()
	{
		return sourceHeight;
	}
}
