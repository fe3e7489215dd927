package com.cyvolia.input.touch;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.ui.cache.ResourceStore;

/**
 * ================================================================
 * 网格图片图层 — 把地图拆成等尺寸格子，每格绘制一张资源图片
 *
 * 数据格式：
 *   [short] 格子数量 N
 *   [short × N] 每格的资源 slot id
 *   [short] 地图总宽度（像素）
 *   [short] 地图总高度（像素）
 *
 * 渲染流程：
 *   drawTiles — 按行列顺序绘制每格对应的 slot 图片，
 *   只绘制与屏幕可见区域相交的格子。
 */
public class SpriteGridLayer implements Layer {

    // ============ 公共字段 ============
    /** 单个网格的像素宽度（默认 400） */
    public int tileWidth = 400;
    /** 单个网格的像素高度（默认 300） */
    public int tileHeight = 300;

    // ============ 运行时状态 ============
    /** 所属场景引用 */
    Scene scene = null;
    /** 所有网格对应的 slot ID 数组，tileIds[i] = 第 i 格的图片 ID */
    int[] tileIds = null;
    /** 排列行数 = 地图高 / 格子高（向上取整） */
    int rows;
    /** 排列列数 = 地图宽 / 格子宽（向上取整） */
    int cols;
    /** 地图总宽度（像素），从数据流读取 */
    private int pixelWidth;
    /** 地图总高度（像素），从数据流读取 */
    private int pixelHeight;

    @Override
    public int getKind() { return 10; }
    @Override
    public void update(int frame) {}

    /**
     * 从数据流加载网格图片列表和地图尺寸。
     * 加载时通过 ResourceStore.loadSlot(id, true) 预加载每格的图片。
     */
    @Override
    public void load(DataReader reader) {
        // The id count comes first; tileIds holds exactly this many entries, and grid cells past
        // its end are left undrawn.
        int size = reader.readShort();
        tileIds = new int[size];

        for (int i = 0; i < size; i++) {
            tileIds[i] = reader.readShort();
            // 预加载，避免首次绘制时再加载
            ResourceStore.loadSlot(tileIds[i], true);
        }

        pixelWidth = (int) reader.readShort();
        pixelHeight = (int) reader.readShort();

        // Ceiling division gives a partial tile its own column or row: a 1000-pixel width with
        // 400-pixel tiles gives 2 + 1 = 3 columns. It uses whatever tile size is set when load
        // runs.
        cols = pixelWidth / tileWidth + (pixelWidth % tileWidth > 0 ? 1 : 0);
        rows = pixelHeight / tileHeight + (pixelHeight % tileHeight > 0 ? 1 : 0);
    }

    @Override
    public void attachScene(Scene scene) {
        this.scene = scene;
    }

    /**
     * 渲染地图格子（每帧调用）。
     */
    @Override
    public void draw(Graphics g, int frame) {
        if (scene != null) {
            // The grid's top-left sits at the map origin in screen space; nothing is drawn until a
            // scene is attached.
            drawTiles(g, scene.getViewX() - scene.getCameraX(),
                      scene.getViewY() - scene.getCameraY());
        }
    }

    /**
     * 按网格坐标绘制所有可见格子。
     *
     * 绘制规则：
     *   按从左到右、从上到下的顺序排列，索引对应 tileIds[row * cols + col]
     *   每个格子只在屏幕可见区域内才绘制
     *
     * @param g       绘图上下文
     * @param offsetX 起始 X 坐标（已减相机偏移）
     * @param offsetY 起始 Y 坐标（已减相机偏移）
     */
    public void drawTiles(Graphics g, int offsetX, int offsetY) {
        int y = offsetY;
        int index = 0;

        // Every row and column is stepped even when off screen, so x and y stay in step with the
        // tile index.
        for (int row = 0; row < rows; row++) {
            // 只在可见区域内绘制（上下边界测试）
            if (y + tileHeight > 0 && y <= GameHost.getScreenHeight()) {
                int x = offsetX;

                for (int col = 0; col < cols; col++) {
                    // 只在可见区域内绘制（左右边界测试）
                    if (x + tileWidth >= 0 && x <= GameHost.getScreenWidth()) {
                        if ((cols * row + col) < tileIds.length) {
                            // Row-major index: with 3 columns, row 1, column 2 is entry 5.
                            ResourceStore.loadSlot(tileIds[cols * row + col]).drawAligned(g, x, y, 0);
                        }
                    }
                    x += tileWidth;
                    index++;
                }
            }
            y += tileHeight;
        }
    }

    /**
     * 初始化方式二：通过代码直接传入所有参数，不使用 load() 从数据包读取。
     *
     * @param tileIds    网格 slot ID 数组
     * @param pixelWidth  地图总宽度
     * @param pixelHeight 地图总高度
     * @param tileWidth   网格宽度
     * @param tileHeight  网格高度
     */
    public void setup(int[] tileIds, int pixelWidth, int pixelHeight, int tileWidth, int tileHeight) {
        this.tileIds = tileIds;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;

        // Same ceiling division as load(); tileWidth and tileHeight must be non-zero.
        cols = this.pixelWidth / this.tileWidth + (this.pixelWidth % this.tileWidth > 0 ? 1 : 0);
        rows = this.pixelHeight / this.tileHeight + (this.pixelHeight % this.tileHeight > 0 ? 1 : 0);
    }

    /**
     * 释放所有已加载的格子图片资源引用。
     */
    @Override
    public void release() {
        if (tileIds != null) {
            int total = tileIds.length;

            for (int i = 0; i < total; i++) {
                // One unload per entry, matching the one preload per entry in load(); a repeated
                // id is unloaded as often as it appears.
                ResourceStore.unloadSlot(tileIds[i]);
            }
        }
    }

    @Override
    public boolean isDrawable() { return true; }

    public int getPixelWidth() { return pixelWidth; }
    public int getPixelHeight() { return pixelHeight; }
}
