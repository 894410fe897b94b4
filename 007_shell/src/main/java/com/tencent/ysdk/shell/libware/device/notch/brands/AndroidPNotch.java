/*
 * Reads the notch on Android P and later from the platform DisplayCutout of an Activity's decor
 * view; older releases get a cached no-notch result. The cutout comes from the root window insets,
 * and only its first bounding rectangle is kept.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.List;

/**
 * Android P 提供了api获取刘海屏机型的刘海区域的信息
 */
public class AndroidPNotch implements INotch {

    private static final String TAG = "AndroidPNotch";
    private NotchInfo mNotchInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (mNotchInfo != null) {
            return mNotchInfo;
        }
        // Only this pre-P answer is cached; results on API 28 and later are returned without being
        // stored, so each call queries the window again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            mNotchInfo = new NotchInfo();
            return mNotchInfo;
        }
        try {
            NotchInfo notchInfo = getNotchInfoInner(context);
            if (notchInfo == null) {
                return new NotchInfo();
            }
            if (notchInfo.hasNotch()) {
                return notchInfo;
            } else {
                return notchInfo;
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return new NotchInfo();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private NotchInfo getNotchInfoInner(Context context) {
        // A non-Activity context, or a decor view not yet laid out (width 0), yields null, which
        // the caller turns into an uncached no-notch result, so a call made after layout can still
        // find the cutout.
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity act = (Activity) context;
        View decorView = act.getWindow().getDecorView();
        if (decorView.getWidth() == 0) {
            return null;
        }
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return new NotchInfo();
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return new NotchInfo();
        }
        List<Rect> rects = displayCutout.getBoundingRects();
        if (rects.isEmpty()) {
            return new NotchInfo();
        }
        return new NotchInfo(rects.get(0));
    }
}
