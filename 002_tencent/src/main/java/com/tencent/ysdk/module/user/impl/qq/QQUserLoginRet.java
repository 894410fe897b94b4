/*
 * Holds the QQ result of a login on top of the shared UserLoginRet fields: an access token and a
 * pay token with their expiry times in epoch seconds, a channel id and two open-auth strings, and
 * prints all of them after the base class text.
 */
package com.tencent.ysdk.module.user.impl.qq;

import com.tencent.ysdk.module.user.UserLoginRet;

public class QQUserLoginRet extends  UserLoginRet {
	public String accessToken; 
	public long accessTokenExpire;
	public String payToken;
	public long payTokenExpire;
	public String channelId;
	public String openAuthData;
	public String openAuthSt;
	
	/**
	 * Fields start as empty strings and zero expiries rather than nulls, and platform is set to 1,
	 * the value QQUserModule also writes on every QQ result it builds.
	 */
	public QQUserLoginRet() {
		this.accessToken = "";
		this.accessTokenExpire = 0;
		this.payToken = "";
		this.payTokenExpire = 0;
		this.channelId = "";
		this.openAuthData="";
		this.openAuthSt="";
		this.platform = 1;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("access_token : " + accessToken + "\n");
		sb.append("access_token_expire : " + accessTokenExpire + "\n");
		sb.append("pay_token :" + payToken + "\n");
		sb.append("pay_token_expire" + payTokenExpire + "\n");
		sb.append("channelId" + channelId + "\n");
		sb.append("openAuthData" + openAuthData + "\n");
		sb.append("openAuthSt" + openAuthSt + "\n");
		return "QQUserLoginRet : \n" + super.toString() +  sb.toString();
	}
}
