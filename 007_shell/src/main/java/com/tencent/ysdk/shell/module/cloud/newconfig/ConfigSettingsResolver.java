/*
 * Sends each top-level key of an sdk_conf object to the resolver class registered for that key,
 * currently only "plugin_rules". resolveConfig walks the keys, reads each value as a JSON array
 * and hands it to resolveByName. resolveByName creates the registered class by reflection and
 * calls it if it implements IConfigSettingsResolver.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig;

import android.text.TextUtils;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.dynamic.PluginConfigInfoResolver;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigSettingsResolver {

    private static final String PLUGIN_RULES = "plugin_rules";

    private static final String TAG = "YSDK_NEW_CONFIG";

    private static final HashMap<String, Class<?>> name2Resolver = new HashMap<>();

    static {
        name2Resolver.put(PLUGIN_RULES, PluginConfigInfoResolver.class);
    }

    public void resolveConfig(JSONObject sdkConfJson) {
        if (sdkConfJson == null) {
            return;
        }
        Logger.d(TAG, "resolveConfig: " + sdkConfJson.toString());
        Iterator iterator = sdkConfJson.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // optJSONArray yields null for a value that is not an array, and resolveByName then
            // skips that key.
            JSONArray values = sdkConfJson.optJSONArray(key);
            resolveByName(key, values);
        }
    }

    private void resolveByName(String confName, JSONArray confValue) {
        if (TextUtils.isEmpty(confName) || confValue == null) {
            return;
        }
        Class<?> resolverClass = name2Resolver.get(confName);
        if (resolverClass == null) {
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor. Only its reflection
            // failures are caught, so an exception thrown by resolve itself reaches the caller.
            Object object = resolverClass.newInstance();
            if (object instanceof IConfigSettingsResolver) {
                IConfigSettingsResolver resolver = (IConfigSettingsResolver) object;
                resolver.resolve(confValue);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
