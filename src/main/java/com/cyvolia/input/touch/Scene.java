/*
 * Owns one map. load tears down the previous layers and sprite registry, reads the name, id and
 * size, optionally calls loadExtra, then builds each layer by its kind byte and lets that layer
 * read its own data. addLayer sends kind 0 collision layers to masks, which only isWalkable reads,
 * and everything else to layers, which update and draw walk in load order. Each update steps the
 * static shake shared by all scenes, publishes the camera to GameHost, updates the layers and then
 * moves the camera toward a drag target. While loading is true, update and draw do nothing.
 */
package com.cyvolia.input.touch;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ================================================================
 * 场景核心 — 统一管理地图数据、相机、图层渲染和震动系统
 *
 * 流程：
 *   1. load(reader)   — 从数据包读取地图信息和图层
 *   2. update(frame)  — 每帧更新震动、图层和相机移动
 *   3. draw(g, frame) — 绘制所有可绘制的图层
 *   4. release()      — 切换场景时释放所有图层
 *
 * 震动系统是 static 的，所有场景实例共享同一组震动参数。
 */
public class Scene {
    // ============ 场景震动系统 ============
    /** 震动模式 (0=垂直, 1=水平, 2=对角, 3=反对角, 4=垂直反向) */
    private static int shakeMode;
    /** 剩余震动帧数 */
    private static int shakeRemaining;
    /** 震动幅度（每次更新偏移 ±shakeAmount） */
    private static int shakeAmount;
    /** 全局震动 X 偏移 */
    public static int shakeX = 0;
    /** 全局震动 Y 偏移 */
    public static int shakeY = 0;
    // ============ 地图基本信息（从数据包读取） ============
    /** 场景名称 */
    protected String name;
    /** 当前地图 ID */
    protected int mapId;
    /** 地图总宽度 */
    protected int mapWidth;
    /** 地图总高度 */
    protected int mapHeight;
    // ============ 相机系统 ============
    /** 相机 X 偏移（相对地图左上角） */
    protected int cameraX;
    /** 相机 Y 偏移（相对地图左上角） */
    protected int cameraY;
    /**
     * Viewport size; moveCamera and setCamera clamp the camera to the map size minus these values.
     */
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    /** 视口左上角坐标 */
    protected int viewX;
    protected int viewY;
    /** 水平跟随位置（= 视口宽度 / 2），cameraX = 目标 X - halfScreenWidth */
    protected int halfScreenWidth = 0;
    /** 垂直跟随位置（= 视口高度 / 3 * 2），cameraY = 目标 Y - scrollThresholdY */
    protected int scrollThresholdY = 0;
    /** 视口不是整个屏幕时为 true，绘制时需要裁剪 */
    protected boolean clipped;

    /**
     * Created once per scene and reused on every load: a kind 3 entry in the map data adds this
     * same instance instead of a new one.
     */
    protected TouchGroup spriteLayer;
    // ============ 图层系统 ============
    /** 碰撞检测图层（TileLayer实例），提供 walkable 查询。null 时全部为可走区 */
    protected List<TileLayer> masks = null;
    /** 全部精灵的注册表。key=SpriteKey，value=SceneObject */
    protected Map<SpriteKey, SceneObject> sprites;
    /** 图层类型 5 对应的附加数据 */
    protected MapData mapData = null;
    /** 按数据加载顺序排列的图层列表（不含碰撞层） */
    protected List<Layer> layers;
    /**
     * Set for the whole of load so that update and draw skip the layer list while it is being
     * rebuilt.
     */
    protected boolean loading = false;
    private SceneListener listener = null;

    /**
     * Default viewport is the full host screen at the origin, so clipping stays off.
     */
    public Scene() {
        this(0, 0, GameHost.getScreenWidth(), GameHost.getScreenHeight());
    }

    public Scene(int viewX, int viewY, int viewW, int viewH) {
        this.clipped = false;
        this.masks = null;
        // Any viewport other than the full screen at (0, 0) turns on clipping in draw.
        if (viewX != 0 || viewY != 0 || viewW != GameHost.getScreenWidth() || viewH != GameHost.getScreenHeight()) {
            this.clipped |= true;
        }

        this.screenWidth = viewW;
        this.screenHeight = viewH;
        this.viewX = viewX;
        this.viewY = viewY;
        // Example: a 480×320 viewport gives halfScreenWidth 240 and scrollThresholdY 320 / 3 * 2 =
        // 106 * 2 = 212, because the integer division happens first.
        this.halfScreenWidth = viewW / 2;

        spriteLayer = new TouchGroup(3, true, 30);

        // 图层列表
        this.layers = new ArrayList();
        this.scrollThresholdY = viewH / 3 * 2;

        this.sprites = new HashMap();
    }

