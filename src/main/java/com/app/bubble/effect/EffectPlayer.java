/*
 * Plays one sprite animation at a scene object's screen position. setStage picks an animation id
 * and reuses a single SpriteAnimator once it exists. advance steps the animation until it finishes
 * and then returns to idle at -1. draw subtracts the camera position from the object's world
 * position. Any stage of zero or below counts as idle.
 */
package com.app.bubble.effect;

import com.a.net.GameController;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.host.Graphics;

public class EffectPlayer {

	private int stage = -1;
	private SpriteAnimator effect = null;

	public void advance() {
		if (stage > 0) {
			effect.advance();
			if (effect.finished) {
				stage = -1;
			}
		}
	}

	public void setStage(int neo) {
		// Setting the stage that is already current does nothing, so a running animation is not
		// restarted.
		if (stage != neo) {
			stage = neo;
			if (stage > 0) {
				if (effect == null) {
					effect = new SpriteAnimator(stage);
				} else {
					effect.setAnimationId(stage);
				}
			}
		}
	}

	public void draw(Graphics g, SceneObject ray) {
		if (ray != null && stage > 0) {
			int ax = GameController.sceneManager.getCameraX();
			int ay = GameController.sceneManager.getCameraY();
			effect.draw(g, ray.getX() - ax, ray.getY() - ay);
		}
	}

	public boolean isIdle() {
		return stage <= 0;
	}
}
