package com.tencent.ysdk.module.stat;

import java.util.Map;

/**
 * What the module registered as "stat" does for StatApi.
 */
public interface StatInterface {
    void reportEvent(String eventName, boolean isSuccess, long linglingTime, long costTime, Map customMap, boolean isCache);

    void reportEvent(String eventName, Map customMap, boolean isSuccess);

    String getIMEI();
}
