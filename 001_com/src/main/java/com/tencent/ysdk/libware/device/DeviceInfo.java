package com.tencent.ysdk.libware.device;

import com.tencent.ysdk.shell.libware.device.DeviceUtils;

/**
 * The device helpers under the name the core and request layer import; they are DeviceUtils'.
 */
public class DeviceInfo extends DeviceUtils {
}
