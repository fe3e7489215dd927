/*
 * Plays scripted battle cutscenes from protocol messages. Up to four scripts are stored by type,
 * and startScript picks one to play. On each state tick, runScript reads one opcode, but only when
 * no pause, focus animation, pending unit or visible bubble is holding playback. Opcodes create
 * named BattleUnit objects, place them on a 3x3 grid on each side, move or flash them, attach
 * effects, shake the camera and show SpeechBubble text. drawSelf then paints tiles, units in slot
 * order and overlays. Each opcode must read its operands in the order they were written, or every
 * later opcode is misread.
 */
package com.a.battle;

import com.cyvolia.color.Colors;
import com.galvilin.reward.EffectPlayer;
import com.a.net.GameController;
import com.a.ui.PhaseCounter;
import com.a.ui.ShakeAnimator;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.input.touch.SpriteGridLayer;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.RichText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 剧情动画场景。
 *
 * 用于展示战斗中的分镜剧情，包括：
 * - 精灵登场动画（从边缘飞入或直接放置）
 * - 技能施放特效
 * - 屏幕震动效果
 * - 气泡对话文本
 * - 受击闪烁
 *
 * 每种剧情脚本由一系列指令组成
 */
public class BattleScene extends SceneView
{
  /** 单位格宽默认 */
  private static int unitWidth = 0;
  /**
   * Used by slotX as a horizontal shift per grid row, not as a height; the constructor sets it to
   * 50.
   */
  private static int unitHeight = 0;
  /** 格子间距默认 */
  private static int unitSpacing = 0;

  /**
   * The last opcode that ran; drawSelf shows only the banner when this is 1 and the full battle
   * view for any other value, and hide resets it to 0.
   */
  byte mode4 = 0;
  RichText banner = new RichText();
  List<BattleUnit> units = new ArrayList<BattleUnit>();
  Map<String, BattleUnit> unitsByName = new HashMap<String, BattleUnit>();

  /**
   * Pause state from setPause; while it is 2, onStateChange runs no opcode until a tap in
   * dispatchEvent resets it to 0.
   */
  int state3 = 0;

  /**
   * Ticks left before the next opcode; it only counts down while the bubble is hidden.
   */
  int pauseTicks = 0;

  SpeechBubble bubble = new SpeechBubble(this);

  /**
   * Unit whose animation group the script waits on; playback holds while its group equals
   * focusStep.
   */
  private BattleUnit focusUnit = null;
  private int focusStep = 0;

  BattleUnit selectedUnit = null;

  /**
   * Units whose entry or hit flash must finish before the script continues; onStateChange removes
   * them from the end once tickShake reports them done.
   */
  List<BattleUnit> pendingUnits = new ArrayList<BattleUnit>();

  /**
   * drawSelf passes its advance(5) value to setDrawColor for the top-right icon each frame.
   */
  private PhaseCounter tween = new PhaseCounter();
  /** 对话倒计时 */
  int dialogCountdown = 0;

  /**
   * One stored script per type 1 to 4, filled by addChildListener and released by endScript or
   * reload; runScript reads from the one chosen by scriptType.
   */
  private ProtocolMessage scriptTwo = null;
  private ProtocolMessage scriptFour = null;
  private ProtocolMessage scriptThree = null;
  private ProtocolMessage scriptOne = null;
  /** 当前播放的剧情类型 */
  private int scriptType = 0;
  /** 本次剧情服 */
  private int scriptVersion = 0;

  /**
   * Shake offset subtracted from the tile origin in drawSelf and from effect positions in
   * BattleUnit.draw; stepped once per state tick.
   */
  ShakeAnimator cameraOffset = new ShakeAnimator();

  /**
   * Sets the shared grid sizes to 100/50/50, then scales them on screens taller than 480 or wider
   * than 800. Because 480 / 50 truncates to 9, a 960-high screen gives unitSpacing 960 / 9 = 106;
   * a 1280-wide screen gives unitWidth 1280 / 8 = 160.
   */
  public BattleScene() {
    setIndex(6);
    this.fullScreen = true;
    unitWidth = 100;
    unitHeight = 50;
    unitSpacing = 50;
    if (GameEngine.getScreenHeight() > 480){ //中屏和一些高屏系统加大精灵高度
      unitSpacing = GameEngine.getScreenHeight() / (480 / unitSpacing);
    }
    if (GameEngine.getScreenWidth() > 800){//中屏和一些高屏系统加大精灵宽度
      unitWidth = GameEngine.getScreenWidth() / (800 / unitWidth);
    }
  }

