/*
 * Keeps one login record in mLoginRet, which comes from the table or a fresh sign-in. It keeps one
 * wake-up record in mLaunchLoginRet, built from an intent, and mirrors the active token into the
 * QQ SDK object. Each login path (interactive SDK sign-in, local or timer record, wake-up record)
 * ends in checkToken. Its TokenCheckHandler stores the checked record, syncs the SDK and runs the
 * anti-addiction step before reporting. refreshLoginRet recomputes validity from the expiry times,
 * in seconds, on each read, and clearLogin resets the cache, the wake-up record, the table and the
 * SDK session.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.BaseUserModule;
import com.tencent.ysdk.shell.module.user.impl.LoginAntiAddictChecker;
import com.tencent.ysdk.shell.module.user.impl.qq.db.QQUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQQueryUserInfoResponse;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQQureyUserInfoRequest;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckRequest;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module "user_qq": QQ sign-in through the QQ connect SDK, the backend check of its tokens, the
 * stored record (table qq_user_info), wake-up by QQ and the QQ profile. The QQ SDK is driven on
 * looper 0, the checks and the database on looper 1; results go to the listener set by the user
 * module. loginType: 0 first login, 1 local record, 2 timer, 3 wake-up record.
 */
public class QQUserModule extends BaseUserModule {
    public static final String LOG_TAG = "YSDK_USER_QQ";

    /**
     * Message code queued by loginWithLaunchRecord and sent on to launchLogin by handleTask.
     */
    private static final int MSG_LAUNCH_LOGIN = 3;

    /**
     * Lifetimes in seconds, used where the source gives none: 6 days is 518400 for pay tokens from
     * sign-in and wake-up, and 90 days is 7776000 for wake-up access tokens.
     */
    private static final long PAY_TOKEN_SECONDS = 6L * 24 * 3600;
    private static final long WAKEUP_TOKEN_SECONDS = 90L * 24 * 3600;

    /**
     * Null when no QQ app id is configured; the SDK calls below check for null first, and
     * getPlatformObject then returns null.
     */
    private Tencent mTencent;
    private QQUserLoginRet mLoginRet;
    /**
     * Kept in memory until a successful check with loginType 3, which saves this same object to
     * the table and makes it mLoginRet.
     */
    private QQUserLoginRet mLaunchLoginRet;

    public QQUserModule() {
        super(ePlatform.QQ, StatHelper.EVENT_FIRST_LOGIN, StatHelper.EVENT_LAUNCHER_LOGIN);
        name = "user_qq";
    }

    @Override
    public void init() {
        super.init();
        String appId = YSDKSystem.getInstance().getQQAppId();
        if (!YSDKTextUtils.ckIsEmpty(appId)) {
            mTencent = Tencent.createInstance(appId, YSDKSystem.getInstance().getApplicationContext());
        } else {
            Logger.w(LOG_TAG, "qq appid is empty");
        }
        // Loads the stored record and pushes its open id and access token into the SDK, so the SDK
        // starts from the stored session; nothing is pushed when mTencent is null.
        QQUserLoginRet stored = refreshLoginRet();
        syncSdkToken(stored.open_id, stored.access_token, stored.access_token_expire);
    }

    @Override
    protected void selfCheck() {
        QQUserModuleSelfCheck.checkSDKConfig();
    }

    @Override
    public void loginWithLaunchRecord() {
        mTaskHandler.sendEmptyMessage(MSG_LAUNCH_LOGIN);
    }

    /**
     * QQ starts the game with platformId or platform "qq_m", or with current_uin; other intents
     * are not QQ's and give null.
     */
    @Override
    public WakeupRet handleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        String platform = extras.getString("platformId");
        if (YSDKTextUtils.ckIsEmpty(platform)) {
            platform = extras.getString("platform");
        }
        // Returns null only when the platform isn't "qq_m" and current_uin is empty, so a
        // current_uin alone is enough to accept the intent.
        if (!"qq_m".equals(platform) && YSDKTextUtils.ckIsEmpty(extras.getString("current_uin"))) {
            return null;
        }
        String openId = extras.getString("openid");
        if (YSDKTextUtils.ckIsEmpty(openId)) {
            // Without an openid extra, current_uin serves as the open id.
            openId = extras.getString("current_uin");
        }
        WakeupRet wakeupRet = new WakeupRet();
        wakeupRet.platform = ePlatform.QQ.val();
        wakeupRet.open_id = openId == null ? "" : openId;
        wakeupRet.ext_info = CommonUtils.bundleToVector(extras);

