package com.tencent.ysdk.shell.module.cloud.newconfig;

import org.json.JSONArray;

/**
 * Acts on the values of one key of the new cloud config.
 */
public interface IConfigSettingsResolver {
    void resolve(JSONArray values);
}
