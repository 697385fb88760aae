/*
 * Forwards trace-debug events from the host through the TraceDataReporter handed to onStart, as
 * startup-time calls or TraceDataBean entries for custom page data and audit results. Startup
 * times that arrive before onStart are kept in outset and fsp and sent when the reporter arrives.
 * Custom and audit data sent while no reporter is set is dropped, not queued. onFinalized clears
 * the reporter and the pending flag, so startup times stored after that are never sent. Most other
 * hooks do nothing and return false, 0 or null.
 */
package com.alibaba.triver.tracedebug;

import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.core.TraceDebugMode;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TRTraceDebugPointImpl implements TraceDebugPoint, TRTraceDebug {
    private TraceDataReporter traceDataReporter;
    private static String defaultDataTag = "P";
    private static String customDataTag = "TCD";
    private static String auditDataName = "AUDIT";
    private static String clientType = "TB";
    /**
     * True until the first onStart, so the buffered startup times go out at most once; onFinalized
     * also sets it false.
     */
    private boolean needUploadRecordedInfo = true;
    /**
     * outset and fsp hold startup times received while traceDataReporter is null.
     */
    private long outset;
    private long fsp;

    @Override
    public void onInit(TraceDataReporter traceDataReporter, TraceDebugMode traceDebugMode) {
    }

    @Override
    public void onFinalized() {
        this.traceDataReporter = null;
        this.outset = 0;
        this.fsp = 0;
        this.needUploadRecordedInfo = false;
    }

    @Override
    public void onDumpTinyPage(long outset, byte[] image, JSONArray dom) {
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onStart(TraceDataReporter traceDataReporter, TraceDebugMode traceDebugMode) {
        this.traceDataReporter = traceDataReporter;
        // If receiveStartUpTime never ran beforehand, this sends 0 for both times; clearing the
        // flag stops a second onStart from resending.
        if (needUploadRecordedInfo) {
            traceDataReporter.sendStartupTime(clientType, outset, fsp);
            needUploadRecordedInfo = false;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void receiveAuditData(String type, String measure, String suggestion) {
        JSONObject auditObject = new JSONObject();
        auditObject.put("name", type);
        auditObject.put("measure", measure);
        auditObject.put("suggestion", suggestion);
        // The short form marks the audit as passed, while the overload with titles and values sets
        // result to false.
        auditObject.put("result", true);
        if (this.traceDataReporter != null) {
            // Audit entries use an empty client type and the fixed "AUDIT" name, timestamped when
            // sent; with no reporter the built object is discarded.
            this.traceDataReporter.sendTraceData(TraceDataBean.obtain("", defaultDataTag, auditDataName, System.currentTimeMillis(), JSON.toJSONString(auditObject)));
        }
    }

    @Override
    public long getTinyAppStartupBaseTime() {
        return 0;
    }

    @Override
    public void receiveCustomData(String pageUrl, long timestamp, String data) {
        if (this.traceDataReporter != null) {
            this.traceDataReporter.sendTraceData(TraceDataBean.obtain(clientType, customDataTag, pageUrl, timestamp, data));
        }
    }

    @Override
    public boolean supportTraceDebug(String appId) {
        return false;
    }

    @Override
    public List<TraceDebugMode> enableDumpTinyPage() {
        return null;
    }

    @Override
    public void receiveStartUpTime(long outset, long fsp) {
        // With a reporter the times go straight out; otherwise they are stored, replacing any
        // earlier pair, for onStart to send.
        if (this.traceDataReporter != null) {
            this.traceDataReporter.sendStartupTime(clientType, outset, fsp);
        } else {
            this.outset = outset;
            this.fsp = fsp;
        }
    }

    @Override
    public void receiveCustomData(String pageUrl, long ts, long te, String data) {
        if (this.traceDataReporter != null) {
            // Same as the single-timestamp form, but the bean carries both a start and an end
            // time.
            this.traceDataReporter.sendTraceData(TraceDataBean.obtain(clientType, customDataTag, pageUrl, ts, te, data));
        }
    }

    @Override
    public void receiveAuditData(String type, String measure, String suggestion, ArrayList<String> titles, ArrayList<ArrayList<String>> values) {
        JSONObject auditObject = new JSONObject();
        auditObject.put("name", type);
        auditObject.put("measure", measure);
        auditObject.put("suggestion", suggestion);
        auditObject.put("result", false);
        // The lists are put as-is, so JSON.toJSONString writes titles as an array and values as an
        // array of arrays.
        auditObject.put("titles", titles);
        auditObject.put("values", values);
        if (this.traceDataReporter != null){
            this.traceDataReporter.sendTraceData(TraceDataBean.obtain("", defaultDataTag, auditDataName, System.currentTimeMillis(), JSON.toJSONString(auditObject)));
        }
    }

    @Override
    public boolean disableNativePerfCollector(String className) {
        return false;
    }

    @Override
    public boolean filterWebViewResource(String resource) {
        return false;
    }

    @Override
    public long getNativePerfCollectorBeatTime() {
        return 0;
    }
}
