package com.cyvolia.host;

import android.graphics.Bitmap;

/**
 * Graphics interface for allowing to draw objects. The implementation is in
 * {@link CanvasPainter}.
 *
 */
public interface Graphics {
	
	/**
	 * Fill given rectangle with Color.
	 * @param x
	 * @param y
	 * @param width
	 * @param height 
	 */
	void fillRect(float x, float y, int width, int height);
	
	/**
	 * Fill given round rectangle with Color.
	 * @param x
	 * @param y
	 * @param width
	 * @param height 
	 */
	void fillRoundRect(float x, float y, int width, int height, int cornerWidth, int cornerHeight);
	/**
	 * 设置绘图颜色
	 * @param color
	 */
	void setColor(int color);

	/**
	 * 绘制直线
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	void drawLine(int x1, int y1, int x2, int y2);

	/**
	 * 绘制图片的某个部分
	 * @param bitmap
	 * @param x
	 * @param y
	 * @param xOffset
	 * @param yOffset
	 * @param xLen
	 * @param yLen
     */
	void drawBitmap(Bitmap bitmap, float x, float y, int xOffset, int yOffset, int xLen, int yLen);

	/**
	 * 绘制图片的某个部分并且可以旋转，缩放大小
	 * @param bitmap
	 * @param x
	 * @param y
	 * @param xOffset
	 * @param yOffset
	 * @param xLen
	 * @param yLen
	 * @param transform
	 * @param scale
	 * @param anchor
     */
	void drawBitmapRotated(Bitmap bitmap, float x, float y, int xOffset, int yOffset, int xLen, int yLen, int transform, float scale, int anchor);

	/**
	 * The draw loop calls this after canvas.scale and before restore, expecting that scale to
	 * apply to the blit.
	 */
	void drawBitmapAt(Bitmap bitmap, int x, int y);

	void drawBitmapScaled(Bitmap bitmap, int x, int y, float scaledWidth, float scaledHeight);

	void drawBitmapAnchored(Bitmap bitmap, int x, int y, int anchor);

	void drawBitmapTransform(Bitmap bitmap, int srcX, int srcY, int width, int height, int transform, float x, float y, int anchor);

	void drawNinePatch(Bitmap bitmap, int x, int y, int width, int height, int cornerWidth, int cornerHeight);

	/**
	 * 设置当前字体
	 * @param font
	 */
	void setFont(TextMetrics font);

	/**
	 * 绘制字符串
	 * @param str
	 * @param x
     * @param y
	 * @param anchor
     */
	void drawText(String str, int x, int y, int anchor);

	/**
	 * 获取当前绘图颜色
	 * @return
     */
	int getDrawColor();

	/**
	 * 获取 setColor 设置的颜色
	 * @return
     */
	int getColor();

	/**
	 * 绘制矩形边框
	 * @param x
	 * @param y
	 * @param width
	 * @param height
     */
	void strokeRect(float x, float y, int width, int height);

	/**
	 * 绘制圆角矩形边框
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param cornerWidth
	 * @param cornerHeight
     */
	void strokeRoundRect(float x, float y, int width, int height, int cornerWidth, int cornerHeight);

	/**
	 * The draw loop sets 0 before each fillRect that clears the whole surface.
	 */
	void setDrawColor(int color);

	/**
	 * Unlike fillRect, the position here is integral.
	 */
	void clipRect(int x, int y, int width, int height);

	/**
	 * 获取当前Alpha值
	 * @return
     */
	int getAlpha();

	void setAlpha(int alpha);

	void drawFramedBox(Bitmap bitmap, int x, int y, int width, int height, int marginWidth, int marginHeight, int backgroundColor);

	/**
	 * 获取当前字体
	 * @return
     */
	TextMetrics getFont();

	void restoreClip();
}
