package com.cyvolia.part;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

/**
 * Draws a sprite slot, either whole (frame -1) or as one frame. An imageId of 0 or below draws
 * nothing, and so does a slot that is not yet loaded.
 */
public class ImageElement extends ShellWidget {

    protected int imageId;
    protected int frame;
    protected int align;

    public ImageElement() {
        super();
        imageId = 0;
        frame = -1;
        align = 0;
        type = 0;
        visible = false;
    }

    @Override
    public void drawSelf(Graphics g, int mx, int my, int dt) {
        int dw = g.getColor();
        if (imageId > 0) {
            Sprite s = ResourceManager.getInstance().getSlot(imageId);
            if (s == null)
                return;
            else {
                if (this.frame == -1) {
                    // Size is refreshed from the sprite on every draw, overriding any size set
                    // earlier.
                    this.width = s.getWidth();
                    this.height = s.getHeight();
                    // draw the whole image.
                    int da = 0;
                    int rx = mx - x;
                    int ry = my - y;

                    // dw is g.getColor(). When it differs from align, drawing goes on only if one
                    // of them is 0, with their sum as the draw mode.
                    if (dw != align) {
                        // not normal draw,check for reflection
                        if (dw == 0 || align == 0)
                            da = align + dw;
                        else
                            return;// cancel draw because of invalid align param.
                    }
                    // check for reflection
                    if (dw == -1) {
                        // This reduces to my - y - image height: my 100, y 20 and height 30 give
                        // 50.
                        my = -y - s.getHeight() + y + ry;
                    } else if (dw == -2) {
                        mx = -x - s.getWidth() + x + rx;
                    }
                    s.drawAligned(g, mx, my, da);
                } else {
                    this.width = s.getFrameWidth(frame);
                    this.height = s.getFrameHeight(frame);
                    // draw a particular frame.
                    int da = 0;
                    if (dw != align) {
                        // not normal draw,check for reflection
                        if (dw == 0 || align == 0)
                            da = align + dw;
                        else
                            return;// cancel draw because of invalid align param.
                    }
                    // check for reflection
                    if (dw == -1) {
                        // This reduces to my - y - frame height, as for the whole image.
                        my = -y - s.getFrameHeight(frame) + y + (my - y);
                    } else if (dw == -2) {
                        mx = -x - s.getFrameWidth(frame) + x + (mx - x);
                    }
                    s.drawFrame(g, mx, my, frame, da);
                }
            }
        }
    }

    /**
     * Order is x, y, imageId, align, frame. The size is not stored and comes from the sprite.
     */
    @Override
    public void readData(DataReader reader) {
        x = reader.readInt();
        y = reader.readInt();
        imageId = reader.readInt();
        align = reader.readShort();
        frame = reader.readShort();
    }

    /**
     * Uses the slot without loading it, so call setImageId first. With nothing in the slot, the
     * size stays as it was.
     */
    public void setFrame(int index) {
        this.frame = index;
        Sprite s = ResourceManager.getInstance().getSlot(imageId);
        if (s != null) {
            if (index == -1) {
                width = s.getWidth();
                height = s.getHeight();
            } else {
                width = s.getFrameWidth(frame);
                height = s.getFrameHeight(frame);
            }
        }
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
        Sprite s = ResourceStore.loadSlot(imageId);
        if (s != null) {
            width = s.getWidth();
            height = s.getHeight();
        }
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * Releases and loads the same slot as a pair.
     */
    @Override
    public void releaseResources() {
        ResourceStore.unloadSlot(imageId);
    }

    @Override
    public void loadResources() {
        ResourceStore.loadSlot(this.imageId);

    }
}
