package com.tencent.ysdk.shell.module.sandbox.pipe;

import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles an event the app store sends through PipeService. The answer carries the event type,
 * the values received and ret 0, so the sender sees what arrived.
 */
public class PipeEventHandler {
    private static final String TAG = "pipe_plugin";

    public static Map dispatchEvent(int type, Map params) {
        Logger.d(TAG, "event : " + type + " received " + params);
        Map<Object, Object> result = new HashMap<Object, Object>();
        if (params != null) {
            result.putAll(params);
        }
        result.put("type", type);
        result.put("ret", 0);
        return result;
    }
}
