package com.tencent.ysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * What the game asks YSDKApi about the SDK and the device: version, channel, register channel,
 * whether a platform app is installed and its version.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformQueryTest {

    @Test
    public void versionChannelAndPlatformQueries() {
        Application app = Sdk.device();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionName = "8.0.50";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(wx);
        YSDKApi.onCreate(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals("1.7.14", YSDKApi.getVersion());
        // No channel in the apk comment nor in assets/channel.ini: the default channel.
        assertEquals("00000000", YSDKApi.getChannelId());
        assertEquals("00000000", YSDKApi.getRegisterChannelId());

        assertTrue(YSDKApi.isPlatformInstalled(ePlatform.WX));
        assertEquals("8.0.50", YSDKApi.getPlatformAppVersion(ePlatform.WX));
        assertFalse(YSDKApi.isPlatformInstalled(ePlatform.QQ));
        assertEquals("", YSDKApi.getPlatformAppVersion(ePlatform.QQ));
        // Only QQ, WeChat and MyApp are apps to ask for.
        assertFalse(YSDKApi.isPlatformInstalled(ePlatform.Guest));
        assertEquals("", YSDKApi.getPlatformAppVersion(ePlatform.Guest));
    }
}
