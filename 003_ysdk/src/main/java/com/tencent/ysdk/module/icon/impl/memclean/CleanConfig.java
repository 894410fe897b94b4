package com.tencent.ysdk.module.icon.impl.memclean;

/**
 * What MemoryCleaner never kills: processes of the system uids (root, system, phone) and the
 * packages of the login platforms.
 */
public class CleanConfig {
    public static final Integer[] systemUids = {0, android.os.Process.SYSTEM_UID, android.os.Process.PHONE_UID};

    public static final String[] whitelist = {"com.tencent.mobileqq", "com.tencent.mm"};
}
