/*
 * Contract that the real-name module implements and RealNameApi forwards to: showing the
 * registration page for a logged-in account, reading back its platform and nickname, submitting a
 * registration request, and passing the outcome to the login side.
 */
package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;

public interface RealNameInterface
{
	static final String LOG_TAG = "YSDK_RealName";

	public void showRegisterPage(ePlatform platform, String openid, String atk, String nickName, RealNameInnerListener listener);

	public ePlatform getUserLoginPltform();

	public String getUserNickname();

	public void notifyRegisterRealNameToLoginModule(BaseRet ret);

	public void registerRealName(RegisterRealNameRequestPara tempPara, RealNameInnerListener listener);

}
