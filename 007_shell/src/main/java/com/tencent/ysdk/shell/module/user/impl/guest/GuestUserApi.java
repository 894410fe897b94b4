/*
 * Gives callers one lazily built GuestUserApi that forwards login-record queries to the module
 * registered as "user_guest". That module is looked up through ModuleManager the first time it is
 * needed and kept once found. When no such module implements UserInnerInterface, a fixed failure
 * record is returned and a notice is logged instead.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

/**
 * Outside entry to the guest module "user_guest".
 */
public class GuestUserApi {
    private static final String TAG = "YSDK.GuestApi";

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile GuestUserApi instance = null;

    private UserInnerInterface userInnerInterfaceImp;

    private GuestUserApi() {
    }

    public static GuestUserApi getInstance() {
        if (instance == null) {
            synchronized (GuestUserApi.class) {
                if (instance == null) {
                    instance = new GuestUserApi();
                }
            }
        }
        return instance;
    }

    /**
     * Without the module, a record with ret 1 and flag 1005, as QQUserApi gives.
     */
    public UserLoginRet getLoginRecord() {
        UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
        if (userInnerInterface != null) {
            return userInnerInterface.getLoginRecord();
        }
        Logger.d(TAG, CommonUtils.getCommonNotifyMsg("getLoginRecord"));
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 1005;
        return ret;
    }

    private UserInnerInterface getOrLoadUserInnerInterface() {
        // A miss is not cached, so the lookup runs again on every call until a module of the right
        // type is found, and a module registered later is still picked up.
        if (userInnerInterfaceImp == null) {
            Module module = ModuleManager.getInstance().getModuleByName("user_guest");
            if (module instanceof UserInnerInterface) {
                userInnerInterfaceImp = (UserInnerInterface) module;
            }
        }
        return userInnerInterfaceImp;
    }
}
