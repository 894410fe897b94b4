package com.tencent.ysdk.libware.util;

import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * Screen sizes and dp conversion under the name the icon views use: the shell's ViewUtils
 * (dip2px, getScreenHeight).
 */
public class DisplayUtil extends ViewUtils {
}
