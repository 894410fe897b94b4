package com.tencent.ysdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.testing.Sdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The menu's H5 page calls the SDK by navigating to jsb://method/seqid/callback?args; the answer
 * comes back as a call of the page's callback function.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private WebGame game;

    @After
    public void endGame() {
        if (game != null) {
            game.end();
        }
    }

    /** What the page's callback got: the JSON argument of the last call of that function. */
    private static JSONObject answerTo(WebView page, String callback) {
        // Polls for about 5 s (200 rounds of 25 ms each); String.valueOf keeps the check from
        // throwing while the page has loaded nothing yet.
        Sdk.await("the answer to " + callback, () -> String.valueOf(WebGame.lastLoaded(page)).contains("window." + callback + "("));
        String script = WebGame.lastLoaded(page);
        String call = "window." + callback + "(";
        // lastIndexOf picks the newest call when earlier answers went to the same callback; the
        // JSON runs from just after "window.onVersion(" to the last ");}" in the script.
        int start = script.lastIndexOf(call) + call.length();
        try {
            return new JSONObject(script.substring(start, script.lastIndexOf(");}")));
        } catch (Exception e) {
            // A script that does not parse fails the test and shows the whole script.
            throw new AssertionError(script, e);
        }
    }

    @Test
    public void pageCallsReachTheSdkAndAnswersReachThePage() throws Exception {
        game = WebGame.loggedIn(new Intent());
        game.openMenu();
        WebView page = WebGame.menuPage();

        // A true result means the client took the jsb URL itself instead of letting the web view
        // load it.
        assertTrue(WebGame.pageCalls(page, "jsb://getYSDKVersion/7/onVersion"));
        JSONObject version = answerTo(page, "onVersion");
        assertEquals(0, version.getInt("result"));
        assertEquals(YSDKApi.getVersion(), version.getString("data"));
        assertEquals(7, version.getInt("seqid"));
        assertEquals("getYSDKVersion", version.getString("method"));

        // Uri.encode turns the space into %20, so the toast only matches if the bridge decodes the
        // argument.
        WebGame.pageCalls(page, "jsb://toast/8/onToast?text=" + android.net.Uri.encode("hello player"));
        Sdk.await("the toast", () -> "hello player".equals(ShadowToast.getTextOfLatestToast()));

        // A method the bridge does not have is answered as failed, not dropped.
        WebGame.pageCalls(page, "jsb://noSuchMethod/9/onMissing");
        JSONObject missing = answerTo(page, "onMissing");
        assertEquals(-1, missing.getInt("result"));
        assertEquals(9, missing.getInt("seqid"));

        // callBatch runs each call of its list with that call's own seqid and callback.
        WebGame.pageCalls(page, "jsb://callBatch/0/x?param=" + android.net.Uri.encode(
                "[{\"method\":\"getYSDKVersion\",\"seqid\":3,\"callback\":\"onBatch\"}]"));
        JSONObject batch = answerTo(page, "onBatch");
        assertEquals(3, batch.getInt("seqid"));
        assertEquals(YSDKApi.getVersion(), batch.getString("data"));

        WebGame.pageCalls(page, "jsb://closeWebView/10/onClose");
        Sdk.await("the page closed", () -> YSDKWebBrowserManager.getInstance(YSDKWebBrowser.TYPE_FLOAT_MENU) == null);
        Sdk.await("the icon back after the page", () -> game.window("IconView") != null);
    }

    @Test
    public void pageLogsThePlayerOut() {
        game = WebGame.loggedIn(new Intent());
        game.openMenu();
        // The sign-in already added one login, so counting first lets the wait spot the new
        // notice.
        int before = game.activity.logins.size();
        WebGame.pageCalls(WebGame.menuPage(), "jsb://userLogout/1/onLogout");
        Sdk.await("the logout notice", () -> game.activity.logins.size() > before);
        UserLoginRet ret = game.activity.logins.get(game.activity.logins.size() - 1);
        assertEquals(3105, ret.flag);
        Sdk.await("the icon gone", () -> game.window("IconView") == null);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals("no player is signed in any more", "", record.open_id);
        assertEquals("", record.getAccessToken());
    }
}
