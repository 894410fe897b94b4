package com.tencent.ysdk.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.realName.impl.request.RealNameRequest;

/**
 * Implemented by the module registered as "realName". RealNameApi forwards every call to it. When
 * no such module exists, the getters fall back to ePlatform.None and "", and the other calls only
 * log.
 */
public interface RealNameBridge {
    
    /**
     * 显示实名页面
     * 
     * @param platform
     * @param open_id 用户的ID
     * @param token
     * @param token_type
     * @param listener 回调函数
     */
	void showRegisterPage(ePlatform platform,String open_id,String token,String token_type,RealNameListener listener);
	
    /**
     * 获取当前的登录态
     * @return 登录态类型
     */
	ePlatform getUserLoginPltform();
	
     /**
     * 获取当前的用户昵称
     * @return 用户昵称
     */
	String getUserNickname();
	
    /**
     * 通知YSDK的监听者实名注册的结果
     * @param ret 通知参数
     */
	void notifyRegisterRealName(BaseRet ret);
	
	

    /**
     * 请求实名注册
     * @param request 注册参数
     * @param listener 回调函数
     */
	void registerRealName(RealNameRequest request, RealNameListener listener);
}
