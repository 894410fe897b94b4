/*
 * Carries a WeChat sign-in from start to stored account. handleTask runs the module's messages: a
 * login opens the QR screen, whose answer returns through handleIntent as an auth-code exchange; a
 * local login re-checks the stored tokens; logout drops the account; a profile request reads it.
 * Both kinds of login answer go to LoginResponseHandler. It builds a fresh record, saves it,
 * caches it in mLoginRet and hands it to LoginAntiAddictChecker, which either reports the login or
 * asks for a second check through localLoginAgain. mLoginRet is the one piece of state shared by
 * these paths: it is read lazily, replaced on success and nulled on logout.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.BaseUserModule;
import com.tencent.ysdk.shell.module.user.impl.LoginAntiAddictChecker;
import com.tencent.ysdk.shell.module.user.impl.wx.db.WXUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserAutoLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserFirstLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserInfoRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserInfoResponse;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserLoginResponse;

/**
 * Module "user_wx": WeChat sign-in by the QR screen (QRActivity, whose answer comes back through
 * handleIntent as wx_* extras), the backend exchange of the auth code and check of the stored
 * tokens, the stored record (wx_user_info) and the WeChat profile. loginType as in QQUserModule.
 */
public class WXUserModule extends BaseUserModule {
    public static final String LOG_TAG = "YSDK_USER_WX";

    /**
     * Only answers tagged with this transaction are taken by handleIntent; any other intent is
     * left alone.
     */
    private static final String AUTH_TRANSACTION = "YSDKAuthLogin";
    /**
     * 30 days, 2,592,000 seconds. It is set locally whenever the backend hands out a new refresh
     * token, counted from the time of the answer.
     */
    private static final long REFRESH_TOKEN_SECONDS = 30L * 24 * 3600;

    /**
     * Lazily loaded cache of the stored record. refreshLoginRet rewrites its ret and flag on every
     * read, a successful answer replaces it and logout nulls it.
     */
    private WXUserLoginRet mLoginRet;

    public WXUserModule() {
        super(ePlatform.WX, StatHelper.EVENT_FIRST_SCAN_LOGIN, StatHelper.EVENT_LAUNCHER_LOGIN);
        name = "user_wx";
    }

    @Override
    public void loginWithLaunchRecord() {
        // WeChat keeps no launch record, so this fails at once with loginType 3 and flag
        // Login_TokenInvalid.
        notifyFail(3, eFlag.Login_TokenInvalid, "wx has no launch record", System.currentTimeMillis());
    }

    /**
     * Takes the WeChat-style auth answer (wx_callback onResp, wx_transaction YSDKAuthLogin) that
     * the QR screen sends; it is a login answer, not a wake-up, so null is returned.
     */
    @Override
    public WakeupRet handleIntent(Intent intent) {
        if (intent == null || !"onResp".equals(intent.getStringExtra("wx_callback"))
                || !AUTH_TRANSACTION.equals(intent.getStringExtra("wx_transaction"))) {
            return null;
        }
        long start = System.currentTimeMillis();
        // An answer with no error code counts as the general error and takes the failure branch.
        int errCode = intent.getIntExtra("wx_errCode", OAuthErrCode.WechatAuth_Err_NormalErr.getCode());
        String code = intent.getStringExtra("wx_code");
        // A success code with an empty auth code is not exchanged; it falls to the last branch and
        // fails as WX_LoginFail.
        if (errCode == OAuthErrCode.WechatAuth_Err_OK.getCode() && !YSDKTextUtils.ckIsEmpty(code)) {
            // loginType 0 marks a first login. There is no stored record, so the handler builds
            // the record from the answer alone, and the answer does not count as the second
            // anti-addiction check.
            WXUserFirstLoginRequest request = new WXUserFirstLoginRequest("authorization_code", code, 0,
                    new LoginResponseHandler(0, null, start, false));
            YSDKServer.getInstance().doRequest(request);
        } else if (errCode == OAuthErrCode.WechatAuth_Err_Cancel.getCode()) {
            notifyFail(0, eFlag.WX_UserCancel, "wx login user canceled", start);
        } else {
            notifyFail(0, eFlag.WX_LoginFail, "wx auth " + intent.getStringExtra("wx_errStr"), start);
        }
        return null;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        return toUserLoginRet(refreshLoginRet());
    }

