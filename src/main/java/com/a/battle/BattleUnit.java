/*
 * Holds one scripted battle actor: position and target, grid slot, facing via the sprite sub
 * index, and optional effect lists. The scene calls update each state tick, which branches on
 * moveMode. Mode 1 plays a one-off effect, mode 2 walks toward the target, and any other value
 * animates in place with attached effects. Modes 1 and 2 end in reset, which snaps the unit to its
 * target and clears queued so the scene stops waiting. draw follows the same three-way split.
 */
package com.a.battle;

import com.app.actor.HeroWalker;
import com.app.GameMain;
import com.galvilin.reward.EffectPlayer;
import com.cyvolia.host.Graphics;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.util.collect.MathUtils;

import java.util.ArrayList;
import java.util.List;

class BattleUnit
{
  String name;
  /** 位置 */
  int x;
  int y;
  /** 目标位置 */
  int targetX;
  int targetY;
  /**
   * Scene whose cameraOffset shifts effect drawing.
   */
  final BattleScene owner;
  /** 位置逻辑 */
  int slot;
  /** 精灵动画群体 */
  SpriteAnimator sprite;
  /** 是否处于活动指令 */
  boolean active;
  /** 阵容所属方 */
  int side;
  /**
   * Value that active takes on reset; false makes the unit vanish once its effect ends.
   */
  boolean activeDefault;
  int hitFrame;
  /**
   * alertFrame and idleFrame are the two animations opcode 0x3b switches between.
   */
  int alertFrame;
  int idleFrame;
  /** 选中状态 */
  boolean selected;
  boolean visible;
  /** 指令特效动画 */
  SpriteAnimator effect;
  List<EffectPlayer> frontEffects;
  List<EffectPlayer> backEffects;
  /** 是否处于待战状态 */
  boolean queued;
  /** 移动指令 1播放特效 2场景移动 */
  byte moveMode;
  /**
   * While above 0 it tints the body in draw; tickShake fades it by 10 per call.
   */
  int flashAlpha;
  int extra;

  BattleUnit(BattleScene scene) {
    this.owner = scene;
    this.slot = 0;
    this.sprite = null;
    this.active = false;
    this.side = 0;
    this.activeDefault = false;
    this.hitFrame = 0;
    this.alertFrame = 0;
    this.idleFrame = 0;
    this.selected = false;
    this.visible = true;
    this.effect = null;
    this.frontEffects = null;
    this.backEffects = null;
    this.queued = false;
    this.moveMode = 0;
    this.flashAlpha = 0;
    this.extra = 0;
  }

  /**
   * 向目标位置移动一步
   */
  void advance() {
    // The longer axis gets the full step and the other a proportional share; with step 6, diffX 30
    // and diffY 10, stepY = 10*6/30 = 2. Facing becomes 4 if the target is still to the right
    // after the x step, and 3 if it is to the left. An unchanged position sets only the sub index;
    // otherwise frame 1 of that facing is set.
    int mode = this.sprite.getSubIndex();
    int oldx = this.x;
    int oldy = this.y;
    int step = GameMain.getFontSize(HeroWalker.stepSpeed);
    int diffX = Math.abs(this.targetX - this.x);
    int diffY = Math.abs(this.targetY - this.y);
    int stepY;
    if (diffX > diffY) {
      stepY = diffY * step / (diffX == 0 ? 1 : diffX);
    } else {
      int stepX = step * diffX / (diffY == 0 ? 1 : diffY);
      stepY = step;
      step = stepX;
    }
    this.x = MathUtils.approach(this.x, this.targetX, step);
    if (this.targetX > this.x)
      mode = 4;
    else if (this.targetX < this.x) {
      mode = 3;
    }
    this.y = MathUtils.approach(this.y, this.targetY, stepY);
    if ((oldx == this.x) && (oldy == this.y))
      this.sprite.setSubIndex(mode);
    else {
      this.sprite.setFrame(1, mode);
    }
    // The group returns to 0 on arrival.
    if (!isMoving()) this.sprite.setGroup(0);
  }

  //设置目标XY
  void setTarget(int x, int y, boolean immediate)
  {
    // With immediate false only the target changes, and moveMode 2 walks there; true also jumps
    // the position.
    this.targetX = x;
    this.targetY = y;
    if (immediate) {
      this.x = x;
      this.y = y;
    }
  }

