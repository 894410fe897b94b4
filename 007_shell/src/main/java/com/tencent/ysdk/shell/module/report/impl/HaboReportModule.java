/*
 * Callers hand timing data to reportCgiRealTime, which posts a record to the background handler
 * and returns at once. On that thread reportCgiAsync turns the record into a Bundle of string
 * fields and adds it to mCgiList, then may start a send. Before building the request, each send
 * reloads the list from the report_cgi table and flattens every record into numbered keys.
 * ReportHttpRequestHandler then either clears everything or re-enters doReportWithRetry, and the
 * shared counter reportTimes tracks the attempts. init must run before any report call, since it
 * creates the random source, the list and the handler.
 */
package com.tencent.ysdk.shell.module.report.impl;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HTTPRequestHandler;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.report.ReportInterface;
import com.tencent.ysdk.shell.module.report.impl.db.ReportTableModel;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Collects CGI timing records on one background HandlerThread, caches them, and sends a batch as
 * one URL-encoded body to URL_REPORT_CGI on the YSDK_URL server. After three failed sends in a row, the batch is saved to
 * the "report_cgi" table.
 */
@Deprecated
public class HaboReportModule extends Module implements ReportInterface {

    private static final String TAG = "YSDK_Report";

    /**
     * Prefix for the releaseversion and qua request values, followed by the SDK version string.
     */
    private static final String SDK_HEADER = "YSDK_AND_";

    /// report cgi  define
    public static final String URL_REPORT_CGI = "/w.cgi";

    /**
     * Stored as every record's appid; prepareCgiData sends the first cached record's appid for the
     * whole batch.
     */
    public static final String APP_ID_FOR_YSDK = "YOUR_APP_ID";

    public static final String REPORT_CGI = "report_cgi";
    /**
     * Default sampling percentage for result code 0, passed to Config.readConfig as the fallback
     * for YSDK_REPORT_FREQUENCY_SUCCESS.
     */
    public static final int REPORT_FREQUENCY_SUCCESS = 100;
    /**
     * Sampling percentage for any non-zero result code; at 100, mRand.nextInt(100) is always below
     * it, so such records are never dropped by sampling.
     */
    public static final int REPORT_FREQUENCY_FAILED = 100;
    /**
     * Default cache size that triggers a send, passed as the fallback for YSDK_REPORT_CACHE_MAX;
     * with 5, caching the fifth record starts an upload.
     */
    public static final int REPORT_MAX = 5;

    protected Random mRand;
    /**
     * Pending records, added on the handler thread and also cleared or replaced from the HTTP
     * response callbacks, hence the synchronized wrapper made in init.
     */
    protected List<Serializable> mCgiList;

    protected HandlerThread mHandlerThread = null;
    /**
     * Null until init runs, so reportCgi called before init cannot post its message.
     */
    private Handler mBgHandler = null;

    private static final int MSG_REPORT_CGI = 1; // 上报cgi
    private static final int MSG_REPORT_HTTP = 2; // 上报cgi
    /**
     * Percentage from 0 to 100, compared against mRand.nextInt(100) for result code 0.
     */
    private int mRealReportFrequency = 0; // 上报概率
    private int mRealReportMAX = 0; // 缓存请求数达到该值时上报

    public HaboReportModule() {
        name = "report";
    }

    @Override
    public void init() {
        Logger.d(TAG, "HaboReportModule init start");
        mRand = new Random();
        mCgiList = Collections
                .synchronizedList(new ArrayList<Serializable>());
        mHandlerThread = new HandlerThread("YSDK_TEMP");
        mHandlerThread.start();
        // Binding to the thread's looper makes handleMessage run on that thread, never on the
        // caller's.
        mBgHandler = new HandlerInBG(mHandlerThread.getLooper());
        mRealReportFrequency = Config.readConfig("YSDK_REPORT_FREQUENCY_SUCCESS", REPORT_FREQUENCY_SUCCESS);
        mRealReportMAX = Config.readConfig("YSDK_REPORT_CACHE_MAX", REPORT_MAX);
        Logger.d(TAG, "HaboReportModule init end");
    }

    private class HandlerInBG extends Handler {
        public HandlerInBG(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // MSG_REPORT_CGI carries one ReportParaClass record; MSG_REPORT_HTTP carries nothing
            // and sends whatever is cached; other codes are ignored.
            switch (msg.what) {
                case MSG_REPORT_CGI:
                    // A missing or wrong-typed payload is logged and dropped without touching the
                    // cache.
                    if (msg.obj == null || !(msg.obj instanceof ReportParaClass)) {
                        Logger.w(TAG, "doReportCgi para is bad");
                        return;
                    }

                    try {
                        Logger.d(TAG, "doReportCgi");
                        ReportParaClass tempReportPara = (ReportParaClass) msg.obj;
                        reportCgiAsync(tempReportPara);
                    } catch (Exception e) {
                        // Catching here lets handleMessage return normally, so the looper keeps
                        // serving later messages.
                        StatHelper.reportStatError(null, e);
                    }

                    break;
                case MSG_REPORT_HTTP:
                    doReportCgiOnce();
                    break;
            }
        }
    }

