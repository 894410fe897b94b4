/*
 * Single shared entry point for game recharge. On first use it fetches the "pay" module from
 * ModuleManager and forwards recharge calls to it when it implements PayService.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

/**
 * 腾讯游戏支付
 * 
 */
public class PayApi {

	private PayService service = null;
	
	private static volatile PayApi instance = null;
	public static PayApi getInstance() {
		if (instance == null) {
			synchronized (PayApi.class) {
				if (instance == null) {
					instance = new PayApi();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The service is looked up once. If the pay module cannot be loaded, every later recharge
	 * returns without doing anything and the listener is never called.
	 */
	private PayApi(){
		ModuleManager mgr = ModuleManager.getInstance();
		if (mgr != null) {
			BaseModule module = mgr.getModule("pay");
			if (module != null && module instanceof PayService) {
				service = (PayService)module;
			}
		}
	}
	
	/**
	 * 游戏充值接口
	 * 
	 * @param zoneId
	 *            游戏待充值的分区ID
	 * @param saveValue
	 *            游戏待充值的数值
	 * @param isCanChange
	 *            是否可修改充值数值。 true:可以修改,false:不可修改。
	 * @param resData
	 *            由应用自定义的数据结构,支持二进制数据
	 * @param ysdkExtInfo
	 *            YSDK各模块回调通用透传字段
	 * @param listener
	 *            用于接收充值回调。需游戏自己实现
	 * 
	 */
	public void recharge(String zoneId, String saveValue,
			boolean isCanChange, byte[] resData, String ysdkExtInfo, PayListener listener) {
		// With no service, the call returns silently. Otherwise the result arrives later through
		// listener.OnPayNotify, not as a return value.
		if (service != null) {
			service.recharge(zoneId, saveValue, isCanChange, resData, ysdkExtInfo,
					listener);
		}
	}

}
