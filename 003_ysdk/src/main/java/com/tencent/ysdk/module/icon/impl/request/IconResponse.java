/*
 * Reads the icon menu reply into public fields that start at their defaults and change only on a
 * successful reply. parseCommon runs first, then code, then the data object's title, count,
 * red-dot switch, menu items and notices.
 */
package com.tencent.ysdk.module.icon.impl.request;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.icon.impl.floatingviews.AlertInfo;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingIconItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon menu data: code (the server's result code, else ret), and under "data" the menu items,
 * the message page title, the message count, the red-dot switch and the pop-up notices.
 */
public class IconResponse extends BaseResponse {
    public int code = -1;
    public List<FloatingIconItem> items = new ArrayList<FloatingIconItem>();
    public String title = "";
    public int count = 0;
    public boolean enabled = false;
    public List<AlertInfo> extraItems = new ArrayList<AlertInfo>();

    @Override
    public void parse(JsonWrapper json) {
        // Called before ret is read in the lines below.
        parseCommon(json);
        // With no "code" key the value falls back to ret, e.g. ret 0 gives code 0.
        code = json.optInt("code", ret);
        JSONObject data = json.optJSONObject("data");
        // A nonzero ret or a missing data object leaves title empty, count 0, enabled false and
        // both lists empty.
        if (ret != 0 || data == null) {
            return;
        }
        title = data.optString("title", "");
        count = data.optInt("count", 0);
        // Only the exact value 1 turns the switch on; 2 or a missing key gives false.
        enabled = data.optInt("enabled", 0) == 1;
        JSONArray itemArray = data.optJSONArray("items");
        // Entries that are not JSON objects are skipped, so items can be shorter than the array.
        for (int i = 0; itemArray != null && i < itemArray.length(); i++) {
            JSONObject item = itemArray.optJSONObject(i);
            if (item != null) {
                items.add(new FloatingIconItem(item));
            }
        }
        JSONArray alertArray = data.optJSONArray("extra_items");
        for (int i = 0; alertArray != null && i < alertArray.length(); i++) {
            JSONObject alert = alertArray.optJSONObject(i);
            if (alert != null) {
                extraItems.add(new AlertInfo(alert));
            }
        }
    }
}
