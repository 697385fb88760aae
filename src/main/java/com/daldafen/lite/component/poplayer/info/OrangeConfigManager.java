/*
 * Keeps PopLayer's remote settings in one lazily created singleton. updateConfig parses the
 * "appMonitorConfig" entry from LayerMgrAdapter into a TrackConfig and builds its hit maps. The
 * AppMonitor, TLog and UserTrack checks then read that object and return false while it or its
 * section is null. The lists, crowd token, timeout and AB switch are plain fields that setters
 * replace wholesale. Increment settings are forwarded to PopIncrementalConfigsFileHelper, and the
 * sub-process flag is resolved once per update by sampling.
 */
package com.daldafen.lite.component.poplayer.info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.info.increment.PopIncrementalConfigsFileHelper;
import com.alibaba.poplayer.track.MonitorTrackCommon;
import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.daldafen.lite.component.poplayer.LayerMgrAdapter;
import com.daldafen.lite.component.poplayer.track.TrackConfigManager;
import com.daldafen.lite.component.poplayer.track.model.TrackAppMonitorConfig;
import com.daldafen.lite.component.poplayer.track.model.TrackConfig;
import com.daldafen.lite.component.poplayer.track.model.TrackTLogConfig;
import com.daldafen.lite.component.poplayer.track.model.TrackUTConfig;
import com.daldafen.lite.component.poplayer.util.PopLayerUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the PopLayer settings taken from the Orange config.
 *
 */
public class OrangeConfigManager implements IOrangeConfigInfo {

    /**
     * Null until updateConfig runs, and again whenever parsing yields null.
     */
    private TrackConfig trackConfig;
    /**
     * Starts empty rather than null, so callers can iterate before any setter runs; setters later
     * store the caller's own list.
     */
    private CopyOnWriteArrayList<String> inValidActivities = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> inValidWindvaneMethods = new CopyOnWriteArrayList<>();
    /**
     * Default token, returned until setCrowdToken replaces it.
     */
    private String crowdToken = "dT1wb3BsYXllcg";
    private long crowdTimeout = 5000L;
    /**
     * volatile, so a value written by updateSubProcessShouldPop is seen by threads that read
     * isSubProcessShouldPop.
     */
    private volatile boolean subProcessShouldPop = false;
    private boolean abEnable = false;
    private CopyOnWriteArrayList<String> enableABConfigKey = new CopyOnWriteArrayList<>();

    public static IOrangeConfigInfo getInstance(){
        // Uses the holder class idiom: the instance is built on the first call, and JVM class
        // initialisation ensures it is created once.
        return InstanceHolder.instance;
    }


    @Override
    public boolean getAppMonitorEnable() {
        return (trackConfig != null && trackConfig.AppMonitor != null
                && trackConfig.AppMonitor.enable);
    }

    /**
     * Whether the AppMonitor config hits the given category.
     */
    @Override
    public boolean getAppMonitorPointEnable(String category) {
        boolean hit = false;
        if (trackConfig != null && trackConfig.AppMonitor != null) {
            // Passes false for isSample, so AppMonitor category lookups never request sampled
            // hits.
            hit = trackConfig.AppMonitor.getCategoryHit(category, false);
        }
        return hit;
    }

    @Override
    public long getCrowdTimeout() {
        return crowdTimeout;
    }

    @Override
    public String getCrowdToken() {
        return crowdToken;
    }

    @Override
    public CopyOnWriteArrayList<String> getEnableABConfigKey() {
        // Returns the live list, not a copy, so caller changes show here; the copy-on-write type
        // lets readers iterate while another thread writes.
        return enableABConfigKey;
    }

    @Override
    public CopyOnWriteArrayList<String> getInValidActivities() {
        return inValidActivities;
    }

    @Override
    public CopyOnWriteArrayList<String> getInValidWindvaneMethods() {
        return inValidWindvaneMethods;
    }

    @Override
    public boolean getTLogCategoryEnable(String content, int level) {
        // Needs both the config and its TLog section; without them, every content and level is
        // reported as off.
        return (trackConfig != null && trackConfig.TLog != null
                && trackConfig.TLog.getEnableConfig(content, level));
    }