    /**
     * 启动屏幕震动效果。
     *
     * @param mode     震动方向: 0=垂直, 1=水平, 2=对角, 3=反对角, 4=垂直反向
     * @param keepTime 震动帧数（补成奇数后再加一帧用于复位）
     * @param power    震动幅度基数（每次偏移 ±power*2）
     */
    public static void startShake(int mode, int keepTime, int power) {
        // Example: keepTime 4 is even and becomes 5, and keepTime 5 becomes 7; for non-negative
        // input the count is always odd, so the last step lands on 1, which resets the offset.
        shakeMode = mode;
        shakeRemaining = (keepTime % 2 == 0 ? 1 : 2) + keepTime;
        shakeAmount = power * 2;
        shakeX = 0;
        shakeY = 0;
    }

    /**
     * 震动更新：首帧偏移半个幅度，之后按剩余帧数奇偶交替正反偏移，
     * 最后一帧复位。
     */
    private static void updateShake() {
        // Example, mode 0 with power 3 (amount 6) and keepTime 2 (remaining 3): at 3 the offset is
        // zero, so Y moves by -3; at 2 (even) Y becomes +3; at 1 both offsets reset to 0. A mode
        // outside 0–4 changes no offset but still counts down.
        if (shakeRemaining != 0) {
            if (shakeRemaining == 1) {
                shakeRemaining = 0;
                shakeX = 0;
                shakeY = 0;
            }
            else {
            
                switch (shakeMode) {
                case 0: {
                    if (shakeX != 0 || shakeY != 0) {
                        if (shakeRemaining % 2 == 0) {
                            shakeY += shakeAmount;
                        }
                        else {
                            shakeY -= shakeAmount;
                        }
                    }
                    else {
                        shakeY -= shakeAmount / 2;
                    }
                    break;
                }
                case 2: {
                    if (shakeX != 0 || shakeY != 0) {
                        if (shakeRemaining % 2 == 0) {
                            shakeX += shakeAmount;
                            shakeY += shakeAmount;
                        }
                        else {
                            shakeX -= shakeAmount;
                            shakeY -= shakeAmount;
                        }
                    }
                    else {
                        shakeX -= shakeAmount / 2;
                        shakeY -= shakeAmount / 2;
                    }
                    break;
                }
                case 3: {
                    if (shakeX != 0 || shakeY != 0) {
                        if (shakeRemaining % 2 == 0) {
                            shakeX -= shakeAmount;
                            shakeY += shakeAmount;
                        }
                        else {
                            shakeX += shakeAmount;
                            shakeY -= shakeAmount;
                        }
                    }
                    else {
                        shakeX += shakeAmount / 2;
                        shakeY -= shakeAmount / 2;
                    }
                    break;
                }
                case 1: {
                    if (shakeX != 0 || shakeY != 0) {
                        if (shakeRemaining % 2 == 0) {
                            shakeX += shakeAmount;
                        }
                        else {
                            shakeX -= shakeAmount;
                        }
                    }
                    else {
                        shakeX -= shakeAmount / 2;
                    }
                    break;
                }
                case 4: {
                    if (shakeX != 0 || shakeY != 0) {
                        if (shakeRemaining % 2 == 0) {
                            shakeY -= shakeAmount;
                        }
                        else {
                            shakeY += shakeAmount;
                        }
                    }
                    else {
                        shakeY += shakeAmount / 2;
                    }
                    break;
                }
                }
                shakeRemaining--;
            }
        }
    }

    /**
     * Indexes only the drawable list; collision layers live in masks and are never returned here,
     * and an out-of-range id gives null.
     */
    public Layer getLayer(int id) { return id > -1 && id < layers.size() ? layers.get(id) : null; }

    /**
     * A fresh key works as the lookup because SpriteKey equality compares type and id only.
     */
    public SceneObject getSprite(byte type, long id) { return getSprite(new SpriteKey(type, id)); }
    public SceneObject getSprite(SpriteKey key) { return this.sprites.get(key); }
    
