package com.tencent.ysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.module.AntiAddiction.impl.AntiAddictModule;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.JudgeTimingResponse;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.testing.Sdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Anti-addiction through YSDKApi and the "antiAddiction" module: the login rules that come with a
 * login answer, the play-time judgement of a game session, the report of an executed instruction
 * and the visitor state, each reaching the game's listener or the backend stand-in. The backend
 * stand-in sends no instructions, so the judges with instructions are made here. The module's
 * package reads the test clock, so minutes of play can be run; the setting also gives this class
 * its own sandbox, where the manifest's provider (which registers once per process) can still
 * register the lifecycle with this test's application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.ysdk.module.AntiAddiction.impl")
public class AntiAddictionTest {

    private final List<AntiAddictRet> loginLimits = new CopyOnWriteArrayList<AntiAddictRet>();
    private final List<AntiAddictRet> timeLimits = new CopyOnWriteArrayList<AntiAddictRet>();
    private final List<String> loginSteps = new CopyOnWriteArrayList<String>();

    private final AntiAddictListener listener = new AntiAddictListener() {
        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {
            loginLimits.add(ret);
        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {
            timeLimits.add(ret);
        }
    };

    private final LoginAntiAddictCallBack loginStep = new LoginAntiAddictCallBack() {
        @Override
        public void onRequestLogin(int state) {
            loginSteps.add("login " + state);
        }

        @Override
        public void onVisitorLogin() {
            loginSteps.add("visitor");
        }

        @Override
        public void onRegisterRealName() {
            loginSteps.add("register");
        }

        @Override
        public void onExecuteInstruction(AntiAddictRet ret) {
            loginSteps.add("execute " + ret.getTraceRuleName());
        }
    };

    /** A login judge as the backend sends it, with one instruction of the given family (none for null). */
    private static JSONObject judge(String family) throws Exception {
        JSONArray instructions = new JSONArray();
        if (family != null) {
            instructions.put(new JSONObject().put("ruleFamily", family).put("ruleName", family + "_rule").put("type", 1)
                    .put("title", "Play limit").put("content", "Time to rest").put("url", "http://127.0.0.1:18930/page/rest"));
        }
        return new JSONObject().put("ret", 0).put("msg", "").put("traceId", "trace-1").put("context", "0")
                .put("instructions", instructions);
    }

    private static JSONObject visitor(int state, int visitorSwitch, JSONObject nestedJudge) throws Exception {
        JSONObject config = new JSONObject().put("visitorSwitch", visitorSwitch).put("visitorLoginState", state);
        return nestedJudge == null ? config : config.put("judgeLoginData", nestedJudge.toString());
    }

    @Test
    public void loginRulesReachTheGameAndExecutionIsReported() throws Exception {
        LoggedInGame.start();
        YSDKApi.setAntiAddictListener(listener);
        List<String> windowClosed = new CopyOnWriteArrayList<String>();
        YSDKApi.setRegisterWindowCloseListener(() -> windowClosed.add("closed"));
        AntiAddictionApi rules = AntiAddictionApi.getInstance();

        // A login limit: the login side is told to execute it and the game gets it.
        assertTrue(rules.checkAntiAddictionLoginRules(judge("xg_fcm"), visitor(0, 0, null), loginStep, false));
        Sdk.await("the login limit", () -> !loginLimits.isEmpty());
        AntiAddictRet limit = loginLimits.get(0);
        assertEquals("xg_fcm", limit.ruleFamily);
        assertEquals("Time to rest", limit.content);
        assertEquals("trace-1", limit.getTraceId());
        assertEquals("[execute xg_fcm_rule]", loginSteps.toString());

        // The game reports that it showed the instruction; the backend takes the report.
        ShadowLog.clear();
        YSDKApi.reportAntiAddictExecute(limit, System.currentTimeMillis());
        Sdk.await("the execution report at the backend", () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null
                && log.msg.contains("path=/hope/reportExecute") && log.msg.contains("statusCode=200")
                && log.msg.contains("errorCode=0")));

        // A real-name rule holds the login: the real-name page opens, and closing it asks for the login again.
        loginSteps.clear();
        assertTrue(rules.checkAntiAddictionLoginRules(judge("xg_smrz"), visitor(1, 0, null), loginStep, false));
        assertEquals("[register]", loginSteps.toString());
        Sdk.await("the real-name page", () -> YSDKWebBrowserManager.getInstance(2) != null);
        YSDKWebBrowserManager.closeForOut(2);
        Sdk.await("the login again", () -> loginSteps.contains("login 1"));

        // After the real-name window, a visitor login is allowed: visitor state, and the limits of the
        // visitor judge reach the game.
        loginLimits.clear();
        loginSteps.clear();
        JSONObject visitorAllowed = visitor(1, 0, judge("xg_visitor"));
        assertTrue(rules.checkAntiAddictionLoginRules(judge("xg_smrz"), visitorAllowed, loginStep, true));
        assertTrue(YSDKApi.isVisitorState());
        assertEquals("[visitor]", loginSteps.toString());
        Sdk.await("the visitor limit", () -> !loginLimits.isEmpty());
        assertEquals("xg_visitor", loginLimits.get(0).ruleFamily);

        // No visitor login allowed: the real-name window is closed for the game.
        assertTrue(rules.checkAntiAddictionLoginRules(judge("xg_smrz"), visitor(0, 1, null), loginStep, true));
        Sdk.await("the window close", () -> !windowClosed.isEmpty());

        // No instruction: no rule applies and the player is no visitor any more.
        assertFalse(rules.checkAntiAddictionLoginRules(judge(null), visitorAllowed, loginStep, true));
        assertFalse(YSDKApi.isVisitorState());

        // Logging out ends the visitor state too.
        assertTrue(rules.checkAntiAddictionLoginRules(judge("xg_smrz"), visitorAllowed, loginStep, true));
        assertTrue(YSDKApi.isVisitorState());
        YSDKApi.logout();
        assertFalse(YSDKApi.isVisitorState());
    }

