package com.tencent.ysdk.libware.util;

import org.json.JSONException;

/**
 * A server answer's JSON under its ResponseJson name: the same object as JsonWrapper.
 */
public class ResponseJson extends JsonWrapper {

    public ResponseJson(String json) throws JSONException {
        super(json);
    }
}