  /**
   * 通过名字 查询精灵小兵
   */
  BattleUnit findUnit(String name, int cmd) {
    // Plain map lookup; on a miss it logs the name together with the opcode passed as cmd, and
    // returns null.
    BattleUnit unit = unitsByName.get(name);
    if (unit == null) {
      System.err.println("获取精灵失败：" + name + ", cmd=" + cmd);
      unit = null;
    }
    return unit;
  }

  /**
   * 精灵登场动画效果
   */
  void enterField(BattleUnit unit, int mode, int side, int slot, boolean queue)
  {
    // Slot -1 targets x -100 at slot 5's row height; any other slot targets its grid cell. Mode 1
    // walks the unit there (moveMode 2), while other modes run its effect (moveMode 1). With queue
    // set, the script waits in pendingUnits until reset clears queued.
    int i = 0;
    int j = 0;
    if (slot == -1) {
      i = -100;
      j = slotY(5);
    } else {
      i = slotX(slot);
      j = slotY(slot);
    }

    if (mode == 1)
      unit.moveMode = 2;
    else {
      unit.moveMode = 1;
    }
    unit.setTarget(i, j, false); //移动到指定位置
    unit.activeDefault = true;
    unit.active = true;
    unit.side = side;
    if (queue) {
      unit.queued = true;
      pendingUnits.add(unit);
    }
    // slot must be set before sortUnits, which orders by it; -1 sorts ahead of every grid slot.
    unit.slot = slot;
    sortUnits(); //重新放置精灵位置
  }

  /**
   * 设置一个不同常的精灵状态
   */
  void setUnitActive(BattleUnit unit, int mode, boolean queue)
  {
    // Mode 1 starts animation 425 as the unit's effect and sets activeDefault false, so reset
    // makes the unit inactive when the effect finishes; other modes hide it at once.
    if (mode == 1) {
      unit.effect = new SpriteAnimator(425);
      unit.moveMode = 1;
      if (queue) {
        unit.queued = true;
        pendingUnits.add(unit); //加入精灵准备对战移动容器
      }
      unit.activeDefault = false;
    } else {
      unit.active = false;
    }
  }

  public void addChildListener(ProtocolMessage message)
  {
    // The leading int is kept for comparison with the server id in reload, and each message
    // overwrites it. After the type byte the message stays positioned for runScript; types outside
    // 1 to 4 are not stored.
    scriptVersion = message.readInt();
    switch (message.readByte()) {
      case 1:
        this.scriptOne = message;
        break;
      case 2:
        this.scriptTwo = message;
        break;
      case 3:
        this.scriptThree = message;
        break;
      case 4:
        this.scriptFour = message;
    }
  }

  @Override
  protected void drawSelf(Graphics g, int i, int j, int k) {
    // Clears to black first. In banner mode only the centred banner is drawn; otherwise tiles,
    // units, frame images, login name, prompt, bubble and corner icon are drawn back to front.
    g.setColor(0);
    g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
    switch (mode4) {
      case 1:
        banner.render(g, (GameEngine.getScreenWidth() - banner.getWidth()) / 2, GameEngine.getViewportY() - banner.getHeight() / 2, 0);
        break;
      default:
        // The tile origin is the view position minus the camera and the shake offset, so a
        // positive offsetX moves the tiles left.
        int skillsx = GameController.sceneManager.getViewX() - GameController.sceneManager.getCameraX() - cameraOffset.offsetX;
        int skillsy = GameController.sceneManager.getViewY() - GameController.sceneManager.getCameraY() - cameraOffset.offsetY;
        if (GameController.sceneManager != null && GameController.sceneManager.getLayer(0) != null) {
          SpriteGridLayer sp = (SpriteGridLayer) GameController.sceneManager.getLayer(0);
          sp.drawTiles(g, skillsx, skillsy);
        }
        // sortUnits keeps units ordered by slot, so lower slots are drawn first and appear behind
        // higher ones.
        for (int im = 0; im < units.size(); ++im) {
          BattleUnit skiu = units.get(im);
          skiu.draw(g);
        }

        // One image is drawn at the top and, with a different anchor, flush against the bottom
        // edge.
        Sprite bpic = ResourceStore.loadSlot(3216);
        bpic.drawAligned(g, 0, 0, 0);
        bpic.drawAligned(g, 0, GameEngine.getScreenHeight() - bpic.getSourceHeight(), -1);

        g.setColor(0xffaa2f);
        g.drawText(GameController.getLoginName(), GameEngine.getViewportX(), 40, 3);

        if (dialogCountdown != 0) {
          g.setColor(Colors.WHITE);
          // The prompt starts four character widths left of viewport x, 56 pixels above the
          // bottom.
          g.drawText("剧情中，点击继续(" + dialogCountdown + ")", GameEngine.getViewportX() - g.getFont().measureChar('字') * 4, GameEngine.getScreenHeight() - 66 + 10, 0);
        } else {
          g.setColor(Colors.WHITE);
          g.drawText("剧情中，点击继续", GameEngine.getViewportX() - g.getFont().measureChar('字') * 4, GameEngine.getScreenHeight() - 66 + 10, 0);
        }
        //显示精灵说话内容的文本框
        if (bubble.visible) {
          bubble.draw(g);
        }
        Sprite pic = ResourceStore.loadSlot(3553);
        // Saving and restoring the alpha confines the tween value to the corner icon.
        int objAlpha = g.getAlpha();
        int x = tween.advance(5);
        g.setDrawColor(x);
        pic.drawAligned(g, GameEngine.getScreenWidth() - pic.getSourceWidth() - 10, 10, 0);
        g.setDrawColor(objAlpha);
    }
  }

