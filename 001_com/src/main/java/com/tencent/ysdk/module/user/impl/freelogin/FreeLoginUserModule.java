/*
 * Free-login user backend. loginAsync and loginWithMemory each post a message to a handler on its
 * own framework looper, and both handlers end in doLoginAsync, which sends a request built from
 * FreeLoginManager's loginInfo. LoginCallback turns the response into a FreeLoginRet and
 * notifyLoginResult converts it to a UserLoginRet with a type-6 token. That record is cached,
 * passed to the registered listener and reported as a statistics event. Most unsupported
 * operations only log a warning and return null where a value is due.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.YsdkManager;
import com.tencent.ysdk.framework.net.NetworkManager;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.UserModuleImpl;
import com.tencent.ysdk.module.user.impl.freelogin.http.FreeLoginRequest;
import com.tencent.ysdk.module.user.impl.freelogin.http.FreeLoginResponse;

import java.util.HashMap;
import java.util.Map;

public class FreeLoginUserModule extends BaseModule implements UserModuleImpl
{
  public static final String LOG_TAG = "YSDK_FREE_LOGIN";
  /**
   * Runs on framework looper 0 and acts only on loginAsync's message code 1.
   */
  private Handler loginAsyncHandler;
  /**
   * Converted result of the last login, written by notifyLoginResult, cleared by logout and
   * returned by getLoginRecord.
   */
  private UserLoginRet loginRet;
  /**
   * Runs on framework looper 1 and acts only on loginWithMemory's message code 2, doing the same
   * work as the other handler.
   */
  private Handler loginWithMemoryHandler;
  private UserListener userListener;
  
  public FreeLoginUserModule()
  {
    super.init();
    Logger.info("YSDK_FREE_LOGIN", "FreeLoginUserModule init start");
    Looper looper = YsdkManager.getInstance().getLooper(0);
    this.loginAsyncHandler = new LoginAsyncHandler(looper);
    Looper looperWithMemory = YsdkManager.getInstance().getLooper(1);
    this.loginWithMemoryHandler = new WithMemoryHandler(looperWithMemory);
    Logger.info("YSDK_FREE_LOGIN", "FreeLoginUserModule init end");
  }

  private void doLoginAsync() {
    // 记录登录请求时间
    long requestTime = (System.currentTimeMillis() / 1000L);
    Logger.info("YSDK_LOGIN", "free login OK-loginAsync");
    // 初始化请求监听
    LoginCallback dataReqListener = new LoginCallback(requestTime);
    // 用免登录信息生成登录请求并发送
    FreeLoginRequest dataReq = new FreeLoginRequest(FreeLoginManager.getInstance().getLoginInfo(), dataReqListener);
    // The response arrives later through LoginCallback.onResponse, which carries the request time
    // recorded above in seconds.
    NetworkManager.getInstance().sendRequest(dataReq);
  }

  // 统计登录
  public static void reportFreeLoginEvent(FreeLoginRet retInfo, long loginBeginTime)
  {
    Logger.info("reportFreeLoginEvent");
    Map appParams = new HashMap();
    try
    {
      // All four parameters are gathered in one try, so a failure stops there and the event is
      // still reported with whatever was added, under type 7 with the result's flag, message and
      // open id.
      int userType = retInfo.getUserType();
      appParams.put("isFirst", String.valueOf(userType));

      String loginInfo = YsdkManager.getInstance().getLoginInfo();
      appParams.put("channel", loginInfo);

      String regChannel = retInfo.getRegChannel();
      appParams.put("regChannel", regChannel);

      String offerId = YsdkManager.getInstance().getOfferId();
      appParams.put("offerid", offerId);
    } catch (Exception e) {
      Logger.error("sandbox", e);
    }
    // 上报统计
    StatHelper.reportApiEventWithDeviceInfo("YSDK_User_Login_LocalLogin_FREELOGIN", retInfo.flag, retInfo.msg, 7, retInfo.open_id, appParams, loginBeginTime, true);
  }

  // 通知登录结果
  private void notifyLoginResult(FreeLoginRet loginRet) {
    // A null result becomes a failure with ret 1 and flag 3104, so the listener still receives an
    // object.
    if (null == loginRet) {
      loginRet = new FreeLoginRet();
      loginRet.ret = 1;
      loginRet.flag = 3104;
      loginRet.msg = "notify game login ret is null";
    }
    loginRet.setLoginType(0);
    // The converted record is cached before the listener runs, so getLoginRecord called from the
    // callback already returns it.
    this.loginRet = toUserLoginRet(loginRet);
    if (userListener != null) {
      userListener.OnLoginNotify(this.loginRet);
    }
  }

  // 将free登录返回转为userLonginRt
  private UserLoginRet toUserLoginRet(FreeLoginRet freeLoginRet) {
    Logger.info("YSDK_LOGIN", "FreeLoginRet2UserLoginRet>>>" + freeLoginRet.toString());
    UserLoginRet loginRet = new UserLoginRet(freeLoginRet);
    // Platform is forced to 8 whatever the copy constructor brought over.
    loginRet.platform = 8;
    if (freeLoginRet != null) {
      UserToken token = new UserToken();
      // Type 6 holds the free-login access token; it is also the token type that
      // FreeLoginManager.getLoginRecord looks up.
      token.type = 6;
      token.value = freeLoginRet.accessToken;
      loginRet.token.add(token);
    }
    return loginRet;
  }

  public void loginAsync() {
    Logger.info("YSDK_LOGIN", "Free login OK-login");
    // The outcome comes back later through the listener, not as a return value.
    Message msg = new Message();
    msg.what = 1;
    loginAsyncHandler.sendMessage(msg);
  }

  public void loginWithMemory() {
    Logger.info("YSDK_LOGIN", "start Free login, loginWithMemory");
    Message msg = new Message();
    // Code 2 goes to the handler on looper 1; the request it sends is the same as for loginAsync.
    msg.what = 2;
    loginWithMemoryHandler.sendMessage(msg);
  }

  public void logout() {
    Logger.info("YSDK", "Free logout!");
    // With the record dropped, the next getLoginRecord builds an empty one.
    loginRet = null;
  }

  public void loginWithLocalRecord(boolean useNetwork) {
    Logger.warn("YSDK_DOCTOR", "Free login don't support loginWithLocalRecord!");
  }

  public void loginWithLaunchRecord() {
    Logger.warn("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
  }

  public WakeupRet handleIntent(Intent intent) {
    Logger.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");
    return null;
  }

  public UserLoginRet getLoginRecord() {
    Logger.info("YSDK", "Free login getLoginRecord");
    // With no login yet, or after logout, an empty record with platform 8 is created and cached,
    // so repeated calls return the same object.
    if (loginRet == null) {
      loginRet = new UserLoginRet();
      loginRet.platform = 8;
    }
    return loginRet;
  }

  public UserLoginRet getLaunchRecord() {
    Logger.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
    return null;
  }

  public void setUserListener(UserListener listener) {
    userListener = listener;
  }

  public void queryUserInfo(UserRelationListener queryUserInfo) {
    Logger.warn("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
    // The listener is answered at once with null rather than left waiting.
    if (queryUserInfo != null)
      queryUserInfo.OnRelationNotify(null);
  }

  public Object getPlatformObject()
  {
    Logger.warn("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
    return null;
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.info("YSDK_LOGIN", "requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
    // Returns false, so no activity result is consumed here.
    return false;
  }

  private class LoginAsyncHandler extends Handler {
    public LoginAsyncHandler(Looper looper) {
      super(looper);
    }

    public void handleMessage(Message msg) {
      switch (msg.what) {
    // Other message codes are ignored; falling into the empty default has no effect.
    case 1:
        Logger.info("YSDK_LOGIN", "loginAsync");
        FreeLoginUserModule.this.doLoginAsync();
    default:
      }
    }
  }

  private class LoginCallback implements ResponseListener {
    /**
     * Request time in seconds, kept per request so each report carries its own start time.
     */
    private long requestTime = 0L;

    public LoginCallback(long requestTime) {
      this.requestTime = requestTime;
    }

    public void onResponse(FreeLoginResponse response) {
      Logger.info("YSDK_LOGIN", "FreeLoginUserModule#response>>>" + response.toString());
      // 登录请求成功
      if (response.ret == 0) {
        // Only ret 0 counts as success; any other value yields ret 1, flag 100105 and the server's
        // message.
        FreeLoginRet ret = new FreeLoginRet();
        // 直接转换ysdk登录返回，转为free登录返回
        ret.fillFromResponse(response);
        // 通知应用层登录结果
        notifyLoginResult(ret);
        // 统计登录
        FreeLoginUserModule.reportFreeLoginEvent(ret, this.requestTime);
      } else {
        // 登录失败，生成失败结果通知应用层
        FreeLoginRet ret = new FreeLoginRet();
        ret.ret = 1;
        ret.flag = 100105;
        ret.msg = response.msg;
        // In both branches the game receives the result before the statistics event is sent.
        notifyLoginResult(ret);
        FreeLoginUserModule.reportFreeLoginEvent(ret, this.requestTime);
      }
    }

    /**
     * Generic entry point from the network layer; the cast throws if a different response type
     * arrives.
     */
    @Override
    public void onResponse(Object response) {
      onResponse((FreeLoginResponse) response);
    }
  }

  private class WithMemoryHandler extends Handler {
    public WithMemoryHandler(Looper looper) {
      super(looper);
    }

    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 2:
        Logger.info("YSDK_LOGIN", "loginAsync in bg");
        FreeLoginUserModule.this.doLoginAsync();
      default:
      }
    }
  }
}