    /**
     * The stored record (read once), ret 0 while the access token lasts, else ret 1 / flag 3100.
     */
    private WXUserLoginRet refreshLoginRet() {
        // The table is read only while the cache is empty; later calls reuse the cached object and
        // only recompute ret and flag.
        if (mLoginRet == null) {
            mLoginRet = WXUserTableModel.readLastUserLoginRet();
        }
        // Seconds, matching the stored expiry. With an expiry of 5000, now 4999 gives ret 0, while
        // now 5000 gives ret 1 because the test is strict.
        long now = System.currentTimeMillis() / 1000;
        if (!YSDKTextUtils.ckIsEmpty(mLoginRet.access_token) && now < mLoginRet.access_token_expire) {
            mLoginRet.ret = 0;
            mLoginRet.flag = eFlag.Succ;
        } else {
            mLoginRet.ret = 1;
            mLoginRet.flag = eFlag.Login_TokenInvalid;
        }
        return mLoginRet;
    }

    @Override
    protected UserLoginRet newUserLoginRet() {
        // A record with empty tokens and zero expiries, turned into the common shape.
        return toUserLoginRet(new WXUserLoginRet());
    }

    private UserLoginRet toUserLoginRet(WXUserLoginRet wxRet) {
        // The common fields come from the WeChat record, then two tokens are appended: type 3 for
        // access and type 5 for refresh, each carrying its expiry in seconds.
        UserLoginRet loginRet = new UserLoginRet(wxRet);
        loginRet.platform = ePlatform.WX.val();
        UserToken accessToken = new UserToken();
        accessToken.type = 3;
        accessToken.value = wxRet.access_token;
        accessToken.expiration = wxRet.access_token_expire;
        loginRet.token.add(accessToken);
        UserToken refreshToken = new UserToken();
        refreshToken.type = 5;
        refreshToken.value = wxRet.refresh_token;
        refreshToken.expiration = wxRet.refresh_token_expire;
        loginRet.token.add(refreshToken);
        return loginRet;
    }

    private void doLogin() {
        Activity activity = YSDKSystem.getInstance().getActivity();
        // With no current activity the QR screen cannot open, so the first login fails at once.
        if (activity == null) {
            notifyFail(0, eFlag.WX_LoginFail, "no activity", System.currentTimeMillis());
            return;
        }
        QRActivity.start(activity);
    }

    /**
     * While the refresh token lasts the backend is asked to check (isCheckATK 1) or, with an
     * ended access token, to renew (0) the tokens.
     */
    private void localLogin(boolean isAuto) {
        int loginType = isAuto ? 2 : 1;
        long start = System.currentTimeMillis();
        // Whether the access token still lasts, as ret 0 or 1, decides below whether the backend
        // checks the tokens or renews them.
        WXUserLoginRet wxRet = refreshLoginRet();
        long now = start / 1000;
        // An ended refresh token means no request is sent. An expiry of 5000 at now 5000 fails
        // here.
        if (YSDKTextUtils.ckIsEmpty(wxRet.refresh_token) || now >= wxRet.refresh_token_expire) {
            notifyFail(loginType, eFlag.Login_TokenInvalid, "wx local token invalid", start);
            return;
        }
        // The stored record is passed to the handler so that its open id and refresh token survive
        // an answer that leaves them out.
        WXUserAutoLoginRequest request = new WXUserAutoLoginRequest(loginType, wxRet.open_id, wxRet.access_token,
                wxRet.refresh_token, wxRet.getRegChannel(), wxRet.ret == 0 ? 1 : 0,
                new LoginResponseHandler(loginType, wxRet, start, false));
        YSDKServer.getInstance().doRequest(request);
    }

    /**
     * The second check the anti-addiction rules ask for, with their visitor switch; it sends the
     * tokens just handed out, also after a first login.
     */
    private void localLoginAgain(int loginType, WXUserLoginRet wxRet, long start, int visitorSwitch) {
        // The check flag is fixed at 1, and the handler is marked as the auth result so the
        // checker knows this is the second pass.
        WXUserAutoLoginRequest request = new WXUserAutoLoginRequest(loginType, wxRet.open_id, wxRet.access_token,
                wxRet.refresh_token, wxRet.getRegChannel(), 1, new LoginResponseHandler(loginType, wxRet, start, true));
        request.setVisitorSwitch(visitorSwitch);
        YSDKServer.getInstance().doRequest(request);
    }

    private void clearLogin() {
        // Nulling the cache makes the next refreshLoginRet read the now-empty table again.
        mLoginRet = null;
        WXUserTableModel.clearUserLoginRet();
    }

    /**
     * ret 0: the record takes the tokens (atk_expire is their lifetime in seconds), open id, pf,
     * pf key, nickname, channel and "first", is stored and reported after the anti-addiction login
     * rules of the answer. flag 1200 is eFlag 3101.
     */
    private class LoginResponseHandler implements HttpResponseHandler<WXUserLoginResponse> {
        private final int mLoginType;
        /**
         * Null for a first login, where there is no earlier record to carry fields from.
         */
        private final WXUserLoginRet mStored;
        private final long mStartTime;
        /**
         * True only for answers to localLoginAgain.
         */
        private final boolean mIsAuthResult;

