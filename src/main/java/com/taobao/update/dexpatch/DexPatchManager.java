/*
 * Receives dexpatch update data, downloads the patch file, checks its MD5, and installs hot and
 * cold bundle patches through the Atlas updater. It reports each stage through DexPatchMonitor.
 * init must run first: it stores the context that DexPatchMonitor's static setup reads, registers
 * this object for "dexpatch" updates and sends reboot and activation points. onUpdate parses the
 * first patch entry and passes it to dealDexPatchInfo. That method blocks the calling thread while
 * downloading, then installs hot items, then cold items. It may end by offering to kill the
 * process so cold patches take effect.
 */
package com.taobao.update.dexpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.patch.AtlasHotPatchManager;
import android.taobao.atlas.startup.patch.KernalBundle;
import android.taobao.atlas.util.log.impl.AtlasMonitor;
import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.atlas.update.AtlasUpdater;
import com.taobao.atlas.update.DexPatchUpdater;
import com.taobao.atlas.update.UpdateBundleDivider;
import com.taobao.atlas.update.model.UpdateInfo;
import com.taobao.downloader.Downloader;
import com.taobao.update.activitymanager.ActivityStackManager;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.framework.UpdateLifeCycle;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.Md5Util;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

public class DexPatchManager extends UpdateLifeCycle implements UpdateListener{

    /**
     * The MD5 of the last patch tried and how many times it was tried. Both are kept in
     * DexPatchMonitor.preferences, so cleanSP resets them when the main version changes.
     */
    private final String KEY_PATCH_MD5 = "dexpatch_md5";
    private final String KEY_PATCH_TRY_COUNT = "dexpatch_try_count";

    /**
     * Kept in the default shared preferences, not the dexpatch store, so DexPatchMonitor.cleanSP
     * does not erase the version it is compared against.
     */
    private static final String MAINVERSION = "dexpatch_mainversion";
    /**
     * When true, onBackground and onExit kill the process.
     */
    private boolean dexPatchSuccessed = false;
    private UpdateListener.PatchListener patchListener;
    private String mMainVersion;
    private Context mContext;
    private boolean debug = false;

    private DexPatchManager() {
    }

    /**
     * Holder idiom: the instance is created the first time getInstance is called, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final DexPatchManager INSTANCE = new DexPatchManager();
    }

    public static DexPatchManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Copies download results into the shared DexPatchInfo and releases the latch that
     * downAndVerify waits on. The latch is released on either onFinish or onDownloadError; with a
     * count of 1, a second countDown does nothing.
     */
    class DexPatchDownloaderListener implements DownloadListener {

        DexPatchInfo info;

        CountDownLatch latch;
        private DexPatchDownloaderListener(DexPatchInfo info,CountDownLatch latch) {
            this.info = info;
            this.latch = latch;
        }

        @Override
        public void onDownloadFinish(String taskId, String downloadedPath) {
            // Only records the path; success is decided in onFinish.
            info.dexPathFilePath = downloadedPath;
        }

        @Override
        public void onFinish(boolean downloaded) {
            info.downloadSuccess = downloaded;
            if(latch != null) {
                latch.countDown();
            }
        }

        @Override
        public void onDownloadStateChange(String bizId, boolean job) {

        }

        @Override
        public void onNetworkLimit(int rule, Param param, NetworkLimitCallback callback) {

        }

        @Override
        public void onDownloadError(String bizId, int errorCode, String errorMsg) {
            info.downloadSuccess = false;
            info.errorInfo = errorMsg;
            info.errorCode = errorCode;
            if (latch != null) {
                this.latch.countDown();
            }
        }

        @Override
        public void onDownloadProgress(int percent) {

        }

    }

