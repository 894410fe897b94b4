/*
 * Forwards real-name calls to the module registered as "realName", provided it implements
 * RealNameBridge; the lookup happens once, on the first getInstance. If no such module was found,
 * each method logs and does nothing, and the two getters return ePlatform.None or an empty
 * nickname.
 */
package com.tencent.ysdk.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.realName.impl.request.RealNameRequest;

public class RealNameApi  {
	/**
	 * volatile, together with building the object in a local first, means other threads see the
	 * instance only after its bridge field has been set.
	 */
	private static volatile RealNameApi instance;
    private RealNameBridge bridge = null;
    private RealNameApi(){
        
    }
    
    /**
     * 获取RealName API 的入口类
     */
    public static RealNameApi getInstance(){
        if (instance == null) {
            synchronized(RealNameApi.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two instances.
                if (instance == null) {
                	RealNameApi tmp = new RealNameApi();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        // Only this first call looks the module up; a module registered later is
                        // not picked up, because bridge is never refreshed.
                        BaseModule pb = moduleManager.getModule("realName");
                        if( pb != null && pb instanceof RealNameBridge ) {
                        	tmp.bridge = (RealNameBridge)pb;
                        } else {
                            Logger.debug("YSDK_RealName","getModuleByName realname bad");
                        }
                    }
                    // Published even when the bridge is null, so a failed lookup stays cached from
                    // then on.
                    instance = tmp;
                }
            }
        } 
        return instance;
    }
	
    /**
     * 显示实名页面
     * 
     * @param platform
     * @param open_id 用户的ID
     * @param token
     * @param token_type
     * @param listener 回调函数
     */
	public void showRegisterPage(ePlatform platform,String open_id,String token,String token_type,RealNameListener listener){
        if( bridge != null ){
            bridge.showRegisterPage(platform, open_id, token, token_type, listener);
        } else {
            Logger.debug("YSDK_RealName","realNameInterfaceImp bad");
        }
	}
	
    /**
     * 获取当前的登录态
     * @return 登录态类型
     */
	public ePlatform getUserLoginPltform(){
        if( bridge != null ){
            return bridge.getUserLoginPltform();
        } else {
            Logger.debug("YSDK_RealName","realNameInterfaceImp bad");
            // Without a bridge the caller gets ePlatform.None rather than null.
            return ePlatform.None;
        }
	}
	
     /**
     * 获取当前的用户昵称
     * @return 用户昵称
     */
	public String getUserNickname(){
        if( bridge != null ){
            return bridge.getUserNickname();
        } else {
            Logger.debug("YSDK_RealName","realNameInterfaceImp bad");
            // An empty string rather than null is returned when there is no bridge.
            return "";
        }
	}
	
    /**
     * 通知YSDK的监听者实名注册的结果
     * @param ret 通知参数
     */
	public void notifyRegisterRealName(BaseRet ret){
        if( bridge != null ){
            bridge.notifyRegisterRealName(ret);
        } else {
            Logger.debug("YSDK_RealName","realNameInterfaceImp bad");
        }
	}
	
	

    /**
     * 请求实名注册
     * @param request 注册参数
     * @param listener 回调函数
     */
	public void registerRealName (RealNameRequest request, final RealNameListener listener){
        if( bridge != null ){
            bridge.registerRealName(request, listener);
        } else {
            Logger.debug("YSDK_RealName","realNameInterfaceImp bad");
        }

	}
	

}
