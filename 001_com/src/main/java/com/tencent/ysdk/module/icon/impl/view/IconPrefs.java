/*
 * Stores the icon's per-user settings in KeyValueStore under a fixed prefix followed by the
 * open_id, so each account keeps its own position, close count and no-more-tips flag. Reads fall
 * back to a default when the key is missing or holds something other than an Integer.
 */
package com.tencent.ysdk.module.icon.impl.view;

import com.tencent.ysdk.module.msgbox.impl.KeyValueStore;

public class IconPrefs {
    /**
     * 保存位置参数
     *
     * @param openId open_id
     * @param x      坐标x
     * @param y      坐标y
     */
    public static void savePosition(String openId, int x, int y) {
        writeInt("YSDK_ICON_VIEW_X" + openId, x);
        writeInt("YSDK_ICON_VIEW_Y" + openId, y);
    }

    /**
     * 获取坐标X
     *
     * @param openId open_id
     * @return 坐标x
     */
    public static int getPositionX(String openId) {
        return readInt("YSDK_ICON_VIEW_X" + openId);
    }

    /**
     * 获取坐标y
     *
     * @param openId open_id
     * @return 坐标y
     */
    public static int getPositionY(String openId) {
        return readInt("YSDK_ICON_VIEW_Y" + openId);
    }

    /**
     * read int
     *
     * @param key key
     * @return value
     */
    private static int readInt(String key) {
        // Missing or non-Integer values come back as -1, for both coordinates.
        Object o = KeyValueStore.get(key);
        if (!(o instanceof Integer)) {
            return -1;
        }
        return (int) o;
    }

    private static void writeInt(String key, int val) {
        KeyValueStore.put(key, val);
    }

    public static int getCloseCount(String openId) {
        Object closeCount = KeyValueStore.get("YSDK_ICON_CLOSE_COUNT" + openId);
        // Defaults to 0 so that a new user starts counting from zero.
        if (!(closeCount instanceof Integer)) {
            return 0;
        }
        return (int) closeCount;
    }

    public static void setCloseCount(String openId, int count) {
        KeyValueStore.put("YSDK_ICON_CLOSE_COUNT" + openId, count);
    }

    public static int getNoMoreTips(String openId) {
        Object noMoreTips = KeyValueStore.get("YSDK_ICON_CLOSE_NO_MORE_TIPS" + openId);
        // Returns -1 when unset; CloseConfirmView treats only 1 as set.
        if (!(noMoreTips instanceof Integer)) {
            return -1;
        }
        return (int) noMoreTips;
    }

    public static void setNoMoreTips(String openId, int v) {
        KeyValueStore.put("YSDK_ICON_CLOSE_NO_MORE_TIPS" + openId, v);
    }
}