    /**
     * Forced categories always pass; otherwise the UserTrack config decides by category.
     */
    @Override
    public boolean getUTCategoryEnable(String category, BaseConfigItem content, boolean isSample) {
        // category must be non-null when content forces UT, because equals is called on it. For
        // example, forceUpdateUT true with "pageLifeCycle" returns true even when no config is
        // loaded.
        if (content != null && content.forceUpdateUT
                && (category.equals("webJSBridge") || category.equals("weexJSBridge")
                || category.equals("pageLifeCycle") || category.equals("containerLifeCycle") || com.alibaba.poplayer.track.UserTrackManager.instance().isForceTrackCategory(category))) {
            return true;
        }

        boolean isEnable = false;
        if (trackConfig != null && trackConfig.UserTrack != null) {
            isEnable = trackConfig.UserTrack.getCategoryHit(category, isSample);
        }
        return isEnable;
    }

    /**
     * Forced categories always pass; otherwise the UserTrack enable flag decides.
     */
    @Override
    public boolean getUTEnable(String category, BaseConfigItem content) {
        // Uses the same forced-category test as getUTCategoryEnable, but falls back to the
        // section-wide enable flag instead of a per-category hit.
        if (content != null && content.forceUpdateUT
                && (category.equals("webJSBridge") || category.equals("weexJSBridge")
                || category.equals("pageLifeCycle") || category.equals("containerLifeCycle") || com.alibaba.poplayer.track.UserTrackManager.instance().isForceTrackCategory(category))) {
            return true;
        }

        boolean isEnable = false;
        if (trackConfig != null && trackConfig.UserTrack != null) {
            isEnable = trackConfig.UserTrack.enable;
        }
        return isEnable;
    }

    @Override
    public boolean isAbEnable() {
        return abEnable;
    }


    @Override
    public boolean isSubProcessShouldPop() {
        return subProcessShouldPop;
    }

    @Override
    public void setCrowdTimeout(long crowdTimeout) {
        this.crowdTimeout = crowdTimeout;
    }

    @Override
    public void setCrowdToken(String crowdToken) {
        this.crowdToken = crowdToken;
    }

    @Override
    public void setEnableABConfigKey(CopyOnWriteArrayList<String> enableABConfigKey) {
        this.enableABConfigKey = enableABConfigKey;
    }

    @Override
    public void setInValidActivities(CopyOnWriteArrayList<String> invalidActivities) {
        this.inValidActivities = invalidActivities;
    }

    @Override
    public void setInValidWindvaneMethods(
            CopyOnWriteArrayList<String> inValidWindvaneMethods) {
        this.inValidWindvaneMethods = inValidWindvaneMethods;
    }

    @Override
    public void setIsAbEnable(boolean isAbEnable) {

        this.abEnable = isAbEnable;
    }

    @Override
    public void updateConfig() {
        // A missing or malformed entry can give null here, which turns all track checks off until
        // the next update.
        trackConfig = JSON.parseObject(
                LayerMgrAdapter.getInstance().getConfigByKey("appMonitorConfig"), TrackConfig.class);
        if (trackConfig != null && trackConfig.UserTrack != null) {
            trackConfig.UserTrack.generateHitMap();
        }
        if (trackConfig != null && trackConfig.AppMonitor != null) {
            trackConfig.AppMonitor.generateHitMap();
            // MonitorTrackCommon is only called when an AppMonitor section is present, so a config
            // without one leaves it unchanged.
            MonitorTrackCommon.setConfigCheckFailEnable(trackConfig.AppMonitor.useConfigCheckFail);
        }
    }

    @Override
    public void updateIncrementMaxEffectTime(long incrementMaxEffectTime) {
        PopIncrementalConfigsFileHelper.instance().setIncrementMaxEffectTimeSec(incrementMaxEffectTime);
    }

    @Override
    public void updateIsIncrementEnable(boolean isIncrementEnable) {
        PopIncrementalConfigsFileHelper.instance().updateIncrementEnable(isIncrementEnable);
    }

    @Override
    public void updateSubProcessShouldPop(String sSubProcessShouldPop) {
        // Empty or null input returns at once and keeps the previous flag.
        if(TextUtils.isEmpty(sSubProcessShouldPop)) {
            return;
        }

        int subProcessShouldPop = 0;
        try {
            // A non-numeric value such as "abc" is logged and leaves 0, which is still sampled
            // below.
            subProcessShouldPop = Integer.valueOf(sSubProcessShouldPop);
        } catch (Throwable throwable) {
            PopLayerLog.log("LayerMgrAdapter.addConfigObserver.parse.mSubProcessShouldPop.error.", throwable);
        }
        // Sampled against a value derived from the seed and the current time.
        this.subProcessShouldPop = PopLayerUtil.isSampleHit(subProcessShouldPop,PopLayerUtil.toSampleValue(TrackConfigManager.getInstance().sampleSeed+System.currentTimeMillis()));
    }

    private static class InstanceHolder{
        private static IOrangeConfigInfo instance = new OrangeConfigManager();
    };

}