    @Override
    public void patchProcessListener(UpdateListener.PatchListener listener) {
        patchListener = listener;
    }


    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        mContext = context;
        mMainVersion = UpdateUtils.getVersionName();
        UpdateDataSource.getInstance().registerListener("dexpatch",this);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String mainVersion = sp.getString(MAINVERSION,"");
        // Example: stored "1.0" and current "1.1" differ, so the dexpatch store is wiped, clearing
        // try counts and the once-only report keys.
        if (!mMainVersion.equals(mainVersion)) {
            //主版本变化后，记录主版本号并清空sp里的数据
            sp.edit().putString(MAINVERSION,mMainVersion).apply();
            DexPatchMonitor.cleanSP();
        }
        // Reports on every start which patches are installed, and hooks listeners so later
        // activations are reported too.
        commitPatchPoint();
    }

    private void commitPatchPoint() {
        // The map keys are reported as bundle names and the values as patch versions. Both calls
        // report with the hot flag set.
        commitPatchPoint(DexPatchMonitor.ARG_REBOOT,AtlasHotPatchManager.getInstance().getAllInstallPatch());
        commitPatchPoint(DexPatchMonitor.ARG_REBOOT,BaselineInfoManager.instance().getDexPatchBundles());
        commitPatchActivePoint();
    }

    private void commitPatchPoint(String stage,Map<String,Long> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        for (Map.Entry<String,Long> entry : results.entrySet()) {
            Long version = entry.getValue();
            // A missing version is skipped rather than reported as a number.
            if (version == null) {
                continue;
            }
            DexPatchMonitor.stat(true, true, stage, entry.getKey(), 0, entry.getValue());
            UpdateRuntime.tips(debug,"dexpatch ",stage + ":" + version + " | " + entry.getKey());
        }
    }

    private void commitPatchActivePoint() {
        // Hot patch activations are reported as they happen through the Atlas listener.
        AtlasHotPatchManager.getInstance().setPatchListener(new AtlasHotPatchManager.OnPatchActivatedListener() {

            @Override
            public void onPatchActivated(String bundleName, String path, long activatedVersion) {
                DexPatchMonitor.stat(true, true, DexPatchMonitor.ARG_ACTIVE, bundleName, 0, activatedVersion);
                UpdateRuntime.tips(debug,"dexpatch","hot patch active :" + activatedVersion + " | " + bundleName);
            }
        });
        Atlas.getInstance().addBundleListener(new BundleListener() {
            @Override
            public void bundleChanged(BundleEvent bundleEvent) {
                // Only bundle events of type 10087 that carry a bundle lead to an activation
                // lookup for that bundle's location.
                if(bundleEvent != null && 10087 == bundleEvent.getType() && bundleEvent.getBundle() != null){
                    recordPatchActiveToUT(bundleEvent.getBundle().getLocation());
                }
            }
        });
        // The kernel bundle is checked once right away, since it has no later bundle event to wait
        // for.
        recordPatchActiveToUT(KernalBundle.KERNAL_BUNDLE_NAME);
    }

    private void recordPatchActiveToUT(String location){
        try {
            // A version of -1 means the baseline records no dexpatch version for this location, so
            // nothing is reported.
            long version  = BaselineInfoManager.instance().getDexPatchBundleVersion(location);
            if(-1L != version){
                DexPatchMonitor.stat(false, true, DexPatchMonitor.ARG_ACTIVE, location, 0, version);
            }
        }catch (Exception e){
            String error = ":"+e;
        }

    }

    @Override
    public void onUpdate(boolean localChanged,JSONObject data,String action){
        if(data == null || data.isEmpty()){
            return;
        }
        // patches 数组
        debug = UpdateConstant.SCAN.equalsIgnoreCase(action)|Framework.isDeubgMode();
        DexPatchInfo dexPatchInfo = null;
        try{
            // Only the first element of the "patches" array is used; a missing array or element
            // throws and is reported below.
            dexPatchInfo = DexPatchInfo.create(data.getJSONArray("patches").getJSONObject(0));
            if (dexPatchInfo == null) {
                return;
            }
        }catch (Throwable e){
            e.printStackTrace();
            try{
                // The raw data and the action are sent with the error so the bad payload can be
                // inspected.
                Map<String,Object> args = new HashMap<String,Object>(2);
                args.put("data",data.toString());
                args.put("from",action);
                AtlasMonitor.getInstance().report("dexpatch_info_error", args, e);
            }catch (Throwable t){
                t.printStackTrace();
            }
            return;
        }
        // With no bundles to update there is nothing to download, so the patch is dropped quietly.
        if (dexPatchInfo.updateInfo.updateBundles != null && dexPatchInfo.updateInfo.updateBundles.size() > 0) {
            DexPatchManager.getInstance().dealDexPatchInfo(dexPatchInfo,action);
        }
    }

    /**
     * Blocking pipeline run on the caller's thread: split, filter, confirm in debug mode,
     * download, install hot, install cold, then maybe reboot. Each failure before the installs
     * goes to patchListener.patchFailed and stops the run.
     */
    private void dealDexPatchInfo(DexPatchInfo dexPatchInfo,String action) {
        List<UpdateInfo.Item> hotPatchList = UpdateBundleDivider.a(dexPatchInfo.updateInfo.updateBundles,2);
        List<UpdateInfo.Item> coldPatchList = UpdateBundleDivider.a(dexPatchInfo.updateInfo.updateBundles,1);
        // The try stage is recorded for every listed item before any filtering, so even refused
        // patches are counted.
        DexPatchMonitor.easyStat(DexPatchMonitor.ARG_TRY_PATCH,true,hotPatchList,coldPatchList);
        if(!needDoPatch(dexPatchInfo,action)) {
            UpdateRuntime.tips(debug,"dexpatch", "! needDoPatch");
            return;
        }
        System.setProperty("startDexPatch",UpdateUtils.getVersionName());
        // Items are filtered again here, and the reassigned lists are the ones used for all later
        // stats and installs.
        coldPatchList = DexPatchUpdater.a(coldPatchList);
        hotPatchList = DexPatchUpdater.b(hotPatchList);
        // When filtering leaves no items, the patch is treated as fully installed and nothing is
        // downloaded.
        if(coldPatchList.isEmpty() && hotPatchList.isEmpty()){
            UpdateRuntime.tips(debug,"dexpatch", "all patch install");
            return;
        }
        DexPatchMonitor.easyStat(DexPatchMonitor.ARG_ARRIVE,true,hotPatchList,coldPatchList);

        for(UpdateInfo.Item item:coldPatchList){
            // Items with the reset flag get a reset_begin point; the matching reset_end is sent
            // from installCold.
            if(item.reset) {
                DexPatchMonitor.stat(false, true, DexPatchMonitor.ARG_RESET_BEGIN, item.name, 0, item.dexpatchVersion);
            }
        }

        // In debug mode the user must confirm before download; a refusal is reported as "cancel
        // patch".
        if(debug) {
            UpdateRuntime.tips(debug,"dexpatch", "confirm to dexPatch");
            if (!DebugPatchAction.waitConfirmForDebug("确定要对 "+dexPatchInfo.updateInfo.baseVersion+" dexpatch 吗？")) {
                if(patchListener != null) {
                    patchListener.patchFailed("cancel patch");
                }
                return;
            }
        }
        // Waits until the download finishes or fails; downloadSuccess and dexPathFilePath are
        // filled in by the listener and the MD5 check.
        downAndVerify(dexPatchInfo);

        DexPatchMonitor.easyStat(DexPatchMonitor.ARG_DOWNLOAD,dexPatchInfo.downloadSuccess,hotPatchList,coldPatchList);

        if (!dexPatchInfo.downloadSuccess || TextUtils.isEmpty(dexPatchInfo.dexPathFilePath)) {
            if(patchListener != null) {
                patchListener.patchFailed(dexPatchInfo.errorInfo);
            }
            return;
        }

        File patchFile = new File(dexPatchInfo.dexPathFilePath);
        if (!patchFile.exists() || patchFile.isDirectory()) {
            if(patchListener != null) {
                patchListener.patchFailed("magic error: patchFile doesn't exit !");
            }
            return;
        }

        installHot(dexPatchInfo,hotPatchList,patchFile);

        // Only hot items means the patch is complete now, so hasPatched(true) is sent and no
        // reboot is offered.
        if (coldPatchList.isEmpty()) {
            if(patchListener != null) {
                patchListener.hasPatched(true);
            }
            return;
        }else{
            if(patchListener != null) {
                // Success is sent before the cold install runs.
                patchListener.patchSuccess();
            }
            // Narrows the bundle list to cold items only, so installCold and its reset check see
            // just those.
            dexPatchInfo.updateInfo.updateBundles = coldPatchList;
            // A reboot prompt appears only when the cold install did not throw and the patch is
            // urgent or debug is on. The process is killed only if the user confirms.
            if(installCold(dexPatchInfo,patchFile) && (dexPatchInfo.urgent|debug)){
                dexPatchInfo.urgentInfo = TextUtils.isEmpty(dexPatchInfo.urgentInfo)?"DexPatch完成，是否立即重启生效？":dexPatchInfo.urgentInfo;
                UpdateRuntime.tips(debug,"dexpatch", "confirm to reboot");
                if(DebugPatchAction.waitConfirmForDebug(dexPatchInfo.urgentInfo)){
                    kill();
                }
            }
        }

    }

    /**
     * Decides whether a non-scan patch may run and records the attempt. A different MD5 resets the
     * count to 1; the same MD5 adds one. With the default limit of 5, stored counts go 1 through
     * 6, and the seventh delivery of the same MD5 is refused because 6 > 5.
     */
    private boolean needDoPatch(DexPatchInfo info,String action) {
        // Patches built for another main version are never applied.
        if (!(info.version.equals(mMainVersion))) {
            return false;
        }
        // In debug mode only manually scanned patches are accepted.
        if(Framework.isDeubgMode() && !UpdateConstant.SCAN.equals(action)){
            return false;
        }

        if(UpdateConstant.SCAN.equals(action)){
            //手动扫描的不判断次数
           return true;
        }

        SharedPreferences sp = DexPatchMonitor.preferences;
        // Without the store, attempts cannot be counted, so the patch is refused.
        if(sp == null){
            return false;
        }
        String lastPatchMd5 = sp.getString(KEY_PATCH_MD5, "");
        int tryCount = sp.getInt(KEY_PATCH_TRY_COUNT, 0);
        int maxDexpatchCount = 5;
        try{
            // The limit comes from remote config; if the value cannot be parsed, the default of 5
            // stays.
            String result = UpdateDataSource.sUpdateAdapter.getConfig(UpdateConstant.DEXPATCH_TRY_COUNT, "5");
            maxDexpatchCount = Integer.valueOf(result);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (lastPatchMd5.equals(info.md5)) {
            if (tryCount > maxDexpatchCount) {
                return false;
            }
            tryCount++;
        } else {
            tryCount = 1;
        }
        sp.edit().putString(KEY_PATCH_MD5, info.md5).putInt(KEY_PATCH_TRY_COUNT, tryCount).apply();
        return true;
    }

    /**
     * Starts a single-item download to the update's work directory and blocks on the latch until
     * the listener reports an outcome. A success whose file fails the MD5 check is turned into a
     * failure. An interrupt or other throwable while waiting is recorded as a failure with its
     * message.
     */
    private void downAndVerify(DexPatchInfo info){
        CountDownLatch latch = new CountDownLatch(1);
        DexPatchDownloaderListener listener = new DexPatchDownloaderListener(info,latch);
        DownloadRequest request = new DownloadRequest();

        // The expected MD5 and size are passed with the URL.
        Item downloadItem = new Item(info.getUrl());
        downloadItem.c = info.md5;
        downloadItem.b = info.size;
        Param param = new Param();
        param.g = info.updateInfo.workDir.getAbsolutePath();
        param.a = "dexpatch";
        param.b=20;
        request.b = param;
        request.a = new ArrayList<Item>();
        request.a.add(downloadItem);
        Downloader.a().a(request, listener);

        try {
            latch.await();
            if(info.downloadSuccess && !Md5Util.isMd5Same(info.md5, info.dexPathFilePath)){
                info.downloadSuccess = false;
                info.errorInfo = "download fail: md5 mismatch";
            }
        }catch (Throwable e){
            e.printStackTrace();
            info.downloadSuccess = false;
            info.errorInfo = e.getMessage();
        }
    }

    /**
     * Clears the activity stack and kills child processes first, since killing this process ends
     * the code that would do it.
     */
    private void kill(){
        ActivityStackManager.getInstance().clearActivityStack();
        UpdateUtils.killChildProcesses(UpdateRuntime.getContext());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns false only when the updater throws; results for each bundle arrive through the
     * monitor callbacks and are reported, not returned.
     */
    private boolean installCold(final DexPatchInfo info,File file) {
        boolean success = true;
        try {
            DexPatchUpdater.a(info.updateInfo,file,
                    new AtlasUpdater.IDexpatchMonitor() {

                        @Override
                        public void install(boolean success, String bundleName, long patchVersion,String errInfo) {
                            UpdateRuntime.tips(debug,"dexpatch","install patchVersion " + patchVersion + " " + success + " : ");
                            DexPatchMonitor.stat(false, success, DexPatchMonitor.ARG_INSTALL, bundleName, 0, patchVersion);
                            if(!success) {
                                DexPatchMonitor.reportDetail("patch_cold_item_install_error",bundleName,patchVersion,errInfo);
                            }
                            // Guards the loop below, since the callback may run after the info has
                            // changed.
                            if(info == null || info.updateInfo == null || info.updateInfo.updateBundles == null){
                                return;
                            }
                            // One reset_end point is sent per callback if any cold item has the
                            // reset flag. It uses the callback's bundle name, not the item's.
                            for(UpdateInfo.Item item:info.updateInfo.updateBundles){
                                if(item.reset){
                                    DexPatchMonitor.stat(false, success, DexPatchMonitor.ARG_RESET_END, bundleName, 0, patchVersion);
                                    break;
                                }
                            }

                        }

                        @Override
                        public void merge(boolean success, String bundleName, long patchVersion,String errInfo) {
                            UpdateRuntime.tips(debug,"dexpatch","merge patchVersion " + patchVersion + " " + success + " : ");
                            DexPatchMonitor.stat(false, success, DexPatchMonitor.ARG_MERGE, bundleName, 0, patchVersion);
                            if(!success) {
                                DexPatchMonitor.reportDetail("patch_cold_item_merge_error",bundleName,patchVersion,errInfo);
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            UpdateRuntime.tips(debug,"dexpatch","install coldPatch failed,check patch! reason :" + e.getMessage());
            success = false;
            Map<String,Object> args = new HashMap<String,Object>(1);
            args.put("patchFileUrl", info.getUrl());
            AtlasMonitor.getInstance().report("dexpatch_cold_error", args, e);
        }
        return success;

    }

    /**
     * Same pattern as installCold for the hot list; hot patches report only install results, so
     * merge callbacks are ignored.
     */
    private boolean installHot(final DexPatchInfo info,List<UpdateInfo.Item> hotPatchList,File file) {
        boolean success = true;
        try {
            DexPatchUpdater.a(info.updateInfo.baseVersion, hotPatchList, file, new AtlasUpdater.IDexpatchMonitor() {

                @Override
                public void install(boolean success, String bundleName, long patchVersion,String errInfo) {
                    DexPatchMonitor.stat(true, success, DexPatchMonitor.ARG_INSTALL, bundleName, 0, patchVersion);
                    if(!success) {
                        DexPatchMonitor.reportDetail("patch_hot_item_install_error",bundleName,patchVersion,errInfo);
                    }
                }

                @Override
                public void merge(boolean success, String bundleName, long patchVersion,String errInfo) {
                    return;
                }

            });
        }catch (Exception e){
            e.printStackTrace();
            UpdateRuntime.tips(debug,"dexpatch","install hotPatch failed,check patch ! reason :" + e.getMessage());
            success = false;
            Map<String,Object> args = new HashMap<String,Object>(1);
            args.put("patchFileUrl", info.getUrl());
            AtlasMonitor.getInstance().report("dexpatch_hot_error", args, e);
        }
        return success;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onBackground() {
        if(dexPatchSuccessed){
            kill();
        }
    }

    @Override
    public void onExit() {
        if(dexPatchSuccessed){
            kill();

        }
    }

}
