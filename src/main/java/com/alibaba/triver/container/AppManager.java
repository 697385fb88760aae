/*
 * AppManager hands each mini-app launch to one of five fixed sub-process slots and tracks the
 * state of each slot. Each slot pairs an activity class and an IPC client service class with a
 * process suffix from :wml1 to :wml5. preLaunchActivity picks a slot through
 * getNextLaunchActivityInfo, binds its service with bindIPC and marks it running. removeFromStack
 * later demotes the slot to last used, idle or wait release. A CleanWorker on a dedicated
 * HandlerThread compares slot statuses with the live OS process list and kills slots waiting
 * release, while memory-trim callbacks and binder death callbacks feed that same release path.
 * Pool limits come from a config group and the device level, and most status changes synchronize
 * on the singleton.
 */
package com.alibaba.triver.container;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.ipc.IpcServerUtils;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.api.IIpcChannel;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcChannelManager;
import com.alibaba.ariver.kernel.ipc.IpcClientKernelUtils;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.triver.Triver;
import com.alibaba.triver.ipc.client.IpcMsgClientService;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IDeviceInfoProxy;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppManager {

    /**
     * Dimension and measure names for the launch statistics point. initMonitor registers them
     * under KEY_MODULE and KEY_POINT, and every AppMonitor commit in this class reuses that same
     * module and point pair.
     */
    private static final String KEY_APM_APP_ID = "AppID";
    private static final String KEY_APM_IS_HIT_HOT_START = "IsHitHotStart";
    private static final String KEY_APM_PHONE_SCORE = "phoneScore";
    public static final String KEY_APM_PRELAUNCH_PROCESS = "PreLaunchProcess";
    public static final String KEY_APM_PRELAUNCH_PROCESS_PHASE = "PreLaunchProcessPhase";
    private static final String KEY_MODULE = "Triver_Process";
    private static final String KEY_POINT = "LaunchProcess";
    /**
     * KEY_PRE_LAUNCH is the boolean extra that preLaunchService puts on the service intent.
     * KEY_PROCESS_MESSAGE carries a Bundle, either to the chosen slot's service or forwarded to
     * the main process.
     */
    public static final String KEY_PRE_LAUNCH = "preLaunch";
    public static final String KEY_PROCESS_MESSAGE = "processMessage";

    /**
     * Event names passed to RVMonitor.flowLog when a slot is chosen for a launch, when a slot is
     * warmed, and when a slot's process is released.
     */
    private static final String MONITOR_CHOOSE_LAUNCH_ACTIVITY_FINISH = "CHOOSE_LAUNCH_ACTIVITY_FINISH";
    private static final String MONITOR_PRELAUNCH_PROCESS_FINISH = "PRELAUNCH_PROCESS_FINISH";
    private static final String MONITOR_PROCESS_REBOOT_FINISH = "PROCESS_REBOOT_FINISH";
    private static final String MONITOR_RELEASE_PROCESS_FINISH = "RELEASE_PROCESS_FINISH";

    /**
     * Keys read from the "triver_common_config" group by the config listener. Each non-empty tier
     * value overwrites the matching public limit below, and the AR key supplies a comma-separated
     * app id list.
     */
    private static final String ORANGE_KEY_AR_APPIDS = "arAppList";
    private static final String ORANGE_KEY_BOTTOM_MAX_IDLE_PROCESS_NUM = "bottomMaxIdleProcessNum";
    private static final String ORANGE_KEY_BOTTOM_MAX_PROCESS_NUM = "bottomMaxProcessNum";
    private static final String ORANGE_KEY_ENABLE_AR = "enableAr";
    private static final String ORANGE_KEY_MEDIUM_MAX_IDLE_PROCESS_NUM = "mediumMaxIdleProcessNum";
    private static final String ORANGE_KEY_MEDIUM_MAX_PROCESS_NUM = "mediumMaxProcessNum";
    private static final String ORANGE_KEY_TOP_MAX_IDLE_PROCESS_NUM = "topMaxIdleProcessNum";
    private static final String ORANGE_KEY_TOP_MAX_PROCESS_NUM = "topMaxProcessNum";

    /**
     * Per-tier limits, as a maximum number of running slots and a maximum number of idle plus
     * last-used slots. updateConfig copies one pair into the effective limits by device level. The
     * defaults are top 4/2, medium 3/1 and bottom 1/1, and the config listener may overwrite any
     * of them at run time.
     */
    public static int TOP_MAX_PROCESS_NUM = 4;
    public static int TOP_MAX_IDLE_PROCESS_NUM = 2;

    public static int MEDIUM_MAX_PROCESS_NUM = 3;
    public static int MEDIUM_MAX_IDLE_PROCESS_NUM = 1;

    public static int BOTTOM_MAX_PROCESS_NUM = 1;
    public static int BOTTOM_MAX_IDLE_PROCESS_NUM = 1;

    /**
     * Effective limits read by slot selection, prelaunch and cleaning. preLaunchActivity also
     * writes sMaxProcessNum directly: 0 when multi-process is switched off, 1 in single
     * sub-process mode. These values stay in place until updateConfig runs again on the next
     * config update.
     */
    private static int sMaxProcessNum;
    private static int sMaxIdleProcessNum;

    public static final String UNKNOWN_PROCESS = "unknown process";

    /**
     * App id mapped to its proxy activity. The reference is weak, so a stored entry does not keep
     * a destroyed activity in memory, and a newer proxy for the same app replaces and finishes the
     * older one.
     */
    private static Map<String, WeakReference<Activity>> sProxyMap = new ConcurrentHashMap<>();

    /**
     * The five slots, filled once in the constructor in order :wml1 to :wml5. Every getFirst*
     * helper scans from index 0, so lower-numbered slots are preferred. getArProcessInfo treats
     * the last entry as the AR slot.
     */
    private static final List<ProcessInfo> sProcessInfos = new ArrayList<>();


    /**
     * Created lazily by getInstance. It also serves as the lock object for slot status changes in
     * most instance methods and in DeathCallback.
     */
    private static AppManager sInstance = null;
    /**
     * Monitor shared by preLaunchActivity, which waits on it for up to a second for the AR slot,
     * and killForArProcess, which calls notifyAll on it once that slot is marked dead.
     */
    private Object mLock = new Object();
    /**
     * Handler on mWorkerThread. It stays null until startCleanWorker succeeds in the main process,
     * which is why preLaunchProcess checks it before posting.
     */
    private Handler mWorkHandler;
    /**
     * Set only by the config listener. While mEnableAr is on, apps listed in mArAppList always run
     * in the AR slot and are released through killForArProcess rather than by CleanWorker.
     */
    private boolean mEnableAr;
    private String[] mArAppList;

    private HandlerThread mWorkerThread;
    /**
     * The repeating cleaner. It reschedules itself every 15 seconds while any slot is running or
     * waiting release. One-shot passes use separate CleanWorker(true) instances.
     */
    private CleanWorker mCleanWorker = new CleanWorker();

    /**
     * Registers the statistics point, builds the slots, and subscribes to config updates before
     * applying limits. updateConfig is also called directly, so the default limits apply even if
     * the listener never fires. The cleaner and the memory watch start last, once the slots exist.
     */
    private AppManager() {
        initMonitor();

        // The suffix is appended to the package name by getProcessFullName. The resulting full
        // name is what gets matched against running OS processes, so the suffix must equal the
        // process attribute of the paired activity and service.
        ActivityInfo info1 = new ActivityInfo();
        info1.activityClazz = TriverSubActivity.TriverSubActivity1.class;
        info1.serviceClazz = IpcMsgClientService.IpcMsgClientService1.class;
        info1.mProcessName = ":wml1";
        sProcessInfos.add(new ProcessInfo(info1));

        ActivityInfo info2 = new ActivityInfo();
        info2.activityClazz = TriverSubActivity.TriverSubActivity2.class;
        info2.serviceClazz = IpcMsgClientService.IpcMsgClientService2.class;
        info2.mProcessName = ":wml2";
        sProcessInfos.add(new ProcessInfo(info2));

        ActivityInfo info3 = new ActivityInfo();
        info3.activityClazz = TriverSubActivity.TriverSubActivity3.class;
        info3.serviceClazz = IpcMsgClientService.IpcMsgClientService3.class;
        info3.mProcessName = ":wml3";
        sProcessInfos.add(new ProcessInfo(info3));

        ActivityInfo info4 = new ActivityInfo();
        info4.activityClazz = TriverSubActivity.TriverSubActivity4.class;
        info4.serviceClazz = IpcMsgClientService.IpcMsgClientService4.class;
        info4.mProcessName = ":wml4";
        sProcessInfos.add(new ProcessInfo(info4));

        ActivityInfo info5 = new ActivityInfo();
        info5.activityClazz = TriverSubActivity.TriverSubActivity5.class;
        info5.serviceClazz = IpcMsgClientService.IpcMsgClientService5.class;
        info5.mProcessName = ":wml5";
        sProcessInfos.add(new ProcessInfo(info5));

        // Throwable is caught so that a missing or failing config proxy leaves the default limits
        // in place instead of breaking construction.
        try {
            //noinspection unchecked
            RVProxy.get(IConfigProxy.class).registerListener("triver_common_config",
                new IConfigProxy.ConfigListener() {
                    @Override
                    public void onConfigUpdate(Map<String, String> configs) {
                        try{
                            // The group is read again instead of using the callback argument. A
                            // null result is fetched once more, and if it is still null, every key
                            // below reads as "" and leaves its limit unchanged.
                            Map<String, String> currentConfigs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
                            if(currentConfigs == null){
                                currentConfigs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
                            }
                            String maxValue = currentConfigs != null ? currentConfigs.get(ORANGE_KEY_TOP_MAX_PROCESS_NUM) : "";
                            RVLogger.d("AriverTriver:AppStarter", "update max:" + maxValue);
                            if (!TextUtils.isEmpty(maxValue)) {
                                // A non-numeric value makes Integer.valueOf throw. The outer catch
                                // then skips the remaining keys and the updateConfig call for this
                                // update only.
                                TOP_MAX_PROCESS_NUM = Integer.valueOf(maxValue);
                            }

                            String mediumValue = currentConfigs != null ? currentConfigs.get(ORANGE_KEY_MEDIUM_MAX_PROCESS_NUM) : "";
                            RVLogger.d("AriverTriver:AppStarter", "update medium:" + mediumValue);
                            if (!TextUtils.isEmpty(mediumValue)) {
                                MEDIUM_MAX_PROCESS_NUM = Integer.valueOf(mediumValue);
                            }

                            String bottomValue = currentConfigs != null ? currentConfigs.get(ORANGE_KEY_BOTTOM_MAX_PROCESS_NUM) : "";
                            RVLogger.d("AriverTriver:AppStarter", "update bottom:" + bottomValue);
                            if (!TextUtils.isEmpty(bottomValue)) {
                                BOTTOM_MAX_PROCESS_NUM = Integer.valueOf(bottomValue);
                            }

                            String maxIdleValue = currentConfigs != null ? currentConfigs.get(ORANGE_KEY_TOP_MAX_IDLE_PROCESS_NUM) : "";
                            RVLogger.d("AriverTriver:AppStarter", "update max idle:" + maxIdleValue);
                            if (!TextUtils.isEmpty(maxIdleValue)) {
                                TOP_MAX_IDLE_PROCESS_NUM = Integer.valueOf(maxIdleValue);
                            }

                            String mediumIdleValue = currentConfigs != null ? currentConfigs.get(ORANGE_KEY_MEDIUM_MAX_IDLE_PROCESS_NUM) : "";
                            RVLogger.d("AriverTriver:AppStarter", "update medium idle:" + mediumIdleValue);
                            if (!TextUtils.isEmpty(mediumIdleValue)) {
                                MEDIUM_MAX_IDLE_PROCESS_NUM = Integer.valueOf(mediumIdleValue);
                            }

                            String bottomIdleValue = currentConfigs != null ? currentConfigs.get(ORANGE_KEY_BOTTOM_MAX_IDLE_PROCESS_NUM) : "";
                            RVLogger.d("AriverTriver:AppStarter", "update bottom idle:" + bottomIdleValue);
                            if (!TextUtils.isEmpty(bottomIdleValue)) {
                                BOTTOM_MAX_IDLE_PROCESS_NUM = Integer.valueOf(bottomIdleValue);
                            }

                            RVLogger.d("AriverTriver:AppStarter", "update ar config");
                            // When AR is on, a non-empty id list replaces mArAppList, and an empty
                            // value keeps the previous list. When AR is off, the list is cleared,
                            // so the AR branches in preLaunchActivity and removeFromStack are
                            // skipped.
                            mEnableAr = TROrangeController.enableAr();
                            if (mEnableAr) {
                                String arAppId = currentConfigs != null ? currentConfigs.get(ORANGE_KEY_AR_APPIDS) : "";
                                if (!TextUtils.isEmpty(arAppId)) {
                                    try {
                                        mArAppList = arAppId.split(",");
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                mArAppList = null;
                            }
                            // Recomputes the effective limits from the tier values that were just
                            // updated.
                            updateConfig();
                        }catch (Exception e){
                            RVLogger.e("AriverTriver:AppStarter", "onConfigUpdate exception:", e);
                        }
                    }
                });
        } catch (Throwable e) {
            RVLogger.d("AriverTriver:AppStarter", e.getMessage());
        }
        updateConfig();
        startCleanWorker();
        registerMemoryWatch(true);
    }

    /**
     * Add proxy, finishing the previous one of the same app
     * @param appId
     * @param activity
     */
    static void addProxy(String appId, Activity activity) {
        try {
            WeakReference<Activity> proxy = sProxyMap.remove(appId);
            if (proxy != null && proxy.get() != null) {
                proxy.get().finish();
            }
            WeakReference<Activity> ref = new WeakReference<>(activity);
            sProxyMap.put(appId, ref);
        } catch (Exception e) {
            RVLogger.e("AriverTriver:AppStarter", "addProxy error", e);
        }
    }

    /**
     * Mark the target process as running with the given app
     */
    private void addStack(String appId, long startToken, ActivityInfo targetProcess) {
        // With a null target no slot is touched, and the slot table is still logged.
        if (targetProcess == null) {
            RVLogger.d("AriverTriver:AppStarter", "addStack finish");
            printStatus();
            return;
        }
        try {
            RVLogger.d("AriverTriver:AppStarter", "addStack:" + targetProcess.activityClazz + " " + appId);
            // The lookup compares by reference, so only ActivityInfo objects taken from
            // sProcessInfos update a slot. For any other instance the lookup yields null, and the
            // resulting exception is caught and logged without marking anything.
            ProcessInfo nextProcess = getProcessInfoByActivityInfo(targetProcess);
            nextProcess.mStatus = ProcessInfo.STATUS_PROCESS_RUNNING;
            nextProcess.mAppId = appId;
            nextProcess.mAppToken = startToken;
        } catch (Exception e) {
            RVLogger.e("AriverTriver:AppStarter", "addStack exception:", e);
        } finally {
            RVLogger.d("AriverTriver:AppStarter", "addStack finish");
            printStatus();
        }
    }

    /**
     * bind the sub process
     */
    private void bindIPC(final Context context, final RVAppRecord rvAppRecord,
                         final ActivityInfo insideInfo) {
        // The service is both started and bound, so unbinding alone does not stop it. The release
        // paths call unbindService and stopService together for this reason.
        Intent intent = new Intent();
        intent.setClass(context, insideInfo.serviceClazz);
        context.startService(intent);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder service) {
                RVLogger.d("AriverTriver:AppStarter", "onServiceConnected " + name);
                // On connection, the binder becomes the IPC channel for this launch's start token
                // and is stored on the slot. Death monitoring is then reattached with this
                // connection, so a later process death can clean up the slot.
                IpcChannelManager.getInstance()
                        .registerClientChannel(rvAppRecord.getStartToken(), IIpcChannel.Stub.asInterface(service));
                insideInfo.mConnection = service;
                rebindDeathCallback(context, rvAppRecord, insideInfo, insideInfo.mConnection, this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                RVLogger.d("AriverTriver:AppStarter", "onServiceDisconnected " + name);
            }
        };
        // bindService returns before the connection completes, so addStack marks the slot running
        // for this app id and token right away. The binder and death callback are filled in later
        // on the connection callback.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        addStack(rvAppRecord.getAppId(), rvAppRecord.getStartToken(), insideInfo);
        RVLogger.d("AriverTriver:AppStarter", "preLaunchActivity: " + insideInfo.activityClazz);
        //monitor here
        try {
            Map<String, Object> args = new HashMap<>();
            args.put("targetProcess", getProcessFullName(insideInfo));
            // The flow log records which full process name was chosen. The main URL is sent as ""
            // when the record has no app model or app info model.
            RVProxy.get(RVMonitor.class).flowLog(MONITOR_CHOOSE_LAUNCH_ACTIVITY_FINISH, "choose launch activity finish", "process",
                    rvAppRecord.getAppId(), rvAppRecord.getAppModel() != null && rvAppRecord.getAppModel().getAppInfoModel() != null ? rvAppRecord.getAppModel().getAppInfoModel().getMainUrl() : "", args);
        } catch (Exception e) {
            RVLogger.e("AriverTriver:AppStarter", "bindIPC ", e);
        }
    }

    /**
     * Marks every background slot as wait release, then posts a one-shot CleanWorker so those
     * processes are killed now instead of at the next 15-second pass.
     */
    private void clearBackgroundListProcess() {
        synchronized (sInstance) {
            for (ProcessInfo processInfo : sProcessInfos) {
                if (processInfo.mStatus == ProcessInfo.STATUS_PROCESS_BACKGROUND) {
                    releaseProcess(processInfo);
                }
            }
            mWorkHandler.post(new CleanWorker(true));
        }
    }

    /**
     * Clear idle process, first the idle ones, then the last used ones
     *
     * @param IgnoreCount means clear all the idle in processList
     */
    private void clearIdleProcess(boolean IgnoreCount) {
        synchronized (sInstance) {
            for (ProcessInfo processInfo : sProcessInfos) {
                if (processInfo.mStatus == ProcessInfo.STATUS_PROCESS_IDLE) {
                    if (IgnoreCount || getCurrentIdleProcessNum() > sMaxIdleProcessNum) {
                        releaseProcess(processInfo);
                    }
                }
            }

            for (ProcessInfo processInfo : sProcessInfos) {
                if (processInfo.mStatus == ProcessInfo.STATUS_PROCESS_LAST_USED) {
                    if (IgnoreCount || getCurrentIdleProcessNum() > sMaxIdleProcessNum) {
                        releaseProcess(processInfo);
                    }
                }
            }
        }
    }

    /**
     * The hot-start dimension is "true" when the chosen slot's OS process is already alive and
     * "false" otherwise, and it is left out entirely for a null slot. The commit is posted from
     * preLaunchActivity to the worker thread, so the liveness check runs there.
     */
    private void commitStartActivityInfo(ActivityInfo startProcess, String appId) {
        try {
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            if (startProcess != null) {
                if (Triver.isProcessAlive(RVProxy.get(RVEnvironmentService.class).getApplicationContext(),
                        getProcessFullName(startProcess))) {
                    dimensionValues.setValue(KEY_APM_IS_HIT_HOT_START, String.valueOf(true));
                } else {
                    dimensionValues.setValue(KEY_APM_IS_HIT_HOT_START, String.valueOf(false));
                }
            }

            dimensionValues.setValue(KEY_APM_PRELAUNCH_PROCESS, "1");
            dimensionValues.setValue(KEY_APM_APP_ID, appId);

            MeasureValueSet measureValues = MeasureValueSet.create();
            // The device score is sent as the only measure, matching the single measure registered
            // in initMonitor.
            measureValues.setValue(KEY_APM_PHONE_SCORE, RVProxy.get(IDeviceInfoProxy.class).getDeviceScore());
            AppMonitor.Stat.commit(KEY_MODULE, KEY_POINT, dimensionValues, measureValues);
        } catch (Exception e) {
            RVLogger.e("AriverTriver:AppStarter", "commitStartActivityInfo exception:", e);
        }
    }

    /**
     * The AR slot is always the last list entry, :wml5.
     */
    public static ProcessInfo getArProcessInfo() {
        return sProcessInfos.get(sProcessInfos.size() - 1);
    }

    /**
     * Counts only running slots. Background, idle and last-used slots are not included.
     */
    public static int getBackStackCount() {
        return getCurrentRunningProcessNum();
    }

    /**
     * Get current dead process num
     *
     * @return int
     */
    private static int getCurrentDeadProcessNum() {
        return getCurrentProcessNumByStatus(ProcessInfo.STATUS_PROCESS_DEAD);
    }

    /**
     * Get current idle process num
     *
     * @return int
     */
    private static int getCurrentIdleProcessNum() {
        // Last-used slots count as idle, so the single idle limit covers both states.
        return getCurrentProcessNumByStatus(ProcessInfo.STATUS_PROCESS_IDLE) +
                getCurrentProcessNumByStatus(ProcessInfo.STATUS_PROCESS_LAST_USED);
    }

    /**
     * Get current process num by special status
     *
     * @param status
     * @return num
     */
    private static int getCurrentProcessNumByStatus(int status) {
        // A linear scan over the five slots. It runs without a lock and reads statuses that other
        // threads may be changing.
        int num = 0;
        for (ProcessInfo processInfo : sProcessInfos) {
            if (processInfo.mStatus == status) {
                num++;
            }
        }
        return num;
    }

    /**
     * Get current running process num
     *
     * @return int
     */
    private static int getCurrentRunningProcessNum() {
        return getCurrentProcessNumByStatus(ProcessInfo.STATUS_PROCESS_RUNNING);
    }

    /**
     * Get the first background process
     *
     * @return ProcessInfo
     */
    private ProcessInfo getFirstBackgroundProcess() {
        return getFirstProcessByStatus(ProcessInfo.STATUS_PROCESS_BACKGROUND);
    }

    /**
     * Get the first dead process
     *
     * @return ProcessInfo
     */
    private ProcessInfo getFirstDeadProcess() {
        return getFirstProcessByStatus(ProcessInfo.STATUS_PROCESS_DEAD);
    }

    /**
     * Get the first process by status
     *
     * @param status
     * @return ProcessInfo
     */
    private ProcessInfo getFirstProcessByStatus(int status) {
        // Returns the first match in list order, which makes the lower-numbered slot win ties.
        // Returns null when no slot has the status.
        for (ProcessInfo processInfo : sProcessInfos) {
            if (processInfo.mStatus == status) {
                return processInfo;
            }
        }
        return null;
    }

    /**
     * Get the first running process
     *
     * @return ProcessInfo
     */
    private ProcessInfo getFirstRunningProcess() {
        return getFirstProcessByStatus(ProcessInfo.STATUS_PROCESS_RUNNING);
    }

    /**
     * Get the first wait release process
     *
     * @return ProcessInfo
     */
    private ProcessInfo getFirstWaitReleaseProcess() {
        return getFirstProcessByStatus(ProcessInfo.STATUS_PROCESS_WAIT_RELEASE);
    }

    /**
     * Double-checked lazy creation. The constructor builds the slots and starts the worker, so the
     * first call has side effects on the main looper.
     */
    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Get next launch activity info
     */
    private ActivityInfo getNextLaunchActivityInfo() {
        synchronized (sInstance) {
            ActivityInfo nextProcess = null;
            try {
                if (sMaxProcessNum == 0) {
                    return null;
                }

                ProcessInfo startProcess = getFirstLastUsedProcess();
                if (startProcess != null) {
                    nextProcess = startProcess.mActivityInfo;
                    RVLogger.d("AriverTriver:AppStarter", "Use last process: " + getProcessFullName(startProcess));
                    return nextProcess;
                }
                startProcess = getFirstIdleProcess();
                if (startProcess != null) {
                    nextProcess = startProcess.mActivityInfo;
                    RVLogger.d("AriverTriver:AppStarter", "Use idle process: " + getProcessFullName(startProcess));
                    return nextProcess;
                }

                startProcess = getFirstDeadProcess();

                if (getCurrentRunningProcessNum() < sMaxProcessNum && startProcess != null) {
                    nextProcess = startProcess.mActivityInfo;
                    RVLogger.d("AriverTriver:AppStarter", "Use new process: " + getProcessFullName(startProcess));
                    // When the main-process switch is on, a cold slot is not used. The scene
                    // params are tagged "subProcessPreloadMiss" and null is returned, so the
                    // caller gets no sub-process.
                    if (TROrangeController.enableUseMainProcessWhenSubProcessNotReady()) {
                        RVAppRecord appRecord = RVMain.getAppRecord(startProcess.mAppToken);
                        if (appRecord != null && appRecord.getSceneParams() != null) {
                            appRecord.getSceneParams().putString("processModel", "subProcessPreloadMiss");
                        }
                        nextProcess = null;
                    }
                    return nextProcess;
                }
                // Reached when every slot is busy, or when a dead slot exists but the running
                // limit is hit. The first running slot is returned, and addStack later rebinds
                // that slot to the new app id and token.
                startProcess = getFirstRunningProcess();
                if (startProcess != null) {
                    nextProcess = startProcess.mActivityInfo;
                    if (nextProcess != null) {
                        RVLogger.d("AriverTriver:AppStarter", "Reuse background info: " + getProcessFullName(startProcess));
                        return nextProcess;
                    }
                }
                RVAppRecord appRecord = startProcess != null ? RVMain.getAppRecord(startProcess.mAppToken) : null;
                if (TROrangeController.enableUseMainProcessWhenSubProcessNotReady()) {
                    if (appRecord != null && appRecord.getSceneParams() != null) {
                        appRecord.getSceneParams().putString("processModel", "subProcessPreloadMiss");
                    }
                    nextProcess = null;
                    return nextProcess;
                }

                startProcess = getFirstRunningProcess();
                if (startProcess != null) {
                    if (appRecord != null) {
                        appRecord.finishClient();
                    }
                    RVLogger.d("AriverTriver:AppStarter", "Fallback: Reuse info:" + getProcessFullName(startProcess));
                    nextProcess = startProcess.mActivityInfo;
                    return nextProcess;
                }

                // No slot was found. A one-shot cleaner is posted to release what it can, and null
                // is returned.
                mWorkHandler.post(new CleanWorker(true));
                RVLogger.e("AriverTriver:AppStarter", "Error, Can't find container to launch, please Check");
            } finally {
                RVLogger.d("AriverTriver:AppStarter", "getNextLaunchActivityInfo finish");
                printStatus();
            }
            return null;
        }
    }

    private String getProcessFullName(ProcessInfo processInfo) {
        return getProcessFullName(processInfo.mActivityInfo);
    }

    /**
     * Compares by identity, not equals, so a copy of a slot's ActivityInfo finds nothing.
     */
    private ProcessInfo getProcessInfoByActivityInfo(ActivityInfo target) {
        for (ProcessInfo processInfo : sProcessInfos) {
            if (processInfo.mActivityInfo == target) {
                return processInfo;
            }
        }
        return null;
    }

    /**
     * Returns the first slot holding this app id. An empty or null appId always yields null.
     */
    private ProcessInfo getProcessInfoByAppId(String appId) {
        for (ProcessInfo processInfo : sProcessInfos) {
            if (!TextUtils.isEmpty(appId)) {
                if (appId.equals(processInfo.mAppId)) {
                    return processInfo;
                }
            }
        }

        return null;
    }

    /**
     * Registers the statistics point with four dimensions and one measure. This must happen before
     * the commit calls, and any failure is only logged.
     */
    private void initMonitor() {
        try {
            DimensionSet dSet = DimensionSet.create();
            dSet.addDimension(KEY_APM_IS_HIT_HOT_START);
            dSet.addDimension(KEY_APM_APP_ID);
            dSet.addDimension(KEY_APM_PRELAUNCH_PROCESS);
            dSet.addDimension(KEY_APM_PRELAUNCH_PROCESS_PHASE);

            MeasureSet mSet = MeasureSet.create();
            mSet.addMeasure(new Measure(KEY_APM_PHONE_SCORE));
            AppMonitor.register(KEY_MODULE, KEY_POINT, mSet, dSet);
        } catch (Throwable e) {
            RVLogger.e("AriverTriver:AppStarter", "initMonitor exception:", e);
        }
    }

    /**
     * The :wml1 slot is never killed by CleanWorker; it is only reset to idle.
     */
    private static boolean isH5Process(ProcessInfo processInfo) {
        return processInfo.mActivityInfo.mProcessName.equals(":wml1");
    }

    /**
     * Whether is a Triver Task
     *
     * @param taskId Task ID
     * @return boolean
     */
    public static boolean isTriverTask(int taskId) {
        if (taskId == -1) {
            return false;
        }
        try {
            for (ProcessInfo processInfo : sProcessInfos) {
                if (processInfo.taskId == taskId) {
                    return true;
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver:AppStarter", "isTriverTask error", e);
        }
        return false;
    }

    /**
     * Runs on the worker thread and acts only while AR is enabled and the AR slot waits release.
     * It finds the AR process pid by full name, and a pid of 0 means the process was not found: it
     * then returns before the try block, leaves the status unchanged, and any waiter in
     * preLaunchActivity times out after one second. Otherwise it performs the same release steps
     * as CleanWorker. The finally block then marks the slot dead and wakes the waiters.
     */
    private void killForArProcess(final Context context) {
        if (context == null) {
            return;
        }
        RVLogger.d("AriverTriver:AppStarter", "killForArProcess");
        if (!mEnableAr) {
            return;
        }
        if (getArProcessInfo().mStatus != ProcessInfo.STATUS_PROCESS_WAIT_RELEASE) {
            return;
        }
        if (getArProcessInfo().mStatus == ProcessInfo.STATUS_PROCESS_DEAD) {
            try {
                RVLogger.d("AriverTriver:AppStarter", "notify ar dead");
                synchronized (mLock) {
                    mLock.notifyAll();
                }
            } catch (Exception e) {
            }
            return;
        }
        ProcessInfo processInfo = getArProcessInfo();

        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningList = activityManager.getRunningAppProcesses();
        int pid = 0;
        for (ActivityManager.RunningAppProcessInfo appProcess : runningList) {
            String processName = appProcess.processName;
            if (!TextUtils.isEmpty(processName)) {
                if (processName.equals(getProcessFullName(processInfo))) {
                    pid = appProcess.pid;
                }
            }
        }
        if (pid == 0) {
            RVLogger.e("Can't find AR process pid");
            return;
        }
        try {
            RVLogger.d("AriverTriver:AppStarter", "release ar process: " + processInfo.mActivityInfo.mProcessName);

            // Each release step has its own try block, so one failing step does not stop the
            // remaining ones.
            try {
                RVLogger.d("AriverTriver:AppStarter", "Try to unlinkToDeath");
                if (processInfo.mActivityInfo.mDeathCallback != null) {
                    if (processInfo.mActivityInfo.mConnection != null) {
                        processInfo.mActivityInfo.mConnection.unlinkToDeath(processInfo.mActivityInfo.mDeathCallback, 0);
                    }
                }
            } catch (Throwable e) {
            }
            try {
                RVLogger.d("AriverTriver:AppStarter", "Try to release resource");
                // The release message is addressed by the start token of the record held by the
                // death callback, which is the launch that last connected to this slot.
                IpcServerUtils.sendMsgToClient("", processInfo.mActivityInfo.mDeathCallback.mAppRecord.getStartToken(), 201, "triver_process", null);

            } catch (Throwable e) {
            }

            try {
                if (processInfo.mActivityInfo.mDeathCallback != null) {
                    if (processInfo.mActivityInfo.mDeathCallback.mConnection != null) {
                        context.unbindService(processInfo.mActivityInfo.mDeathCallback.mConnection);
                    }
                }
                Intent intent = new Intent();
                intent.setClass(context, processInfo.mActivityInfo.serviceClazz);
                context.stopService(intent);
            } catch (Exception e) {
            }
            try {
                removeFromRecentTasksList(processInfo.mActivityInfo.activityClazz);
                removeProxyAndFinish(processInfo.mActivityInfo.mDeathCallback.mAppRecord.getAppId());
            } catch (Exception e) {
            }
            try {
                RVLogger.d("AriverTriver:AppStarter", "kill ar process: " + processInfo.mActivityInfo.mProcessName + " " + pid);
                // killProcess is given the pid from the running process list, matched by the full
                // process name.
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
            try {
                Map<String, Object> args = new HashMap<>();
                args.put("targetProcess", getProcessFullName(processInfo));
                RVProxy.get(RVMonitor.class).flowLog(MONITOR_RELEASE_PROCESS_FINISH, "releaseProcess finish", "process", "", "", args);
            } catch (Exception e) {
            }
        } finally {
            try {
                // Clearing the binder and callback under mLock before notifyAll guarantees that a
                // woken preLaunchActivity sees the AR slot as dead and unbound.
                synchronized (mLock) {
                    RVLogger.d("AriverTriver:AppStarter", "AR killed, notify ar dead");
                    processInfo.mActivityInfo.mConnection = null;
                    processInfo.mActivityInfo.mDeathCallback = null;
                    resetProcessInfoToStatus(processInfo, ProcessInfo.STATUS_PROCESS_DEAD);
                    mLock.notifyAll();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the slot's service with the prelaunch extra only when there is no live binder. It
     * returns true in that case and also when the binder is already alive. It returns false for a
     * null slot or when starting fails. Callers mark the slot idle only on true.
     */
    private boolean preLaunchService(Context context, ActivityInfo startProcess) {
        if (startProcess == null) {
            RVLogger.d("AriverTriver:AppStarter", "preLaunchService finish");
            printStatus();
            return false;
        }
        try {
            if (startProcess.mConnection == null || !startProcess.mConnection.isBinderAlive()) {
                Intent intent = new Intent();
                intent.putExtra(KEY_PRE_LAUNCH, true);
                intent.setClass(context, startProcess.serviceClazz);
                context.startService(intent);
                commitPreLaunchProcessStart();
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver:AppStarter", "preLaunchService exception:", e);
            return false;
        } finally {
            RVLogger.d("AriverTriver:AppStarter", "preLaunchService finish");
            printStatus();
        }
        return true;
    }

    /**
     * Logs each slot through ProcessInfo.toString. Most state changes call this from their finally
     * block.
     */
    private void printStatus() {
        try {
            RVLogger.d("AriverTriver:AppStarter", "=========printStatus start==========");
            for (ProcessInfo processInfo : sProcessInfos) {
                RVLogger.d("AriverTriver:AppStarter", processInfo.toString());
            }
            RVLogger.d("AriverTriver:AppStarter", "=========printStatus end==========");
        } catch (Exception e) {
            RVLogger.e("AriverTriver:AppStarter", "printStatus exception:", e);
        }
    }

    /**
     * First drops any previous death callback by unlinking it from this binder and unbinding its
     * old connection. It then links a fresh DeathCallback that holds the current connection and
     * app record. Failures in either step are swallowed, so the slot may end up with no death
     * monitoring.
     */
    private void rebindDeathCallback(Context context,
                                     RVAppRecord mAppRecord, ActivityInfo mActivityInfo, IBinder connection,
                                     ServiceConnection serviceConnection) {
        try {
            if (mActivityInfo.mDeathCallback != null) {
                connection.unlinkToDeath(mActivityInfo.mDeathCallback, 0);
                if (mActivityInfo.mDeathCallback.mConnection != null) {
                    context.unbindService(mActivityInfo.mDeathCallback.mConnection);
                }
            }
        } catch (Exception e) {
        }
        try {
            mActivityInfo.mDeathCallback = new DeathCallback(context, mActivityInfo, mAppRecord, serviceConnection);
            connection.linkToDeath(mActivityInfo.mDeathCallback, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Needs the application context and the main process. Otherwise it retries once after 5
     * seconds on the worker handler, because retry is false on that retry. In the constructor,
     * mWorkHandler exists here only if startCleanWorker already found both conditions.
     */
    private void registerMemoryWatch(boolean retry) {
        //noinspection unchecked
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context == null || !ProcessUtils.isMainProcess()) {
            if (retry && mWorkHandler != null) {
                mWorkHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerMemoryWatch(false);
                    }
                }, 5000);
            }
            return;
        }
        RVLogger.d("AriverTriver:AppStarter", "registerMemoryWatch in");
        context.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                RVLogger.e("AriverTriver:AppStarter", "onTrimMemory:" + level);
                if (sInstance == null) {
                    return;
                }
                // Critical or complete trim marks all idle and last-used slots, marks background
                // slots, and posts a cleaner. Low or moderate trim marks all idle and last-used
                // slots. Running-moderate or background trim marks only the slots above the idle
                // limit. Other levels do nothing.
                switch (level) {
                    case TRIM_MEMORY_RUNNING_CRITICAL:
                    case TRIM_MEMORY_COMPLETE:
                        clearIdleProcess(true);
                        clearBackgroundListProcess();
                        break;
                    case TRIM_MEMORY_RUNNING_LOW:
                    case TRIM_MEMORY_MODERATE:
                        clearIdleProcess(true);
                        break;
                    case TRIM_MEMORY_RUNNING_MODERATE:
                    case TRIM_MEMORY_BACKGROUND:
                        clearIdleProcess(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }
        });

    }

    /**
     * Only marks the slot. The kill happens later in CleanWorker, or in killForArProcess for the
     * AR slot. It locks the same object as synchronized(sInstance), since only one instance
     * exists.
     */
    private synchronized void releaseProcess(ProcessInfo processInfo) {
        processInfo.mStatus = ProcessInfo.STATUS_PROCESS_WAIT_RELEASE;
    }

    /**
     * Remove the task of the given activity class from the recent tasks list
     *
     * @param activityClazz
     * @return remove result
     */
    private boolean removeFromRecentTasksList(Class activityClazz) {

        if (activityClazz == null) {
            return false;
        }

        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
                    ActivityManager.RecentTaskInfo recentTaskInfo = task.getTaskInfo();

                    if (recentTaskInfo != null && recentTaskInfo.baseIntent != null) {
                        if (recentTaskInfo.baseIntent.getComponent() != null) {
                            if (activityClazz.getCanonicalName().equalsIgnoreCase(
                                    recentTaskInfo.baseIntent.getComponent().getClassName())) {
                                task.finishAndRemoveTask();
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e("AriverTriver:AppStarter", "removeFromRecentTasksList exception", e);
        }
        return false;
    }

    /**
     * Removes the map entry and finishes the referenced activity. Failures are logged, not thrown.
     */
    public static void removeProxyAndFinish(String appId) {
        try {
            WeakReference<Activity> proxy = sProxyMap.remove(appId);
            if (proxy != null) {
                proxy.get().finish();
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver:AppStarter", "removeProxyAndFinish error", e);
        }
    }

    /**
     * Detaches the slot from its app by clearing the id and the token. The task id and the binder
     * fields are left as they are.
     */
    private static void resetProcessInfoToStatus(ProcessInfo processInfo, int status) {
        processInfo.mAppId = null;
        processInfo.mAppToken = 0;
        processInfo.mStatus = status;
    }

    /**
     * Restarts the repeating cleaner 15 seconds after a launch, because the cleaner stops
     * rescheduling itself once no slot is running or waiting release.
     */
    private void resumeClean() {
        if (mWorkerThread != null && mWorkerThread.isAlive()) {
            RVLogger.d("AriverTriver:AppStarter", "resume clean");
            mWorkHandler.postDelayed(mCleanWorker, 15 * 1000);
        }
    }

    /**
     * Needs the application context and the main process. Otherwise it reposts itself every 5
     * seconds on the main looper until both hold, and mWorkHandler stays null until then.
     */
    private void startCleanWorker() {
        Context context = RVProxy.get(RVEnvironmentService.class) == null ? null : RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context == null || !ProcessUtils.isMainProcess()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCleanWorker();
                    return;
                }
            }, 5000);
            return;
        }
        mWorkerThread = new HandlerThread("AppManagerThread");
        mWorkerThread.start();
        mWorkHandler = new Handler(mWorkerThread.getLooper());
        // Removing pending callbacks first keeps a single repeating instance queued. The first
        // pass runs 10 seconds after start.
        mWorkHandler.removeCallbacks(mCleanWorker);
        mWorkHandler.postDelayed(mCleanWorker, 10 * 1000);
    }

    /**
     * Maps the device level to a tier. Level0 gives TOP, Level1, Level2 or UNKNOWN give MEDIUM,
     * and any other level gives BOTTOM. Example: a Level1 device with default values gets 3
     * running and 1 idle. Any failure falls back to MEDIUM.
     */
    private static void updateConfig() {
        try {
            int deviceScore = RVProxy.get(IDeviceInfoProxy.class).getDeviceLevel();
            if (deviceScore == CommonUtils.DeviceLevel.Level0.ordinal()) {
                sMaxProcessNum = TOP_MAX_PROCESS_NUM;
                sMaxIdleProcessNum = TOP_MAX_IDLE_PROCESS_NUM;
            } else if (deviceScore == CommonUtils.DeviceLevel.Level1.ordinal() ||
                    deviceScore == CommonUtils.DeviceLevel.Level2.ordinal() ||
                    deviceScore == CommonUtils.DeviceLevel.UNKNOWN.ordinal()) {
                sMaxProcessNum = MEDIUM_MAX_PROCESS_NUM;
                sMaxIdleProcessNum = MEDIUM_MAX_IDLE_PROCESS_NUM;
            } else {
                sMaxProcessNum = BOTTOM_MAX_PROCESS_NUM;
                sMaxIdleProcessNum = BOTTOM_MAX_IDLE_PROCESS_NUM;
            }
        } catch (Throwable e) {
            sMaxProcessNum = MEDIUM_MAX_PROCESS_NUM;
            sMaxIdleProcessNum = MEDIUM_MAX_IDLE_PROCESS_NUM;
        }
    }

    /**
     * Sets the task id on every slot holding this app id, so isTriverTask can recognise the task.
     * An empty appId changes nothing.
     */
    public static void updateTaskIdByAppId(String appId, int taskId) {
        for (ProcessInfo processInfo : sProcessInfos) {
            if (!TextUtils.isEmpty(appId)) {
                if (appId.equals(processInfo.mAppId)) {
                    processInfo.taskId = taskId;
                }
            }
        }
    }

    /**
     * Commits the "start" phase of a process prelaunch. preLaunchService calls this each time it
     * actually starts a service.
     */
    public void commitPreLaunchProcessStart() {
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        dimensionValues.setValue(KEY_APM_PRELAUNCH_PROCESS, "1");
        dimensionValues.setValue(KEY_APM_PRELAUNCH_PROCESS_PHASE, "start");
        AppMonitor.Stat.commit(KEY_MODULE, KEY_POINT, dimensionValues, null);
    }

    public void commitPreLaunchProcessSucc() {
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        dimensionValues.setValue(KEY_APM_PRELAUNCH_PROCESS, "1");
        dimensionValues.setValue(KEY_APM_PRELAUNCH_PROCESS_PHASE, "succ");
        AppMonitor.Stat.commit(KEY_MODULE, KEY_POINT, dimensionValues, null);
    }

    /**
     * Start tokens of the running slots in list order. It returns null instead of an empty list
     * when none are running.
     */
    public List<Long> getAllOpenedAppRecord() {
        List<Long> tokens = new ArrayList<>();
        for (ProcessInfo processInfo : sProcessInfos) {
            if (processInfo.mStatus == ProcessInfo.STATUS_PROCESS_RUNNING) {
                tokens.add(processInfo.mAppToken);
            }
        }
        if (tokens.size() != 0) {
            return tokens;
        }
        return null;
    }

    /**
     * Get the first idle process
     *
     * @return ProcessInfo
     */
    public ProcessInfo getFirstIdleProcess() {
        return getFirstProcessByStatus(ProcessInfo.STATUS_PROCESS_IDLE);
    }

    /**
     * Get the first last used process
     *
     * @return ProcessInfo
     */
    public ProcessInfo getFirstLastUsedProcess() {
        return getFirstProcessByStatus(ProcessInfo.STATUS_PROCESS_LAST_USED);
    }

    public int getMaxProcessNum() {
        return sMaxProcessNum;
    }

    /**
     * Returns the token of the first slot holding appId, or -1 when there is none or appId is
     * empty.
     */
    public long getStartToken(String appId) {
        RVLogger.d("AriverTriver:AppStarter", "getStartToken:" + appId);
        long token = -1;
        for (ProcessInfo p : sProcessInfos) {
            if (!TextUtils.isEmpty(appId)) {
                if (appId.equals(p.mAppId)) {
                    token = p.mAppToken;
                    return token;
                }
            }
        }
        return token;
    }

    /**
     * Switches a running slot to background, which makes it a target for
     * clearBackgroundListProcess under memory pressure. An appId held by no slot ends in the catch
     * block and is only logged.
     */
    public void moveToBackground(String appId) {
        synchronized (sInstance) {
            try {
                RVLogger.d("AriverTriver:AppStarter", "moveToBackground:" + appId);
                ProcessInfo current = getProcessInfoByAppId(appId);
                if (current.mActivityInfo != null) {
                    current.mStatus = ProcessInfo.STATUS_PROCESS_BACKGROUND;
                } else {
                    RVLogger.e("AriverTriver:AppStarter", "moveToBackground:Can't find target in sActivityStack?");
                }
            } catch (Exception e) {
                RVLogger.e("AriverTriver:AppStarter", "moveToBackground exception:", e);
            } finally {
                RVLogger.d("AriverTriver:AppStarter", "moveToBackground finish");
                printStatus();
            }
        }
    }

    /**
     * Restores the slot to running, so it again counts toward the running limit and stays out of
     * background clearing. An unknown appId is only logged.
     */
    public void moveToForeground(String appId) {
        synchronized (sInstance) {
            try {
                RVLogger.d("AriverTriver:AppStarter", "moveToForeground:" + appId);
                ProcessInfo current = getProcessInfoByAppId(appId);
                if (current.mActivityInfo != null) {
                    current.mStatus = ProcessInfo.STATUS_PROCESS_RUNNING;
                } else {
                    RVLogger.e("AriverTriver:AppStarter", "moveToForeground:Can't find target in sActivityStack?");
                }
            } catch (Exception e) {
                RVLogger.e("AriverTriver:AppStarter", "moveToForeground exception:", e);
            } finally {
                RVLogger.d("AriverTriver:AppStarter", "moveToForeground finish");
                printStatus();
            }
        }
    }

    /**
     * prelaunch activity,it will update the last used process and add the process to the stack
     */
    public ActivityInfo preLaunchActivity(final Context context, final RVAppRecord rvAppRecord) {
        ActivityInfo targetProcess = null;
        boolean singleSubProcessModel = false;
        Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (config != null) {
            try {
                //多进程开关
                String appId = rvAppRecord.getAppId();
                // When "triverStopAllMultiProcess" is "true", the limit drops to 0 and null is
                // returned. The 0 also makes later calls to getNextLaunchActivityInfo and
                // predictNextProcess return null until updateConfig runs again.
                String singleMultiProcess = config.get("triverStopAllMultiProcess");
                if ("true".equalsIgnoreCase(singleMultiProcess)) {
                    //所有小程序都不起多进程
                    sMaxProcessNum = 0;
                    return null;
                }
                String singleMultiProcessAppId = config.get("triverStopMultiProcessAppId");
                if (!TextUtils.isEmpty(singleMultiProcessAppId)) {
                    String[] singleMultiProcessAppList = singleMultiProcessAppId.split(",");
                    for (String id: singleMultiProcessAppList) {
                        if (appId.equals(id)) {
                            //指定小程序不起多进程
                            return null;
                        }
                    }
                }
                // Single sub-process mode forces the limit to 1, and below it uses a dedicated
                // :wml1 ActivityInfo instead of choosing a slot.
                if ("true".equals(config.get("triverSingleMultiProcessMode"))) {
                    singleSubProcessModel = true;
                    sMaxProcessNum = 1;
                }
            } catch (Exception e) {
                RVLogger.e("AriverTriver:AppStarter", "getNextLaunchActivityInfo error", e);
            }
        }
        boolean launchFailed = false;
        try {
            synchronized (sInstance) {
                final String appId = rvAppRecord.getAppId();
                try {
                    if (mEnableAr && !TextUtils.isEmpty(appId) && mArAppList != null) {
                        for (String arAppId : mArAppList) {
                            if (appId.equals(arAppId)) {
                                final ProcessInfo arProcess = getArProcessInfo();
                                // The task is posted at the front of the worker queue while mLock
                                // is held. killForArProcess notifies only under mLock, so its
                                // notify cannot happen before this thread waits. The wait lasts at
                                // most one second, and the AR slot is then used whether or not the
                                // kill finished. killForArProcess never takes the sInstance lock
                                // held here, so it can run meanwhile.
                                if (arProcess.mStatus == ProcessInfo.STATUS_PROCESS_WAIT_RELEASE) {
                                    synchronized (mLock) {
                                        RVLogger.d("AriverTriver:AppStarter", "AR process is in wait list, we need to wait");
                                        mWorkHandler.postAtFrontOfQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                killForArProcess(context);
                                            }
                                        });
                                        mLock.wait(1000);
                                    }
                                }
                                RVLogger.d("AriverTriver:AppStarter", "Ready to start Ar mimiapp");
                                targetProcess = arProcess.mActivityInfo;
                            }
                        }
                    }
                } catch (Exception e) {
                    RVLogger.e("AriverTriver:AppStarter", "AR launch exception:", e);
                }

                if (targetProcess == null) {
                    if (singleSubProcessModel) {
                        // This ActivityInfo is not an element of sProcessInfos, so the reference
                        // lookups in addStack and revertLaunchSetting find no slot for it and no
                        // slot status changes.
                        targetProcess = new ActivityInfo();
                        targetProcess.activityClazz = TriverSubActivity.class;
                        targetProcess.serviceClazz = IpcMsgClientService.IpcMsgClientService1.class;
                        targetProcess.mProcessName = ":wml1";
                    } else {
                        targetProcess = getNextLaunchActivityInfo();
                    }
                }
                if (targetProcess != null) {
                    final ActivityInfo activityInfo = targetProcess;
                    // Posting to the front of the queue lets the hot-start check run before a
                    // queued cleaner pass can change the slot.
                    mWorkHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                commitStartActivityInfo(activityInfo, appId);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                if (targetProcess != null) {
                    // Binding also marks the slot running through addStack. resumeClean then
                    // restarts the cleaner, which may have stopped while nothing was running.
                    bindIPC(context, rvAppRecord, targetProcess);
                    resumeClean();
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver:AppStarter", "preLaunchActivity exception:", e);
            launchFailed = true;
        } finally {
            RVLogger.d("AriverTriver:AppStarter", "preLaunchActivity finish");
            printStatus();
        }
        // Reached only when an exception escaped the locked block. The chosen slot goes back to
        // idle or dead, depending on whether its OS process is still alive.
        if (launchFailed) {
            if (targetProcess != null) {
                revertLaunchSetting(targetProcess);
            }
            return null;
        }
        return targetProcess;
    }

    /**
     * Reuses the slot already serving the current app, found by matching its start token. The slot
     * is bound again for the new record, and addStack overwrites the slot's app id and token. With
     * no current record or no matching slot, it falls back to preLaunchActivity.
     */
    public ActivityInfo preLaunchActivityInCurrentProcess(Context context, final RVAppRecord rvAppRecord, RVAppRecord currentAppRecord) {
        if (currentAppRecord == null) {
            return preLaunchActivity(context, rvAppRecord);
        }
        long targetToken = currentAppRecord.getStartToken();
        ProcessInfo preLaunchProcess = null;
        synchronized (sProcessInfos) {
            for (ProcessInfo p : sProcessInfos) {
                if (p != null && p.mActivityInfo != null && p.mAppToken == targetToken) {
                    preLaunchProcess = p;
                    break;
                }
            }
            if (preLaunchProcess == null) {
                return preLaunchActivity(context, rvAppRecord);
            }

            try {
                bindIPC(context, rvAppRecord, preLaunchProcess.mActivityInfo);
            } catch (Exception e) {
                RVLogger.e("AriverTriver:AppStarter", "preLaunchActivity exception:", e);
            } finally {
                RVLogger.d("AriverTriver:AppStarter", "preLaunchActivity finish");
                printStatus();
            }
        }
        return preLaunchProcess.mActivityInfo;
    }

    /**
     * Pre launch a process on the worker thread after the given delay
     */
    public void preLaunchProcess(final Context context, long delay) {
        if (mWorkHandler == null) {
            RVLogger.e("AriverTriver:AppStarter", "workerHandler is null");
            return;
        }
        mWorkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    RVLogger.d("AriverTriver:AppStarter", "preLaunchProcess in");

                    //Only main process can invoke this
                    if (!ProcessUtils.isMainProcess()) {
                        RVLogger.e("AriverTriver:AppStarter", "preLaunchProcess can't be invoked in sub process!");
                        return;
                    }

                    synchronized (sInstance) {
                        //There is already a last used process waiting to be launched
                        if (getFirstLastUsedProcess() != null) {
                            RVLogger.e("AriverTriver:AppStarter", "There is already a last used process waiting");
                            return;
                        }

                        //There is already a process ready to be launched instantly
                        if (getFirstIdleProcess() != null) {
                            RVLogger.e("AriverTriver:AppStarter", "There is already a process ready for pre-start");
                            return;
                        }
                        //The sub process count has reached its max size
                        if (getCurrentRunningProcessNum() >= sMaxProcessNum) {
                            RVLogger.e("AriverTriver:AppStarter", "Reach the max process num :" + sMaxProcessNum);
                            return;
                        }

                        // A dead count above zero guarantees that getFirstDeadProcess returns a
                        // slot here.
                        if (getCurrentDeadProcessNum() > 0) {
                            ProcessInfo process = getFirstDeadProcess();
                            ActivityInfo preProcess = process.mActivityInfo;
                            if (preLaunchService(context, preProcess)) {
                                RVLogger.d("AriverTriver:AppStarter", "Pre launch process:" + getProcessFullName(process));
                                try {
                                    //monitor here
                                    Map<String, Object> args = new HashMap<>();
                                    args.put("targetProcess", getProcessFullName(process));
                                    RVProxy.get(RVMonitor.class).flowLog(MONITOR_PRELAUNCH_PROCESS_FINISH, "preLaunch process finish", "process", "", "", args);
                                } catch (Exception e) {
                                }
                                // The slot becomes idle with no app attached, so
                                // getNextLaunchActivityInfo prefers it over starting a cold
                                // process.
                                resetProcessInfoToStatus(process, ProcessInfo.STATUS_PROCESS_IDLE);
                            }
                        } else {
                            RVLogger.w("AriverTriver:AppStarter", "There is no process can be pre launch");
                        }
                    }
                } catch (Exception e) {
                    RVLogger.e("AriverTriver:AppStarter", "preLaunchProcess exception:", e);
                } finally {
                    RVLogger.d("AriverTriver:AppStarter", "preLaunchProcess finish");
                    printStatus();
                }
            }
        }, delay);
    }

    /**
     * Pre launch a process right away,
     * use normal thread pool
     */
    public void preLaunchProcessImmediate(final Context context) {
        //noinspection unchecked
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RVLogger.d("AriverTriver:AppStarter", "preLaunchProcess in");

                    //Only main process can invoke this
                    if (!ProcessUtils.isMainProcess()) {
                        RVLogger.e("AriverTriver:AppStarter", "preLaunchProcess can't be invoked in sub process!");
                        return;
                    }

                    synchronized (sInstance) {
                        //There is already a last used process waiting to be launched
                        if (getFirstLastUsedProcess() != null) {
                            RVLogger.e("AriverTriver:AppStarter", "There is already a last used process waiting");
                            return;
                        }

                        //There is already a process ready to be launched instantly
                        if (getFirstIdleProcess() != null) {
                            RVLogger.e("AriverTriver:AppStarter", "There is already a process ready for pre-start");
                            return;
                        }
                        //The sub process count has reached its max size
                        if (getCurrentRunningProcessNum() >= sMaxProcessNum) {
                            RVLogger.e("AriverTriver:AppStarter", "Reach the max process num :" + sMaxProcessNum);
                            return;
                        }

                        if (getCurrentDeadProcessNum() > 0) {
                            ProcessInfo process = getFirstDeadProcess();
                            ActivityInfo preProcess = process.mActivityInfo;
                            if (preLaunchService(context, preProcess)) {
                                RVLogger.d("AriverTriver:AppStarter", "Pre launch process:" + getProcessFullName(process));
                                try {
                                    //monitor here
                                    Map<String, Object> args = new HashMap<>();
                                    args.put("targetProcess", getProcessFullName(process));
                                    RVProxy.get(RVMonitor.class).flowLog(MONITOR_PRELAUNCH_PROCESS_FINISH, "preLaunch process finish", "process", "", "", args);
                                } catch (Exception e) {
                                }
                                resetProcessInfoToStatus(process, ProcessInfo.STATUS_PROCESS_IDLE);
                            }
                        } else {
                            RVLogger.w("AriverTriver:AppStarter", "There is no process can be pre launch");
                        }
                    }
                } catch (Exception e) {
                    RVLogger.e("AriverTriver:AppStarter", "preLaunchProcess exception:", e);
                } finally {
                    RVLogger.d("AriverTriver:AppStarter", "preLaunchProcess finish");
                    printStatus();
                }
            }
        });
    }

    /**
     * Returns the full process name of the slot likely to be used next. Unlike
     * getNextLaunchActivityInfo, it takes no lock, ignores the main-process switch, and checks
     * background slots before running ones, so its answer need not equal the slot later chosen.
     */
    public String predictNextProcess() {
        if (sMaxProcessNum == 0) {
            return null;
        }
        ProcessInfo current = getFirstLastUsedProcess();
        if (current != null) {
            return getProcessFullName(current);
        }
        current = getFirstIdleProcess();
        if (current != null) {
            return getProcessFullName(current);
        }
        if (getCurrentRunningProcessNum() < getMaxProcessNum()) {
            current = getFirstDeadProcess();
            if (current != null) {
                return getProcessFullName(current);
            }
        }
        current = getFirstBackgroundProcess();
        if (current != null) {
            return getProcessFullName(current);
        }
        current = getFirstRunningProcess();
        if (current != null) {
            return getProcessFullName(current);
        }
        return null;
    }

    /**
     * Remove a record from stack
     *
     * @param appId
     * @param isPreLoadError
     */
    public void removeFromStack(String appId, boolean isPreLoadError) {
        synchronized (sInstance) {
            try {
                RVLogger.d("AriverTriver:AppStarter", "removeFromStack:" + appId);
                ProcessInfo current = getProcessInfoByAppId(appId);
                if (current == null) {
                    return;
                }
                // getInstance returns this same object here, since the singleton exists once any
                // instance method runs.
                String currentProcessFullName = AppManager.getInstance().getProcessFullName(current);
                ActivityInfo mActivityInfo = current.mActivityInfo;
                if (!TextUtils.isEmpty(currentProcessFullName) && mActivityInfo != null) {
                    RVLogger.d("AriverTriver:AppStarter", "removeFromStack:" + currentProcessFullName);
                    removeFromRecentTasksList(mActivityInfo.activityClazz);
                    if (isPreLoadError) {
                        resetProcessInfoToStatus(current, ProcessInfo.STATUS_PROCESS_DEAD);

                    } else {
                        if (mEnableAr && !TextUtils.isEmpty(appId) && mArAppList != null) {
                            for (String arAppId : mArAppList) {
                                if (appId.equals(arAppId)) {
                                    RVLogger.d("AriverTriver:AppStarter", "release ar process:" + getProcessFullName(current));
                                    releaseProcess(current);
                                    clearIdleProcess(false);
                                    mWorkHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            killForArProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
                                        }
                                    }, 500);
                                    return;
                                }
                            }
                        }
                        // Example with an idle limit of 1, where :wml3 is last used and the app in
                        // :wml2 exits: the idle count is 1, and 1 >= 1, so :wml2 is marked for
                        // release.
                        ProcessInfo last = getFirstLastUsedProcess();
                        if (last != null && !last.mActivityInfo.equals(mActivityInfo)) {
                            if (getCurrentIdleProcessNum() >= sMaxIdleProcessNum) {
                                releaseProcess(current);
                            } else {
                                resetProcessInfoToStatus(current, ProcessInfo.STATUS_PROCESS_IDLE);
                            }
                        } else {
                            //LRU as the first priority
                            if (last == null || !last.mActivityInfo.equals(mActivityInfo)) {
                                if (last == null) {
                                    resetProcessInfoToStatus(current, ProcessInfo.STATUS_PROCESS_LAST_USED);
                                }
                            }
                        }
                        clearIdleProcess(false);
                    }
                } else {
                    RVLogger.e("AriverTriver:AppStarter", "removeFromStack:Can't find target in sActivityStack?");
                }
            } catch (Exception e) {
                RVLogger.e("AriverTriver:AppStarter", "removeFromStack exception:", e);
            } finally {
                RVLogger.d("AriverTriver:AppStarter", "removeFromStack finish");
                printStatus();
            }
        }
    }

    /**
     * Revert the start setting
     */
    public void revertLaunchSetting(ActivityInfo targetProcess) {
        synchronized (sInstance) {
            try {
                if (targetProcess == null) {
                    return;
                }
                //No need to revert main!
                if (targetProcess.activityClazz.equals(TriverMainActivity.class)) {
                    return;
                }
                Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                ProcessInfo processInfo = getProcessInfoByActivityInfo(targetProcess);
                //We take no notice if the process is not exists, it's dead also.
                if (!Triver.isProcessAlive(context, getProcessFullName(processInfo))) {
                    resetProcessInfoToStatus(processInfo, ProcessInfo.STATUS_PROCESS_DEAD);
                } else {
                    resetProcessInfoToStatus(processInfo, ProcessInfo.STATUS_PROCESS_IDLE);
                }
            } catch (Exception e) {
                RVLogger.e("AriverTriver:AppStarter", "revertLaunchSetting exception:", e);
            } finally {
                RVLogger.d("AriverTriver:AppStarter", "revertLaunchSetting finish");
                printStatus();
            }
        }
    }

    /**
     * In the main process, the Bundle goes by startService to the service of the slot
     * getNextLaunchActivityInfo would choose; that lookup does not mark the slot. In a sub
     * process, it is wrapped under KEY_PROCESS_MESSAGE and forwarded to the main process over IPC.
     */
    public void sendPrelaunchMsgToNextProcess(final Context context, final Bundle processMsg) {
        if (processMsg == null) {
            return;
        }
        if (ProcessUtils.isMainProcess()) {
            ActivityInfo nextLaunchActivityInfo = getNextLaunchActivityInfo();
            if (nextLaunchActivityInfo != null) {
                if (nextLaunchActivityInfo.serviceClazz != null) {
                    Intent intent = new Intent(context, nextLaunchActivityInfo.serviceClazz);
                    intent.putExtra(KEY_PROCESS_MESSAGE, processMsg);
                    context.startService(intent);
                }
            } else {
                RVLogger.e("AriverTriver:AppStarter", "Next Activity is null?");
            }
        } else {
            // forward process msg
            Bundle bundle = new Bundle();
            bundle.putBundle(KEY_PROCESS_MESSAGE, processMsg);
            IpcClientKernelUtils.sendMsgToServer("AriverMsg_App", 105, bundle);
        }
    }

    /**
     * Forms the OS process name from the package name plus the suffix. Example: package
     * "com.example.app" with ":wml2" gives "com.example.app:wml2". Any failure yields
     * UNKNOWN_PROCESS.
     */
    private String getProcessFullName(ActivityInfo activityInfo) {
        try {
            return RVProxy.get(RVEnvironmentService.class).getApplicationContext().getPackageName() + activityInfo.mProcessName;
        } catch (Exception e) {
            return UNKNOWN_PROCESS;
        }
    }

    /**
     * A non-static inner class, so it reads the singleton's flags, handler and limits. The
     * repeating instance is mCleanWorker. Instances built with useOnce true run a single pass and
     * never reschedule.
     */
    class CleanWorker implements Runnable {
        boolean mUseOnce = false;

        public CleanWorker() {
            this.mUseOnce = false;
        }

        public CleanWorker(boolean useOnce) {
            this.mUseOnce = useOnce;
        }

        /**
         * Marks a slot whose process is gone as dead, dropping its binder and death callback so a
         * new launch rebinds from scratch.
         */
        private void afterProcessDead(ProcessInfo processInfo) {
            processInfo.mActivityInfo.mConnection = null;
            processInfo.mActivityInfo.mDeathCallback = null;
            resetProcessInfoToStatus(processInfo, ProcessInfo.STATUS_PROCESS_DEAD);
        }

        @Override
        public void run() {
            try {
                RVLogger.d("AriverTriver:AppStarter", "CleanWorker in");
                // Most of the pass runs on the worker thread without the slot lock. Only the final
                // status update for each released slot takes it.
                if (getCurrentIdleProcessNum() > sMaxIdleProcessNum) {
                    RVLogger.d("AriverTriver:AppStarter", "ready clear idle");
                    clearIdleProcess(false);
                }

                Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                if (context == null) {
                    return;
                }

                String processName;
                for (ProcessInfo processInfo : sProcessInfos) {
                    processName = getProcessFullName(processInfo);

                    // A slot recorded as dead whose process is still running is marked for
                    // release. The same pass then kills that process.
                    if (processInfo.mStatus == ProcessInfo.STATUS_PROCESS_DEAD && Triver.isProcessAlive(context, processName)) {
                        processInfo.mStatus = ProcessInfo.STATUS_PROCESS_WAIT_RELEASE;
                        continue;
                    }

                    // Any slot whose process no longer exists is reset to dead, whatever status it
                    // had, so its next use starts the process again.
                    if (!Triver.isProcessAlive(context, processName)) {
                        if (processInfo.mStatus != ProcessInfo.STATUS_PROCESS_DEAD) {
                            resetProcessInfoToStatus(processInfo, ProcessInfo.STATUS_PROCESS_DEAD);
                        }
                    }
                }

                Map<String, ProcessInfo> waitReleaseProcessInfos = new HashMap<>();
                List<ProcessInfo> waitReleaseProcessList = new ArrayList<>();
                for (ProcessInfo processInfo : sProcessInfos) {
                    if (processInfo.mStatus == ProcessInfo.STATUS_PROCESS_WAIT_RELEASE) {
                        waitReleaseProcessInfos.put(getProcessFullName(processInfo), processInfo);
                        waitReleaseProcessList.add(processInfo);
                    }
                }
                ActivityManager activityManager = (ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE);
                // Running processes are indexed by name so that each slot can look up its pid by
                // full process name.
                List<ActivityManager.RunningAppProcessInfo> runningList = activityManager.getRunningAppProcesses();
                Map<String, ActivityManager.RunningAppProcessInfo> runningAppProcessMap = new HashMap<>();
                for (ActivityManager.RunningAppProcessInfo appProcess : runningList) {
                    String processName1 = appProcess.processName;
                    if (!TextUtils.isEmpty(processName1)) {
                        runningAppProcessMap.put(processName1, appProcess);
                    }
                }

                for (ProcessInfo waitRelease : waitReleaseProcessList) {
                    // While AR is enabled, the AR slot is skipped here because killForArProcess
                    // releases it and wakes waiting launches.
                    if (mEnableAr && waitRelease.mActivityInfo.equals(getArProcessInfo().mActivityInfo)) {
                        continue;
                    }
                    // A slot waiting release whose process has already exited only needs its
                    // fields cleared.
                    if (!runningAppProcessMap.containsKey(getProcessFullName(waitRelease))) {
                        RVLogger.d("AriverTriver:AppStarter", "remove dead process: " + waitRelease.mActivityInfo.mProcessName);
                        afterProcessDead(waitRelease);
                        continue;
                    }

                    try {
                        RVLogger.d("AriverTriver:AppStarter", "release process: " + waitRelease.mActivityInfo.mProcessName);
                        try {
                            RVLogger.d("AriverTriver:AppStarter", "Try to unlinkToDeath");
                            if (waitRelease.mActivityInfo.mDeathCallback != null) {
                                if (waitRelease.mActivityInfo.mConnection != null) {
                                    waitRelease.mActivityInfo.mConnection.unlinkToDeath(waitRelease.mActivityInfo.mDeathCallback, 0);
                                }
                            }
                        } catch (Throwable e) {
                        }
                        try {
                            RVLogger.d("AriverTriver:AppStarter", "Try to release resource");
                            IpcServerUtils.sendMsgToClient("", waitRelease.mActivityInfo.mDeathCallback.mAppRecord.getStartToken(), 201, "triver_process", null);

                        } catch (Throwable e) {
                        }

                        try {
                            if (waitRelease.mActivityInfo.mDeathCallback != null) {
                                if (waitRelease.mActivityInfo.mDeathCallback.mConnection != null) {
                                    context.unbindService(waitRelease.mActivityInfo.mDeathCallback.mConnection);
                                }
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, waitRelease.mActivityInfo.serviceClazz);
                            context.stopService(intent);
                        } catch (Exception e) {
                        }
                        try {
                            removeFromRecentTasksList(waitRelease.mActivityInfo.activityClazz);
                            removeProxyAndFinish(waitRelease.mActivityInfo.mDeathCallback.mAppRecord.getAppId());
                        } catch (Exception e) {
                        }
                        try {
                            // The :wml1 slot is not killed. It is reset to idle and the rest of
                            // this pass is skipped. The inner finally block still runs after this
                            // return.
                            if (isH5Process(waitRelease)) {
                                RVLogger.d("AriverTriver:AppStarter", "Skip wml1 release, because H5 may run in this process");
                                waitRelease.mActivityInfo.mConnection = null;
                                waitRelease.mActivityInfo.mDeathCallback = null;
                                resetProcessInfoToStatus(waitRelease, ProcessInfo.STATUS_PROCESS_IDLE);
                                // keep wml1 and end this round of cleaning
                                return;
                            }
                            int pid = runningAppProcessMap.get(getProcessFullName(waitRelease)).pid;
                            RVLogger.d("AriverTriver:AppStarter", "kill process: " + waitRelease.mActivityInfo.mProcessName + " " + pid);
                            android.os.Process.killProcess(pid);
                        } catch (Exception e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                        try {
                            //monitor here
                            Map<String, Object> args = new HashMap<>();
                            args.put("targetProcess", getProcessFullName(waitRelease));
                            RVProxy.get(RVMonitor.class).flowLog(MONITOR_RELEASE_PROCESS_FINISH, "releaseProcess finish", "process", "", "", args);
                        } catch (Exception e) {
                        }
                    } finally {
                        // The one-second pause gives killProcess time to take effect before
                        // liveness is checked again. A slot whose process survives stays waiting
                        // release and is retried on the next pass. When sMaxProcessNum is 1, the
                        // slot is set dead regardless.
                        Thread.sleep(1000);
                        synchronized (sInstance) {
                            if (!Triver.isProcessAlive(context, getProcessFullName(waitRelease))
                                    || sMaxProcessNum == 1) {
                                afterProcessDead(waitRelease);
                            } else {
                                if (!isH5Process(waitRelease)) {
                                    RVLogger.e("AriverTriver:AppStarter", "Try to kill " + waitRelease.mActivityInfo.mProcessName + " but we fail");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                RVLogger.e("AriverTriver:AppStarter", "CleanWorker exception:", e);
            } finally {
                // One-shot passes end here. The repeating pass stops when no slot is running or
                // waiting release, and otherwise runs again in 15 seconds. resumeClean restarts it
                // after a launch.
                if (mUseOnce) {
                    //just run once
                    RVLogger.d("AriverTriver:AppStarter", "use once");
                } else {
                    if (getFirstRunningProcess() == null && getFirstWaitReleaseProcess() == null) {
                        RVLogger.d("AriverTriver:AppStarter", "pause clean");
                        mWorkHandler.removeCallbacks(mCleanWorker);
                    } else {
                        mWorkHandler.postDelayed(mCleanWorker, 15 * 1000);
                    }
                }
            }
        }
    }

    /**
     * Describes one slot. The three class and name fields are fixed at construction. The binder
     * and death callback are set on the connection callback and cleared on release by other
     * threads, hence volatile.
     */
    public static class ActivityInfo {
        public Class<? extends TriverSubActivity> activityClazz;
        public Class<? extends IpcMsgClientService> serviceClazz;
        public String mProcessName;
        public volatile IBinder mConnection;
        public volatile DeathCallback mDeathCallback;

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj instanceof ActivityInfo) {
                return this.activityClazz.equals(((ActivityInfo) obj).activityClazz) &&
                        this.serviceClazz.equals(((ActivityInfo) obj).serviceClazz) &&
                        this.mProcessName.equals(((ActivityInfo) obj).mProcessName);
            }
            return false;
        }
    }

    /**
     * Watches one slot's service binder. It holds the connection and app record, which the release
     * paths use to unbind, send the release message and finish the proxy.
     */
    public class DeathCallback implements IBinder.DeathRecipient {
        private Context mContext;
        private RVAppRecord mAppRecord;
        private ActivityInfo mActivityInfo;
        private ServiceConnection mConnection;

        public DeathCallback(Context context, ActivityInfo ref, RVAppRecord appRecord, ServiceConnection connection) {
            // Stores the application context, so the callback does not keep the caller's context
            // alive.
            this.mContext = context.getApplicationContext();
            this.mConnection = connection;
            this.mActivityInfo = ref;
            this.mAppRecord = appRecord;
        }

        @Override
        public void binderDied() {
            synchronized (sInstance) {
                try {
                    RVLogger.d("AriverTriver:AppStarter", "binderDied in: " + mActivityInfo.serviceClazz);

                    if (!Triver.isProcessAlive(mContext, getProcessFullName(mActivityInfo))) {
                        if (mContext != null && mConnection != null) {
                            if (mAppRecord != null) {
                                AppManager.removeProxyAndFinish(mAppRecord.getAppId());
                                IpcChannelManager.getInstance().unRegisterClientChannel(mAppRecord.getStartToken());
                                AppManager.getInstance().removeFromStack(mAppRecord.getAppId(), true);
                            }

                            try {
                                if (mConnection != null) {
                                    mContext.unbindService(mConnection);
                                }
                            } catch (Throwable e) {
                            }

                            //noinspection unchecked
                            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                @Override
                                public void run() {
                                    ExtensionPoint.as(OnPreloadPoint.class).create().processDiedPreload();
                                }
                            });
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    RVLogger.e("AriverTriver:AppStarter", "binderDied exception:", e);
                } finally {
                    releaseProcess(getProcessInfoByActivityInfo(mActivityInfo));
                }
            }
        }
    }

    /**
     * The Process info class
     */
    static class ProcessInfo {
        public static int STATUS_PROCESS_DEAD = 0;
        public static int STATUS_PROCESS_IDLE = 1;
        public static int STATUS_PROCESS_RUNNING = 2;
        public static int STATUS_PROCESS_BACKGROUND = 3;
        public static int STATUS_PROCESS_WAIT_RELEASE = 4;
        public static int STATUS_PROCESS_LAST_USED = 5;

        public ActivityInfo mActivityInfo;

        public int mStatus = STATUS_PROCESS_DEAD;

        public String mAppId;

        public long mAppToken;

        /**
         * Task id of the app's task, set by updateTaskIdByAppId. It is 0 until then and is not
         * cleared when the slot is reset.
         */
        public int taskId;

        public ProcessInfo(ActivityInfo info) {
            this.mActivityInfo = info;
        }

        @Override
        public String toString() {
            // Used by printStatus to log each slot's suffix, status number, app id and token.
            return "ProcessInfo:" + mActivityInfo.mProcessName + ",status:" + mStatus + ",appId:" + mAppId + ",apptoken:" + mAppToken;
        }
    }
}
