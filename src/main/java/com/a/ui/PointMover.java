/*
 * Moves a point straight toward a target in steps, splitting each step between the axes by their
 * remaining distances. The step size comes from AnimMath.speedFor on the configured speed, and
 * each coordinate is moved with AnimMath.approach. The repeat flag is only stored and reported.
 */
package com.a.ui;

public final class PointMover {
    private int x = 0;
    private int y = 0;
    private int targetX = 0;
    private int targetY = 0;
    private int speed;
    private boolean repeat = false;

    public PointMover() {
        this(0, 0);
    }

    public PointMover(int x0, int y0) {
        setPosition(x0, y0);
    }

    public void setPosition(int x0, int y0) {
        x = x0;
        y = y0;
    }

    public void setTarget(int x0, int y0, int s500, boolean repe) {
        targetX = x0;
        targetY = y0;
        speed = s500;
        repeat = repe;
    }

    public boolean stepTowardTarget() {
        // Returns true when the point was off target before this step, even if the step lands on
        // it.
        boolean hasNext = !isAtTarget();
        if (hasNext) {
            int spd = AnimMath.speedFor(speed);
            int dx = Math.abs(targetX - x);
            int dy = Math.abs(targetY - y);
            int sx, sy;
            // 按两轴距离比例分配步长，使两轴同时到达
            if (dx > dy) {
                sx = spd;
                // Example: dx 100, dy 40 and step 10 give sx 10 and sy 4.
                sy = spd * dy / (dx == 0 ? 1 : dx);
            } else {
                sx = spd * dx / (dy == 0 ? 1 : dy);
                sy = spd;
            }
            x = AnimMath.approach(x, targetX, sx);
            y = AnimMath.approach(y, targetY, sy);
        }
        return hasNext;
    }

    public boolean isAtTarget() {
        return x == targetX && y == targetY;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isRepeat() {
        return repeat;
    }
}
