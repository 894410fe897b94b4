package com.tencent.ysdk.libware.util;

import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;

/**
 * A server answer's JSON body: the shell's SafeJSONObject under the name 001's requests use.
 */
public class JsonBody extends SafeJSONObject {

    public JsonBody(String json) throws JSONException {
        super(json);
    }
}
