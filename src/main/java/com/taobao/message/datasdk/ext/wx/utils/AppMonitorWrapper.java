/*
 * Forwards performance stats, success and failure alarms, counters and timed begin/end pairs to
 * the AppMonitor SDK. After each report that returns normally, it writes a matching log line
 * through WxLog under one tag. Every report method first calls checkInit and reports only while
 * sAppMonitornable is true. Most of them wrap the SDK call and the log in a try that swallows any
 * Throwable, so a reporting failure does not reach the caller. The WithNetStatus variants fill the
 * artifacts argument with a has-network or no-network label read from NetworkUtil at call time.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.kit.network.NetworkUtil;

/**
 * AppMonitorWrapper
 * AppMonitor 上报的统一操作类，上报的同时打印日志，异常均被忽略。
 */
public class AppMonitorWrapper {
    public static final String DEFAULT_MODULE = "IM_BC";
    private static final String APPMONITOR_TAG = "APPMONITOR_TAG";

    private static boolean sNeedAppmonitor = true;

    /**
     * Gate read by every report method; while it is false, nothing is sent and nothing is logged.
     */
    private static boolean sAppMonitornable = true;

    /**
     * Monitor point names to pass as the monitorPoint argument of the methods below.
     */
    public interface Point {
        //登录
        String LOGIN = "Login";
        //离线消息
        String OFFLINE_MSG = "OfflineMsg";
        //云中消息
        String CLOUD_MSG = "CloudMsg";
        //文件上传
        String UPLOAD = "upload";
        //服务端API调用
        String SERVER_API = "ServerAPI";
        //http 请求
        String HTTP_REQUEST = "HttpRequest";

    }

    /**
     * 性能统计的上报，各种时间的打点
     */

    public static void statCommit(String module, String monitorPoint, DimensionValueSet dimension,
                                  MeasureValueSet measureValue) {

        checkInit();

        if (sAppMonitornable) {
            try {
                AppMonitor.Stat.commit(module, monitorPoint, dimension, measureValue);
                // The log runs only after commit returns normally. If dimension or measureValue is
                // null, getMap() throws here and the catch swallows it, so the stat has been sent
                // but no log line is written.
                WxLog.i(APPMONITOR_TAG, "stat \nmodule:" + module + "\nmonitorPoint:" + monitorPoint
                    + "\ndimension:" + dimension.getMap().toString() + "\nmeasure:"
                    + measureValue.getMap().toString());
            } catch (Throwable e) {
                //ignore
            }

        }
    }

    /**
     * 成功 / 失败 的上报
     */
    public static void alarmCommitFail(String module, String monitorPoint, String artifacts, String errorCode,
                                       String errorMsg) {

        checkInit();

        if (sAppMonitornable) {
            try {
                // The artifacts value is sent as the alarm argument and logged as arg; fail alarms
                // log at error level, while success alarms, counters and stats log at info level.
                AppMonitor.Alarm.commitFail(module, monitorPoint, artifacts, errorCode, errorMsg);
                WxLog.e(APPMONITOR_TAG, "alarm fail \nmodule:" + module + "\nmonitorPoint:" + monitorPoint
                    + "\nerrorCode:" + errorCode + "\nerrorString:" + errorMsg + "\narg:" + artifacts);

            } catch (Throwable e) {
                //ignore
            }

        }
    }

