/*
 * Widget that draws one sprite, looked up by resource id from the ResourceManager, either whole or
 * at a chosen frame. The id and bounds come from setImageId or readData; if the slot is empty at
 * draw time, an outline and error text naming the id are drawn instead.
 */
package com.cyvolia.part;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;

/**
 * A image element.
 */
public class ImagePart extends ShellWidget {

    /**
     * Image Resource Id
     */
    protected int   imageId    = 0;

    /**
     * 当前的帧
     */
    protected int   frame      = -127;

    public ImagePart() {
        type = 5;
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int tranform) {
        Sprite s = ResourceManager.getInstance().getSlot(imageId);
        if (s == null) {
            g.setDrawColor(0xFF00);
            g.strokeRect(x, y, 100, 100);
            g.drawText("错误：找不到图片：" + imageId, x, y, 0);
            return;
        }

        // -127 means no frame chosen, so the sprite is drawn whole at the widget size; any other
        // value is passed to drawWithAlpha as its last argument.
        if (frame == -127) {
            s.drawFrameAt(g, x, y, width, height);
        } else {
            s.drawWithAlpha(g, x, y, width, height, frame);
        }
    }

    @Override
    public void onStateChange(int oldState) {
    }

    /**
     * Set image by id and take the image's size when it is available.
     * @param imageId    图片id
     */
    public void setImageId(int imageId) {
        Sprite sprite = ResourceManager.getInstance().getSlot(imageId);
        this.imageId = imageId;
        
        // Size is only taken when the sprite is already available; otherwise width and height stay
        // as they were.
        if (sprite != null) {
            width = sprite.getWidth();
            height = sprite.getHeight();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readData(DataReader reader) {
        this.x = reader.readShort(); 
        this.y = reader.readShort();
        this.width  = reader.readShort(); 
        this.height = reader.readShort();
        this.imageId = reader.readShort();
        // New data drops any frame set earlier, the same as resetFrame.
        frame = -127;
    }

    /**
     * Restore current frame.
     */
    public void resetFrame() {
        frame = -127;
    }

    /**
     * Nothing to release here.
     */
    @Override
    public void releaseResources() {
    }

}
