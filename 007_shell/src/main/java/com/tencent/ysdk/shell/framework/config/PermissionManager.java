/*
 * Keeps one process-wide table of API permissions, parsed from a JSON object whose keys are API
 * names and whose values mark access. init loads a default table that sets each of six listed APIs
 * to 1. setApiPermission replaces the whole table, and hasApiPermission checks names against
 * whichever table was parsed last.
 */
package com.tencent.ysdk.shell.framework.config;

import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;

/**
 * 接口权限控制。
 *
 */
public class PermissionManager {
	/**
	 * Volatile, so a thread that sees a non-null value in getInstance also sees a fully built
	 * instance.
	 */
	private volatile static PermissionManager instance = null;
	private SafeJSONObject mApiPermissionJson = null;
	
	/*
	 * 默认的接口权限
	 * WGLoginQQ QQ登录
	 * WGLoginWX 微信登录
	 * WGSendToQQ 分享给QQ
	 * WGSendToWeixin 分享给微信
	 * WGSendToWeixinWithPhoto 带图片分享给微信
	 * WGRefreshWXToken 微信刷新Token
	 */
	private static final String DEFAULT_API_PERMISSION="{ "
			+ "\"WGLoginQQ\" : 1,"
			+ "\"WGLoginWX\" : 1 ,"
			+ "\"WGSendToQQ\" : 1 ,"
			+ "\"WGSendToWeixin\" : 1 ,"
			+ "\"WGSendToWeixinWithPhoto\" : 1 ,"
			+ "\"WGRefreshWXToken\" : 1 "
			+ "}";

	public static PermissionManager getInstance() {
		if (null == instance) {
			synchronized (PermissionManager.class) {
				if (null == instance) {
					instance = new PermissionManager();
				}
			}
		}
		return instance;
	}
	
	public void init(){
		setApiPermission(DEFAULT_API_PERMISSION);
	}
	/*
	 * 传入的数据格式需要是JSON格式
	 * {"api_name" : 1,
	 * 				.
	 * 				.
	 *              .
	 * "api_name" : 0
	 * }
	 */
	public void setApiPermission(String apiPermission){
		// A null or unparsable string leaves the previous table in place. Before any parse
		// succeeds the table is null, and every lookup returns false.
		if(null!=apiPermission)
			
			try {
				mApiPermissionJson = new SafeJSONObject(apiPermission);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	/*
	 * 查看是否拥有某一项接口权限
	 */
	public boolean hasApiPermission(String api){
		boolean result = false;
		try {
			// Only a value equal to 1 grants access. An absent key, a 0 or any other number gives
			// false, and a JSONException raised while reading is caught and also gives false.
			if(null!=mApiPermissionJson && mApiPermissionJson.has(api)  
					&& 1 == mApiPermissionJson.getInt(api)){
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
