/*
 * Represents one combat unit on the battle field: loadFrom reads its stats and animation from a
 * DataReader, and resetPosition places it on a grid cell derived from its slot and facing. Each
 * frame, tick drives a state machine (idle, approaching the target, playing the attack, jumping
 * back, returning home) and advances effects and damage bubbles. draw then renders back effects,
 * the body with aura, name, bars and status icons, then bubbles and front effects. attackTarget
 * plans keyframes through planAttack, startReturn sends the unit home, and isFinished reports when
 * a leg ends. Death goes through setMode, is deferred while a non-zero animation group plays, and
 * is faded out by draw until the unit becomes gone.
 */
package com.galvilin.reward;

import com.app.GameMain;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.cyvolia.color.Colors;
import com.cyvolia.io.DataReader;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.input.touch.SpriteKey;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.Bounds;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * 战斗中的角色实体
 * 包含位置、动画、特效、气泡、血条等渲染与攻击状态
 */
public class Actor {
	/**
	 * 满能量光环的帧资源ID
	 */
	static final int[] frameIds = { 5112, 2463, 4456, 3381, 4501, 3114, 4580, 4812 };

	/**
	 * Grid spacing shared by every actor: slotWidth is the column step, slotDepth the extra x
	 * shift per row (also used by moveForward and moveBack), slotHeight the row step in y; while
	 * they are zero every slot resolves to the same offsets.
	 */
	static int slotWidth = 0;
	static int slotDepth = 0;
	static int slotHeight = 0;

	// 基本属性
	private String name;
	private int maxHealth;
	private int health;
	private int energy;
	private int maxEnergy;
	private int animId;
	int posX;
	int posY;
	int lastX;
	int lastY;
	int row;
	int lastRow;
	/**
	 * resetPosition treats slot / 3 as the row and slot % 3 as the column, with the unflipped side
	 * subtracting 9 before taking its row.
	 */
	private byte slot;

	// 运行时状态
	private byte state = STATE_IDLE;
	/**
	 * mode tracks life (ready, dead and fading, gone) and is separate from state, which drives
	 * attack movement; tick and draw skip a gone actor entirely.
	 */
	private byte mode = MODE_READY;
	protected boolean flipped = false;
	private SpriteKey info = null;

	protected SpriteAnimator animator = null;
	/** 光环帧索引，循环遍历frameIds */
	int frameIndex = 0;
	/**
	 * These lists are created lazily on first use, so each may be null and every loop over them
	 * checks for that first.
	 */
	private List<EffectPlayer> frontEffects = null;
	private List<EffectPlayer> backEffects = null;
	private List<TimedOverlay> bubbles = null;
	private List<Overlay> overlays = null;
	protected Bounds bodyRect = new Bounds();
	protected Bounds headRect = new Bounds();
	/**
	 * The stats as loaded, kept so resetStats can restore them.
	 */
	private int savedEnergy = 0;
	private int savedHealth = 0;

	/** 渐隐透明度 */
	int fadeAlpha = 0;
	/** 待切换的模式（-1 表示无待切换） */
	int pendingMode = 0;
	int speed = 50;
	int offset = 0;
	/**
	 * Set false when an approach or return leg starts and true when that leg arrives; read through
	 * isFinished.
	 */
	boolean finished = false;
	/** 攻击动画关键帧坐标数组：[0],[1]=原位, [2],[3]=回位起点, [4],[5]=出发点, [6],[7]=目标点 */
	int[] keyframes = new int[8];
	/**
	 * True when attacker and target face the same way.
	 */
	boolean aligned = false;

	/**
	 * Reuses or creates a bubble, fills it with the health delta, then calls syncGap on every
	 * other bubble.
	 */
	private void showDamage(int value, boolean crit) {
		TimedOverlay bubble = obtainBubble();
		bubble.setup(value, crit);
		hideOtherBubbles(bubble);
	}