  void addUnit(String name, int hitFrame, int idleFrame, int alertFrame)
  {
    // Registers a named unit, inactive until placed and showing idleFrame. A duplicate name
    // replaces the map entry, but both objects stay in units and are still updated and drawn.
    BattleUnit unit = new BattleUnit(this);
    unit.sprite = new SpriteAnimator();
    unit.sprite.setAnimationId(idleFrame);
    unit.idleFrame = idleFrame;
    unit.active = false;
    unit.hitFrame = hitFrame;
    unit.alertFrame = alertFrame;
    unit.name = name;
    unitsByName.put(name, unit);
    units.add(unit);
  }

  @Override
  public boolean dispatchEvent(TouchEvent event) {
    // Only action 1 is handled, and every event is consumed. A tap within 80 pixels of the
    // top-right corner ends the script; any other tap clears a state-2 pause and hides the bubble
    // so onStateChange can resume.
    if (event.getAction() == 1) {
      if ((event.getX() > GameEngine.getScreenWidth() - 80) && (event.getY() < 80.0F)) {
        endScript();
      } else {
        if (state3 == 2) {
          state3 = 0;
        }

        if (bubble.visible) {
          bubble.hide();
        }

      }
    }

    return true;
  }


  /**
   * 每次变化状态 由管理器调用
   */
  @Override
  protected void onStateChange(int i) {
    // Steps the shake and every unit, then, if no bubble shows, uses j to record whether anything
    // still blocks. One opcode runs only when nothing blocks and state3 is not 2, so the script
    // advances at most one instruction per tick.
    int j = 0;
    cameraOffset.step();

    //每次状态更新调用逻辑
    for (int k = 0; k < units.size(); ++k) {
      BattleUnit unit = units.get(k);
      unit.update();
    }

    //气泡对话在屏幕上显示时，不作时间计数
    if (!bubble.visible) {
      // A remaining pause uses up this tick; with pauseTicks 3, three ticks are blocked and the
      // opcode runs on the fourth.
      if (pauseTicks > 0) { //每次状态更新时间减1，小于零表示当前无时间
        --pauseTicks;
        j = 1;
      }
      if (focusUnit != null) { //当前有焦点精灵
        if (focusUnit.sprite.getGroup() != this.focusStep) { //动画结束返回闲置状态
          focusUnit = null;
        }
        // The tick that clears focusUnit still blocks, so the next opcode runs one tick after the
        // group changes.
        j = 1;
      }

      if (pendingUnits.size() > 0) { //有处于待战动画效果的精灵
        // Scanning backwards lets done units be removed by index. The first unit still flashing or
        // queued blocks the tick and stops the scan, so earlier entries wait.
        for (int k = pendingUnits.size() - 1; k >= 0; --k) {
          BattleUnit skiu = pendingUnits.get(k);
          if (skiu.tickShake()) { //闪屏效果在播放
            j = 1;
            break;
          }
          pendingUnits.remove(k);
        }

      }

      if ((j == 0) && (state3 != 2))
        //继续执行剧情事件
        runScript();
    }
  }

  //临时停顿时间
  void setPause(int state, int time) {
    // Only state 2 waits for a tap; any other state just waits out the ticks.
    state3 = state;
    pauseTicks = time;
  }

