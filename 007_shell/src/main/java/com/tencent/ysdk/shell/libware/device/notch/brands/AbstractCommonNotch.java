/*
 * Gives vendor notch probes a shared, cached lookup. getNotchInfo asks the subclass's hasNotch
 * and, only when that is true, its getNotchRect, then wraps the answer in a NotchInfo that is
 * stored and returned on every later call. Any exception from either probe is logged and cached as
 * a no-notch result. generateCommonRect builds an estimated rectangle for subclasses that can
 * detect a notch but cannot read its bounds.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.graphics.Rect;

import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * 有些手机平台有公共的接口，去获取是否有刘海屏 以及刘海屏的范围等信息
 * 该类处理这些公共的逻辑
 */
public abstract class AbstractCommonNotch implements INotch {
    protected static final String TAG = "AbstractCommonNotch";
    protected NotchInfo mNotchInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        // The first result is kept for the life of this object, so a later orientation change does
        // not recompute the rectangle.
        if (mNotchInfo != null) {
            return mNotchInfo;
        }
        try {
            boolean hasNotch = hasNotch(context);
            if (!hasNotch) {
                mNotchInfo = new NotchInfo();
            } else {
                Rect rect = getNotchRect(context);
                mNotchInfo = new NotchInfo(rect);
            }
            return mNotchInfo;
        } catch (Exception e) {
            Logger.e(TAG, e);
            mNotchInfo = new NotchInfo();
        }
        return mNotchInfo;
    }

    protected abstract boolean hasNotch(Context context) throws Exception;

    protected abstract Rect getNotchRect(Context context) throws Exception;

    /**
     * 计算一个平台通用的挖孔屏的刘海区域 这里的原理是，不管是竖屏还是横屏，刘海区域都在两条边上， 所以可以根据横屏还是竖屏算出来一个矩形区域
     */
    protected Rect generateCommonRect(Context context, int notchWidth, int notchHeight) {
        int ori = DeviceUtils.getOrientation(context);
        int screenWidth = ViewUtils.getScreenWidth(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        // 竖屏的时候四点坐标分别算
        Rect rect = new Rect();
        // Orientation 1 centres the notch on the top edge and 2 centres it on the left edge; any
        // other value returns an empty rectangle. Example: a screen 1080 wide with a notch 300
        // wide gives left 390 and right 690.
        if (ori == 1) {
            rect.left = (screenWidth - notchWidth) / 2;
            rect.top = 0;
            rect.right = rect.left + notchWidth;
            rect.bottom = notchHeight;
        } else if (ori == 2) {
            rect.left = 0;
            rect.top = (screenHeight - notchHeight) / 2;
            rect.right = notchWidth;
            rect.bottom = rect.top + notchHeight;
        }
        return rect;
    }
}
