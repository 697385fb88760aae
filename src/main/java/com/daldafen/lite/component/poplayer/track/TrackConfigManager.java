/*
 * Singleton that derives the sampling seed once in init and hands config refresh and per-module
 * log checks to OrangeConfigManager.
 */
package com.daldafen.lite.component.poplayer.track;

import android.content.Context;
import android.provider.Settings;

import com.daldafen.lite.component.poplayer.info.OrangeConfigManager;

/**
 * 上报配置的入口：采样种子和按模块的日志开关，配置本身由 OrangeConfigManager 持有。
 */
public class TrackConfigManager {
    private static final TrackConfigManager sInstance = new TrackConfigManager();

    /**
     * 每台设备固定的采样种子（由 ANDROID_ID 得到），init 之前为 0。
     */
    public long sampleSeed;

    public static TrackConfigManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The hashCode of the ANDROID_ID string gives a seed that stays the same across
            // launches on one device; a null id or any lookup failure falls back to 0.
            sampleSeed = androidId != null ? androidId.hashCode() : 0;
        } catch (Throwable e) {
            sampleSeed = 0;
        }
        // init also refreshes the config, so one init call at startup covers both steps.
        updateConfig();
    }

    public void updateConfig() {
        OrangeConfigManager.getInstance().updateConfig();
    }

    /**
     * 该模块在该级别的日志是否写入 TLog。
     */
    public boolean isLogEnabled(String module, int level) {
        return OrangeConfigManager.getInstance().getTLogCategoryEnable(module, level);
    }
}