  /**
   * 放置信精灵
   */
  void placeUnit(BattleUnit unit, int mode, int side, int slot, boolean go)
  {
    // Faces the unit by side (sub index 3 for side 1, else 4), then picks the entry. Mode 1 walks
    // in from x -100 at mid-height; mode 2 walks from 100 pixels short of the right edge. Mode 3
    // appears at the slot at once and keeps its previous side and moveMode. Other modes appear at
    // once while playing an effect chosen by mode.
    unit.slot = slot;
    int x = slotX(slot);
    int y = slotY(slot);
    if (side == 1) //玩家精灵面向
      unit.sprite.setSubIndex(3);
    else {
      unit.sprite.setSubIndex(4);
    }
    if (mode == 1) {
      unit.x = -100;
      unit.y = GameEngine.getScreenHeight() / 2;
      unit.setTarget(x, y, false); //移动到指定位置
      unit.moveMode = 2;
      unit.activeDefault = true;
      unit.active = true;
      unit.side = side;
    } else if (mode == 2) {
      unit.x = (GameEngine.getScreenWidth() - 100);
      unit.y = GameEngine.getScreenHeight() / 2;
      unit.setTarget(x, y, false); //移动到指定位置
      unit.activeDefault = true;
      unit.active = true;
      unit.side = side;
      unit.moveMode = 2;
    } else if (mode == 3) {
      unit.activeDefault = true;
      unit.active = true;
      unit.setTarget(x, y, true); //移动到指定位置
    } else {
      int animId = 279;
      switch (mode) {
        case 4:
          animId = 207;
          break;
        case 5:
          animId = 159;
          break;
        case 6:
          animId = 65;
          break;
      }
      unit.moveMode = 1;
      unit.effect = new SpriteAnimator(animId);
      unit.setTarget(x, y, true); //移动到指定位置
      unit.side = side;
      unit.activeDefault = true;
      unit.active = true;
    }

    // Mode 3 is never queued even when go is true.
    if (go && (mode != 3)) {
      unit.queued = true;
      pendingUnits.add(unit);
    }
    sortUnits();
  }

  /**
   * 放置位置X坐标
   */
  int slotX(int slot)
  {
    // Slots 0 to 8 form the left grid and 9 and up the right; the column is slot % 3 and the row
    // is slot / 3, and each row shifts sideways by unitHeight. With the defaults, slot 4 gives 100
    // + 20 + 2*50 = 220; on an 800-wide screen, slot 13 gives 800 - 70 - 200 + 50 = 580.
    int bx = 0;
    if (slot < 9) {
      bx = slot % 3 * unitWidth + 20 + (3 - slot / 3) * unitHeight;
    } else {
      bx = GameEngine.getScreenWidth() - 70 - (3 - slot % 3) * unitWidth - (3 - slot / 3) * unitHeight;
    }
    return bx;
  }

  @Override
  public void hide() {
    // Clears units and playback state but leaves the stored scripts, scriptType, focusUnit and
    // dialogCountdown untouched.
    units.clear();
    pendingUnits.clear();
    unitsByName.clear();

    state3 = 0;

    pauseTicks = 0;
    mode4 = 0;

    bubble.visible = false;
  }

  /**
   * 放置位置Y坐标
   */
  int slotY(int slot)
  {
    // The base line is 100 pixels above the bottom. In both grids row 0 sits two spacings above it
    // and the last row sits on it. The right grid uses abs((slot-9)/3 - 2) for this; on a 480-high
    // screen, slot 4 gives 380 - 50 = 330.
    int by = 0;
    if (slot < 9) {
      by = GameEngine.getScreenHeight() - 100 + (slot / 3 - 2) * unitSpacing;
    } else {
      by = GameEngine.getScreenHeight() - 100 - Math.abs((slot - 9) / 3 - 2) * unitSpacing;
    }
    return by;
  }

  public void reload() {
    // Only when the stored id differs from the current server id does it clear the scene and
    // release all four scripts.
    if (scriptVersion != GameController.getServerId()) {

      hide();
      if (scriptThree != null) {
        scriptThree.release();
        scriptThree = null;
      }
      if (scriptTwo != null) {
        scriptTwo.release();
        scriptTwo = null;
      }
      if (scriptFour != null) {
        scriptFour.release();
        scriptFour = null;
      }
      if (scriptOne != null) {
        scriptOne.release();
        scriptOne = null;
      }
      scriptType = 0;
    }
  }

