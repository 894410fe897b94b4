/*
 * Runs guest sign-in. Login calls are queued to the task handler, and handleTask turns them into a
 * backend request carrying the stored guest open id and registration channel. LoginResponseHandler
 * saves the answer to the guest table, caches it in mLoginRet and passes it to
 * LoginAntiAddictChecker, which either reports the login or asks for a second request with a
 * visitor switch. mLoginRet is the shared cache: it is read lazily from the table and cleared on
 * logout. Every record given out is converted first, so both of its tokens carry the pay token.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import android.content.Intent;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.BaseUserModule;
import com.tencent.ysdk.shell.module.user.impl.LoginAntiAddictChecker;
import com.tencent.ysdk.shell.module.user.impl.guest.db.GuestUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.guest.request.GuestUserLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.guest.request.GuestUserLoginResponse;

/**
 * Module "user_guest": a device account handed out by the backend (guest_verify_login); a later
 * login sends the stored guest open id again. The open key is the record's access and pay token.
 */
public class GuestUserModule extends BaseUserModule {
    public static final String LOG_TAG = "YSDK_USER_GUEST";

    /**
     * Cached record, loaded from the table on first read and replaced by each successful answer;
     * it is null after logout, so the next read goes back to the cleared table.
     */
    private GuestUserLoginRet mLoginRet;

    /**
     * A guest has no launch record: its loginType 3 answer is reported under the first login
     * event.
     */
    public GuestUserModule() {
        super(ePlatform.Guest, StatHelper.EVENT_FIRST_LOGIN, StatHelper.EVENT_FIRST_LOGIN);
        name = "user_guest";
    }

    /** The guest login runs on the task looper (1). */
    @Override
    public void login() {
        mTaskHandler.sendEmptyMessage(MSG_LOGIN);
    }

    @Override
    public void loginWithLaunchRecord() {
        // Reports failure straight away, without queueing a task or sending a request.
        notifyFail(3, eFlag.Login_TokenInvalid, "guest has no launch record", System.currentTimeMillis());
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        // Returns null for every intent, so no wake-up is recognised for guests.
        return null;
    }

    /**
     * This session's login, else the stored record: ret 0 when it still has an open id and pf
     * (logout blanks pf), else ret 1 / flag 3100.
     */
    @Override
    public UserLoginRet getLoginRecord() {
        // The status is recomputed on each call and written onto the cached object itself, so it
        // also shows in what readLoginRet hands out later.
        GuestUserLoginRet guestRet = readLoginRet();
        if (!YSDKTextUtils.ckIsEmpty(guestRet.open_id) && !YSDKTextUtils.ckIsEmpty(guestRet.pf)) {
            guestRet.ret = 0;
            guestRet.flag = eFlag.Succ;
        } else {
            guestRet.ret = 1;
            guestRet.flag = eFlag.Login_TokenInvalid;
        }
        return toUserLoginRet(guestRet);
    }

    /**
     * A guest has no profile: the answer is ret 1 with flag 3201 (no person).
     */
    @Override
    public void queryUserInfo(UserRelationListener relationListener) {
        notifyRelationFail(relationListener, eFlag.Relation_RelationNoPerson, "guest has no profile");
    }

    private GuestUserLoginRet readLoginRet() {
        if (mLoginRet == null) {
            mLoginRet = GuestUserTableModel.readLastUserLoginRet();
        }
        return mLoginRet;
    }

    @Override
    protected UserLoginRet newUserLoginRet() {
        // An empty guest record, converted like any other, so it carries the guest platform and
        // two tokens whose value is the empty default pay_token.
        return toUserLoginRet(new GuestUserLoginRet());
    }

    private UserLoginRet toUserLoginRet(GuestUserLoginRet guestRet) {
        // Copies the shared fields into a plain UserLoginRet, then forces the guest platform value
        // and appends token types 1 and 2; neither token gets an expiration here, unlike the QQ
        // conversion.
        UserLoginRet loginRet = new UserLoginRet(guestRet);
        loginRet.platform = ePlatform.Guest.val();
        UserToken accessToken = new UserToken();
        accessToken.type = 1;
        accessToken.value = guestRet.pay_token;
        loginRet.token.add(accessToken);
        UserToken payToken = new UserToken();
        payToken.type = 2;
        payToken.value = guestRet.pay_token;
        loginRet.token.add(payToken);
        return loginRet;
    }

