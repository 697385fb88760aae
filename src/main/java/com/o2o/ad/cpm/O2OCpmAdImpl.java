/*
 * Manages CPM ad data for one namespace. init loads the local disk cache on a background thread,
 * while updateAdvertises requests fresh data through a CpmAdUpdater on the ad looper thread.
 * Network results go to pendingCache first. When images are required, one ZzAdContentDownloader
 * per ad without a bitmap fetches it, and the last one to finish calls handleBundle, which
 * validates the bundle, passes it to activeCache, saves a clone locally and dispatches it.
 * Listener callbacks are reposted to the main thread. UpdateChecker and updateState decide whether
 * a call really sends a request, and a static snapshot marks callbacks whose ads equal the cached
 * data.
 */
package com.o2o.ad.cpm;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.o2o.ad.utils.KeySteps;
import com.taobao.alimama.services.BaseServices;
import com.taobao.alimama.services.LoginInfo;
import com.taobao.alimama.threads.AdLooper;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.threads.BackgroundExecutor;
import com.taobao.alimama.threads.MainThreadExecutor;
import com.taobao.alimama.utils.AdMemCache;
import com.taobao.alimama.utils.ArrayUtils;
import com.taobao.alimama.utils.PerformMonitor;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class O2OCpmAdImpl implements IO2OCpmAd
{
    /**
     * Drives forced updates. scheduleForceUpdate sets SCHEDULED, and the next updateAdvertises
     * swaps it to UPDATING and forces the request. A failure, or a success with
     * dispatchImmediately, returns it to SCHEDULED. A normal success sets FINISHED. NONEED is only
     * the initial value.
     */
    private enum UpdateState
    {
        NONEED,     // 不进行更新
        SCHEDULED,  // 预定执行更新
        UPDATING,   // 正在更新
        FINISHED    // 更新完成
    }


    @Nullable private CpmAdDataSource dataSource;                      // data source for requests
    private O2OCpmAdConfig config;                  // Getter for configurations
    private CpmLocalCache localCache;            // local ad cache
    private String namespace;                       // namespace for differentiating O2OCpmAd instances

    private UpdateChecker updateChecker;            // check whether an advertise update is necessary
    @Nullable private CpmAdUpdater updater;                     // updater to request data
    /**
     * Holds at most five pull-to-refresh times, used by checkRefreshThrottle as a sliding window.
     */
    private ArrayDeque<PullToRefresh> refreshHistory = new ArrayDeque<>(5);     // recent pull-to-refresh requests

    private AdMemCache<CpmAdvertiseBundle> pendingCache;   // data just loaded, not notified until all images are ready to show
    private AdMemCache<CpmAdvertiseBundle> activeCache;    // can show to layer immediately
    /**
     * downloadMissingImages fills this with the ads whose bitmap is null, and each download
     * callback removes its own ad, so an empty list means the round is over. It is touched from
     * more than one thread.
     */
    private List<CpmAdvertise> pendingImageAds = new CopyOnWriteArrayList<>();                  // temp list to manage whether all image in on loaded ( thread safe)
    private AtomicReference<UpdateState> updateState;               // update state of requesting
    /**
     * Set when handleBundle rejects a bundle. updateAdvertises clears it and retries the images
     * when config.retryImageOnUpdate is on and no request is needed.
     */
    private AtomicBoolean imageDownloadFailed;                      // whether image download is fail
    /**
     * Saved by scheduleForceUpdate and used for the next forced request unless the caller's params
     * already force one.
     */
    private String scene = "";                      // scene of last schedule request

    @Nullable private O2OCpmAdUpdateListener updateListener; // receiving update for advertise data
    private Context context;

    /**
     * Kept so dispatchAdvertises can hand the previous task to MainThreadExecutor.b before posting
     * a new one.
     */
    private Runnable pendingAdvertisesTask;
    private Runnable pendingErrorTask;

    /**
     * Static, so one snapshot is shared by every instance whatever its namespace. Its ads have
     * their bitmaps cleared.
     */
    private static CpmAdvertiseBundle snapshot;

    public O2OCpmAdImpl(Context context, String namespace)
    {
        this.context = context;
        this.namespace = namespace;
        updateState = new AtomicReference<>(UpdateState.NONEED);
        imageDownloadFailed = new AtomicBoolean(false);
        localCache = new CpmLocalCache(namespace);
        pendingCache = new AdMemCache<>();
        activeCache = new AdMemCache<>();
        // UpdateChecker reads the same pendingCache, so its user, pid and expiry checks see data
        // that may still be waiting for images.
        updateChecker = new UpdateChecker(pendingCache);
    }

    /**
     * Init and pre-load data.
     */
    @Override
    public void init(@Nullable final O2OCpmAdConfig o2oCpmAdConfig, @NonNull final RequestParams params)
    {
        // A null config falls back to O2OCpmAdConfig.DEFAULT.
        O2OCpmAdConfig _config = o2oCpmAdConfig;
        if (_config == null)
        {
            _config = O2OCpmAdConfig.DEFAULT;
        }
        final String[] pids = params.pids;
        KeySteps.mark("cpm_init", SdkUtil.a(_config.toMap()), "pids=", TextUtils.join(";", pids));
        setConfig(_config);
        // dataSource must exist before updateAdvertises below, because startRequest hands it to
        // the new updater.
        dataSource = new CpmAdDataSource(context, _config);

        // The disk load runs off the caller thread. getAdvertises is checked both before and after
        // loading, so a network result that was dispatched meanwhile is never replaced by disk
        // data.
        BackgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {

                if (getAdvertises() != null)
                {
                    TaoLog.Logd("O2OAdSdk", "Data has loaded in memory cache, no need to load local cache");
                    return;
                }
                PerformMonitor.a("o2o_cpm_load_cache").a();
                PerformMonitor.a("o2o_cpm_load_cache").a("start_load_cache");
                KeySteps.mark("start_load_cache");
                CpmAdvertiseBundle bundle = localCache.load(context);
                if (bundle == null || bundle.advertises == null)
                {
                    return;
                }

                if (getAdvertises() != null)
                {
                    TaoLog.Logd("O2OAdSdk", "Data has loaded in memory cache, local cache is abandoned");
                    return;
                }

                // An empty ad map is accepted only with config.allowEmptyAds. The ads are checked
                // without images first, then again with images when config.needDownloadImage is
                // set.
                if (config.allowEmptyAds || !bundle.advertises.isEmpty())
                {
                    if (CpmAdValidator.checkAdvertises(bundle.advertises.values(), false))
                    {
                        // Recording the snapshot makes the dispatch below, and any later one with
                        // equal ads, report isCache true.
                        saveSnapshot(bundle);
                        if (pendingCache.a() == null)
                            pendingCache.a(bundle);
                        if (!config.needDownloadImage || CpmAdValidator.checkAdvertises(bundle.advertises.values(), true))
                        {
                            activeCache.a(bundle);
                            dispatchAdvertises(bundle.advertises);
                        }
                        else
                        {
                            // 仅仅下载图片,当下载完后回调到来
                            downloadMissingImages(true);
                        }
                    }
                }
            }
        });

        // This request runs alongside the background cache load, which is why that load checks
        // getAdvertises twice.
        if (config.updateOnInit)
        {
            updateAdvertises(params);
        }
    }

    private void setConfig(O2OCpmAdConfig config)
    {
        this.config = config;
    }

    @Override
    public void updateAdvertises(@NonNull final RequestParams params)
    {
        // Calls from any other looper are reposted to the ad looper, so the checks below run on
        // that thread.
        if (Looper.myLooper() != AdLooper.a())
        {
            AdThreadExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    TaoLog.Logd("O2OAdSdk", "Transfer update request to ad thread...");
                    updateAdvertises(params);
                }
            });
            return;
        }
        String scene = params.scene;
        boolean forceUpdate = params.forceUpdate;
        String[] pids = params.pids;
        String userId = getUserId();
        // Consumes a pending scheduleForceUpdate and makes this request forced. Example: after
        // scheduleForceUpdate("x"), a call with scene "y" and forceUpdate false is sent forced
        // with scene "x"; if that call had forceUpdate true, "y" would be kept.
        if (updateState.compareAndSet(UpdateState.SCHEDULED, UpdateState.UPDATING))
        {
            scene = forceUpdate ? scene : this.scene;
            forceUpdate = true;
        }
        // Forced requests with scene "pr" pass through checkRefreshThrottle; when it returns true
        // the request is dropped.
        if (forceUpdate && "pr".equals(scene))
        {
            if (checkRefreshThrottle())
                return;
        }
        if (updateChecker.shouldUpdate(userId, pids, forceUpdate))
        {
            // The request map carries the scene plus any extraParams; an extraParams entry named
            // "scene" replaces it.
            final HashMap<String,String> params2 = new HashMap<>(2);
            params2.put("scene", scene);
            if(params.extraParams!=null){
                params2.putAll(params.extraParams);
            }

            startRequest(userId, pids, params2, params.mmParams);
        }
        else
        {
            // compareAndSet clears the flag, so each image failure leads to at most one retry
            // here.
            if (config.retryImageOnUpdate && imageDownloadFailed.compareAndSet(true, false))
            {
                downloadMissingImages(false);
            }
        }
    }

    @Override
    public boolean isAdvertisesUpdating()
    {
        // True while updateChecker has a request recorded, or while image downloads are still
        // pending.
        return updateChecker.userId != null && updateChecker.pids != null || !pendingImageAds.isEmpty();
    }

    /**
     * Returns true to drop the refresh. Throttled calls are not recorded. Example: refreshes at 0,
     * 10, 20, 30 and 40 s pass; one at 50 s is dropped because the oldest entry is 0 s; one at 61
     * s passes, and the 0 s entry is replaced.
     */
    private boolean checkRefreshThrottle()
    {
        boolean pass = false;
        PullToRefresh now = new PullToRefresh();
        now.timeMillis = System.currentTimeMillis();
        if (refreshHistory.size() < 5)
        {
            refreshHistory.add(now);
        }
        else
        {
            PullToRefresh past = refreshHistory.getFirst();
            if (Math.abs(now.timeMillis - past.timeMillis) < 60 * 1000L)
            {
                pass = true;
            }
            else
            {
                refreshHistory.pollFirst();
                refreshHistory.add(now);
            }
        }
        return pass;
    }

    @Override
    public void scheduleForceUpdate(@NonNull String scene)
    {
        updateState.set(UpdateState.SCHEDULED);
        this.scene = scene;
    }

    /**
     * Each request gets a new CpmAdUpdater with a new AdUpdateCallback. The old updater is
     * cancelled after its listener is set to null. setRequest then records userId and pids, so
     * repeat calls with the same values are ignored until a callback clears them.
     */
    private void startRequest(String userId, String[] pids, Map<String, String> params, Map<String, String> mmParams)
    {
        if (updater != null)
        {
            updater.setUpdateListener(null);
            updater.cancel();
        }
        KeySteps.mark("cpm_req_update", "userId=" + userId, "pids=" + TextUtils.join(";", pids), SdkUtil.a(params));
        PerformMonitor.a("o2o_cpm_request").a();
        PerformMonitor.a("o2o_cpm_request").a("start_request");
        updater = new CpmAdUpdater((Application) context.getApplicationContext(), namespace,config.apiConfig);
        updater.setDataSource(dataSource);
        updater.setAllowEmptyAds(config.allowEmptyAds);
        updater.setUpdateListener(new AdUpdateCallback());
        updater.startUpdate(new CpmAdUpdater.UpdateRequest(userId, pids, params,mmParams));
        updateChecker.setRequest(userId, pids);
    }

    private String getUserId()
    {
        LoginInfo loginInfo = BaseServices.e().a().getLoginUserInfo();
        // When no user is logged in, the user id is "".
        return loginInfo == null ? "" : loginInfo.userId;
    }

    @Override
    public void setAdUpdateListener(@Nullable O2OCpmAdUpdateListener listener)
    {
        // The current ads are replayed only when a different, non-null listener is set, so setting
        // the same listener again causes no duplicate callback.
        boolean needNotifyLastUpdate = O2OCpmAdImpl.this.updateListener != listener && listener != null;
        O2OCpmAdImpl.this.updateListener = listener;

        KeySteps.mark("set_update_listener"
                , String.format("listener=%s,need_notify_on_new_listener=%s,is_last_ads_valid=%s",
                        String.valueOf(listener),
                        String.valueOf(needNotifyLastUpdate),
                        String.valueOf(getAdvertises() != null)));

        if (needNotifyLastUpdate)
        {
            Map<String, CpmAdvertise> lastAdvertises = getAdvertises();
            if (lastAdvertises != null)
                dispatchAdvertises(lastAdvertises);
        }
    }

    @Override
    public Map<String, CpmAdvertise> getAdvertises()
    {
        // Null when activeCache.a() is null; init and setAdUpdateListener read null as no ads
        // shown yet.
        return activeCache.a() == null ? null : activeCache.a().advertises;
    }

    private void saveToLocalCache(final CpmAdvertiseBundle bundle)
    {
        // Runs on a background thread, with config.localCacheExpiration, and does nothing when
        // config.saveLocalCache is off.
        if (!config.saveLocalCache) return;
        BackgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                localCache.save(context, bundle, config.localCacheExpiration);
            }
        });
    }

    private void dispatchAdvertises(final Map<String, CpmAdvertise> advertises)
    {
        // Off the main thread the call reposts itself; only the newest task is kept in
        // pendingAdvertisesTask.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            MainThreadExecutor.b(pendingAdvertisesTask);
            pendingAdvertisesTask = new Runnable()
            {
                @Override
                public void run()
                {
                    dispatchAdvertises(advertises);
                }
            };
            MainThreadExecutor.a(pendingAdvertisesTask);
            return;
        }

        // isCache chooses which PerformMonitor timing is closed: the cache-load one when the ads
        // equal the snapshot, otherwise the request one.
        final boolean isCache = isSameAsSnapshot(advertises);
        KeySteps.mark("callback_with_ad_data", "namespace=" + namespace, "is_cache=" + (isCache ? 1 : 0));
        final String monitorName = isCache ? "o2o_cpm_load_cache" : "o2o_cpm_request";
        PerformMonitor.a(monitorName).a("finish_and_callback");
        PerformMonitor.a(monitorName).c();

        if (updateListener != null)
        {
            // Both listener overloads are called, the second with the cache flag.
            updateListener.onUpdateFinished(advertises);
            updateListener.onUpdateFinished(advertises, isCache);
        }
    }

    private void dispatchError(final String errorCode, final String errorMsg)
    {
        // Reposts the same way as dispatchAdvertises, tracked separately in pendingErrorTask.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            MainThreadExecutor.b(pendingErrorTask);
            pendingErrorTask = new Runnable()
            {
                @Override
                public void run()
                {
                    dispatchError(errorCode, errorMsg);
                }
            };
            MainThreadExecutor.a(pendingErrorTask);
            return;
        }

        KeySteps.mark("callback_with_error", "namespace=" + namespace, "error_code=" + errorCode, "error_msg=" + errorMsg);
        if (updateListener != null)
        {
            updateListener.onUpdateFailed(errorCode, errorMsg);
        }
    }

    /**
     * hasImage is passed to CpmAdValidator.checkAdvertises. If the check passes, the bundle goes
     * to activeCache, a clone is saved locally and the listener gets the ads. If it fails,
     * imageDownloadFailed is set so a later updateAdvertises can retry the images.
     */
    private void handleBundle(@NonNull CpmAdvertiseBundle bundle, boolean hasImage)
    {
        if (CpmAdValidator.checkAdvertises(bundle.advertises.values(), hasImage))
        {
            activeCache.a(bundle);
            saveToLocalCache(bundle.clone());
            dispatchAdvertises(bundle.advertises);
        }
        else
        {
            imageDownloadFailed.set(true);
            dispatchError("IMAGE_DOWNLOAD_ERROR", "fail to fetch ad images");
        }
    }

    /**
     * With nothing missing, isFirst true dispatches the bundle at once, while a retry (isFirst
     * false) does nothing. Otherwise each missing ad gets its own downloader.
     */
    private void downloadMissingImages(final boolean isFirst)
    {
        final CpmAdvertiseBundle bundle = pendingCache.a();
        if (bundle == null)
            return;

        // Clearing starts a new round; callbacks from an older round then fail the remove or the
        // bundle check and are dropped.
        pendingImageAds.clear();
        for (CpmAdvertise advertise : bundle.advertises.values())
        {
            if (advertise.bitmap == null)
            {
                pendingImageAds.add(advertise);
            }
        }

        if (pendingImageAds.isEmpty())
        {
            if (isFirst)
            {
                activeCache.a(bundle);
                dispatchAdvertises(bundle.advertises);
            }
            return;
        }

        for (CpmAdvertise advertise : pendingImageAds)
        {
            new ZzAdContentDownloader(namespace, advertise, config, new ZzAdContentDownloader.DownloadListener()
            {
                @Override
                public void onAdDownloadCompleted(CpmAdvertise advertise, ZzAdContentDownloader.ErrorCode error)
                {
                    // A false result from remove, or a newer bundle in pendingCache, means the ad
                    // belongs to an earlier round, so its result is dropped. Failed downloads still count as done; the bundle then
                    // fails validation in handleBundle.
                    if (pendingImageAds.remove(advertise) && pendingCache.a() == bundle)
                    {
                        if (error == ZzAdContentDownloader.ErrorCode.SUCC)
                        {
                            // The downloader has already set the bitmap on this advertise; putting
                            // it under its pid places it in the bundle's map.
                            bundle.advertises.put(advertise.pid, advertise);
                            pendingCache.a(bundle);
                        }
                    }
                    else
                    {
                        TaoLog.Logd("O2OAdSdk", "data changed, image abandoned ");
                        return;
                    }

                    // Reached on success and on failure within the current round; whichever
                    // callback finishes last triggers validation with images required.
                    if (pendingImageAds.isEmpty())
                    {
                        PerformMonitor.a("o2o_cpm_request").a("finish_ad_image_fetch");
                        handleBundle(bundle, true);
                    }
                }
            }).start();
        }
    }

    /**
     * An empty bundle never replaces the snapshot.
     */
    private void saveSnapshot(CpmAdvertiseBundle bundle)
    {
        if (bundle.advertises.isEmpty())
            return;

        snapshot = bundle.clone();
        for (CpmAdvertise advertise : snapshot.advertises.values())
        {
            // Bitmaps are cleared on the snapshot's ads, so the static field holds no image data.
            advertise.bitmap = null;
        }
    }

    /**
     * Equal only when both maps have the same size and each ad passes dataEquals against the
     * snapshot ad under the same key; a key the snapshot lacks passes null to dataEquals.
     */
    private boolean isSameAsSnapshot(Map<String, CpmAdvertise> advertises)
    {
        if (snapshot == null || advertises == null)
            return false;

        if (advertises.size() != snapshot.advertises.size())
        {
            return false;
        }
        for (Map.Entry<String, CpmAdvertise> entry : advertises.entrySet())
        {
            CpmAdvertise latest = snapshot.advertises.get(entry.getKey());
            if (!entry.getValue().dataEquals(latest))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the shared snapshot for a user through CpmAdValidator.isValidForUser.
     */
    public static boolean isSnapshotValidFor(String userId)
    {
        return CpmAdValidator.isValidForUser(snapshot, userId);
    }

    /**
     * Both callbacks clear updateChecker and updater first, so the next updateAdvertises is no
     * longer blocked by this request.
     */
    private class AdUpdateCallback implements CpmAdUpdater.UpdateListener
    {
        private CpmAdvertiseBundle bundle;

        @Override
        public void onUpdateSucc(CpmAdvertiseBundle advertises, boolean dispatchImmediately)
        {
            updateChecker.clearRequest();
            updater = null;
            // dispatchImmediately shows the bundle at once and skips pendingCache and image
            // downloads. The state returns to SCHEDULED, so the next updateAdvertises is forced
            // again.
            if (dispatchImmediately)
            {
                updateState.compareAndSet(UpdateState.UPDATING, UpdateState.SCHEDULED);
                activeCache.a(advertises);
                dispatchAdvertises(advertises.advertises);
            }
            else
            {
                updateState.compareAndSet(UpdateState.UPDATING, UpdateState.FINISHED);
                bundle = advertises;
                pendingCache.a(bundle);
                // Without image downloading, or with no ads at all, the bundle is validated
                // without requiring images.
                if (!config.needDownloadImage || advertises.advertises.isEmpty())
                {
                    handleBundle(bundle, false);
                }
                else
                {
                    downloadMissingImages(true);
                }
                PerformMonitor.a("o2o_cpm_request").a("finish_ad_data_fetch");
            }
        }

        @Override
        public void onUpdateFail(String errorCode, String errorMsg)
        {
            updateChecker.clearRequest();
            updater = null;
            updateState.compareAndSet(UpdateState.UPDATING, UpdateState.SCHEDULED);
            dispatchError(errorCode, errorMsg);
        }
    }

    private static class UpdateChecker
    {
        private String userId;
        private String[] pids;

        private AdMemCache<CpmAdvertiseBundle> memCache;

        UpdateChecker(@NonNull AdMemCache<CpmAdvertiseBundle> cache)
        {
            this.memCache = cache;
        }

        void setRequest(String userId, String[] pids)
        {
            this.userId = userId;
            this.pids = pids;
        }

        void clearRequest()
        {
            userId = null;
            pids = null;
        }

        /**
         * While a request is in flight, only a different userId or pid set (by TextUtils.equals
         * and ArrayUtils.a) goes through, even when forced. With no request in flight, an update
         * is needed when forced, when pendingCache's bundle is for another user or pid set, or
         * when it has expired.
         */
        boolean shouldUpdate(@NonNull String curUserId, @NonNull String[] curPids, boolean isForce)
        {
            boolean hasCacheState = isSameUser(curUserId) && hasSameAdvertises(curPids);
            boolean isRequesting = userId != null && pids != null;
            boolean isSameRequestedState = TextUtils.equals(curUserId, userId) && ArrayUtils.a(curPids, pids);
            boolean shouldUpdate = isForce || !hasCacheState || isCacheExpired();

            if (isRequesting)
            {
                // if requesting matches current state, ignore, avoid flurry request
                return !isSameRequestedState;
            }
            else
            {
                return shouldUpdate;
            }
        }

        private boolean isSameUser(String userId)
        {
            return memCache.a() != null && TextUtils.equals(memCache.a().userId, userId);
        }

        private boolean hasSameAdvertises(String[] pids)
        {
            if (memCache.a() == null || pids == null)
                return false;

            Set<String> keys = memCache.a().advertises.keySet();
            // The cached pids are the keys of the bundle's advertises map.
            String[] oldPids = new String[keys.size()];
            keys.toArray(oldPids);
            return ArrayUtils.a(oldPids, pids);
        }

        private boolean isCacheExpired()
        {
            CpmAdvertiseBundle bundle = memCache.a();
            if (bundle == null)
                return true;
            long timespan = System.currentTimeMillis() - bundle.timeStamp;
            // A timestamp in the future gives a negative span and counts as expired, as does an
            // age beyond bundle.cacheTimeInMillis.
            return timespan < 0 || timespan > bundle.cacheTimeInMillis;
        }
    }
}
