package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * Receives a real-name result: the login side gets the outcome of the whole screen, the screen
 * gets the server's answer to one submission.
 */
public interface RealNameInnerListener
{
	public void OnRegisterRealNameNotify(BaseRet ret);
}
