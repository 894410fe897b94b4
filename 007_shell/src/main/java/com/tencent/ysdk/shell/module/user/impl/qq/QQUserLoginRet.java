/*
 * Extends the generic login result with QQ access and pay tokens and their expiry times, fixes
 * platform to 1 at construction, and copies a server check response into the inherited fields;
 * toString appends the QQ fields after the base class's text.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckResponse;

public class QQUserLoginRet extends UserLoginRet {
	/**
	 * QQ 用户访问凭证
	 * */
	public String access_token	= "";
	//访问凭证过期时间
	public long access_token_expire	= 0;

	/**
	 * QQ 用户支付凭证
	 * */
	public String pay_token = "";
	//支付凭证过期时间
	public long pay_token_expire	= 0;

	public QQUserLoginRet(){
		platform = 1;
	}

	/**
	 * Only fields from the check response are copied; the tokens and expiry times keep their
	 * values.
	 */
	protected void parseQQLoginResponse(QQUserCheckResponse resp) {
		ret = resp.ret;
		flag = resp.flag;
		pf = resp.pf;
		pf_key = resp.pfKey;
		nick_name = resp.nick_name;
		setRegChannel(resp.regChannel);
		setUserType(resp.first);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("access_token : " + access_token + "\n");
		sb.append("access_token_expire : " + access_token_expire + "\n");
		sb.append("pay_token :" + pay_token + "\n");
		sb.append("pay_token_expire" + pay_token_expire + "\n");
		sb.append("regChannel" + getRegChannel() + "\n");
		return "QQUserLoginRet : \n"
				 + super.toString()
				 + sb.toString();
	}
}