    @Override
    public void reportCgiRealTime(String command, long startTime, long reqSize, long rspSize, int responseCode) {
        // Empty detail and timely=true mean the record is never dropped by sampling and its
        // arrival always leads to a send or, after repeated failures, a save.
        reportCgi(command, startTime, reqSize, rspSize, responseCode, "", true);
    }

    private void reportCgi(String command, long startTime, long reqSize, long rspSize, int resultCode, String detail, boolean timely) {
        if (YSDKSystem.getInstance().isDebug()) {
            Logger.d(TAG, "-->reportCgi, command: " + command + " | startTime: "
                    + startTime + " | reqSize:" + reqSize + " | rspSize: " + rspSize
                    + " | responseCode: " + resultCode + " | detail: " + detail);
        }

        // 不在上报概率内的请求直接丢弃, timely 为true的，可以立即上报
        if (!availableFrequency(resultCode) && !timely) {
            // availableFrequency runs first and draws from mRand even for timely records; a record
            // is dropped only when sampling fails and timely is false.
            return;
        }

        // Only the raw arguments are copied here; APN, storage state and the send are handled
        // later on the handler thread.
        ReportParaClass reportPara = new ReportParaClass();
        reportPara.command = command;
        reportPara.startTime = startTime;
        reportPara.reqSize = reqSize;
        reportPara.rspSize = rspSize;
        reportPara.resultCode = resultCode;
        reportPara.detail = detail;
        reportPara.timely = timely;

        Message msg = new Message();
        msg.what = MSG_REPORT_CGI;
        msg.obj = reportPara;
        mBgHandler.sendMessage(msg);
    }

    /*
     * 存储要上报的请求包
     */
    private class ReportParaClass {
        public String command;
        public long startTime;
        public long reqSize;
        public long rspSize;
        public int resultCode;
        public String detail;
        /**
         * True means the record bypasses sampling and starts a send as soon as it is cached.
         */
        public boolean timely;

        public ReportParaClass() {
            this.command = "";
            this.startTime = 0L;
            this.reqSize = 0L;
            this.rspSize = 0L;
            this.resultCode = 0;
            this.detail = "";
            this.timely = true;
        }
    }

    private void reportCgiAsync(ReportParaClass reportPara) {
        // startTime must be a System.currentTimeMillis value; e.g. start 1000 and now 1350 gives
        // tmcost 350.
        long timeCost = System.currentTimeMillis() - reportPara.startTime;

        Bundle currItem = new Bundle();
        String apn = APNUtil.getApnName(YSDKSystem.getInstance()
                .getApplicationContext());
        currItem.putString("apn", apn);
        currItem.putString("appid", APP_ID_FOR_YSDK);
        currItem.putString("commandid", reportPara.command);
        currItem.putString("detail", reportPara.detail);
        StringBuilder builder = new StringBuilder();
        // sdcard is 1 only when external storage reports MEDIA_MOUNTED, otherwise 0.
        builder.append("network=").append(apn).append('&');
        builder.append("sdcard=")
                .append(Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED) ? 1 : 0).append('&');
        builder.append("wifi=").append(
                YSDKSystem.getInstance().getApplicationContext());
        String deviceinfo = builder.toString();
        currItem.putString("device", deviceinfo);
        // Every record is stored with frequency 1, whatever sampling rate let it through.
        int frequency = 1;
        currItem.putString("frequency", frequency + ""); // 上报频率
        currItem.putString("reqsize", reportPara.reqSize + ""); // http
        // 请求大小
        currItem.putString("resultcode", reportPara.resultCode + ""); // 请求结果
        currItem.putString("rspsize", reportPara.rspSize + ""); // 请求回包大小
        currItem.putString("tmcost", timeCost + ""); // 请求耗时
        currItem.putString("touin", ReportComm.DEFAULT_UIN);

        BaseData data = new BaseData(currItem);
        // The record is cached before the size check, so dataSize includes it.
        mCgiList.add(data);

