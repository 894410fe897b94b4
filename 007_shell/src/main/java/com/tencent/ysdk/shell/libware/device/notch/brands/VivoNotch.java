/*
 * Detects the notch by reflectively calling isFeatureSupport on a class loaded through the app's
 * class loader, and estimates the bounds as a 100dp by 27dp block placed by generateCommonRect. A
 * load or invoke failure propagates to AbstractCommonNotch, which caches no notch.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * VIVO获取是否有刘海屏用的是公共接口，但是没有获取区域的接口，所以估算一个区域，用来给游戏展示占位的需求
 */
public class VivoNotch extends AbstractCommonNotch {
    private static final int VIVO_NOTCH_SUPPORT = 32; // 0x00000020

    @Override
    protected boolean hasNotch(Context context) throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        ClassLoader classLoader = context.getClassLoader();
        Class vivoNotch = classLoader.loadClass("VIVO_NOTCH");
        Method method = vivoNotch.getMethod("isFeatureSupport", int.class);
        return (Boolean) method.invoke(vivoNotch, VIVO_NOTCH_SUPPORT);
    }

    @Override
    protected Rect getNotchRect(Context context) {
        // Example: density 3.0 gives 300 by 81 pixels; in orientation 1 on a screen 1080 pixels
        // wide, that is left 390, top 0, right 690, bottom 81.
        int notchWidth = getNotchWidth(context);
        int notchHeight = getNotchHeight(context);
        return generateCommonRect(context, notchWidth, notchHeight);
    }

    /**
     * 刘海的高度，估算值
     */
    private int getNotchHeight(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 27dp
        return (int) (density * 27);
    }

    /**
     * 刘海区域的宽度，估算值 100dp
     */
    private int getNotchWidth(Context context) {
        float density = getDensity(context);
        return (int) (density * 100);
    }

    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
