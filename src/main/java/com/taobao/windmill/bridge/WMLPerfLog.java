/*
 * Collects timing and size figures for one run as a map from string keys to long values, plus a
 * list of message costs that is averaged on demand. Keys passed to setPerfLog get the milliseconds
 * elapsed since mInitTime. The direct setters (page loaded, interactable, FPS, oversize image, DOM
 * depth) store the caller's value as is. Identity strings such as id, url, version and status live
 * in plain fields outside the map, so getTrackerData's JSON carries only map entries. mInitTime
 * should be settled before the first setPerfLog call, because each offset is taken against
 * whatever value it holds at that moment.
 */
package com.taobao.windmill.bridge;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WMLPerfLog {
    /**
     * Concurrent map so recorders on several threads can write without a lock; it rejects null
     * keys and values, and setPerfLog screens out null or empty keys before writing.
     */
    private Map<String, Long> perfMap = new ConcurrentHashMap<>();
    /**
     * Guarded by this object's monitor, since both methods that touch it are synchronized.
     */
    private List<Long> messageTime = new ArrayList<>();


    /*包含在perfdata的字段*/
    public static final String WMLTEMPLATEID = "wmlTemplateId";
    public static final String WMLVERSION = "wmlVersion";
    public static final String WMLURL = "url";
    public static final String WMLERRORMESSAGE = "errorMsg";
    public static final String WMLSTATUS = "status";
    public static final String WMLID = "wmlId";
    /*当前页面id*/
    public static final String WMLPAGEID = "wmlPageId";
    public static final String MAX_DOM_DEEP = "maxDOMDeep";
    public static final String AVG_FPS = "avgFPS";
    public static final String MSG_COST = "messageCost";
    public static final String INITTIME = "initTime";

    //时间
    public static final String LAUNCHSTART = "launchStart";
    public static final String APPACTIVATING = "appActivating";
    public static final String APPLOADED = "appLoaded";
    public static final String APPJSLOADED = "appJSLoaded";
    public static final String APPACTIVATED = "appActivated";

    public static final String PAGESTART = "pageStart";
    public static final String CREATEVIEWSTART = "createViewStart";
    public static final String CREATEVIEWEND = "createViewEnd";
    public static final String DOMLOADING = "domLoading";
    public static final String DOMLOADED = "domLoaded";
    public static final String ALLFINISHED = "allFinished";
    public static final String INTERACTABLE = "interactable";
    public static final String PAGELOADED = "pageLoaded";

    /*对内字段*/

    public static final String APPLAUNCHTIME = "appLaunchTime";
    public static final String CREATEPAGESTART = "createPageStart";
    public static final String CREATEPAGEEND = "createPageEnd";
    public static final String PAGEFILELOADED = "pageFileLoaded";
    public static final String WORKERREADY = "workerReady";
    public static final String WORKERLOADED = "workerLoaded";
    public static final String RUNTIMEREADY = "runtimeReady";
    public static final String WORKERCOMPLETE = "workerComplete";
    public static final String PAGESHOWN = "pageShown";
    public static final String OVERSIZEIMG = "oversizeImg";
    public static final String PAGECLOSED = "pageClosed";
    public static final String STORAGELOADING = "storageLoading";
    public static final String STORAGELOADED = "storageLoaded";
    public static final String RENDERER = "renderer";
    public static final String UP_STREAM = "upStream";
    public static final String DOWN_STREAM = "downStream";
    public static final String STORAGE_SOURCE = "storage";


    private String mWmlId;
    private String mWmlTemplateId;
    private String mWmlVersion;
    private String mWmlUrl;
    private String mWmlStatus;
    private String mWmlErrorMessage;
    /*起始时间*/
    private long mInitTime = 0;

    /**
     * Returns the backing map itself, so callers' reads and writes act directly on this log's
     * data.
     */
    public Map<String, Long> getPerfLogMap(){
        return perfMap;
    }

    public WMLPerfLog() {
        // Both constructors set only the field; the INITTIME entry appears in the map only through
        // setInitTime.
        this.mInitTime = SystemClock.uptimeMillis();
    }

    public WMLPerfLog(long checkpoint) {
        this.mInitTime = checkpoint;
    }

    /**
     * Moves the reference point and records it; offsets stored before this call stay relative to
     * the old start.
     */
    public void setInitTime(long time){
        mInitTime = time;
        perfMap.put(INITTIME,mInitTime);
    }

    public long getInitTime() {
        return mInitTime;
    }

    public void setWmlid(String id) {
        this.mWmlId = id;
    }

    public void setWmlTemplateId(String id) {
        this.mWmlTemplateId = id;
    }

    public void setWmlUrl(String url) {
        this.mWmlUrl = url;
    }

    public void setWmlStatus(String status) {
        this.mWmlStatus = status;
    }

    public void setWmlErrorMessage(String errMsg) {
        this.mWmlErrorMessage = errMsg;
    }

    /* 记录相对起始时间的耗时 */
    public void setPerfLog(String key) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        long current = SystemClock.uptimeMillis();
        // Nothing is stored unless the clock is past mInitTime, e.g. a checkpoint later than now;
        // with mInitTime 1000 and current 1350 the key gets 350, and a later call with the same
        // key overwrites it.
        if(current>0 && current>mInitTime){
            perfMap.put(key, current-mInitTime);
        }
    }

    /**
     * Stored as passed, not converted to an offset from mInitTime as setPerfLog does.
     */
    public void setPageloaded(long pageLoaded){
        perfMap.put(PAGELOADED,pageLoaded);
    }

    public void setInteractionTime(long interactionTime){
        perfMap.put(INTERACTABLE,interactionTime);
    }

    public void setFps(long fps){
        perfMap.put(AVG_FPS,fps);
    }

    public void setOversizeimgSize(long size){
        perfMap.put(OVERSIZEIMG,size);
    }

    public synchronized void setMessageCostTime(long startTime, long endTime) {
            // Keeps end minus start as given, e.g. 120 and 155 give 35; no ordering check is made.
            messageTime.add((endTime - startTime));
    }

    public void setDomDeep(long deep) {
        perfMap.put(MAX_DOM_DEEP,deep);
    }

    public synchronized long getAvgMessageCostTime() {
        long avgMessageTime = 0L;
        List<Long> messageTime = this.messageTime;
        int messageListSize = messageTime != null ? this.messageTime.size() : 0;
        if (messageTime != null && messageListSize != 0) {
            long sum = 0l;
            // This loop is synchronized with setMessageCostTime, so no add can happen during
            // iteration.
            for (Long v : this.messageTime) {
                sum += v;
            }
            // Integer division truncates: costs 10 and 15 average to 12, and an empty list yields
            // 0.
            avgMessageTime = sum / messageListSize;
        }
        return avgMessageTime;
    }

    public long getValueInPerfLogMap(String key){
        // Absent keys read as 0, so a missing mark looks the same as a recorded zero.
        if(!perfMap.containsKey(key) || perfMap.get(key)==null){
            return 0;
        }
        return perfMap.get(key);
    }



    public String getWmlId() {
        return this.mWmlId;
    }

    public String getWmltemplateid() {
        return this.mWmlTemplateId;
    }

    public String getWmlurl() {
        return this.mWmlUrl;
    }

    public String getWmlstatus() {
        return this.mWmlStatus;
    }

    public String getWmlerrormessage() {
        return this.mWmlErrorMessage;
    }

    public String getWmlversion() {
        return this.mWmlVersion;
    }


    public void setWmlVersion(String version) {
        this.mWmlVersion = version;
    }

    /**
     * Serializes the live map with fastjson; any exception yields an empty string instead of
     * propagating.
     */
    public String getTrackerData() {
        try {
            return JSON.toJSONString(perfMap);
        } catch (Exception e) {
            return "";
        }

    }
}
