/*
 * Private map size, origin and tile arrays for layer kind 5; Scene.load creates one without
 * reading into it.
 */
package com.cyvolia.input.touch;

/**
 * ================================================================
 * 场景附加数据 — 地图数据中图层类型 5 对应的对象
 */
public final class MapData {
    private int width = 0;
    private int height = 0;
    private int originX = 0;
    private int originY = 0;
    private short[] tileData = null;
    private short[] tileFlags = null;
    /** 所属场景引用 */
    private Scene scene = null;

}
