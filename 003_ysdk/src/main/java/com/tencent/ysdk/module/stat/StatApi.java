/*
 * Exposes the stat module to the rest of the SDK. At first use, the singleton looks up the module
 * registered as "stat" and keeps it as the delegate when it implements StatInterface. Events and
 * the IMEI query are forwarded to that delegate. Without one, the report calls do nothing and
 * getIMEI yields an empty string.
 */
package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DeviceUtil;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

import java.util.Map;

public class StatApi {

	private StatInterface statInterfaceImp = null;

	// volatile 关键字确保：当instance变量被初始化成Instance实例时，多线程正确地处理instance变量
	private volatile static StatApi instance;

	private StatApi() {

	}

	/**
	 * The module lookup happens inside the lock and before the instance is published, so no thread
	 * sees a StatApi whose delegate is still being set. A module registered after this first call
	 * is never picked up.
	 */
	public static StatApi getInstance() {
		if (instance == null) {
			synchronized (StatApi.class) {
				if (instance == null) {
					StatApi tempInstance = new StatApi();
					ModuleManager tempModuleManager = ModuleManager.getInstance();
					if (null != tempModuleManager) {
						BaseModule tempModule = tempModuleManager.getModule("stat");
						if (tempModule != null && tempModule instanceof StatInterface) {
							tempInstance.statInterfaceImp = (StatInterface) tempModule;
							Logger.d("YSDK_DOCTOR", "StatApi");
							
						}
					}
					instance = tempInstance;
				}
			}
		}
		return instance;
	}

	public void reportEvent(String eventName, boolean isSuccess, long linglingTime, long costTime, Map customMap, boolean isCache) {

		/* 调用接口 */
		if (null != statInterfaceImp) {
			statInterfaceImp.reportEvent(eventName, isSuccess, linglingTime, costTime, customMap, isCache);
		}
	}

	public void reportEvent(String eventName, Map customMap, boolean isSuccess) {

		/* 调用接口 */
		if (null != statInterfaceImp) {
			statInterfaceImp.reportEvent(eventName, customMap, isSuccess);
		}
	}
	
	/**
	 * 获取IMEI
	 * @return empty string if none
	 */
	public String getIMEI(){
		/* 调用接口 */
		String imei = "";
		if (null != statInterfaceImp) {
			imei = statInterfaceImp.getIMEI();
		}
		// A null or empty IMEI from the delegate is normalized to the empty string, so callers
		// never receive null.
		if (StringUtil.isEmpty(imei)){
			imei = "";
		}
		return imei;
	}
	
	/**
	 * 获取Qimei
	 */
	public static String getQImei(){
		/*调用底层接口*/
		String qimei = "";
		// Any exception from DeviceUtil leaves qimei as the empty string.
		try {
			qimei = DeviceUtil.getQImei();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return qimei;
	}


}
