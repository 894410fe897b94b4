/*
 * Single shared entry point for crash-report settings. On first use it asks ModuleManager for the
 * "bugly" module, loading it if needed, and forwards listener registration to that module when it
 * implements BuglyService.
 */
package com.tencent.ysdk.module.bugly;

import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

/**
 * Bugly
 * 
 */
public class BuglyApi {

	private BuglyService service = null;
	
	private static volatile BuglyApi instance = null;
	public static BuglyApi getInstance() {
		if (instance == null) {
			synchronized (BuglyApi.class) {
				if (instance == null) {
					instance = new BuglyApi();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The service is looked up only once. If the module is unavailable at that moment, service
	 * stays null for the life of this instance and setBuglyListener does nothing.
	 */
	private BuglyApi(){
		ModuleManager mgr = ModuleManager.getInstance();
		if (mgr != null) {
			BaseModule module = mgr.getModule("bugly");
			if (module != null && module instanceof BuglyService) {
				service = (BuglyService)module;
			}
		}
	}
	
	/**
	 * 设置崩溃回调
	 * 
	 * @param listener
	 *            崩溃时用于提供附加信息的回调
	 */
	public void setBuglyListener(BuglyListener listener) {
		if (service != null) {
			service.setBuglyListener(listener);
		}
	}
	
	

}
