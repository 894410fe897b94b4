/*
 * Gives each platform login module its request plumbing and its result reporting. Public requests
 * become messages: login goes to the login handler, while logout, local-record login and profile
 * queries go to the task handler, and init must run before any of them because both handlers are
 * null until then. Results come back through notifyLogin or notifyFail, which tell the module
 * listener and then report a stat event picked by login type, and through notifyUserInfo and
 * notifyRelationFail, which prefer the listener given with the query.
 */
package com.tencent.ysdk.shell.module.user.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;

/**
 * What the platform user modules (user_qq, user_wx, user_guest) share: the login handler on
 * looper 0 and the task handler on looper 1, whose messages go to handleTask, the listener set by
 * the user module, and the login and profile answers with their stat events (event name, "_", the
 * platform's name). loginType: 0 first login, 1 local record, 2 timer, 3 wake-up record.
 */
public abstract class BaseUserModule extends Module implements UserInnerInterface {
    /**
     * Codes put in msg.what for handleTask; MSG_LOGIN travels on the login handler, the others on
     * the task handler.
     */
    protected static final int MSG_LOGIN = 1;
    protected static final int MSG_LOCAL_LOGIN = 2;
    protected static final int MSG_LOGOUT = 4;
    protected static final int MSG_USER_INFO = 5;

    private final ePlatform mPlatform;
    private final String mFirstLoginEvent;
    private final String mLaunchLoginEvent;
    protected Handler mLoginHandler;
    protected Handler mTaskHandler;
    private UserListener mUserListener;

    protected BaseUserModule(ePlatform platform, String firstLoginEvent, String launchLoginEvent) {
        mPlatform = platform;
        mFirstLoginEvent = firstLoginEvent;
        mLaunchLoginEvent = launchLoginEvent;
    }

    @Override
    public void init() {
        super.init();
        // Created here rather than in the constructor, so any request made before init finds a
        // null handler.
        mLoginHandler = new MsgHandler(YSDKSystem.getInstance().getLooper(0));
        mTaskHandler = new MsgHandler(YSDKSystem.getInstance().getLooper(1));
    }

    /** Runs a message of the login or task handler on its looper. */
    protected abstract void handleTask(Message msg);

    /** This platform's login record with no login in it, as the listener gets it. */
    protected abstract UserLoginRet newUserLoginRet();

    @Override
    public void login() {
        mLoginHandler.sendEmptyMessage(MSG_LOGIN);
    }

    @Override
    public void loginWithMemory() {
        // Only logs a warning; no result reaches any listener, so a caller waiting for a callback
        // gets none.
        Logger.w("YSDK_DOCTOR", mPlatform.platformStr() + " login don't support loginWithMemory!");
    }

    @Override
    public void logout() {
        mTaskHandler.sendEmptyMessage(MSG_LOGOUT);
    }

    @Override
    public void loginWithLocalRecord(boolean isAutoLogin) {
        Message msg = Message.obtain();
        msg.what = MSG_LOCAL_LOGIN;
        // Autoboxed to Boolean so handleTask can read the flag back from msg.obj.
        msg.obj = isAutoLogin;
        mTaskHandler.sendMessage(msg);
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        // No launch record at this level; UserModule.handleIntent treats null as no usable launch
        // login.
        return null;
    }

    @Override
    public void setUserListener(UserListener listener) {
        mUserListener = listener;
    }

    @Override
    public void queryUserInfo(UserRelationListener relationListener) {
        Message msg = Message.obtain();
        msg.what = MSG_USER_INFO;
        msg.obj = relationListener;
        mTaskHandler.sendMessage(msg);
    }

    @Override
    public Object getPlatformObject() {
        return null;
    }

