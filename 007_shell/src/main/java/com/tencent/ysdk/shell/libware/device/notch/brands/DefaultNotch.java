/*
 * Fallback probe for devices with no known notch query: it always reports no notch, creating the
 * NotchInfo on the first call and returning that same instance afterwards.
 */
package com.tencent.ysdk.shell.libware.device.notch.brands;

import android.content.Context;

import com.tencent.ysdk.shell.libware.device.notch.INotch;
import com.tencent.ysdk.shell.libware.device.notch.NotchInfo;

/**
 * 其他平台无法获取到刘海信息，所以返回一个没有刘海屏的数据
 */
public class DefaultNotch implements INotch {
    private static final String TAG = "DefaultNotch";
    private NotchInfo mNotchInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (mNotchInfo != null) {
            return mNotchInfo;
        }
        mNotchInfo = new NotchInfo();
        return mNotchInfo;
    }
}