	/** 查找可用的伤害气泡（取最后一个已结束的），不存在则创建 */
	private TimedOverlay obtainBubble() {
		TimedOverlay bubble = null;
		if (bubbles == null) {
			bubbles = new ArrayList<TimedOverlay>();
			bubble = new TimedOverlay();
			bubbles.add(bubble);
		} else {
			// There is no break, so the last finished bubble in list order is reused; a new one is
			// added only when none has finished, so the list grows to the largest number shown at
			// once.
			for (int i = 0; i < bubbles.size(); i++) {
				TimedOverlay tmpBubble = bubbles.get(i);
				if (tmpBubble.isFinished()) {
					bubble = tmpBubble;
				}
			}
			if (bubble == null) {
				bubble = new TimedOverlay();
				bubbles.add(bubble);
			}
		}
		return bubble;
	}

	/**
	 * Unlocks the animator locked in loadFrom and drops it, so loadFrom must run again before any
	 * method that uses animator.
	 */
	public void release() {
		if (animator != null) {
			animator.unlock();
		}
		animator = null;
		if (frontEffects != null) {
			for (int i = 0; i < frontEffects.size(); i++) {
				frontEffects.get(i).finished = true;
				frontEffects.get(i).dispose();
			}
		}
		if (backEffects != null) {
			for (int i = 0; i < backEffects.size(); i++) {
				backEffects.get(i).finished = true;
				backEffects.get(i).dispose();
			}
		}
		if (bubbles != null) {
			for (int i = 0; i < bubbles.size(); i++) {
				bubbles.get(i).finish();
				bubbles.get(i).clear();
			}
		}
		if (overlays != null) {
			for (int i = 0; i < overlays.size(); i++) {
				overlays.get(i).finished = true;
			}
		}
	}

	private static final byte MODE_DEAD = 1;

	private static final byte MODE_GONE = 3;

	public void setMode(byte newMode) {
		if (mode != newMode) {
			// Dying is entered only from a mode other than gone; every other mode change is
			// applied at once.
			if (newMode == MODE_DEAD && mode != MODE_GONE) {
				if (GameController.arenaManager.actionQueue.isRunning()) {
					// On the deferred second call pendingMode is no longer -1, so the action queue
					// marks this position only once.
					if ((getInfo().getType() == 3) && (pendingMode == -1)) {
						GameController.arenaManager.actionQueue.spawn(posX, posY);
					}
				}
				// While a non-zero animation group plays, death is parked in pendingMode and tick
				// retries once the group is back to 0. Otherwise the fade starts at 255 and draw
				// lowers it by 10 a frame: 25 draws leave 5, the 26th reaches -5 and the unit
				// becomes gone.
				if (animator.getGroup() != 0) {
					pendingMode = newMode;
				} else {
					mode = newMode;
					fadeAlpha = 255;
				}
			} else {
				mode = newMode;
			}
		}
	}

	/**
	 * 添加头顶状态图标
	 * @param frame 图标帧索引（从1开始），-1表示忽略
	 */
	public void addOverlay(int frame) {
		if (frame != -1) {
			if (overlays == null) {
				overlays = new ArrayList<Overlay>();
			}

			// 帧15会清除其余图标；已有未结束的帧15时，忽略其他图标
			if (frame == 15) {
				Overlay allOverlay = null;
				for (int i = 0; i < overlays.size(); i++) {
					overlays.get(i).finished = true;
					// Keeps the first entry so it is reused for frame 15 after every icon has been
					// marked finished.
					allOverlay = i == 0 ? overlays.get(i) : allOverlay;
				}
				if (allOverlay == null) {
					allOverlay = new Overlay();
					overlays.add(allOverlay);
				}
				allOverlay.activate(frame);
			} else {
				for (int i = 0; i < overlays.size(); i++) {
					Overlay tmpOverlay = overlays.get(i);
					if (!tmpOverlay.finished && tmpOverlay.frame == 15) {
						return;
					}
				}
				// Reuses the first finished icon before growing the list.
				Overlay _overlay = null;
				for (int i = 0; i < overlays.size(); i++) {
					if (overlays.get(i).finished) {
						_overlay = overlays.get(i);
						break;
					}
				}
				if (_overlay == null) {
					_overlay = new Overlay();
					overlays.add(_overlay);
				}
				_overlay.activate(frame);
			}
		}
	}

