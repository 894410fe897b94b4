package com.tencent.ysdk.libware.util;

/**
 * The text helpers under their libware name: the same as the shell's YSDKTextUtils.
 */
public class YSDKTextUtils extends com.tencent.ysdk.shell.libware.util.YSDKTextUtils {
}
