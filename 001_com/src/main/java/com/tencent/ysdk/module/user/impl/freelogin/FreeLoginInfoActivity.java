/*
 * Activity that reads the loginInfo query parameter from its launch URI and stores it in the
 * FreeLoginManager singleton. It reports success or failure to the caller as a result code and
 * finishes at once.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.libware.log.Logger;

public class FreeLoginInfoActivity extends Activity
{
  public static final int REQ_CODE_LOGIN_INFO = 0;
  /**
   * Result codes the caller sees: 100 after the parameter is stored, 200 when reading the URI
   * throws.
   */
  public static final int RES_CODE_GET_LOGIN_INFO_FAILED = 200;
  public static final int RES_CODE_GET_LOGIN_INFO_SUCC = 100;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    long start = System.currentTimeMillis();
    Logger.warn("YSDK_LOGIN", "FreeLoginInfoActivity>>>onCreate, start parse intent data");
    Intent intent = getIntent();
    Uri data = intent.getData();
    try {
      // A launch with no data leaves data null, so getQueryParameter throws and the catch sets
      // code 200.
      FreeLoginManager.getInstance().setLoginInfo(data.getQueryParameter("loginInfo"));
      String loginInfo = FreeLoginManager.getInstance().getLoginInfo();
      Logger.info("YSDK_LOGIN", "login info:" + (loginInfo == null ? "null" : "length=" + loginInfo.length()));
      // The launching intent is handed back with the result only when the framework asks for it.
      if (YSDKSystem.getInstance().needReturnIntent()) {
        setResult(RES_CODE_GET_LOGIN_INFO_SUCC, intent);
      } else {
        setResult(RES_CODE_GET_LOGIN_INFO_SUCC);
      }
    } catch (Exception e) {
      Logger.warn("YSDK_LOGIN", "wrong parse,data:" + (data != null ? data.toString() : "") + ",exception:" + Log.getStackTraceString(e));
      setResult(RES_CODE_GET_LOGIN_INFO_FAILED);
      return;
    } finally {
      Logger.warn("YSDK_LOGIN", "parse intent data end, finish activity, cost=" + (System.currentTimeMillis() - start) / 1000.0F + "s");
      // Runs on both paths, including after the return in the catch, so the activity finishes
      // whatever happened.
      finish();
    }
  }
}