	/** 逐帧推进特效列表，移除已结束的特效 */
	void updateEffects(int tick, List<EffectPlayer> effects) {
		// Stepping i back after a removal keeps the element that shifted into index i from being
		// skipped.
		if (effects != null) {
			for (int i = 0; i < effects.size(); i++) {
				EffectPlayer effect = effects.get(i);
				if (effect.finished) {
					effects.remove(i);
					i--;
				} else {
					effect.advance(tick);
				}
			}
		}
	}

	/**
	 * 改变生命值
	 * @param delta 变化量（负数为掉血，正数为加血）
	 * @param forceShow 传给伤害气泡的显示标志
	 */
	public void changeHealth(int delta, boolean forceShow) {
		// Health is capped at maxHealth but not floored, so it can go negative; e.g. 30 with delta
		// -50 gives -20 and triggers death. The bubble is shown in every case, including the
		// killing blow.
		health += delta;
		if (health > maxHealth)
			health = maxHealth;
		if (health <= 0 && mode != MODE_DEAD)
			setMode(MODE_DEAD);
		showDamage(delta, forceShow);
	}

	private static final int EFFECT_FRONT = 0x00;
	private static final byte EFFECT_ALIGN_TOP = 0x00;
	private static final int EFFECT_ALIGN_MID = 0x01;

	/**
	 * 添加动画特效
	 * @param effect 要添加的特效实体
	 * @param anchor 锚点位置：0=顶部，1=中部，其他=底部
	 * @param type 渲染层级：0=前景（显示在角色前方），其他=背景（显示在角色后方）
	 */
	public void addEffect(EffectPlayer effect, int anchor, int type) {
		List<EffectPlayer> container;
		if (type == EFFECT_FRONT) {
			if (frontEffects == null)
				frontEffects = new ArrayList<EffectPlayer>();
			container = frontEffects;
		} else {
			if (backEffects == null)
				backEffects = new ArrayList<EffectPlayer>();
			container = backEffects;
		}
		// x always follows posX; y uses the animator's outer bottom, so with bottom 80 and posY
		// 400 anchor 0 gives 320, anchor 1 gives 360 and anything else 400. Requires a loaded
		// animator.
		container.add(effect);
		effect.x = posX;
		if (anchor == EFFECT_ALIGN_TOP)
			effect.y = posY - animator.getOuterBounds().bottom;
		else if (anchor == EFFECT_ALIGN_MID)
			effect.y = posY - animator.getOuterBounds().bottom / 2;
		else
			effect.y = posY;
	}

	/** 通知除指定气泡外的所有气泡 */
	void hideOtherBubbles(TimedOverlay target) {
		for (int i = 0; i < bubbles.size(); i++) {
			TimedOverlay _bubble = bubbles.get(i);
			if (_bubble != target) {
				_bubble.syncGap();
			}
		}
	}

	/**
	 * 发起对目标的攻击
	 * @param target 攻击目标
	 */
	public void attackTarget(Actor target) {
		// The attacking state makes updateState walk toward keyframes 6 and 7 from the departure
		// point set below.
		state = STATE_ATTACKING;
		finished = false;
		planAttack(this, target);
	}

	/** 平滑移动步长：每帧x移动6px，y移动3px */
	private static final int MOVE_STEP_X = 6;
	private static final int MOVE_STEP_Y = 3;

