/*
 * Holds one notch query result: a has-notch flag and a rectangle copied field by field, which is
 * left empty when there is no notch.
 */
package com.tencent.ysdk.shell.libware.device.notch;

import android.graphics.Rect;

/**
 * 该类用来保存刘海屏机型的刘海区域信息
 */
public class NotchInfo {

    private boolean mHasNotch;
    private Rect mRect = new Rect();

    /**
     * 有Notch
     */
    public NotchInfo(Rect rect) {
        // Null is treated as no notch, so the flag stays false and the rectangle stays empty.
        if (rect == null) {
            return;
        }
        mHasNotch = true;
        mRect.left = rect.left;
        mRect.top = rect.top;
        mRect.right = rect.right;
        mRect.bottom = rect.bottom;
    }

    /**
     * 没有Notch
     */
    public NotchInfo() {

    }

    public Rect getRect() {
        return mRect;
    }

    public boolean hasNotch() {
        return mHasNotch;
    }
}
