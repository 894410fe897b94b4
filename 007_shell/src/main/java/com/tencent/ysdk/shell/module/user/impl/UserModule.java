/*
 * Routes user requests from the public API to a per-platform login module and brings every result
 * back through one handler on looper 0. init binds a PlatformListener to each platform module and
 * takes as logged-in platform the one with the newest successful stored record; later successful
 * platform logins replace it and logout clears it. handleIntent and switchUser set mResumeAction,
 * which onResume reads to choose a launch-record login, a local-record login after a long pause,
 * or nothing. The handler reads mUserListener when each message runs, so a listener set after a
 * result was queued still receives it.
 */
package com.tencent.ysdk.shell.module.user.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;
import com.tencent.ysdk.shell.module.user.UserInterface;
import com.tencent.ysdk.shell.module.user.UserNativeListener;

/**
 * Module "user", behind UserApi. It hands each call to the platform module ("user_qq", "user_wx",
 * "user_guest"), keeps which platform is logged in and which one started the game, and delivers
 * every result to the game's UserListener on looper 0 (to the native listener when the game set
 * none). Each login result also goes to the SDK's inner listeners (UserApi.setUserInnerLoginListener)
 * and starts (success) or stops (failure) the auto-login task "YSDKAutoLogin". Free-login results
 * come through FreeLoginManager.
 */
public class UserModule extends Module implements UserInterface {
    public static final String LOG_TAG = "YSDK.UserModule";

    /**
     * NotifyHandler codes; each message carries its result object in msg.obj.
     */
    private static final int MSG_LOGIN = 1;
    private static final int MSG_WAKEUP = 2;
    private static final int MSG_RELATION = 3;

    // What the last wake-up asks of the next resume.
    private static final int RESUME_NOTHING = 0;
    private static final int RESUME_LOCAL_LOGIN = 1;
    private static final int RESUME_LAUNCH_LOGIN = 2;

    private UserListener mUserListener;
    private Handler mHandler;
    /**
     * None until init finds a successful stored record or a platform login succeeds; logout sets
     * it back to None.
     */
    private ePlatform mLocalPlatform = ePlatform.None;
    /**
     * Only handleIntent sets it, from the wake-up's platform; logout leaves it unchanged.
     */
    private ePlatform mLaunchPlatform = ePlatform.None;
    /**
     * Starts at RESUME_NOTHING, so the first onResume after init starts no login; every onResume
     * leaves it at RESUME_LOCAL_LOGIN.
     */
    private int mResumeAction = RESUME_NOTHING;

    public UserModule() {
        name = "user";
    }

    @Override
    public void init() {
        super.init();
        mHandler = new NotifyHandler(YSDKSystem.getInstance().getLooper(0));

        // Starting below any non-negative time lets the first successful record win; the strict
        // greater-than keeps the earlier platform in QQ, WX, Guest order on a tie. E.g. QQ at 100
        // and WX at 100 pick QQ, while WX at 120 picks WX.
        long latest = -1;
        ePlatform[] platforms = {ePlatform.QQ, ePlatform.WX, ePlatform.Guest};
        for (ePlatform platform : platforms) {
            UserInnerInterface module = getPlatformModule(platform);
            if (module == null) {
                continue;
            }
            // true: login results from these modules also update mLocalPlatform and the auto-login
            // task.
            module.setUserListener(new PlatformListener(true));
            // The record is used without a null check, so each platform module must return a
            // non-null record here.
            UserLoginRet record = module.getLoginRecord();
            long time = Math.max(record.update_timestamp, record.create_timestamp);
            if (record.ret == 0 && time > latest) {
                latest = time;
                mLocalPlatform = platform;
            }
        }
        // false: free-login results are passed on but never change the logged-in platform or the
        // auto-login task.
        FreeLoginManager.getInstance().setUserListener(new PlatformListener(false));
        Logger.d(LOG_TAG, "local platform " + mLocalPlatform);
    }

    private UserInnerInterface getPlatformModule(ePlatform platform) {
        if (platform == null) {
            return null;
        }
        String moduleName;
        switch (platform) {
            case QQ:
                moduleName = ModuleManager.YSDK_MODULE_NAME_USER_QQ;
                break;
            case WX:
                moduleName = ModuleManager.YSDK_MODULE_NAME_USER_WX;
                break;
            case Guest:
                moduleName = ModuleManager.YSDK_MODULE_NAME_USER_GUEST;
                break;
            default:
                return null;
        }
        // A module registered under the name that is not a UserInnerInterface counts as absent,
        // like a platform without a case.
        Module module = ModuleManager.getInstance().getModuleByName(moduleName);
        return module instanceof UserInnerInterface ? (UserInnerInterface) module : null;
    }

