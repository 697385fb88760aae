/*
 * Manages one namespace's CPM ads: it loads a disk snapshot at init, requests fresh ads on a
 * dedicated ad looper, downloads missing images, then publishes results and calls the listener on
 * the main thread. Two memory caches split the data: localBundleCache holds the latest bundle,
 * even before its images are complete, while publishedBundleCache holds only bundles that passed
 * image checks and were handed to the listener. BundleValidator decides whether an update call
 * becomes a network request by looking at the cached bundle and the in-flight request. updateState
 * lets scheduleForceUpdate turn the next update call into a forced one, and AdUpdateListener moves
 * it back when a request fails or returns only the snapshot.
 */
package com.taobao.alimama.cpm;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alimama.component.CpmComponentHolder;
import com.taobao.alimama.login.LoginManager;
import com.taobao.alimama.sdk.cpm.R;
import com.taobao.alimama.threads.AdLooper;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.threads.BackgroundExecutor;
import com.taobao.alimama.threads.MainThreadExecutor;
import com.taobao.alimama.utils.AdMemCache;
import com.taobao.alimama.utils.ArrayUtils;
import com.taobao.alimama.utils.BannerImageAddSignHelper;
import com.taobao.alimama.utils.BucketTools;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.PerformMonitor;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.utils.Global;
import com.taobao.utils.ILoginInfoGetter;
import com.taobao.utils.LoginInfo;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 新版线程模型的{@link IAlimamaCpmAd}的实现类<br>
 */
public class NewAlimamaCpmAdImpl implements IAlimamaCpmAd {

    /**
     * Size of the pull-to-refresh window: at most this many "pr" forced updates are allowed within
     * any 60 seconds.
     */
    private static final int MAX_REQUEST_HISTORY = 5;

    private String namespace;

    private Context context;

    /**
     * The in-flight updater, or null when idle; startUpdate cancels and replaces it, and
     * AdUpdateListener clears it when a result arrives.
     */
    private CpmAdUpdater updater;

    /** 标记是否正在update，主要用于增加一次强制更新机会 */
    private AtomicReference<UpdateState> updateState;

    /** 标记图片下载是否失败过 */
    private AtomicBoolean imageDownloadFailed;

    private AlimamaCpmAdUpdateListener updateListener;

    private AlimamaCpmAdConfig config;

    /**
     * Disk cache for this namespace; init reads it in the background and persistBundle writes it.
     */
    private CpmAdCacheStore cacheStore;

    /**
     * Built in init from the final config and passed to every updater created by startUpdate.
     */
    private CpmAdRequestHelper requestParams;

    /**
     * Scene used when a scheduled forced update is consumed by a caller that did not ask for a
     * forced update.
     */
    private String scheduledScene = "";

    /** 用于保存实时的广告数据，初始化时，由于请求未返回成功，但是需要响应回调，是会返回一个空值 */
    private AdMemCache<CpmAdvertiseBundle> localBundleCache;

    /** 用于保存刷新过的缓存，初始化时返回的一定是空值 */
    private AdMemCache<CpmAdvertiseBundle> publishedBundleCache;

    /** 用于校验更新 */
    private BundleValidator bundleValidator;

    /** 用户的下拉刷新请求历史 */
    private ArrayDeque<PullToRefresh> refreshHistory = new ArrayDeque<>(MAX_REQUEST_HISTORY);

    /** 用于保存需要先下载图片的广告 */
    private List<CpmAdvertise> pendingImageAds = new CopyOnWriteArrayList<>();

    /** 在队列中的副本，方便更新状态 **/
    private Runnable adUpdateRunnable;

    /**
     * Last failure callback posted to the main thread, kept so a newer failure can cancel it
     * before it runs.
     */
    private Runnable failureRunnable;

    /**
     * The validator gets the same localBundleCache instance, so its checks always see the latest
     * locally stored bundle.
     */
    public NewAlimamaCpmAdImpl(Context context, String namespace) {
        this.context = context;
        this.namespace = namespace;
        this.updateState = new AtomicReference<>(UpdateState.NONEED);
        this.imageDownloadFailed = new AtomicBoolean(false);
        this.cacheStore = new CpmAdCacheStore(namespace);
        this.localBundleCache = new AdMemCache<>();
        this.publishedBundleCache = new AdMemCache<>();
        this.bundleValidator = new BundleValidator(localBundleCache);
    }