	/**
	 * 规划攻击动画路径
	 * @param self 攻击者
	 * @param target 目标
	 * @description 根据攻击者和目标的朝向及位置关系，计算 8 个关键帧坐标，
	 *              并把攻击者放到出发点
	 */
	void planAttack(Actor self, Actor target) {
		aligned = false;
		keyframes[0] = self.posX;
		keyframes[1] = self.posY;
		// lastRow takes the target's row for the attack; updateState restores the unit's own row
		// once it is home again.
		self.lastRow = target.row;

		// Opposite facings: the target point sits beside the target, the departure point 12px
		// further out and the return start 12px off home. E.g. target flipped at x 300, attacker
		// at 100 with bodyRect.left -20: keyframes 2 = 88, 6 = 320, 4 = 332.
		if (target.flipped != self.flipped) {
			if (target.flipped) {
				keyframes[2] = self.posX - 12;
				keyframes[6] = target.posX + Math.abs(self.bodyRect.left);
				keyframes[4] = keyframes[6] + 12;
			} else {
				keyframes[2] = self.posX + 12;
				keyframes[6] = target.posX - Math.abs(target.headRect.left)
						- self.bodyRect.right + Math.abs(self.bodyRect.left);
				keyframes[4] = keyframes[6] - 12;
			}
		} else {
			// 同朝向攻击
			if (target.flipped) {
				keyframes[6] = target.posX + target.animator.getLeft()
						+ target.bodyRect.right + Math.abs(self.animator.getLeft());
				keyframes[4] = keyframes[6] + 12;
				keyframes[2] = self.posX + 12;
			} else {
				keyframes[2] = self.posX - 12;
				keyframes[6] = target.posX - target.animator.getLeft()
						- Math.abs(self.animator.getLeft());
				keyframes[4] = keyframes[6] - 12;
			}
			aligned = true;
		}
		// The departure point and the return start are offset 6px in y toward each other's side;
		// on the same row no offset is used.
		if (self.posY < target.posY) {
			keyframes[5] = target.posY - 6;
			keyframes[7] = target.posY;
			keyframes[3] = self.posY + 6;
		} else if (self.posY > target.posY) {
			keyframes[7] = target.posY;
			keyframes[5] = target.posY + 6;
			keyframes[3] = self.posY - 6;
		} else {
			keyframes[7] = target.posY;
			keyframes[5] = target.posY;
			keyframes[3] = self.posY;
		}
		// The attacker jumps straight to the departure point; updateState then walks it to the
		// target point.
		self.posX = keyframes[4];
		self.posY = keyframes[5];
	}

	// 从数据中加载角色属性与动画，并重置位置
	public void loadFrom(DataReader reader, boolean flipped) {
		// Read order must match the data layout: type byte and id, slot, name, max and current
		// health as ints, max and current energy as shorts, a head-bottom override, then the
		// animation id. info and animator are reused when already present.
		this.flipped = flipped;
		if (info != null) {
			info.set(reader.readByte(), reader.readId());
		} else {
			info = new SpriteKey(reader.readByte(), reader.readId());
		}
		slot = reader.readByte();
		name = reader.readString();
		maxHealth = reader.readInt();
		savedHealth = health = reader.readInt();
		maxEnergy = reader.readShort();
		savedEnergy = energy = reader.readShort();
		short bottom = reader.readShort();
		animId = reader.readShort();
		if (animator == null) {
			animator = new SpriteAnimator(animId);
		} else {
			animator.setAnimationId(animId);
		}
		animator.lock();

		// The sub-index depends on type and facing; any other combination keeps the animator's
		// current sub-index.
		if (info.getType() == 1 && !this.flipped) {
			animator.setSubIndex(3);
		} else if (info.getType() == 2 && this.flipped) {
			animator.setSubIndex(4);
		} else if (info.getType() == 3 && this.flipped) {
			animator.setSubIndex(4);
		}

		bodyRect.reset();
		headRect.reset();

		// Group 3 bounds give the body rect and group 0 the head rect; a non-zero bottom overrides
		// the head height that places the name, bars, bubbles and icons.
		animator.computeGroupBounds(bodyRect, 3, animator.getSubIndex());
		animator.computeGroupBounds(headRect, 0, animator.getSubIndex());
		if (bottom != 0) {
			headRect.bottom = bottom;
		}
		resetPosition();
	}

