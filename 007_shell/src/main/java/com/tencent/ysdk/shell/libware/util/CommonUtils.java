/*
 * Static helpers for bitmap encoding, Bundle flattening, lenient number parsing, same-day checks
 * and a fixed initialisation notice. The methods keep no state and do not depend on one another.
 */
package com.tencent.ysdk.shell.libware.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.ysdk.framework.common.KVPair;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.Vector;

public class CommonUtils {
    public static byte[] bitmap2Bytes(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static Vector<KVPair> bundleToVector(Bundle b) {
        Vector<KVPair> tempVector = new Vector<KVPair>();

        if (null != b) {
            Set<String> keySet = b.keySet();
            for (String key : keySet) {
                KVPair item = new KVPair();
                item.key = key;

                // Keys whose value is null are skipped, and every other value is stored as its
                // toString. A null Bundle yields an empty vector.
                Object value = b.get(key);
                if (value == null) continue;
                item.value = value.toString();
                tempVector.add(item);
            }
        }
        return tempVector;
    }

    /**
     * 安全的字符串转int
     */
    public static int parseInt(String str, int defaultValue) {
        // Unparsable input, including a value outside int range such as "3000000000", returns
        // defaultValue instead of throwing.
        int value = defaultValue;
        if (!YSDKTextUtils.ckIsEmpty(str)) {
            try {
                value = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * 安全的字符串转long
     *
     * @param str          字符串
     * @param defaultValue 默认值
     * @return long
     */
    public static long parseLong(String str, long defaultValue) {
        long value = defaultValue;
        if (!YSDKTextUtils.ckIsEmpty(str)) {
            try {
                value = Long.parseLong(str);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * 判断时间是否为今天
     *
     * @param timestamp 时间戳
     * @return 是否同一天
     */
    public static boolean isToday(long timestamp) {
        // A non-positive timestamp is never today. Otherwise year and day-of-year are compared in
        // the default time zone, so 23:59 and 00:01 on consecutive days count as different days.
        if (timestamp <= 0) return false;
        final Calendar cache = Calendar.getInstance();
        cache.setTime(new Date(timestamp));
        final Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        return cache.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && cache.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 获取统一的提示用语
     */
    public static String getCommonNotifyMsg(String api) {
        // The API name fills the %1$s slot of the fixed notice text.
        return String.format("调用%1$s方法之前需要先调用YSDKApi.init方法进行初始化", api);
    }
}
