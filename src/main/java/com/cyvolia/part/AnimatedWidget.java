/*
 * Draws one sprite animation at an offset inside the widget, building the SpriteAnimator lazily
 * from the stored animation id, group and sub-index. While frameIndex is -1, drawing does nothing.
 * A state change advances the animator by one step once it exists. The setters swap the animation
 * in place and take the widget size from its bounds. releaseResources drops the animator, so the
 * next draw rebuilds it from the stored fields.
 */
package com.cyvolia.part;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.util.collect.Bounds;

public class AnimatedWidget extends ShellWidget {
    SpriteAnimator animation = null;
    int frameIndex = -1;
    public int offsetX = 0;
    public int offsetY = 0;
    int animGroup = 0;
    int animSpeed = 0;

    public AnimatedWidget() {
        this.type = 51;
    }

    @Override
    public void drawSelf(Graphics param, int x, int y, int alpha) {
        if (this.frameIndex != -1) {
            // Built here only when absent; setAnimStep changes the live animator's group but not
            // animGroup, so a rebuild after releaseResources goes back to the stored group.
            if (this.animation == null) {
                this.animation = new SpriteAnimator();
                this.animation.setAnimationId(this.frameIndex);
                this.animation.setGroup(this.animGroup);
                this.animation.setSubIndex(this.animSpeed);
            }

            this.animation.draw(param, this.offsetX + x, this.offsetY + y);
        }

    }

    @Override
    public void onStateChange(int state) {
        if (this.frameIndex != -1 && this.animation != null) {
            this.animation.advance();
        }

    }

    public void setFrameIndex(int index) {
        if (this.animation == null) {
            this.animation = new SpriteAnimator();
            this.animation.setAnimationId(index);
        } else if (this.frameIndex != index) {
            this.animation.unlock();
            this.animation.setAnimationId(index);
        }

        this.frameIndex = index;
        Bounds bounds = this.animation.getBounds();
        // Offsets drop by the bounds' left and top on every call, so left -8 turns offsetX 0 into
        // 8; the size comes from right and bottom, not right minus left.
        this.offsetX -= bounds.left;
        this.offsetY -= bounds.top;
        this.width = bounds.right;
        this.height = bounds.bottom;
    }

    public void setFrameIndexSized(int index) {
        if (this.animation == null) {
            this.animation = new SpriteAnimator();
            this.animation.setAnimationId(index);
        } else if (this.frameIndex != index) {
            this.animation.unlock();
            this.animation.setAnimationId(index);
        }

        this.frameIndex = index;
        Bounds bounds = this.animation.getBounds();
        this.width = bounds.right;
        this.height = bounds.bottom;
    }

    @Override
    public void readData(DataReader reader) {
        this.frameIndex = reader.readShort();
        this.offsetX = reader.readShort();
        this.offsetY = reader.readShort();
        this.animGroup = reader.readByte();
        this.animSpeed = reader.readByte();
        this.x = reader.readShort();
        this.y = reader.readShort();
        this.width = reader.readShort();
        this.height = reader.readShort();
        // Stored offsets arrive in the same space as the position, so subtracting it makes them
        // relative: offset 120 at x 100 gives 20.
        this.offsetX -= this.x;
        this.offsetY -= this.y;
    }

    /**
     * Needs an animator to exist already, from a draw or a setter, because it is used directly.
     */
    public void setAnimStep(int step) {
        this.animation.setGroup(step);
    }

    public SpriteAnimator getAnimation() {
        return this.animation;
    }

    public int getAnimFrameCount() {
        return this.animation.getData().frameCount;
    }

    @Override
    public void releaseResources() {
        if (this.animation != null) {
            this.animation.unlock();
            this.animation = null;
        }

    }
}
