/*
 * Manages CPM ads for one namespace through two in-memory caches and a disk store.
 * loadedBundleCache holds the newest bundle fetched or read from disk, which may still lack
 * images, and requests are judged against it; memoryBundleCache holds the bundle handed to callers
 * through getAdvertises and the listener. init reads the disk cache on a background thread and may
 * start a forced update. updateAdvertises moves to the ad looper thread, asks RequestTracker
 * whether a request is needed and starts a CpmAdUpdater, whose result arrives in
 * UpdateListenerImpl. When images are missing they are downloaded first, and applyBundle then
 * publishes the bundle, saves a copy and notifies the listener on the main thread.
 */
package com.taobao.alimama.cpm;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alimama.login.LoginManager;
import com.taobao.alimama.threads.AdLooper;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.threads.BackgroundExecutor;
import com.taobao.alimama.threads.MainThreadExecutor;
import com.taobao.alimama.utils.AdMemCache;
import com.taobao.alimama.utils.ArrayUtils;
import com.taobao.alimama.utils.BannerImageAddSignHelper;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.PerformMonitor;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.utils.Global;
import com.taobao.utils.ILoginInfoGetter;
import com.taobao.utils.LoginInfo;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AlimamaCpmAdImpl implements IAlimamaCpmAd {

    /** 当前初始化所在app的namespace */
    private String namespace;
    private Context context;
    private AlimamaCpmAdConfig config;
    /**
     * The updater for the request in flight; a new request cancels it, and either result callback
     * clears it.
     */
    private CpmAdUpdater updater;
    /**
     * Starts as NONEED. scheduleForceUpdate sets SCHEDULED, and the next update turns it into
     * UPDATING and is forced. The result sets it back to SCHEDULED on failure or on success with
     * all images, or to FINISHED on success with images still missing.
     */
    private AtomicReference<UpdateState> updateState;
    /**
     * Scene sent when a scheduled force update is taken up by a call that was not itself forced.
     */
    private String forceUpdateScene = "";
    /** 记录5次拉取的时间, 5个都在60s内部主动更新, 则屏蔽更新请求 */
    private ArrayDeque<PullToRefresh> refreshHistory = new ArrayDeque<>(5);
    private AlimamaCpmAdUpdateListener updateListener;
    /**
     * The last ads callback posted to the main thread; it is cancelled before a newer one is
     * posted, so only the newest pending ads reach the listener.
     */
    private Runnable pendingAdsCallback;
    /**
     * The same, for failure reports.
     */
    private Runnable pendingErrorCallback;
    private CpmAdRequestHelper requestHelper;
    /** 图片缺失时标记, 下次更新时重新下载图片 */
    private AtomicBoolean needsImageRetry;
    private CpmAdCacheStore localStore;

    /**
     * Newest bundle from the network or from disk, possibly still lacking images; RequestTracker
     * judges cache hits and expiry against it, and image downloads fill it in place.
     */
    private AdMemCache<CpmAdvertiseBundle> loadedBundleCache;
    /**
     * Bundle exposed to callers through getAdvertises; it stays on the previous bundle while a new
     * bundle's images are still downloading or have failed.
     */
    private AdMemCache<CpmAdvertiseBundle> memoryBundleCache;

    private RequestTracker requestTracker;
    /** 等待下载图片的广告 */
    private List<CpmAdvertise> pendingImageAds = new CopyOnWriteArrayList<>();

    public AlimamaCpmAdImpl(Context context, String namespace) {
        this.context = context;
        this.namespace = namespace;
        updateState = new AtomicReference<>(UpdateState.NONEED);
        needsImageRetry = new AtomicBoolean(false);
        localStore = new CpmAdCacheStore(namespace);
        loadedBundleCache = new AdMemCache<>();
        memoryBundleCache = new AdMemCache<>();
        // The tracker shares loadedBundleCache, so a fetched bundle whose images are still missing
        // already counts as cached.
        requestTracker = new RequestTracker(loadedBundleCache);
    }

    @Override
    public void init(@Nullable AlimamaCpmAdConfig config, @NonNull final String[] pids) {
        if (config == null) {
            config = AlimamaCpmAdConfig.DEFAULT;
        }
        KeySteps.mark("cpm_init", SdkUtil.mapToString(config.toMap()), "pids=", TextUtils.join(";", pids));
        // The config and requestHelper must be set before the cache load and the update below,
        // because both read them.
        setConfig(config);
        requestHelper = new CpmAdRequestHelper(context, config);
        /** 加载本地缓存广告数据 */
        loadLocalCachedAdBundleAsync();
        AppMonitor.Alarm.commitSuccess("Munion", "Munion_SDK_Init", namespace);
        if (config.isNeedUpdateAdOnInit) {
            // The startup update is forced with scene "cs", so it requests regardless of any
            // cached bundle unless the same request is already in flight.
            updateAdvertises(pids, true, "cs");
        }
    }

    private void setConfig(AlimamaCpmAdConfig config) {
        this.config = config;
    }

    private void loadLocalCachedAdBundleAsync() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // Memory is checked both before and after the disk read. The first check skips the
                // read; the second drops the disk bundle if a network bundle was published while
                // the read was running.
                if (getAdvertises() != null) {
                    TaoLog.Logd("AlimamaSdk", "Data has loaded in memory cache, no need to load local cache");
                    return;
                }

                PerformMonitor.get("cpm_load_cache").start();
                PerformMonitor.get("cpm_load_cache").addStep("start_load_cache");
                KeySteps.mark("start_load_cache");
                CpmAdvertiseBundle bundle = localStore.load(context);

                if (bundle == null || bundle.advertises == null) {
                    return;
                }

                /** 内存里面之后, 本地快照不需要兜底 */
                if (getAdvertises() != null) {
                    TaoLog.Logd("AlimamaSdk", "Data has loaded in memory cache, local cache is abandoned");
                    return;
                }

                // An empty bundle is rejected unless empty ads are allowed, and a single ad
                // without a click URL or pid discards the whole bundle.
                if (!config.isAllowEmptyAd && bundle.advertises.isEmpty()) {
                    return;
                }

                if (!CpmAdHelper.areAllAdsValid(bundle.advertises.values(), false)) {
                    return;
                }

                // The snapshot lets notifyAdsUpdated and applyRcSignImages recognize this disk
                // data later.
                CpmAdHelper.saveSnapshot(bundle);
                // A network bundle that arrived in the meantime is not overwritten.
                if (loadedBundleCache.get() == null) {
                    loadedBundleCache.put(bundle);
                }

                //// 如果配置了拉取图片, 使用图片缓存做校验和兜底
                boolean isImageValid = !config.isNeedDownloadImage
                        || CpmAdHelper.areAllAdsValid(bundle.advertises.values(), true);
                if (isImageValid) {
                    memoryBundleCache.put(bundle);
                    notifyAdsUpdated(bundle.advertises);
                } else {
                    // With sideLoad true, the bundle is still published if it turns out that no
                    // image is missing.
                    downloadMissingImages(true);
                }
            }
        });
    }

    @Override
    public void updateAdvertises(@NonNull final String[] pids) {
        // The plain overload is never forced and uses scene "wa".
        updateAdvertises(pids, false, "wa");
    }

    @Override
    public void updateAdvertises(@NonNull final String[] pids, final boolean isForce, final String scene) {
        // All decisions below run on the ad looper thread; a call from any other thread is
        // reposted there with the same arguments and returns at once.
        if (Looper.myLooper() != AdLooper.getAdLooper()) {
            AdThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TaoLog.Logd("AlimamaSdk", "Transfer update request to ad thread...");
                    updateAdvertises(pids, isForce, scene);
                }
            });
            return;
        }

        String nick = getLoginNick();
        boolean isForceCopy = isForce;
        String sceneCopy = scene;
        // Only the first call after scheduleForceUpdate wins this swap. That call is forced, and
        // it keeps its own scene if it was already forced, otherwise it uses the scheduled scene.
        boolean isForceCallThis = updateState.compareAndSet(UpdateState.SCHEDULED, UpdateState.UPDATING);
        if (isForceCallThis) {
            isForceCopy = true;
            sceneCopy = isForce ? scene : forceUpdateScene;
        }
        // Only forced "pr" refreshes are throttled; a throttled call sends nothing and does not
        // retry images.
        if (isForceCopy && "pr".equals(sceneCopy)) {
            if (isRefreshThrottled()) {
                return;
            }
        }

        boolean bundleUpdateRequested = requestTracker.shouldRequest(nick, pids, isForceCopy);
        if (!bundleUpdateRequested) {
            // When no new request is made, a bundle that failed on images gets one image retry;
            // the swap clears the flag, so the retry happens once per failure.
            if (config.isNeedRetryImageOnUpdate && needsImageRetry.compareAndSet(true, false)) {
                /** 当前的广告数据是OK的只是图片缺失, 重下图片 */
                downloadMissingImages(false);
            }
            return;
        }


        Map<String, String> params = new HashMap<>(2);
        params.put("scene", sceneCopy);
        startRequest(nick, pids, params);
    }

    @Override
    public boolean isAdvertisesUpdating() {
        // && binds tighter than ||, so this is true while a request is marked in flight or while
        // any image download is pending.
        return requestTracker.requestNick != null && requestTracker.requestPids != null || !pendingImageAds.isEmpty();
    }

    @Override
    public AlimamaCpmAdConfig getConfig() {
        return config;
    }

    /**
     * Remembers the nick and pids of the request in flight and decides whether a new request is
     * needed, judging against the loaded bundle.
     */
    private static class RequestTracker {

        private String requestNick;
        private String[] requestPids;
        private AdMemCache<CpmAdvertiseBundle> bundleCache;

        RequestTracker(@NonNull AdMemCache<CpmAdvertiseBundle> cache) {
            bundleCache = cache;
        }

        void markRequest(String loginNick, String[] pids) {
            this.requestNick = loginNick;
            this.requestPids = pids;
        }

        void clearRequest() {
            requestNick = null;
            requestPids = null;
        }

        /**
         * While a request is in flight, force and cache state are ignored: a forced call with the
         * same nick and the same pids array returns false, while a different nick returns true.
         * With nothing in flight, it requests when forced, when the nick or pids differ from the
         * cached bundle, or when that bundle has expired.
         */
        boolean shouldRequest(@NonNull String loginNick, @NonNull String[] pids, boolean force) {
            boolean isCacheNickHit = isNickCached(loginNick);
            boolean isCachePidsHit = arePidsCached(pids);
            boolean isCacheHit = isCacheNickHit && isCachePidsHit;
            boolean isRequesting = requestNick != null && requestPids != null;
            boolean isRequestHit = TextUtils.equals(loginNick, requestNick) && ArrayUtils.sameElements(pids, requestPids);

            boolean shouldForceRequest = force || !isCacheHit || isCacheExpired();
            if (isRequesting) {
                return !isRequestHit;
            } else {
                return shouldForceRequest;
            }
        }

        private boolean isNickCached(String loginNick) {
            if (bundleCache.get() == null) {
                return false;
            }
            // A different logged-in nick, including a switch to or from the empty nick, counts as
            // a miss.
            return TextUtils.equals(bundleCache.get().userNick, loginNick);
        }

        private boolean arePidsCached(String[] pids) {
            if (bundleCache.get() == null || pids == null) {
                return false;
            }
            Set<String> adPids = bundleCache.get().advertises.keySet();
            String[] cachedPids = new String[adPids.size()];
            adPids.toArray(cachedPids);
            return ArrayUtils.sameElements(cachedPids, pids);
        }

        private boolean isCacheExpired() {
            CpmAdvertiseBundle bundle = bundleCache.get();
            if (bundle == null) {
                return true;
            }
            long cacheDuration = System.currentTimeMillis() - bundle.timeStamp;
            // The cache counts as expired when its age is negative, as after a clock moved back,
            // or longer than the bundle's cache time. With timeStamp 1000, cacheTimeInMillis 5000
            // and now 7000, the age of 6000 is expired; with now 500, the age of -500 is expired
            // too.
            return !(cacheDuration >= 0 && cacheDuration <= bundle.cacheTimeInMillis);
        }
    }

    /**
     * Keeps the times of the last five allowed refreshes. Once five are held, a new refresh within
     * 60 s of the oldest is refused and not recorded; otherwise the oldest is dropped and the new
     * one added. With refreshes at 0, 10, 20, 30 and 40 s, one at 50 s is refused and one at 65 s
     * is allowed, leaving 10 to 65 s.
     */
    private boolean isRefreshThrottled() {
        PullToRefresh refresh = new PullToRefresh();
        refresh.timestamp = System.currentTimeMillis();

        if (refreshHistory.size() < 5) {
            refreshHistory.add(refresh);
        } else {
            long firstTimestamp = refreshHistory.getFirst().timestamp;
            if (Math.abs(refresh.timestamp - firstTimestamp) < 60 * 1000) {
                return true;
            } else {
                refreshHistory.pollFirst();
                refreshHistory.add(refresh);
            }
        }
        return false;
    }

    @Override
    public void scheduleForceUpdate(@NonNull String scene) {
        // Sends nothing itself; it only makes the next updateAdvertises call forced.
        updateState.set(UpdateState.SCHEDULED);
        forceUpdateScene = scene;
    }

    private void startRequest(String nick, String[] pids, Map<String, String> params) {
        // The old updater's listener is detached before cancelling, so a late result from it
        // cannot reach UpdateListenerImpl or clear the new request's tracking.
        if (updater != null) {
            updater.setListener((CpmAdUpdater.UpdateListener)null);
            updater.cancel();
        }
        KeySteps.mark("cpm_req_update", "nick=" + nick, "pids=" + TextUtils.join(";", pids), SdkUtil.mapToString(params));

        PerformMonitor.get("cpm_request").start();
        PerformMonitor.get("cpm_request").addStep("start_request");

        updater = new CpmAdUpdater((Application)context.getApplicationContext(), namespace, config.appKey);
        updater.setBundleProvider(requestHelper);
        updater.setForceUpdate(config.isAllowEmptyAd);
        updater.setListener(new UpdateListenerImpl());
        CpmAdUpdater.RequestParams requestParams = new CpmAdUpdater.RequestParams(nick, pids, params);
        updater.requestAds(requestParams);
        requestTracker.markRequest(nick, pids);
    }

    private String getLoginNick() {
        String nick = "";
        ILoginInfoGetter getter = config.loginInfoGetter;
        if (getter == null) {
            getter = LoginManager.getLoginInfoGetter();
        }
        if (getter != null) {
            LoginInfo info = getter.getLastLoginUserInfo();
            if (info != null) {
                nick = info.nickname;
            }
        }
        return nick == null ? "" : nick;
    }

    @Override
    public void setAdUpdateListener(@Nullable AlimamaCpmAdUpdateListener listener) {
        // Only a new, non-null listener that differs from the current one is sent the ads already
        // published; setting the same listener again sends nothing.
        boolean needNotifyOnNewListener = updateListener != listener && listener != null;
        updateListener = listener;
        KeySteps.mark("set_update_listener",
                   String.format("listener=%s,need_notify_on_new_listener=%s,is_last_ads_valid=%s", String.valueOf(listener), String.valueOf(needNotifyOnNewListener), String.valueOf(getAdvertises() == null ? false : true)));
        if (needNotifyOnNewListener) {
            Map<String, CpmAdvertise> advertises = getAdvertises();
            if (advertises != null) {
                notifyAdsUpdated(advertises);
            }
        }
    }

    @Override
    public Map<String, CpmAdvertise> getAdvertises() {
        // Null until a bundle is published; after that the published bundle's own map is returned.
        return memoryBundleCache.get() == null ? null : memoryBundleCache.get().advertises;
    }

    private class UpdateListenerImpl implements CpmAdUpdater.UpdateListener {

        private CpmAdvertiseBundle pendingBundle;

        @Override
        public void onUpdateSucc(CpmAdvertiseBundle bundle, boolean hasAllImages) {
            // Tracking is cleared first so that the next updateAdvertises call may start a new
            // request.
            requestTracker.clearRequest();
            updater = null;

            // A bundle that arrives with all images is published and notified directly, without
            // applyBundle's disk save or rcsign step and without being put into loadedBundleCache.
            if (hasAllImages) {
                updateState.compareAndSet(UpdateState.UPDATING, UpdateState.SCHEDULED);
                memoryBundleCache.put(bundle);
                notifyAdsUpdated(bundle.advertises);
            } else {
                updateState.compareAndSet(UpdateState.UPDATING, UpdateState.FINISHED);
                pendingBundle = bundle;
                loadedBundleCache.put(bundle);
                /** 如果配置了拉取图片, 且清单不为空 */
                boolean isImageNotEmpty = config.isNeedDownloadImage && !bundle.advertises.isEmpty();
                // Images are fetched only when configured to be and when the bundle has ads;
                // otherwise the bundle is applied without checking images.
                if (isImageNotEmpty) {
                    downloadMissingImages(true);
                } else {
                    applyBundle(pendingBundle, false);
                }
                PerformMonitor.get("cpm_request").addStep("finish_ad_data_fetch");
            }
        }

        @Override
        public void onUpdateFail(String errorCode, String errorMsg) {
            requestTracker.clearRequest();
            updater = null;
            // If this update was a forced one taken from SCHEDULED, the state returns to SCHEDULED
            // and the next call is forced again.
            updateState.compareAndSet(UpdateState.UPDATING, UpdateState.SCHEDULED);
            notifyUpdateFailed(errorCode, errorMsg);
        }
    }

    private void notifyAdsUpdated(final Map<String, CpmAdvertise> advertises) {
        // Off the main thread, the call reposts itself there after cancelling any pending post, so
        // two updates that land before the main thread runs deliver only the second map.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.cancel(pendingAdsCallback);
            pendingAdsCallback = new Runnable() {
                @Override
                public void run() {
                    notifyAdsUpdated(advertises);
                }
            };
            MainThreadExecutor.execute(pendingAdsCallback);
            return;
        }
        // Data equal to the disk snapshot is reported as cached, and the matching performance
        // trace, cache load or request, is closed.
        int isCache = CpmAdHelper.isSameAsSnapshot(advertises) ? 1 : 0;

        KeySteps.mark("callback_with_ad_data", "namespace=" + namespace, "is_cache=" + isCache);
        UserTrackLogs.trackAdLog("callback_with_ad_data", "namespace=" + namespace, "is_cache=" + isCache);

        String op = isCache != 0 ? "cpm_load_cache" : "cpm_request";
        PerformMonitor.get(op).addStep("finish_and_callback");
        PerformMonitor.get(op).end();

        //// 通知变更
        if (updateListener != null) {
            updateListener.onUpdateFinished(advertises);
            updateListener.onUpdateFinished(advertises, isCache != 0);
        }
    }

    /**
     * Mirrors notifyAdsUpdated: it reposts to the main thread and keeps only the newest pending
     * error.
     */
    private void notifyUpdateFailed(final String errorCode, final String errorMsg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.cancel(pendingErrorCallback);
            pendingErrorCallback = new Runnable() {
                @Override
                public void run() {
                    notifyUpdateFailed(errorCode, errorMsg);
                }
            };
            MainThreadExecutor.execute(pendingErrorCallback);
            return;
        }
        KeySteps.mark("callback_with_error", "namespace=" + namespace, "error_code=" + errorCode, "error_msg=" + errorMsg);

        if (updateListener == null) {
            return;
        }
        updateListener.onUpdateFailed(errorCode, errorMsg);
    }

    private void saveBundleToDisk(final CpmAdvertiseBundle bundle) {
        // Saving runs on a background thread and only when cache serialization is on; images are
        // included according to isNeedSerializeImage.
        if (config.isNeedSerializeCache) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    localStore.save(context, bundle, config.isNeedSerializeImage);
                }
            });
        }
    }

    @Override
    public void dispatchAdEvents(String eventName, String[] pids, Map<String, String> args) {
        return;
    }

    private enum UpdateState {
        NONEED, SCHEDULED, UPDATING, FINISHED
    }

    /**
     * checkImage true also requires each ad to have a bitmap or an animated drawable. On success
     * the bundle is published, a clone is saved, rcsign marks are drawn and the listener is told.
     * On failure the published bundle stays as it was, a retry is flagged for the next update and
     * IMAGE_DOWNLOAD_ERROR is reported.
     */
    private void applyBundle(CpmAdvertiseBundle bundle, boolean checkImage) {
        boolean isImageValid = CpmAdHelper.areAllAdsValid(bundle.advertises.values(), checkImage);
        if (isImageValid) {
            memoryBundleCache.put(bundle);
            saveBundleToDisk(bundle.clone());
            applyRcSignImages(bundle);
            notifyAdsUpdated(bundle.advertises);
        } else {
            //// 标记需要重试
            needsImageRetry.set(true);
            notifyUpdateFailed("IMAGE_DOWNLOAD_ERROR", "fail to fetch ad images");
        }
    }

    /**
     * 从最新的广告数据与缓存中, 找到没有图片资源的广告
     */
    private void downloadMissingImages(boolean sideLoad) {
        final CpmAdvertiseBundle bundle = loadedBundleCache.get();
        if (bundle == null) {
            return;
        }

        // Clearing the list makes callbacks from earlier downloads fail the remove below, so they
        // are dropped.
        pendingImageAds.clear();
        for (CpmAdvertise advertise : bundle.advertises.values()) {
            // Only a missing bitmap counts, so an ad that has just an animated drawable is
            // downloaded again.
            if (advertise.bitmap == null) {
                pendingImageAds.add(advertise);
            }
        }
        if (pendingImageAds.isEmpty()) {
            // With nothing missing, a side load publishes the bundle, while an image retry does
            // nothing.
            if (sideLoad) {
                memoryBundleCache.put(bundle);
                notifyAdsUpdated(bundle.advertises);
            }
            return;
        }

        for (CpmAdvertise advertise : pendingImageAds) {
            ZzAdContentDownloader downloader = new ZzAdContentDownloader(namespace, advertise, config, new ZzAdContentDownloader.DownloadListener() {
                @Override
                public void onAdDownloadCompleted(CpmAdvertise data, ZzAdContentDownloader.ErrorCode errorCode) {
                    // 数据更新后过来的兜底, 丢弃, 不更新结果
                    if (!pendingImageAds.remove(data)) {
                        TaoLog.Logd("AlimamaSdk","data changed, image abandoned ");
                        return;
                    }
                    // A newer update has replaced the bundle captured here; writing it back would
                    // replace that newer bundle.
                    if (loadedBundleCache.get() != bundle) {
                        TaoLog.Logd("AlimamaSdk","data changed, image abandoned ");
                        return;
                    }
                    if (errorCode == ZzAdContentDownloader.ErrorCode.SUCC) {
                        bundle.advertises.put(data.pid, data);
                        /** 每次下载成功, 都将缓存的Bundle更新一次 */
                        loadedBundleCache.put(bundle);
                    }

                    // The bundle is applied once the last pending ad finishes, whether or not
                    // every download succeeded; a failed download leaves a bitmap missing and
                    // makes applyBundle report an error.
                    if (pendingImageAds.isEmpty()) {
                        PerformMonitor.get("cpm_request").addStep("finish_ad_image_fetch");
                        applyBundle(bundle, true);
                    }
                }
            });
            downloader.download(false);
        }
    }

    /**
     * Skips data equal to the disk snapshot. Otherwise, each ad whose tmpl JSON has a non-empty
     * "rcsign" and that has a bitmap gets the bitmap replaced by a signed copy, and a parse or
     * signing error skips only that ad.
     */
    private void applyRcSignImages(CpmAdvertiseBundle bundle) {
        if (CpmAdHelper.isSameAsSnapshot(bundle.advertises)) {
            return;
        }
        for (CpmAdvertise ad : bundle.advertises.values()) {
            if (TextUtils.isEmpty(ad.tmpl)) {
                continue;
            }
            try {
                JSONObject tmplObject = JSON.parseObject(ad.tmpl);
                String rcsign = tmplObject.getString("rcsign");
                if (!TextUtils.isEmpty(rcsign) && ad.bitmap != null) {
                    Bitmap imageWithSign = BannerImageAddSignHelper.addSign(Global.getApplication(), ad.bitmap, rcsign);
                    if (imageWithSign != null) {
                        UserTrackLogs.trackAdLog("cpm_image_render", "pid=" + ad.pid, "rcsign=" + rcsign);
                        ad.bitmap = imageWithSign;
                    }
                }
            } catch (Exception e) {
                //// ignore
            }
        }
    }
}
