/*
 * Holds one scene sprite that is drawn in one of four ways, chosen by the type byte: a whole image
 * anchored at its bottom centre, one frame of an image anchored the same way, a part-container
 * effect drawn under a colour value, or a SpriteAnimator sequence. load reads the type, that
 * type's resource fields and then the position, passing the resource fields to setStatic,
 * setEffect or setAnimation, which store resId and set type. update advances the animator and
 * recomputes inView only for type 4, then updates the overlay. draw adds the offset to the stored
 * position and calls renderSprite, and release frees the image or animator held for the current
 * type.
 */
package com.cyvolia.input.touch;

import com.cyvolia.io.DataReader;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Logger;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.PartContainer;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.Bounds;

/**
 * ============================================================
 * 动画精灵实现类
 *
 * 渲染方式由 type 字段决定：
 *
 *   type=1 静态整图（底部中心对齐）
 *   type=2 图片中的单帧（底部中心对齐）
 *   type=3 部件组合效果
 *   type=4 序列帧动画（由 SpriteAnimator 驱动）
 *
 * 流程：
 *   load(DataReader)             — 从数据包解析精灵配置
 *   update(frame, offsetX, offsetY) — 推进动画、计算是否在屏幕内
 *   draw(g, offsetX, offsetY, frame) → renderSprite(...)
 *   release()                    — 释放图像和动画资源
 *
 * overlay 是附加在精灵上的交互层，在精灵本体之前和之后各绘制一次。
 */
public class AnimatedSprite implements SceneObject {

	// ============ 精灵类型与全局状态 ============
	/** 当前精灵的绘制类型，决定 {@link #renderSprite} 中的分支 */
	private byte type;
	/** 当前帧索引，-1 表示整图，>=0 表示帧序号 */
	private int frame;
	/** 绘制参数（static/effect 类型使用） */
	private byte direction;

	// ============ 标识与状态 ============
	/** 当前精灵的唯一标识，由 type + id 两个字段组成 */
	protected SpriteKey key;
	/** 是否暂停 */
	protected boolean paused;

	/** 类型 3 时从数据包读取的范围数据 */
	Bounds info;

	// ============ 动画序列帧 ============
	/** 动画控制器，仅序列帧类型使用 */
	public SpriteAnimator animation;
	/** 当前资源 ID */
	private int resId;
	/** 绘制时的 Y 轴附加偏移 */
	protected int yOffset;
	/** 交互叠加层 */
	protected TouchGroupListener overlay;
	/**
	 * World anchor of the sprite; renderSprite treats it as the bottom centre for types 1 and 2,
	 * and load always reads it after the type-specific fields.
	 */
	protected int x;
	protected int y;
	/** 是否可见，不可见时跳过渲染 */
	protected boolean visible;
	/** 是否执行每帧更新 */
	protected boolean active;
	/** 是否在当前屏幕可见范围内。由 update() 根据 x 坐标与屏幕宽度比较得出 */
	public boolean inView;