  public boolean startScript(int type) {
    // Shows the scene and returns true only if a script of that type is stored. scriptType keeps
    // type even when that slot is empty, and an unknown type resets it to 0.
    this.scriptType = type;
    switch (type) {
      case 1:
        if (scriptOne != null) {
          setShown(true);
          return true;
        }
        break;
      case 2:
        if (scriptTwo != null) {
          setShown(true);
          return true;
        }
        break;
      case 3:
        if (scriptThree != null) {
          setShown(true);
          return true;
        }
        break;
      case 4:
        if (scriptFour != null) {
          setShown(true);
          return true;
        }
        break;
      default:
        this.scriptType = 0;
        break;
    }
    return false;
  }

  /**
   * 执行一条剧情指令
   */
  void runScript() {
    // The previous speaker's highlight is cleared before the next opcode is read.
    if (selectedUnit != null) {
      selectedUnit.selected = false;
      selectedUnit = null;
    }
    ProtocolMessage script = null;
    switch (scriptType) {
      case 1:
        script = scriptOne;
        break;
      case 2:
        script = scriptTwo;
        break;
      case 3:
        script = scriptThree;
        break;
      case 4:
        script = scriptFour;
    }

    // Opcode -1 ends playback and unknown opcodes are logged; both return without storing mode4.
    byte opcode = script.readByte();
    switch (opcode) {
      case 1:
        // Banner text is laid out at screen width minus 200 and held for the read tick count;
        // mode4 1 then makes drawSelf show only the banner.
        banner.addTextWidth(script.readString(), GameEngine.getScreenWidth() - 200);
        setPause(1, script.readInt());
        script.readByte();
        break;
      case 2:
        // Reads name, a skipped string, a skipped byte, the text and a skipped boolean. Speakers
        // on the right grid (slot above 8) get bubble type 2, others type 1. While the bubble
        // shows, onStateChange holds playback.
        String characterName = script.readString();
        script.readString();
        script.readByte();
        String text = script.readString();
        script.readBoolean();
        selectedUnit = unitsByName.get(characterName);

        if (selectedUnit != null) {
          int bubbleType = selectedUnit.slot > 8 ? 2 : 1;
          bubble.show((byte) bubbleType, HtmlBuilder.colorFont(characterName + ": ", 0xf4c56b) + HtmlBuilder.lineBreak() + HtmlBuilder.colorFont(text, Colors.WHITE), selectedUnit.x, selectedUnit.y, selectedUnit.sprite.getOuterBounds().right, selectedUnit.sprite.getOuterBounds().bottom);
        }
        break;
      case 8:
        String filpName = script.readString();
        BattleUnit flipPic = unitsByName.get(filpName);
        // Operand 1 gives sub index 3 and anything else 4, the same facing rule as placeUnit.
        flipPic.sprite.setSubIndex(script.readByte() == 1 ? 3 : 4);
        break;
      case 9:
        int pauseType = script.readByte();
        int delay = script.readInt();

        setPause(pauseType, delay);
        break;
      case 0xd:
        // The three bytes are read left to right, following Java's argument evaluation order.
        cameraOffset.start(script.readByte(), script.readByte(), script.readByte());
        break;
      case 0x14:
        String resourceName = script.readString();
        int ATK_0 = script.readInt();
        int ATK_1 = script.readInt();
        int ATK_2 = script.readInt();
        // The three ints become the hit, idle and alert frames, in that order.
        addUnit(resourceName, ATK_0, ATK_1, ATK_2);
        break;
      case 0x32:
        // The short is scaled by the host frame count when that count is nonzero; 2 with a count
        // of 15 adds 30 ticks to any pause already running.
        if (GameHost.getFrameCount() != 0) {
          pauseTicks += script.readShort() * GameHost.getFrameCount();
        } else {
          pauseTicks += script.readShort();
        }
        break;
      case 0x33:
        // Sets flags -2 on the effect when the unit's facing matches the criterion byte (sub index
        // 4 with 2, or 3 with 1). The last two bytes give addEffect its vertical anchor and its
        // front or back list.
        EffectPlayer animator = new EffectPlayer();
        animator.start(script.readShort(), -1);
        String animName = script.readString();
        BattleUnit animUnit = unitsByName.get(animName);
        byte animCriteria = script.readByte();

        if (animUnit.sprite.getSubIndex() == 4 && animCriteria == 2 || animUnit.sprite.getSubIndex() == 3 && animCriteria == 1) animator.animation.setFlags((byte) -2);
        animUnit.addEffect(animator, script.readByte(), script.readByte());
        break;
      case 0x34:
        String groupName = script.readString();
        BattleUnit groupUnit = unitsByName.get(groupName);
        groupUnit.sprite.setGroup(script.readByte());
        break;
      case 0x35:
        String focusName = script.readString();
        // onStateChange blocks until this unit's group stops equalling focusStep.
        this.focusUnit = unitsByName.get(focusName);
        this.focusStep = script.readByte();
        break;
      case 0x36:
        BattleUnit changedUnit = findUnit(script.readString(), 54);
        changedUnit.sprite.setAnimationId(script.readInt());
        changedUnit.sprite.setGroup(script.readByte());
        break;
      case 0x37:
        BattleUnit activeUnit = findUnit(script.readString(), 55);
        int curve = script.readByte();
        boolean hitBoolean = script.readBoolean();
        setUnitActive(activeUnit, curve, hitBoolean);
        break;
      case 0x38:
        // Each named unit starts a flash at 255 that tickShake fades by 10 per call; it takes 26
        // calls to reach 0, after which the unit turns inactive.
        byte count = script.readByte();
        for (int idx = 0; idx < count; ++idx) {
          BattleUnit injuredUnit = findUnit(script.readString(), 56);
          injuredUnit.flashAlpha = 255;
          pendingUnits.add(injuredUnit);
        }
        break;
      case 0x39:
        BattleUnit unit = unitsByName.get(script.readString());
        byte mode = script.readByte();
        byte side = script.readByte();
        byte slot = script.readByte();
        boolean go = script.readBoolean();
        // Operands are name, mode, side, slot and queue flag, in that order.
        enterField(unit, mode, side, slot, go);
        break;
      case 0x3a:
        BattleUnit unitPlace = findUnit(script.readString(), 58);
        byte placeMode = script.readByte();
        int placeSide = script.readByte();
        int placeSlort = script.readByte();
        boolean placeGO = script.readBoolean();

        // Same operand layout as 0x39, but sent to placeUnit.
        placeUnit(unitPlace, placeMode, placeSide, placeSlort, placeGO);
        break;
      case 0x3b:
        BattleUnit switchUnit = findUnit(script.readString(), 59);
        // The sub index is read before the animation change and set again after it, so the unit
        // keeps its facing.
        int sub = switchUnit.sprite.getSubIndex();
        if (script.readBoolean()) {
          switchUnit.sprite.setAnimationId(switchUnit.alertFrame);
          switchUnit.sprite.setSubIndex(sub);
        } else {
          switchUnit.sprite.setAnimationId(switchUnit.idleFrame);
          switchUnit.sprite.setSubIndex(sub);
        }
        break;
      case -1:
        endScript();
        return;
      default:
        System.err.println("无效指令：" + opcode);
        return;
    }

    // Kept for drawSelf, where only the value 1 changes what is drawn.
    mode4 = opcode;
  }