    /**
     * The first login sends the stored guest open id too, if there is one, so a device keeps its
     * guest account.
     */
    private void guestLogin(int loginType) {
        long start = System.currentTimeMillis();
        GuestUserLoginRet stored = readLoginRet();
        // Only the first login (type 0) may go out without an open id, so the backend can hand out
        // a new account; local and timer logins (1, 2) need a stored open id and fail without a
        // request.
        if (loginType != 0 && YSDKTextUtils.ckIsEmpty(stored.open_id)) {
            notifyFail(loginType, eFlag.Login_TokenInvalid, "guest has no local record", start);
            return;
        }
        GuestUserLoginRequest request = new GuestUserLoginRequest(stored.open_id, stored.getRegChannel(),
                new LoginResponseHandler(loginType, start, false));
        YSDKServer.getInstance().doRequest(request);
    }

    /**
     * The second check the anti-addiction rules ask for, with their visitor switch.
     */
    private void guestLoginAgain(int loginType, GuestUserLoginRet guestRet, long start, int visitorSwitch) {
        GuestUserLoginRequest request = new GuestUserLoginRequest(guestRet.open_id, guestRet.getRegChannel(),
                new LoginResponseHandler(loginType, start, true));
        request.setVisitorSwitch(visitorSwitch);
        YSDKServer.getInstance().doRequest(request);
    }

    private void clearLogin() {
        mLoginRet = null;
        // Both the in-memory cache and the table are cleared, so a later first login goes out with
        // whatever open id readLoginRet then finds.
        GuestUserTableModel.clearUserLoginRet();
    }

    private class LoginResponseHandler implements HttpResponseHandler<GuestUserLoginResponse> {
        private final int mLoginType;
        private final long mStartTime;
        private final boolean mIsAuthResult;

        LoginResponseHandler(int loginType, long startTime, boolean isAuthResult) {
            mLoginType = loginType;
            mStartTime = startTime;
            mIsAuthResult = isAuthResult;
        }

        @Override
        public void onResponse(GuestUserLoginResponse response) {
            // The failure flag depends on the login type: eFlag.Error for a first login (0),
            // Login_TokenInvalid for a local or timer login.
            if (response.ret != 0) {
                // The response's own msg field is read only from a success; the failure text is
                // the base answer's.
                notifyFail(mLoginType, mLoginType == 0 ? eFlag.Error : eFlag.Login_TokenInvalid,
                        ((HttpResponse) response).msg, mStartTime);
                return;
            }
            final GuestUserLoginRet guestRet = new GuestUserLoginRet();
            guestRet.open_id = response.openid;
            guestRet.pay_token = response.pay_token;
            guestRet.pf = response.pf;
            guestRet.pf_key = response.pfKey;
            guestRet.msg = response.msg;
            guestRet.setRegChannel(response.regChannel);
            guestRet.setUserType(response.first);
            guestRet.setLoginType(mLoginType);
            // create_timestamp is carried over from the stored record rather than set anew.
            guestRet.create_timestamp = readLoginRet().create_timestamp;
            // The record is saved and cached before the anti-addiction check, so it stays stored
            // even if that check does not report a login.
            GuestUserTableModel.saveUserLoginRet(guestRet);
            mLoginRet = guestRet;
            final UserLoginRet loginRet = toUserLoginRet(guestRet);
            // The checker chooses the next step: notifyLogin reports the converted record, and
            // checkAgain sends a second request with the given visitor switch.
            LoginAntiAddictChecker.check(response.getJudgeLoginData(), response.getVisitorLoginData(), mIsAuthResult,
                    new LoginAntiAddictChecker.LoginStep() {
                        @Override
                        public void notifyLogin() {
                            GuestUserModule.this.notifyLogin(mLoginType, loginRet, mStartTime);
                        }

                        @Override
                        public void checkAgain(int visitorSwitch) {
                            guestLoginAgain(mLoginType, guestRet, mStartTime, visitorSwitch);
                        }
                    });
        }
    }

    @Override
    protected void handleTask(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN:
                guestLogin(0);
                break;
            case MSG_LOCAL_LOGIN:
                // Boolean.TRUE in msg.obj selects a timer login (2); any other value, null
                // included, selects a local one (1).
                guestLogin(Boolean.TRUE.equals(msg.obj) ? 2 : 1);
                break;
            case MSG_LOGOUT:
                // Logout only clears the cache and the table; no request is sent.
                clearLogin();
                break;
            default:
                break;
        }
    }
}
