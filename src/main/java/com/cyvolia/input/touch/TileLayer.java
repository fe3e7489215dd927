/*
 * Stores a grid of collision bytes, one per cell in row-major order, read together with cell size,
 * grid size and world origin. getKind returns 0, so Scene.addLayer puts it in the mask list, where
 * Scene.isWalkable queries it through tileAt and Scene's update and draw loops never reach it.
 * draw outlines the cells holding 0 or -1 relative to the scene camera and viewport.
 */
package com.cyvolia.input.touch;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Logger;

/**
 * ================================================================
 * 碰撞图层
 *
 * 每个格子一个字节，提供"可行走区域"判断；
 * 值为 0 或 -1 的格子不可行走。
 */

public class TileLayer implements Layer {
    public TileLayer() {
        this.visible = true;
    }
    /** 格子像素宽度（从数据包读取） */
	int tileWidth;
	/** 格子像素高度 */
    int tileHeight;
	/** 行数 */
	int rows;
	/** 列数 */
	int cols;
	/** 图层原点 X */
	int originX;
	/** 图层原点 Y */
	int originY;
	/** 每格的碰撞值，按行存放 */
	byte[] tiles;

	// ============ 运行时状态 ============
	/** 所属场景引用 */
	Scene scene = null;
	/** 图层是否可见 */
	boolean visible = false;

	@Override
	public int getKind() { return 0; }

	/**
	 * 根据世界坐标查询碰撞数据。
	 *
	 * @param x 世界坐标 X
	 * @param y 世界坐标 Y
	 * @return 该格的碰撞值（-1 或 0 为不可行走）；无数据或越界时返回 -100
	 */
	public int tileAt(int x, int y) {
		int tile = -100;

		if (tiles != null) {
			// Example: origin 0 and cell width 32 put x 70 in column 2; division truncates toward
			// zero, so x from originX−31 to originX−1 also maps to column 0.
			int col = (x - originX) / tileWidth;
			int row = (y - originY) / tileHeight;

			// A point outside the grid keeps the -100 default, which Scene.isWalkable does not
			// treat as blocked.
			if ((row < rows) && (col < cols) && (row >= 0) && (col>=0)) {
				tile = tiles[col + row * cols];
			}
		}

		return tile;
	}

	/** 碰撞层不需要每帧更新逻辑 */
	@Override
	public void update(int frame) { }

	/**
	 * 从数据包加载碰撞图层（含格子数据、尺寸、原点）。
	 */
	@Override
	public void load(DataReader reader) {
        tileWidth = reader.readShort();
        tileHeight = reader.readShort();

        rows = reader.readShort();
        cols = reader.readShort();

        originX = reader.readShort();
        originY = reader.readShort();

        Logger.log("tilew=" + tileWidth + ", tileh=" + tileHeight +
            ", row=" + rows + ", col=" + cols + ", x=" + originX + ", y=" + originY);

        // rows * cols bytes are read fully, row after row, matching the col + row * cols indexing
        // in tileAt and draw.
        tiles = new byte[rows * cols];
		reader.readFully(tiles);
	}

	/** 绑定所属场景，获取相机坐标用于绘画偏移 */
	@Override
    public void attachScene(Scene scene) {
		this.scene = scene;
	}

	/**
	 * 绘画碰撞格子标记：对值为 0 或 -1 的格子描边矩形。
	 */
	@Override
    public void draw(Graphics g, int frame) {
		// Needs attachScene to have run first; the drawing origin is the layer origin shifted by
		// the camera and the viewport.
		int drawX = (originX - scene.getCameraX()) + scene.getViewX();
		int drawY = (originY - scene.getCameraY()) + scene.getViewY();
        g.setDrawColor(0);

		// 外层：行数（y 方向）
		for (int row = 0; row < rows; ++row) {
			// 内层：列数（x 方向）
			for (int col = 0; col < cols; ++col) {
				if ((tiles[col + row * cols] == 0) || (tiles[col + row * cols] == -1)) {
					g.strokeRect(tileWidth * col + 2 + drawX,
                             tileHeight * row + 2 + drawY,
                             tileWidth,
                             tileHeight);
				}
			}
		}
	}

	@Override
	public void release() {
		// With tiles null, tileAt returns -100 for every point.
		tiles = null;
	}

	@Override
	public boolean isDrawable() { return visible; }
}
