/*
 * Routes presses on the boss screen's buttons to its packet senders by comparing the pressed
 * widget with each button field. The buff buttons request buy prompt types 0 and 1, and challenge
 * buttons 0 to 2 send monster types 5, 4 and 3.
 */
package com.app.boss;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class BossButtonListener extends PointerAdapter{
	final BossBattleScreen screen;
		BossButtonListener(BossBattleScreen bossBattleScreen){
			this.screen = bossBattleScreen;
	}
	@Override
	public void onPress(Widget widget, TouchEvent event) {
		super.onPress(widget, event);
		
		BossBattleScreen bs = this.screen;
			if ((bs.attackBuffButton == widget)) {//攻击buff
					bs.sendBuyBuff(Byte.valueOf((byte) 0));
				
			} else if (bs.critBuffButton == widget) {//暴击buff
					bs.sendBuyBuff(Byte.valueOf((byte) 1));
			}
			else if (bs.clearCooldownButton == widget) {//清除挑战冷却时间
					// The flash is stopped before the type-2 prompt is requested.
					bs.resetBattleData();
				bs.sendBuyBuff(Byte.valueOf((byte) 2));
			} 
			else if (bs.challengeButtons[0] == widget) {//挑战灭世魔龙
					bs.sendChallenge((byte)5);
			}
			else if (bs.challengeButtons[1] == widget) {//挑战远古吸血鬼
					bs.sendChallenge((byte)4);
			} 
			else if (bs.challengeButtons[2] == widget) {//挑战独眼巨人
					bs.sendChallenge((byte)3);
			} 
	}
}
