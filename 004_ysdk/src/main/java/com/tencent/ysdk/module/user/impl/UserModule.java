/*
 * Coordinates QQ and WX login for the game. init creates a handler on a YsdkCore looper, registers
 * an internal listener with each platform login manager, and picks the starting login platform
 * from their stored records. Platform results reach those listeners, have their codes remapped,
 * add or remove the auto-login task, and are posted to the handler. The handler forwards each
 * result to the game's listener or, if none is set, to the native listener. The fields
 * loginPlatform, launchPlatform, wakeupPlatform and wakeupLoginType are shared across calls:
 * handleIntent records how a wakeup should be handled, and onResume acts on it once and resets it.
 */
package com.tencent.ysdk.module.user.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.IntegrationTips;
import com.tencent.ysdk.libware.task.TaskManager;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.user.IUserModule;
import com.tencent.ysdk.module.user.InnerUserListener;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserNativeListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.ArrayList;

/**
 * 用户模块，管理QQ、WX等登录
 *
 */
public class UserModule extends BaseModule implements IUserModule {
    /**
     * 需要处理的消息
     */
    private final static int MSG_USER_LOGINRET = 0x01;
    /**
     * These are the message codes for the three result kinds. Each post method sets one, and
     * MessageHandler switches on it to pick the cast and the notifier.
     */
    private final static int MSG_USER_WAKEUPRET = 0x02;
    private final static int MSG_USER_RELATIONRET = 0x03;


    /**
     * 微信相关的登录监听
     *
     */
    private class WxLoginListener implements UserListener {
        /**
         * The switch runs on the mapped flag, so WX codes 102001 and 102002 count as success like
         * 0. Success adds an AutoLoginTask to the TaskManager, and any other flag removes it by
         * name. postLoginRet then sets loginPlatform again from ret.platform.
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            //转换微信的自身错误类型，方便游戏侧一次处理
            ret.flag = mapWxLoginFlag(ret.flag);

            switch (ret.flag) {
                case 0:
                    loginPlatform = ePlatform.WX;
                    TaskManager.getInstance().addTask(new AutoLoginTask());
                    break;
                default:
                    TaskManager.getInstance().removeTask(AutoLoginTask.TASK_NAME);
                    break;
            }

            postLoginRet(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            postWakeupRet(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // Relation codes are reduced to 0, 3201 or -1 before posting.
            ret.flag = mapRelationRetFlag(ret.flag);
            postRelationRet(ret);
        }
    }

    /**
     * QQ相关的登录监听
     *
     */
    private class QqLoginListener implements UserListener {
        /**
         * This follows the same flow as the WX listener but uses the QQ mapping. Only a raw 0
         * stays 0, so passed-through codes such as 1001 or 3101 still remove the auto-login task.
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            //转换QQ的自身错误类型，方便游戏侧一次处理
            ret.flag = mapQqLoginFlag(ret.flag);

            switch (ret.flag) {
                case 0:
                    loginPlatform = ePlatform.QQ;
                    TaskManager.getInstance().addTask(new AutoLoginTask());
                    break;

                default:
                    TaskManager.getInstance().removeTask(AutoLoginTask.TASK_NAME);
                    break;
            }

            postLoginRet(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            postWakeupRet(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = mapRelationRetFlag(ret.flag);
            postRelationRet(ret);
        }
    }

    /**
     * QQ登录错误码转换为对外的错误码
     */
    private int mapQqLoginFlag(final int qqRetFlag) {
        // Listed QQ codes pass through unchanged, and 3100, 101001 and 101002 collapse to 3100.
        // Anything else becomes 1002: for example, 101002 returns 3100 and 42 returns 1002.
        int retFlag = qqRetFlag;
        switch (qqRetFlag) {
            case 0:
            case 1001:
            case 1004:
            case 1005:
            case 3101:
                retFlag = qqRetFlag;
                break;

            case 3100:
            case 101001:
            case 101002:
                retFlag = 3100;
                break;
            default:
                //未知错误
                retFlag = 1002;
                break;
        }
        return retFlag;
    }

