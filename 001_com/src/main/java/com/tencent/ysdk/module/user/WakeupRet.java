package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.KVPair;

import java.util.Vector;

/**
 * What the game learns when QQ or WeChat starts it: the platform and account that started it, the
 * extras of the starting intent, and in flag whether the game has to log in again (eFlag.Wakeup_*).
 */
public class WakeupRet extends BaseRet {
    public int platform = 0;
    public String open_id = "";
    public Vector<KVPair> ext_info = new Vector<KVPair>();

    @Override
    public String toString() {
        return "WakeupRet : \nplatform : " + platform + "\nopen_id : " + open_id + "\n" + super.toString();
    }
}
