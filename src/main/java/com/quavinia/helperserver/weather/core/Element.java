/*
 * Holds the position, drawable id, count, per-axis scale, angle and speed that every sprite
 * carries. Subclasses set these through the setters and read them directly or through the getters.
 * No setter checks or clamps its argument, so zero, negative or repeated values pass straight
 * through.
 */
package com.quavinia.helperserver.weather.core;

import android.content.Context;

public class Element {
    protected Context context;
    protected float x;
    protected float y;
    protected int resourceId;
    /**
     * Starts at 0 and changes only through setCount, which some Sprite constructors call before
     * loading bitmaps.
     */
    protected int count = 0;
    /**
     * Both scales start at 0, but every Sprite constructor sets both before init runs.
     */
    protected float scaleX = 0;
    protected float scaleY = 0;
    protected int angle = 0;

    /**
     * Each subclass decides the unit; Windmill reads it as degrees per second of rotation.
     */
    protected int speed = 0;

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setResourceId(int resId) {
        resourceId = resId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getCount() {
        return count;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
