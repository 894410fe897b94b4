/*
 * Builds JSON snapshots of the device for bridge replies: storage sizes, network details and the
 * list of installed packages. The three static methods don't share state and can be called in any
 * order. Errors while filling the JSON are swallowed, per method for storage and network and per
 * package for the list, so a caller gets a possibly partial object or array.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.apk.LocalApkInfo;
import com.tencent.ysdk.shell.libware.device.APN;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.device.NetInfo;
import com.tencent.ysdk.shell.libware.file.ExternalStorage;
import com.tencent.ysdk.shell.libware.file.FileUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class YYBJsBridgeHelper {

    static JSONObject getStorageInfo() {
        JSONObject storage = new JSONObject();


        try {

            double unitGB = 1024 * 1024 * 1024;


            long memAvaiableSize = DeviceUtils.getAvailableInternalMemorySize();
            long memTotalSize = DeviceUtils.getTotalInternalMemorySize();

            // memTotalSize 为内置空间大小，
            // 需大于这个内置空间大小才认为内部已有SD卡
            boolean internalSdcardFlag = (FileUtil.isSDCardExistAndCanWrite() && !DeviceUtils
                    .isSdCardEmulated()) || (DeviceUtils.getTotalExternalMemorySize() > memTotalSize);

            List<String> externalSdcardList = ExternalStorage.getExternalSDCardPaths();// 获取外部插入的存储卡路径
            // An external card counts as present when at least one removable card path is found.
            boolean externalSdcardFlag = (externalSdcardList.size() > 0);// 是否插入外部存储卡


            storage.put("availableInternalStorage", memAvaiableSize);
            storage.put("totalInternalStorage", memTotalSize);

            // Sizes from both sources are added together, so with an internal card and a removable
            // card the external totals are their sum; with neither, both keys are set to 0.
            if (internalSdcardFlag || externalSdcardFlag) {
                long sdAvailableSize = 0;
                long sdTotalSize = 0;
                if (internalSdcardFlag) {
                    sdAvailableSize += DeviceUtils.getAvailableExternalMemorySize();
                    sdTotalSize += DeviceUtils.getTotalExternalMemorySize();
                }
                if (externalSdcardFlag) {
                    sdAvailableSize += ExternalStorage.getAvailableExternalSdCardSize();
                    sdTotalSize += ExternalStorage.getTotalExternalSdCardSize();
                }
                storage.put("availableExternalStorage", sdAvailableSize);
                storage.put("totalExternalStorage", sdTotalSize);

            } else {
                storage.put("availableExternalStorage", 0);
                storage.put("totalExternalStorage", 0);
            }
        } catch (Exception e) {
        }

        return storage;
    }


    static JSONObject getNetInfo(Context context) {
        JSONObject netJson = new JSONObject();
        NetInfo netInfo = APNUtil.getNetInfo(context);
        // When the access point isn't detected yet, a network refresh is started before the values
        // are written.
        if (netInfo.apn == APN.UN_DETECT) {
            APNUtil.refreshNetwork(context);
        }
        try {
            netJson.put("apn", netInfo.apn);
            // isWap is sent as 1 or 0, and the QIMEI identifiers are added next to the network
            // fields.
            netJson.put("isWap", netInfo.isWap ? 1 : 0);
            netJson.put("groupNetType", APNUtil.getGroupNetType(context));
            netJson.put("networkOperator", netInfo.networkOperator);
            netJson.put("networkType", netInfo.networkType);
            netJson.put("wifiBssid", netInfo.bssid);
            netJson.put("qimei", UserAction.getQIMEI());
            netJson.put("qimei36", DeviceUtils.getQImei36());
        } catch (Exception e) {

        }

        return netJson;
    }

    static JSONArray getApkListInfo(Context context) {

        JSONArray localApkList = new JSONArray();

        APKListUtils apkListUtils = new APKListUtils(context);

        List<LocalApkInfo> apkInfos = apkListUtils.getLocalApkInfos(context);


        // A null or empty package list returns an empty array.
        if (apkInfos == null || apkInfos.size() <= 0) {
            return localApkList;
        }


        for (LocalApkInfo localApkInfo : apkInfos) {

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("packageName", localApkInfo.mPackageName);
                jsonObject.put("versionCode", localApkInfo.mVersionCode);
                jsonObject.put("versionName", localApkInfo.mVersionName);
                // A package whose fields fail to go into JSON is skipped, and the rest are still
                // added.
                localApkList.put(jsonObject);

            } catch (Exception e) {

            }
        }


        return localApkList;
    }
}
