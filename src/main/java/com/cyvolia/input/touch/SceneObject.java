package com.cyvolia.input.touch;

import com.cyvolia.host.Graphics;

/**
 * ================================================================
 * 精灵接口 — 场景系统对场景中活动对象的抽象
 *
 * 仅暴露渲染、更新、状态查询、资源释放等统一接口，
 * 具体类型（如 AnimatedSprite）负责各自的资源加载和动画逻辑。
 */
public interface SceneObject {
    /**
     * 绘画精灵到屏幕。
     *
     * @param g       绘图上下文
     * @param offsetX X 方向绘制偏移
     * @param offsetY Y 方向绘制偏移
     * @param frame   当前帧
     */
    void draw(Graphics g, int offsetX, int offsetY, int frame);

    /**
     * 每帧业务逻辑刷新。
     *
     * @param frame   当前帧
     * @param offsetX 当前相机 X 偏移
     * @param offsetY 当前相机 Y 偏移
     */
    void update(int frame, int offsetX, int offsetY);

    void setVisible(boolean visible);
    /**
     * May return null or an empty key; Scene registers only objects whose key is non-null and
     * non-empty, and ignores duplicates.
     */
    SpriteKey getKey();
    boolean isVisible();
    boolean isPaused();
    boolean isOnScreen();
    int getX();
    int getY();
    void release();
}
