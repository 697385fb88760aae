package com.alibaba.triver.appinfo.core;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.kit.api.utils.SPUtils;
import com.alibaba.triver.utils.RunnableTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The app-info store behind AppInfoCenter: app infos cached in AppInfoStorage, and the settings
 * that say when a cached one must be requested again. The app-info server is not reachable in this
 * build (its request clients are not in it), so a request ends in onError and the cache keeps what
 * it holds.
 */
public class AppInfoCenterInternal {

    private static final String TAG = "AriverTriver:AppInfoCenter";

    public static final long DEF_MAX_ASYNC_SECONDS = 30 * 60L;

    /**
     * A negative value keeps the stored (or default) one.
     */
    public void setCommonConfig(long commonAsyncMaxTime, long commonAsyncFirstTime) {
        AcceleratorConfig config = getOrCreateConfig();
        if (commonAsyncMaxTime >= 0) {
            config.maxAsyncTime = commonAsyncMaxTime;
        }
        if (commonAsyncFirstTime >= 0) {
            config.firstAsyncTime = commonAsyncFirstTime;
        }
        AppInfoStorage.getInstance().saveConfig(config);
    }

    /**
     * An important app whose time stamp changed is marked expired, so it is requested again; an
     * empty list leaves the stored one.
     */
    public void setImportantConfig(List<AcceleratorConfig.ConfigItem> importantConfigList) {
        if (importantConfigList == null || importantConfigList.isEmpty()) {
            return;
        }
        AcceleratorConfig config = getOrCreateConfig();
        if (config.important != null) {
            for (AcceleratorConfig.ConfigItem item : importantConfigList) {
                for (AcceleratorConfig.ConfigItem old : config.important) {
                    if (old != null && TextUtils.equals(old.appId, item.appId)) {
                        item.expired = old.expired || old.timeStamp != item.timeStamp;
                    }
                }
            }
        }
        config.important = importantConfigList;
        AppInfoStorage.getInstance().saveConfig(config);
    }

    public AppModel getAppInfo(String appId, String uri, String version) {
        AppInfoDao appInfoDao = AppInfoStorage.getInstance().selectInfoById(appId,
                TextUtils.isEmpty(version) ? "*" : version);
        return appInfoDao != null ? appInfoDao.appInfo : null;
    }

    /**
     * No cached info (or an expired important app) needs a request before the start; a cached
     * info older than the async time serves while a request refreshes it; a newer one serves as it
     * is and counts as used now.
     */
    public AppInfoStrategy checkAppInfo(String appId, String version) {
        AppInfoDao local = AppInfoStorage.getInstance().selectInfoById(appId,
                TextUtils.isEmpty(version) ? "*" : version);
        if (local == null) {
            return AppInfoStrategy.SYNC_LOAD;
        }
        AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();
        long maxAsyncSeconds = config != null ? config.getMaxAsyncTime() : DEF_MAX_ASYNC_SECONDS;
        if (config != null && config.important != null) {
            for (AcceleratorConfig.ConfigItem item : config.important) {
                if (item != null && TextUtils.equals(item.appId, appId) && item.expired) {
                    return AppInfoStrategy.SYNC_LOAD;
                }
            }
        }
        if (local.lastRequestTimeStamp <= System.currentTimeMillis() - maxAsyncSeconds * 1000) {
            return AppInfoStrategy.ASYNC_LOAD;
        }
        local.lastUsedTimeStamp = System.currentTimeMillis();
        AppInfoStorage.getInstance().insertOrUpdateInfo(local);
        return AppInfoStrategy.NONE;
    }

    public void updateAppInfo(final AppRequestParams params, final AppInfoCallBack callBack) {
        RunnableTask.startOnExecutor(new Runnable() {
            @Override
            public void run() {
                syncLoad(params, callBack);
            }
        });
    }

    public void syncLoad(AppRequestParams params, AppInfoCallBack callBack) {
        String requestId = UUID.randomUUID().toString();
        RVLogger.d(TAG, "no app-info server in this build, request " + requestId + " fails");
        if (callBack != null) {
            callBack.onError(requestId, "ANDROID_SYS_NETWORK_ERROR", "app info server not reachable", null);
        }
    }

    /**
     * Requests the important apps marked expired.
     */
    public void dataSync() {
        AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();
        if (config == null || config.important == null) {
            return;
        }
        AppRequestParams params = new AppRequestParams();
        params.extRequest = new HashMap<>();
        for (AcceleratorConfig.ConfigItem item : config.important) {
            if (item != null && item.expired) {
                params.extRequest.put(item.appId, "*");
            }
        }
        if (!params.extRequest.isEmpty()) {
            syncLoad(params, null);
        }
    }

    /**
     * At most once per unusedDays: drops the infos not requested within that time, except the
     * important apps and appx (66666692).
     */
    public void clearUnusedCache(long unusedDays) {
        long maxNotUseMillis = unusedDays * 24 * 60 * 60 * 1000L;
        long lastClearTimeStamp = SPUtils.readLong("lastClearTimeStamp", -1);
        if (lastClearTimeStamp == -1) {
            SPUtils.writeLong("lastClearTimeStamp", System.currentTimeMillis());
            return;
        }
        if (lastClearTimeStamp < System.currentTimeMillis() - maxNotUseMillis) {
            List<String> except = new ArrayList<>();
            AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();
            if (config != null && config.important != null) {
                for (AcceleratorConfig.ConfigItem item : config.important) {
                    except.add(item.appId);
                }
            }
            except.add("66666692");
            AppInfoStorage.getInstance().clearUnusedExcept(maxNotUseMillis, except);
            SPUtils.writeLong("lastClearTimeStamp", System.currentTimeMillis());
        }
    }

    public void clearAllCache() {
        AppInfoStorage.getInstance().clearAllExcept(null);
    }

    private AcceleratorConfig getOrCreateConfig() {
        AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();
        return config != null ? config : new AcceleratorConfig();
    }
}
