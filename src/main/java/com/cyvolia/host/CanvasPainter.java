/*
 * Implements the Graphics drawing interface on an Android Canvas, with one shared Paint that
 * carries the draw color, alpha, typeface and text size. The paint is left in STROKE style between
 * calls, so each fill or text method switches it to FILL and back. A canvas must be set through
 * the constructor or setCanvas before any draw. Bitmap calls build on one another: rotated,
 * transformed and anchored draws fall back to drawBitmapTransformed and drawBitmap, and the
 * nine-patch and framed-box methods split an image into corners, edges and centre, tiling the
 * edges with the tileBitmap helpers. clipRect and restoreClip must be called in pairs.
 */
package com.cyvolia.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/** 
 * 基于 Canvas 的 Graphics 实现。
 *
 */
public class CanvasPainter implements Graphics {
	
	/**
	 * Target of every draw call; it is null until setCanvas runs, so drawing before then throws a
	 * NullPointerException.
	 */
	Canvas 				canvas;
    /**
     * Shared by all draw calls; its color, alpha and style persist from one call to the next.
     */
    Paint 				paint;
    /**
     * Refreshed by setFont each time the typeface or size changes.
     */
    Paint.FontMetrics 	fontMetrics;

    TextMetrics 		font = null;
    // Set the image color
 	int 				color = 0;
    /**
     * Taken from the canvas in setCanvas and then overwritten in place by each clipRect call.
     */
    Rect 				clipBounds = null;
    /**
     * Scratch rectangle that both round-rect methods overwrite on every call.
     */
    RectF 				roundRect = new RectF();

    private int 		originX = 0;
    private int 		originY = 0;

    /**
     * Scratch source and destination rectangles that drawBitmap overwrites on every call.
     */
    private final Rect 	srcRect = new Rect();
    private final Rect 	dstRect = new Rect();

    /** 
     * Creates a new painter.
     */
    public CanvasPainter( )
    {
    	// Stroke width 1 gives one-pixel outlines for strokeRect and strokeRoundRect.
    	paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setStyle(Paint.Style.STROKE);
    	paint.setStrokeWidth(1);

		// Sets the typeface, text size and fontMetrics before any drawText call.
		setFont(TextMetrics.getDefault());
    }

    /** 
     * Creates a new painter drawing on the given canvas.
     */
    public CanvasPainter( Canvas canvas )
    {
    	// Runs the no-argument constructor first, so the paint and font exist before the canvas is
    	// attached.
    	this();

    	setCanvas(canvas);
    }

    @Override
    public int getColor( )
	{
		return color;
	}

    /**
     * Fill the rectangle with x, y, width, height
     */
    @Override
    public void fillRect(float x, float y, int width, int height)
    {
    	// Filling needs FILL style; restoring STROKE afterwards keeps strokeRect drawing outlines.
    	// For example, fillRect(10, 20, 30, 40) covers x 10..40 and y 20..60.
    	paint.setStyle(Paint.Style.FILL);
    	canvas.drawRect(x, y, x + width, y + height, paint);
    	paint.setStyle(Paint.Style.STROKE);
    }
 
