/*
 * Static entry point for app-info operations, most of which forward to one shared
 * AppInfoCenterInternal created when the class loads. Methods marked for worker threads run
 * synchronously. updateAppInfo chooses between the internal update on the main thread and syncLoad
 * on other threads. getCommonAsyncSeconds reads the stored accelerator config directly instead of
 * delegating.
 */
package com.alibaba.triver.appinfo.core;

import android.os.Looper;
import android.support.annotation.WorkerThread;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.center.AppRequestParams;

import java.util.List;

/**
 * 小程序配置资源中心
 */
public class AppInfoCenter {

    /**
     * Every static method except getCommonAsyncSeconds delegates to this one instance, so its
     * state is shared by all callers.
     */
    private static AppInfoCenterInternal sAppInfoCenter = new AppInfoCenterInternal();

    /**
     * 配置小程序的zip包资源的强弱依赖
     *
     * @param importantConfigList 需要强依赖校验的小程序列表
     */
    @SuppressWarnings("unused")
    @WorkerThread
    public static void setImportantConfig(List<AcceleratorConfig.ConfigItem> importantConfigList) {
        sAppInfoCenter.setImportantConfig(importantConfigList);
    }

    /**
     * 配置小程序zip包资源的通用异步加载方式策略
     *
     * @param commonAsyncMaxTime   通用异步最大时间
     * @param commonAsyncFirstTime 通用异步首选时间
     */
    @SuppressWarnings("unused")
    @WorkerThread
    public static void setCommonConfig(long commonAsyncMaxTime, long commonAsyncFirstTime) {
        sAppInfoCenter.setCommonConfig(commonAsyncMaxTime, commonAsyncFirstTime);
    }

    /**
     * get appInfo同步方法
     */
    @SuppressWarnings("unused")
    @WorkerThread
    public static AppModel getAppInfo(String appId, String uri, String version) {
        return sAppInfoCenter.getAppInfo(appId, uri, version);
    }

    /**
     * check AppInfo接口
     */
    @SuppressWarnings("unused")
    @WorkerThread
    public static AppInfoStrategy checkAppInfo(String appId, String version) {
        return sAppInfoCenter.checkAppInfo(appId, version);
    }

    /**
     * 功能描述：主线程中异步更新，其他线程中同步更新。
     */
    @SuppressWarnings("unused")
    public static void updateAppInfo(AppRequestParams appRequestParams, AppInfoCallBack appInfoCallBack) {
        // A thread with no Looper gets null here, so it takes the synchronous branch just like any
        // other non-main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sAppInfoCenter.updateAppInfo(appRequestParams, appInfoCallBack);
        } else {
            updateAppInfoSync(appRequestParams, appInfoCallBack);
        }
    }

    /**
     * 功能描述：同步方式请求数据采用
     */
    @SuppressWarnings("unused")
    @WorkerThread
    public static void updateAppInfoSync(AppRequestParams appRequestParams, AppInfoCallBack appInfoCallBack) {
        sAppInfoCenter.syncLoad(appRequestParams, appInfoCallBack);
    }


    /**
     * 功能描述 : 强制启动一次数据更新,同步方式
     */
    @SuppressWarnings("unused")
    @WorkerThread
    public static void dataSync() {
        sAppInfoCenter.dataSync();
    }

    /**
     * 功能描述 : 清理未使用的cache缓存,同步方式
     */
    @SuppressWarnings("unused")
    @WorkerThread
    public static void clearUnusedCache(long unusedDays) {
        sAppInfoCenter.clearUnusedCache(unusedDays);
    }

    /**
     * 功能描述 : 清理全部cache缓存
     */
    @SuppressWarnings("unused")
    @WorkerThread
    public static void clearAllCache() {
        sAppInfoCenter.clearAllCache();
    }
    
    /**
     * 功能描述 : 当前配置异步时间
     */
    @WorkerThread
    public static long getCommonAsyncSeconds(){
        // Returns the stored config's max async time unchanged, or 1800 when no config has been
        // stored.
        AcceleratorConfig accelerateConfig = AppInfoStorage.getInstance().getConfig();
        if(accelerateConfig != null){
            return accelerateConfig.getMaxAsyncTime();
        }
        return 1800;
    }

}
