package com.tencent.ysdk.shell.libware.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON object the requests parse server answers into.
 */
public class SafeJSONObject extends JSONObject {

    public SafeJSONObject() {
        super();
    }

    public SafeJSONObject(String json) throws JSONException {
        super(json);
    }

    public SafeJSONObject(JSONObject json) throws JSONException {
        super(json == null ? "{}" : json.toString());
    }
}