    /**
     * 获取精灵层，首次获取时把它绑定到本场景。
     */
    public TouchGroup getSpriteLayer() {
        // attachScene is called only while the layer reports no listener.
        if (this.spriteLayer.getListener() == null) {
            this.spriteLayer.attachScene(this);
        }

        return spriteLayer;
    }

    /**
     * Speed 0 jumps so that the point sits halfScreenWidth across and scrollThresholdY down the
     * view, clamped to 0..map−screen; e.g. x 100 with half width 240 gives -140, clamped to 0. A
     * nonzero speed only stores a target for updateDrag.
     */
    public void setCamera(int x, int y, int moveSpeed) {
        if (moveSpeed == 0) {
            this.cameraX = Math.max(0, Math.min(x - halfScreenWidth, this.mapWidth - this.screenWidth));
            this.cameraY = Math.max(0, Math.min(y - this.scrollThresholdY, this.mapHeight - this.screenHeight));
        }
        else {
            this.dragX = x;
            this.dragY = y;
            this.dragSpeed = moveSpeed;
            this.dragMode = 1;
        }
    }

    /**
     * Only TouchGroup instances in the layer list are searched; sprites whose key is null are
     * skipped.
     */
    public void setSpritesVisible(int type, boolean visible) {
        for (int i = 0; i < this.layers.size(); i++) {
            Layer layer = this.layers.get(i);
            if (layer instanceof TouchGroup) {
                TouchGroup al = (TouchGroup)layer;
                for (int j = 0; j < al.items.size(); j++) {
                    SceneObject sprite = al.items.get(j);
                    if (sprite.getKey() != null && sprite.getKey().getType() == type) {
                        sprite.setVisible(visible);
                    }
                }
            }
        }
    }

    // ============ 相机移动 ============

    /** 相机移动目标 X */
    private int dragX = 0;
    /** 相机移动目标 Y */
    private int dragY = 0;
    /** 相机移动速度参数 */
    private int dragSpeed = 0;
    /** 相机移动模式：0=无, 1=移向目标点, 2=跟随 followTarget */
    private byte dragMode = 0;


    /** 跟随模式下的目标精灵 */
    private SceneObject followTarget = null;