	/** 光环帧切换间隔，每3帧切换一次 */
	private static final int AURA_FRAME_INTERVAL = 3;

	/**
	 * 绘制角色本体：底图 → 满能量光环 → 角色动画 → 姓名 → 血条 → 头顶状态图标
	 */
	void drawUnit(Graphics g, int tick) {
		Sprite shadow = ResourceManager.getInstance().getSlot(5208);
		if (shadow != null && shadow.getBitmap() != null) {
			g.drawBitmapAnchored(shadow.getBitmap(), posX, posY, 3);
		}
		// The aura shows only at or above max energy, and only while its sprite is loaded does it
		// advance, one frame every third tick, wrapping after all eight ids.
		if (energy >= maxEnergy) {
			Sprite aura = ResourceStore.loadSlot(frameIds[frameIndex]);
			if (aura != null && aura.getBitmap() != null) {
				g.drawBitmapAnchored(aura.getBitmap(), posX, posY, 3);
				if ((tick % AURA_FRAME_INTERVAL) == 0) {
					frameIndex++;
					if (frameIndex >= frameIds.length) {
						frameIndex = 0;
					}
				}
			}
		}
		if (animator != null)
			animator.draw(g, posX + BattleScene.offsetX, posY + BattleScene.offsetY);
		g.setFont(TextMetrics.getDefault());
		GameMain.drawOutlinedText(g, name, posX, posY - headRect.bottom
				- g.getFont().getHeight(), 3, 0, Colors.WHITE);
		drawHealthBar(g, tick);
		// Status icons are hidden while the unit is attacking or returning.
		if (state == STATE_IDLE)
			drawOverlays(g);
	}

	/** 绘制并清理已结束的特效 */
	void drawEffects(Graphics g, int tick, List<EffectPlayer> effects) {
		if (effects != null) {
			for (int i = 0; i < effects.size(); i++) {
				// Like updateEffects, drawing also removes finished effects.
				if (effects.get(i).finished) {
					effects.remove(i);
					i--;
				} else {
					effects.get(i).draw(g, tick, flipped);
				}
			}
		}
	}

	/** 渐隐步长：每帧透明度递减10 */
	private static final int FADE_STEP = 10;

	private static final byte MODE_READY = 0;

	/**
	 * 绘制角色完整画面（含渐隐离场效果）
	 * @param flag 未使用
	 */
	public void draw(Graphics g, int tick, boolean flag) {
		// A dead unit draws only its faded body, without name, bars or icons; on the frame the
		// fade reaches zero it returns before bubbles and front effects.
		if (mode != MODE_GONE) {
			drawEffects(g, tick, backEffects);
			if (mode == MODE_DEAD) {
				fadeAlpha -= FADE_STEP;
				if (fadeAlpha <= 0) {
					mode = MODE_GONE;
					return;
				}
				g.setDrawColor(fadeAlpha);
				animator.draw(g, posX + BattleScene.offsetX, posY + BattleScene.offsetY);
				g.setDrawColor(255);
			} else
				drawUnit(g, tick);
			drawBubbles(g, tick);
			drawEffects(g, tick, frontEffects);
		}
	}

	public void showText(String text) {
		// The toast appears 60px above the head top unless messages are suppressed.
		if (!GameController.messageHandler.isSuppressed()) {
			FloatingToast.showAt(text, posX, posY - headRect.bottom - 60);
		}
	}

