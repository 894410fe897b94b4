package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.shell.module.msgbox.impl.ObjectStorageHelper;

/**
 * The object storage of the shell's message box (ObjectStorageHelper) under the names this part
 * calls it by.
 */
public class KeyValueStore extends ObjectStorageHelper {

    public static Object get(String key) {
        return read(key);
    }

    public static void put(String key, Object value) {
        save(key, value);
    }
}
