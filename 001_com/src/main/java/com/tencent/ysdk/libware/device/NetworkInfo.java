package com.tencent.ysdk.libware.device;

import com.tencent.ysdk.shell.libware.device.APNUtil;

/**
 * The network helpers under the name the request layer imports; they are APNUtil's.
 */
public class NetworkInfo extends APNUtil {
}
