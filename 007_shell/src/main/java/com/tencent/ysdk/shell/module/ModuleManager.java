/*
 * Creates and holds the SDK's feature modules as a process-wide singleton keyed by module name. A
 * static table maps each name to a Module class. init eagerly creates ten of them in a fixed
 * order, and getModuleByName creates any other on first request. Creation goes through
 * checkModuleIsNeeded, which blocks modules whose required app or offer ID is missing, then
 * newInstance, the module's own init, and registration in mModules. checkModuleConfig later runs
 * self-checks over whatever has been registered.
 */
package com.tencent.ysdk.shell.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.module.AntiAddiction.impl.AntiAddictModule;
import com.tencent.ysdk.shell.module.bugly.impl.BuglyModule;
import com.tencent.ysdk.shell.module.h5game.H5GameModule;
import com.tencent.ysdk.shell.module.icon.impl.IconModule;
import com.tencent.ysdk.shell.module.immersiveicon.impl.ImmersiveIconModule;
import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftModule;
import com.tencent.ysdk.shell.module.msgbox.impl.MsgBoxModule;
import com.tencent.ysdk.shell.module.pay.impl.PayModule;
import com.tencent.ysdk.shell.module.realName.impl.RealNameModule;
import com.tencent.ysdk.shell.module.report.impl.HaboReportModule;
import com.tencent.ysdk.shell.module.share.impl.ShareModule;
import com.tencent.ysdk.shell.module.stat.impl.StatModule;
import com.tencent.ysdk.shell.module.user.impl.UserModule;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserModule;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserModule;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserModule;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserModule;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {
    public static final String YSDK_MODULE_NAME_USER_QQ = "user_qq";
    public static final String YSDK_MODULE_NAME_USER_WX = "user_wx";
    public static final String YSDK_MODULE_NAME_USER_GUEST = "user_guest";
    public static final String YSDK_MODULE_NAME_FREE_LOGIN = "user_free_login";
    public static final String YSDK_MODULE_NAME_USER = "user";
    public static final String YSDK_MODULE_NAME_STAT = "stat";
    public static final String YSDK_MODULE_NAME_BUGLY = "bugly";
    public static final String YSDK_MODULE_NAME_PAY = "pay";
    public static final String YSDK_MODULE_NAME_REAL_NAME = "realName";
    public static final String YSDK_MODULE_NAME_REPORT = "report";
    public static final String YSDK_MODULE_NAME_ICON = "icon";
    public static final String YSDK_MODULE_NAME_IMMERSIVE_ICON = "immersiveIcon";
    public static final String YSDK_MODULE_NAME_LAUNCH_GIFT = "launchGift";
    public static final String YSDK_MODULE_NAME_MSGBOX = "msgBox";
    public static final String YSDK_MODULE_NAME_SHARE = "share";
    public static final String YSDK_MODULE_NAME_H5GAME = "h5game";
    public static final String YSDK_MODULE_NAME_ANTI_ADDICTION = "antiAddiction";// 防沉迷
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ModuleManager instance = null;
    private static final String LOG_TAG = "ModuleManager";
    /**
     * Holds only modules that were created and whose init returned; a name absent here has either
     * not been requested or was refused.
     */
    private final HashMap<String, Module> mModules;

    /**
     * The seventeen names that can be created; a name not listed here cannot be loaded.
     */
    private static final HashMap<String, Class<?>> name2ClassName = new HashMap<String, Class<?>>();

    static {
        name2ClassName.put(YSDK_MODULE_NAME_USER_QQ, QQUserModule.class);// QQ
        name2ClassName.put(YSDK_MODULE_NAME_USER_WX, WXUserModule.class);// WX
        name2ClassName.put(YSDK_MODULE_NAME_USER_GUEST, GuestUserModule.class);// 游客
        name2ClassName.put(YSDK_MODULE_NAME_FREE_LOGIN, FreeLoginUserModule.class);// 自动登陆
        name2ClassName.put(YSDK_MODULE_NAME_USER, UserModule.class);// 用户登陆
        name2ClassName.put(YSDK_MODULE_NAME_STAT, StatModule.class);// 统计
        name2ClassName.put(YSDK_MODULE_NAME_REPORT, HaboReportModule.class);// 打点
        name2ClassName.put(YSDK_MODULE_NAME_BUGLY, BuglyModule.class);// BUGLY
        name2ClassName.put(YSDK_MODULE_NAME_PAY, PayModule.class);// 支付
        name2ClassName.put(YSDK_MODULE_NAME_REAL_NAME, RealNameModule.class);// 实名
        name2ClassName.put(YSDK_MODULE_NAME_ICON, IconModule.class);// 图标浮标
        name2ClassName.put(YSDK_MODULE_NAME_IMMERSIVE_ICON, ImmersiveIconModule.class);// 沉浸入口图标浮标
        name2ClassName.put(YSDK_MODULE_NAME_LAUNCH_GIFT, LaunchGiftModule.class);// 开启有礼
        name2ClassName.put(YSDK_MODULE_NAME_MSGBOX, MsgBoxModule.class);// 消息盒子
        name2ClassName.put(YSDK_MODULE_NAME_SHARE, ShareModule.class);// 分享
        name2ClassName.put(YSDK_MODULE_NAME_H5GAME, H5GameModule.class);// H5游戏
        name2ClassName.put(YSDK_MODULE_NAME_ANTI_ADDICTION, AntiAddictModule.class);// 防沉迷
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists, and the second check
     * inside the lock stops two threads from each creating one.
     */
    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts with no modules; nothing is loaded until init or getModuleByName runs.
     */
    private ModuleManager() {
        mModules = new HashMap<String, Module>();
    }

    public void init() {
        // 先加载打点等模块
        loadModuleByName(YSDK_MODULE_NAME_STAT);
        loadModuleByName(YSDK_MODULE_NAME_MSGBOX);
        // QQ, WX and pay are refused here when their IDs are unset, and a tip is shown each time
        // init runs.
        loadModuleByName(YSDK_MODULE_NAME_USER_QQ);
        loadModuleByName(YSDK_MODULE_NAME_USER_WX);
        loadModuleByName(YSDK_MODULE_NAME_USER_GUEST);
        loadModuleByName(YSDK_MODULE_NAME_USER);
        loadModuleByName(YSDK_MODULE_NAME_PAY);
        loadModuleByName(YSDK_MODULE_NAME_IMMERSIVE_ICON);
        loadModuleByName(YSDK_MODULE_NAME_H5GAME);
        loadModuleByName(YSDK_MODULE_NAME_ICON);
    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    // 获取相应模块类
    public Module getModuleByName(String moduleName) {
        // A refused module is never stored, so every later request retries the load and shows its
        // tip again.
        Module module = mModules.get(moduleName);
        // 如果当前获取不到，则尝试加载
        if (module == null) {
            loadModuleByName(moduleName);
            module = mModules.get(moduleName);
        }
        return module;
    }

    private void registerModule(String moduleName, Module module) {
        if (module == null) return;
        // The explicit name wins over module.name; when both are null, the module is dropped
        // silently.
        if (module.name == null && moduleName == null) return;
        String name = moduleName != null ? moduleName : module.name;
        mModules.put(name, module);
    }

    private void loadModuleByName(String moduleName) {
        Logger.d(LOG_TAG, "loadModuleByName " + moduleName);
        // A null or empty name returns without loading anything.
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        // Calling again for a name that is already loaded keeps the first instance, so repeated
        // init calls do not re-create modules.
        if (mModules.containsKey(moduleName) && mModules.get(moduleName) != null) {
            Logger.d(LOG_TAG, "moduleName is exist = " + moduleName);
            return;
        }

        // The class found here is created through its no-argument constructor.
        // InstantiationException and IllegalAccessException are printed and leave nothing
        // registered.
        Class<?> moduleClassName = name2ClassName.get(moduleName);
        loadModuleByClassName(moduleName, moduleClassName);
    }

    private void loadModuleByClassName(String moduleName, Class<?> moduleClassName) {
        try {
            // The module's init runs before registration, so getModuleByName cannot see the module
            // until init has returned. An exception other than the two caught below propagates to
            // the caller.
            if (checkModuleIsNeeded(moduleName)) {
                Object className = moduleClassName.newInstance();
                // A class that is not a Module is created but then discarded.
                if (className instanceof Module) {
                    Module tempModule = (Module) className;
                    tempModule.init();
                    // 注册
                    registerModule(moduleName, tempModule);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private boolean checkModuleIsNeeded(String moduleName) {
        // Each ID comes from YSDKSystem; when one is empty, the matching tip is shown and the
        // module is not created.
        if (moduleName.equals(YSDK_MODULE_NAME_USER_QQ) && YSDKTextUtils.ckIsEmpty(
                YSDKSystem.getInstance().getQQAppId())) {
            UserTips.showQQModuleNotGoodTips();
            return false;
        }

        if (moduleName.equals(YSDK_MODULE_NAME_USER_WX) && YSDKTextUtils.ckIsEmpty(
                YSDKSystem.getInstance().getWXAppId())) {
            UserTips.showWXModuleNotGoodTips();
            return false;
        }

        if (moduleName.equals(YSDK_MODULE_NAME_PAY) && YSDKTextUtils.ckIsEmpty(
                YSDKSystem.getInstance().getOfferId())) {
            UserTips.showPayModuleNotGoodTips();
            return false;
        }

        return true;
    }

    /**
     * 检查模块配置是否正确
     */
    public void checkModuleConfig() {
        // Self-checks run only in dev mode; in release, only a log line is written.
        if (YSDKSystem.getInstance().isDev()) {
            try {
                UserTips.showStartSelfCheck();
                //检测基础配置
                YSDKBasicSelfCheck.checkBasicInfo();
                //各模块自检
                for (Map.Entry<String, Module> key : mModules.entrySet()) {
                    Module tempModule = key.getValue();
                    tempModule.selfCheck();
                }
                UserTips.showEndSelfCheck();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("YSDK is using release domain");
        }
    }
}
