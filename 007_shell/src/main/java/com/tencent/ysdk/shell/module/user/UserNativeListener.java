/*
 * Declares static callbacks for login, wakeup and relation results whose bodies are implemented in
 * native code, not in Java.
 */
package com.tencent.ysdk.shell.module.user;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class UserNativeListener {

	public static native void OnLoginNotify(UserLoginRet ret);

	public static native void OnWakeupNotify(WakeupRet ret);
	
	public static native void OnRelationNotify(UserRelationRet ret);
}