        LoginResponseHandler(int loginType, WXUserLoginRet stored, long startTime, boolean isAuthResult) {
            mLoginType = loginType;
            mStored = stored;
            mStartTime = startTime;
            mIsAuthResult = isAuthResult;
        }

        @Override
        public void onResponse(WXUserLoginResponse response) {
            if (response.ret != 0) {
                // Flag 1200 means real-name is missing. Any other failure is WX_LoginFail on a
                // first login (type 0) and Login_TokenInvalid on a stored-token login (types 1 and
                // 2).
                int flag = response.flag == 1200 ? eFlag.Login_NotRegisterRealName
                        : (mLoginType == 0 ? eFlag.WX_LoginFail : eFlag.Login_TokenInvalid);
                notifyFail(mLoginType, flag, response.msg, mStartTime);
                return;
            }
            long now = System.currentTimeMillis() / 1000;
            // A new object is built, so a failed answer above leaves the cached record untouched.
            final WXUserLoginRet wxRet = new WXUserLoginRet();
            if (mStored != null) {
                wxRet.copy(mStored);
                // The refresh token and its expiry are taken from the stored record, so an answer
                // that brings no new one keeps them.
                wxRet.refresh_token = mStored.refresh_token;
                wxRet.refresh_token_expire = mStored.refresh_token_expire;
            }
            wxRet.ret = 0;
            wxRet.flag = eFlag.Succ;
            wxRet.msg = response.msg;
            // An empty open id in the answer keeps the stored one.
            if (!YSDKTextUtils.ckIsEmpty(response.openid)) {
                wxRet.open_id = response.openid;
            }
            wxRet.access_token = response.accessToken;
            // expired is a lifetime, not a time. At now 1000 with expired 7200, the access token
            // ends at 8200.
            wxRet.access_token_expire = now + response.expired;
            if (!YSDKTextUtils.ckIsEmpty(response.refreshToken)) {
                wxRet.refresh_token = response.refreshToken;
                // The refresh lifetime restarts only with a new token. At now 1000 it ends at
                // 2,593,000.
                wxRet.refresh_token_expire = now + REFRESH_TOKEN_SECONDS;
            }
            wxRet.pf = response.pf;
            wxRet.pf_key = response.pfKey;
            wxRet.nick_name = response.nick_name;
            wxRet.setRegChannel(response.regChannel);
            wxRet.setUserType(response.first);
            wxRet.setLoginType(mLoginType);
            // The record is stored and cached before the anti-addiction check, whichever way that
            // check goes.
            WXUserTableModel.saveUserLoginRet(wxRet);
            mLoginRet = wxRet;
            // Converted once here; the LoginStep callbacks below capture it.
            final UserLoginRet loginRet = toUserLoginRet(wxRet);
            // The checker answers through LoginStep: notifyLogin reports the login, and checkAgain
            // sends the second check with the record just built.
            LoginAntiAddictChecker.check(response.judgeLoginData, response.visitorLoginData, mIsAuthResult,
                    new LoginAntiAddictChecker.LoginStep() {
                        @Override
                        public void notifyLogin() {
                            WXUserModule.this.notifyLogin(mLoginType, loginRet, mStartTime);
                        }

                        @Override
                        public void checkAgain(int visitorSwitch) {
                            localLoginAgain(mLoginType, wxRet, mStartTime, visitorSwitch);
                        }
                    });
        }
    }

    private void fetchUserInfo(final UserRelationListener listener) {
        final WXUserLoginRet wxRet = refreshLoginRet();
        // Profile reads need a live access token; without one no request is sent.
        if (wxRet.ret != 0) {
            notifyRelationFail(listener, eFlag.Login_TokenInvalid, "wx token invalid");
            return;
        }
        final long start = System.currentTimeMillis();
        WXUserInfoRequest request = new WXUserInfoRequest(wxRet.open_id, wxRet.access_token,
                new HttpResponseHandler<WXUserInfoResponse>() {
                    @Override
                    public void onResponse(WXUserInfoResponse response) {
                        // The open id is the one the record had when the request was made.
                        notifyUserInfo(listener, response, response.userInfo, wxRet.open_id, start);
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
                // Only a Boolean TRUE in obj means an automatic login; null or anything else is a
                // manual one.
                localLogin(Boolean.TRUE.equals(msg.obj));
                break;
            case MSG_LOGOUT:
                // Logout only clears local data; no request is sent.
                clearLogin();
                break;
            case MSG_USER_INFO:
                fetchUserInfo((UserRelationListener) msg.obj);
                break;
            default:
                break;
        }
    }
}