    /**
     * The sign-ins answer through their listeners or intents, so no activity result belongs to
     * these modules.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * A listener passed with the query takes precedence; only without one does the module listener
     * hear the result, and with neither it is dropped.
     */
    protected void notifyRelation(UserRelationListener listener, UserRelationRet relationRet) {
        if (listener != null) {
            listener.OnRelationNotify(relationRet);
        } else if (mUserListener != null) {
            mUserListener.OnRelationNotify(relationRet);
        }
    }

    protected void notifyRelationFail(UserRelationListener listener, int flag, String msg) {
        UserRelationRet relationRet = new UserRelationRet();
        // ret 1 marks failure; flag and msg carry the cause the caller gives.
        relationRet.platform = mPlatform.val();
        relationRet.ret = 1;
        relationRet.flag = flag;
        relationRet.msg = msg;
        notifyRelation(listener, relationRet);
    }

    /**
     * The profile answer: on ret 0 the person, else the answer's flag and msg; then the user info
     * event.
     */
    protected void notifyUserInfo(UserRelationListener listener, HttpResponse response, PersonInfo person,
                                  String openId, long startTime) {
        UserRelationRet relationRet = new UserRelationRet();
        relationRet.platform = mPlatform.val();
        // response must be non-null; only its ret decides between the success and failure
        // branches.
        if (response.ret == 0) {
            relationRet.persons.add(person);
            relationRet.msg = mPlatform.pfStr() + " query user info succ!";
        } else {
            relationRet.ret = 1;
            relationRet.flag = response.flag;
            relationRet.msg = response.msg;
        }
        notifyRelation(listener, relationRet);
        // Reported after the listener is told, with the same flag and msg it received, under
        // EVENT_USER_INFO, "_" and the platform string.
        StatHelper.reportApiEventWithDeviceInfo(StatHelper.EVENT_USER_INFO + "_" + mPlatform.platformStr(),
                relationRet.flag, relationRet.msg, mPlatform.val(), openId, null, startTime, true);
    }

    protected void notifyLogin(int loginType, UserLoginRet loginRet, long startTime) {
        // The stat event below is reported even when no listener is set.
        if (mUserListener != null) {
            mUserListener.OnLoginNotify(loginRet);
        }
        reportLogin(loginType, loginRet, startTime);
    }

    protected void notifyFail(int loginType, int flag, String msg, long startTime) {
        // Starts from the subclass's empty record so platform-specific fields are in place before
        // ret, flag and msg mark the failure.
        UserLoginRet loginRet = newUserLoginRet();
        loginRet.ret = 1;
        loginRet.flag = flag;
        loginRet.msg = msg;
        loginRet.setLoginType(loginType);
        notifyLogin(loginType, loginRet, startTime);
    }

    private void reportLogin(int loginType, UserLoginRet loginRet, long startTime) {
        String event;
        // E.g. loginType 2 picks EVENT_TIMER_LOGIN and 3 the launch event given to the
        // constructor; 0 and any value not listed fall to the first-login event.
        switch (loginType) {
            case 1:
                event = StatHelper.EVENT_LOCAL_LOGIN;
                break;
            case 2:
                event = StatHelper.EVENT_TIMER_LOGIN;
                break;
            case 3:
                event = mLaunchLoginEvent;
                break;
            default:
                event = mFirstLoginEvent;
                break;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The login type goes out under the "ticket" key, and getUserType under "isFirst", both as
        // decimal strings.
        params.put("ticket", String.valueOf(loginType));
        params.put("channel", YSDKSystem.getInstance().getChannelId());
        params.put("regChannel", loginRet.getRegChannel());
        params.put("isFirst", String.valueOf(loginRet.getUserType()));
        StatHelper.reportApiEventWithDeviceInfo(event + "_" + mPlatform.platformStr(), loginRet.flag, loginRet.msg,
                mPlatform.val(), loginRet.open_id, params, startTime, true);
    }

    private class MsgHandler extends Handler {
        MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message of both handlers reaches handleTask whatever its what, on the looper
            // of the handler that got it.
            handleTask(msg);
        }
    }
}
