/*
 * A label button, 80 wide, that passes its count, cast to short, to ActionDispatcher.runAction on
 * each pointer down before the usual press handling; RewardListBuilder sets the count.
 */
package com.a.activity.reward;

import com.app.ActionDispatcher;
import com.a.ui.LabelButton;
import com.cyvolia.host.TouchEvent;

class RewardCountButton extends LabelButton {
	private int count;
	final RewardListBuilder owner;

	public RewardCountButton(RewardListBuilder rewardlistbuilder, String label) {
		super(label);
		owner = rewardlistbuilder;
		setSize(80, getHeight());
	}

	@Override
	protected boolean onPointerDown(TouchEvent touchevent) {
		ActionDispatcher.runAction((short) count);
		return super.onPointerDown(touchevent);
	}

	public void setCount(int count1) {
		count = count1;
	}

}
