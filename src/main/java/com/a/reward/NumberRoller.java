/*
 * Animates a rolling number over a sprite. start begins a roll, onStateChange adjusts two step
 * counters at randomized whole-second intervals, and drawSelf derives the frame and the shown
 * digits from them until idle is set again. While idle, the last entry of frames is drawn with the
 * real value.
 */
package com.a.reward;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.util.collect.MathUtils;

class NumberRoller extends ShellWidget {

	private final int imageId;
	private final int frames[];
	
	private boolean reversed;
	
	private long lastTick;
	private int interval;
	private int value;
	private boolean finished;
	private int displayValue;
	
	/**
	 * These are the divisors of z in drawSelf. The slow one shrinks to 1 and then the fast one
	 * grows, so the roll speeds up and then slows down.
	 */
	private int fastStep = 4;
	private int fastCount = fastStep;
	private int slowStep = 2;
	private int slowCount = slowStep;
	
	private boolean idle = true;
	
	private int minDelay = 1;
	private int jitter = 1;
	
	
	public NumberRoller(int sprId, int[] frames) {
		imageId = sprId;
		this.frames = frames;
		this.setVisible(false);
	}	//<init>()
	
	
	public void configure(int minDelay, int jitter, int slowStep, int fastStep) {
		// minDelay is kept at least 1 because it bounds randomInt. The step values take effect at
		// the next start or reset.
		if (minDelay > 0)
			this.minDelay = minDelay;
		else
			this.minDelay = 1;
		
		this.jitter = jitter;
		this.slowStep = slowStep;
		this.fastStep = fastStep;
	}	//configure()
	
	
	@Override
	public void drawSelf(Graphics g, int x, int y, int z) {
		Sprite spr = ResourceManager.getInstance().getSlot(imageId);
		Sprite number = ResourceManager.getInstance().getSlot(3099);
		if (spr == null || number == null)
			return;
		
		// Example: z 12 with slowCount 2 gives cnt 6. With five frames, lastFrame is 4, so frame
		// is 2, or 1 when reversed.
		final int cnt;
		if (!finished)
			cnt = z / slowCount;
		else
			cnt = z / fastCount;
		
		int lastFrame = frames.length - 1;
		int frame;
		if (reversed)
			frame = lastFrame - 1 - (cnt % lastFrame);
		else
			frame = cnt % lastFrame;
		
		if (!idle) {
			// The roll ends once fastCount has passed fastStep and the computed frame equals the
			// value stored in frames[lastFrame - 1].
			if (fastCount > fastStep && frame == frames[lastFrame - 1])
				idle = true;
			spr.drawFrame(g, x, y, frames[frame], 0);
		}
		else {
			spr.drawFrame(g, x, y, frames[lastFrame], 0);
		}
		
		int w = number.getFrameWidth(0);
		int h = number.getFrameHeight(0);
		int fw = spr.getFrameWidth(frame);
		int fh = spr.getFrameHeight(frame) - h - 20;
		if (!idle) {
			// With lastFrame 4, only cnt % 4 == 0 shows the real value; every other step shows a
			// random number.
			if (cnt % lastFrame < (lastFrame/4)) {
				displayValue = value;
			}
			else {
				if (value > 9) {
					displayValue = MathUtils.randomInt(90) + 10;
				}
				else {
					displayValue = MathUtils.randomInt(100);
				}
			}
			
			int ret = number.drawNumberAligned(g, x + fw - 3, (y + fh) + 15,
				displayValue, 8, 0, 2);
			
			Sprite numberBg = ResourceManager.getInstance().getSlot(3746);
			if (numberBg != null) {
				int c = cnt % numberBg.getFrameCount();
				int nn = displayValue;
				int i = 1;
				// Draws one background frame per decimal digit, placed after the returned x; a
				// shown value of 0 draws none.
				for (; nn > 0; i++) {
					numberBg.drawFrame(g, w*i + (ret + 3), y + fh, c, 0);
					nn = nn / 10;
				}	//for
			}
		}
		else {
			number.drawNumberAligned(g, x + fw - 3, (y + fh) + 15,
				value, 8, 0, 2);
		}
	}	//drawSelf()
	
	
	public void setReversed(boolean reverse) {
		this.reversed = reverse;
	}	//setReversed()
	
	
	@Override
	public void onStateChange(int delta) {
		if (!idle) {
			long now = System.nanoTime();
			long diff = now - lastTick;
			if (diff < 0) {
				this.reset();
				return;
			}
			
			// The comparison is in whole seconds, so an interval of 0 advances on every call.
			if (diff / 1000000000l >= interval) {
				if (!finished) {
					if (slowCount > 1)
						slowCount--;
					else {
						finished = true;
					}
				}
				else {
					fastCount++;
				}
				interval = MathUtils.randomInt(minDelay) + jitter;
				lastTick = now;	//reset counter
			}	//if (interval*1e9)
		}	//if (!idle)
	}	//onStateChange()
	
	
	public void setValue(int value) {
		this.value = value;
	}	//setValue()
	
	
	public void reset() {
		fastCount = fastStep;
		slowCount = slowStep;
		idle = true;
	}	//reset()
	
	
	public void start() {
		slowCount = slowStep;
		// Starting at 1 means the fast phase must grow fastCount past fastStep before idle can
		// return.
		fastCount = 1;
		lastTick = System.nanoTime();
		idle = false;
		interval = MathUtils.randomInt(minDelay) + jitter;
		finished = false;
	}	//start()
	
	
	public boolean isIdle() {
		return idle;
	}
	
	
	public int getValue() {
		return value;
	}
	
}
