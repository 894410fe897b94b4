/*
 * Each test starts GameActivity, waits for init, and triggers one path: a reported event, an
 * upload of a stored report row, a cloud config pull, plugin rules or the ad request at init. Each
 * outcome is checked through the events recorded by UserAction, the report table, or the plugin
 * record in shared preferences. The plugin test downloads the file itself to compute the expected
 * MD5, then feeds PluginConfigInfoResolver rules that vary the host-version bounds, the MD5 and
 * the disable flag.
 */
package com.tencent.ysdk.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.dynamic.PluginConfigInfoResolver;
import com.tencent.ysdk.shell.module.report.ReportApi;
import com.tencent.ysdk.shell.module.report.impl.BaseData;
import com.tencent.ysdk.shell.module.report.impl.db.ReportTableModel;
import com.tencent.ysdk.testing.Sdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stat, report upload, cloud settings, plugin download and the ad request: each one from where the
 * program starts it, checked at the beacon stand-in or at the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StatReportTest {

    private static GameActivity startGame() {
        Sdk.device();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Sdk.await("the SDK init", () -> YSDKSystem.getInstance().isInit());
        return game;
    }

    @Test
    public void reportEventReachesBeaconOnTheMainChannelAndTheTunnel() {
        startGame();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("level", "7");

        // The last argument asks for real-time sending, which the isRealTime assertion checks.
        YSDKApi.reportEvent("YSDK_Game_Level", data, true);

        UserAction.Event event = Beacon.last("YSDK_Game_Level");
        assertNotNull(event);
        assertEquals("7", event.params.get("level"));
        assertTrue(event.isRealTime);
        // The QQ app id of ysdkconf.ini is the beacon app key.
        assertEquals("1000000001", event.appKey);
        // The tunnel copy drops the "YSDK_" prefix.
        boolean tunnel = false;
        // All events are scanned without Beacon's name and app-key filter, because the tunnel copy
        // carries a different name; |= keeps the flag true once a match is found.
        for (UserAction.Event e : UserAction.getEvents()) {
            tunnel |= "Game_Level".equals(e.name) && "7".equals(e.params.get("level"));
        }
        assertTrue(tunnel);
    }

    @Test
    public void storedReportRowIsUploadedToTheBackendAndThenCleared() {
        startGame();
        Bundle row = new Bundle();
        row.putString("appid", "YOUR_APP_ID");
        row.putString("commandid", "/stored/cmd");
        row.putString("resultcode", "-1");
        List<Serializable> rows = new ArrayList<Serializable>();
        rows.add(new BaseData(row));
        ReportTableModel.saveReportItemToDB("report_cgi", rows);
        // The table holds exactly the one stored row before the upload.
        assertEquals(1, ReportTableModel.getReportItemFromDB("report_cgi").size());

        // The next CGI report sends the stored rows; only the backend's 200 clears the table.
        ReportApi.getInstance().reportCgiRealTime("/conf/get_conf", System.currentTimeMillis(), 10, 20, 0);

        // The wait is for null, not an empty list: after clearing, the getter returns null, as
        // this check expects.
        Sdk.await("the stored row uploaded", () -> ReportTableModel.getReportItemFromDB("report_cgi") == null);
    }

    @Test
    public void cloudConfigIsPulledFromTheBackendAndItsAnswerHandled() {
        startGame();
        // Counts are taken first because init may already have produced such events; the waits
        // below need a count strictly greater.
        int cloudBefore = cloudStartAnswers();
        int configBefore = Beacon.named("TSDK_PLUGIN_CONFIG_RESPONSE").size();

        YSDKApi.sendConfigRequest();

        Sdk.await("the cloud config answer", () -> cloudStartAnswers() > cloudBefore);
        Sdk.await("the new config answer", () -> Beacon.named("TSDK_PLUGIN_CONFIG_RESPONSE").size() > configBefore);
        UserAction.Event cloud = Beacon.last("YSDK_CLOUD");
        assertEquals("0", cloud.params.get("param_FailCode"));
        String response = Beacon.last("TSDK_PLUGIN_CONFIG_RESPONSE").params.get("response");
        assertTrue(response, response.contains("\"ret\":0") && response.contains("sdk_conf"));
    }

    /**
     * Counts YSDK_CLOUD events whose scene parameter is "0".
     */
    private static int cloudStartAnswers() {
        int count = 0;
        for (UserAction.Event event : Beacon.named("YSDK_CLOUD")) {
            count += "0".equals(event.params.get("scene")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void pluginRuleDownloadsTheFileChecksItsMd5AndHandsItToTheHost() throws Exception {
        startGame();
        Context context = YSDKSystem.getInstance().getApplicationContext();
        String url = YSDKSystem.getInstance().getDebugUrl() + "/page/plugin_v2";
        String md5 = md5(url);

        // A rule for another host version is not taken.
        new PluginConfigInfoResolver().resolve(rules(url, md5, 2, 2));
        assertEquals(0, downloads("ResolveSuccess"));

        // A file whose md5 is not the rule's is dropped.
        new PluginConfigInfoResolver().resolve(rules(url, "00000000000000000000000000000000", 1, 2));
        Sdk.await("the failed download", () -> downloads("DownloadFailed") > 0);
        assertNull(localPlugin(context));

        int loadsBefore = Beacon.named("YSDK_PLUGIN_LOAD").size();
        // With a minimum host version of 1 and the real MD5, the file is downloaded, checked and
        // stored as plugin version 2.
        new PluginConfigInfoResolver().resolve(rules(url, md5, 1, 2));
        Sdk.await("the plugin handed to the host", () -> Beacon.named("YSDK_PLUGIN_LOAD").size() > loadsBefore);
        PluginFileInfo info = localPlugin(context);
        assertNotNull(info);
        assertEquals(2, info.getVersionCode());
        assertTrue(info.isHasPreload());
        File file = new File(info.getFilePath());
        assertTrue(file.isFile());
        assertEquals(md5, com.tencent.ysdk.shell.libware.encrypt.MD5.getFileMD5(file).toLowerCase());

        // A rule that disables the downloaded version drops its record.
        JSONArray disable = rules(url, md5, 1, 2);
        // Setting plugin_disable to 1 on the rule matching the stored version removes the local
        // record.
        disable.getJSONObject(0).put("plugin_disable", 1);
        new PluginConfigInfoResolver().resolve(disable);
        assertNull(localPlugin(context));
        assertNotNull(Beacon.last("YSDK_Plugin_Disable"));
    }

    /**
     * Builds a one-rule array whose maximum host version is fixed at 10; the caller sets the
     * minimum host version, the plugin version, the MD5 and the URL.
     */
    private static JSONArray rules(String url, String md5, int minHost, int version) throws Exception {
        JSONObject rule = new JSONObject();
        rule.put("plugin_max_host_version", 10);
        rule.put("plugin_min_host_version", minHost);
        rule.put("plugin_version", version);
        rule.put("plugin_md5", md5);
        rule.put("plugin_download_url", url);
        rule.put("plugin_random_time", 0);
        return new JSONArray().put(rule);
    }

    /**
     * Counts plugin-download events whose detail_msg equals detail.
     */
    private static int downloads(String detail) {
        int count = 0;
        for (UserAction.Event event : Beacon.named("YSDK_PLUGIN_DOWNLOAD")) {
            count += detail.equals(event.params.get("detail_msg")) ? 1 : 0;
        }
        return count;
    }

    /**
     * Reads the stored plugin record from the "sp_download_plugin" preferences; the assertions
     * expect null when nothing is stored.
     */
    private static PluginFileInfo localPlugin(Context context) {
        return new PluginFileInfo().readFromSp(context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE));
    }

    /**
     * Reads the whole response in 4096-byte chunks, digests it with MD5, and writes each byte as
     * two lowercase hex digits (byte 0x0a becomes "0a"). The 16-byte digest thus becomes 32
     * characters, matching the lowercased file MD5 compared in the plugin test.
     */
    private static String md5(String url) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes.toByteArray())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void adInfoIsRequestedAtInitAndAnswered() {
        startGame();
        // The backend stand-in books one ad for the app, running through the day.
        Sdk.await("the ad answer", () -> Beacon.last("YSDK_AD") != null);
        UserAction.Event ad = Beacon.last("YSDK_AD");
        assertEquals("0", ad.params.get("param_FailCode"));
        String adInfo = ad.params.get("adInfo");
        assertTrue(adInfo, adInfo.startsWith("picUrl=http://127.0.0.1:18930/img/ad-") && adInfo.contains(" action=http://"));
    }
}
