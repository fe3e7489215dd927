/*
 * Keeps effects in a map keyed by id plus a list in insertion order, and both must hold the same
 * objects. handleList reads effect records from a message and creates or updates entries, while
 * handleUpdate drops one by id. Each tick removes expired effects and, for every effect whose
 * timer has finished, posts a formatted chat message, restarts the timer and uses one cooldown
 * step.
 */
package com.app.effect;

import com.a.net.GameController;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.util.collect.IntHashMap;

import java.util.ArrayList;

public class EffectManager {

	private IntHashMap<Effect> effectCache = new IntHashMap<Effect>(100);
	private ArrayList<Effect> effectList = new ArrayList<Effect>(100);

	private Effect getEffect(final int effectId) {
		return effectCache.get(effectId);
	}

	/**
	 * Removes by list position, so inx must be where this same effect sits in effectList.
	 */
	private void removeEffect(final int effectId, final int inx) {
		effectCache.remove(effectId);
		effectList.remove(inx);
	}

	private void putEffect(final Effect effect) {
		// The same object already cached is left in place, since handleList updates it directly; a
		// different object with this id replaces the old one in both collections.
		if (effectCache.get(effect.effectId) != effect) {
			removeEffectById(effect.effectId);
			effectCache.put(effect.effectId, effect);
			effectList.add(effect);
		}
	}

	private void removeEffectById(final int effectId) {
		final Effect e = effectCache.remove(effectId);
		if (e != null) {
			effectList.remove(e);
		}
	}

	public void tick() {
		// Removing at index shifts later effects down while index still advances, so the effect
		// after a removed one waits until the next tick.
		for (int index = 0; index < effectList.size(); index++) {
			final Effect effect = effectList.get(index);
			if (effect.isExpired()) {
				removeEffect(effect.effectId, index);
			} else if (effect.isTimerFinished()) {
				final String timeText = GameController.messageHandler.formatMessage(effect.level, effect.name);
				GameController.chatPanel.addMessage(timeText, effect.effectId, -1);
				effect.update();
				effect.decrementCooldown();

			}
		}
	}

	public void handleList(final ProtocolMessage m) {
		// Each record holds an int id, a string name, then int cooldown, interval and level; a
		// count of zero or less reads nothing more.
		final int count = m.readInt();
		for (int i = 0; i < count; i++) {
			final int effectId = m.readInt();
			final String name = m.readString();
			final int cooldown = m.readInt();
			final int interval = m.readInt();
			final int level = m.readInt();
			Effect effect = getEffect(effectId);
			// Known ids are updated in place and keep their running timer.
			if (effect == null) {
				effect = new Effect(effectId);
			}
			effect.name = name;
			effect.cooldown = cooldown;
			effect.interval = interval;
			effect.level = level;
			putEffect(effect);
		}
	}

	public void handleUpdate(final ProtocolMessage m) {
		// Removes the named effect from both collections; an unknown id changes nothing.
		final int effectId = m.readInt();
		removeEffectById(effectId);
	}

}