	/**
	 * 向目标坐标平滑移动
	 * @return true=已到达目标，false=仍在移动中
	 */
	boolean moveToward(Actor actor, int x, int y) {
		boolean doneX, doneY;
		// Each axis steps toward its target and clamps overshoot, e.g. x 100 toward 110 goes 106,
		// then 112 clamped to 110. The axes finish independently, so a diagonal move ends
		// travelling along one axis; true only when both have arrived.
		if (actor.posX < x) {
			actor.posX += MOVE_STEP_X;
			if (actor.posX >= x) {
				actor.posX = x;
				doneX = true;
			} else {
				doneX = false;
			}
		} else if (actor.posX <= x) {
			doneX = true;
		} else {
			actor.posX -= MOVE_STEP_X;
			if (actor.posX <= x) {
				actor.posX = x;
				doneX = true;
			} else {
				doneX = false;
			}
		}
		if (actor.posY < y) {
			actor.posY += MOVE_STEP_Y;
			if (actor.posY >= y) {
				actor.posY = y;
				doneY = true;
			} else {
				doneY = false;
			}
		} else if (actor.posY <= y) {
			doneY = true;
		} else {
			actor.posY -= MOVE_STEP_Y;
			if (actor.posY <= y) {
				actor.posY = y;
				doneY = true;
			} else {
				doneY = false;
			}
		}
		return doneX && doneY;
	}

	public int getSlot() {
		return slot;
	}

	public void removeOverlay(int frame) {
		if (overlays != null) {
			for (int i = 0; i < overlays.size(); i++) {
				Overlay _iter = overlays.get(i);
				// Only the first icon showing that frame is hidden.
				if (_iter.frame == frame) {
					_iter.deactivate();
					break;
				}
			}
		}
	}

	/** 血条与名字的间距（像素） */
	private static final int HEALTH_BAR_PADDING = 10;

	/** 血条图片资源ID */
	private static final int RES_ID_HP_BAR = 2984;
	/** 血量填充资源ID */
	private static final int RES_ID_HP_FILL = 3283;
	/** 能量条资源ID */
	private static final int RES_ID_ENERGY_BAR = 5238;
	/** 溢出能量填充资源ID */
	private static final int RES_ID_ENERGY_OVER = 4091;

	/**
	 * 绘制血条和能量条
	 * 血条 = 剩余生命 / 最大生命 的比例，能量条 = 剩余能量 / 最大能量 的比例
	 */
	void drawHealthBar(Graphics g, int frame) {
		Sprite barFrame = ResourceManager.getInstance().getSlot(RES_ID_HP_BAR);
		Sprite hpFill = ResourceManager.getInstance().getSlot(RES_ID_HP_FILL);
		Sprite energyBar = ResourceManager.getInstance().getSlot(RES_ID_ENERGY_BAR);
		Sprite energyOver = ResourceManager.getInstance().getSlot(RES_ID_ENERGY_OVER);

		// The bar is centred on posX and sits above the name: posY minus head bottom, bar height,
		// font height and 10px.
		int x = posX - barFrame.getSourceWidth() / 2;
		int y = posY - headRect.bottom - barFrame.getSourceHeight()
				- g.getFont().getHeight() - HEALTH_BAR_PADDING;

		barFrame.drawAligned(g, x, y, 0);
		// 按生命比例绘制填充 - hpFill
		g.clipRect(x + 1, y + 1,
				(int) ((float) hpFill.getSourceWidth() * health / maxHealth),
				hpFill.getSourceHeight());
		g.drawBitmapAt(hpFill.getBitmap(), x + 1, y + 1);
		g.restoreClip();

		// 当能量超过最大值时，按溢出部分用energyOver填充能量条
		int excessEnergy = energy - maxEnergy;
		// Above max the base energy bar is drawn full and the overflow sprite covers the excess
		// share, e.g. energy 150 of 100 on a 40px bar fills 20px; otherwise the bar is clipped to
		// the plain energy share.
		if (excessEnergy > 0) {
			energyBar.drawAligned(g, x + 1, hpFill.getSourceHeight() + y + 2, 0);
			float op = (float) excessEnergy * energyBar.getSourceWidth() / maxEnergy;
			g.clipRect(x + 1, hpFill.getSourceHeight() + y + 2, (int) op,
					energyBar.getSourceHeight());
			g.drawBitmapAt(energyOver.getBitmap(), x + 1,
					hpFill.getSourceHeight() + y + 2);
			g.restoreClip();
		} else {
			float op = (float) energyBar.getSourceWidth() * energy / maxEnergy;
			g.clipRect(x + 1, hpFill.getSourceHeight() + y + 2, (int) op,
					energyBar.getSourceHeight());
			g.drawBitmapAt(energyBar.getBitmap(), x + 1, hpFill.getSourceHeight()
					+ y + 2);
			g.restoreClip();
		}
	}