    /**
     * 微信登录错误码转换为对外的错误码
     */
    private int mapWxLoginFlag(final int wxRetFlag) {
        // Unlike the QQ mapping, 102001 and 102002 become 0. Codes 2000 to 2003 and 3101 pass
        // through, 3100 and 102003 become 3100, and anything else becomes 2004. For example,
        // 102003 gives 3100 and 7 gives 2004.
        int retFlag = wxRetFlag;
        switch (wxRetFlag) {
            case 0:
            case 102001:
            case 102002:
                retFlag = 0;
                break;

            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 3101:
                retFlag = wxRetFlag;
                break;
            case 3100:
            case 102003:
                retFlag = 3100;
                break;
            default:
                //未知错误
                retFlag = 2004;
                break;
        }
        return retFlag;
    }

    /**
     * 关系链相关错误码做简单的处理
     */
    private int mapRelationRetFlag(final int retFlag) {
        // Only 0 and 3201 survive, and every other value becomes -1. Both the input and the result
        // are logged.
        int flag = retFlag;
        Logger.log("mapRelationRetFlag:" + retFlag);

        switch (retFlag) {
            case 0:
            case 3201:
                flag = retFlag;
                break;
            default:
                flag = -1;
                break;
        }

        Logger.log("mapRelationRetFlag:" + flag);
        return flag;
    }

    /**
     * 唤醒结果错误码做简单的处理
     */
    private int mapWakeupRetFlag(final int wakeRetFlag) {
        // Converts the internal wakeup types into the codes the game receives: 103001 and any
        // unknown value give 3301, 103002 and 103004 give 3302, and 103003 gives 3303. Every
        // branch overwrites the initial 3301.
        int flag = 3301;

        Logger.log("mapWakeupRetFlag:" + wakeRetFlag);

        switch (wakeRetFlag) {
            case 103001:
                flag = 3301;
                break;
            case 103002:
            case 103004:
                flag = 3302;
                break;
            case 103003:
                flag = 3303;
                break;
            default:
                flag = 3301;
                break;
        }

        Logger.log("mapWakeupRetFlag:" + flag);

        return flag;
    }

    public static final String LOG_TAG = "YSDK UserModule";

    /*游戏侧设置的登录监听*/
    private UserListener userListener = null;
    /**
     * Created in init. Every post method sends through it, so the game's callbacks run on that
     * looper's thread. Posting before init would dereference a null handler.
     */
    private Handler handler = null;

    /*QQ和微信两个登录模块中，最后一次是哪个登录成功*/
    private ePlatform loginPlatform = ePlatform.None;
    /*游玩期间，中途从哪个平台被拉起*/
    private ePlatform launchPlatform = ePlatform.None;
    /*首次启动时从哪个平台唤起，整个生命周期把第一次唤醒记录下来*/
    private ePlatform wakeupPlatform = null;
    /*唤醒拉起后的登录类型，用于onResume时决定是否登录*/
    private int wakeupLoginType = 103001;

    /**
     * 默认构造函数
     */
    public UserModule() {
        super();
        moduleName = "user";
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        super.init();

        Logger.debug(LOG_TAG, "UserModule init start");

        // The handler is created before the listeners are registered, so a callback arriving
        // through them has somewhere to post.
        Looper looper = YsdkCore.getInstance().getLooper(0);
        handler = new MessageHandler(looper);

        //第一次call，需要设置回调
        com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().setUserListener(new QqLoginListener());
        com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().setUserListener(new WxLoginListener());

        // 确定当前的账号的登录类型
        UserLoginRet qqLoginRet = com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().getLocalLoginRet();
        UserLoginRet wxLoginRet = com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().getLocalLoginRet();

        if ((qqLoginRet.ret == 0) && (wxLoginRet.ret != 0)) {
            loginPlatform = ePlatform.QQ;
        } else if ((qqLoginRet.ret != 0) && (wxLoginRet.ret == 0)) {
            loginPlatform = ePlatform.WX;
        } else if ((qqLoginRet.ret == 0) && (wxLoginRet.ret == 0)) {
            // 如果都登录成功，取关键数据中更新时间最新的那个作为默认账号
            if (qqLoginRet.update_timestamp > wxLoginRet.update_timestamp) {
                loginPlatform = ePlatform.QQ;
            } else {
                loginPlatform = ePlatform.WX;
            }
        }

        Logger.debug(LOG_TAG, "UserModule init end");
    }

