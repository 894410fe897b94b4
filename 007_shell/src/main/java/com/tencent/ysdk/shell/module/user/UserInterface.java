/*
 * Contract the user module must satisfy so that UserApi can forward login, account, lifecycle and
 * relation calls to it. UserApi obtains it by casting the module registered under the name "user".
 */
package com.tencent.ysdk.shell.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

public interface UserInterface {
    /**
     * 登录接口，通过参数区分登录平台
     */
    void login(ePlatform platform);

    /**
     * 本地登录
     */
    void localLogin();
    /**
     * 自动登录
     */
    void autoLogin();

    /**
     * 登出接口
     */
    void logout();

    void notifyLoginAsync(UserLoginRet ret);

    /**
     * UserApi copies the returned record into the caller's object in getLoginRecord(UserLoginRet),
     * and returns it directly from getLoginRecord().
     */
    UserLoginRet getLoginRecord();

    /**
     * UserApi.switchUser returns this result unchanged, and returns false only when no module is
     * found.
     */
    boolean switchUser(boolean isCanChange);

    void setUserListener(UserListener listener);

    String getRegisterChannelId();

    void handleIntent(Intent intent);

    /**
     * 获取游戏登录的最终平台
     *
     * @return 登录平台
     */
    public ePlatform getLoginPlatform();

    /**
     * 获取游戏接入互联时的启动互联的平台（平台不一定有登录态）
     *
     * @return 返回最终接入平台
     */
    public ePlatform getLaunchPlatform();

    /**
     * 获取游戏接入互联时的启动互联的平台（平台不一定有登录态）
     *
     * @return 返回最终接入平台
     */
    public ePlatform getStartPlatform();

    /**
     * After this returns, UserApi sets its resumed flag, which getLoginRecord(UserLoginRet) checks
     * before reading the record.
     */
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    public void queryUserInfo(ePlatform platForm, UserRelationListener listener);

    Object getPlatformObject(ePlatform platform);
}