    /**
     * 检查地图某个位置是否可通行。
     * 依次查询所有碰撞图层（TileLayer），任一图层返回 -1 或 0 即被阻挡。
     *
     * @return true=可走，false=被阻挡
     */
    public boolean isWalkable(int x, int y) {
        // Without collision layers every point is walkable. Otherwise only points with x over 10
        // and under mapWidth−20 and y over 10 and under mapHeight−10 are tested, and any point
        // outside that margin is blocked.
        boolean result = false;

        if (this.masks == null) {
            result = true;
        } else if (x > 10 && x < this.mapWidth - 20 && y > 10 && y < this.mapHeight - 10) {
            // Any layer returning -1 or 0 blocks; -100 from a layer with no data or a point
            // outside its grid does not.
            for (int i = 0; i < this.masks.size(); i++) {
                TileLayer tl = masks.get(i);
                int response = tl.tileAt(x, y);
                if (response == -1 || response == 0) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }


    /**
     * 让相机向目标位置移动一步（每轴最多 15 像素）。
     *
     * @return 本次相机有移动时返回 true
     */
    public boolean moveCamera(int direction, int targetX, int targetY, int dragSpeedX, int dragSpeedY) {
        // The target is taken relative to the camera's top left, and the camera steps until the
        // target sits halfScreenWidth across and scrollThresholdY down, at most 15 pixels per axis
        // per call. Directions 1–4 permanently shift those follow positions by the given speeds;
        // updateDrag passes -1, which leaves them unchanged.
        boolean reach = true;
        int speedX = targetX - this.cameraX;
        int speedY = targetY - this.cameraY;

        if (direction == 4) {
            this.halfScreenWidth += dragSpeedX;
        }
        else if (direction == 3) {
            this.halfScreenWidth -= dragSpeedX;
        }
        else if (direction == 1) {
            this.scrollThresholdY += dragSpeedY;
        }
        else if (direction == 2) {
            this.scrollThresholdY -= dragSpeedY;
        }

        // Counts the axes that moved without being clamped; the return value depends only on this
        // count.
        int result_val = 0;
        int cameraStep;

        // Example: halfScreenWidth 240, camera 0, target 300: the offset 300 exceeds 240 by 60, so
        // the camera moves right by the 15-pixel cap to 15.
        if (speedX > this.halfScreenWidth) {
            cameraStep = speedX - this.halfScreenWidth;
            if (cameraStep <= 0) {
                
            }
            else {
                cameraStep = cameraStep > 15 ? 15 : cameraStep;
                this.cameraX += cameraStep;
                // Reaching the right edge clamps and does not count as movement, so a mode 1 drag
                // stops once each axis is either clamped or settled.
                if (this.cameraX > this.mapWidth - this.screenWidth) {
                    this.cameraX = this.mapWidth - this.screenWidth;
                }
                else {
                    result_val++;
                }
            }


        }
        else if (speedX >= this.halfScreenWidth) {
            
        }
        else {
            // Moving left is clamped at 0, and a clamped step likewise counts as no movement.
            cameraStep = this.halfScreenWidth - speedX;
            if (cameraStep <= 0) {

            }
            else {
                cameraStep = (cameraStep > 15 ? 15 : cameraStep);
                this.cameraX -= cameraStep;
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
                else {
                    result_val++;
                }
            }
        }

        // Vertical movement mirrors the horizontal case against scrollThresholdY, within
        // 0..mapHeight−screenHeight; the count is raised and then lowered again when clamped.
        if (speedY > this.scrollThresholdY) {
            cameraStep = speedY - this.scrollThresholdY;
            if (cameraStep <= 0) {

            }
            else {
                cameraStep = (cameraStep > 15 ? 15 : cameraStep);
                this.cameraY += cameraStep;
                result_val++;
                if (this.cameraY > this.mapHeight - this.screenHeight) {
                    this.cameraY = this.mapHeight - this.screenHeight;
                    result_val--;
                }
            }
        }
        else if (speedY >= this.scrollThresholdY) {

        }
        else {
            cameraStep = this.scrollThresholdY - speedY;
            if (cameraStep <= 0) {

            }
            else {
                cameraStep = (cameraStep > 15 ? 15 : cameraStep);
                this.cameraY -= cameraStep;
                result_val++;
                if (this.cameraY < 0) {
                    this.cameraY = 0;
                    result_val--;
                }
            }
        }

        return (result_val > 0) && reach;
    }

    /**
     * The shake is subtracted from the camera before the layers draw and added back afterwards, so
     * layers reading getCameraX/Y see the shaken view while the stored camera stays unshaken
     * between frames.
     */
    public void draw(Graphics g, int frame) {
        if (!loading) {
            this.cameraX -= shakeX;
            this.cameraY -= shakeY;
            
            if (this.clipped) {
                g.clipRect(this.viewX, this.viewY, this.screenWidth, this.screenHeight);
            }

            for (int i = 0; i < this.layers.size(); i++) {
                Layer layer = layers.get(i);

                if (layer.isDrawable()) {
                    layer.draw(g, frame);
                }
            }

            if (this.clipped) {
                g.restoreClip();
            }

            this.cameraX += shakeX;
            this.cameraY += shakeY;
        }
    }
    
    /**
     * 从 sprites 注册表中把指定类型的所有精灵加入列表。
     */
    public void collectSprites(List<SceneObject> out_sprites, byte spriteType) {
        // Reads the registry rather than the layers and appends to out_sprites without clearing
        // it.
        Iterator itr = this.sprites.values().iterator();

        while (itr.hasNext()) {
            SceneObject sprite = (SceneObject)itr.next();
            if (sprite.getKey().getType() == spriteType) {
                out_sprites.add(sprite);
            }
        }
    }

    public void load(DataReader reader) {
        loading = true;

        if (listener != null) {
            listener.onSceneLoadStart(this);
        }

        // Collision layers are only cleared, while drawable layers are released first; the shared
        // sprite layer is among them if a previous load added it.
        if (masks != null) {
            masks.clear();
        }

        for (int i = 0; i < layers.size(); i++) {
            layers.get(i).release();
        }

        layers.clear();
        sprites.clear();

        this.name = reader.readString();
        this.mapId = reader.readShort();
        this.mapWidth = reader.readShort();
        this.mapHeight = reader.readShort();

        // A positive flag byte calls loadExtra, which reads nothing in this class.
        if (reader.readByte() > 0) {
            loadExtra(reader);
        }

        // The layer count is a signed byte, so only counts from 1 to 127 run the loop.
        byte layerCount = reader.readByte();

        for (byte i = 0; i < layerCount; i++) {
            byte layerKind = reader.readByte();
            Layer l = null;

            // Kind 0 is collision, 2 a new TouchGroup, 3 the shared sprite layer, 10 an image
            // grid; kind 5 only creates MapData, and kind 5 and unknown kinds read nothing more,
            // so the next byte is taken as the next kind.
            switch (layerKind) {
                case 0: l = new TileLayer(); break;
                case 2: l = new TouchGroup(2, false); break;
                case 3: {
                    l = this.spriteLayer;
                    break;
                }
                case 5: {
                    if (this.mapData == null) {
                        this.mapData = new MapData();
                    }
                    break;
                }
                case 10: {
                    l = new SpriteGridLayer();
                    break;
                }
            }

            // The layer is attached to the scene before it reads its data, so load can already
            // reach the scene.
            if (l != null) {
                addLayer(l);
                l.load(reader);
            }
        }

        if (listener != null) {
            listener.onSceneLoadEnd(this);
        }

        loading = false;
    }

    public void addLayer(Layer layer) {
        layer.attachScene(this);

        // 类型 0 为碰撞层，单独存放，不参与绘制和更新
        if (layer.getKind() == 0) {
            // Kind 0 layers are cast to TileLayer, so any kind 0 layer must be a TileLayer.
            if (masks == null) {
                masks = new ArrayList();
            }

            masks.add((TileLayer)layer);
        }
        else {
            layers.add(layer);
        }
    }
    
    public void setListener(SceneListener l) { listener = l; }

    protected void addSprite(SceneObject sprite) {
        // Null and empty keys are ignored, and a duplicate key keeps the first sprite; the
        // listener hears only about sprites actually stored.
        if (sprite.getKey() != null && !sprite.getKey().isEmpty() && sprites.get(sprite.getKey()) == null) {
            sprites.put(sprite.getKey(), sprite);

            if (listener != null) {
                listener.onSpriteAdded(this, sprite);
            }
        }
    }
    
    protected void removeSprite(SceneObject sprite) {
        // 只移除真实存在的 key，空 key 和缺 key 都不触发回调
        if (sprite.getKey() != null && !sprite.getKey().isEmpty() && this.sprites.remove(sprite.getKey()) != null) {
            if (listener != null) {
                listener.onSpriteRemoved(this, sprite);
            }
        }
    }

    public void loadExtra(DataReader reader) { }

    /**
     * Order per frame: shake step, camera to GameHost, layer updates, then camera drag, so layers
     * see the camera from before this frame's drag step.
     */
    public void update(int frame) {
        if (!loading) {
            updateShake();
            GameHost.setLogicalSize(cameraX, cameraY);

            for (int i = 0; i < layers.size(); i++) {
                Layer layer = layers.get(i);

                layer.update(frame);
            }

            updateDrag(frame);
        }
    }

    private void updateDrag(int frame) {
        // Mode 1 ends when moveCamera reports no movement; mode 2 calls it every frame with
        // followTarget's position and never resets the mode itself.
        switch (dragMode) {
        case 1: {
            if (!moveCamera(-1, this.dragX, this.dragY, this.dragSpeed, this.dragSpeed)) {
                this.dragMode = 0;
            }
            break;
        }
        case 2: {
            moveCamera(-1, this.followTarget.getX(), this.followTarget.getY(), this.dragSpeed, this.dragSpeed);
            break;
        }
        }
    }

    /**
     * Same teardown as the start of load but without listener callbacks; the scene can be loaded
     * again afterwards.
     */
    public void release() {
        if (masks != null) {
            masks.clear();
        }

        for (int i = 0; i < layers.size(); i++) {
            layers.get(i).release();
        }

        layers.clear();
        sprites.clear();
    }

    /**
     * World to screen: viewX + (sprite x − cameraX); e.g. view 0, camera 120 and sprite x 300 give
     * 180.
     */
    public int getScreenX(SceneObject sprite) { return viewX - cameraX + sprite.getX(); }

    public int getScreenY(SceneObject sprite) { return viewY - cameraY + sprite.getY(); }

    public int getViewX() { return this.viewX; }

    public int getViewY() { return this.viewY; }

    public int getMapHeight () { return mapHeight; }

    public int getMapWidth() { return mapWidth; }

    public int getCameraX() { return this.cameraX; }
    public int getCameraY() { return this.cameraY; }
}
