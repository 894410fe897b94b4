/*
 * Singleton that holds the free-login data handed in as a JSON loginInfo string and fronts a
 * free-login user module looked up by name. setLoginInfo parses that string into cached fields:
 * cloud open id and token, auto-login flag, platform, host user, and the demo, app and guid ids
 * from the nested data object. Getters, validity checks and getReportParams read those fields.
 * Login calls record the chosen platform and delegate to the module. Once setUserListener has
 * registered this manager with the module, OnLoginNotify stamps that platform onto each result,
 * stores it, releases the latch loginBeforeCheck waits on, and forwards the result to the game's
 * listener.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginRet;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@YSDKSupportVersion("1.3.3")
public class FreeLoginManager
  implements UserListener
{
  /**
   * Raw isAutoLogin value from loginInfo; only the exact string "1" counts as on.
   */
  private String autoLogin;
  /**
   * Released by OnLoginNotify; loginBeforeCheck swaps in a fresh one once it has been counted
   * down.
   */
  private CountDownLatch loginLatch = new CountDownLatch(1);
  /**
   * Last result delivered to OnLoginNotify, read by loginBeforeCheck and isLoginSucceeded.
   */
  private UserLoginRet loginRet;
  /**
   * Platform named inside loginInfo (QQ unless it says "2"), separate from platform below, which
   * the login calls set.
   */
  private ePlatform loginPlatform = ePlatform.QQ;
  private String loginInfo;
  private String gOpenId;
  private String gToken;
  private String hostUserType;
  private String hostUserId;
  private String demoId;
  private String appId;
  private String guid;
  /**
   * The game's listener; it receives each callback after this manager has handled it.
   */
  private UserListener userListener;
  private UserInnerInterface userModule;
  private static volatile FreeLoginManager instance = null;

  /**
   * Platform passed to the latest loginAsyncWithPlatform or loginWithMemoryWithPlatform call;
   * while it is null, getLoginRecord returns the failure record.
   */
  private ePlatform platform;

  private FreeLoginManager()
  {
    
  }

  public static FreeLoginManager getInstance()
  {
    // Double-checked creation on a volatile field. userModule is resolved only here, so if that
    // module is absent or not a UserInnerInterface, every delegating call below does nothing.
    if (instance == null) {
      synchronized(FreeLoginManager.class) {
        if (instance == null) {
          FreeLoginManager tempInstance = new FreeLoginManager();
          ModuleManager moduleManager = ModuleManager.getInstance();
          if (moduleManager != null) {
            Module module = moduleManager.getModuleByName("user_free_login");
            if ((module != null) && ((module instanceof UserInnerInterface))) {
              tempInstance.userModule = ((UserInnerInterface)module);
            }
          }
          instance = tempInstance;
        }
      }
    }
    return instance;
  }

  // 同步登录：发起登录后最多阻塞等待 2 秒登录结果
  public int loginBeforeCheck(ePlatform platform, UserLoginRet ret) {
    // A latch already at zero would let await return at once, so a spent latch is replaced before
    // the new login starts, since the result may arrive on another thread.
    if ((loginLatch == null) || (loginLatch.getCount() == 0L)) {
      loginLatch = new CountDownLatch(1);
    }
    loginWithMemoryWithPlatform(platform);
    try
    {
      // Waiting ends on countDown or after two seconds; the boolean result is ignored, so a
      // timeout is handled like a delivered result.
      loginLatch.await(2L, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Logger.info("YSDK_LOGIN", "InterruptedException:" + e.getMessage());
    }

    if (ret != null) {
      // Copies whatever loginRet holds now, which after a timeout may be an earlier login's result
      // or still unset.
      ret.copy(this.loginRet);
    }
    Logger.info("YSDK_LOGIN", "loginBeforeCheck return");

    // Returns 0 when no ret was supplied, otherwise the platform value left in ret after the copy.
    return ret == null ? 0 : ret.platform;
  }

  /**
   * Stores the platform that OnLoginNotify and getLoginRecord later stamp on results, then starts
   * the module's asynchronous login.
   */
  public void loginAsyncWithPlatform(ePlatform platform) {
    this.platform = platform;
    if (userModule != null) {
      userModule.login();
    }
  }

  public void loginWithMemoryWithPlatform(ePlatform platform) {
    this.platform = platform;
    if (userModule != null)
      userModule.loginWithMemory();
  }

  public void loginWithLocalRecord(boolean useNetwork)
  {
    if (userModule != null)
      userModule.loginWithLocalRecord(useNetwork);
  }

  public void loginWithLaunchRecord()
  {
    if (userModule != null)
      userModule.loginWithLaunchRecord();
  }

  public void logout()
  {
    if (userModule != null)
      userModule.logout();
  }

  public UserLoginRet getLoginRecord()
  {
    // Needs both a module and a platform chosen by a login call; otherwise it falls through to the
    // failure record.
    if ((userModule != null) && (platform != null)) {
      UserLoginRet loginRecord = userModule.getLoginRecord();
      // The record object the module returned is modified itself, not a copy.
      loginRecord.platform = platform.val();
      int tokenMockType;
      // Example: platform WX sets the type-6 token's type to 3; QQ or any other platform sets it
      // to 1.
      if (platform == ePlatform.WX)
        tokenMockType = 3;
      else
        tokenMockType = 1;
      loginRecord.getTokenByType(6).type = tokenMockType;
  
      return loginRecord;
    }
    Logger.info("YSDK_LOGIN", "getLoginRecord>>>null");
    // Failure record: ret 1 and flag 1005, with no platform set.
    UserLoginRet loginRet = new UserLoginRet();
    loginRet.ret = 1;
    loginRet.flag = 1005;
    return loginRet;
  }

  public void setUserListener(UserListener listener)
  {
    // The module is given this manager rather than the game's listener, so each result passes
    // through OnLoginNotify first.
    userListener = listener;
    if (userModule != null)
      userModule.setUserListener(this);
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (userModule != null) {
      return userModule.onActivityResult(requestCode, resultCode, data);
    }
    return false;
  }

  /**
   * Same check as checkLoginInfoValid, without reporting an event.
   */
  public boolean isLoginInfoValid(int paramLoginPlatform)
  {
    return checkLoginInfoValid(paramLoginPlatform, false);
  }

  public boolean checkLoginInfoValid(int checkPlatform, boolean reportEvent)
  {
    // Valid means a non-empty loginInfo and a platform other than Guest; for example, a null
    // loginInfo gives false for any platform.
    boolean valid = (!TextUtils.isEmpty(loginInfo)) && (checkPlatform != ePlatform.Guest.val());
    Logger.debug("YSDK", "isLoginInfoVaild>>>isValid:" + valid + ", mLoginInfo:" + (loginInfo == null ? "null" : "length=" + loginInfo.length()) + ", platform:" + checkPlatform);

    // When asked, reports ret -1 with flag 103103 if valid or 103102 if not; the invalid message
    // carries the platform and the raw loginInfo.
    if (reportEvent) {
      FreeLoginRet reportData = new FreeLoginRet();
      reportData.ret = -1;
      reportData.flag = (valid ? 103103 : 103102);
      reportData.msg = (valid ? "login info is valid" : new StringBuilder().append("login info is inValid, platform").append(checkPlatform).append(", loginInfo:").append(loginInfo).toString());

      FreeLoginUserModule.reportFreeLoginEvent(reportData, System.currentTimeMillis() / 1000L);
    }

    return valid;
  }

  public void setLoginInfo(String loginInfo) {
    Logger.info("YSDK_LOGIN", "setLoginInfo>>>" + (loginInfo == null ? "null" : "length=" + loginInfo.length()));
    // The raw string is stored even when it is empty or not JSON. In both cases the parsed fields
    // keep their earlier values, because the early return and a failed parse skip every
    // assignment.
    this.loginInfo = loginInfo;
    if (StringUtils.isEmpty(loginInfo)) {
      return;
    }
    try
    {
      JSONObject obj = new JSONObject(loginInfo);
      gOpenId = obj.optString("cloudUserID");
      gToken = obj.optString("cloudToken");
      autoLogin = obj.optString("isAutoLogin");
      String temp = obj.optString("loginPlatform");
      // Example: "2" gives WX; "1", empty or missing gives QQ.
      loginPlatform = parsePlatform(temp);
      hostUserId = obj.optString("hostUserID");
      hostUserType = obj.optString("hostUserType");
      // The nested "data" value is itself a JSON string, from which setExtraData fills demoId,
      // appId and guid.
      setExtraData(obj.optString("data"));
    } catch (JSONException e) {
      Logger.error("sandbox", e);
    }
    Logger.info("YSDK_LOGIN", "info, mGOpenID=" + gOpenId + ", mGToken=" + (TextUtils.isEmpty(gToken) ? "" : "***") + ", autoLogin=" + autoLogin + ", loginPlatformFormInfo=" + loginPlatform + ", hostUserId=" + hostUserId + ", hostUserType=" + hostUserType);
  }

  public void setExtraData(String data) {
    Logger.info("YSDK_LOGIN", "setExtraData>>>" + data);
    if (StringUtils.isEmpty(data)) {
      return;
    }
    try {
      // A malformed data string is logged and leaves demoId, appId and guid as they were.
      JSONObject jsonData = new JSONObject(data);
      demoId = jsonData.optString("demoId");
      appId = jsonData.optString("appId");
      guid = jsonData.optString("guid");
    } catch (JSONException e) {
      Logger.error("YSDK_LOGIN", "parse report data Exception=" + e);
    }
  }

  public String getGToken() {
    return this.gToken;
  }

  public String getLoginInfo() {
    return this.loginInfo;
  }

  public String getOfferId() {
    try {
      // loginInfo is parsed again on each call rather than cached; a missing "offerid" key yields
      // an empty string from optString.
      String offerId = new JSONObject(this.loginInfo).optString("offerid");
      return offerId;
    } catch (JSONException e) {
      Logger.error("sandbox", e);
    }return "";
  }

  public String getGOpenId()
  {
    return this.gOpenId;
  }

  public String getHostUserId() {
    return this.hostUserId;
  }

  public String getHostUserType() {
    return this.hostUserType;
  }

  public String getDemoId() {
    return this.demoId;
  }
  public String getAppId() {
    return this.appId;
  }

  public String getGuid() {
    return this.guid;
  }

  public boolean isAutoLogin() {
    boolean isAutoLogin;
    // Example: "1" gives true; "true", "01", empty or null give false.
    if ((TextUtils.isEmpty(autoLogin)) || (!autoLogin.equals("1")))
      isAutoLogin = false;
    else
      isAutoLogin = true;
    Logger.info("YSDK_LOGIN", "getIsAutoLogin=" + isAutoLogin);
    return isAutoLogin;
  }

  public ePlatform getLoginPlatform() {
    return loginPlatform;
  }

  public boolean isFreeAutoLoginValid()
  {
    // loginPlatform only ever holds QQ or WX, so this tests the loginInfo check for that platform,
    // and the auto-login flag must also be "1".
    boolean isInfoValid = isLoginInfoValid(loginPlatform.val());
    boolean isValid = (isInfoValid) && (isAutoLogin());
    Logger.info("YSDK_LOGIN", "isFreeAutoLoginValid>>>" + isValid);
    return isValid;
  }

  public boolean isLoginSucceeded() {
    // Only a stored result with flag 0 counts; before any notification loginRet is null and this
    // returns false.
    return (loginRet != null) && (loginRet.flag == 0);
  }

  public void OnLoginNotify(UserLoginRet ret)
  {
    // Replaces the platform the module set with the one the latest login call chose, when one has
    // been set.
    if ((ret != null) && (platform != null)) {
      ret.platform = platform.val();
    }
    loginRet = ret;
    // The latch is released before the game's listener runs, so a waiting loginBeforeCheck can
    // resume without waiting for that listener.
    if (loginLatch != null) {
      loginLatch.countDown();
      Logger.info("YSDK_LOGIN", "OnLoginNotify, login finish, CountDownLatch#countDown");
    }
    Logger.info("YSDK_LOGIN", "OnLoginNotify>>>");
    if (userListener != null)
      userListener.OnLoginNotify(ret);
  }

  public void OnWakeupNotify(WakeupRet ret)
  {
    if (userListener != null)
      userListener.OnWakeupNotify(ret);
  }

  public void OnRelationNotify(UserRelationRet ret)
  {
    if (userListener != null)
      userListener.OnRelationNotify(ret);
  }

  private ePlatform parsePlatform(String temp)
  {
    // Only the exact string "2" selects WX; every other input, including null, falls back to QQ.
    ePlatform platform =ePlatform.QQ;
    if ((!TextUtils.isEmpty(temp)) && 
      ("2".equals(temp)))
      platform = ePlatform.WX;

    return platform;
  }

  public Map getReportParams()
  {
    // Values come straight from the cached fields, so keys whose data was never parsed map to
    // null, while keys absent from a parsed object map to empty strings.
    Map artificialParams = new HashMap();

    String demoId = getDemoId();
    artificialParams.put("cg_demo_id", demoId);

    String hostUserId = getHostUserId();
    artificialParams.put("cg_user_id", hostUserId);
    
    String hostUserType = getHostUserType();
    artificialParams.put("cg_user_type", hostUserType);

    String appId = getAppId();
    artificialParams.put("cg_app_id", appId);

    String guid = getGuid();
    artificialParams.put("cg_yyb_guid", guid);

    return artificialParams;
  }
}
