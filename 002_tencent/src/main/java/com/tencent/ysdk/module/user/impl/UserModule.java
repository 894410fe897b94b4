/*
 * Runs user login through two provider proxies, QQ and WX, and delivers their results to the game.
 * Each proxy reports to its own inner listener. That listener records the platform, schedules or
 * removes the auto-login task, narrows the result flag, and passes the result to the dispatch
 * methods. The dispatch methods post messages to a Handler, whose handleMessage calls either the
 * game's listener or the native bridge. The fields localPlatform, launchPlatform and
 * wakeupLoginType are shared by init, login callbacks, handleIntent, onResume and switchUser. init
 * must run before any result is dispatched, because it creates the handler that every dispatch
 * posts to.
 */
package com.tencent.ysdk.module.user.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserInnerListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.UserNativeListener;
import com.tencent.ysdk.module.user.UserProvider;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.wx.WXUserProxy;

import java.util.ArrayList;

public class UserModule extends BaseModule implements UserProvider {
    public static final String LOG_TAG = "UserModule";

    /**
     * The game's listener. While it is null, each notification goes to the static
     * UserNativeListener methods instead.
     */
    private UserListener userListener = null;
    /**
     * Created in init on SdkCore looper 0, so every login, wakeup and relation notification
     * reaches the game on that looper's thread.
     */
    private Handler handler= null;
    /**
     * Platform of the current local login. It is set by init from the stored records, by the login
     * callbacks and by dispatchLogin, and cleared by logout. getLoginRecord and
     * loginCurrentPlatform use it to choose a proxy.
     */
    private ePlatform localPlatform= ePlatform.None;
    /**
     * Platform named by the last wakeup intent, set in handleIntent and read by checkLoginType and
     * launchWxLogin.
     */
    private ePlatform launchPlatform= ePlatform.None;
    /**
     * Login type worked out by the last handleIntent, which onResume reads to decide whether to
     * log in. onResume and switchUser both reset it to 3004.
     */
    private int wakeupLoginType= 3001;

    private class QqLoginListener implements UserListener {
        @Override
        public void OnLoginNotify(final UserLoginRet userLoginRet) {

            // For QQ, only flag 0 counts as success: it makes QQ the local platform and schedules
            // an AutoLoginTask. Any other flag removes the task named YSDKAutoLogin.
            switch(userLoginRet.flag) {
                case 0:
                    localPlatform = ePlatform.QQ;
                    TaskManager.getInstance().addTask(new com.tencent.ysdk.module.user.impl.AutoLoginTask());
                    break;
                default:
                    TaskManager.getInstance().removeTask("YSDKAutoLogin");
                    break;
            }

            // The flag is narrowed in place before dispatch. dispatchLogin then overwrites
            // localPlatform from loginRet.platform.
            userLoginRet.flag= normalizeQqFlag(userLoginRet.flag);
            dispatchLogin(userLoginRet);
        }

        @Override
        public void OnWakeupNotify(final WakeupRet wakeupRet) {
            dispatchWakeup(wakeupRet);
        }

        @Override
        public void OnRelationNotify(final UserRelationRet relationRet) {
            dispatchRelation(relationRet);
        }
    }
    private class WxLoginListener implements UserListener {
        @Override
        public void OnLoginNotify(final UserLoginRet userLoginRet) {

            // For WX, flags 0, 2005 and 2007 all count as success, and normalizeWxFlag later turns
            // each of them into 0.
            switch(userLoginRet.flag) {
                case 0:
                case 2005:
                case 2007:

                    localPlatform = ePlatform.WX;
                    TaskManager.getInstance().addTask(new com.tencent.ysdk.module.user.impl.AutoLoginTask());
                    break;
                default:
                    TaskManager.getInstance().removeTask("YSDKAutoLogin");
                    break;
            }

            userLoginRet.flag= normalizeWxFlag(userLoginRet.flag);
            dispatchLogin(userLoginRet);
        }

        @Override
        public void OnWakeupNotify(final WakeupRet wakeupRet) {
            dispatchWakeup(wakeupRet);
        }