    /** The play-time totals of today that the backend's judge answers carried, in order (the module logs each answer). */
    private static List<Integer> judgedTotals() {
        List<Integer> totals = new ArrayList<Integer>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("YSDK_AntiAddiction")) {
            int json = log.msg.indexOf('{');
            if (json >= 0 && log.msg.contains("\"duration\"")) {
                try {
                    totals.add(new JSONObject(log.msg.substring(json)).getInt("duration"));
                } catch (Exception e) {
                    throw new AssertionError(log.msg, e);
                }
            }
        }
        return totals;
    }

    private static int awaitJudge(int count) {
        Sdk.await("play-time judge " + count, () -> judgedTotals().size() >= count);
        return judgedTotals().get(count - 1);
    }

    @Test
    public void playTimeIsJudgedFromGameStartToEnd() throws Exception {
        // The manifest's provider: its lifecycle callbacks tell the module when the game is in front.
        Robolectric.setupContentProvider(YSDKInitProvider.class);
        ActivityController<GameActivity> game = LoggedInGame.startController();
        YSDKApi.setAntiAddictListener(listener);
        YSDKApi.setAntiAddictLogEnable(true);
        AntiAddictionApi antiAddiction = AntiAddictionApi.getInstance();
        ShadowLog.clear();

        // One session: a second start or end is refused. At most 300 s are counted per report, and the
        // backend's total of today comes back.
        assertTrue(YSDKApi.setAntiAddictGameStart());
        assertFalse(YSDKApi.setAntiAddictGameStart());
        int total = awaitJudge(1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(420));
        assertTrue(YSDKApi.setAntiAddictGameEnd());
        assertFalse(YSDKApi.setAntiAddictGameEnd());
        assertEquals(total + 300, awaitJudge(2));
        Sdk.await("the play time of today", () -> antiAddiction.getGameDuration() == total + 300);

        // Time in the background is not counted: going to the background reports the time so far,
        // coming back starts counting again.
        assertTrue(YSDKApi.setAntiAddictGameStart());
        awaitJudge(3);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        game.pause().stop();
        assertEquals(total + 360, awaitJudge(4));
        assertFalse("no start in the background", YSDKApi.setAntiAddictGameStart());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        game.restart().resume();
        awaitJudge(5);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        assertTrue(YSDKApi.setAntiAddictGameEnd());
        assertEquals(total + 390, awaitJudge(6));

        // A play-time judge with an instruction, as the periodic report's answer hands it to the module,
        // reaches the game as a time limit; one that failed does not.
        AntiAddictModule module = (AntiAddictModule) ModuleManager.getInstance().getModuleByName("antiAddiction");
        JudgeTimingResponse failed = new JudgeTimingResponse();
        failed.parseSuccessResponse(200, new SafeJSONObject(judge("xg_fcm").put("ret", 1).put("duration", 7200).toString()));
        module.new JudgeTimingResponseHandler().onResponse(failed);
        JudgeTimingResponse limited = new JudgeTimingResponse();
        limited.parseSuccessResponse(200, new SafeJSONObject(judge("xg_fcm").put("traceId", "ticket-2").put("duration", 5400).toString()));
        module.new JudgeTimingResponseHandler().onResponse(limited);
        Sdk.await("the time limit", () -> !timeLimits.isEmpty());
        assertEquals(1, timeLimits.size());
        assertEquals("ticket-2", timeLimits.get(0).getTraceId());
        assertEquals("Play limit", timeLimits.get(0).title);
        assertEquals(5400, antiAddiction.getGameDuration());
        assertTrue(loginLimits.isEmpty());

        // Play time is counted only for a signed-in player.
        YSDKApi.logout();
        assertFalse(YSDKApi.setAntiAddictGameStart());
        assertFalse(YSDKApi.setAntiAddictGameEnd());
    }
}