  public void endScript() {
    // Releases and drops the current type's script and hides the scene; scriptType is left as it
    // was.
    switch (scriptType) {
      case 1:
        scriptOne.release();
        scriptOne = null;
        break;
      case 2:
        scriptTwo.release();
        scriptTwo = null;
        break;
      case 3:
        scriptThree.release();
        scriptThree = null;
        break;
      case 4:
        scriptFour.release();
        scriptFour = null;
    }
    setShown(false);
  }

  /**
   * 对话倒计时，结束时关闭气泡
   */
  public void tickDialog()
  {
    // A zero counter is left alone; starting from the 8 set by SpeechBubble.show, the eighth call
    // hides the bubble.
    if (this.dialogCountdown != 0) {
      --this.dialogCountdown;
      if (this.dialogCountdown <= 0) {
        this.dialogCountdown = 0;
        if (this.bubble.visible) {
          this.bubble.hide();
        }
      }
    }
  }

  /**
   * 精灵编列
   */
  void sortUnits()
  {
    // Stable insertion sort by slot: units with equal slots keep their insertion order, which
    // drawSelf relies on for layering.
    for (int i = 1; i < units.size(); ++i) {
      BattleUnit current = units.get(i);
      int j = i;
      for (int k = j - 1; (j > 0) && (units.get(k).slot > current.slot); --k)
      {
        units.set(j, units.get(k));
        j = k;
      }

      units.set(j, current);
    }
  }
}