        @Override
        public void OnRelationNotify(final UserRelationRet relationRet) {
            dispatchRelation(relationRet);
        }
    }
    public UserModule() {

        super();
        moduleName= "user";

    }

    /**
     * Messages with what 1, 2 and 3 carry a login, wakeup and relation result, and obj is cast to
     * the matching type. Any other code is ignored.
     */
    private class MessageHandler extends Handler {
        public MessageHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message message) {
            switch(message.what) {
                case 1:
                    final UserLoginRet loginRet = (UserLoginRet)message.obj;
                    notifyLogin(loginRet);
                    break;

                case 2:
                    final WakeupRet wakeupRet = (WakeupRet)message.obj;
                    notifyWakeup(wakeupRet);
                    break;

                case 3:
                    final UserRelationRet relationRet = (UserRelationRet)message.obj;
                    notifyRelation(relationRet);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void init() {
        super.init();

        Logger.debug(LOG_TAG, "UserModule init start");

        final Looper looper = SdkCore.getInstance().getLooper(0);
        handler= new MessageHandler(looper);

        // The listeners are registered before the stored records are read, so any result a proxy
        // reports after this point reaches this module.
        com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().setUserListener(new QqLoginListener());
        WXUserProxy.getInstance().setUserListener(new WxLoginListener());

        // A record with ret 0 counts as valid. For example, QQ ret 0 with WX ret 1 picks QQ. If
        // neither record is valid, localPlatform stays None.
        final UserLoginRet qqRecord = com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().getLoginRecord();
        final UserLoginRet wxRecord= WXUserProxy.getInstance().getLoginRecord();
        if(qqRecord.ret == 0 && wxRecord.ret != 0) {
            localPlatform= ePlatform.QQ;

        } else if(qqRecord.ret != 0 && wxRecord.ret == 0) {
            localPlatform= ePlatform.WX;

        } else if(qqRecord.ret == 0 && wxRecord.ret == 0) {
            // both records are valid: take the most recently updated one
            if(qqRecord.update_timestamp > wxRecord.update_timestamp) {
                localPlatform= ePlatform.QQ;
            } else {
                // Also reached when the timestamps are equal, because the comparison is strict, so
                // a tie picks WX.
                localPlatform= ePlatform.WX;
            }
        }

        Logger.debug(LOG_TAG, "UserModule init end");
    }

    /**
     * Runs on the handler's thread. UnsatisfiedLinkError, which the JVM throws when a native
     * method has no linked implementation, is caught and only logged, so a missing listener never
     * throws out of the handler.
     */
    private void notifyLogin(final UserLoginRet loginRet) {
        Logger.debug(LOG_TAG, "notifyLoginAsync: " + loginRet.toString());
        Logger.debug("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
        if(userListener != null) {
            userListener.OnLoginNotify(loginRet);
            Logger.debug(LOG_TAG, "mUserListener.OnLoginNotify");
        } else {
            try{
                UserNativeListener.OnLoginNotify(loginRet);
                Logger.debug(LOG_TAG, "UserNativeListener.OnLoginNotify");
            } catch (final UnsatisfiedLinkError ex) {
                Logger.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
    }
    /**
     * Same routing as notifyLogin, for wakeup results.
     */
    private void notifyWakeup(final WakeupRet wakeupRet) {
        Logger.debug(LOG_TAG, "notifyWakeupAsync: " + wakeupRet.toString());
        if(userListener != null) {
            userListener.OnWakeupNotify(wakeupRet);
        } else {
            try{
                UserNativeListener.OnWakeupNotify(wakeupRet);
            } catch (final UnsatisfiedLinkError ex) {
                Logger.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
    }
    /**
     * Same routing as notifyLogin, for relation results.
     */
    private void notifyRelation(final UserRelationRet relationRet) {
        Logger.debug("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        if(userListener != null) {
            userListener.OnRelationNotify(relationRet);
            Logger.debug(LOG_TAG, "mUserListener.OnRelationNotify");
        } else {
            try{
                UserNativeListener.OnRelationNotify(relationRet);
                Logger.debug(LOG_TAG, "UserNativeListener.OnRelationNotify");
            } catch (final UnsatisfiedLinkError ex) {
                Logger.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
    }

    /**
     * A null result is replaced by a failure result with ret 1 and flag -1. Any non-null result,
     * even a failed one, sets localPlatform through ePlatform.getEnum.
     */
    private void dispatchLogin(UserLoginRet loginRet) {
        if(null == loginRet) {
            loginRet= new UserLoginRet();
            loginRet.ret= 1;
            loginRet.flag= -1;
            loginRet.msg= "notify game login ret is null";

        } else {
            localPlatform = ePlatform.getEnum(loginRet.platform);
        }
        final Message message = new Message();
        message.what = 1;
        message.obj = loginRet;
        handler.sendMessage(message);
        // Inner listeners are called directly on the caller's thread, while the game's listener
        // runs later through the handler, so the inner listeners may see the result first. The
        // cast needs the list to be an ArrayList, otherwise it throws ClassCastException.
        if (null != UserApi.getInnerListener()&& UserApi.getInnerListener().size()>0) {
            for (final UserInnerListener innerListener : (ArrayList<UserInnerListener>) UserApi.getInnerListener()) {
                innerListener.onLoginNotify(loginRet);
            }
        }
    }
    private void dispatchWakeup(final WakeupRet wakeupRet) {
        final Message message = new Message();
        message.what = 2;
        message.obj = wakeupRet;
        handler.sendMessage(message);
    }
    private void dispatchRelation(final UserRelationRet relationRet) {
        final Message message = new Message();
        message.what = 3;
        message.obj = relationRet;
        handler.sendMessage(message);
    }

    /**
     * Narrows QQ flags to a small set. -2, 1006 and 1007 become -2. 0, 1001, 1004, 1005 and 3005
     * pass through unchanged. Everything else becomes 1002, so 1003, for example, comes out as
     * 1002.
     */
    private int normalizeQqFlag(final int flag) {
        final int ret;
        switch(flag) {
            case -2:
            case 1006:
            case 1007:
                ret= -2;
                break;
            case 0:
            case 1001:
            case 1004:
            case 1005:
            case 3005:
                ret= flag;
                break;
            default:
                ret= 1002;
                break;
        }
        return ret;
    }
    /**
     * Narrows WX flags. -2 and 2008 become -2. 0, 2005 and 2007 become 0. 2000 to 2003 and 3005
     * pass through. Everything else becomes 2004, so 2006, for example, comes out as 2004.
     */
    private int normalizeWxFlag(final int flag) {
        final int ret;
        switch(flag) {
            case -2:
            case 2008:
                ret= -2;
                break;
            case 0:
            case 2005:
            case 2007:
                ret= 0;
                break;
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 3005:
                ret= flag;
                break;
            default:
                ret= 2004;
                break;
        }
        return ret;
    }
    @Override
    public void login(final ePlatform platform) {
        if(platform == ePlatform.None) {
            loginCurrentPlatform(false);
        } else if(platform == ePlatform.QQ) {
            com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().login();
        } else if(platform == ePlatform.WX) {
            WXUserProxy.getInstance().login();
        }
    }
    @Override
    public void autoLogin() {

        loginCurrentPlatform(true);
    }
    @Override
    public void logout() {
        com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().logout();
        WXUserProxy.getInstance().logout();
        localPlatform= ePlatform.None;
    }
    @Override
    public UserLoginRet getLoginRecord() {

        UserLoginRet record= null;
        if(localPlatform == ePlatform.QQ) {
            record= com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().getLoginRecord();
        } else if(localPlatform == ePlatform.WX) {
            record= WXUserProxy.getInstance().getLoginRecord();
        } else {
            record= new UserLoginRet();
            record.ret= 1;
            record.flag= 3001;
        }
        return record;
    }
    @Override
    public void setUserListener(final UserListener listener) {
        Logger.debug("YSDK_DOCTOR", "OK-setUserListener");
        userListener = listener;
    }

    @Override
    public String getRegChannelId() {
        final UserLoginRet loginRet = this.getLoginRecord();
        return this.extractUserId(loginRet);
    }

    // pf is dash-separated; the second part is returned, "00000000" when missing
    private String extractUserId(final UserLoginRet loginRet) {
        if(loginRet == null) {
            return "00000000";
        }
        final String channelId = loginRet.pf;
        if(StringUtil.isEmpty(channelId)) {
            return "00000000";
        }
        // Java's split drops trailing empty parts. So "a-b-c" gives "b", while both "abc" and "a-"
        // give one part, and "a--b" gives an empty second part; those last three return
        // "00000000".
        final String[] channels = channelId.split("-");
        if(channels.length < 2 || StringUtil.isEmpty(channels[1])) {
            return "00000000";
        }
        return channels[1];
    }

    // compares the local login record with the record that came with the wakeup
    private int checkLoginType() {
        // Returns 3001 straight away when neither a local nor a launch platform is known. A
        // platform other than QQ or WX leaves its record null, which then counts as invalid.
        int loginFlag= 3001;
        if(localPlatform == ePlatform.None && launchPlatform == ePlatform.None) {
            return loginFlag;
        }
        UserLoginRet localRet= null;
        UserLoginRet launchRet= null;

        if(localPlatform == ePlatform.QQ) {
            localRet= com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().getLoginRecord();
        } else if(localPlatform == ePlatform.WX) {
            localRet= WXUserProxy.getInstance().getLoginRecord();
        }

        if(launchPlatform == ePlatform.QQ) {
            launchRet= com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().getLaunchRecord();
        } else if(launchPlatform == ePlatform.WX) {
            launchRet= WXUserProxy.getInstance().getLaunchRecord();
        }
        if(localRet!=null) {
            Logger.debug(LOG_TAG, "localRet :"+localRet.toString());
        }
        if(launchRet!=null) {
            Logger.debug(LOG_TAG, "launchRet :"+launchRet.toString());
        }

        // A record is valid only when it exists and has a non-empty open_id. Two records are the
        // same user when both are valid and their open_id strings are equal.
        final boolean localVaild= localRet!=null && !StringUtil.isEmpty(localRet.open_id);
        final boolean launchVaild=launchRet!=null && !StringUtil.isEmpty(launchRet.open_id);
        final boolean  sameUser= localVaild && launchVaild && localRet.open_id.equals(launchRet.open_id);
        Logger.debug(LOG_TAG, "localVaild:"+localVaild+";launchVaild:"+launchVaild+";sameUser:"+sameUser);

        // Outcome table: both valid and the same user gives 3002; both valid but different users
        // gives 3003; only local valid gives 3004; only launch valid gives 3002; neither valid
        // gives 3001.
        if(localVaild) {
            if(launchVaild) {
                if(!sameUser) {
                    loginFlag= 3003;
                } else {
                    loginFlag= 3002;
                }
            } else {
                loginFlag= 3004;
            }
        } else {
            if(!launchVaild) {
                loginFlag= 3001;
            } else {
                loginFlag= 3002;
            }
        }
        return loginFlag;
    }

    @Override
    public void handleIntent(final Intent intent) {
        Logger.debug(LOG_TAG, "handleIntent");
        Logger.logIntent(LOG_TAG, intent);
        // Intents with no extras are ignored. The QQ proxy gets the first try, and WX is asked
        // only when QQ returns null.
        if(intent==null || intent.getExtras()==null) {
            return;
        }
        WakeupRet wakeupRet= com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().handleIntent(intent);
        if(wakeupRet == null) {
            wakeupRet= WXUserProxy.getInstance().handleIntent(intent);
        }
        if(null != wakeupRet) {
            // launchPlatform must be set before checkLoginType runs, because that method reads it
            // to find the launch record.
            launchPlatform= ePlatform.getEnum(wakeupRet.platform);
            final int loginFlag;
            // Flags 3004 and 3002 from the proxy are kept as they are. Any other flag is replaced
            // by the result of comparing the two records, and that result is written back into the
            // wakeup sent to the game.
            if(3004==wakeupRet.flag || 3002==wakeupRet.flag) {

                loginFlag= wakeupRet.flag;
            } else {
                loginFlag= checkLoginType();
                wakeupRet.flag= loginFlag;
            }
            dispatchWakeup(wakeupRet);
            // Saved so that the next onResume can act on it.
            wakeupLoginType = loginFlag;
            Logger.debug(LOG_TAG, "mWakeUpLoginType:"+wakeupLoginType);
        } else {
            Logger.error(LOG_TAG, "handleIntent ret is null");
        }
    }

    @Override
    public ePlatform getLoginPlatform() {
        return localPlatform;
    }
    @Override
    public ePlatform getLaunchPlatform() {
        return localPlatform;
    }
    /**
     * bButtonState is passed straight to the proxy. With no local platform the game gets a failure
     * result with ret 1 and flag -2, sent without narrowing.
     */
    private void loginCurrentPlatform(final boolean bButtonState) {
         if(localPlatform == ePlatform.QQ) {
            com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().loginWithLocalRecord(bButtonState);
        } else if(localPlatform == ePlatform.WX) {
            WXUserProxy.getInstance().loginWithLocalRecord(bButtonState);
        } else {
            final UserLoginRet loginRet= new UserLoginRet();
            loginRet.ret=1;
            loginRet.flag=-2;
            dispatchLogin(loginRet);
        }
    }
    private void launchWxLogin() {
        // Only a WX launch record can be used here. A QQ or absent launch platform yields the same
        // failure result as loginCurrentPlatform.
        if(launchPlatform == ePlatform.WX) {
            WXUserProxy.getInstance().loginWithLaunchRecord();
        } else {

            final UserLoginRet loginRet= new UserLoginRet();
            loginRet.ret=1;
            loginRet.flag=-2;
            dispatchLogin(loginRet);
        }
    }

   @Override
    public void onResume(final Activity activity) {
        Logger.debug(LOG_TAG, "onResume:"+wakeupLoginType);
        // Time is in whole seconds. For example, with now at 1000, a last pause at 930 is 70
        // seconds ago and passes the 60-second check, while a pause at 950 is only 50 seconds ago
        // and skips the login.
        final long now= System.currentTimeMillis()/1000;
        final long lastPauseTime= SdkCore.getInstance().getLastPauseTime();
        switch(wakeupLoginType) {
            // 3002 means the wakeup's user is logged in from the WX launch record. 3001 and 3003
            // lead to no action.
            case 3002:

                launchWxLogin();
                break;

            case 3004:
                // log in again only if the last pause is unknown or more than 60 seconds ago
                if(lastPauseTime ==0 || now-lastPauseTime>60) {

                    loginCurrentPlatform(false);
                }
                break;
            default:
                break;
        }
        // Reset so that each later resume with no new wakeup takes the 3004 path.
        wakeupLoginType= 3004;
    }

    @Override
    public void onPause(final Activity activity) {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.logIntent(LOG_TAG, data);
        // Only results whose key_action extra is "action_login" reach the QQ proxy. The WX proxy
        // never receives activity results here.
        if(null != data && "action_login".equals(data.getStringExtra("key_action"))) {
            com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
    }

   @Override
   public boolean switchUser(final boolean isAllowChange) {
       if(isAllowChange) {
           launchWxLogin();
       } else {
           loginCurrentPlatform(false);
       }
       wakeupLoginType = 3004;
       return true;
   }
    @Override
    public void queryUserInfo(final ePlatform platform) {
        Logger.debug(LOG_TAG, "queryUserInfo");
        if( platform == ePlatform.QQ) {
            com.tencent.ysdk.module.user.impl.qq.QQUserProxy.getInstance().queryUserInfo();
        } else if (platform == ePlatform.WX) {
            WXUserProxy.getInstance().queryUserInfo();
        }
    }

}
