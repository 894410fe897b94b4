/*
 * Login result for the free-login platform, with the platform value fixed at 8, that also carries
 * an access token.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.http.FreeLoginResponse;

public class FreeLoginRet extends UserLoginRet
{
  /**
   * Stays empty until fillFromResponse copies a token in; toString prints *** in its place when it
   * is set.
   */
  public String accessToken = "";

  public FreeLoginRet() {
    this.platform = 8;
  }

  /**
   * Copies ret from the response but always sets flag 0 and a success message. The open id, token,
   * pf and pf_key are filled only when FreeLoginManager's loginInfo check passes for platform 8,
   * the first two from the manager and the rest from the response JSON.
   */
  public void fillFromResponse(FreeLoginResponse response) {
    this.ret = response.ret;
    this.flag = 0;
    if (FreeLoginManager.getInstance().isLoginInfoValid(this.platform)) {
      this.open_id = FreeLoginManager.getInstance().getGOpenId();
      this.accessToken = FreeLoginManager.getInstance().getGToken();
      this.pf = response.json.optString("pf");
      this.pf_key = response.json.optString("pfkey");
    }
    this.msg = "free login succ!";
    this.platform = 8;
  }

  public String toString() {
    return "FreeLoginRet{access_token='" + (TextUtils.isEmpty(this.accessToken) ? "" : "***") + '\'' + ", platform=" + this.platform + ", open_id='" + this.open_id + '\'' + ", nick_name='" + this.nick_name + '\'' + ", pf='" + this.pf + '\'' + ", pf_key='" + this.pf_key + '\'' + ", create_timestamp=" + this.create_timestamp + ", update_timestamp=" + this.update_timestamp + ", token=" + this.token + ", ret=" + this.ret + ", flag=" + this.flag + ", msg='" + this.msg + '\'' + ", errorCode=" + this.errorCode + '}';
  }
}
