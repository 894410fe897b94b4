/*
 * Singleton entry point that forwards a crash-reporting listener to the module registered under
 * the name "bugly". The module is looked up lazily through ModuleManager on first use and cached
 * once found. If it is missing or is not a BuglyInterface, the call only logs an error.
 */
package com.tencent.ysdk.shell.module.bugly;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

@YSDKSupportVersion("1.0.0")
public class BuglyApi {
    private static final String TAG = "YSDK.BuglyApi";


  
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile BuglyApi instance = null;

    private BuglyInterface buglyInterfaceImp = null;


 
    private BuglyApi() {
    }


 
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





 
    public void setBuglyListener(BuglyListener listener) {
        BuglyInterface buglyInnerInterface = this.getOrLoadBuglyInnerInterface();
        if (buglyInnerInterface != null) {
            buglyInnerInterface.setBuglyListener(listener);
        } else {
            Logger.e(TAG, CommonUtils.getCommonNotifyMsg("setBuglyListener"));
        }
    }


 
    /**
     * A failed lookup caches nothing, so the next call asks ModuleManager again.
     */
    private BuglyInterface getOrLoadBuglyInnerInterface() {
        if (this.buglyInterfaceImp != null) {
            return this.buglyInterfaceImp;
        } else {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                Module module = moduleManager.getModuleByName("bugly");
                if (module != null && module instanceof BuglyInterface) {
                    this.buglyInterfaceImp = (BuglyInterface) module;
                }
            }

            return this.buglyInterfaceImp;
        }
    }
}
