/*
 * Event object holding the raw screen coordinates of a long press.
 */
package com.lanbelio.client.event;

/**
 * 长按消息的屏幕位置，用于弹出菜单
 */
public class PopLocation {
    public float mRawX;
    public float mRawY;

    public PopLocation(float rawX, float rawY) {
        this.mRawX = rawX;
        this.mRawY = rawY;
    }
}