    /**
     * Results of the platform modules; those of a platform login (not free login) also decide
     * the logged-in platform.
     */
    private class PlatformListener implements UserListener {
        private final boolean mSetsPlatform;

        PlatformListener(boolean setsPlatform) {
            mSetsPlatform = setsPlatform;
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // A success records the platform from ret.platform and adds the auto-login task; a
            // failure removes it by name; a null result skips both and becomes an error record in
            // dispatchLogin.
            if (mSetsPlatform && ret != null) {
                if (ret.ret == 0) {
                    mLocalPlatform = ePlatform.getEnum(ret.platform);
                    TaskManager.getInstance().addTask(new UserTask());
                } else {
                    TaskManager.getInstance().removeTask(UserTask.TASK_NAME);
                }
            }
            dispatchLogin(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            // Wake-up and relation results from platform modules are queued for the game's
            // listener like any other result.
            dispatch(MSG_WAKEUP, ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet relationRet) {
            dispatch(MSG_RELATION, relationRet);
        }
    }

    /**
     * The answer of one query goes to the listener given with it, else to the game's listener.
     */
    private class RelationDispatcher implements UserRelationListener {
        private final UserRelationListener mListener;

        RelationDispatcher(UserRelationListener listener) {
            mListener = listener;
        }

        @Override
        public void OnRelationNotify(final UserRelationRet relationRet) {
            // Without a query-specific listener the answer takes the common relation path, falling
            // back to the native listener when the game set none.
            if (mListener == null) {
                dispatch(MSG_RELATION, relationRet);
                return;
            }
            // Posted to the same looper so the query's listener runs on the thread where every
            // other result is delivered.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.OnRelationNotify(relationRet);
                }
            });
        }
    }

    private void dispatchLogin(UserLoginRet ret) {
        // A null result is replaced by an error record so the game and the inner listeners always
        // get an object.
        if (ret == null) {
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = eFlag.Error;
            ret.msg = "notify game login ret is null";
        }
        // The game's delivery is only queued; inner listeners then run at once on the calling
        // thread, each in its own try, so one that throws does not stop the rest.
        dispatch(MSG_LOGIN, ret);
        for (UserInnerLoginListener innerListener : UserApi.getInnerLoginListener()) {
            try {
                innerListener.OnLoginNotify(ret);
            } catch (Exception e) {
                Logger.e(LOG_TAG, e);
            }
        }
    }

    private void dispatch(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    private class NotifyHandler extends Handler {
        NotifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Read once per message, so each delivery uses the listener current when it runs, not
            // when it was queued.
            UserListener listener = mUserListener;
            try {
                switch (msg.what) {
                    case MSG_LOGIN:
                        Logger.d(LOG_TAG, "OnLoginNotify " + msg.obj);
                        if (listener != null) {
                            listener.OnLoginNotify((UserLoginRet) msg.obj);
                        } else {
                            UserNativeListener.OnLoginNotify((UserLoginRet) msg.obj);
                        }
                        break;
                    case MSG_WAKEUP:
                        if (listener != null) {
                            listener.OnWakeupNotify((WakeupRet) msg.obj);
                        } else {
                            UserNativeListener.OnWakeupNotify((WakeupRet) msg.obj);
                        }
                        break;
                    case MSG_RELATION:
                        if (listener != null) {
                            listener.OnRelationNotify((UserRelationRet) msg.obj);
                        } else {
                            UserNativeListener.OnRelationNotify((UserRelationRet) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            } catch (UnsatisfiedLinkError e) {
                Logger.e("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
    }

    private void notifyFail(ePlatform platform, int flag, String msg) {
        UserLoginRet ret = new UserLoginRet();
        // platform must be non-null, since val() is called on it.
        ret.platform = platform.val();
        ret.ret = 1;
        ret.flag = flag;
        ret.msg = msg;
        dispatchLogin(ret);
    }

    @Override
    public void login(ePlatform platform) {
        Logger.d(LOG_TAG, "login " + platform);
        // None means logging in with whichever platform holds the local record, as localLogin
        // does.
        if (platform == ePlatform.None) {
            loginCurrentPlatform(false);
            return;
        }
        UserInnerInterface module = getPlatformModule(platform);
        if (module != null) {
            module.login();
        } else {
            // Any platform without a module gets the QQ not-supported flag unless it is WX.
            notifyFail(platform, platform == ePlatform.WX ? eFlag.WX_NotSupportApi : eFlag.QQ_NotSupportApi,
                    "login platform not supported: " + platform);
        }
    }

    @Override
    public void localLogin() {
        loginCurrentPlatform(false);
    }

    @Override
    public void autoLogin() {
        loginCurrentPlatform(true);
    }

    private void loginCurrentPlatform(boolean isAuto) {
        UserInnerInterface module = getPlatformModule(mLocalPlatform);
        if (module != null) {
            // isAuto is true only from autoLogin; localLogin, login(None), switchUser and onResume
            // pass false.
            module.loginWithLocalRecord(isAuto);
        } else {
            // With no logged-in platform module the failure is reported under ePlatform.None.
            notifyFail(ePlatform.None, eFlag.Login_TokenInvalid, "no local login record");
        }
    }

    private void launchLogin() {
        UserInnerInterface module = getPlatformModule(mLaunchPlatform);
        if (module != null) {
            // Until a wake-up has been handled mLaunchPlatform is None, which leads to the failure
            // branch.
            module.loginWithLaunchRecord();
        } else {
            notifyFail(ePlatform.None, eFlag.Login_TokenInvalid, "no launch login record");
        }
    }

    @Override
    public void logout() {
        // Every available platform module is asked to log out, not only the current one, along
        // with free login; the auto-login task stops and mLocalPlatform returns to None.
        ePlatform[] platforms = {ePlatform.QQ, ePlatform.WX, ePlatform.Guest};
        for (ePlatform platform : platforms) {
            UserInnerInterface module = getPlatformModule(platform);
            if (module != null) {
                module.logout();
            }
        }
        FreeLoginManager.getInstance().logout();
        TaskManager.getInstance().removeTask(UserTask.TASK_NAME);
        mLocalPlatform = ePlatform.None;
    }

    @Override
    public void notifyLoginAsync(UserLoginRet ret) {
        // Results produced elsewhere take the same delivery path but do not update the logged-in
        // platform or the auto-login task.
        dispatchLogin(ret);
    }

    /**
     * The logged-in platform's record, else ret 1 / flag 3100.
     */
    @Override
    public UserLoginRet getLoginRecord() {
        UserInnerInterface module = getPlatformModule(mLocalPlatform);
        if (module != null) {
            return module.getLoginRecord();
        }
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = eFlag.Login_TokenInvalid;
        return ret;
    }

    /**
     * true logs in with the record the game was started with, false with the local record.
     */
    @Override
    public boolean switchUser(boolean isCanChange) {
        if (isCanChange) {
            launchLogin();
        } else {
            loginCurrentPlatform(false);
        }
        // Whichever login ran now, the next onResume also runs a local-record login if the app was
        // away more than 60 s.
        mResumeAction = RESUME_LOCAL_LOGIN;
        return true;
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger.d("YSDK_DOCTOR", "OK-setUserListener");
        mUserListener = listener;
    }

    @Override
    public String getRegisterChannelId() {
        String regChannel = getLoginRecord().getRegChannel();
        // A registration channel that ckIsEmpty rejects becomes the fixed default "00000000".
        return YSDKTextUtils.ckIsEmpty(regChannel) ? "00000000" : regChannel;
    }

    /**
     * A wake-up by QQ is compared with the local record: only one usable, or the same account
     * in both, means logging in with it at the next resume (flag 3302); two different accounts
     * leave the choice to the game (3303, then switchUser); none means the user has to log in
     * (3301). WeChat's QR answer arrives here too and is taken by the WeChat module.
     */
    @Override
    public void handleIntent(Intent intent) {
        // Intents without extras are ignored, and no wake-up result is sent.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        WakeupRet wakeupRet = null;
        ePlatform[] platforms = {ePlatform.QQ, ePlatform.WX};
        for (ePlatform platform : platforms) {
            UserInnerInterface module = getPlatformModule(platform);
            // The first module that returns a non-null WakeupRet wins and later ones are not
            // asked; the Guest module is never asked.
            if (module != null && wakeupRet == null) {
                wakeupRet = module.handleIntent(intent);
            }
        }
        if (wakeupRet == null) {
            Logger.d(LOG_TAG, "handleIntent: no wake-up");
            return;
        }
        // The launch platform is kept even when no valid launch record follows.
        mLaunchPlatform = ePlatform.getEnum(wakeupRet.platform);
        UserInnerInterface localModule = getPlatformModule(mLocalPlatform);
        UserInnerInterface launchModule = getPlatformModule(mLaunchPlatform);
        UserLoginRet localRet = localModule == null ? null : localModule.getLoginRecord();
        // BaseUserModule returns null here, so for modules that do not override getLaunchRecord
        // launchValid is false.
        UserLoginRet launchRet = launchModule == null ? null : launchModule.getLaunchRecord();
        boolean localValid = localRet != null && localRet.ret == 0 && !YSDKTextUtils.ckIsEmpty(localRet.open_id);
        boolean launchValid = launchRet != null && launchRet.ret == 0 && !YSDKTextUtils.ckIsEmpty(launchRet.open_id);
        // Cases: launch valid with local missing or the same open_id logs in with the launch
        // record; both valid with different open_ids lets the game choose; only local valid
        // resumes with a local login; neither valid asks the user to log in.
        if (launchValid && (!localValid || localRet.open_id.equals(launchRet.open_id))) {
            wakeupRet.flag = eFlag.Wakeup_YSDKLogining;
            mResumeAction = RESUME_LAUNCH_LOGIN;
        } else if (launchValid) {
            wakeupRet.flag = eFlag.Wakeup_NeedUserSelectAccount;
            mResumeAction = RESUME_NOTHING;
        } else if (localValid) {
            wakeupRet.flag = eFlag.Wakeup_YSDKLogining;
            mResumeAction = RESUME_LOCAL_LOGIN;
        } else {
            wakeupRet.flag = eFlag.Wakeup_NeedUserLogin;
            mResumeAction = RESUME_NOTHING;
        }
        // Only the logging-in flag counts as success, so ret alone tells the game whether a login
        // will follow.
        wakeupRet.ret = wakeupRet.flag == eFlag.Wakeup_YSDKLogining ? 0 : 1;
        dispatch(MSG_WAKEUP, wakeupRet);
    }

    @Override
    public ePlatform getLoginPlatform() {
        return mLocalPlatform;
    }

    @Override
    public ePlatform getLaunchPlatform() {
        return mLaunchPlatform;
    }

    @Override
    public ePlatform getStartPlatform() {
        // Returns the same field as getLaunchPlatform.
        return mLaunchPlatform;
    }

    /**
     * After a wake-up, the login it asks for; otherwise, back from more than 60 s in the
     * background with a logged-in platform, the local record is checked again.
     */
    @Override
    public void onResume(Activity activity) {
        // Both values are compared in seconds, and a lastPauseTime of 0 is taken as no pause on
        // record.
        long now = System.currentTimeMillis() / 1000;
        long lastPauseTime = YSDKSystem.getInstance().getLastPauseTime();
        // E.g. paused at 1000 s and resumed at 1061 s gives 61 > 60, so a local login runs;
        // resumed at 1060 s it does not.
        if (mResumeAction == RESUME_LAUNCH_LOGIN) {
            launchLogin();
        } else if (mResumeAction == RESUME_LOCAL_LOGIN && mLocalPlatform != ePlatform.None
                && (lastPauseTime == 0 || now - lastPauseTime > 60)) {
            loginCurrentPlatform(false);
        }
        // Always ends at RESUME_LOCAL_LOGIN, so a launch login runs once and later resumes fall
        // back to the 60-second check.
        mResumeAction = RESUME_LOCAL_LOGIN;
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ePlatform[] platforms = {ePlatform.QQ, ePlatform.WX, ePlatform.Guest};
        for (ePlatform platform : platforms) {
            UserInnerInterface module = getPlatformModule(platform);
            // Modules are asked in QQ, WX, Guest order until one claims the result; BaseUserModule
            // claims none.
            if (module != null && module.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    @Override
    public void queryUserInfo(ePlatform platForm, UserRelationListener listener) {
        // Wrapped even when listener is null, so the answer goes either to the given listener or
        // to the game's.
        RelationDispatcher dispatcher = new RelationDispatcher(listener);
        UserInnerInterface module = getPlatformModule(platForm);
        if (module != null) {
            module.queryUserInfo(dispatcher);
        } else {
            UserRelationRet relationRet = new UserRelationRet();
            // A null platform is reported as 0.
            relationRet.platform = platForm == null ? 0 : platForm.val();
            relationRet.ret = 1;
            relationRet.flag = eFlag.Relation_RelationNoPerson;
            relationRet.msg = "query user info not supported: " + platForm;
            dispatcher.OnRelationNotify(relationRet);
        }
    }

    @Override
    public Object getPlatformObject(ePlatform platform) {
        UserInnerInterface module = getPlatformModule(platform);
        return module == null ? null : module.getPlatformObject();
    }
}
