package com.tencent.ysdk.libware.apk;

import com.tencent.ysdk.shell.libware.apk.PackageUtils;

/**
 * The package helpers under the name the request layer imports; they are PackageUtils'.
 */
public class ApkUtil extends PackageUtils {
}
