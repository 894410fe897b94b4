/*
 * Turns the menu reply into a list of FeatureItem objects. parseJson first reads the common fields
 * through parseBaseJson. Only when ret is 0 does it walk data.menu_list, and it builds one item
 * per entry from its description, jump URL and red-point block. Any exception stops the walk, and
 * the items already added are kept.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.immersiveicon.impl.FeatureItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeatureResponse extends HttpResponse {

	private static final String PARAM_RED_HAS_RED = "has_red";
	private static final String PARAM_RED_ID = "id";
	private static final String PARAM_RED_TS = "last_ts";
	private static final String PARAM_RED_FLAG = "show_me";
	private static final String PARAM_RED_TAG = "red_point";

	private static final String PARAM_DATA = "data";
	private static final String PARAM_MENU_LIST = "menu_list";
	private static final String PARAM_MENU_TAG = "desc";
	private static final String PARAM_MENU_URL = "jmp_url";
	/**
	 * Filled in the order of menu_list. It stays empty when ret is nonzero, when data is missing,
	 * or when parsing fails before the first entry.
	 */
	public List<FeatureItem> featureItems = new ArrayList<FeatureItem>();

	@Override
	public void parseJson(SafeJSONObject jsonObject) {
		super.parseBaseJson(jsonObject);
		// ret is set by parseBaseJson just above.
		if (0 == ret) {
			parseGetMenuResponseJson(jsonObject);
		} else {
			Logger.w("YSDK ICON", jsonObject.toString());
		}

	}

	private void parseGetMenuResponseJson(SafeJSONObject json){
		try {
			if (json.has(PARAM_DATA)) {
				SafeJSONObject jsonobject = new SafeJSONObject(json.getJSONObject(PARAM_DATA));
				if(jsonobject.has(PARAM_MENU_LIST)){
					// The list is read as a string and parsed again into a JSONArray; for an array
					// value, getString returns its JSON text.
					JSONArray array = new JSONArray(jsonobject.getString(PARAM_MENU_LIST));
					for(int i = 0 ; i < array.length() ; i ++){
						JSONObject obj = array.getJSONObject(i);
						if(obj != null){
							parseMenuList(obj);
						}
					}
				}
			} else {
				Logger.w("YSDK IMMERSIVE ICON", json.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A JSONException here, for example when red_point is not an object, ends the whole loop in
	 * parseGetMenuResponseJson.
	 */
	private void parseMenuList(JSONObject obj) throws JSONException {
		FeatureItem item = new FeatureItem();
		if(obj.has(PARAM_MENU_TAG)){
			item.setDesc(obj.getString(PARAM_MENU_TAG));
		}
		if(obj.has(PARAM_MENU_URL)){
			item.setJmpUrl(obj.getString(PARAM_MENU_URL));
		}
		if(obj.has(PARAM_RED_TAG)){
			JSONObject redObj = obj.getJSONObject(PARAM_RED_TAG);
			if(redObj.has(PARAM_RED_HAS_RED)){
				int isNewInt = redObj.getInt(PARAM_RED_HAS_RED);
				// Any positive has_red counts as new: 2 gives true, while 0 or -1 gives false.
				boolean isNew = isNewInt > 0;
				item.setRed(isNew);
			}

			// The id and last_ts are read only for items marked red, and empty strings leave the
			// item's values unset.
			if(item.isRed()){
				if(redObj.has(PARAM_RED_ID)){
					String iconIDStr = redObj.getString(PARAM_RED_ID);
					if(!TextUtils.isEmpty(iconIDStr)){
						item.setIconID(iconIDStr);
					}
				}

				if(redObj.has(PARAM_RED_TS)){
					String tsStr = redObj.getString(PARAM_RED_TS);
					if(!TextUtils.isEmpty(tsStr)){
						item.setTs(tsStr);
					}
				}
			}
		}

		// Added even when none of the keys is present, which gives an item with default fields.
		featureItems.add(item);
	}
}