  //状态变化回调
  void updateEffects(int delta,List<EffectPlayer> effects){
    // A null list means no effects have been added. Finished players are removed in place, with i
    // stepped back so the next one is not skipped.
    if (effects == null)return;
    for (int i = 0; i < effects.size(); ++i) {
      EffectPlayer animator = effects.get(i);
      if (animator.finished){
        effects.remove(i);
        --i;
      }else{
        animator.advance(delta);
      }
    }
  }

  void addEffect(EffectPlayer ani, int mode, int type) {
    // Type 0 puts the player in front of the body and anything else behind it; the lists are
    // created on first use. x and y are copied once here. Mode 0 anchors the effect at the sprite
    // top (y minus the outer-bounds bottom), mode 1 halfway up, and other values at the feet.
    List<EffectPlayer> list = null;
    if (type == 0) {
      if (this.frontEffects == null){
        this.frontEffects = new ArrayList<EffectPlayer>();
      }
      list = this.frontEffects;
    } else {
      if (this.backEffects == null) {
        this.backEffects = new ArrayList<EffectPlayer>();
      }
      list = this.backEffects;
    }
    list.add(ani);
    ani.x = this.x;


    if (mode ==0){ //顶部
      ani.y = this.y - this.sprite.getOuterBounds().bottom;
    } else if (mode ==1){ //中部
      ani.y = this.y - this.sprite.getOuterBounds().bottom / 2;
    } else{ //贴近脚底
      ani.y = this.y;
    }
  }

  void draw(Graphics g) {
    // Mode 1 draws only the effect, offset by the shake; mode 2 draws the slot 5208 image and the
    // body. Otherwise it draws back effects, the flash-tinted body, then front effects.
    if (this.active){
      if (this.moveMode == 1) {
        if (this.effect != null){
          this.effect.draw(g, x - owner.cameraOffset.offsetX, y - owner.cameraOffset.offsetY);
        }
      } else if (this.moveMode == 2){
        g.drawBitmapAnchored(ResourceManager.getInstance().getSlot(5208).getBitmap(), this.x, this.y, 3);
        this.sprite.draw(g,this.x, this.y);
      }else{
        drawEffects(g, 0, this.backEffects);
        if (this.flashAlpha > 0){
          g.setDrawColor(this.flashAlpha); //半透明
        }
        g.drawBitmapAnchored(ResourceManager.getInstance().getSlot(5208).getBitmap(), this.x, this.y, 3);

        this.sprite.draw(g,this.x, this.y);
        // Resetting to 255 keeps the flash tint off the front effects.
        g.setDrawColor(255);
        drawEffects(g, 0, this.frontEffects);
      }
    }
  }

  void drawEffects(Graphics g, int offset, List<EffectPlayer> effects)
  {
    if (effects == null) return;
    for (int i = 0; i < effects.size(); ++i)
      if (effects.get(i).finished) {
        effects.remove(i);
        --i;
      } else {
        effects.get(i).draw(g, offset, false);
      }
  }

  void reset()
  {
    // Faces by side, snaps to the target, restores active from activeDefault and clears queued so
    // pendingUnits can drop the unit.
    if (this.side == 1)
      this.sprite.setSubIndex(3);
    else {
      this.sprite.setSubIndex(4);
    }
    this.x = this.targetX;
    this.y = this.targetY;
    this.active = this.activeDefault;
    this.queued = false; //是否处于待战状态
    this.moveMode = 0; //移动指令 1播放特效 2场景移动
  }

  //精灵逻辑任务更新
  void update() {
    // Inactive units and units without a sprite are skipped.
    if ((this.active) && (this.sprite != null)){
      if (this.moveMode == 1) {
        if (effect != null){
          effect.advance();
          if (effect.finished) {
            effect = null;
            reset();
          }
        }else{
          reset();
        }
      } else if (this.moveMode == 2){
        this.sprite.advance();
        if (isMoving()){
          advance();
        }else{
          reset();
        }
      }else{
        this.sprite.advance();
        if (this.sprite.finished){
          if (this.sprite.getGroup() != 0){
            this.sprite.setGroup(0);
          }
        }
        updateEffects(0, this.frontEffects);
        updateEffects(0, this.backEffects);
      }
    }
  }

  //是否在移动中
  boolean isMoving() {
    return (this.x != this.targetX) || (this.y != this.targetY);
  }

  boolean tickShake() {
    // True while the unit still blocks the script: during a flash (the call that clamps it to 0
    // also deactivates the unit and still returns true), or while it is queued.
    if (flashAlpha > 0) {
      flashAlpha -= 10;
      if (flashAlpha < 0) {
        flashAlpha = 0;
        this.active = false;
      }
      return true;
    }

    return queued;
  }
}
