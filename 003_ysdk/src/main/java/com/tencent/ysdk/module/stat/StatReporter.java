/*
 * Builds the common parameter map for SDK statistics events and hands it to StatApi. reportEvent2
 * adds app id, open id, platform, device ids, result code and version fields to the caller's map.
 * reportWithSampling puts a sampling check in front of reportEvent2 for successful results.
 * reportGameTime reports how long the game has run since the last timer reset, which is kept in a
 * static field.
 */
package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DeviceUtil;
import com.tencent.ysdk.libware.util.RandomUtil;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class StatReporter
{
  public static void reportWithSampling(String methodName, int resultCode,String detailMsg, int platform, String openId, Map customMap , long beginTimeMills, boolean statOverRide, int sampleRange)
  {
    // Only result code 0 counts as success and goes through the sampling check; any other code is
    // always passed on to reportEvent2.
    boolean isSuccess = 0 == resultCode;
    if (isSuccess)
    {
      int randomNum = RandomUtil.randomInt(0, sampleRange);
      if (randomNum < sampleRange)
      {
        Logger.d("YSDK SModule", methodName + " st skiped ,randomNum is:" + randomNum);
        return;
      }
    }
    reportEvent2(methodName, resultCode,detailMsg,platform,openId, customMap,beginTimeMills,statOverRide);
  }

  public static void reportEvent2(String eventName, int resultCode, String detailMsg, int platform, String openId, Map customMap , long beginTimeMills, boolean statOverRide)
  {

	  boolean isSuccess = 0 == resultCode ? true:false;

	  // A beginTimeMills of zero or less leaves this at -1; otherwise it is the elapsed
	  // milliseconds, for example 2500 for a start 2.5 seconds ago.
	  long costTime = -1;

	  if (beginTimeMills > 0L)
	  {
	      long endTime = System.currentTimeMillis();
	      costTime = endTime - beginTimeMills;
	  }

	  long linglingTime = -1;
	  Map<String, String> map;
	  // A non-null customMap is filled in place, so the caller's own map gains these keys.
	  if (null != customMap) {
		  map = customMap;
	  }
	  else {
		  map = new HashMap();
	  }

	  // An exception partway through stops filling the map, but the event is still sent with
	  // whatever keys were already set.
	  try
	  {
		  
		  String appId = "";
		  // Platform 2 takes the Wx app id, while 1 and every other value take the QQ app id.
		  if (2 == platform) //WX
		  {
			  appId = YsdkCore.getInstance().getWxAppId();
		  }
		  else if (1 == platform) //QQ
		  {
			  appId = YsdkCore.getInstance().getQqAppId();
		  }
		  else
		  {
			  appId = YsdkCore.getInstance().getQqAppId();
		  }
	      map.put("appid",appId);
	      
	  	  map.put("open_id", ""+openId);
	  	  map.put("paltform",""+platform);
	      map.put("qimei", StatApi.getQImei());
		  map.put("imei", StatApi.getInstance().getIMEI());
		  map.put("android_id", DeviceUtil.getAndroidId(YsdkCore.getInstance().getContext()));
		  
		  map.put("param_FailCode", ""+resultCode);

		  //对外详细错误描述字段
	  	  map.put("detail_msg",detailMsg);
	  	  
	  	  map.put("appVersionName",YsdkCore.getInstance().getVersionName());
	  	  map.put("appVersionCode",String.valueOf(YsdkCore.getInstance().getVersionCode()));
	  	  map.put("sdk_version",YsdkCore.getInstance().getSdkVersion());
	  }
	  catch (Exception e)
	  {
	      e.printStackTrace();
	  }
	  
	  StatApi.getInstance().reportEvent(eventName, isSuccess, costTime, linglingTime,map, statOverRide);
  }
  
  /**
   * Start of the current game timing period in milliseconds; only reportGameTime with init type 1
   * or 2 sets it.
   */
  private static long lastTimeMillis = 0;
  
  
  /**
   * Init types 1 and 2 reset the timer and report nothing, because their duration stays 0. Other
   * types report whole seconds since the last reset: a reset at 10,000 ms and a call at 75,500 ms
   * gives 65. A result under one second is dropped, and reporting never resets the timer.
   */
  public static void reportGameTime(int initType)
  {
	  long now = System.currentTimeMillis();
	  long duration = 0;
	  if (initType == 1 || initType == 2) {
		  lastTimeMillis = now;
	  } else {
		  duration = (now - lastTimeMillis) / 1000;
	  }
	  //把游戏运行时长 统计到open_id维度
	  if (duration < 1) {
		  Logger.d("YSDK", "Bad duration, throw away");
		  return;
	  }
	  Map<String, String> map = new HashMap<String, String>();
	  try
	  {
		  UserLoginRet ret = UserApi.getInstance().getLoginRecord();
		  // Without a login record, the app id, open id and platform keys are left out and only
		  // the type and timing fields are sent.
		  if (null != ret)
		  {
			  String open_id = ret.open_id;
			  String appId = "";
			  if (ret.platform == 2) //WX
			  {
				  appId = YsdkCore.getInstance().getWxAppId();
			  }
			  else if (ret.platform == 1) //QQ
			  {
				  appId = YsdkCore.getInstance().getQqAppId();
			  }
			  
			  map.put("appid",appId);
			  
			  map.put("open_id",""+open_id);
			  map.put("paltform",""+ret.platform);
		  }		  
		  map.put("gameType", String.valueOf(initType));
		  map.put("qimei", StatApi.getQImei());
		  map.put("gameTime", String.valueOf(duration));
		  map.put("localTime", String.valueOf(now));
	  }
	  catch (Exception e)
	  {
	      e.printStackTrace();
	  }
	  
	  StatApi.getInstance().reportEvent("YSDK_Game_GameTime", true, 0, -1, map, true);

  }
}
