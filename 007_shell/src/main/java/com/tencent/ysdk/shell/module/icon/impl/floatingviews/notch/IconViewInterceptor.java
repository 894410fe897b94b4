package com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Moves the floating icon out of a screen cut-out.
 */
public interface IconViewInterceptor {

    /**
     * @return true when location was changed
     */
    boolean correctLocation(View view, Point location, boolean force);

    /**
     * The screen area the icon may use.
     */
    Rect getScreenRect();
}
