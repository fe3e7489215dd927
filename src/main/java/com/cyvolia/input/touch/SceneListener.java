package com.cyvolia.input.touch;

/**
 * ================================================================
 * 场景加载、精灵增删回调接口
 *
 * 时机：
 *   onSceneLoadStart → 加载开始
 *   onSpriteAdded/Removed → 精灵注册/注销成功
 *   onSceneLoadEnd → 加载结束
 */
public interface SceneListener {
    /** 场景开始加载 */
    void onSceneLoadStart(Scene scene);
    /** 精灵已注册到场景 */
    void onSpriteAdded(Scene scene, SceneObject sprite);
    /** 加载结束 */
    void onSceneLoadEnd(Scene scene);
    /** 精灵已从场景移除 */
    void onSpriteRemoved(Scene scene, SceneObject sprite);
}
