/*
 * Applies server-sent anti-addiction rules to a logged-in user and tracks play time for the SDK
 * shell. checkAntiAddictionLoginRules turns rule JSON into AntiAddictRet objects and keeps the
 * last one as pendingRule. It also calls the LoginAntiAddictCallBack and posts numbered messages
 * to a main-looper Handler, which opens web pages or notifies the game's listeners. setGameStart,
 * setGameBackground, resetGameStartFromBackground and setGameEnd keep at most one
 * GameDurationTimer in TaskScheduler and send duration requests. Replies to those requests go
 * through LimitQueryCallback, which updates gameDuration and raises time-limit notifications. init
 * must run first, since it creates the handler that every posting method uses.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.framework.schedule.TaskScheduler;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser.OnBrowserStateChangeListener;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.libware.thread.TaskExecutor;
import com.tencent.ysdk.module.AntiAddiction.impl.request.params.AntiAddictRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.request.params.ExecuteReport;
import com.tencent.ysdk.module.AntiAddiction.impl.request.result.CertificationResult;
import com.tencent.ysdk.module.AntiAddiction.impl.request.result.TimeLimitResult;
import com.tencent.ysdk.module.AntiAddiction.impl.request.task.AntiAddictTask;
import com.tencent.ysdk.module.AntiAddiction.impl.request.task.CertificationQuery;
import com.tencent.ysdk.module.AntiAddiction.impl.request.task.ExecuteReportTask;
import com.tencent.ysdk.module.AntiAddiction.impl.rule.AntiAddictPending;
import com.tencent.ysdk.module.AntiAddiction.impl.rule.LoginRuleResponse;
import com.tencent.ysdk.module.AntiAddiction.impl.rule.RuleConfig;
import com.tencent.ysdk.module.AntiAddiction.impl.rule.RuleItem;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionInterface;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.JudgeTimingResponse;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AntiAddictModule extends Module implements AntiAddictionInterface {
  /**
   * Static, so it is shared by every instance; it only gates printLogInDebug.
   */
  private static boolean logEnabled = false;
  /**
   * Static; true from setGameStart until setGameEnd, and setGameBackground and
   * resetGameStartFromBackground do nothing while it is false.
   */
  private static boolean gameStarted = false;
  AntiAddictListener antiAddictListener;
  AntiRegisterWindowCloseListener registerWindowCloseListener;
  /**
   * Most recent rule built by handleLoginRule; visitorLogin and registerRealName act on it and do
   * nothing while it is null.
   */
  private AntiAddictPending pendingRule;
  private static boolean visitorState = false; // 游客状态
  /**
   * Duration from the last time-limit reply with code 0; stays 0 until such a reply arrives.
   */
  private int gameDuration;

  /**
   * Read from config in init with default false; while false, checkAntiAddictionLoginRules and
   * setGameStart return false at once.
   */
  private boolean switchEnabled = false;
  /**
   * Created in init, so any method that posts a message needs init to have run before it.
   */
  private Handler handler;

  public AntiAddictModule() {
    name = "antiAddiction";
  }

  @Override
  public void init() {
    super.init();
    switchEnabled = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false);
    // Bound to the main looper so pages and listener calls run on the main thread whatever thread
    // posted; msg.what picks the action: 1 real-name page, 2 login limit, 3 time limit, 4 visitor
    // mode, 5 register window closed, 6 visitor guide page.
    handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
          case 1:
            if (msg.obj instanceof AntiAddictPending) {
              AntiAddictPending pending = (AntiAddictPending) msg.obj;
              AntiAddictRet ret = pending.getRet();
              LoginAntiAddictCallBack callback = pending.getCallback();
              // Read before the page opens so the close listener can pass this status to
              // onRequestLogin without touching pending again.
              int code = pending.getResponse().status;

              HashMap<String, String> webviewExtendInfo = new HashMap<>();
              webviewExtendInfo.put("webview_outer_close", "false");
              webviewExtendInfo.put("webview_portrait_height", "95");
              webviewExtendInfo.put("webview_portrait_width", "95");
              webviewExtendInfo.put("webview_landscape_height", "95");
              webviewExtendInfo.put("webview_landscape_width", "80");
              // The pushId also becomes the id field of the build-cost stat that loadWebPage
              // sends.
              webviewExtendInfo.put("pushId", "YSDKRealNameRegister");
              String url = ret.url;
              loadWebPage(url, webviewExtendInfo, new OnBrowserStateChangeListener() {
                @Override
                public void onClose() {
                  if (callback != null) {
                    callback.onRequestLogin(code);
                  }
                }
              });
              // Reported right after the page is requested, not when the user closes it.
              reportExecute(ret, System.currentTimeMillis());
            }
            break;
          case 2:
            try {
              // Each listener call is wrapped so an exception thrown by game code is reported
              // through StatHelper instead of escaping handleMessage.
              if (msg.obj instanceof AntiAddictRet && antiAddictListener != null) {
                antiAddictListener.onLoginLimitNotify((AntiAddictRet) msg.obj);
              }
            } catch (Throwable e) {
              StatHelper.reportStatError(null, e);
            }
            break;
          case 3:
            try {
              if (msg.obj instanceof AntiAddictRet && antiAddictListener != null) {
                antiAddictListener.onTimeLimitNotify((AntiAddictRet) msg.obj);
              }
            } catch (Throwable e) {
              StatHelper.reportStatError(null, e);
            }
            break;
          case 4:
            try {
              if (!(msg.obj instanceof AntiAddictPending)) {
                break;
              }
              AntiAddictPending pending = (AntiAddictPending) msg.obj;
              RuleConfig config = pending.getResponse();
              String popup = config.popupUrl;
              LoginRuleResponse response = config.ruleResponse;
              // A null response, code -1, or a null or empty rule list all mean no rules: only the
              // popup page is shown, if there is one, and the return leaves handleMessage just as
              // break would.
              if (response == null || response.code == -1 || !(response.rules != null && response.rules.size() > 0)) {
                if (!TextUtils.isEmpty(popup)) {
                  HashMap<String, String> webviewExtendInfo = new HashMap<>();
                  webviewExtendInfo.put("webview_outer_close", "false");
                  webviewExtendInfo.put("pushId", "YSDKVisitorWindow");
                  webviewExtendInfo.put("webview_showed_delay", "true");
                  loadWebPage(popup, webviewExtendInfo, null);
                }
                return;
              }
              List<RuleItem> rules = response.rules;
              // One login-limit notification per rule, each carrying the response's visitor guide
              // URL.
              for (RuleItem item : rules) {
                AntiAddictRet ret = new AntiAddictRet(item, response.visitorGuideUrl);
                antiAddictListener.onLoginLimitNotify(ret);
              }
            } catch (Throwable e) {
              StatHelper.reportStatError(null, e);
            }
            break;
          case 5:
            try {
              if (registerWindowCloseListener != null) {
                registerWindowCloseListener.onWindowClose();
              }
            } catch (Throwable e) {
              StatHelper.reportStatError(null, e);
            }
            break;
          case 6:
            // Opens the visitor guide page only when the config has a URL; no close listener is
            // attached.
            if (msg.obj instanceof AntiAddictPending) {
              AntiAddictPending pending = (AntiAddictPending) msg.obj;
              RuleConfig config = pending.getResponse();
              String visitorUrl = config.visitorGuideUrl;
              if (!TextUtils.isEmpty(visitorUrl)) {
                HashMap<String, String> webviewExtendInfo = new HashMap<>();
                webviewExtendInfo.put("webview_outer_close", "false");
                webviewExtendInfo.put("pushId", "YSDKVisitorGuideWindow");
                loadWebPage(visitorUrl, webviewExtendInfo, null);
              }
            }
            break;
          default:
            break;
        }
      }
    };
  }

  /**
   * Measures only the IntentRouter.commonJump call on the calling thread, in milliseconds, and reports it
   * under the page's pushId.
   */
  private void loadWebPage(String url, HashMap<String, String> webviewExtendInfo, OnBrowserStateChangeListener listener) {
    long start = System.currentTimeMillis();
    IntentRouter.commonJump(
        YSDKSystem.getInstance().getApplicationContext(),
        url,
        null,
        2,
        webviewExtendInfo,
        listener);
    long duration = System.currentTimeMillis() - start;
    reportWebviewBuildCost(duration, url, webviewExtendInfo);
  }

  @Override
  public void onRegisterWindowClose() {
    // Goes through the handler instead of calling the listener directly, so callers on any thread
    // get the callback on the main thread.
    Message msg = Message.obtain();
    msg.what = 5;
    handler.sendMessage(msg);
  }

  @Override
  public boolean isVisitorState() {
    return visitorState;
  }

  @Override
  public void setVisitorState(boolean visitorState) {
    // visitorState is static, so this sets the value shared across instances; each duration
    // request sends it as 1 or 0.
    this.visitorState = visitorState;
  }

  @Override
  protected void selfCheck() {
    super.selfCheck();
  }

  @Override
  public boolean checkAntiAddictionLoginRules(JSONObject jsonRule, JSONObject jsonConfig,
                                              LoginAntiAddictCallBack callback, boolean isAuthResult) {
    // Each early false also clears visitor mode, so a disabled switch or an empty rule set leaves
    // the user out of visitor state.
    if (!switchEnabled) {
      setVisitorState(false);
      return false;
    }
    LoginRuleResponse response = new LoginRuleResponse(jsonRule);
    if (response.code == -1 || !(response.rules != null && response.rules.size() > 0)) {
      setVisitorState(false);
      return false;
    }
    RuleConfig config = new RuleConfig(jsonConfig);
    List<RuleItem> rules = response.rules;
    // handleLoginRule overwrites pendingRule each time, so for rules A then B the callback hears
    // about both, but visitorLogin and registerRealName later act on B.
    for (RuleItem item : rules) {
      handleLoginRule(new AntiAddictRet(item, response.visitorGuideUrl), config, callback, isAuthResult);
    }
    return true;
  }

  private void reportWebviewBuildCost(final long duration, final String url, final HashMap<String, String> webviewExtendInfo) {
    // Runs on TaskExecutor so the stat call does not hold up the thread that opened the page.
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        Map<String, String> param = new HashMap<>();
        param.put("url", url);
        param.put("duration", String.valueOf(duration));
        // id is sent only when the extra info has a pushId.
        if (webviewExtendInfo != null && webviewExtendInfo.containsKey("pushId")) {
          param.put("id", webviewExtendInfo.get("pushId"));
        }
        StatHelper.reportApiEventWithDeviceInfo("ysdkAntiWebviewBuildCost", 0,
                            "webview build cost", param,
                            System.currentTimeMillis(), true);
      }
    });
  }

  @Override
  public boolean setGameStart() {
    // Checks run in the order switch, login, foreground; each failure logs and returns false
    // without touching the timer.
    if (!switchEnabled) {
      printLogInDebug("setGameStart false: \u672a\u5f00\u542f\u5b9e\u540d\u8ba4\u8bc1\u5f00\u5173");
      return false;
    }
    // 游戏计时依赖有登录用户登录
    UserLoginRet loginRet = getLoginRecord2();
    if (TextUtils.isEmpty(loginRet.open_id)) {
      printLogInDebug("setGameStart false: \u7528\u6237\u672a\u767b\u5f55\uff0c\u6e38\u620f\u65f6\u957f\u7edf\u8ba1\u9700\u8981\u7528\u6237\u767b\u5f55\u540e\u4f7f\u7528");
      return false;
    }
    // 有用户在前台才计算游戏时长
    if (!YSDKLifeCycle.isForeground()) {
      printLogInDebug("setGameStart false: \u5f53\u524d\u5e94\u7528\u4e0d\u5728\u524d\u53f0\uff0c\u65e0\u6cd5\u8bbe\u7f6e\u6e38\u620f\u5f00\u59cb");
      return false;
    }
    // Set before the duplicate check, so a second call while a timer runs returns false but still
    // leaves gameStarted true.
    gameStarted = true;
    if (isGameDurationRunning()) {
      printLogInDebug("setGameStart false: \u6e38\u620f\u5df2\u8c03\u7528\u5f00\u59cb\uff0c\u65e0\u9700\u518d\u6b21\u8c03\u7528\uff0c\u5982\u679c\u60f3\u7ed3\u675f\u65f6\u957f\u7edf\u8ba1\uff0c\u8bf7\u8c03\u7528setGameEnd()");
      return false;
    }
    printLogInDebug("setGameStart: success");
    AntiAddictRequest request = new AntiAddictRequest();
    // Type 11 is sent at start, 12 by the timer's periodic reports and 13 at end or background,
    // each with the same platform, openId and visitor flag.
    request.requestType = 11;
    request.platform = ePlatform.getEnum(loginRet.platform);
    request.openId = loginRet.open_id;
    request.visitorState = visitorState ? 1 : 0;
    LimitQueryCallback callback = new LimitQueryCallback();
    AntiAddictTask task = new AntiAddictTask(request, callback);
    // The start request and the timer share one LimitQueryCallback, so both the start reply and
    // later timer replies update gameDuration.
    getReporter().execute(task);
    // visitorState is copied into the timer, so later changes to it do not reach that timer's
    // reports.
    getGameStore().add(new GameDurationTimer(callback, visitorState));
    return true;
  }

  /**
   * Package-private wrappers around the singletons; setGameStart and setGameEnd go through them,
   * while the background methods call UserApi directly.
   */
  UserLoginRet getLoginRecord2() {
    return UserApi.getInstance().getLoginRecord();
  }

  RequestManager getReporter() {
    return RequestManager.getInstance();
  }

  TaskScheduler getGameStore() {
    return TaskScheduler.getInstance();
  }

  boolean isGameDurationRunning() {
    // The key matches the name GameDurationTimer passes to its ScheduledTask constructor.
    Object task = getGameStore().get("YSDKGameDuration");
    if (task instanceof GameDurationTimer) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setGameEnd() {
    if (!gameStarted) {
      printLogInDebug("setGameEnd false: \u672a\u8bbe\u7f6e\u6e38\u620f\u5f00\u59cb\uff0c\u65e0\u6cd5\u8bbe\u7f6e\u6e38\u620f\u7ed3\u675f");
      return false;
    }
    UserLoginRet loginRet = getLoginRecord2();
    if (TextUtils.isEmpty(loginRet.open_id)) {
      printLogInDebug("setGameEnd false: \u7528\u6237\u672a\u767b\u5f55\uff0c\u65e0\u6cd5\u8bbe\u7f6e\u6e38\u620f\u7ed3\u675f");
      return false;
    }
    // Cleared before the timer check, so even when no timer was running, the next setGameEnd fails
    // at the first check.
    gameStarted = false;
    if (isGameDurationRunning()) {
      GameDurationTimer duration = (GameDurationTimer) getGameStore().get("YSDKGameDuration");
      // Read before removal; the timer caps it at 300, so at most 300 seconds since the last
      // periodic report are sent.
      int time = duration.getElapsedSeconds();
      getGameStore().remove("YSDKGameDuration");
      AntiAddictRequest request = new AntiAddictRequest();
      request.requestType = 13;
      request.platform = ePlatform.getEnum(loginRet.platform);
      request.openId = loginRet.open_id;
      request.duration = time;
      request.visitorState = visitorState ? 1 : 0;
      LimitQueryCallback callback = new LimitQueryCallback();
      AntiAddictTask task = new AntiAddictTask(request, callback);
      getReporter().execute(task);
      printLogInDebug("setGameEnd: success");
      return true;
    } else {
      printLogInDebug("setGameEnd false: \u4efb\u52a1\u672a\u5f00\u59cb\uff0c\u65e0\u9700\u8bbe\u7f6e\u6e38\u620f\u7ed3\u675f");
    }
    // Reached only when no timer was running, after the else branch has already logged.
    printLogInDebug("setGameEnd false: \u8bbe\u7f6e\u6e38\u620f\u7ed3\u675f\u5931\u8d25");
    return false;
  }

  @Override
  public void resetGameStartFromBackground() {
    // Acts only while a game is started; once setGameBackground has removed the timer, this sends
    // a new start request and adds a fresh timer.
    if (gameStarted) {
      printLogInDebug("resetGameStartFromBackground");
      UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
      if (isGameDurationRunning()) {
        return;
      }
      AntiAddictRequest request = new AntiAddictRequest();
      request.requestType = 11;
      request.platform = ePlatform.getEnum(loginRet.platform);
      request.openId = loginRet.open_id;
      request.visitorState = visitorState ? 1 : 0;
      LimitQueryCallback callback = new LimitQueryCallback();
      // The start request has no callback, so its reply does not update gameDuration; the new
      // timer still gets a callback for its own reports.
      AntiAddictTask task = new AntiAddictTask(request, null);
      getReporter().execute(task);
      getGameStore().add(new GameDurationTimer(callback, visitorState));
    }
  }

  @Override
  public void setGameBackground() {
    // Sends the end-type request for the time since the last report but leaves gameStarted true,
    // so resetGameStartFromBackground can restart counting; with no callback, gameDuration is not
    // updated.
    if (gameStarted) {
      printLogInDebug("setGameBackground");
      if (isGameDurationRunning()) {
        GameDurationTimer duration = (GameDurationTimer) getGameStore().get("YSDKGameDuration");
        int time = duration.getElapsedSeconds();
        getGameStore().remove("YSDKGameDuration");
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        AntiAddictRequest request = new AntiAddictRequest();
        request.requestType = 13;
        request.platform = ePlatform.getEnum(loginRet.platform);
        request.openId = loginRet.open_id;
        request.duration = time;
        request.visitorState = visitorState ? 1 : 0;
        AntiAddictTask task = new AntiAddictTask(request, null);
        getReporter().execute(task);
      }
    }
  }

  @Override
  public void reportExecute(AntiAddictRet ret, long duration) {
    if (ret != null) {
      ExecuteReport executeReport = new ExecuteReport();
      executeReport.traceId = ret.getTraceId();
      // The long is treated as milliseconds and truncated to whole seconds, e.g. 4500 becomes 4.
      executeReport.duration = (int) (duration / 1000);
      executeReport.ruleName = ret.getTraceRuleName();
      UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
      executeReport.openId = loginRet.open_id;
      executeReport.platform = ePlatform.getEnum(loginRet.platform);
      ExecuteReportTask task = new ExecuteReportTask(executeReport);
      getReporter().execute(task);

      // The same trace data is also sent as a device-info stat event.
      Map<String, String> param = new HashMap<>();
      param.put("antiAddcitRuleFamily", ret.ruleFamily);
      param.put("antiAddcitRuleName", ret.getTraceRuleName());
      param.put("antiAddcitTraceId", ret.getTraceId());
      StatHelper.reportApiEventWithDeviceInfo("YSDK_Anti_Addiction", 0,
                          "execute antiaddic instruction", param, duration, true);
    }
  }

  @Override
  public void setLogEnable(boolean enable) {
    logEnabled = enable;
  }

  @Override
  public void setAntiAddictionListener(AntiAddictListener listener) {
    this.antiAddictListener = listener;
  }

  @Override
  public void setRegisterWindowClose(AntiRegisterWindowCloseListener listener) {
    this.registerWindowCloseListener = listener;
  }

  @Override
  public void visitorLogin() {
    // Lets the user continue as a visitor: the pending config's status goes to onRequestLogin and
    // no page is shown.
    if (pendingRule != null) {
      LoginAntiAddictCallBack callback = pendingRule.getCallback();
      RuleConfig config = pendingRule.getResponse();
      int code = config.status;
      if (callback != null) {
        callback.onRequestLogin(code);
      }
    }
  }

  @Override
  public void registerRealName() {
    if (pendingRule != null) {
      // Reuses message 1, which opens the real-name page for the pending rule and reports its
      // execution.
      Message msg = Message.obtain();
      msg.what = 1;
      msg.obj = pendingRule;
      handler.sendMessage(msg);
    }
  }

  void handleLoginRule(AntiAddictRet ret, RuleConfig config, LoginAntiAddictCallBack callback, boolean isAuthResult) {
    // Stored before any branch, so pendingRule changes even for rule families that take no further
    // action.
    AntiAddictPending pending = new AntiAddictPending(ret, config, callback);
    pendingRule = pending;
    // For auth results only the real-name family acts: status 1 with type 0 enters visitor mode
    // and posts message 4, anything else posts message 5 as if the register window had closed;
    // other families return with nothing called.
    if (isAuthResult) {
      if (ret.ruleFamily.equals("xg_smrz")) {
        if (config.status == 1 && config.type == 0) {
          // 进入游客模式
          setVisitorState(true);
          // callback is called directly on these paths, so it must not be null here; ruleFamily
          // must not be null either, because of the equals call and the switch.
          callback.onVisitorLogin();
          Message msg = Message.obtain();
          msg.what = 4;
          msg.obj = pending;
          handler.sendMessage(msg);
        }
        else {
          onRegisterWindowClose();
        }
      }
      return;
    }
    // Outside auth results, real-name rules ask the callback to register and open the page via
    // message 1; every other family counts as a login limit, sent to the callback and then to the
    // listener via message 2.
    switch (ret.ruleFamily) {
      case "xg_smrz": { //实名注册
        callback.onRegisterRealName();
        printLogInDebug("user need register real name");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = pending;
        handler.sendMessage(msg);
      }
      break;
      default: {
        callback.onExecuteInstruction(ret);
        printLogInDebug("user has login anti-addict limit");
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = ret;
        handler.sendMessage(msg);
      }
      break;
    }
  }

  @Override
  public void queryCertification(final QueryCertificationCallback callback) {
    if (callback == null) {
      return;
    }
    // The login record is copied into a fresh object, whose login type, platform, openId and
    // access token form the query.
    UserLoginRet loginRet = new UserLoginRet();
    UserApi.getInstance().getLoginRecord(loginRet);
    CertificationQuery query = new CertificationQuery(loginRet.getLoginType(), loginRet.platform, loginRet.open_id,
                                                      loginRet.getAccessToken(),
                                                      new ResponseListener() {
                                                        @Override
                                                        public void onResult(Object ret) {
                                                          // The cast means CertificationQuery must deliver a
                                                          // CertificationResult to this listener.
                                                          onCertificationResult((CertificationResult) ret);
                                                        }

                                                        public void onCertificationResult(CertificationResult ret) {
                                                          callback.onQueryCertification(ret.getResult());
                                                        }
                                                      });
    getReporter().execute(query);
  }

  @Override
  public int getGameDuration() {
    return gameDuration;
  }

  @Override
  public void printLogInDebug(String msg) {
    if (logEnabled) {
      Log.d("YSDK_AntiAddiction", msg);
    }
  }

  /**
   * Takes play-time judge answers in the shell's form (as GameDurationTask sends them) and hands
   * them to LimitQueryCallback.
   */
  public class JudgeTimingResponseHandler implements HttpResponseHandler<JudgeTimingResponse> {
    @Override
    public void onResponse(JudgeTimingResponse response) {
      // A new LimitQueryCallback per response still writes the outer module's gameDuration and
      // posts to its handler.
      new LimitQueryCallback().onTimeLimitResult(new TimeLimitResult(response));
    }
  }

  // Stores the reported game duration and forwards any time-limit rules to the listener
  class LimitQueryCallback implements ResponseListener {
    @Override
    public void onResult(Object ret) {
      // The cast means only TimeLimitResult replies may reach this listener.
      onTimeLimitResult((TimeLimitResult) ret);
    }

    public void onTimeLimitResult(TimeLimitResult ret) {
      // A non-zero code leaves gameDuration and the listeners untouched.
      if (ret.code == 0) {
        gameDuration = ret.getDuration();
        if (ret.getRules() != null && ret.getRules().size() > 0) {
          List<RuleItem> rules = ret.getRules();
          for (RuleItem item : rules) {
            printLogInDebug("user has time anti-addict limit");
            // The ticket fills the slot that login rules fill with the visitor guide URL.
            AntiAddictRet loginRet = new AntiAddictRet(item, ret.getTicket());
            Message msg = Message.obtain();
            // One message 3 per rule, so the listener gets one onTimeLimitNotify per rule, on the
            // main thread.
            msg.what = 3;
            msg.obj = loginRet;
            handler.sendMessage(msg);
          }
        }
      }
    }
  }
}
