/*
 * Companion sprite that drifts around its owner actor toward random targets up to 75 away on each
 * axis. drawEffect both advances the movement and draws, so the offset only changes while the
 * effect is being drawn. The owner reads onScreen to choose which of its draw passes calls it.
 */
package com.app.actor;

import com.app.GameMain;
import com.a.game.Countdown;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.util.collect.MathUtils;

public class FloatEffect {

	private int animId = -1;

	private int curX, curY;

	private int targetX;

	private int targetY;

	boolean onScreen;

	private Countdown timer = new Countdown();

	private final SpriteAnimator sprite;

	private final ActorBase owner;

	public FloatEffect(ActorBase owner) {
		this.owner = owner;
		this.sprite = new SpriteAnimator(this.animId);
	}

	public void setAnimation(int id) {
		// Only a changed id resets the animator, so this can be called every tick without
		// restarting the animation.
		if (animId != id) {
			sprite.setAnimationId(id);
			animId = id;
		}
	}

	void drawEffect(Graphics g, int x, int y) {
		if (animId != -1) {
			try {
				sprite.advance();
				sprite.draw(g, curX + x, curY + y + 20);

				// pick a new random target when the timer runs out
				if (timer.isFinished()) {
					// The target is in [-75, 74] on both axes, chosen separately for each axis.
					targetX = MathUtils.randomInt(150) - 75;
					targetY = MathUtils.randomInt(150) - 75;

					if (!this.owner.isMoving()) {
						if (targetX < curX) {
							sprite.setSubIndex(3);
						} else {
							sprite.setSubIndex(4);
						}
					}

					timer.start(MathUtils.randomInt(3) + 4);
				}
				// While the owner walks, the effect copies the owner's animation sub-index instead
				// of facing its own target.
				if (owner.isMoving()) {
					sprite.setSubIndex(owner.getLabelHeight());
				}

				int dx = curX - targetX;
				int dy = curY - targetY;
				int baseSpeed = GameMain.getFontSize(10);
				int speed = baseSpeed
						+ MathUtils.randomInt(baseSpeed);

				int absX = Math.abs(dx), absY = Math.abs(dy);
				if (absX > absY) {
					// The step is split so the major axis moves by speed and the minor axis
					// proportionally. Offsets of 30 and 10 with speed 12 give steps of 12 and 4.
					dy = speed * absY / (absX == 0 ? 1 : absX);
					dx = speed;
				} else {
					dx = speed * absX / (absY == 0 ? 1 : absY);
					dy = speed;
				}
				curX = AnimMath.approach(curX, targetX, dx);
				curY = AnimMath.approach(curY, targetY, dy);
				// Equivalent to curY > 0, so it is true while the effect sits below the owner's
				// anchor point.
				onScreen = (curY + y) > y;

			} catch (Throwable ex) {

			}
		}
	}
}
