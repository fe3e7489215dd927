package com.app.idle;

/**
 * 奖励佣金处理器: IdleScreen resets it whenever the hang state is cleared. It keeps no tally of its
 * own, since nothing in the hang screen reads one back.
 */
class BonusTracker {

	void reset() {
	}
}