        int dataSize = mCgiList.size();
        Logger.d(TAG, "dataSize:" + dataSize);
        // Otherwise the record waits in mCgiList until a later record reaches the threshold or is
        // timely.
        if (availableCount(dataSize) || reportPara.timely) {//失败自动重试
            doReportWithRetry();
        }
    }

    /**
     * Number of the next send attempt, starting at 1; doReportCgiOnce raises it before each send,
     * and a 200 response or a save resets it to 1.
     */
    private int reportTimes = 1;
    private boolean reportSucc = false;

    private void startReport() {
    }

    private void retryReport() {
    }


    //上报数据
    private void doReportWithRetry() {
        // Trace: from 1, the first send makes it 2, two failed retries send at 2 and 3 making it
        // 4, so the third failure lands here; each batch gets three sends.
        if (reportTimes > 3) {
            Logger.d(TAG, "reportTimes more, save");
            //三次重试不成功，数据持久化，清除内存
            ReportTableModel.saveReportItemToDB("report_cgi", mCgiList);
            mCgiList.clear();
            reportTimes = 1;
        } else {
            doReportCgiOnce();
        }
    }

    protected void doReportCgiOnce() {
        Logger.d(TAG, "reportTimes:" + reportTimes);
        try {
            // The counter rises even when prepareCgiData finds nothing and returns early.
            reportTimes++;
            Bundle params = null;
            // This may replace mCgiList with the table's rows, so the batch can include records
            // saved after earlier failed rounds.
            params = prepareCgiData();
            if (params == null) {
                return;
            }

            //正常流程
            String encodedParam = encodeUrl(params);

            byte[] data = YSDKTextUtils.getBytesUTF8(encodedParam);

            // The request's own success and failure hooks do nothing; results arrive through the
            // ReportHttpRequestHandler set below.
            HttpRequest request = new HttpRequest(null) {
                @Override
                protected String getUrl() {
                    return YSDKSystem.getInstance().getDebugUrl() + URL_REPORT_CGI;
                }

                @Override
                public String getOriginHostName() {
                    return "wspeed.qq.com";
                }

                @Override
                protected void onRequestSuccess(int statusCode, SafeJSONObject responseJson) {

                }

                @Override
                protected void onRequestFailure(int statusCode, String errorResponse) {

                }
            };
            request.data = data;

            request.mHttpResponseHandler = new ReportHttpRequestHandler();
            YSDKServer.getInstance().doRequest(request);
        } catch (Exception e) {
            // The cache is left as it is, so its records stay for the next trigger, while
            // reportTimes keeps its increment.
            Logger.e(TAG, e);
            // 直接丢弃请求
        }

    }

    /**
     * 上报cgi的回调
     */
    private class ReportHttpRequestHandler extends HTTPRequestHandler {
        public ReportHttpRequestHandler() {
        }

        @Override
        public void onSuccess(int statusCode, String responseBody) {
            // Only status 200 counts as delivered; other statuses reaching onSuccess take the same
            // retry path as onFailure.
            if (200 == statusCode) {
                Logger.d(TAG, "succ:" + statusCode);
                //上报success，清除
                ReportTableModel.clearReportItem("report_cgi");
                mCgiList.clear();
                reportTimes = 1;
            } else {
                //上报re-try，数据保留
                Logger.d(TAG, "succ:" + statusCode);
                //上报再试,继续尝试。
                doReportWithRetry();
            }
        }

        /**
         * Each failure resends the whole current list at once, with no delay, until the counter
         * passes 3.
         */
        @Override
        public void onFailure(int statusCode, String responseBody) {
            //上报fail，数据保留
            Logger.d(TAG, "fail:" + statusCode + ";error:" + responseBody);
            //上报再试,继续尝试。
            doReportWithRetry();
        }
    }

    protected Bundle prepareCgiData() {
        BaseData item = null;
        // Null tells doReportCgiOnce to skip the send; it is also returned for a null first item,
        // for an empty reloaded list, or on any exception.
        if (mCgiList.size() == 0) {
            return null;
        } else {
            item = (BaseData) mCgiList.get(0);
        }

        if (item == null) {
            Logger.d(TAG, "-->prepareCgiData, the 0th cgireportitem is null.");
            return null;
        }
        // appid is read from the in-memory first record before the list may be replaced, and that
        // one value is sent for the whole batch.
        String appid = item.attrs.get("appid");
        //每次从数据库取一遍
        List<Serializable> itemList = ReportTableModel.getReportItemFromDB("report_cgi");
        // A non-null table result replaces the cache entirely, so records held only in memory are
        // left out; a null result keeps the cache as it is.
        if (itemList != null) {
            mCgiList.clear();
            mCgiList.addAll(itemList);
        }
        Logger.d(TAG, "-->prepareCgiData, mCgiList size: " + mCgiList.size());
        if (mCgiList.size() == 0) {
            //数据库也没有数据，不再进行上报
            return null;
        }

        Bundle params = new Bundle();
        try {
            params.putString("appid", appid);
            params.putString("releaseversion", SDK_HEADER + YSDKSystem.getInstance().getVersion());
            params.putString("device", Build.DEVICE);
            params.putString("qua", SDK_HEADER + YSDKSystem.getInstance().getVersion());
            // Lists the field order of the numbered entries: suffix _1 is apn through _10
            // deviceinfo.
            params.putString("key",
                    "apn,frequency,commandid,resultcode,tmcost,"
                            + "reqsize,rspsize,detail,touin,deviceinfo");

            // Record i becomes keys i_1 to i_10; e.g. the second record's result code goes under
            // 1_4 and its time cost under 1_5.
            for (int i = 0; i < mCgiList.size(); i++) {
                BaseData bundle = (BaseData) mCgiList.get(i);
                params.putString(i + "_1", bundle.attrs.get("apn"));
                params.putString(i + "_2", bundle.attrs.get("frequency"));
                params.putString(i + "_3", bundle.attrs.get("commandid"));
                params.putString(i + "_4", bundle.attrs.get("resultcode"));
                params.putString(i + "_5", bundle.attrs.get("tmcost"));
                params.putString(i + "_6", bundle.attrs.get("reqsize"));
                params.putString(i + "_7", bundle.attrs.get("rspsize"));
                params.putString(i + "_8", bundle.attrs.get("detail"));
                params.putString(i + "_9", bundle.attrs.get("touin"));
                // The _10 value joins the current device info, an ampersand and the record's
                // deviceinfo attribute.
                String deviceinfo = DeviceUtils.getDeviceinfoForCgiReport(YSDKSystem.getInstance()
                        .getApplicationContext()) + "&"
                        + bundle.attrs.get("deviceinfo");
                params.putString(i + "_10", deviceinfo);
            }

        } catch (Exception e) {
            // A list element that is not BaseData throws inside the try, so the whole batch is
            // skipped for this attempt.
            Logger.e(TAG, e);
            return null;
        }
        return params;
    }

    /**
     * Passes when a draw from 0 to 99 is below getFrequency(ret); at 100 every call passes, at 0
     * none, at 30 about three in ten.
     */
    protected boolean availableFrequency(int ret) {
        Log.d(TAG, "-->availableFrequency, result: " + ret);
        boolean result = false;
        int frequency = REPORT_FREQUENCY_FAILED;

        frequency = getFrequency(ret);

        if (mRand.nextInt(100) < frequency) {
            result = true;
        } else {
            result = false;
        }

        Log.d(TAG, "-->availableFrequency, result: " + result + " | frequency: " + frequency);
        return result;
    }

    /**
     * Result code 0 uses the configured success rate; every other code, negative ones included,
     * uses REPORT_FREQUENCY_FAILED.
     */
    protected int getFrequency(int ret) {
        int frequency = REPORT_FREQUENCY_FAILED;
        if (ret == 0) {
            frequency = mRealReportFrequency;
        } else {
            frequency = REPORT_FREQUENCY_FAILED;
        }

        return frequency;
    }

    /**
     * A configured maximum of 0 or less makes every cached record trigger a send, since dataSize
     * is at least 1 here.
     */
    protected boolean availableCount(int dataSize) {
        int maxcount = mRealReportMAX;
        Logger.d(TAG, "-->availableCount, | dataSize: " + dataSize
                + " | maxcount: " + maxcount);
        if (dataSize >= maxcount) {
            return true;
        }
        return false;
    }

    /**
     * Pairs follow the Bundle's key iteration order; values that are neither String nor String[],
     * null included, are left out, and a null or empty Bundle gives an empty string.
     */
    public static String encodeUrl(Bundle parameters) {
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (String key : parameters.keySet()) {
            Object parameter = parameters.get(key);
            if (parameter instanceof String) {
                sb.append(URLEncoder.encode(key)).append("=").
                        append(URLEncoder.encode(parameters.getString(key))).append("&");
            } else if (parameter instanceof String[]) {
                appendStringArray(sb, key, (String[]) parameter);
            }
        }
        if (sb.length() == 0) {
            return "";
        }
        // Drops the trailing separator left after the last pair.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Later elements get a comma that is encoded too; e.g. key k with a and b gives k=a%2Cb&, and
     * an empty array adds only the separator.
     */
    private static void appendStringArray(StringBuilder sb, String key, String[] strArrays) {
        for (int i = 0; i < strArrays.length; i++) {
            if (i == 0) {
                sb.append(URLEncoder.encode(key)).append("=").
                        append(URLEncoder.encode(strArrays[i]));
            } else {
                sb.append(URLEncoder.encode("," + strArrays[i]));
            }
        }
        sb.append("&");
    }
}
