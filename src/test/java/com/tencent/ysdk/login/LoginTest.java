/*
 * Drives login through YSDKApi, starting each test from a logged-out SDK. The @Before step creates
 * a bare Activity and registers a user listener whose three callbacks fill the logins, wakeups and
 * relations lists. It also registers an inner login listener that fills innerLogins, then logs out
 * and asserts that no login record remains. Each test triggers a login, a wake-up intent or a
 * screen and waits on those lists through Sdk.await. Helpers click the QQ dialog, open the WeChat
 * QR activity the SDK starts, or feed login info to the free-login screen. Counts are captured
 * before a trigger so that a wait sees only new results.
 */
package com.tencent.ysdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginInfoActivity;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The login jobs through YSDKApi, the QR and free-login screens and the registry's user API, with
 * the backend stand-in answering: each result is checked where the game (or an SDK module that
 * registered an inner login listener) receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Synchronized lists, because SDK callbacks may add results from another thread while the test
     * thread polls their size and reads elements.
     */
    private final List<UserLoginRet> logins = Collections.synchronizedList(new ArrayList<UserLoginRet>());
    private final List<UserLoginRet> innerLogins = Collections.synchronizedList(new ArrayList<UserLoginRet>());
    private final List<WakeupRet> wakeups = Collections.synchronizedList(new ArrayList<WakeupRet>());
    private final List<UserRelationRet> relations = Collections.synchronizedList(new ArrayList<UserRelationRet>());
    /**
     * A plain Activity rather than GameActivity, so nothing logs in by itself at creation and each
     * test chooses its own login.
     */
    private Activity game;

    @Before
    public void startGame() {
        Sdk.device();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(game);
        // With the switch on, a guest login sends a device id. The refused-guest test turns it off
        // and restores it in a finally block.
        YSDKApi.setSensitivePermissionSwitchStatus(true);
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                logins.add(ret);
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                wakeups.add(ret);
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
                relations.add(ret);
            }
        });
        // innerLogins::add serves as the inner listener, so cancelled and refused results can be
        // checked there as well as at the game's listener.
        UserApi.setUserInnerLoginListener(innerLogins::add);
        // The SDK's singletons outlive a test: start each one logged out.
        YSDKApi.logout();
        YSDKApi.onResume(game);
        // Precondition for every test: a record of platform None, so a result from an earlier test
        // cannot pass for a new login.
        assertEquals(ePlatform.None.val(), YSDKApi.getLoginRecord(new UserLoginRet()));
    }

    /**
     * before is the size of logins taken before the triggering call. The wait ends once the list
     * has grown, and the last element is returned. For example, with before = 2 the wait ends at
     * size 3 and returns element 2.
     */
    private UserLoginRet awaitLogin(int before) {
        Sdk.await("a login result", () -> logins.size() > before);
        return logins.get(logins.size() - 1);
    }

    /**
     * button picks the player's answer: BUTTON_POSITIVE accepts the QQ sign-in and BUTTON_NEGATIVE
     * cancels it, which the cancel test expects as QQ_UserCancel.
     */
    private UserLoginRet loginQQ(int button) {
        int before = logins.size();
        // Resetting drops the dialog left by an earlier login, so the wait below only succeeds on
        // the dialog this login opens.
        ShadowAlertDialog.reset();
        YSDKApi.login(ePlatform.QQ);
        Sdk.await("the QQ sign-in screen", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        return awaitLogin(before);
    }

    /**
     * A wake-up intent as QQ sends it, marked by platform "qq_m". The tokens are derived from the
     * open id, so "LAUNCHED1" gives atoken "atk-LAUNCHED1".
     */
    private Intent qqWakeup(String openId) {
        return new Intent().putExtra("platform", "qq_m").putExtra("openid", openId)
                .putExtra("atoken", "atk-" + openId).putExtra("ptoken", "ptk-" + openId);
    }

    private ActivityController<QRActivity> openQrScreen() {
        YSDKApi.login(ePlatform.WX);
        // The WeChat login starts QRActivity through the application. It is peeked while waiting
        // and then taken with getNextStartedActivity, and the screen is built from exactly that
        // intent.
        Sdk.await("the QR screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QRActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(QRActivity.class, started).setup();
    }

    private int freeLoginInfo(String loginInfo) {
        Intent intent = new Intent(game, FreeLoginInfoActivity.class)
                .setData(Uri.parse("cloudgame://login").buildUpon().appendQueryParameter("loginInfo", loginInfo).build());
        Activity screen = Robolectric.buildActivity(FreeLoginInfoActivity.class, intent).create().get();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultCode();
    }

    @Test
    public void guestLoginReachesTheGameTheInnerListenersAndTheRecordUntilLogout() {
        YSDKApi.login(ePlatform.Guest);
        // The lists are fields of a new test instance, so 0 is the size before this login.
        UserLoginRet ret = awaitLogin(0);
        assertEquals(ret.toString(), 0, ret.ret);
        assertEquals(ePlatform.Guest.val(), ret.platform);
        assertTrue("open id made by the backend from the device: " + ret.open_id, ret.open_id.startsWith("G_"));
        Sdk.await("the inner listeners", () -> innerLogins.contains(ret));

        UserLoginRet record = new UserLoginRet();
        assertEquals(ePlatform.Guest.val(), YSDKApi.getLoginRecord(record));
        assertEquals(ret.open_id, record.open_id);

        YSDKApi.logout();
        record = new UserLoginRet();
        assertEquals(ePlatform.None.val(), YSDKApi.getLoginRecord(record));
        // After logout the record reports failure: platform None, ret 1 and flag
        // Login_TokenInvalid.
        assertEquals(1, record.ret);
        assertEquals(eFlag.Login_TokenInvalid, record.flag);
    }

    @Test
    public void qqLoginThenRecordProfileAndRoleReport() {
        UserLoginRet ret = loginQQ(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ret.toString(), 0, ret.ret);
        assertEquals(ePlatform.QQ.val(), ret.platform);
        assertFalse(ret.getAccessToken().isEmpty());
        assertTrue("nick name from the backend: " + ret.nick_name, ret.nick_name.startsWith("player_"));
        // getLoginType values seen in these tests: 0 for a login through the QQ dialog, 2 for
        // autoLogin, 1 for switchUser(false) and 3 for a wake-up login at resume.
        assertEquals(0, ret.getLoginType());
        Sdk.await("the inner listeners", () -> innerLogins.contains(ret));

        UserLoginRet record = new UserLoginRet();
        assertEquals(ePlatform.QQ.val(), YSDKApi.getLoginRecord(record));
        assertEquals(ret.open_id, record.open_id);
        assertEquals(ret.getAccessToken(), record.getAccessToken());

        List<UserRelationRet> own = Collections.synchronizedList(new ArrayList<UserRelationRet>());
        YSDKApi.queryUserInfo(ePlatform.QQ, own::add);
        Sdk.await("the QQ profile", () -> !own.isEmpty());
        assertEquals(own.get(0).toString(), 0, own.get(0).ret);
        assertEquals(ret.nick_name, own.get(0).persons.get(0).nickName);
        assertTrue("a profile asked with its own listener goes there only", relations.isEmpty());

        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("guild", "G7");
        // The role report must reach the event log as "YSDK_User_Role_Info" carrying the player's
        // open_id, the extra "guild" entry and the role id and name values.
        YSDKApi.reportGameRoleInfo("R1", "Hero", "12", "Party", 300, 400, 5, extra);
        Sdk.await("the role report", () -> UserAction.getEvents().stream().anyMatch(e -> e.name.equals("YSDK_User_Role_Info")
                && ret.open_id.equals(e.params.get("open_id")) && "G7".equals(e.params.get("guild"))
                && e.params.containsValue("R1") && e.params.containsValue("Hero")));
    }

    @Test
    public void autoLoginAndSwitchUserCheckTheStoredQQRecordAgain() {
        UserLoginRet first = loginQQ(AlertDialog.BUTTON_POSITIVE);
        assertEquals(first.toString(), 0, first.ret);

        // The timer task "YSDKAutoLogin" calls the registry's user API.
        UserApi.getInstance().autoLogin();
        UserLoginRet auto = awaitLogin(logins.size());
        assertEquals(auto.toString(), 0, auto.ret);
        assertEquals(first.open_id, auto.open_id);
        assertEquals(2, auto.getLoginType());

        // false keeps the account already stored, so the new login repeats the first open id with
        // login type 1.
        assertTrue(YSDKApi.switchUser(false));
        UserLoginRet local = awaitLogin(logins.size());
        assertEquals(local.toString(), 0, local.ret);
        assertEquals(first.open_id, local.open_id);
        assertEquals(1, local.getLoginType());
    }

    @Test
    public void wxLoginThroughTheQrScreenThenProfileToTheGame() {
        int before = logins.size();
        ActivityController<QRActivity> qr = openQrScreen();
        // The QR stand-in is scanned after 1.5 s and answers after 3 s.
        Sdk.await("the WeChat login", () -> {
            // Each poll advances the main looper by 200 ms, so the delays run on the looper's
            // clock. The 3 s answer needs at least 15 polls.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return logins.size() > before;
        });
        // The QR screen finishes itself once the login is done, and destroying it afterwards
        // completes its lifecycle.
        assertTrue(qr.get().isFinishing());
        qr.destroy();
        UserLoginRet ret = logins.get(logins.size() - 1);
        assertEquals(ret.toString(), 0, ret.ret);
        assertEquals(ePlatform.WX.val(), ret.platform);
        assertTrue("open id made by the backend from the code: " + ret.open_id, ret.open_id.startsWith("wx"));

        // Without a listener of its own, the profile answer goes to the game's OnRelationNotify
        // and so into relations.
        YSDKApi.queryUserInfo(ePlatform.WX);
        Sdk.await("the WeChat profile", () -> !relations.isEmpty());
        assertEquals(relations.get(0).toString(), 0, relations.get(0).ret);
        assertEquals(ret.open_id, relations.get(0).persons.get(0).openId);
    }

    @Test
    public void wakeUpByQQLogsInAtResumeOrLeavesTheChoiceToTheGame() {
        // No usable token and no local record: the user has to log in.
        YSDKApi.handleIntent(new Intent().putExtra("platform", "qq_m").putExtra("openid", "NOTOKEN"));
        Sdk.await("the wake-up", () -> wakeups.size() == 1);
        assertEquals(eFlag.Wakeup_NeedUserLogin, wakeups.get(0).flag);

        // An intent QQ did not send is no wake-up.
        YSDKApi.handleIntent(new Intent().putExtra("platform", "other").putExtra("openid", "X"));
        assertEquals(1, wakeups.size());

        YSDKApi.handleIntent(qqWakeup("LAUNCHED1"));
        Sdk.await("the wake-up", () -> wakeups.size() == 2);
        assertEquals(eFlag.Wakeup_YSDKLogining, wakeups.get(1).flag);
        assertEquals(ePlatform.QQ.val(), wakeups.get(1).platform);
        assertEquals("LAUNCHED1", wakeups.get(1).open_id);
        int before = logins.size();
        // The wake-up only reports Wakeup_YSDKLogining. The login itself happens when the game
        // resumes, which is why onResume is called by hand here.
        YSDKApi.onResume(game);
        UserLoginRet launched = awaitLogin(before);
        assertEquals(launched.toString(), 0, launched.ret);
        assertEquals("LAUNCHED1", launched.open_id);
        assertEquals(3, launched.getLoginType());

        // Another account wakes the game while one is logged in: the game chooses with switchUser.
        YSDKApi.handleIntent(qqWakeup("LAUNCHED2"));
        Sdk.await("the wake-up", () -> wakeups.size() == 3);
        assertEquals(eFlag.Wakeup_NeedUserSelectAccount, wakeups.get(2).flag);
        // true takes the account from the wake-up, so both the result and the stored record become
        // LAUNCHED2.
        assertTrue(YSDKApi.switchUser(true));
        UserLoginRet switched = awaitLogin(logins.size());
        assertEquals(switched.toString(), 0, switched.ret);
        assertEquals("LAUNCHED2", switched.open_id);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals("LAUNCHED2", record.open_id);
    }

    @Test
    public void freeLoginInfoScreenThenGetLoginRecordWithAutoLogin() {
        // The finally block runs even when an assertion fails, so a later test never finds the
        // stored cloud-game info.
        try {
            String info = "{\"cloudUserID\":\"CU1\",\"cloudToken\":\"T1\",\"isAutoLogin\":\"1\",\"loginPlatform\":\"1\","
                    + "\"offerid\":\"1\",\"hostUserID\":\"h\"}";
            assertEquals(FreeLoginInfoActivity.RES_CODE_GET_LOGIN_INFO_SUCC, freeLoginInfo(info));

            int before = logins.size();
            UserLoginRet ret = new UserLoginRet();
            // The info's loginPlatform "1" comes back as the QQ platform value, and the returned
            // record is filled in at once while the game is also told through OnLoginNotify.
            assertEquals(ePlatform.QQ.val(), YSDKApi.getLoginRecordWithAutoLogin(ret));
            assertEquals(ret.toString(), 0, ret.ret);
            assertEquals("CU1", ret.open_id);
            assertTrue("pf from the backend: " + ret.pf, ret.pf.startsWith("cloudgame-"));
            UserLoginRet told = awaitLogin(before);
            assertEquals("CU1", told.open_id);

            // Login info the server cannot read: its refusal reaches the caller and the game.
            assertEquals(FreeLoginInfoActivity.RES_CODE_GET_LOGIN_INFO_SUCC, freeLoginInfo("{broken"));
            before = logins.size();
            UserLoginRet refused = new UserLoginRet();
            YSDKApi.getLoginRecordWithAutoLogin(refused);
            assertEquals(refused.toString(), 1, refused.ret);
            assertEquals(100105, refused.flag);
            assertEquals(1, awaitLogin(before).ret);
        } finally {
            // Leave no cloud-game login info to later tests.
            freeLoginInfo("");
        }
    }

    @Test
    public void cancelledAndRefusedLoginsReachTheGameAndTheInnerListeners() {
        // Cancelling the QQ dialog still produces a result carrying the QQ platform.
        UserLoginRet qq = loginQQ(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, qq.ret);
        assertEquals(eFlag.QQ_UserCancel, qq.flag);
        assertEquals(ePlatform.QQ.val(), qq.platform);

        int before = logins.size();
        ActivityController<QRActivity> qr = openQrScreen();
        // Pressing back on the QR screen cancels the WeChat login and finishes the screen.
        qr.get().onBackPressed();
        UserLoginRet wx = awaitLogin(before);
        assertEquals(1, wx.ret);
        assertEquals(eFlag.WX_UserCancel, wx.flag);
        assertEquals(ePlatform.WX.val(), wx.platform);
        assertTrue(qr.get().isFinishing());
        qr.destroy();

        // With the privacy switch off no device id is sent, and the backend refuses a new guest.
        YSDKApi.setSensitivePermissionSwitchStatus(false);
        UserLoginRet guest;
        // The switch is restored in the finally block even if the wait fails, because later tests
        // in this instance and the @Before step rely on it being on.
        try {
            before = logins.size();
            YSDKApi.login(ePlatform.Guest);
            guest = awaitLogin(before);
        } finally {
            YSDKApi.setSensitivePermissionSwitchStatus(true);
        }
        assertEquals(1, guest.ret);
        assertEquals(eFlag.Error, guest.flag);
        assertEquals(ePlatform.Guest.val(), guest.platform);
        assertEquals("deviceid missing", guest.msg);

        // Cancelled and refused results reach the inner listeners as well, and none of them leaves
        // a login record behind.
        Sdk.await("the inner listeners", () -> innerLogins.contains(qq) && innerLogins.contains(wx) && innerLogins.contains(guest));
        UserLoginRet record = new UserLoginRet();
        assertEquals(ePlatform.None.val(), YSDKApi.getLoginRecord(record));
        assertNotEquals(0, record.ret);
    }
}