	public int getLastRow() {
		return lastRow;
	}

	/**
	 * 根据delay查找特效实体
	 * @param delay 特效标识
	 * @return 找到的EffectEntry，未找到返回null
	 */
	public EffectPlayer findEffect(int delay) {
		// Front effects are searched before back effects and the first matching delay wins.
		for (int i = 0, f = frontEffects == null ? 0 : frontEffects.size(); i < f; i++) {
			EffectPlayer effect = frontEffects.get(i);
			if (effect.delay == delay)
				return effect;
		}
		for (int i = 0, f = backEffects == null ? 0 : backEffects.size(); i < f; i++) {
			EffectPlayer effect = backEffects.get(i);
			if (effect.delay == delay)
				return effect;
		}
		return null;
	}

	/** 绘制所有气泡提示 */
	void drawBubbles(Graphics g, int tick) {
		if (bubbles != null) {
			for (int i = 0; i < bubbles.size(); i++) {
				// Bubbles are anchored at the top of the head.
				bubbles.get(i).draw(g, tick, posX, posY - headRect.bottom);
			}
		}
	}

	/**
	 * Shifts one row depth back along x.
	 */
	void moveBack() {
		posX -= slotDepth;
	}

	/**
	 * 切换当前动画组
	 */
	public void setAnimation(int group) {
		animator.setGroup(group);
	}

	/**
	 * Shifts one row depth forward along x.
	 */
	void moveForward() {
		posX += slotDepth;
	}

	/**
	 * resetPosition also returns the unit to ready and idle and marks every effect, bubble and
	 * icon finished.
	 */
	void resetStats() {
		health = savedHealth;
		energy = savedEnergy;
		resetPosition();
	}

	/**
	 * 每帧更新状态、特效和气泡
	 * @param tick 帧计数
	 */
	public void tick(int tick) {
		if (mode == MODE_GONE)
			return;
		// The state machine and the deferred death run only in ready mode; effects and bubbles
		// keep advancing while the unit fades.
		if (mode == MODE_READY) {
			updateState();
			if (pendingMode != -1 && animator.getGroup() == 0) {
				setMode(MODE_DEAD);
			}
		}
		updateEffects(tick, backEffects);
		updateEffects(tick, frontEffects);
		updateBubbles(tick);
	}

	/** 推进所有气泡状态 */
	void updateBubbles(int tick) {
		if (bubbles != null) {
			for (int i = 0; i < bubbles.size(); i++) {
				bubbles.get(i).advance(tick);
			}
		}
	}

	/** 重置状态，并按站位和朝向计算坐标 */
	void resetPosition() {
		// Flipped side: slot 4 gives row 1, posY = height - 20 - slotHeight and posX = slotWidth +
		// 20 + 2 * slotDepth.
		mode = MODE_READY;
		pendingMode = -1;
		fadeAlpha = 0;
		state = STATE_IDLE;
		if (flipped) {
			posY = GameEngine.getScreenHeight() - 20 + (slot / 3 - 2) * slotHeight;
			row = slot / 3;
			posX = ((slot % 3) * slotWidth) + 20 + ((3 - slot / 3) * slotDepth);
		} else {
			// Unflipped side: slot 13 gives row 1 and posY = height - 20 - slotHeight; since 13 /
			// 3 is 4, the depth term becomes + slotDepth.
			posY = GameEngine.getScreenHeight() - 20
					- Math.abs((slot - 9) / 3 - 2) * slotHeight;
			posX = GameEngine.getScreenWidth() - 70 - (3 - slot % 3) * slotWidth
					- (3 - slot / 3) * slotDepth;
			row = (slot - 9) / 3;
		}
		// Everything is marked finished so the next update or draw drops leftover effects.
		if (frontEffects != null) {
			for (int i = 0; i < frontEffects.size(); i++)
				frontEffects.get(i).finished = true;
		}
		if (backEffects != null) {
			for (int i = 0; i < backEffects.size(); i++)
				backEffects.get(i).finished = true;
		}
		if (bubbles != null) {
			for (int i = 0; i < bubbles.size(); i++)
				bubbles.get(i).finish();
		}
		if (overlays != null) {
			for (int i = 0; i < overlays.size(); i++)
				overlays.get(i).finished = true;
		}
		// The home position and row are recorded as the last known ones.
		lastX = posX;
		lastY = posY;
		lastRow = row;
	}

