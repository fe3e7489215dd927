package com.cyvolia.input.touch;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;

/**
 * ================================================================
 * 图层接口 — 场景由按加载顺序排列的多个图层组成
 */
public interface Layer {

    /** 返回图层类型标识 */
    int getKind();
    /** 每帧业务逻辑 */
    void update(int frame);
    /**
     * 从数据包加载图层配置。
     */
    void load(DataReader reader);
    /** 在场景组装时调用，让图层可以获取场景引用（特别是相机数据） */
    void attachScene(Scene scene);

    /** 绘画本层内容（每帧调用一次） */
    void draw(Graphics g, int frame);
    /** 释放图层持有的所有引用和缓存资源 */
    void release();

    /** false 表示图层不需要每帧 draw() */
    boolean isDrawable();
}
