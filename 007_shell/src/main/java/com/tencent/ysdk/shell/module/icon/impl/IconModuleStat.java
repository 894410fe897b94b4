/*
 * Collects the event names and parameter keys used for icon and floating-window statistics, and
 * sends every report through StatHelper after adding an icon_version entry from IconApiImpl to the
 * parameter map. There are three reporting paths: a generic event path, a device-info API event
 * path that needs a platform and an openid, and a page event path whose many fields arrive through
 * IconEventParams. reportIconBasicEvent reads the platform and openid from the stored login record
 * and then takes the device-info path. The generic and page paths pass the time in seconds, while
 * the device-info path passes milliseconds.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconModuleStat {
	
	public static final String EVENT_ICON_SHOW = "YSDK_Icon_SHOW_ICON";

	public static final String EVENT_ICON_REMOVE = "YSDK_Icon_REMOVE_ICON";

	public static final String EVENT_ICON_CLICK = "YSDK_Icon_CLICK_ICON";

	public static final String PARAM_ICON_TRAGET = "icon";

	public static final String EVENT_ICON_MOVE = "YSDK_Icon_Move_Icon";

	public static final String PARAM_ICON_MOVE_PRE_POSITION = "iconPrePosition";

	public static final String PARAM_ICON_MOVE_AFT_POSITION = "iconAftPosition";

	public static final String EVENT_ICON_CLOSE_WINDOW_EXPOSURE = "YSDK_Icon_Close_Window_Exposure";

	public static final String EVENT_ICON_CLOSE_WINDOW_CLOSE = "YSDK_Icon_Close_Window_Close"; 

	public static final String PARAM_ICON_CLOSE_WINDOW_RESULT = "closeResult";

	public static final String PARAM_ICON_CLOSE_WINDOW_CHECKBOX_SHOW = "showNoTipsBox";

	public static final String PARAM_ICON_CLOSE_WINDOW_CHECKBOX_CHOOSE = "chooseNoTips";

	public static final String EVENT_FLOAT_SHOW = "YSDK_Icon_FLOAT_SHOW";

	public static final String EVENT_FLOAT_WINDOW_PAGE_ID = "1";

	public static final String EVENT_FLOAT_ITEM_ONCLICK = "YSDK_Icon_ITEM_ONCLICK";

	public static final String EVENT_FLOAT_HEAD_ICON_ONCLICK = "YSDK_Icon_HEAD_ONCLICK";

	public static final String EVENT_FLOAT_WINDOW_DURATION = "YSDK_Icon_FLOAT_WINDOW_DURATION";

	public static final String PARA_FLOAT_ITEM_NAME = "iconName";

	public static final String PARA_FLOAT_ITEM_URL = "loadH5";

	public static final String EVENT_FLOAT_TAB_DURATION = "YSDK_Icon_FLOAT_TAB_DURATION";

	public static final String EVENT_FLOAT_ITEM_FLIPE = "YSDK_Icon_REOPEN_ICON";

	public static final String PARA_FLOAT_DURATION = "showDuration";

	public static final String PARAM_FLOAT_FIRST_ICON = "firstIconName";

	public static final String PARAM_NEED_SHOW_FIRST_ICON = "needShowFirstIcon";
	
	public static final String EVENT_CAPTURE_SCREEN_CLICK = "YSDK_Icon_CAPTURE_CLICK";		

	public static final String EVENT_SHARE_CLICK = "YSDK_Icon_SHARE_CLICK";

	public static final String EVENT_SHARE_OPEN = "YSDK_Icon_SHARE_PANEL_OPEN";
	
	public static final String EVENT_SHARE_API = "YSDK_Icon_SHARE_API";

	public static final String EVENT_SHARE_CALLBACK = "YSDK_Icon_SHARE_PANEL_CALLBACK";

	public static final String PARA_SHARE_CHANNEL = "shareChannel";

	public static final String PARA_SHARE_FROM = "isScreenCap";

	public static final String PARA_SHARE_RESULT = "shareResult";

	public static final String PARA_SHARE_EXTINFO = "extInfo";

	public static final String PARA_SHARE_ERR_CODE = "errCode";

	public static final String PARA_SHARE_ERR_MSG = "errMsg";

	public static final String PARAM_FLOAT_WINDOW_TAB_TARGET = "floatTab";

	public static final String PARAM_FLOAT_WINDOW_HEAD_TARGET = "floatHead";

	public static final String PARAM_FLOAT_WINDOW_TARGET = "floatWindow";

	/**
	 * Mutable holder for reportIconPageEvent that has only setters, so the enclosing class reads
	 * its fields directly. Any field left unset reaches StatHelper as null, or as 0 for flag.
	 */
	public static class IconEventParams  {
		private String eventName;
		private int flag;
		private String retDetail;
		private Map<String, String> eventParams;
		private StatConstants.PageType pageType;
		private String pageId;
		private String pvId;
		private StatConstants.EventType eventType;
		private String eventTarget;
		
		public void setEventName(String eventName){this.eventName=eventName;}
		public void setFlag(int flag){this.flag=flag;}
		public void setRetDetail(String retDetail){this.retDetail=retDetail;}
		public void setEventParams(Map<String, String> eventParams){this.eventParams=eventParams;}
		public void setPageType(StatConstants.PageType pageType){this.pageType=pageType;}
		public void setPageId(String pageId){this.pageId=pageId;}
		public void setPvId(String pvId){this.pvId=pvId;}
		public void setEventType(StatConstants.EventType eventType){this.eventType=eventType;}
		public void setEventTarget(String eventTarget){this.eventTarget=eventTarget;}
	}
	
	public static void reportIconEvent(String eventName,int flag,String retDetail,Map<String, String> eventParams,StatConstants.EventType eventType,String eventTarget)
	{
		
		// When the caller supplies a map, the icon_version entry is written into that same map, so
		// the caller sees it afterwards and any icon_version value already there is overwritten; a
		// null map is replaced by a new HashMap.
		Map<String, String> map;
		
		if(eventParams!=null)
			map=eventParams;
		else
			map=new HashMap<String, String>();
		
		map.put("icon_version", IconApiImpl.getInstance().getIconVersion());
		
		// The timestamp is in whole seconds, so 12,345 ms becomes 12.
		StatHelper.reportEventData(eventName, flag, retDetail,map, System.currentTimeMillis() / 1000,
				true,eventType, eventTarget);
	}
	
	/**
	 * Handles the map the same way as the overload above, but sends the platform and openid given
	 * by the caller together with device info.
	 */
	public static void reportIconEvent(String eventName,int flag,String retDetail,int platform,String openid,Map<String, String> eventParams)
	{
		
		Map<String, String> map;
		
		if(eventParams!=null)
			map=eventParams;
		else
			map=new HashMap<String, String>();
		
		map.put("icon_version", IconApiImpl.getInstance().getIconVersion());
		
		
		// Unlike the other two paths, this one passes System.currentTimeMillis() unchanged, in
		// milliseconds.
		StatHelper.reportApiEventWithDeviceInfo(eventName, flag, retDetail, platform, openid, map, System.currentTimeMillis(),true);
	}
	
	public static void reportIconPageEvent(IconEventParams iconEventParams)
	{		
		// A null map is replaced on the params object itself, so after the call iconEventParams
		// holds the map that contains icon_version.
		if(iconEventParams.eventParams==null)
		{
			iconEventParams.eventParams=new HashMap<String, String>();
		}
		
		iconEventParams.eventParams.put("icon_version", IconApiImpl.getInstance().getIconVersion());
		
		
		StatHelper.reportPageData(iconEventParams.eventName, iconEventParams.flag, iconEventParams.retDetail, iconEventParams.eventParams, System.currentTimeMillis() / 1000,
				true, iconEventParams.pageType, iconEventParams.pageId, iconEventParams.pvId, iconEventParams.eventType, iconEventParams.eventTarget);
	}
	
	
	/**
	 * The platform and openid come from UserApi's login record at call time, so getLoginRecord
	 * must return a non-null record here.
	 */
	public static void reportIconBasicEvent(String eventName,int flag,String retDetail,Map<String, String> eventParams)
	{
		UserLoginRet ret=UserApi.getInstance().getLoginRecord();
		reportIconEvent(eventName, flag, retDetail, ret.platform, ret.open_id,eventParams);
	}
}
