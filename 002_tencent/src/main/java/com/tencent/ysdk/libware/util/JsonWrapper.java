package com.tencent.ysdk.libware.util;

import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer's JSON under its JsonWrapper name: the shell's SafeJSONObject.
 */
public class JsonWrapper extends SafeJSONObject {

    public JsonWrapper(String json) throws JSONException {
        super(json);
    }

    public JsonWrapper(JSONObject json) throws JSONException {
        super(json);
    }
}
