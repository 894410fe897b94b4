/*
 * Holds shared report field names, a retry count, a time interval and the default touin value;
 * HaboReportModule writes DEFAULT_UIN into every record it caches.
 */
package com.tencent.ysdk.shell.module.report.impl;

public class ReportComm {
    /**
     * Each key string matches a literal that HaboReportModule writes into or reads from a record
     * or request Bundle.
     */
    public static final String APP_ID = "appid";
    public static final String SDK_VERSION = "releaseversion";
    public static final String DEVICE = "device";
    public static final String DEVICE_INFO = "deviceinfo";
    public static final String TO_UIN = "touin";
    public static final String QUA = "qua";
    public static final String APN = "apn";
    public static final String FREQUENCY = "frequency";
    public static final String COMMAND_ID = "commandid";
    public static final String RESULT_CODE = "resultcode";
    public static final String TIME_COST = "tmcost";
    public static final String REQUEST_SIZE = "reqsize";
    public static final String RESPONSE_SIZE = "rspsize";
    public static final String DETAIL = "detail";

    /**
     * Same count as the sends HaboReportModule makes per batch before saving it to the table.
     */
    public static final int REPORT_RETRY_COUNT = 3;//不成功，最多重试三次
    public static final long REPORT_TIME_INTERVAL = 1200;//上报时间间隔
    public static final String DEFAULT_UIN = "1000";
}
