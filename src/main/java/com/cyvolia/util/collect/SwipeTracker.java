/*
 * Turns touch events into per-frame scroll offsets for each axis. onTouch records the latest move
 * delta and counts moves; a release soon after a move starts a fling with a clamped speed. stepX
 * and stepY are called each frame to shift a coordinate. They first replay pending move deltas,
 * then during a fling shift by a delta that shrinks toward zero.
 */
package com.cyvolia.util.collect;

public class SwipeTracker {
	private boolean scrollingX, scrollingY;
	private int countX, countY;
	private int lastX, lastY;
	private int deltaX, deltaY;
	private long lastTime;
	private int minSpeedX = 2;
	private int minSpeedY = 2;
	private int maxSpeedX = 4;
	private int maxSpeedY = 4;
	/**
	 * Speeds carry a sign as well as a size; a fling keeps their magnitude between the min and max
	 * fields.
	 */
	private int velocityX = minSpeedX;
	private int velocityY = minSpeedY;
	
	public void resetX() {
		countX = 0;
		deltaX = 0;
		scrollingX = false;
	}
	public void resetY() {
		countY = 0;
		deltaY = 0;
		scrollingY = false;
	}
	public void reset() {
		this.resetX();
		this.resetY();
	}
	
	public boolean isScrollingX() {
		return countX != 0 || scrollingX; 
	}
	public boolean isScrollingY() {
		return countY != 0 || scrollingY; 
	}
	
	public int stepX(int x) {
		if (scrollingX) {
			if (deltaX > 0) {
				// For example, delta 9 and velocity 4 give steps of 5 and 1, then -3 is clamped to
				// 0 and the fling ends.
				deltaX -= velocityX;
				if (deltaX < 0) {
					deltaX = 0;
					scrollingX = false;
				}
			} else if (deltaX < 0) {
				// Here velocity is negative, so subtracting it moves the delta up toward zero.
				deltaX -= velocityX;
				if (deltaX > 0) {
					deltaX = 0;
					scrollingX = false;
				}
			} else {
				scrollingX = false;
			}
			x += deltaX;
		} else if (countX > 0) {
			x += deltaX;
			countX--;
		}
		
		return x;
	}
	
	public int stepY(int y) {
		if (scrollingY) {
			if (deltaY > 0) {
				deltaY -= velocityY;
				if (deltaY < 0) {
					deltaY = 0;
					scrollingY = false;
				}
			} else if (deltaY < 0) {
				deltaY -= velocityY;
				if (deltaY > 0) {
					deltaY = 0;
					scrollingY = false;
				}
			} else {
				scrollingY = false;
			}
			y += deltaY;
		} else if (countY > 0) {
			y += deltaY;
			countY--;
		}
		
		return y;
	}
	
	
	public boolean onTouch(int action, int x, int y) {
		// action: 0 = down, 2 = move, 1 = up
		if (action == 0) {
			lastX = x;
			lastY = y;
			
			this.reset();
		} else if (action == 2) {
			deltaX = x - lastX;
			deltaY = y - lastY;
			countX++;
			countY++;
			
			lastX = x;
			lastY = y;
			lastTime = System.nanoTime();
			
			// Returns true once more than one move is pending on either axis.
			if (countX > 1 || countY > 1) {
				return true;
			}
		} else if (action == 1) {
			// fling only if the last move was less than 150 ms ago
			if (System.nanoTime() - lastTime >= 150000000) {
				return false;
			}
			
			if (deltaX != 0) {
				scrollingX = true;
				// The last move delta sets the direction and its size is clamped: a delta of 10
				// gives velocity 4, and -1 gives -2.
				velocityX = deltaX;
			
				if (deltaX > 0) {
					if (velocityX < minSpeedX) {
						velocityX = minSpeedX;
					} else if (velocityX > maxSpeedX) {
						velocityX = maxSpeedX;
					}
				} else if (deltaX < 0) {
					if (velocityX > -minSpeedX) {
						velocityX = -minSpeedX;
					} else if (velocityX < -maxSpeedX) {
						velocityX = -maxSpeedX;
					}
				}
			}
			if (deltaY != 0) {
				scrollingY = true;
				velocityY = deltaY;
			
				if (deltaY > 0) {
					if (velocityY < minSpeedY) {
						velocityY = minSpeedY;
					} else if (velocityY > maxSpeedY) {
						velocityY = maxSpeedY;
					}
				} else if (deltaY < 0) {
					if (velocityY > -minSpeedY) {
						velocityY = -minSpeedY;
					} else if (velocityY < -maxSpeedY) {
						velocityY = -maxSpeedY;
					}
				}
			}
			return true;
		}
		return false;
	}
}
