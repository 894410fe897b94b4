/*
 * Detects the notch through a system feature flag and reads its bounds from a system property,
 * fetched by reflection, that holds two points separated by a colon. Parse failures surface as
 * exceptions to AbstractCommonNotch, which then caches a no-notch result.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.util.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OppoNotch extends AbstractCommonNotch {
    @Override
    protected boolean hasNotch(Context context) throws Exception {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    protected Rect getNotchRect(Context context) throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, InstantiationException, IllegalAccessException {
        // An empty property returns null, which NotchInfo treats as no notch even though hasNotch
        // reported one.
        String screenValue = getScreenValue();
        if (!TextUtils.isEmpty(screenValue)) {
            String[] splits = screenValue.split(":");
            String leftTopPoint = splits[0];
            String[] leftAndTop = leftTopPoint.split(",");
            String rightBottomPoint = splits[1];
            String[] rightAndBottom = rightBottomPoint.split(",");
            Rect rect = new Rect();
            int ori = DeviceUtils.getOrientation(context);
            // Example with the value "100,0:300,80": landscape gives left 100, top 0, right 300,
            // bottom 80, while portrait swaps each pair to left 0, top 100, right 80, bottom 300.
            // Other orientations leave the rectangle empty, and an unparsable number becomes 0.
            if (ori == 2) { // 横屏
                rect.left = CommonUtils.parseInt(leftAndTop[0], 0);
                rect.top = CommonUtils.parseInt(leftAndTop[1], 0);
                rect.right = CommonUtils.parseInt(rightAndBottom[0], 0);
                rect.bottom = CommonUtils.parseInt(rightAndBottom[1], 0);
            } else if (ori == 1) { // 竖屏
                rect.left = CommonUtils.parseInt(leftAndTop[1], 0);
                rect.top = CommonUtils.parseInt(leftAndTop[0], 0);
                rect.right = CommonUtils.parseInt(rightAndBottom[1], 0);
                rect.bottom = CommonUtils.parseInt(rightAndBottom[0], 0);
            }
            return rect;
        }
        return null;
    }

    // 通过反射读取系统属性中的刘海区域坐标
    private static String getScreenValue() throws ClassNotFoundException, NoSuchMethodException,
            InstantiationException, IllegalAccessException, InvocationTargetException {
        // The static get method is called through reflection with the property key; reflection
        // failures propagate as the declared exceptions.
        Class<?> cls = Class.forName("android.os.SystemProperties");
        Method get = cls.getMethod("get", String.class);
        Object object = cls.newInstance();
        return (String) get.invoke(object, "ro.oppo.screen.heteromorphism");
    }
}