	/** 能量阈值：能量低于100时重置光环帧 */
	private static final int ENERGY_RESET_THRESHOLD = 100;

	/** 修改角色能量值，能量低于阈值时重置光环帧 */
	public void addEnergy(int delta) {
		// Energy is floored at 0 but not capped, which is what the overflow bar shows; below 100
		// the aura restarts from its first frame.
		energy += delta;
		if (energy < 0)
			energy = 0;
		if (energy < ENERGY_RESET_THRESHOLD)
			frameIndex = 0;
	}

	// ========== 状态常量 ==========
	private static final byte STATE_IDLE = 0;
	private static final byte STATE_ATTACKING = 1;
	private static final byte STATE_ATTACK_RUNNING= 2;
	private static final byte STATE_ATTACK_JUMPING= 3;
	private static final byte STATE_RETURNING = 4;

	void updateState() {
		switch (state) {
			// Idle and attack-running only advance the animation and fall back to group 0 when it
			// ends; the running state holds until startReturn.
			case STATE_IDLE:
				if (animator != null) {
					animator.advance();
					if (animator.finished)
						animator.setGroup(0);
				}
				break;
			case STATE_ATTACKING:
				if (moveToward(this, keyframes[6], keyframes[7])) {
					state = STATE_ATTACK_RUNNING;
					finished = true;
				}
				break;
			case STATE_ATTACK_RUNNING:
				animator.advance();
				if (animator.finished)
					animator.setGroup(0);
				break;
			case STATE_ATTACK_JUMPING:
				if (moveToward(this, keyframes[4], keyframes[5])) {
					state = STATE_RETURNING;
					// After reaching the departure point the unit snaps to the return start, then
					// walks home.
					posX = keyframes[2];
					posY = keyframes[3];
				}
				break;
			case STATE_RETURNING:
				if (moveToward(this, keyframes[0], keyframes[1])) {
					state = STATE_IDLE;
					lastRow = row;
					finished = true;
				}
				break;
		}
	}

	/**
	 * 显示状态提示图标
	 * @param imageId 提示图标的资源ID，小于1或为3465时忽略
	 */
	public void showStatus(int imageId) {
		// Ids below 1 and the one listed id are ignored.
		if (imageId >= 1 && imageId != 3465) {
			TimedOverlay bubble = obtainBubble();
			bubble.startWithImage(imageId);
			hideOtherBubbles(bubble);
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public SpriteKey getInfo() {
		return info;
	}

	/** 启动回位动画 */
	public void startReturn() {
		// The return first walks back to the departure point, then on to home.
		state = STATE_ATTACK_JUMPING;
		finished = false;
	}

	/** 行间距（px） */
	private static final int ROW_SPACING = 23;

	/** 绘制所有状态图标 */
	void drawOverlays(Graphics g) {
		if (overlays != null) {
			// Unfinished icons stack down from the head top, 23px apart, 27px right of posX or
			// 50px left when flipped; finished icons take no row.
			int baseY = posY - headRect.bottom;
			int xOffset = 27;
			if (flipped)
				xOffset = -50;
			for (int i = 0; i < overlays.size(); i++) {
				Overlay _overlay = overlays.get(i);
				if (!_overlay.finished) {
					_overlay.draw(g, posX + xOffset, baseY, posX, baseY);
					baseY += ROW_SPACING;
				}
			}
		}
	}
}
