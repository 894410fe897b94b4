/*
 * Enforces anti-addiction rules for a logged-in player. It turns a server rule set into login
 * callbacks, web dialogs and listener notifications, and reports play time to the server.
 * checkAntiAddictionLoginRules passes each rule to handleLoginRule, which stores the latest
 * PendingLoginCallback and posts numbered messages to a main-thread Handler that opens dialogs or
 * notifies listeners. setGameStart, setGameBackground, resetGameStartFromBackground and setGameEnd
 * keep a GameDurationEntry in the SessionStore while play is being timed. Server replies to
 * duration reports come back through TimeLimitListener and are posted to the same Handler, so init
 * must run before any method that posts a message.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.AppRuntime;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.event.EventDispatcher;
import com.tencent.ysdk.framework.event.EventListener;
import com.tencent.ysdk.framework.session.SessionEntry;
import com.tencent.ysdk.framework.session.SessionStore;
import com.tencent.ysdk.framework.web.browser.WebViewDialog;
import com.tencent.ysdk.framework.web.browser.WebViewDialog.WebViewCallback;
import com.tencent.ysdk.framework.web.browser.WebViewFactory;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionInterface;
import com.tencent.ysdk.module.AntiAddiction.impl.data.AntiAddictLoginInfo;
import com.tencent.ysdk.module.AntiAddiction.impl.data.PendingLoginCallback;
import com.tencent.ysdk.module.AntiAddiction.impl.data.RuleItem;
import com.tencent.ysdk.module.AntiAddiction.impl.data.RuleSetResponse;
import com.tencent.ysdk.module.AntiAddiction.impl.net.model.ReportParams;
import com.tencent.ysdk.module.AntiAddiction.impl.net.model.StatRequestParams;
import com.tencent.ysdk.module.AntiAddiction.impl.net.request.ReportRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.net.request.StatRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.net.response.TimeLimitResult;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.impl.StatDelegate;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AntiAddictModule extends BaseModule implements AntiAddictionInterface {
   /**
    * Bound to the main looper, so dialogs and listener callbacks run on the UI thread whichever
    * thread posts the message.
    */
   private Handler handler;
   AntiAddictListener antiAddictListener;
   AntiRegisterWindowCloseListener registerWindowCloseListener;
   /**
    * Static, so it is shared by every instance. setGameStart sets it and only setGameEnd clears
    * it, so it stays true across setGameBackground and lets resetGameStartFromBackground restart
    * timing.
    */
   private static boolean gameStarted = false;
   public static boolean sLogEnable = false;
   /**
    * Static like gameStarted; setVisitorState writes it through this, so every instance sees the
    * same value. Every duration report sends it as visitorFlag 1 or 0.
    */
   private static boolean visitorState = false;
   /**
    * Overwritten for every rule handled, so after a rule set it holds the last rule. visitorLogin
    * and registerRealName act on it and do nothing while it is null.
    */
   private PendingLoginCallback pendingCallback;
   /**
    * Read once in init from the config switch, defaulting to false; while false,
    * checkAntiAddictionLoginRules and setGameStart refuse work.
    */
   private boolean enabled = false;

   public AntiAddictModule() {
      this.name = "antiAddiction";
   }

   @Override
   public void init() {
      super.init();
      this.enabled = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false);
      // Message codes: 1 real-name window, 2 login limit, 3 time limit, 4 visitor window,
      // 5 register window closed, 6 visitor guide window.
      this.handler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(@NonNull Message msg) {
            switch(msg.what) {
            case 1: {
               // Message 1 comes from handleLoginRule or registerRealName, both with a
               // PendingLoginCallback; any other payload is ignored.
               if (!(msg.obj instanceof PendingLoginCallback)) {
                  return;
               }

               PendingLoginCallback cb = (PendingLoginCallback)msg.obj;
               AntiAddictRet ret = cb.ret;
               final LoginAntiAddictCallBack callback = cb.callBack;
               // Captured before the dialog opens so the close callback reports the login flag
               // from this rule's login info.
               final int loginState = cb.loginInfo.loginFlag;
               String url = ret.url;
               HashMap params = new HashMap();
               // These sizes are only a fallback that openWebView uses when the URL carries no
               // complete size for the current orientation. For example, in landscape without
               // landscape_width and landscape_height query values the dialog is 80 by 95.
               params.put("webview_outer_close", "false");
               params.put("webview_portrait_height", "95");
               params.put("webview_portrait_width", "95");
               params.put("webview_landscape_height", "95");
               params.put("webview_landscape_width", "80");
               params.put("pushId", "YSDKRealNameRegister");
               // Closing the real-name page hands control back to the caller through
               // onRequestLogin with the saved login flag.
               AntiAddictModule.this.openWebView(AppRuntime.getInstance().getContext(), url, params, new WebViewCallback() {
                  @Override
                  public void onPageClosed() {
                     if (callback != null) {
                        callback.onRequestLogin(loginState);
                     }

                  }
               });
               // Reports the rule as executed at the moment the dialog is opened, not when it
               // closes.
               AntiAddictModule.this.reportExecute(ret, System.currentTimeMillis());
               break;
            }
            case 2:
               // Listener code runs inside try so an exception thrown by the game's listener is
               // reported to stats instead of escaping the main-thread Handler.
               try {
                  // Login-limit rules arrive here from handleLoginRule for any rule family other
                  // than xg_smrz when visitors are not allowed.
                  if (msg.obj instanceof AntiAddictRet && AntiAddictModule.this.antiAddictListener != null) {
                     AntiAddictRet ret = (AntiAddictRet)msg.obj;
                     AntiAddictModule.this.antiAddictListener.onLoginLimitNotify(ret);
                  }
               } catch (Throwable e) {
                  StatReporter.reportError(null, e);
               }
               break;
            case 3:
               try {
                  if (msg.obj instanceof AntiAddictRet && AntiAddictModule.this.antiAddictListener != null) {
                     AntiAddictRet ret = (AntiAddictRet)msg.obj;
                     AntiAddictModule.this.antiAddictListener.onTimeLimitNotify(ret);
                  }
               } catch (Throwable e) {
                  StatReporter.reportError(null, e);
               }
               break;
            case 4:
               try {
                  if (msg.obj instanceof PendingLoginCallback) {
                     PendingLoginCallback cb = (PendingLoginCallback)msg.obj;
                     String visitorUrl = cb.loginInfo.visitorUrl;
                     RuleSetResponse resp = cb.loginInfo.ruleSet;
                     // If the login info also carries a non-empty rule set, each rule goes to
                     // onLoginLimitNotify and the visitor window is skipped. This path needs the
                     // listener set, because a null listener throws into the catch below.
                     if (resp != null && resp.resultCode != -1 && resp.rules != null && resp.rules.size() > 0) {
                        Iterator iterator = resp.rules.iterator();

                        while(iterator.hasNext()) {
                           RuleItem item = (RuleItem)iterator.next();
                           AntiAddictRet ret = new AntiAddictRet(item.ruleFamily, item.type, item.title, item.content, item.url, item.detail, resp.traceId, item.ruleName);
                           AntiAddictModule.this.antiAddictListener.onLoginLimitNotify(ret);
                        }

                        return;
                     }

                     if (!TextUtils.isEmpty(visitorUrl)) {
                        HashMap params = new HashMap();
                        params.put("webview_outer_close", "false");
                        params.put("pushId", "YSDKVisitorWindow");
                        // Opened with no close callback, so closing the visitor window does not
                        // resume login.
                        params.put("webview_showed_delay", "true");
                        AntiAddictModule.this.openWebView(AppRuntime.getInstance().getContext(), visitorUrl, params, null);
                     }
                  }
               } catch (Throwable e) {
                  StatReporter.reportError(null, e);
               }
               break;
            case 5:
               try {
                  if (AntiAddictModule.this.registerWindowCloseListener != null) {
                     AntiAddictModule.this.registerWindowCloseListener.onWindowClose();
                  }
               } catch (Throwable e) {
                  StatReporter.reportError(null, e);
               }
               break;
            case 6: {
               if (!(msg.obj instanceof PendingLoginCallback)) {
                  return;
               }

               PendingLoginCallback cb = (PendingLoginCallback)msg.obj;
               final String visitorGuideUrl = cb.loginInfo.visitorGuideUrl;
               if (!TextUtils.isEmpty(visitorGuideUrl)) {
                  HashMap params = new HashMap();
                  params.put("webview_outer_close", "false");
                  params.put("pushId", "YSDKVisitorGuideWindow");
                  AntiAddictModule.this.openWebView(AppRuntime.getInstance().getContext(), visitorGuideUrl, params, null);
               }
            }
            }

         }
      };
   }

   /**
    * Posts message 5 so the register-window-close listener runs on the main thread, whatever
    * thread calls this.
    */
   @Override
   public void onRegisterWindowClose() {
      Message msg = Message.obtain();
      msg.what = 5;
      this.handler.sendMessage(msg);
   }

   @Override
   public boolean isVisitorState() {
      return visitorState;
   }

   @Override
   public void setVisitorState(boolean visitorState) {
      this.visitorState = visitorState;
   }

   /**
    * Width and height come first from the URL's orientation-specific query values (http or https
    * URLs only), then from params when either is missing or zero. Zero is passed on when neither
    * source has a value. Any exception, including a non-numeric size in params, is caught and
    * abandons the call.
    */
   private void openWebView(Context context, String url, HashMap params, WebViewCallback callback) {
      try {
         Uri uri = Uri.parse(url);
         String scheme = uri.getScheme();
         int horizontalSize = 0;
         int verticalSize = 0;
         String horizontalSizeString = "";
         String verticalSizeString = "";
         // contains("http") matches both http and https; other schemes skip the query lookup and
         // rely on params.
         if (scheme != null && scheme.contains("http")) {
            try {
               Configuration newConfig = context.getResources().getConfiguration();
               // 1 is Configuration.ORIENTATION_PORTRAIT; any other orientation reads the
               // landscape keys.
               if (newConfig.orientation == 1) {
                  horizontalSizeString = uri.getQueryParameter("portrait_width");
                  verticalSizeString = uri.getQueryParameter("portrait_height");
               } else {
                  horizontalSizeString = uri.getQueryParameter("landscape_width");
                  verticalSizeString = uri.getQueryParameter("landscape_height");
               }

               if (!TextUtils.isEmpty(horizontalSizeString)) {
                  horizontalSize = Integer.parseInt(horizontalSizeString);
               }

               if (!TextUtils.isEmpty(verticalSizeString)) {
                  verticalSize = Integer.parseInt(verticalSizeString);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // Either size missing replaces both when params has the pair. A portrait URL with
         // portrait_width=90 but no portrait_height gives height 0, so params' 95 and 95 are used
         // and the URL's 90 is dropped.
         if ((horizontalSize == 0 || verticalSize == 0) && params != null) {
            if (context.getResources().getConfiguration().orientation == 1) {
               if (params.containsKey("webview_portrait_width") && params.containsKey("webview_portrait_height")) {
                  horizontalSizeString = (String)params.get("webview_portrait_width");
                  verticalSizeString = (String)params.get("webview_portrait_height");
               }
            } else if (params.containsKey("webview_landscape_width") && params.containsKey("webview_landscape_height")) {
               horizontalSizeString = (String)params.get("webview_landscape_width");
               verticalSizeString = (String)params.get("webview_landscape_height");
            }

            // If params lacks the pair, the strings still hold the URL's values and are parsed
            // again with the same result.
            if (!TextUtils.isEmpty(horizontalSizeString)) {
               horizontalSize = Integer.parseInt(horizontalSizeString);
            }

            if (!TextUtils.isEmpty(verticalSizeString)) {
               verticalSize = Integer.parseInt(verticalSizeString);
            }
         }

         // Only the factory call is timed, not page loading.
         long startTime = System.currentTimeMillis();
         // The dialog attaches to the current activity; the context argument is used only to read
         // orientation.
         WebViewDialog dialog = WebViewFactory.create(2, AppRuntime.getInstance().getCurrentActivity(), horizontalSize, verticalSize);
         long cost = System.currentTimeMillis() - startTime;
         dialog.load(url, null, params);
         dialog.setCallback(callback);
         this.reportWebviewBuildCost(cost, url, params);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   protected void selfCheck() {
      super.selfCheck();
   }

   @Override
   public boolean checkAntiAddictionLoginRules(JSONObject ruleSetResponseJson, JSONObject loginRequestJson, LoginAntiAddictCallBack callBack, boolean isAllowVisitorLogin) {
      // Both a disabled switch and an empty rule set clear visitor state and return false.
      if (!this.enabled) {
         this.setVisitorState(false);
         return false;
      } else {
         RuleSetResponse resp = new RuleSetResponse(ruleSetResponseJson);
         // resultCode -1, a null list or an empty list all count as no rules.
         if (resp.resultCode != -1 && resp.rules != null && resp.rules.size() > 0) {
            AntiAddictLoginInfo loginInfo = new AntiAddictLoginInfo(loginRequestJson);
            Iterator iterator = resp.rules.iterator();

            // Every rule is handled in order, and each one replaces pendingCallback. With two
            // rules, the second one's data is what visitorLogin and registerRealName later use.
            while(iterator.hasNext()) {
               RuleItem item = (RuleItem)iterator.next();
               AntiAddictRet ret = new AntiAddictRet(item.ruleFamily, item.type, item.title, item.content, item.url, item.detail, resp.traceId, item.ruleName);
               this.handleLoginRule(ret, loginInfo, callBack, isAllowVisitorLogin);
            }

            // true means at least one rule reached handleLoginRule, even if, with visitors
            // allowed, no rule of family xg_smrz was present and nothing visible happened.
            return true;
         } else {
            this.setVisitorState(false);
            return false;
         }
      }
   }

   private void reportWebviewBuildCost(long cost, String url, HashMap properties) {
      Map extra = new HashMap();
      extra.put("url", url);
      extra.put("duration", String.valueOf(cost));
      // The dialog's pushId becomes the id field so build costs can be told apart per window.
      if (properties != null && properties.containsKey("pushId")) {
         extra.put("id", properties.get("pushId"));
      }

      StatReporter.report("ysdkAntiWebviewBuildCost", 0, "webview build cost", extra, System.currentTimeMillis(), true);
   }

   @Override
   public boolean setGameStart() {
      if (!this.enabled) {
         if (sLogEnable) {
            Log.d("YSDK_AntiAddiction", "setGameStart false: 未开启实名认证开关");
         }

         return false;
      } else {
         // An empty open_id means no logged-in user, and timing needs one.
         UserLoginRet record = UserApi.getInstance().getLoginRecord();
         if (TextUtils.isEmpty(record.open_id)) {
            if (sLogEnable) {
               Log.d("YSDK_AntiAddiction", "setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
            }

            return false;
         } else if (!StatDelegate.isForeground()) {
            if (sLogEnable) {
               Log.d("YSDK_AntiAddiction", "setGameStart false: 当前应用不在前台，无法设置游戏开始");
            }

            return false;
         } else {
            // Set before the duplicate check, so a second call that returns false still leaves
            // gameStarted true.
            gameStarted = true;
            SessionEntry entry = SessionStore.getInstance().get("YSDKGameDuration");
            // An existing entry means timing is already running; returning false keeps its start
            // time rather than restarting.
            if (entry instanceof GameDurationEntry) {
               if (sLogEnable) {
                  Log.d("YSDK_AntiAddiction", "setGameStart false: 游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()");
               }

               return false;
            } else {
               if (sLogEnable) {
                  Log.d("YSDK_AntiAddiction", "setGameStart: success");
               }

               StatRequestParams statRequestParams = new StatRequestParams();
               // This listener goes with the request and into the stored entry. Time-limit rules
               // in the reply to this request or to later periodic reports therefore reach
               // onTimeLimitNotify.
               AntiAddictModule.TimeLimitListener listener = new AntiAddictModule.TimeLimitListener();
               statRequestParams.reportType = 11;
               statRequestParams.platform = ePlatform.getEnum(record.platform);
               statRequestParams.openId = record.open_id;
               statRequestParams.visitorFlag = visitorState ? 1 : 0;
               StatRequest request = new StatRequest(statRequestParams, listener);
               EventDispatcher.getInstance().dispatch(request);
               // The entry takes its start time here, so elapsed seconds count from the successful
               // start.
               SessionStore.getInstance().put(new GameDurationEntry(listener, visitorState));
               return true;
            }
         }
      }
   }

   @Override
   public boolean setGameEnd() {
      // gameStarted is checked first, so setGameEnd without setGameStart returns false without
      // touching the session store.
      if (!gameStarted) {
         if (sLogEnable) {
            Log.d("YSDK_AntiAddiction", "setGameEnd false: 未设置游戏开始，无法设置游戏结束");
         }

         return false;
      } else {
         UserLoginRet record = UserApi.getInstance().getLoginRecord();
         if (TextUtils.isEmpty(record.open_id)) {
            if (sLogEnable) {
               Log.d("YSDK_AntiAddiction", "setGameEnd false: 用户未登录，无法设置游戏结束");
            }

            return false;
         } else {
            // Cleared before the entry lookup, so even when no entry is found a later
            // setGameBackground or resetGameStartFromBackground does nothing.
            gameStarted = false;
            SessionEntry entry = SessionStore.getInstance().get("YSDKGameDuration");
            if (entry instanceof GameDurationEntry) {
               // Read before removal; the value is capped at 300 by GameDurationEntry.
               int duration = ((GameDurationEntry)entry).getElapsedSeconds();
               SessionStore.getInstance().remove("YSDKGameDuration");
               StatRequestParams statRequestParams = new StatRequestParams();
               AntiAddictModule.TimeLimitListener listener = new AntiAddictModule.TimeLimitListener();
               statRequestParams.reportType = 13;
               statRequestParams.platform = ePlatform.getEnum(record.platform);
               statRequestParams.openId = record.open_id;
               statRequestParams.duration = duration;
               statRequestParams.visitorFlag = visitorState ? 1 : 0;
               StatRequest request = new StatRequest(statRequestParams, listener);
               EventDispatcher.getInstance().dispatch(request);
               if (sLogEnable) {
                  Log.d("YSDK_AntiAddiction", "setGameEnd: success");
               }

               return true;
            } else {
               if (sLogEnable) {
                  Log.d("YSDK_AntiAddiction", "setGameEnd false: 设置游戏结束失败");
               }

               return false;
            }
         }
      }
   }

   @Override
   public void resetGameStartFromBackground() {
      // Only acts after setGameStart and before setGameEnd. Unlike setGameStart, it checks neither
      // the switch, login nor foreground state.
      if (gameStarted) {
         if (sLogEnable) {
            Log.d("YSDK_AntiAddiction", "resetGameStartFromBackground");
         }

         UserLoginRet record = UserApi.getInstance().getLoginRecord();
         SessionEntry entry = SessionStore.getInstance().get("YSDKGameDuration");
         // An entry already present means timing never stopped, so nothing is reported again.
         if (entry instanceof GameDurationEntry) {
            return;
         }

         StatRequestParams statRequestParams = new StatRequestParams();
         statRequestParams.reportType = 11;
         statRequestParams.platform = ePlatform.getEnum(record.platform);
         statRequestParams.openId = record.open_id;
         statRequestParams.visitorFlag = visitorState ? 1 : 0;
         AntiAddictModule.TimeLimitListener listener = new AntiAddictModule.TimeLimitListener();
         // The request itself carries no listener, but the new entry keeps one, so replies to
         // later periodic reports still reach onTimeLimitNotify.
         StatRequest request = new StatRequest(statRequestParams, null);
         EventDispatcher.getInstance().dispatch(request);
         SessionStore.getInstance().put(new GameDurationEntry(listener, visitorState));
      }

   }

   @Override
   public void setGameBackground() {
      // Closes the current timing span but leaves gameStarted set, so resetGameStartFromBackground
      // can open a new span on return; without an entry it sends nothing.
      if (gameStarted) {
         if (sLogEnable) {
            Log.d("YSDK_AntiAddiction", "setGameBackground");
         }

         SessionEntry entry = SessionStore.getInstance().get("YSDKGameDuration");
         if (entry instanceof GameDurationEntry) {
            int duration = ((GameDurationEntry)entry).getElapsedSeconds();
            SessionStore.getInstance().remove("YSDKGameDuration");
            UserLoginRet record = UserApi.getInstance().getLoginRecord();
            StatRequestParams statRequestParams = new StatRequestParams();
            statRequestParams.reportType = 13;
            statRequestParams.platform = ePlatform.getEnum(record.platform);
            statRequestParams.openId = record.open_id;
            statRequestParams.duration = duration;
            statRequestParams.visitorFlag = visitorState ? 1 : 0;
            // No listener, so a time-limit reply to this report is not shown.
            StatRequest request = new StatRequest(statRequestParams, null);
            EventDispatcher.getInstance().dispatch(request);
         }
      }

   }

   @Override
   public void reportExecute(AntiAddictRet ret, long traceTime) {
      // A null ret sends nothing.
      if (ret != null) {
         UserLoginRet record = UserApi.getInstance().getLoginRecord();
         ReportParams reportParams = new ReportParams();
         reportParams.traceId = ret.getTraceId();
         // Converts milliseconds to whole seconds by integer division, e.g. 1500 ms becomes 1.
         reportParams.time = (int)(traceTime / 1000L);
         reportParams.ruleName = ret.getTraceRuleName();
         reportParams.openId = record.open_id;
         reportParams.platform = ePlatform.getEnum(record.platform);
         ReportRequest reportRequest = new ReportRequest(reportParams);
         EventDispatcher.getInstance().dispatch(reportRequest);
         Map extra = new HashMap();
         extra.put("antiAddcitRuleFamily", ret.ruleFamily);
         extra.put("antiAddcitRuleName", ret.getTraceRuleName());
         extra.put("antiAddcitTraceId", ret.getTraceId());
         // The same execution is sent both to the server through ReportRequest and to the stat
         // reporter under YSDK_Anti_Addiction.
         StatReporter.report("YSDK_Anti_Addiction", 0, "execute antiaddic instruction", extra, traceTime, true);
      }
   }

   @Override
   public void setLogEnable(boolean enable) {
      sLogEnable = enable;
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
      // Uses the last rule stored by handleLoginRule; before any rule is handled it does nothing.
      if (this.pendingCallback != null) {
         LoginAntiAddictCallBack loginAntiAddictCallBack = this.pendingCallback.callBack;
         int userLoginRetFlag = this.pendingCallback.loginInfo.loginFlag;
         if (loginAntiAddictCallBack != null) {
            loginAntiAddictCallBack.onRequestLogin(userLoginRetFlag);
         }
      }

   }

   @Override
   public void registerRealName() {
      // Reopens the real-name window for the last stored rule via message 1, on the main thread.
      if (this.pendingCallback != null) {
         Message msg = Message.obtain();
         msg.what = 1;
         msg.obj = this.pendingCallback;
         this.handler.sendMessage(msg);
      }

   }

   /**
    * Precondition: ret.ruleFamily and callBack are non-null, since the equals call, the string
    * switch and the callback calls would throw otherwise.
    */
   private void handleLoginRule(AntiAddictRet ret, AntiAddictLoginInfo loginInfo, LoginAntiAddictCallBack callBack, boolean isAllowVisitorLogin) {
      Message msg;
      PendingLoginCallback cb = new PendingLoginCallback(ret, loginInfo, callBack);
      this.pendingCallback = cb;
      // With visitors allowed, only rules of family xg_smrz have any effect; every other family is
      // dropped without a callback.
      if (isAllowVisitorLogin) {
         if (ret.ruleFamily.equals("xg_smrz")) {
            // Only loginFlag 1 with visitorFlag 0 switches to visitor state and queues the visitor
            // window; any other combination just fires the register-window-close listener.
            if (loginInfo.loginFlag == 1 && loginInfo.visitorFlag == 0) {
               this.setVisitorState(true);
               callBack.onVisitorLogin();
               msg = Message.obtain();
               msg.what = 4;
               msg.obj = cb;
               this.handler.sendMessage(msg);
            } else {
               this.onRegisterWindowClose();
            }
         }
      } else {
         // With visitors not allowed, xg_smrz asks for real-name registration and opens its
         // window. Any other family is executed as a login limit and passed to onLoginLimitNotify.
         switch(ret.ruleFamily) {
         case "xg_smrz":
            callBack.onRegisterRealName();
            if (sLogEnable) {
               Log.d("YSDK_AntiAddiction", "user need register real name");
            }

            // The caller's callback has already fired synchronously; the window opens on a later
            // main-loop turn.
            msg = Message.obtain();
            msg.what = 1;
            msg.obj = cb;
            this.handler.sendMessage(msg);
            break;
         default:
            callBack.onExecuteInstruction(ret);
            if (sLogEnable) {
               Log.d("YSDK_AntiAddiction", "user has login anti-addict limit");
            }

            msg = Message.obtain();
            msg.what = 2;
            msg.obj = ret;
            this.handler.sendMessage(msg);
         }
      }

   }

   /**
    * Receives the server reply to duration reports and turns each rule into a message 3 so
    * onTimeLimitNotify runs on the main thread.
    */
   public class TimeLimitListener implements EventListener {
      public void onEvent(TimeLimitResult result) {
         // Only resultCode 0 with a non-empty rule list triggers notifications; other replies are
         // ignored.
         if (result.resultCode == 0 && result.rules != null && result.rules.size() > 0) {
            Iterator iterator = result.rules.iterator();

            while(iterator.hasNext()) {
               RuleItem item = (RuleItem)iterator.next();
               if (AntiAddictModule.sLogEnable) {
                  Log.d("YSDK_AntiAddiction", "user has time anti-addict limit");
               }

               AntiAddictRet ret = new AntiAddictRet(item.ruleFamily, item.type, item.title, item.content, item.url, item.detail, result.traceId, item.detail);
               Message msg = Message.obtain();
               msg.what = 3;
               msg.obj = ret;
               AntiAddictModule.this.handler.sendMessage(msg);
            }

         }
      }

      @Override
      public void onEvent(Object result) {
         // Casts without checking, so an event of another type throws ClassCastException.
         this.onEvent((TimeLimitResult)result);
      }
   }
}