        QQUserLoginRet launchRet = new QQUserLoginRet();
        launchRet.open_id = wakeupRet.open_id;
        // Starts out unusable and becomes ret 0 only when both atoken and ptoken are present. For
        // example, at now 1000000 the access token then ends at 8776000 and the pay token at
        // 1518400.
        launchRet.ret = 1;
        launchRet.flag = eFlag.Login_TokenInvalid;
        String atoken = extras.getString("atoken");
        String ptoken = extras.getString("ptoken");
        if (!YSDKTextUtils.ckIsEmpty(atoken) && !YSDKTextUtils.ckIsEmpty(ptoken)) {
            long now = System.currentTimeMillis() / 1000;
            launchRet.access_token = atoken;
            launchRet.access_token_expire = now + WAKEUP_TOKEN_SECONDS;
            launchRet.pay_token = ptoken;
            launchRet.pay_token_expire = now + PAY_TOKEN_SECONDS;
            launchRet.ret = 0;
            launchRet.flag = eFlag.Succ;
        }
        String pfKey = extras.getString("pfKey");
        if (!YSDKTextUtils.ckIsEmpty(pfKey)) {
            launchRet.pf_key = pfKey;
        }
        // Replaces any earlier wake-up record even when the tokens were missing, in which case
        // launchLogin then fails with Login_TokenInvalid.
        mLaunchLoginRet = launchRet;
        return wakeupRet;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        // Each call re-evaluates expiry on the cached record before converting it.
        return toUserLoginRet(refreshLoginRet());
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        // Null until an intent has been accepted, and again after logout.
        return mLaunchLoginRet == null ? null : toUserLoginRet(mLaunchLoginRet);
    }

    @Override
    public Object getPlatformObject() {
        return mTencent;
    }

    /**
     * The stored record (read once from the database), marked ret 1 / flag 3100 when the access
     * token ends within a day or the pay token within 12 hours.
     */
    private QQUserLoginRet refreshLoginRet() {
        if (mLoginRet == null) {
            mLoginRet = QQUserTableModel.readLastUserLoginRet();
        }
        // Times are in seconds: a pay token expiring at 1518400 counts as invalid from 1475201 on
        // (43200 s early), and an empty access token is invalid whatever the time.
        long now = System.currentTimeMillis() / 1000;
        if (YSDKTextUtils.ckIsEmpty(mLoginRet.access_token)
                || now > mLoginRet.access_token_expire - 24 * 3600
                || now > mLoginRet.pay_token_expire - 12 * 3600) {
            // ret and flag are written on the cached object itself, so every holder of mLoginRet
            // sees the latest verdict.
            mLoginRet.ret = 1;
            mLoginRet.flag = eFlag.Login_TokenInvalid;
        } else {
            mLoginRet.ret = 0;
            mLoginRet.flag = eFlag.Succ;
        }
        return mLoginRet;
    }

    @Override
    protected UserLoginRet newUserLoginRet() {
        return toUserLoginRet(new QQUserLoginRet());
    }

    private UserLoginRet toUserLoginRet(QQUserLoginRet qqRet) {
        // Expirations are copied in seconds, as stored; type 1 is the access token and type 2 the
        // pay token.
        UserLoginRet loginRet = new UserLoginRet(qqRet);
        loginRet.platform = ePlatform.QQ.val();
        UserToken accessToken = new UserToken();
        accessToken.type = 1;
        accessToken.value = qqRet.access_token;
        accessToken.expiration = qqRet.access_token_expire;
        loginRet.token.add(accessToken);
        UserToken payToken = new UserToken();
        payToken.type = 2;
        payToken.value = qqRet.pay_token;
        payToken.expiration = qqRet.pay_token_expire;
        loginRet.token.add(payToken);
        return loginRet;
    }

    private void syncSdkToken(String openId, String accessToken, long accessTokenExpire) {
        if (mTencent != null) {
            mTencent.setOpenId(openId == null ? "" : openId);
            // The SDK gets the remaining lifetime, not an absolute time: expire 1086400 at now
            // 1000000 is passed as "86400". Null values are sent as empty strings.
            mTencent.setAccessToken(accessToken == null ? "" : accessToken,
                    String.valueOf(accessTokenExpire - System.currentTimeMillis() / 1000));
        }
    }

    private void doLogin() {
        Activity activity = YSDKSystem.getInstance().getActivity();
        if (mTencent == null || activity == null) {
            // Either missing piece ends the login with QQ_NotSupportApi, and the message tells
            // which one was missing.
            notifyFail(0, eFlag.QQ_NotSupportApi, mTencent == null ? "qq sdk init failed" : "no activity", System.currentTimeMillis());
            return;
        }
        // Blanks the SDK's open id and token before the interactive sign-in; with expire 0 the
        // lifetime string is negative.
        syncSdkToken("", "", 0);
        mTencent.login(activity, "all", new LoginListener(System.currentTimeMillis()));
    }

    private void localLogin(boolean isAuto) {
        int loginType = isAuto ? 2 : 1;
        QQUserLoginRet qqRet = refreshLoginRet();
        // Only a record that refreshLoginRet judges valid goes to the backend; otherwise failure
        // is reported without a request.
        if (qqRet.ret == 0) {
            checkToken(loginType, qqRet, System.currentTimeMillis());
        } else {
            notifyFail(loginType, eFlag.Login_TokenInvalid, "qq local token invalid", System.currentTimeMillis());
        }
    }

    private void launchLogin() {
        if (mLaunchLoginRet != null && mLaunchLoginRet.ret == 0) {
            // loginType 3 marks the wake-up path both in the check request and in the report.
            checkToken(3, mLaunchLoginRet, System.currentTimeMillis());
        } else {
            notifyFail(3, eFlag.Login_TokenInvalid, "qq launch token invalid", System.currentTimeMillis());
        }
    }

    private void clearLogin() {
        // After this, the next refreshLoginRet reads the table again.
        mLoginRet = null;
        mLaunchLoginRet = null;
        QQUserTableModel.clearUserLoginRet();
        if (mTencent != null) {
            mTencent.logout(YSDKSystem.getInstance().getApplicationContext());
        }
    }

    private void checkToken(int loginType, QQUserLoginRet qqRet, long startTime) {
        // First check, with isAuthResult false; checkTokenAgain sends the second one.
        YSDKServer.getInstance().doRequest(new QQUserCheckRequest(loginType, qqRet,
                new TokenCheckHandler(loginType, qqRet, startTime, false)));
    }

    /**
     * The second check the anti-addiction rules ask for, with their visitor switch.
     */
    private void checkTokenAgain(int loginType, QQUserLoginRet qqRet, long startTime, int visitorSwitch) {
        QQUserCheckRequest request = new QQUserCheckRequest(loginType, qqRet,
                new TokenCheckHandler(loginType, qqRet, startTime, true));
        request.setVisitorSwitch(visitorSwitch);
        YSDKServer.getInstance().doRequest(request);
    }

    private class LoginListener implements IUiListener {
        private final long mStartTime;

        LoginListener(long startTime) {
            mStartTime = startTime;
        }

        @Override
        public void onComplete(Object response) {
            // The SDK result arrives as an Object; anything other than a JSONObject counts as a
            // login failure.
            if (!(response instanceof JSONObject)) {
                notifyFail(0, eFlag.QQ_LoginFail, "qq login answer is not json", mStartTime);
                return;
            }
            JSONObject json = (JSONObject) response;
            try {
                long now = System.currentTimeMillis() / 1000;
                QQUserLoginRet qqRet = new QQUserLoginRet();
                qqRet.open_id = json.getString("openid");
                qqRet.access_token = json.getString("access_token");
                // expires_in is a string of seconds turned into an absolute time, for example
                // "7776000" at now 1000000 gives 8776000; a non-number goes to the
                // NumberFormatException catch.
                qqRet.access_token_expire = now + Long.parseLong(json.getString("expires_in"));
                qqRet.pay_token = json.getString("pay_token");
                qqRet.pay_token_expire = now + PAY_TOKEN_SECONDS;
                qqRet.pf = json.getString("pf");
                qqRet.pf_key = json.getString("pfkey");
                // Checked after all the reads, so a missing key has already failed through
                // JSONException and only a present but empty token reaches this test.
                if (YSDKTextUtils.ckIsEmpty(qqRet.access_token)) {
                    notifyFail(0, eFlag.QQ_LoginFail, "qq access token is empty", mStartTime);
                    return;
                }
                // The sign-in result is not stored yet; only TokenCheckHandler saves it, after the
                // backend accepts it.
                checkToken(0, qqRet, mStartTime);
            } catch (JSONException | NumberFormatException e) {
                notifyFail(0, eFlag.QQ_LoginFail, e.toString(), mStartTime);
            }
        }

        @Override
        public void onError(UiError error) {
            notifyFail(0, eFlag.QQ_LoginFail, "qq login error " + error.errorCode + " " + error.errorDetail, mStartTime);
        }

        @Override
        public void onCancel() {
            notifyFail(0, eFlag.QQ_UserCancel, "qq login user canceled", mStartTime);
        }
    }

    /**
     * ret 0: the record takes pf, pf key, nickname, channel and "first" from the backend, is stored
     * and reported, after the anti-addiction login rules of the answer. A timer login ignores the
     * backend's flags 1 to 3; flag 1200 is "not registered under a real name" (eFlag 3101).
     */
    private class TokenCheckHandler implements HttpResponseHandler<QQUserCheckResponse> {
        private final int mLoginType;
        private final QQUserLoginRet mQQRet;
        private final long mStartTime;
        private final boolean mIsAuthResult;

        TokenCheckHandler(int loginType, QQUserLoginRet qqRet, long startTime, boolean isAuthResult) {
            mLoginType = loginType;
            mQQRet = qqRet;
            mStartTime = startTime;
            mIsAuthResult = isAuthResult;
        }

        @Override
        public void onResponse(QQUserCheckResponse response) {
            if (response.ret == 0) {
                // mQQRet itself is updated and becomes the cached record, so the table, the cache
                // and the later SDK sync all use this one object.
                mQQRet.parseQQLoginResponse(response);
                mQQRet.setLoginType(mLoginType);
                // The creation time is set only once and in milliseconds, unlike the token
                // expiries, which are in seconds; a record that already has one keeps it.
                if (mQQRet.create_timestamp == 0) {
                    mQQRet.create_timestamp = System.currentTimeMillis();
                }
                QQUserTableModel.saveUserLoginRet(mQQRet);
                mLoginRet = mQQRet;
                syncSdkToken(mQQRet.open_id, mQQRet.access_token, mQQRet.access_token_expire);
                final UserLoginRet loginRet = toUserLoginRet(mQQRet);
                LoginAntiAddictChecker.check(response.judgeLoginData, response.visitorLoginData, mIsAuthResult,
                        new LoginAntiAddictChecker.LoginStep() {
                            @Override
                            public void notifyLogin() {
                                QQUserModule.this.notifyLogin(mLoginType, loginRet, mStartTime);
                            }

                            @Override
                            public void checkAgain(int visitorSwitch) {
                                checkTokenAgain(mLoginType, mQQRet, mStartTime, visitorSwitch);
                            }
                        });
            } else if (mLoginType == 2 && response.flag >= 1 && response.flag <= 3) {
                Logger.d(LOG_TAG, "timer login ignores flag " + response.flag);
            } else {
                // Apart from flag 1200, a first login (0) reports QQ_LoginFail and every other
                // type Login_TokenInvalid, with the backend's msg as the text.
                int flag = response.flag == 1200 ? eFlag.Login_NotRegisterRealName
                        : (mLoginType == 0 ? eFlag.QQ_LoginFail : eFlag.Login_TokenInvalid);
                notifyFail(mLoginType, flag, response.msg, mStartTime);
            }
        }
    }

    private void fetchUserInfo(final UserRelationListener listener) {
        final QQUserLoginRet qqRet = refreshLoginRet();
        // A profile query needs a record that is valid right now; an expired one fails without a
        // request.
        if (qqRet.ret != 0) {
            notifyRelationFail(listener, eFlag.Login_TokenInvalid, "qq token invalid");
            return;
        }
        final long start = System.currentTimeMillis();
        QQQureyUserInfoRequest request = new QQQureyUserInfoRequest(qqRet.open_id, qqRet.access_token,
                new HttpResponseHandler<QQQueryUserInfoResponse>() {
                    @Override
                    public void onResponse(QQQueryUserInfoResponse response) {
                        // Reports with the start time and the open id captured before the request
                        // was sent.
                        notifyUserInfo(listener, response, response.info, qqRet.open_id, start);
                    }
                });
        YSDKServer.getInstance().doRequest(request);
    }

    @Override
    protected void handleTask(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN:
                doLogin();
                break;
            case MSG_LOCAL_LOGIN:
                // Boolean.TRUE in msg.obj selects the timer login (2); any other value, null
                // included, selects the local one (1).
                localLogin(Boolean.TRUE.equals(msg.obj));
                break;
            case MSG_LAUNCH_LOGIN:
                launchLogin();
                break;
            case MSG_LOGOUT:
                clearLogin();
                break;
            case MSG_USER_INFO:
                // msg.obj must hold the listener, since it is cast without a check.
                fetchUserInfo((UserRelationListener) msg.obj);
                break;
            default:
                break;
        }
    }
}
