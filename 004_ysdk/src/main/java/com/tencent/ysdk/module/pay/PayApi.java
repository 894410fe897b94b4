package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

/**
 * ysdk对midas的接口类 
 */
public class PayApi {
	private static volatile PayApi instance;
    private PayBridge bridge = null;
	private PayApi() {
	}
	
	/**
	 * Lazy double-checked singleton. The bridge is looked up only once, here. If module "pay" is
	 * not registered or is not a PayBridge at the first call, bridge stays null for the process
	 * and every call below does nothing.
	 */
	public static PayApi getInstance() {
		if (instance == null) {
			synchronized(PayApi.class) {
				if (instance == null) {
					PayApi tmp = new PayApi();
					ModuleManager moduleManager = ModuleManager.getInstance();
					if (moduleManager != null) {
						BaseModule pb = moduleManager.getModuleByName("pay");
						if( pb != null && pb instanceof PayBridge ) {
							tmp.bridge = (PayBridge)pb;
						}
					}
					// Assigned only after bridge is set. Because instance is volatile, other
					// threads never see an instance without its bridge.
					instance = tmp;
				}
			}
		} 
		return instance;

	}
	
	 /**
     * 打开充值页面
     * 
     * @param zoneId 用户所在服id
     * @param saveValue 充值的米的数量
     * @param isCanChange 用户是否可以修改充值的米的数量
     * @param resData 透传数据
     * @param ysdkExtInfo 透传到回传中返回
     * @param listener 回调接口
     */
	public void pay(String zoneId,String saveValue,boolean isCanChange,byte[] resData,String ysdkExtInfo,final PayListener listener)
	{
		 if( bridge != null ){
             bridge.pay(zoneId, saveValue, isCanChange, resData, ysdkExtInfo, listener);
         }

	}
	 
	/**
	 * 沙箱模式
	 * @param env 为字符串  "test" 为测试环境 "release"为正式环境
	 */
	public void setEnv(String env)
	{  
        if( bridge != null ){
            bridge.setEnv(env);
        }
	}
	
    /**
     * 设置ysdk中米大师代码中log的输出
     * @param enable true 为开启log，false为关闭log
     */
	public void setLogEnable(boolean enable)
	{
        if( bridge != null ){
            bridge.setLogEnable(enable);
        }
	}
	
	/**
     * 获取米大师的 API类
     * @return 如非空 则可以强转成米大师的API类
     */
	public  Object getMidasApi(){
        if( bridge != null ){
            return bridge.getMidasApi();
        } else {
            Logger.log("getMidasApi return null");
            return null;
        }
	}
}