    @Override
    public void init(@Nullable AlimamaCpmAdConfig config, @NonNull final String[] pids) {
        // A null config falls back to the default, so config is never null after init.
        if (null == config) {
            config = AlimamaCpmAdConfig.DEFAULT;
        }
        KeySteps.mark("cpm_init", SdkUtil.mapToString(config.toMap()),  "pids=", TextUtils.join(";", pids));
        setConfig(config);
        requestParams = new CpmAdRequestHelper(context, config);
        // Disk loading runs off the calling thread; the update below may start at the same time,
        // which is why the memory caches are checked both before and after the read.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Published data already exists, for example from a fast network response, so the
                // older disk copy is not loaded.
                if (getAdvertises() != null) {
                    TaoLog.Logd("AlimamaSdk", "Data has loaded in memory cache, no need to load local cache");
                    return;
                }

                PerformMonitor.get("cpm_load_cache").start();
                PerformMonitor.get("cpm_load_cache").stage("start_load_cache");
                KeySteps.mark("start_load_cache");
                CpmAdvertiseBundle bundle = cacheStore.load(context);
                if (null != bundle && null != bundle.advertises) {
                    // Checked again because a network result may have been published while the
                    // disk read was running.
                    if (getAdvertises() != null) {
                        TaoLog.Logd("AlimamaSdk",
                            "Data has loaded in memory cache, local cache is abandoned");
                        return;
                    }
                    if (!NewAlimamaCpmAdImpl.this.config.isAllowEmptyAd && bundle.advertises.isEmpty()) {
                        // 缓存的数据不允许为空，且当前的数据为空，则不将空结果回调
                        return;
                    }
                    // Checks without requiring images (false); images are checked after the click
                    // listeners are bound.
                    if (!CpmAdHelper.areAllAdsValid(bundle.advertises.values(), false)) {
                        // 不彻底校验即可
                        return;
                    }
                    // The snapshot lets later code tell whether data handed to the listener is
                    // this cached copy (isSameAsSnapshot).
                    CpmAdHelper.saveSnapshot(bundle);
                    if (null == localBundleCache.get()) {
                        // 内存中尚无数据时才写入
                        localBundleCache.set(bundle);
                    }
                    for (CpmAdvertise advertise : bundle.advertises.values()) {
                        bindClickListener(advertise);
                    }
                    // The bundle can be published as it is if images are not required, or if the
                    // strict check (true) finds all ads complete; otherwise missing images are
                    // fetched first and published when done.
                    boolean complete = !NewAlimamaCpmAdImpl.this.config.isNeedDownloadImage
                            || CpmAdHelper.areAllAdsValid(bundle.advertises.values(), true);
                    if (complete) {
                        publishedBundleCache.set(bundle);
                        notifyAdsUpdated(bundle.advertises);
                    } else {
                        downloadMissingImages(true);
                    }
                }
            }
        });
        AppMonitor.Alarm.commitSuccess("Munion", "Munion_SDK_Init", namespace);
        // The init update is forced with scene "cs", so it runs even if the cache looks fresh.
        if (config.isNeedUpdateAdOnInit) {
            updateAdvertises(pids, true, "cs");
        }
    }

    private void setConfig(AlimamaCpmAdConfig config) {
        this.config = config;
    }

    @Override
    public void updateAdvertises(@NonNull String[] pids) {
        // Non-forced update with scene "wa"; it goes to the network only if the cache is stale,
        // belongs to another user or other pids, or a different request is in flight.
        updateAdvertises(pids, false, "wa");
    }

    @Override
    public void updateAdvertises(@NonNull final String[] pids, final boolean force, final String scene) {
        // All update logic runs on the ad looper; calls from other threads are re-posted there
        // with the same arguments, so the code below is reached only on that thread.
        if (Looper.myLooper() != AdLooper.getAdLooper()) {
            AdThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TaoLog.Logd("AlimamaSdk", "Transfer update request to ad thread...");
                    updateAdvertises(pids, force, scene);
                }
            });
            return;
        }

        String userNick = getCurrentUserNick();
        boolean isForceUpdate = force;
        String updateScene = scene;

        // Uses up a pending scheduleForceUpdate: the call becomes forced, and a non-forced
        // caller's scene is replaced by the scheduled one.
        if (updateState.compareAndSet(UpdateState.SCHEDULED, UpdateState.UPDATING)) {
            if (!isForceUpdate) {
                updateScene = scheduledScene;
            }
            isForceUpdate = true;
        }

        // Only forced "pr" (pull-to-refresh) updates pass through the rate limit; a throttled call
        // returns without a request.
        if (isForceUpdate && "pr".equals(updateScene) && isRefreshThrottled()) {
            return;
        }
        // When no request is needed and the retry switch is on, one earlier image failure is used
        // up (true to false) to retry the missing images.
        if (!bundleValidator.needsUpdate(userNick, pids, isForceUpdate)) {
            // 不需要更新时，根据开关，决定是否需要对未下载的图片进行重新请求
            if (config.isNeedRetryImageOnUpdate && imageDownloadFailed.compareAndSet(true, false)) {
                downloadMissingImages(false);
            }
            return;
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("scene", updateScene);
        startUpdate(userNick, pids, params);
    }

    @Override
    public boolean isAdvertisesUpdating() {
        // The validator holds a user and pid list only between startUpdate and an update callback,
        // so this is true while a request is in flight or images are still downloading.
        boolean updateFlag = bundleValidator.userNick != null && bundleValidator.pidList != null;
        boolean downloadFlag = !pendingImageAds.isEmpty();
        return updateFlag || downloadFlag;
    }

    @Override
    public AlimamaCpmAdConfig getConfig() {
        return config;
    }

    /**
     * Sliding window over the last five refresh times. Example: pulls at 0, 10, 20, 30 and 40 s
     * are recorded; a pull at 50 s finds the oldest (0 s) less than 60 s ago and is throttled
     * without being recorded; a pull at 61 s drops 0 s and records 61 s.
     */
    private boolean isRefreshThrottled() {
        PullToRefresh request = new PullToRefresh();
        request.timestamp = System.currentTimeMillis();
        if (refreshHistory.size() < MAX_REQUEST_HISTORY) {
            refreshHistory.add(request);
            return false;
        }
        // 判断最早的一次是否在一分钟内的
        long current = refreshHistory.getFirst().timestamp;

        // abs() also throttles when the clock has moved back to within 60 s of the oldest entry.
        if (Math.abs(request.timestamp - current) < 60000L) {
            return true;
        }
        refreshHistory.pollFirst();
        refreshHistory.add(request);
        return false;
    }

    @Override
    public void scheduleForceUpdate(@NonNull String scene) {
        // Only sets the flag; the next updateAdvertises call on the ad looper turns SCHEDULED into
        // UPDATING and forces a request.
        updateState.set(UpdateState.SCHEDULED);
        this.scheduledScene = scene;
    }

    /**
     * Starts a network request and records its user and pids in the validator, so an identical
     * call made while it runs is suppressed by needsUpdate.
     */
    private void startUpdate(String userNick, String[] pids, Map<String, String> params) {
        // The old updater's listener is removed before cancelling, so a late result from the
        // replaced request never reaches AdUpdateListener.
        if (updater != null) {
            updater.setListener(null);
            updater.cancel();
        }
        KeySteps.mark("cpm_req_update", "nick=" + userNick, "pids=" + TextUtils.join(";", pids), SdkUtil.mapToString(params));
        PerformMonitor.get("cpm_request").start(); //开始计时
        PerformMonitor.get("cpm_request").stage("start_request");

        updater = new CpmAdUpdater((Application) context.getApplicationContext(), namespace, config.appKey);
        updater.requestAds(requestParams);
        updater.setForceUpdate(config.isAllowEmptyAd);
        updater.setListener(new AdUpdateListener());
        updater.setRequestParams(new CpmAdUpdater.RequestParams(userNick, pids, params));
        bundleValidator.setRequest(userNick, pids);
    }

    /**
     * Uses the config's login getter if set, otherwise the global one; with no getter, no login
     * info or a null nickname the result is "", so the nick is never null when it reaches the
     * validator.
     */
    private String getCurrentUserNick() {
        String userNick = "";
        ILoginInfoGetter loginInfoGetter = config.loginInfoGetter;
        if (null == loginInfoGetter) {
            loginInfoGetter = LoginManager.getLoginInfoGetter();
        }
        if (null != loginInfoGetter) {
            LoginInfo info = loginInfoGetter.getLastLoginUserInfo();
            if (info != null) {
                userNick = info.nickname;
            }
        }
        if (null == userNick) {
            userNick = "";
        }
        return userNick;
    }

    @Override
    public void setAdUpdateListener(@Nullable AlimamaCpmAdUpdateListener listener) {
        // A callback on set happens only when the listener really changes to a non-null one;
        // setting the same listener again does not trigger a callback.
        boolean needNotifyWhenSet = this.updateListener != listener && listener != null;
        this.updateListener = listener;
        KeySteps.mark("set_update_listener", String.format("listener=%s,need_notify_on_new_listener=%s,is_last_ads_valid=%s",
                String.valueOf(listener), String.valueOf(needNotifyWhenSet), String.valueOf(getAdvertises() != null)));
        if (needNotifyWhenSet) {
            // 每次重新设置监听器时，且数据已下载过，需要进行一次回调
            Map<String, CpmAdvertise> advertises = getAdvertises();
            if (advertises != null) {
                notifyAdsUpdated(advertises);
            }
        }
    }

    @Override
    public Map<String, CpmAdvertise> getAdvertises() {
        // Null until a bundle has been published, even if localBundleCache already holds data.
        return publishedBundleCache.get() == null ? null : publishedBundleCache.get().advertises;
    }

    @Override
    public void dispatchAdEvents(String scene, String[] pids, Map<String, String> params) {
        // Uses the local bundle, so ads whose images are still downloading are included; rendering
        // with false only notifies component holders and does not replace the view's image.
        CpmAdvertiseBundle bundle = localBundleCache.get();
        if (bundle == null || bundle.advertises == null) {
            return;
        }
        Map<String, CpmAdvertise> advertises = bundle.advertises;
        // With no pids, every cached ad is rendered. Otherwise only the ads whose pid is in
        // the given list are rendered.
        if (pids == null || pids.length == 0) {
            for (CpmAdvertise advertise : advertises.values()) {
                renderAdView(advertise, false);
            }
        } else {
            List<String> pidList = Arrays.asList(pids);
            for (String pid : advertises.keySet()) {
                if (pidList.contains(pid)) {
                    renderAdView(advertises.get(pid), false);
                }
            }
        }
    }

    /**
     * Does nothing without a view or any image. With isRefreshed, the view's image is replaced
     * first, and a GIF takes priority over a bitmap; in both modes the component holder attached
     * to the view is then told that the main image was rendered.
     */
    private void renderAdView(CpmAdvertise advertise, boolean isRefreshed) {
        // render view
        if (null == advertise || null == advertise.cpmView || (null == advertise.bitmap && null == advertise.animatedDrawable)) {
            return;
        }
        if (isRefreshed) {
            // update bitmap or animatedDrawable
            if (null != advertise.animatedDrawable) {
                KeySteps.mark("cpm_render_gif", "pid=" + advertise.pid);
                advertise.cpmView.updateAdGif(advertise.animatedDrawable);
            } else if (null != advertise.bitmap) {
                advertise.cpmView.updateAdBitmap(advertise.bitmap);
            }
        }
        TaoLog.Logd("cpm_component", "cpm render main bitmap success");
        Object sub = advertise.cpmView.getTag(R.id.cpm_view_render_holder);
        if (sub instanceof CpmComponentHolder) {
            ((CpmComponentHolder) sub).onMainImageRendered();
        }
    }

    /**
     * Bundles with any PK or GIF ad are never written to disk; other bundles are written on a
     * background thread when serialization is enabled.
     */
    private void persistBundle(final CpmAdvertiseBundle bundle) {
        boolean isContainPkImage = false;
        if (null != bundle.advertises) {
            for (CpmAdvertise advertise : bundle.advertises.values()) {
                if (advertise.isPKAd || advertise.isGifAd) {
                    isContainPkImage = true;
                    break;
                }
            }
        }
        if (config.isNeedSerializeCache && !isContainPkImage) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    cacheStore.save(context, bundle, config.isNeedSerializeImage);
                }
            });
        }
    }

    /**
     * Off the main thread the call is re-posted there; any still-queued earlier notification is
     * cancelled first, so only the newest ad map is delivered.
     */
    private void notifyAdsUpdated(final Map<String, CpmAdvertise> advertises) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.cancel(adUpdateRunnable);
            adUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyAdsUpdated(advertises);
                }
            };
            MainThreadExecutor.execute(adUpdateRunnable);
            return;
        }
        //更新native view
        for (CpmAdvertise advertise : advertises.values()) {
            renderAdView(advertise, true);
            UserTrackLogs.trackAdLog("cpm_view_type","pid=" + advertise.pid,
                    "isBitmap=" + (advertise.bitmap == null ? 0 : 1), "isGif=" + (advertise.isGifAd ? 1 : 0),
                    "isView=" + (advertise.cpmView == null ? 0 : 1));
        }
        // Data equal to the saved snapshot counts as cached, which decides which timer
        // ("cpm_load_cache" or "cpm_request") is finished and the flag passed to the listener.
        boolean isSnapshot = CpmAdHelper.isSameAsSnapshot(advertises);
        KeySteps.mark("callback_with_ad_data", "namespace=" + namespace, "is_cache=" + (isSnapshot ? 1 : 0));
        UserTrackLogs.trackAdLog("callback_with_ad_data", "namespace=" + namespace, "is_cache=" + (isSnapshot ? 1 : 0));
        PerformMonitor.get(isSnapshot ? "cpm_load_cache" : "cpm_request").stage("finish_and_callback");
        PerformMonitor.get(isSnapshot ? "cpm_load_cache" : "cpm_request").finish();
        // Both listener overloads are called, the old one first and then the one that takes the
        // snapshot flag.
        if (updateListener != null) {
            updateListener.onUpdateFinished(advertises);
            updateListener.onUpdateFinished(advertises, isSnapshot);
        }
    }

    /**
     * Moves to the main thread the same way as notifyAdsUpdated, so a queued failure is replaced
     * by a newer one.
     */
    private void notifyUpdateFailed(final String errorCode, final String errorMsg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.cancel(failureRunnable);
            failureRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyUpdateFailed(errorCode, errorMsg);
                }
            };
            MainThreadExecutor.execute(failureRunnable);
            return;
        }
        KeySteps.mark("callback_with_error", "namespace=" + namespace, "error_code=" + errorCode, "error_msg=" + errorMsg);
        if (updateListener != null) {
            updateListener.onUpdateFailed(errorCode, errorMsg);
        }
    }

    /**
     * isRedownloadImage is passed on as the strictness of the image check: true after downloads,
     * false when images were not required. Success publishes, saves a clone, adds banner signs and
     * notifies; failure marks images as failed so a later update that is not needed can retry
     * them.
     */
    private void handleUpdateBundle(@NonNull final CpmAdvertiseBundle bundle, boolean isRedownloadImage) {
        boolean imageCorrect = CpmAdHelper.areAllAdsValid(bundle.advertises.values(), isRedownloadImage);
        if (imageCorrect) {
            publishedBundleCache.set(bundle);
            persistBundle(bundle.clone());
            // 只有实时请求时才叠加促销
            applyBannerSigns(bundle);
            notifyAdsUpdated(bundle.advertises);
        } else {
            imageDownloadFailed.set(true);
            notifyUpdateFailed("IMAGE_DOWNLOAD_ERROR", "fail to fetch ad images");
        }
    }

    /**
     * 对未下载图片进行下载
     */
    private void downloadMissingImages(boolean isRenderingBundle) {
        // Works on the latest local bundle; if a newer update replaces it while downloads run,
        // their results are discarded in the callback.
        final CpmAdvertiseBundle bundle = localBundleCache.get();
        if (null == bundle) {
            return;
        }
        // Clearing starts a new round, so callbacks from an earlier round fail to remove their ad
        // and are ignored.
        pendingImageAds.clear();
        for (CpmAdvertise advertise : bundle.advertises.values()) {
            if (null == advertise.bitmap) {
                pendingImageAds.add(advertise);
            }
        }
        // Nothing is missing: when the caller is rendering, the bundle is published directly, with
        // no download and no strict check.
        if (pendingImageAds.isEmpty()) {
            if (isRenderingBundle) {
                publishedBundleCache.set(bundle);
                notifyAdsUpdated(bundle.advertises);
            }
            return;
        }
        // The copy-on-write list iterates over a snapshot, so callbacks that remove ads during
        // this loop do not affect it; GIF ads are downloaded in GIF mode.
        for (final CpmAdvertise advertise : pendingImageAds) {
            new ZzAdContentDownloader(namespace, advertise, config, new ZzAdContentDownloader.DownloadListener() {
                @Override
                public void onAdDownloadCompleted(CpmAdvertise rtnAdv, ZzAdContentDownloader.ErrorCode errorCode) {
                    // The remove succeeds only for ads still pending in the current round, and a
                    // bundle that a newer update replaced is not written back. Each ad is handled
                    // once, and only the last one to finish triggers handleUpdateBundle.
                    if (pendingImageAds.remove(rtnAdv) && localBundleCache.get() == bundle) {
                        if (ZzAdContentDownloader.ErrorCode.SUCC == errorCode) {
                            // The downloaded ad replaces the entry with the same pid; a failed
                            // download leaves the entry as it was, so the final strict check in
                            // handleUpdateBundle reports IMAGE_DOWNLOAD_ERROR.
                            bundle.advertises.put(rtnAdv.pid, rtnAdv);
                            // 当前的bundle更新下图片数据
                            localBundleCache.set(bundle);
                        }
                        if (pendingImageAds.isEmpty()) {
                            PerformMonitor.get("cpm_request").stage("finish_ad_image_fetch");
                            handleUpdateBundle(bundle, true);
                        }
                    } else {
                        TaoLog.Logd("AlimamaSdk", "data changed, image abandoned ");
                    }
                }
            }).download(advertise.isGifAd);
        }
    }

    /**
     * Cached snapshot data is skipped, so signs are drawn only on freshly requested bundles; each
     * ad whose tmpl JSON has a non-empty "rcsign" and a bitmap gets a signed bitmap in place of
     * its own.
     */
    private void applyBannerSigns(CpmAdvertiseBundle bundle) {
        boolean isBundleEqual = CpmAdHelper.isSameAsSnapshot(bundle.advertises);
        if (isBundleEqual) {
            return;
        }
        for (CpmAdvertise advertise : bundle.advertises.values()) {
            // 需要判断下这个图片的 tmpl 信息中是否包含 rcsign 字段，有这个字段才需要在图片上打促销标签
            if (!TextUtils.isEmpty(advertise.tmpl)) {
                try {
                    JSONObject tmplJSON = JSON.parseObject(advertise.tmpl);
                    String rcSign = tmplJSON.getString("rcsign");
                    if (!TextUtils.isEmpty(rcSign) && advertise.bitmap != null) {
                        Bitmap toDrawBitmap = BannerImageAddSignHelper.addSign(Global.getApplication(), advertise.bitmap, rcSign);
                        if (null != toDrawBitmap) {
                            // 这里只统计打上了促销标签的
                            UserTrackLogs.trackAdLog("cpm_image_render", "pid=" + advertise.pid, "rcsign=" + rcSign);
                            advertise.bitmap = toDrawBitmap;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }


    /**
     * Always creates a new CpmView, replacing any view the ad had, so component holders and
     * rendering must be attached after this call.
     */
    private void bindClickListener(final CpmAdvertise advertise) {
        advertise.cpmView = new CpmView(context);
        advertise.cpmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != config.urlNavService) {
                    // An empty click URL is only logged; navigation is still attempted with it.
                    if (TextUtils.isEmpty(advertise.clickUrl)){
                        UserTrackLogs.trackAdLog("container_click_error","pid="+advertise.pid,"ifs_url="+advertise.ifs,"image_url="+advertise.imageUrl);
                    }
                    UserTrackLogs.trackAdLog("cpm_click_url_callback", "pid=" + advertise.pid + ",bucket=" + BucketTools.getBucket());
                    KeySteps.mark("cpm_new_click_event", "namespace=" + namespace + ",pid=" + advertise.pid + ",click_url=" + advertise.clickUrl);
                    config.urlNavService.navTo(namespace, advertise.pid, advertise.clickUrl, new Bundle());
                } else {
                    UserTrackLogs.trackAdLog("container_click_error", "url_nav_service_is_null");
                }
            }
        });
    }

    /**
     * Decides whether an update call needs a network request, using the shared local bundle cache
     * and the identity (user and pids) of the request in flight.
     */
    private static class BundleValidator {

        private AdMemCache<CpmAdvertiseBundle> bundleCache;

        /** 当前请求的用户昵称 */
        private String userNick;

        /** 当前请求的广告位列表 */
        private String[] pidList;

        BundleValidator(@NonNull AdMemCache<CpmAdvertiseBundle> memBundleCache) {
            this.bundleCache = memBundleCache;
        }

        void setRequest(String userNick, String[] pids) {
            this.userNick = userNick;
            this.pidList = pids;
        }

        void clearRequest() {
            this.userNick = null;
            this.pidList = null;
        }

        /**
         * An in-flight request overrides everything: an identical one returns false even when
         * forcing, and a different one returns true. Otherwise an update happens when forced, when
         * the cache belongs to another user or pid set, or when it has expired. Example: the cache
         * holds user "a" with pids [p1, p2], is fresh and nothing is in flight; a non-forced call
         * for "a" with [p1, p2] returns false.
         */
        boolean needsUpdate(@NonNull String currentUserNick, @NonNull String[] currentPids, boolean isForcing) {
            boolean cachedBundleIsValid = isSameUser(currentUserNick) && hasSameAdIds(currentPids);
            boolean requestIsUpdating = userNick != null && pidList != null;
            boolean requestIsNewRequest = TextUtils.equals(currentUserNick, userNick) && ArrayUtils.contentEquals(currentPids, pidList);
            boolean allowsUpdate = isForcing || !cachedBundleIsValid || isCacheExpired();
            if (requestIsUpdating) {
                allowsUpdate = !requestIsNewRequest;
            }
            return allowsUpdate;
        }

        /**
         * 判断已获取过的缓存，是否用户也相同
         * @return true 更新的用户，已更新的数据用户也相同
         */
        private boolean isSameUser(String currentUserNick) {
            return bundleCache.get() != null && TextUtils.equals(bundleCache.get().userNick, currentUserNick);
        }

        /**
         * 判断已获取过的广告ID列表，当前是否也相同
         * @param pids 当前需要更新的广告ID列表
         * @return true 更新的广告位相同，已更新的数据广告位也相同
         */
        private boolean hasSameAdIds(String[] pids) {
            // With no cached bundle, or null pids, the pids count as different, so an update is
            // needed.
            if (null == bundleCache.get() || null == pids) {
                return false;
            }

            final Set<String> pidSet = bundleCache.get().advertises.keySet();
            final String[] adIds = new String[pidSet.size()];
            pidSet.toArray(adIds);

            return ArrayUtils.contentEquals(adIds, pids);
        }

        private boolean isCacheExpired() {
            final CpmAdvertiseBundle bundle = bundleCache.get();
            if (bundle == null) {
                // 已无缓存数据
                return true;
            }
            long timestamp = System.currentTimeMillis();
            // Expired if the clock is earlier than the bundle's timestamp or its age exceeds its
            // cache time. Example: timeStamp 1000, cacheTimeInMillis 300000, now 400000; the age
            // is 399000 > 300000, so it is expired.
            return timestamp < bundle.timeStamp || timestamp - bundle.timeStamp > bundle.cacheTimeInMillis;
        }
    }

    /**
     * Transitions: scheduleForceUpdate sets SCHEDULED, updateAdvertises turns SCHEDULED into
     * UPDATING, a fresh success turns UPDATING into FINISHED, and a snapshot result or failure
     * turns UPDATING back into SCHEDULED so the next call forces again.
     */
    private enum UpdateState {

        /** 不需要主动更新广告 */
        NONEED,

        /** 接下来需要主动更新广告 */
        SCHEDULED,

        /** 正在更新广告 */
        UPDATING,

        /** 主动更新广告已结束且请求成功 */
        FINISHED
    }


    /**
     * Receives the current updater's result on behalf of the outer instance; both callbacks clear
     * the in-flight request and drop the updater before anything else.
     */
    private class AdUpdateListener implements CpmAdUpdater.UpdateListener {

        /**
         * The fresh bundle handed to handleUpdateBundle when no images need downloading.
         */
        private CpmAdvertiseBundle pendingBundle;

        @Override
        public void onUpdateSucc(CpmAdvertiseBundle bundle, boolean isSnapshot) {
            bundleValidator.clearRequest();
            updater = null;
            if (!isSnapshot) {
                updateState.compareAndSet(UpdateState.UPDATING, UpdateState.FINISHED);
                // Stored in the local cache before images arrive, so dispatchAdEvents and
                // downloadMissingImages work on this bundle.
                pendingBundle = bundle;
                localBundleCache.set(bundle);
                boolean isContainComInfo = false;
                for (CpmAdvertise advertise : bundle.advertises.values()) {
                    if (advertise != null && !TextUtils.isEmpty(advertise.tmpl)) {
                        JSONObject tmplObj = JSONObject.parseObject(advertise.tmpl);
                        if (tmplObj != null && !TextUtils.isEmpty(tmplObj.getString("comInfo"))) {
                            isContainComInfo = true;
                            break;
                        }
                    }
                }
                // 存在自定义组件，或当前桶命中时，绑定自定义组件
                if (isContainComInfo || BucketTools.isComponentBucket()) {
                    for (CpmAdvertise advertise : bundle.advertises.values()) {
                        bindClickListener(advertise);
                        JSONObject tmplObj = JSONObject.parseObject(advertise.tmpl);
                        if (tmplObj != null && !TextUtils.isEmpty(tmplObj.getString("comInfo"))) {
                            JSONArray comInfo = tmplObj.getJSONArray("comInfo");
                            TaoLog.Logd("cpm_component", advertise.pid + "cpm starts component render");
                            CpmComponentHolder cpmComponentHolder = new CpmComponentHolder(context, config, namespace, advertise.cpmView, advertise.pid);
                            cpmComponentHolder.bindComponents(comInfo);
                            // 动态设置  cpmAd 中存储的 isGifAd
                            advertise.isGifAd = cpmComponentHolder.isGifAd();
                            // 动态设置  cpmAd 中存储的 isPKAd
                            advertise.isPKAd = cpmComponentHolder.isPKAd();
                            advertise.cpmView.setTag(R.id.cpm_view_render_holder, cpmComponentHolder);
                        }
                    }
                }
                // An empty bundle skips downloading and goes straight to the non-strict check, so
                // it can still be published.
                if (config.isNeedDownloadImage && !bundle.advertises.isEmpty()) {
                    downloadMissingImages(true);
                } else {
                    handleUpdateBundle(pendingBundle, false);
                }
                PerformMonitor.get("cpm_request").stage("finish_ad_data_fetch");
            } else {
                // A snapshot result needs no image work; it is published and delivered at once,
                // and the state returns to SCHEDULED so the next update call forces a real
                // request.
                for (CpmAdvertise advertise : bundle.advertises.values()) {
                    bindClickListener(advertise);
                }
                // 使用缓存的数据，更新状态从更新，变成安排要更新
                updateState.compareAndSet(UpdateState.UPDATING, UpdateState.SCHEDULED);
                publishedBundleCache.set(bundle);
                notifyAdsUpdated(bundle.advertises);
            }
        }

        @Override
        public void onUpdateFail(final String errorCode, final String errorMsg) {
            bundleValidator.clearRequest();
            updater = null;
            // Re-arms the scheduled forced update so the next call tries again, then reports the
            // error on the main thread.
            updateState.compareAndSet(UpdateState.UPDATING, UpdateState.SCHEDULED);
            notifyUpdateFailed(errorCode, errorMsg);
        }
    }
}
