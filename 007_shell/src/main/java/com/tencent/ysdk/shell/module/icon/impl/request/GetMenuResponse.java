/*
 * Parses the menu configuration reply into public fields that callers read directly. parseJson
 * first fills the base fields through parseBaseJson. Only when ret is 0 does it go into
 * data.static. There it reads icon_can_be_showed, and only if that is positive and a menu_list
 * exists does it read the tag, message URL, icon URL and menu items. Items missing required text,
 * or marked not to show, are skipped. Exceptions are caught and printed, so any field not reached
 * keeps its default.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Menu配置拉取回包
 */
public class GetMenuResponse extends HttpResponse {

    private static final String PARAM_DATA = "data";
    private static final String PARAM_DATA_DYNAMIC = "dynamic";
    private static final String PARAM_DATA_STATIC = "static";
    private static final String PARAM_MSG_NUM = "msg_num";
    private static final String PARAM_PUSH_INFO = "push_info";
    private static final String PARAM_ICON_ISNEW = "icon_tip";
    private static final String PARAM_ITEM_ISNEW = "tips";
    private static final String PARAM_MENU_LIST = "menu_list";
    private static final String PARAM_MENU_TAG = "menu_tag";
    private static final String PARAM_MENU_MSG_URL = "menu_msg_url";
    private static final String PARAM_ICON_URL = "yyb_pic_url";
    private static final String PARAM_ICON_CAN_BE_SHOWED = "icon_can_be_showed";

    /**
     * The defaults are empty strings, an empty list, 0 and false, and they remain when a key is
     * absent or parsing stops early.
     */
    public String mMenuMsgUrl = "";
    public String mIconUrl = "";
    public String mMenuTag = "";

    public List<MenuItem> mItems = new ArrayList<MenuItem>();
    public int msg_num = 0;
    public boolean iconIsNew = false;
    public boolean iconCanBeShowed = false;

    public GetMenuResponse() {
    }

    @Override
    public void parseJson(SafeJSONObject json) {
        super.parseBaseJson(json);
        // A nonzero ret skips all menu parsing and only logs the raw JSON.
        if (0 == ret) {
            parseGetMenuResponseJson(json);
        } else {
            Logger.w("YSDK ICON", json.toString());
        }
    }

    private void parseGetMenuResponseJson(SafeJSONObject json) {
        try {
            if (json.has(PARAM_DATA)) {
                SafeJSONObject data = new SafeJSONObject(json.getJSONObject(PARAM_DATA));
                if (data.has(PARAM_DATA_STATIC)) {
                    // Only the static section of data is read here.
                    JSONObject staticInfo = data.optJSONObject(PARAM_DATA_STATIC);
                    parseResponseStaticInfo(staticInfo);
                }
            } else {
                Logger.w("YSDK ICON", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResponseStaticInfo(JSONObject staticInfo) {
        try {
            SafeJSONObject jsonobject = new SafeJSONObject(staticInfo);
            if (jsonobject.has(PARAM_ICON_CAN_BE_SHOWED)) {
                int iconCanBeShowedInt = jsonobject.getInt(PARAM_ICON_CAN_BE_SHOWED);
                // Example: 1 gives true, while 0 or -1 gives false. An absent key leaves the
                // default false.
                iconCanBeShowed = iconCanBeShowedInt > 0 ? true : false;
            }
            if (iconCanBeShowed) {
                // The tag and URLs are read only together with a menu_list. A reply without the
                // list leaves them empty even if they are present.
                if (jsonobject.has(PARAM_MENU_LIST)) {
                    if (jsonobject.has(PARAM_MENU_TAG)) {
                        mMenuTag = jsonobject.getString(PARAM_MENU_TAG);
                    }
                    if (jsonobject.has(PARAM_MENU_MSG_URL)) {
                        mMenuMsgUrl = jsonobject.getString(PARAM_MENU_MSG_URL);
                    }
                    if (jsonobject.has(PARAM_ICON_URL)) {
                        mIconUrl = jsonobject.getString(PARAM_ICON_URL);
                    }
                    JSONArray array = jsonobject.optJSONArray(PARAM_MENU_LIST);
                    for (int i = 0; i < array.length(); i++) {
                        // If an element is not an object, getJSONObject throws and ends the loop.
                        // Items added before that point stay in mItems.
                        JSONObject obj = array.getJSONObject(i);
                        if(null != obj) {
                            MenuItem item = new MenuItem(obj);
                            // An item is kept only if its id, title, jump URL and picture URL are
                            // all non-empty and isShow is true.
                            if(!TextUtils.isEmpty(item.getUniqId()) && !TextUtils.isEmpty(item.getTitle())
                                    && !TextUtils.isEmpty(item.getJumpUrl()) && !TextUtils.isEmpty(item.getPicUrl())
                                    && item.isShow()) {
                                mItems.add(item);
                            } else {
                                Logger.d("item info is null or not set to not show:" + item.toString());
                            }
                        }
                    }
                }
            } else {
                Logger.d("iconCanBeShowed is false");
            }
        } catch (Exception e) {
            Logger.e("parseResponseStaticInfo exception");
            e.printStackTrace();
        }
    }
}
