package com.tencent.ysdk.libware.res;

/**
 * The resource lookup under the name ErrorPageResIds uses: ResourceUtil (getResId).
 */
public class ResourceHelper extends ResourceUtil {
}
