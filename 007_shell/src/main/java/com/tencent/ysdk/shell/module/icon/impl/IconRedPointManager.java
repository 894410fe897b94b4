/*
 * Keeps, for each logged-in user and icon, the newest server timestamp already stored in shared
 * preferences, so a red point shows only while the server reports a newer one. stateUpdate stores
 * the server value when it is newer, then notifies both icon APIs.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.icon.IconInnerAPI;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconInnerAPI;
import com.tencent.ysdk.shell.module.user.UserApi;

public class IconRedPointManager {

	public static String TAG = "ICON_RedPointMgr";

	public static void stateUpdate(String iconID, String timestamp){
		Log.d(TAG, "state Update iconID:"+iconID+ " ts:" + timestamp);

		String userID = UserApi.getInstance().getLoginRecord().open_id;
		if(TextUtils.isEmpty(userID) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(timestamp)){
			Log.e(TAG, "param is Empty !");
			return;
		}
		String key = userID + iconID;
		// For example, a stored 100 and a server 150 saves 150, after which the check returns
		// false; both notifications still send false either way.
		boolean hasRed = needShowRedPoint(iconID, timestamp);
		if(hasRed){
			AppSharePreferenceMgr.put(key, timestamp);
		}
		ImmersiveIconInnerAPI.notifyStateChange(iconID, false);
		IconInnerAPI.notifyStateChange(iconID, false);

	}

	public static boolean needShowRedPoint( String iconID, String timestamp)
	{
		Log.d(TAG, "Check need Show RedPoint:");
		String userID = UserApi.getInstance().getLoginRecord().open_id;
		if(TextUtils.isEmpty(userID) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(timestamp)){
			Log.e(TAG, "param is Empty !");
			return false;
		}

		String key = userID + iconID;
		// A missing entry defaults to "0". Both strings must parse as long, otherwise
		// NumberFormatException is thrown.
		String localTsStr = (String) AppSharePreferenceMgr.get(key, "0");
		long localTs = Long.parseLong(localTsStr);
		long serverTs = Long.parseLong(timestamp);
		boolean hasRed = serverTs>localTs ? true : false;
		Log.d(TAG, "iconID:"+iconID+ " ts:" + timestamp +" needShow"+hasRed);

		return hasRed;
	}

}
