package com.tencent.ysdk.shell.module.report.impl;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One report record: the string values of a Bundle, kept in a map so the record can be serialized
 * into the report table.
 */
public class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public HashMap<String, String> attrs = new HashMap<String, String>();

    public BaseData(Bundle bundle) {
        for (String key : bundle.keySet()) {
            attrs.put(key, bundle.getString(key));
        }
    }
}
