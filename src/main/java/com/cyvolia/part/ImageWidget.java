/*
 * Draws a layer from ResourceStore, looked up by imageId, at the stored offset and passes state
 * changes on to that layer once it has been fetched.
 */
package com.cyvolia.part;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;
import com.cyvolia.ui.cache.ResourceStore;

public class ImageWidget extends ShellWidget {
    protected int offsetX = 0;
    protected int offsetY = 0;
    protected int imageId = 0;
    protected PartContainer image = null;

    public ImageWidget() {
        this.type = 50;
    }

    @Override
    public void drawSelf(Graphics param, int x, int y, int aplha) {
        // The layer is fetched lazily; if the store has none yet, nothing is drawn and the lookup
        // repeats on the next draw.
        if (this.image == null) {
            this.image = ResourceStore.getLayer(this.imageId);
            if (this.image == null) {
                return;
            }
        }

        this.image.render(param, x + this.offsetX, y + this.offsetY, aplha);
    }

    @Override
    public void onStateChange(int state) {
        // 图层可能尚未加载
        if (image != null) {
            image.onStateChange(state);
        }
    }

    public void setImageId(int id) {
        // Expects the store to return a layer for id, since its size becomes the widget size
        // straight away.
        this.image = ResourceStore.getLayer(id);
        this.imageId = id;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
    }

    @Override
    public void readData(DataReader reader) {
        this.offsetX = reader.readShort();
        this.offsetY = reader.readShort();
        this.imageId = reader.readShort();
    }
}
