/*
 * A mutable holder for a touch position and action code; toString labels it as a MotionEvent.
 */
package com.cyvolia.host;

public class TouchEvent {
    public float x;
    public float y;
    public int action;

    public float getX() {
        return x;
    }
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
    public float getY() {
        return y;
    }
    public int getAction() {
        return action;
    }

    public String toString() {
        return "MotionEvent action=" + action + ", x=" + x + ", y=" + y;
    }
}