    /**
     * Fill a round rectangle
     */
    @Override
    public void fillRoundRect(float x, float y, int i, int j, int k, int l)
    {
    	paint.setStyle(Paint.Style.FILL);
    	// i and j are the width and height; k and l are the corner radii in x and y.
    	roundRect.set(x, y, i + x, j + y);
    	canvas.drawRoundRect(roundRect, k, l, paint);
    	paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Set the color
     */
    @Override
    public void setColor( int i )
    {
        // Only stores the value that getColor returns; the paint's color is changed through
        // setDrawColor.
        color = i;
    }
    
    /**
     * Draw a line from (x1, y1) to (x2, y2)
     */
    @Override
    public void drawLine(int x1, int y1, int x2, int y2)
    {
    	paint.setStyle(Paint.Style.FILL);

    	canvas.drawLine(x1, y1, x2, y2, paint);

    	paint.setStyle(Paint.Style.STROKE);
    }

    /** 
     * 将源图 (srcX, srcY, width, height) 区域绘制到 (x, y)
     */
    @Override
    public void drawBitmap(Bitmap img, float x, float y, int srcX, int srcY,
    		int width, int height )
    {
    	// A null bitmap draws nothing. Source and destination have the same size, so the region is
    	// copied without scaling.
    	if(img != null){
    		srcRect.left = srcX;
    		srcRect.top = srcY;
    		srcRect.right = srcX + width;
    		srcRect.bottom = srcY + height;
		
    		// The float position is truncated to whole pixels. For example, x = 10.7, width = 16
    		// gives destination columns 10..26.
    		dstRect.left = (int) (x);
    		dstRect.top = (int) (y);
    		dstRect.right = (int) (width + x);
    		dstRect.bottom = (int) (height + y);
		
    		canvas.drawBitmap(img, srcRect, dstRect, paint);
    	}
    }


    /**
     * Anchor bits are 1 horizontal centre, 2 vertical centre, 8 right and 0x20 bottom. Here they
     * are tested independently, so 1 and 8 together shift x by width/2 plus width. For example,
     * anchor 1, width 40, x 100 moves x to 80.
     */
    public void drawBitmapTransformed(Bitmap img, float x, float y, int srcX, int srcY, int width, int height, int anchor)
    {
    	if(img == null)
    		return;
    	if(anchor == 0){
    		drawBitmap(img, x, y, srcX, srcY, width, height);
    		return;
    	}
		    // 水平居中
		    if((anchor & 1) != 0)
		    {
		    	x -= (width >> 1);
		    }
		    
		    // 垂直居中
		    if((anchor & 2) != 0)
		    {
		    	y -= (height >> 1);
		    }

		    // 右对齐
		    if((anchor & 8) != 0)
		    {
		    	x -= width;
		    }
		    
		    // 底部对齐
		    if((anchor & 0x20) != 0)
		    {
		    	y -= height;
		    }
    		
    		// Clips to a width×height box at the anchored spot, then draws the whole bitmap offset
    		// by -srcX, -srcY so that only the source region shows inside the clip. save and
    		// restore keep the clip from leaking into later draws.
    		canvas.save();
    		canvas.clipRect(x, y, x + width, y + height);
    		canvas.drawBitmap(img, x - srcX, y - srcY, paint);
    		canvas.restore();
    }


	@Override
	public void drawBitmapRotated(Bitmap img, float x, float y, int srcX, int srcY, int width, int height,
                                  int transform, float scale, int anchor) {
		if (img == null) {
			return;
		}
 
		// With no transform and no scaling, this is the plain anchored draw.
		if (transform == 0 && scale == 1.0F) {
			drawBitmapTransformed(img, x, y, srcX, srcY, width, height, anchor);
			return;
		}

		// Anchoring uses the scaled size; for example, width 20 at scale 1.5 gives tw = 30. Centre
		// takes precedence over right or bottom.
		int tw = (int) (width * scale);
		int th = (int) (height * scale);

		if ((anchor & 1) != 0) {
			x -= (tw >> 1);
		} else if ((anchor & 8) != 0) {
			x -= tw;
		}

		if ((anchor & 2) != 0) {
			y -= (th >> 1);
		} else if ((anchor & 0x20) != 0) {
			y -= th;
		}

		// heightDelta: x 方向偏移, witdhDelta: y 方向偏移
		int witdhDelta = 0;
		int heightDelta = 0;
		// Every branch, default included, calls canvas.save() once, matched by the restore below.
		// Mirrors and rotations pivot on the anchored (x, y).
		switch (transform) {
			case 1: {
				canvas.save();
				canvas.scale(-1, 1, x, y);
				canvas.rotate(180, x, y);
				witdhDelta = th;
			}
			break;

			case 2: {
				canvas.save();
				canvas.scale(-1, 1, x, y);
				heightDelta = tw;
			}
			break;

			case 3: {
				canvas.save();
				canvas.rotate(180, x, y);
				witdhDelta = th;
				heightDelta = tw;
			}
			break;

			case 4: {
				canvas.save();
				canvas.scale(-1, 1, x, y);
				canvas.rotate(90, x, y);
			}
			break;

			case 5: {
				canvas.save();
				canvas.rotate(90, x, y);
				witdhDelta = th;
			}
			break;

			case 6: {
				canvas.save();
				canvas.rotate(270, x, y);
				heightDelta = tw;
			}
			break;

			case 7: {
				canvas.save();
				canvas.scale(-1, 1, x, y);
				canvas.rotate(270, x, y);
				witdhDelta = th;
				heightDelta = tw;
			}
			break;

			default:
				canvas.save();
				break;
		}
		// The clip and translate act in the rotated space, and the deltas move the tw×th box so
		// that it lands at the anchor on screen. For transform 3, a 180° turn about (x, y) maps
		// the box (x-tw, y-th)..(x, y) onto (x, y)..(x+tw, y+th). Scaling comes after the
		// translate, so srcX and srcY are source pixels.
		canvas.clipRect(x - heightDelta, y - witdhDelta, x - heightDelta + tw, y - witdhDelta + th);
		canvas.translate(x - heightDelta, y - witdhDelta);
		canvas.scale(scale, scale);
		canvas.drawBitmap(img, -srcX, -srcY, paint);

		canvas.restore();
	}

    /**
     * Draw bitmap in the x,y coordinates.
     * 
     * @param x
     *            is the x-coordinate of the image's top left corner.
     * @param y
     *            is the y-coordinate of the image's top left corner.
     */
    @Override
    public void drawBitmapAt( Bitmap img, int x, int y)
    {
    	// Draws the bitmap at full size with its top-left at (x, y).
    	if (img != null) {
			canvas.drawBitmap(img, x, y, paint);
		}
    }
 

    @Override
    public void drawBitmapScaled(Bitmap img, int x, int y, float scaledWidth, float scaledHeight) {
		if (img != null) {
			// The scale pivots on the canvas origin, so x and y are scaled too. The bitmap lands
			// at (x*scaledWidth, y*scaledHeight).
			canvas.save();
			canvas.scale(scaledWidth, scaledHeight);
			canvas.drawBitmap(img, x, y, paint);
			canvas.scale(1, 1);
			canvas.restore();
		}
	}


	@Override
	public void drawBitmapAnchored(Bitmap img, int x, int y, int anchor) {
		if (img != null) {
			// Uses the full bitmap size; centre wins over right, and vertical centre wins over
			// bottom.
			if ((anchor & 1) != 0) {
				x -= (img.getWidth() >> 1);
			} else if ((anchor & 8) != 0) {
				x -= img.getWidth();
			}

			if ((anchor & 2) != 0) {
				y -= (img.getHeight() >> 1);
			} else if ((anchor & 0x20) != 0) {
				y -= img.getHeight();
			}

			canvas.drawBitmap(img, x, y, paint);
		}
	}


	@Override
	public void drawBitmapTransform(Bitmap img, int x_src, int y_src, int width, int height, int transform, float x,
			float y, int anchor) {
		// Same as drawBitmapRotated at scale 1, with the source and destination arguments in a
		// different order.
		drawBitmapRotated(img, x, y, x_src, y_src, width, height, transform, 1.0F, anchor);
	}


    @Override
    public void drawNinePatch(Bitmap img, int x, int y, int width, int height, int box_width,
			int box_height) {
		if (img == null) {
			return;
		}

		// Uses the whole bitmap as the nine-patch source.
		drawNinePatch(img, x, y, width, height, box_width, box_height, 0, 0, img.getWidth(), img.getHeight());
    }


    public void tileBitmapRows(Bitmap image, int dst_x, int dst_y, int width, int src_x, int src_y,
			int image_width, int image_height) {
		if (image == null) {
			return;
		}
		
		// image_width must be nonzero because it is a divisor. For example, width 50 with 16-pixel
		// tiles draws full tiles at 0, 16 and 32, then the left 2 pixels of the tile at 48.
		int cols = width / image_width;
		int delta = width - cols * image_width;
		int wx = 0;

		for(int i = 0; i < cols; i++, wx += image_width) {
			drawBitmap(image, dst_x + wx, dst_y, src_x, src_y, image_width, image_height);
		}
		if (delta > 0) {
			drawBitmap(image, dst_x + wx, dst_y, src_x, src_y, delta, image_height);
		}
	}


	public void tileBitmapVertical(Bitmap image, int dst_x, int dst_y, int height, int src_x, int src_y,
			int image_width, int image_height) {
		if (image == null) {
			return;
		}

		// Like tileBitmapRows but down the column; any leftover rows come from the top of the
		// tile.
		int rows = height / image_height;
		int delta = height - rows * image_height;
		int hy = 0;

		for (int i = 0; i < rows; i++, hy += image_height) {
			drawBitmap(image, dst_x, dst_y + hy, src_x, src_y, image_width, image_height);
		}
		if (delta > 0) {
			drawBitmap(image, dst_x, dst_y + hy, src_x, src_y, image_width, delta);
		}
	}

	public void tileBitmapGrid(Bitmap image, int dst_x, int dst_y, int width, int height, int src_x, int src_y,
			int image_width, int image_height) {
		if (image == null) {
			return;
		}

		int cols = width / image_width;
		int delta = width - cols * image_width;
		int rows = height / image_height;
		int delta_y = height - rows * image_height;

		int wx = 0;
		int hy = 0;

		// Each row draws cols full tiles plus a partial strip on the right; after the loop, hy
		// equals rows*image_height.
		for (int i = 0; i < rows; i++, hy += image_height) {
			wx = 0;
			for (int j = 0; j < cols; j++, wx += image_width) {
				drawBitmap(image, dst_x + wx, dst_y + hy, src_x, src_y, image_width, image_height);
			}

			if (delta > 0) {
				drawBitmap(image, dst_x + wx, dst_y + hy, src_x, src_y, delta, image_height);
			}
		}
		// A partial strip along the bottom, cut from the top of the tile.
		if (delta_y > 0) {
			wx = 0;
			for (int j = 0; j < cols; j++, wx += image_width) {
				drawBitmap(image, dst_x + wx, dst_y + hy, src_x, src_y, image_width, delta_y);
			}
		}

		// The bottom-right piece; wx still holds cols*image_width from the loop above.
		if (delta > 0 && delta_y > 0) {
			drawBitmap(image, dst_x + wx, dst_y + hy, src_x, src_y, delta, delta_y);
		}
    }


	public void drawNinePatch(Bitmap image, int x, int y, int width, int height, int box_width,
			int box_height, int src_x, int src_y, int image_width,
                              int image_height) {
		if (image == null) {
			return;
		}

		// The stretchable middle size, clamped at 0 so that corners never overlap by a negative
		// gap. For example, width 100 with box_width 12 gives mw = 76, with corners at x and x+88.
		int mw = width - (box_width << 1);
		if (mw < 0) {
			mw = 0;
		}
		int mh = height - (box_height << 1);
		if (mh < 0) {
			mh = 0;
		}

		// top-left
		drawBitmap(image, x, y, src_x, src_y, box_width, box_height);
		// top-right
		drawBitmap(image, x + box_width + mw, y, src_x + image_width - box_width, src_y, box_width, box_height);
		// bottom-left
		drawBitmap(image, x, y + box_height + mh, src_x, src_y + image_height - box_height, box_width, box_height);
		// bottom-right
		drawBitmap(image, x + box_width + mw, y + box_height + mh, src_x + image_width - box_width, src_y
				+ image_height
				- box_height, box_width, box_height);

		// The edges tile the source's middle strip, which is image_width - 2*box_width wide.
		if (mw > 0) {
			// top-center
			tileBitmapRows(image, x + box_width, y, mw, src_x + box_width, src_y, image_width - (box_width << 1),
					box_height);
			// bottom-center
			tileBitmapRows(image, x + box_width, y + box_height + mh, mw, src_x + box_width, src_y + image_height
					- box_height,
					image_width - (box_width << 1), box_height);
		}
		if (mh > 0) {
			// left-center
			tileBitmapVertical(image, x, y + box_height, mh, src_x, src_y + box_height, box_width, image_height
					- (box_height << 1));
			// right-center
			tileBitmapVertical(image, x + box_width + mw, y + box_height, mh, src_x + image_width - box_width, src_y
					+ box_height, box_width, image_height - (box_height << 1));
		}
		// The centre is tiled only when both middle sizes are positive.
		if (mw > 0 && mh > 0) {
			// Tile the inside
			tileBitmapGrid(image, x + box_width, y + box_height, mw, mh, src_x + box_width, src_y + box_height,
					image_width - (box_width << 1), image_height - (box_height << 1));
		}
    }

    public void setCanvas( Canvas canvas )
    {
    	// Turns on anti-aliasing and bitmap filtering for every draw on this canvas, whatever
    	// flags the paint carries.
    	PaintFlagsDrawFilter pfdf = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		this.canvas = canvas;
		this.canvas.setDrawFilter(pfdf);
		// Captured once per canvas; clipRect reuses and overwrites this Rect.
		clipBounds = this.canvas.getClipBounds();
    }

    /**
     * 设置字体
     */
    @Override
    public void setFont( TextMetrics font )
    {
    	// A null font is ignored and the previous font stays in effect.
    	if (font != null) {
			this.font = font;

			paint.setTypeface(this.font.getTypeface());
			paint.setTextSize(this.font.getTextSize());
			fontMetrics = paint.getFontMetrics();

		}
    }

    /**
     * Draw text
     */
    @Override
    public void drawText(String text, int x, int y, int anchor) {
    	// Width and height come from the TextMetrics rather than from fontMetrics, and
    	// Canvas.drawText takes y as the baseline.
    	int h = font.getHeight();
		int w = font.measureString(text);
		int verticalOffset;

		paint.setStyle(Paint.Style.FILL);

		boolean hcenter = (anchor & 1) != 0;
		boolean vcenter = (anchor & 2) != 0;
		
		//Offset on baseline
		verticalOffset = y - h/5;

		if( hcenter )
			x -= w >> 1;
		else if( (anchor & 8) != 0 )
			x -= w;

		// With h = 20, top (the default) puts the baseline at y-4+20 = y+16, vcenter at y+6, and
		// bottom (0x20) at y-4.
		if (vcenter) {
			verticalOffset += h >> 1;
		} else if ((anchor & 0x20) == 0) {
			// top is default position
			verticalOffset += h;
		}

		canvas.drawText(text, x, verticalOffset, paint);

		paint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Returns the paint's actual color, unlike getColor, which returns the stored field.
     */
    @Override
    public int getDrawColor() {
		return paint.getColor();
    }


    @Override
    public void strokeRect(float x, float y, int i, int j) {
		canvas.drawRect(x, y, x + i, y + j, paint);
    }

	@Override
	public void strokeRoundRect(float x, float y, int i, int j, int k, int l) {
		roundRect.set(x, y, i + x,j + y);
		canvas.drawRoundRect(roundRect, k, l, paint);
	}

	@Override
	public void setDrawColor(int color) {
		// A color whose alpha byte is zero keeps the current alpha. For example, 0x00FF0000 at
		// alpha 128 becomes 0x80FF0000. A fully transparent color therefore needs setAlpha(0).
		if ((color & 0xFF000000) == 0)
			color |= (getAlpha() << 24); // High Byte of alpha left the same
		paint.setColor(color);
	}

	@Override
	public int getAlpha() {
		return paint.getAlpha();
	}

	@Override
	public void setAlpha(int alpha) {
		// Clamps to 0..255; for example, 300 becomes 255.
		if (alpha < 0)
			alpha = 0;
		else if (alpha > 255)
			alpha = 255;
		paint.setAlpha(alpha);
	}

	@Override
	public TextMetrics getFont() {
		return font;
	}

	// 保存画布并裁剪到指定区域，由 restoreClip() 恢复
	@Override
	public void clipRect(int x, int y, int width, int height) {
		// Each call pushes one save level that one restoreClip() must pop; the clip intersects, so
		// nested calls only narrow it.
		canvas.save();
		clipBounds.set(x, y, x + width, y + height);
		canvas.clipRect(clipBounds, Region.Op.INTERSECT);
	}

	/**
	 * Draw a 9-part box background with borders.
	 * 
	 */
	@Override
	public void drawFramedBox(Bitmap image, int x, int y, int box_width, int box_height, int box_margin_width,
			int box_margin_height, int background_color) {
		if (image == null) {
			return;
		}

		// Like drawNinePatch, but the source is always the whole image from (0, 0), and the centre
		// is a solid fill rather than tiles.
		int mw = box_width - (box_margin_width << 1);
		if (mw < 0) {
			mw = 0;
		}
		int mh = box_height - (box_margin_height << 1);
		if (mh < 0) {
			mh = 0;
		}

		// top-left
		drawBitmap(image, x, y, 0, 0, box_margin_width, box_margin_height);
		// top-right
		drawBitmap(image, x + box_margin_width + mw, y, image.getWidth() - box_margin_width, 0, box_margin_width,
				box_margin_height);
		// bottom-left
		drawBitmap(image, x, y + box_margin_height + mh, 0, image.getHeight() - box_margin_height,
				box_margin_width, box_margin_height);
		// bottom-right
		drawBitmap(image, x + box_margin_width + mw, y + box_margin_height + mh, image.getWidth() - box_margin_width,
				image
						.getHeight() - box_margin_height, box_margin_width, box_margin_height);

		if (mw > 0) {
			// top-center
			tileBitmapRows(image, x + box_margin_width, y, mw, box_margin_width, 0,
					image.getWidth() - (box_margin_width << 1),
					box_margin_height);
			// bottom-center
			tileBitmapRows(image, x + box_margin_width, y + box_margin_height + mh, mw, box_margin_width,
					image.getHeight() - box_margin_height,
					image.getWidth() - (box_margin_width << 1), box_margin_height);
		}
		if (mh > 0) {
			// left-center
			tileBitmapVertical(image, x, y + box_margin_height, mh, 0, box_margin_height,
					box_margin_width, image.getHeight() - (box_margin_height << 1));
			// right-center
			tileBitmapVertical(image, x + box_margin_width + mw, y + box_margin_height, mh, image.getWidth()
					- box_margin_width,
					box_margin_height, box_margin_width, image.getHeight() - (box_margin_height << 1));
		}
		// When only one middle size is positive, fillRect gets a zero width or height and covers
		// nothing.
		if (mw > 0 || mh > 0) {
			// Fill the inside with the background color
			int old_color = getDrawColor();
			setDrawColor(background_color);
			fillRect(x + box_margin_width, y + box_margin_height, mw, mh);
			setDrawColor(old_color);
		}
	}


	@Override
	public void restoreClip() {
    	// Pops the level pushed by clipRect.
    	canvas.restore();
	}
    
}
