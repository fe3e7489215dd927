/*
 * Shake effect driven per frame: start arms a shake, and each step call moves the public
 * offsetX/offsetY back and forth along one of five directions, then snaps them back to zero on the
 * final step. Callers must call step repeatedly and read the offsets after each call.
 */
package com.a.ui;

public class ShakeAnimator {
	/**
	 * Worked trace for start(1, 2, 3): stepsLeft is 3 and amplitude is 6. The first step sets
	 * offsetX to -3, the second sets it to +3, and the third restores 0 and stops. Calls after
	 * that do nothing.
	 */
	public void step() {
		if (this.stepsLeft != 0) {
			if (this.stepsLeft == 1) {
				this.stepsLeft = 0;
				this.offsetX = 0;
				this.offsetY = 0;
			} else {
				switch (this.direction) {
				case 1: {
					// From rest the first move is half the doubled amplitude, which is one caller
					// amplitude. Each later move spans the full doubled amplitude, so the offset
					// swings between -amplitude and +amplitude.
					if (this.offsetX == 0 && this.offsetY == 0) {
						this.offsetX -= this.amplitude / 2;
					} else if (this.stepsLeft % 2 == 0) {
						this.offsetX += this.amplitude;
					} else {
						this.offsetX -= this.amplitude;
					}
					break;
				}
				case 0: {
					if (this.offsetX == 0 && this.offsetY == 0) {
						this.offsetY -= this.amplitude / 2;
					} else if (this.stepsLeft % 2 == 0) {
						this.offsetY += this.amplitude;
					} else {
						this.offsetY -= this.amplitude;
					}
					break;
				}
				case 3: {
					if (this.offsetX == 0 && this.offsetY == 0) {
						this.offsetX += this.amplitude / 2;
						this.offsetY -= this.amplitude / 2;
					} else if (this.stepsLeft % 2 == 0) {
						this.offsetX -= this.amplitude;
						this.offsetY += this.amplitude;
					} else {
						this.offsetX += this.amplitude;
						this.offsetY -= this.amplitude;
					}
					break;
				}
				case 4: {
					if (this.offsetX == 0 && this.offsetY == 0) {
						this.offsetY += this.amplitude / 2;
					} else if (this.stepsLeft % 2 == 0) {
						this.offsetY -= this.amplitude;
					} else {
						this.offsetY += this.amplitude;
					}
					break;
				}
				case 2: {
					if (this.offsetX == 0 && this.offsetY == 0) {
						this.offsetX -= this.amplitude / 2;
						this.offsetY -= this.amplitude / 2;
					} else if (this.stepsLeft % 2 == 0) {
						this.offsetX += this.amplitude;
						this.offsetY += this.amplitude;
					} else {
						this.offsetX -= this.amplitude;
						this.offsetY -= this.amplitude;
					}
					break;
				}
				}
				// A direction outside 0..4 leaves the offsets still but keeps counting down.
				--this.stepsLeft;
			}
		}
	}

	/**
	 * stepsLeft is always count plus 1 or 2, making it odd for any non-negative count. That way
	 * the swings end on the positive side before the final reset step. The amplitude is doubled
	 * because later swings cross from one side to the other.
	 */
	public void start(int direction, int count, int amplitude) {
		this.stepsLeft = ((count % 2 == 0) ? 1 : 2) + count;
		this.direction = direction;
		this.amplitude = amplitude * 2;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	public int offsetX = 0;
	public int offsetY = 0;
	private int stepsLeft;
	private int direction;
	private int amplitude;
}
