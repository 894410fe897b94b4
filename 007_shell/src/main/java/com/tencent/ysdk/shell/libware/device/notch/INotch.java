package com.tencent.ysdk.shell.libware.device.notch;

import android.content.Context;

/**
 * A way of reading a device's notch (display cutout) area.
 */
public interface INotch {

    NotchInfo getNotchInfo(Context context);
}
