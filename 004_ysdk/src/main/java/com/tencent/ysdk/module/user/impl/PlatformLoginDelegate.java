package com.tencent.ysdk.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * 第三方登录模块接口
 */
public interface PlatformLoginDelegate {
    /**
     * 设置登录回调
     */
    void setUserListener(UserListener listener);

    /**
     * 查询用户数据
     */
    void queryUserInfo();

    /**
     * 获取平台相关对象
     */
    Object getPlatformObject();

    /**
     * 获取本地登录态
     */
    UserLoginRet getLocalLoginRet();

    /**
     * 拉起游戏时获取的登录结果
     */
    UserLoginRet getLaunchLoginRet();

    /**
     * 登录
     */
    void login();

    /**
     * 根据本地登录态登录
     */
    void loginWithLocalRecord(boolean requestUserReLogin);

    /**
     * 清除本地登录态
     */
    void logout();

    /**
     * 从启动Intent中解析唤醒信息
     */
    WakeupRet parseWakeupIntent(Intent launchIntent);

    /**
     * 对应android的onActivityResult
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 重新登录
     */
    void relogin();
}