    /**
     * 异步通知登录结果，调用方处理，比如显示
     */
    private void notifyLoginAsync(UserLoginRet ret) {
        Logger.debug(LOG_TAG, "notifyLoginAsync start " + ret.toString());

        Logger.debug("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
        // Runs on the handler's thread, and a listener set by the game takes precedence. Otherwise
        // the static native bridge is called. An UnsatisfiedLinkError there, thrown when the
        // native method is not bound, is caught and logged as a missing listener instead of
        // propagating.
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
            Logger.debug(LOG_TAG, "mUserListener.OnLoginNotify");
        } else {
            try {
                UserNativeListener.OnLoginNotify(ret);
                Logger.debug(LOG_TAG, "UserNativeListener.OnLoginNotify");
            } catch (UnsatisfiedLinkError el) {
                //出现异常，游戏没有注册UserListener回调
                Logger.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.debug(LOG_TAG, "notifyLoginAsync finished");
    }

    private void notifyWakeupAsync(WakeupRet ret) {
        Logger.debug(LOG_TAG, "notifyWakeupAsync start " + ret.toString());

        // Follows the same listener-then-native rule as notifyLoginAsync. By this point ret.flag
        // already holds the 3301 to 3303 code set in postWakeupRet.
        IntegrationTips.logWakeUpNotice();
        Logger.debug("YSDK_DOCTOR", "OK-notifyWakeupAsync");
        if (userListener != null) {
            userListener.OnWakeupNotify(ret);
            Logger.debug(LOG_TAG, "mUserListener.OnWakeupNotify");
        } else {
            try {
                UserNativeListener.OnWakeupNotify(ret);
                Logger.debug(LOG_TAG, "mUserListener.OnWakeupNotify");
            } catch (UnsatisfiedLinkError el) {
                //出现异常，游戏没有注册UserListener回调
                Logger.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.debug(LOG_TAG, "notifyWakeupAsync finished");
    }

    private void notifyRelationAsync(UserRelationRet ret) {
        Logger.debug("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        Logger.debug(LOG_TAG, "notifyRelationAsync start " + ret.flag);

        // Uses the same listener-then-native fallback as the other notifiers, with the flag
        // already mapped by the platform listener.
        if (userListener != null) {
            userListener.OnRelationNotify(ret);
            Logger.debug(LOG_TAG, "mUserListener.OnRelationNotify");
        } else {
            try {
                UserNativeListener.OnRelationNotify(ret);
                Logger.debug(LOG_TAG, "UserNativeListener.OnRelationNotify");
            } catch (UnsatisfiedLinkError el) {
                //出现异常，游戏没有注册UserListener回调
                Logger.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.debug(LOG_TAG, "notifyRelationAsync finished");
    }

    /**
     * 向handler所在线程投递登录结果消息
     */
    private void postLoginRet(UserLoginRet obj) {
        // A null result is replaced by a failure with ret 1 and flag -1, and loginPlatform is left
        // as it was. Any non-null result, whether success or failure, sets loginPlatform from its
        // platform field. This includes the synthesized 3100 failures from the loginWith methods.
        if (null == obj) {
            // 兼容下，不用空指针
            obj = new UserLoginRet();
            obj.ret = 1;
            obj.flag = -1;
            obj.msg = "notify game login ret is null";
        } else {
            // 保存当前的登录平台id
            loginPlatform = ePlatform.getEnum(obj.platform);
        }

        // The game listener receives the result later on the handler thread. The inner listeners
        // below are called synchronously on the calling thread.
        Message message = new Message();
        message.what = MSG_USER_LOGINRET;
        message.obj = obj;
        handler.sendMessage(message);

        // 通知内部监听
        if (null != UserApi.getInnerListener() && UserApi.getInnerListener().size() > 0) {
            // The inner listener collection is cast to ArrayList. Each inner listener gets the
            // same object that was queued for the game listener.
            for (InnerUserListener listener : (ArrayList<InnerUserListener>) UserApi.getInnerListener()) {
                listener.onLoginNotify(obj);
            }
        }
    }

    /**
     * 向handler所在线程投递唤醒结果消息
     */
    private void postWakeupRet(WakeupRet obj) {
        // Rewrites flag in place from the internal wakeup type to the 3301 to 3303 code before
        // queuing, so a caller that needs the type must read it before this call. A null ret is
        // queued as it is.
        if (null != obj) {
            obj.flag = mapWakeupRetFlag(obj.flag);
        }

        Message message = new Message();
        message.what = MSG_USER_WAKEUPRET;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * 向handler所在线程投递关系链结果消息
     */
    private void postRelationRet(UserRelationRet obj) {
        Message message = new Message();
        message.what = MSG_USER_RELATIONRET;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * 处理异步回来的登录结果
     *
     */
    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // obj is cast according to what, so each post method must pair its code with the
            // matching result type. Unknown codes are dropped.
            switch (message.what) {
                case MSG_USER_LOGINRET: {
                    UserLoginRet ret = (UserLoginRet) message.obj;
                    notifyLoginAsync(ret);
                    break;
                }

                case MSG_USER_WAKEUPRET: {
                    WakeupRet ret = (WakeupRet) message.obj;
                    notifyWakeupAsync(ret);
                    break;
                }

                case MSG_USER_RELATIONRET: {
                    UserRelationRet ret = (UserRelationRet) message.obj;
                    notifyRelationAsync(ret);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 按指定平台登录
     */
    @Override
    public void login(ePlatform platform) {
        // loginPlatform is set as soon as the request starts, before any result arrives, and the
        // result later overwrites it through postLoginRet. Enum values other than None, QQ and WX
        // are ignored without a log.
        if (platform == ePlatform.None) {
            Logger.debug(LOG_TAG, "bad platform id");
        } else if (platform == ePlatform.QQ) {
            com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().login();
            loginPlatform = ePlatform.QQ;
        } else if (platform == ePlatform.WX) {
            com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().login();
            loginPlatform = ePlatform.WX;
        }
    }

    /**
     * 重试登录
     */
    @Override
    public void relogin() {
        // Same path as the automatic local login, except that true is passed on as
        // requestUserReLogin to the platform manager.
        loginWithLocalRecord(true);
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        // 对QQ，WX都清理，互不影响
        com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().logout();
        com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().logout();

        // With None, getLoginRecord returns the synthetic failure record and loginWithLocalRecord
        // posts a 3100 failure until another login sets a platform.
        loginPlatform = ePlatform.None;
    }

    /**
     * 获取当前登录平台的本地登录记录
     */
    @Override
    public UserLoginRet getLoginRecord() {
        // For None or any other platform, this returns a new record with ret 1 and flag 103001
        // rather than null. For QQ or WX, the manager's stored record is returned as it is.
        UserLoginRet ret = null;


        if (loginPlatform == ePlatform.QQ) {
            ret = com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().getLocalLoginRet();
        } else if (loginPlatform == ePlatform.WX) {
            ret = com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().getLocalLoginRet();
        } else {
            Logger.debug(LOG_TAG, "login platform is null");
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 103001;
        }

        return ret;
    }

    /**
     * 设置游戏本地回调
     */
    @Override
    public void setUserListener(UserListener listener) {
        Logger.debug("YSDK_DOCTOR", "OK-setUserListener");
        userListener = listener;
    }

    /**
     * 查询注册类型
     */
    @Override
    public String getRegisterChannel() {
        // The channel comes from getLoginRecord, so with no login platform it is read from the
        // synthetic failure record.
        return getLoginRecord().getRegChannel();
    }

    /**
     * 推断当前该处于哪种登陆状态
     */
    private int resolveWakeupFlag() {
        // 首先判断是否都没有任何登陆过
        if (loginPlatform == ePlatform.None &&
                launchPlatform == ePlatform.None) {
            return 103001;
        }

        // localRet is the stored record of loginPlatform and launchRet is the launch record of
        // launchPlatform. A record counts as valid only when it is present and its open_id is
        // non-empty.
        UserLoginRet localRet = null;
        UserLoginRet launchRet = null;
        // 首先校验OpenId
        if (loginPlatform == ePlatform.QQ) {
            localRet = com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().getLocalLoginRet();
        } else if (loginPlatform == ePlatform.WX) {
            localRet = com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().getLocalLoginRet();
        }

        if (launchPlatform == ePlatform.QQ) {
            launchRet = com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().getLaunchLoginRet();
        } else if (launchPlatform == ePlatform.WX) {
            launchRet = com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().getLaunchLoginRet();
        }

        if (null != localRet) {
            Logger.debug(LOG_TAG, "localRet :" + localRet.toString());
        }
        if (null != launchRet) {
            Logger.debug(LOG_TAG, "launchRet :" + launchRet.toString());
        }

        boolean isLocalVaild = (localRet != null) && !StringUtil.isEmpty(localRet.open_id);
        boolean isLaunchVaild = (launchRet != null) && !StringUtil.isEmpty(launchRet.open_id);

        boolean isSameUser = isLocalVaild &&
                isLaunchVaild &&
                localRet.open_id.equals(launchRet.open_id);

        Logger.debug(LOG_TAG, "localVaild:" + isLocalVaild + ";launchVaild:" + isLaunchVaild + ";sameUser:" + isSameUser);
        // Both valid with the same open_id gives 103002, both valid with different open_ids gives
        // 103003, only local valid gives 103004, only launch valid gives 103002, and neither gives
        // 103001. For example, local open_id A with launch open_id B gives 103003.
        if (isLocalVaild) {
            if (isLaunchVaild) {
                if (isSameUser) {
                    // 都有效，openId相同
                    return 103002;
                } else {
                    // 都有效，openId不相同
                    return 103003;
                }

            } else {
                // 本地有效，Launch无效
                return 103004;
            }
        } else {
            if (isLaunchVaild) {
                // 本地无效，Launch有效
                return 103002;
            } else {
                // 都无效
                return 103001;
            }
        }
    }

    /**
     * 从Intent中提取平台相关的唤醒信息，包括平台id等
     *
     * @param intent
     */
    @Override
    public void handleIntent(Intent intent) {
        Logger.debug(LOG_TAG, "handleIntent");

        if (intent != null && intent.getExtras() != null) {
            Logger.logIntent(LOG_TAG, intent);

            // QQ parses first and WX only when QQ returns null, so an intent that both could parse
            // is treated as a QQ wakeup.
            WakeupRet ret = com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().parseWakeupIntent(intent);

            if (ret == null) {
                ret = com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().parseWakeupIntent(intent);
            }

            if (null != ret) {
                Logger.debug(LOG_TAG, ret.toString());
            }

            if (ret != null) {
                // 判断游戏能否使用平台的唤起信息登录
                launchPlatform = ePlatform.getEnum(ret.platform);

                // wakeupPlatform is written only while still null, so it keeps the platform of the
                // first handleIntent call for the module's lifetime. Later wakeups change only
                // launchPlatform.
                if (null == wakeupPlatform) {
                    wakeupPlatform = launchPlatform;
                }

                // The type is kept in a local because postWakeupRet rewrites ret.flag to a 33xx
                // code, while wakeupLoginType must hold the 1030xx type that onResume switches on.
                int resolveWakeupFlag = 103001;
                // A platform flag of 103002 or 103004 is used as it is. Any other flag is replaced
                // by the open_id comparison in resolveWakeupFlag.
                if (103004 == ret.flag
                        || 103002 == ret.flag) {
                    resolveWakeupFlag = ret.flag;
                } else {
                    // 根据本地记录和拉起记录推断唤醒类型
                    resolveWakeupFlag = resolveWakeupFlag();
                    ret.flag = resolveWakeupFlag;
                }

                // 不成功的登录也当作唤醒结果，游戏侧需要处理这样的情况
                // 通知游戏侧
                postWakeupRet(ret);

                // 记录唤醒的状态，onResume时据此决定如何登录
                wakeupLoginType = resolveWakeupFlag;

                Logger.debug(LOG_TAG, "mWakeUpLoginType:" + wakeupLoginType);
            } else {
                // Extras that neither manager parses leave wakeupLoginType unchanged.
                Logger.warn(LOG_TAG, "handleIntent ret is null");

                if (null == wakeupPlatform) {
                    wakeupPlatform = ePlatform.None;
                }
            }
        } else {
            // An intent without extras counts as a plain start. wakeupLoginType becomes 103004, so
            // onResume may log in from the stored record.
            Logger.debug(LOG_TAG, "not start from special platform");
            if (null == wakeupPlatform) {
                wakeupPlatform = ePlatform.None;
            }

            wakeupLoginType = 103004;
        }
    }

    /**
     * 获取本地最后一次登录的平台
     *
     * @return
     */
    @Override
    public ePlatform getLoginPlatform() {
        return loginPlatform;
    }

    /**
     * 获取初次唤醒拉起登录的平台
     *
     * @return
     */
    @Override
    public ePlatform getWakeupPlatform() {
        // Null until handleIntent first runs. After that it holds the first wakeup's platform, or
        // None if that call found no usable wakeup.
        return wakeupPlatform;
    }

    /**
     * 根据本地记录的平台信息登录
     */
    private void loginWithLocalRecord(boolean requestUserReLogin) {

        Logger.warn("YSDK_DOCTOR", "loginWithLocalRecord：" + requestUserReLogin);
        // Delegates to the manager for loginPlatform. With no platform set, it posts a failure
        // with ret 1 and flag 3100 through postLoginRet, so the game still receives a login
        // result.
        if (loginPlatform == ePlatform.QQ) {
            com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().loginWithLocalRecord(requestUserReLogin);
        } else if (loginPlatform == ePlatform.WX) {
            com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().loginWithLocalRecord(requestUserReLogin);
        } else {
            UserLoginRet ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 3100;

            postLoginRet(ret);
        }
    }

    /**
     * 唤醒拉起后发起登录请求
     */
    private void loginWithLaunchRecord() {
        // Only WX has a launch-record login here. A QQ or None launchPlatform gets the same 3100
        // failure result.
        if (launchPlatform == ePlatform.WX) {
            com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().loginWithLaunchRecord();
        } else {
            UserLoginRet ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 3100;
            postLoginRet(ret);
        }
    }


    @Override
    public void onResume(Activity activity) {
        Logger.debug(LOG_TAG, "onResume:" + wakeupLoginType);

        // 即将展示界面前，获取当前时间(秒为单位)
        long currTime = System.currentTimeMillis() / 1000;

        // 最后一次pause的时间
        long lastResumeTime;
        // 60秒以内，认为是处于登录中
        boolean aMost3SeconToLogin;

        // The last pause time is compared in seconds with currTime, and a value of 0 disables the
        // 60-second window. For example, a pause at 1000 and a resume at 1045 gives 45, inside the
        // window; a resume at 1070 gives 70, outside it.
        lastResumeTime = YsdkCore.getInstance().getLastPauseTime();
        aMost3SeconToLogin = (lastResumeTime != 0)
                && ((currTime - lastResumeTime) <= (long) 60);

        // 103002 logs in from the launch record. 103004 logs in from the stored record unless
        // resumed inside the window. 103001, 103003 and any other value start no login. The reset
        // afterwards means a wakeup type drives only one resume, and later resumes behave as
        // 103004.
        switch (wakeupLoginType) {
            case 103002:
                // 唤醒拉起，使用拉起信息登录
                loginWithLaunchRecord();
                break;
            case 103004:
                // 登录中或重复激活，无需自动登录
                if (aMost3SeconToLogin) {
                    break;
                }
                // 非登录中，尝试自动登录
                loginWithLocalRecord(false);
                break;
            default:
                break;
        }

        // 重置唤醒状态
        wakeupLoginType = 103004;
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ manager receives activity results, and its boolean is only logged.
        Logger.logIntent(LOG_TAG, data);

        boolean qq = com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        Logger.debug(LOG_TAG, "onActivityResult:" + qq);
    }

    /**
     * 根据拉起记录或本地记录重新登录
     *
     * @param isClearAccount 为true时使用拉起记录登录，否则使用本地记录
     * @return
     */
    @Override
    public boolean autoLogin(boolean isClearAccount) {
        // true uses the launch record and false the stored record. In both cases the pending
        // wakeup type is reset to 103004 so the next onResume does not repeat a launch login. The
        // method returns true whatever the outcome.
        if (isClearAccount) {
            loginWithLaunchRecord();
        } else {
            loginWithLocalRecord(false);
        }

        // 重置唤醒状态
        wakeupLoginType = 103004;

        return true;
    }

    @Override
    public void queryUserInfo(ePlatform platform) {
        Logger.debug(LOG_TAG, "queryUserInfo");
        // Platforms other than QQ and WX do nothing and report no error.
        if (platform == ePlatform.QQ) {
            com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().queryUserInfo();
        } else if (platform == ePlatform.WX) {
            com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().queryUserInfo();
        }
    }

    @Override
    public Object getPlatformObject(ePlatform platform) {
        // platform must be non-null because pfStr is called before the checks. Any platform other
        // than QQ or WX yields null.
        Logger.debug(LOG_TAG, "getPlatformObject:" + platform.pfStr());
        if (platform == ePlatform.QQ) {
            return com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().getPlatformObject();
        } else if (platform == ePlatform.WX) {
            return com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().getPlatformObject();
        } else {
            Logger.debug(LOG_TAG, "bad request platformid ");
        }
        return null;
    }
}
