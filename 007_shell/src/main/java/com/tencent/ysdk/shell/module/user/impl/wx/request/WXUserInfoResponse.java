/*
 * Parses a WeChat profile reply into a UserInnerPersonInfo and persists it through
 * WXUserTableModel, but only when ret is 0; other replies are only logged. The keys nickname,
 * openid, sex, picture, province and city are read with getString and must exist, while unionid
 * and country are optional. A missing required key throws JSONException, which is logged. Parsing
 * then stops: the fields assigned so far remain set, but nothing is saved.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.wx.db.WXUserTableModel;

import org.json.JSONException;

/**
 * 微信用户信息拉取
 */
public class WXUserInfoResponse extends HttpResponse {
	//---------------------WXUser字段----------------------------------------------
	// 昵称
	private final static String PARAM_NICKNAME = "nickname";
	// 性别
	private final static String PARAM_GENDER = "sex";
	// 头像
	private final static String PARAM_PICTURE = "picture";
	// 国家
	private final static String PARAM_COUNTRY = "country";
	// 城市
	private final static String PARAM_CITY = "city";
	// OPENID
	private final static String PARAM_OPENID 	= "openid";
	// userid
	private final static String PARAM_USERID = "unionid";
	// 省份
	private final static String PARAM_PROVINCE = "province";

	/**
	 * Created eagerly, so callers never see null, even when ret is non-zero and nothing is parsed.
	 */
	public UserInnerPersonInfo userInfo = new UserInnerPersonInfo();

	@Override
	public void parseJson(SafeJSONObject json) {
		super.parseBaseJson(json);
		// ret is filled in by parseBaseJson in the base class before this check.
		if ( 0 == this.ret ) {
            parseWXUserInfoResponse(json);
		}
		else {
			Logger.w("YSDK_USER_WX", json.toString());
		}
	}

    /**
     * 解析用户信息回包并保存
     * @param json
     */
    private void parseWXUserInfoResponse(SafeJSONObject json) {
        Logger.w("YSDK_USER_WX", "parseWXUserInfoResponse");

		try {
			this.userInfo.nickName = json.getString(PARAM_NICKNAME);
			this.userInfo.openId = json.getString(PARAM_OPENID);

			// 性别，2表示女性，其余按男性处理
			this.userInfo.gender = "2".equals(json.getString(PARAM_GENDER))?"女":"男";
			String avatarUrl = json.getString(PARAM_PICTURE);
			
			this.userInfo.setPicURLs(ePlatform.WX, avatarUrl);
			// When unionid is absent, userId keeps whatever value it had before.
			if (json.has(PARAM_USERID)) {
				this.userInfo.userId = json.getString(PARAM_USERID);
			}
			this.userInfo.province = json.getString(PARAM_PROVINCE);
			this.userInfo.city = json.getString(PARAM_CITY);
			// Reset to empty first, so a reply without country yields "" rather than an earlier
			// value.
			this.userInfo.country = "";
			if (json.has(PARAM_COUNTRY)) {
				this.userInfo.country = json.getString(PARAM_COUNTRY);
			}
			Logger.d("YSDK_USER_WX", this.userInfo.toString());
            // Reached only when every required getString above has succeeded.
            WXUserTableModel.savePersonInfo(this.userInfo);

		} catch (JSONException e) {
			Logger.e("YSDK_USER_WX", "JSONException : " + json.toString());
			e.printStackTrace();
		}
    }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("WXUserInfoResponse json: ");

        sb.append("&userInfo=" + this.userInfo.toString());

		// The base class toString output comes first, followed by the profile text.
		return super.toString() + sb.toString();
	}
}