	/** 初始化空键精灵 */
	public AnimatedSprite() {
		// key is set to null and then replaced by SpriteKey.EMPTY, so a sprite built this way
		// never has a null key and Scene.addSprite skips it as empty.
		this.key = null;
		this.paused = false;
		this.animation = null;
		this.overlay = null;
		this.visible = true;
		this.active = true;
        inView = true;
		this.info = new Bounds();
        key = SpriteKey.EMPTY;
	}
	/** 初始化带有键的精灵。type 为 0 时视为空键 */
	public AnimatedSprite(byte type, long id) {
		this.key = null;
		this.paused = false;
		this.animation = null;
		this.overlay = null;
		this.visible = true;
		this.active = true;
        inView = true;
		this.info = new Bounds();
        // Only type 0 maps to the shared EMPTY key; any other type, even with id 0, gets its own
        // non-empty key, so (1, 0) is registered by Scene.addSprite.
        if (type != 0) {
            key = new SpriteKey(type, id);
        }
		else {
            key = SpriteKey.EMPTY;
        }
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** 设置或替换交互叠加层。传入 null 时解除当前叠加层的绑定 */
	public void setOverlay(TouchGroupListener overlay) {
		// Clearing resets the old overlay's owner before dropping it; passing null when no overlay
		// is set falls into the else branch and just stores null.
		if (this.overlay != null && overlay == null) {
			this.overlay.setOwner(null);
			this.overlay = null;
		}
		else {
			this.overlay = overlay;
			if (this.overlay != null) {
				this.overlay.setOwner(this);
			}
		}
	}

	@Override
	public void draw(Graphics g, int offsetX, int offsetY, int frame) {
		// The frame argument reaches only the type 3 effect layer; type 2 draws the frame stored
		// in the field.
		renderSprite(g, x + offsetX, y + offsetY, frame);
	}

	/**
	 * Switching to an effect unlocks any animator first, so a former type 4 sprite stops holding
	 * its animation; the effect value is kept in direction and later set as the Graphics colour
	 * while the layer paints.
	 */
	public final void setEffect(int resId, int effect) {
        if (animation != null) {
            animation.unlock();
            animation = null;
        }
        this.type = 3;
		this.resId = resId;
        PartContainer layer = ResourceStore.getLayer(this.resId);
        if (layer != null) {
            layer.refreshAll();
        }
		this.direction = (byte)effect;
	}

	/**
	 * 每帧业务逻辑刷新。
	 *
	 * 执行内容：
	 *   1. 序列帧类型推进动画
	 *   2. 根据 x 坐标判断是否在屏幕可见范围内
	 *   3. 更新 overlay
	 */
	@Override
	public void update(int frame, int offsetX, int offsetY) {
		// When inactive nothing advances and inView keeps its last value.
		if (active) {
			// Only type 4 recomputes inView, and only from x; other types keep the value set at
			// construction. Example: offsetX 100 and screen width 480 give a visible x range of
			// 100 to 580 inclusive.
			if (this.type == 4) {
                animation.advance();
				if (x >= offsetX && x <= GameEngine.getScreenWidth() + offsetX) {
					inView = true;
				} else {
					inView = false;
				}
			}

			// The overlay is updated for every type whenever the sprite is active.
			if (overlay != null) {
				overlay.update();
			}
		}
	}

	@Override
	public void setVisible(boolean visible) { this.visible = visible; }
	/**
	 * resId is stored first so release and rendering use the new id; an existing animator is
	 * retargeted instead of replaced, then locked and given state as its group and dir as its
	 * sub-index.
	 */
	public final void setAnimation(int resId, int state, int dir) {
        this.resId = resId;
        Logger.log("xxxxxxxxxxx changeToAnimation，resID=" + resId + ", state=" + state
            + ", dir=" + dir + "");
		if (animation != null) {
            animation.setAnimationId(resId);
		}
		else {
			this.animation = new SpriteAnimator();
			this.animation.setAnimationId(resId);
		}

        animation.lock();
        animation.setGroup(state);
        animation.setSubIndex(dir);
		this.type = (byte)4;
	}
	/**
	 * frame -1 selects type 1 (whole image) and any other value type 2 (one frame); getSlot is
	 * called here with its return value discarded.
	 */
	public final void setStatic(int resId, int frame, int dir) {
		if (this.animation != null) {
			this.animation.unlock();
			this.animation = null;
		}

        this.resId = resId;
        ResourceManager.getInstance().getSlot(this.resId);
        this.frame = frame;
		this.direction = (byte)dir;
		this.type = (frame == -1) ? (byte)1 : (byte)2;
	}

	@Override
	public SpriteKey getKey()      { return key; }
	@Override
	public boolean isVisible()          { return visible; }
	@Override
	public boolean isPaused()           { return paused; }
	@Override
	public boolean isOnScreen()         { return inView; }
	@Override
	public int getX()                   { return x; }
	@Override
	public int getY()                   { return y; }
	public TouchGroupListener getOverlay()   { return overlay; }

	/**
	 * 释放精灵持有的资源（图片/动画）。
	 */
	@Override
	public void release() {
        // Type 3 releases nothing here; types 1 and 2 unload the image by resId and type 4 unlocks
        // the animator.
        switch (type) {
            case 4: animation.unlock(); break;
            case 2: {
                ResourceManager.getInstance().unload(this.resId);
                break;
            }
            case 1: {
                ResourceManager.getInstance().unload(this.resId);
                break;
            }
        }
	}

	public final void load(DataReader reader) {
		// The type byte stored here is then set again by the setter each case calls; an unknown
		// type goes straight to the position read, stays stored, and renderSprite then draws no
		// body for it.
		type = reader.readByte();

        Logger.log("精灵资源类型" + type);

		switch (type) {
			case 1: {
				// Type 1 record: short resId, byte direction; frame is forced to -1.
				setStatic(reader.readShort(), -1, reader.readByte());
				break;
			}
			case 2: {
                // Type 2 record: short resId, byte frame, byte direction; Java evaluates the
                // arguments left to right, so the two bytes are read in that order.
                int resId = reader.readShort();
                setStatic(resId, reader.readByte(), reader.readByte());
				break;
			}
			case 3: {
                // Type 3 record: short resId, byte effect, then two shorts stored as the right and
                // bottom of info.
                int i = reader.readShort();
                setEffect(i, reader.readByte());
				
				info.right = reader.readShort();
				info.bottom = reader.readShort();
				break;
			}
			case 4: {
                // Type 4 record: short resId, byte state used as the animation group, byte dir
                // used as the sub-index.
                int resId = reader.readShort();
				setAnimation(resId, reader.readByte(), reader.readByte());
				break;
			}
		}

		// Every record ends with x and y as two shorts, whatever the type.
		this.x = reader.readShort();
		this.y = reader.readShort();
	}

	public final void renderSprite(Graphics g, int drawX, int drawY, int g_frame) {
		if (this.visible) {
            int drawY1;
			// The overlay's draw runs before the body and drawOverlay after it, giving the overlay
			// one pass beneath and one above the sprite.
			if (this.overlay != null) {
				this.overlay.draw(g);
			}

            // yOffset shifts only the vertical anchor and applies to every type.
            drawY1 = drawY + yOffset;
            PartContainer lay;
			switch (this.type) {
                case 1: {
                    // Example: a 40×60 image at drawX 100 and drawY1 200 is drawn from (80, 140),
                    // so its bottom centre sits on the anchor.
                    Sprite sprite = ResourceManager.getInstance().getSlot(this.resId);
                    if (sprite != null) {
                        sprite.drawAligned(g, drawX - (sprite.getSourceWidth() / 2), drawY1 - sprite.getSourceHeight(), this.direction);
                    } else {
                        // A missing slot returns early, which also skips the overlay's drawOverlay
                        // pass; types 2 and 3 do the same.
                        return;
                    }
				    break;
                }
                case 3: {
                    lay = ResourceStore.getLayer(resId);
                    if (lay != null) {
                        lay.setPosition(drawX, drawY1);
                        // The current colour is saved, the effect value in direction is set for
                        // the paint, and the saved colour is restored afterwards.
                        int alpha = g.getColor();
                        g.setColor(this.direction);
                        lay.setPosition(drawX, drawY1);
                        lay.paintAt(g, g_frame);
                        g.setColor(alpha);
                    } else {
                        return;
                    }
				    break;
                }
			
                case 2: {
                    Sprite sprite = ResourceManager.getInstance().getSlot(this.resId);
                    if (sprite != null) {
                        // An exception while measuring or drawing the frame is logged with resId
                        // and frame, and drawing goes on to the overlay pass.
                        try {
                        sprite.drawFrame(g,
                            drawX - (sprite.getFrameWidth(frame) / 2),
                            drawY1 - sprite.getFrameHeight(frame),
                            frame, this.direction);
                        } catch (Exception err) {
                            Logger.log("xxxxxxxxxxxxxxxxxxxx" + resId + ", " + frame);
                        }
                    } else {
                        return;
                    }
				    break;
                }
                case 4: {
                    // The animator receives the anchor unchanged; any bottom-centre alignment for
                    // this type is up to the animator.
                    animation.draw(g, drawX, drawY1);
				    break;
                }
			}

			if (this.overlay != null) {
				overlay.drawOverlay(g);
			}
		}
	}
}