    /**
     * Same as the five-argument form but without an artifacts argument, so the log line has no arg
     * field.
     */
    public static void alarmCommitFail(String module, String monitorPoint, String errorCode,
                                       String errorString) {
        checkInit();

        if (sAppMonitornable) {
            try {
                AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorString);
                WxLog.e(APPMONITOR_TAG, "alarm fail \nmodule:" + module + "\nmonitorPoint:" + monitorPoint
                    + "\nerrorCode:" + errorCode + "\nerrorString:" + errorString);

            } catch (Throwable e) {
                //ignore
            }

        }

    }

    public static void alarmCommitSuccess(String module, String monitorPoint, String artifacts) {

        checkInit();

        if (sAppMonitornable) {
            try {
                AppMonitor.Alarm.commitSuccess(module, monitorPoint, artifacts);
                WxLog.i(APPMONITOR_TAG,
                    "alarm success \nmodule:" + module + "\nmonitorPoint:" + monitorPoint + "\narg:" + artifacts);
            } catch (Throwable e) {
                //ignore
            }

        }
    }

    public static void alarmCommitSuccess(String module, String monitorPoint) {
        checkInit();

        if (sAppMonitornable) {
            try {
                AppMonitor.Alarm.commitSuccess(module, monitorPoint);
                WxLog.i(APPMONITOR_TAG, "alarm success \nmodule:" + module + "\nmonitorPoint:" + monitorPoint);
            } catch (Throwable e) {
                //ignore
            }

        }
    }

    /**
     * 计数器上报
     */
    public static void counterCommit(String module, String monitorPoint, String artifacts, double value) {

        checkInit();

        if (sAppMonitornable) {
            try {
                // value is a double and is logged as Java renders it, for example 1.0 for a count
                // of one.
                AppMonitor.Counter.commit(module, monitorPoint, artifacts, value);
                WxLog.i(APPMONITOR_TAG, "counter \nmodule:" + module + "\nmonitorPoint:" + monitorPoint
                    + "\nvalue:" + value + "\narg:" + artifacts);
            } catch (Throwable e) {
                //ignore
            }

        }
    }

    public static void counterCommit(String module, String monitorPoint, double value) {
        checkInit();

        if (sAppMonitornable) {
            try {
                AppMonitor.Counter.commit(module, monitorPoint, value);
                WxLog.i(APPMONITOR_TAG, "counter \nmodule:" + module + "\nmonitorPoint:" + monitorPoint + "\nvalue:"
                    + value);
            } catch (Throwable e) {
                //ignore
            }
        }
    }

    /**
     * 带有时间统计的上报，支持上报时长    开始
     */

    public static void timeCostBeginCommit(String module, String monitorPoint, String artifacts) {
        checkInit();

        if (sAppMonitornable) {
            // Unlike the commit methods, begin and end are not inside a try, so an exception from
            // AppMonitor here propagates to the caller; nothing is logged for either call.
            AppMonitor.Stat.begin(module, monitorPoint, artifacts);
        }
    }

    /**
     * 带有时间统计的上报，支持上报时长    结束
     */

    public static void timeCostEndCommit(String module, String monitorPoint, String artifacts) {
        checkInit();
        if (sAppMonitornable) {
            // Meant to follow timeCostBeginCommit called with the same module, monitorPoint and
            // artifacts.
            AppMonitor.Stat.end(module, monitorPoint, artifacts);
        }
    }

    // 以下所有的接口API都加网络
    public static void alarmCommitFailWithNetStatus(String module, String monitorPoint,
                                                    String errorCode, String errorMsg) {

        // Routes through the five-argument alarmCommitFail with the network label as artifacts, so
        // the gate, the swallowed exceptions and the arg field in the log all come from there.
        alarmCommitFail(module, monitorPoint, NetworkUtil.isNetworkAvailable() ? "有网络" : "无网络",
            errorCode, errorMsg);
    }

    public static void alarmCommitSuccessWithNetStatus(String module, String monitorPoint) {
        checkInit();

        if (sAppMonitornable) {
            try {
                // The network label is sent as the alarm argument but, unlike
                // alarmCommitFailWithNetStatus, it is left out of the log line.
                AppMonitor.Alarm.commitSuccess(module, monitorPoint,
                    NetworkUtil.isNetworkAvailable() ? "有网络" : "无网络");
                WxLog.i(APPMONITOR_TAG, "alarm success \nmodule:" + module + "\nmonitorPoint:" + monitorPoint);
            } catch (Throwable e) {
                //ignore
            }
        }
    }

    public static void counterCommitWithNetStatus(String module, String monitorPoint, String artifacts,
                                                  double value) {

        // The label is appended to artifacts rather than replacing it. For example, artifacts
        // "img" with a connection becomes "img有网络", and a null artifacts becomes "null有网络" through
        // string concatenation.
        counterCommit(module, monitorPoint, NetworkUtil.isNetworkAvailable() ? artifacts + "有网络" : artifacts
            + "无网络", value);
    }

    public static void counterCommitWithNetStatus(String module, String monitorPoint, double value) {

        // With no artifacts of its own, the label alone becomes the counter argument.
        counterCommit(module, monitorPoint, NetworkUtil.isNetworkAvailable() ? "有网络" : "无网络", value);
    }

    private static boolean isInited = false;

    /**
     * Sets isInited under the class lock; it is called at the start of every report method.
     */
    synchronized private static void checkInit() {//标记已初始化
        isInited = true;
    }

    /**
     * Declares dimension and measure names for the Msg/Send, Mtop/APIRequest and three FileUpload
     * stat points. Each register call receives a freshly created MeasureSet, so reassigning
     * measureSet between calls does not alter sets that are already registered.
     */
    public static void registerAppMonitorConfig() {
        sNeedAppmonitor = true;

        DimensionSet dimensions = DimensionSet.create();
        dimensions.addDimension("type");
        dimensions.addDimension("state");
        dimensions.addDimension("chat");

        //发送消息耗时
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("duration");
        // Send timing has one duration measure, keyed by the type, state and chat dimensions.
        AppMonitor.register("Msg", "Send", measureSet, dimensions);

        DimensionSet dimensions1 = DimensionSet.create();
        dimensions1.addDimension("api");
        dimensions1.addDimension("state");
        measureSet = MeasureSet.create();
        measureSet.addMeasure("duration");
        // Mtop请求耗时
        AppMonitor.register("Mtop", "APIRequest", measureSet, dimensions1);

        // 上传文件类型
        DimensionSet dimensionUpload = DimensionSet.create();
        dimensionUpload.addDimension("Upload");

        measureSet = MeasureSet.create();
        // 上传文件总耗时
        measureSet.addMeasure("uploadCostTime");
        // 分块多大
        measureSet.addMeasure("segmentSize");
        // 是否是最后一块
        measureSet.addMeasure("isLast");
        // 文件id
        measureSet.addMeasure("fileId");
        // Upload timing uses a single Upload dimension with four measures, including the segment
        // size and whether the segment is the last one.
        AppMonitor.register("FileUpload", "uploadCostTime", measureSet, dimensionUpload);

        //上传失败类型
        DimensionSet dimensionUploadFail = DimensionSet.create();
        dimensionUploadFail.addDimension("UploadFail");

        // 上传失败原因
        measureSet = MeasureSet.create();
        measureSet.addMeasure("ENOSPC");
        measureSet.addMeasure("DNS");
        measureSet.addMeasure("token");
        measureSet.addMeasure("devNull");
        measureSet.addMeasure("ENOTDIR");
        measureSet.addMeasure("handshake");
        AppMonitor.register("FileUpload", "uploadFailReason", measureSet, dimensionUpload);

        //上传文件总计
        DimensionSet dimensionUploadTotal = DimensionSet.create();
        dimensionUploadTotal.addDimension("UploadTotal");
        measureSet = MeasureSet.create();
        // 文件总大小
        measureSet.addMeasure("fileSize");
        // 上传文件总耗时
        measureSet.addMeasure("totalTime");
        // Per-upload totals record overall file size and total time under the UploadTotal
        // dimension.
        AppMonitor.register("FileUpload", "uploadTotalTime", measureSet, dimensionUploadTotal);
    }

    /**
     * Sets the same flag as registerAppMonitorConfig without registering any stat points.
     */
    public static void enableNoStatsAppMonitor() {
        sNeedAppmonitor = true;
    }

    /**
     * 将键值对拼接为 key:value, 形式，按较短数组的长度截断
     */
    private static String formatKV(String[] keys, String[] values) {

        StringBuffer stringBuffer = new StringBuffer();

        // Uses the shorter length, so unmatched trailing keys or values are ignored rather than
        // indexed past the end. For example, keys {a,b,c} with values {1,2} give "a:1,b:2,",
        // keeping the trailing comma, and two empty arrays give an empty string.
        int length = keys.length > values.length ?
            (values.length)
            : (keys.length);
        for (int i = 0; i < length; i++) {
            stringBuffer.append(keys[i]);
            stringBuffer.append(":");
            stringBuffer.append(values[i]);
            stringBuffer.append(",");
        }
        return stringBuffer.toString();
    }

    public static void statCommit(String module, String monitorPoint, String[] dimenssionsKeys,
                                  String[] dimensionsValues, String[] measuresKeys, String[] measuresValues) {

        checkInit();

        if (sAppMonitornable) {
            try {
                AppMonitor.Stat.commit(module, monitorPoint, dimenssionsKeys, dimensionsValues, measuresKeys,
                    measuresValues);
                // formatKV runs only for the log text, after the commit; a null array makes it
                // throw, and the catch then drops just the log line.
                WxLog.i(APPMONITOR_TAG, "stat \nmodule:" + module + "\nmonitorPoint:" + monitorPoint
                    + "\ndimension:" + formatKV(dimenssionsKeys, dimensionsValues) + "\nmeasure:" + formatKV(
                    measuresKeys, measuresValues));
            } catch (Throwable e) {
                //ignore
            }

        }
    }
}
