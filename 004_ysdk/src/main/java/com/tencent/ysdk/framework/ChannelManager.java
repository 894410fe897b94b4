/*
 * Holds the app's channel id and version, read once by init from the running APK. The channel id
 * comes from the APK's comment, then from the CHANNEL key of the channel.ini asset, and finally
 * the default "00000000"; the getters return empty or zero values until init has run.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;

import com.tencent.ysdk.framework.verification.IntegrationTips;
import com.tencent.ysdk.libware.util.ApkReader;
import com.tencent.ysdk.libware.util.AppUtil;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelManager {
	private String channelId = "";
	private String versionName = "";
	private int versionCode = 0;
	private Initializer initializer = null;
	/**
	 * Volatile so that double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile ChannelManager instance = null;
	
	public static ChannelManager getInstance() {
		if (null == instance) {
			synchronized (ChannelManager.class) {
				if (null == instance) {
					instance = new ChannelManager();
				}
			}
		}

		return instance;
	}
	
	private ChannelManager() {
		
	}
	
	public void init(Activity activity) {
		channelId = getChannelId(activity);
		versionName = getVersionName(activity);
		versionCode = getVersionCode(activity);
		
		initializer = new Initializer();
		// A new Initializer is created on every init call, replacing any earlier one.
		initializer.init();
	}
	
	public String getChannelId() {
		return channelId;
	}

	public String getVersionName() {
		return versionName;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	private String getChannelId(Activity activity) {		
		String channelId = "";
		String sourceDir = activity.getPackageCodePath();
		
		try {
            String comment = ApkReader.readComment(new File(sourceDir));
            Logger.debug("Comment: " + comment);
            channelId = comment;

            // An empty comment falls through to the asset file rather than being returned.
            if (!StringUtil.isEmpty(channelId))
                return channelId;
        } catch (IOException exce) {
            exce.printStackTrace();
            Logger.error("Read apk file for channelId Error");
        }
		
		// Reached both when the comment is empty and when reading the APK throws.
		channelId = readChannelFromAssets();
		if (!StringUtil.isEmpty(channelId))
		    return channelId;
		
		return "00000000";
	}
	
	private String readChannelFromAssets() {
	    String channelKey = "CHANNEL";
	    String filename = "channel.ini";
		String channelId = "";
		
		IntegrationTips.logChannelIniWarning();
		
		try {
		    // Uses the activity stored in YsdkCore, so YsdkCore must have its activity set before
		    // init runs.
		    InputStream inStream = YsdkCore.getInstance().getActivity().getResources().getAssets().open(filename);
		    Properties pro = new Properties();
			pro.load(inStream);
			// A missing key yields "", which sends getChannelId on to the default.
			channelId = pro.getProperty(channelKey, "");
		} catch (IOException e) {
			e.printStackTrace();
			
			Logger.info("YSDKGame", "CHANNEL ID ERROR");
		}
		
		return channelId;
	}
	
	private String getVersionName(Activity activity) {
		return AppUtil.getVersionName(activity, activity.getApplicationContext().getPackageName());
	}
	
	private int getVersionCode(Activity activity) {
		return AppUtil.getVersionCode(activity, activity.getApplicationContext().getPackageName());
	}
	
	public boolean isChannelValid(String regChannelId) {
		// Accepts only an empty or default registration channel: "00000000" or null gives true,
		// "12345" gives false; the stored channelId is not consulted.
		if (!StringUtil.isEmpty(regChannelId) && !regChannelId.equals("00000000")) {
			Logger.info("YSDKGame", "reg channel is not default");
			return false;
		}

		return true;
	}
}
