/*
 * Moves a point one axis at a time toward a target with growing speed. Each advance call picks the
 * axis with the larger remaining distance, with ties going to y. It adds acceleration to speed and
 * speed to the position. On reaching or passing the target coordinate it snaps to it and zeroes
 * speed and acceleration.
 */
package com.a.ui;

public final class PointAnimator {

	private int acceleration = 0;
	private int speed = 0;

	private int x = 0;
	private int y = 0;

	boolean hasStart = false;

	private int startX = 0;
	private int startY = 0;

	private int targetX = 0;
	private int targetY = 0;

	private void resetVelocity() {
		acceleration = 0;
		speed = 0;
	}

	public int getX() {
		return x;
	}

	public void setSpeed(int t, int car) {
		speed = t;
		acceleration = car;
	}

	/**
	 * When hasStart is true, the position is also recorded as the start point.
	 */
	public void setPosition(int x0, int y0, boolean hasStart) {
		x = x0;
		y = y0;

		this.hasStart = hasStart;
		if (this.hasStart) {
			startX = x0;
			startY = y0;
		}
	}

	public int getY() {
		return y;
	}

	public void setTarget(int x0, int y0) {
		targetX = x0;
		targetY = y0;
	}

	public boolean isYReached() {
		return y == targetY;
	}

	/**
	 * 沿距离较大的轴加速移动一步
	 * 
	 * @return 本步到达目标轴时返回true
	 */
	public boolean advance() {
		boolean result = false;
		if (x != targetX || y != targetY) {
			if (Math.abs(targetX - x) > Math.abs(targetY - y)) {
				if (x < targetX) {
					// Acceleration grows by a thousandth of itself in integer steps: 1500 becomes
					// 1501, while values below 1000 stay the same. Example: speed 2 and
					// acceleration 3 move x by 5.
					acceleration += acceleration / 1000;
					speed += acceleration;
					x = x + speed;
					if (x >= targetX) {
						x = targetX;
						resetVelocity();
						result = true;
					}
				} else if (x > targetX) {
					acceleration += acceleration / 1000;
					speed += acceleration;
					x = x - speed;
					if (x <= targetX) {
						x = targetX;
						resetVelocity();
						result = true;
					}
				}
			} else if (Math.abs(targetX - x) <= Math.abs(targetY - y)) {
				if (y < targetY) {
					acceleration += acceleration / 1000;
					speed += acceleration;
					y = y + speed;
					if (y >= targetY) {
						y = targetY;
						resetVelocity();
						result = true;
					}
				} else if (y > targetY) {
					acceleration += acceleration / 1000;
					speed += acceleration;
					y = y - speed;
					if (y <= targetY) {
						y = targetY;
						resetVelocity();
						result = true;
					}
				}
			}
		}
		return result;
	}
}
