/*
 * Collects launch, connection and lifetime statistics for the render and GPU child-process
 * services, and decides when the host must fall back or kill its own process. Static entry points,
 * several called from native code, route each notification to a lazily created per-type Stats
 * singleton. Each Stats keeps a ring of event codes, timestamps and persisted failure counters,
 * and emits key/value stats and crash-header entries. Shared state is guarded by the
 * MultiProcessStats class lock. Setup runs in two stages: afterSetupMultiMode records the start
 * time and pushes pre-startup settings, and three seconds later afterSetupMultiModeImpl records
 * install status, crash headers and the initial modes.
 */
package org.chromium.base.process_launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.process.LaunchFailure;
import com.uc.process.PreStartupGlue;
import com.uc.process.ProcessType;
import com.uc.process.RenderMode;
import com.uc.process.SandboxLog;
import com.uc.process.ServiceConfig;
import com.uc.process.ServiceEvents;
import com.uc.process.ServiceSetting;
import com.uc.process.ServiceUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.CommandLine;
import org.chromium.base.ContextUtils;
import org.chromium.base.CrashSDKHelper;
import org.chromium.base.SDKLogger;
import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.stat.SdkWaStatBridge;
import org.chromium.base.utils.MiscUtil;

public class MultiProcessStats {
	private static final String TAG = "MPStats";
	/**
	 * Upper bound on mErr; appendErrorString keeps only the trailing 200 characters, so the newest
	 * stack fragments survive.
	 */
	private static final int MAX_ERR_LEN = 200;
	private static final int INIT_STATE_UNINIT = 0;
	private static final int INIT_STATE_INITING = 1;
	private static final int INIT_STATE_INITED = 2;
	/**
	 * Goes from UNINIT to INITING in afterSetupMultiMode and to INITED in afterSetupMultiModeImpl;
	 * each transition happens at most once per process.
	 */
	private static int sInitStates = 0;
	/**
	 * Wall-clock time of the first afterSetupMultiMode; onLaunchStart reports first-launch latency
	 * relative to it.
	 */
	private static long sCoreInitTime;
	private static long sRenderProcFirstLaunchTime;
	private static long sGpuProcFirstLaunchTime;
	/**
	 * Cleared by onLaunchStart on the first launch event of each type, so the "fl"/"pfl" stat is
	 * sent once per type per process.
	 */
	private static boolean sRenderFirstLaunch = true;
	private static boolean sGpuFirstLaunch = true;
	private static boolean sFirstLoadUrl = true;
	/**
	 * Cached Stats.toString of the render stats, or empty while no mode was desired and no reason
	 * was recorded; refreshed by updateRenderProcDesc.
	 */
	private static String sRenderProcDesc = "";
	private static boolean sAppUpdate = false;
	private static boolean sAppFirstInstall = false;

	private static Stats sActivityRenderStats;
	/**
	 * Replaces the instance activityRenderStats returns; setting null makes the next call fall
	 * back to the shared non-speedup render instance.
	 */
	public static void setActivityRenderStats(Stats stats) {
		sActivityRenderStats = stats;
	}
	public static Stats activityRenderStats() {
		if (sActivityRenderStats == null) {
			sActivityRenderStats = stats(0, false);
		}
		return sActivityRenderStats;
	}
	public static Stats stats(int processType) {
		return stats(processType, false);
	}
	/**
	 * Delegates to Stats.stats, which creates the instance under the class lock; any non-zero
	 * processType maps to the GPU instance, and speedup only matters for type 0.
	 */
	public static Stats stats(int processType, boolean speedup) {
		return Stats.stats(processType, speedup);
	}
	public static Stats gpuStats() {
		return stats(1, false);
	}

	/**
	 * The early returns when the switch is already present make repeated calls record the fallback
	 * event and crash header only once; why is 0 for render and 1 for GPU.
	 */
	public static void fallbackToSingleProcess(int processType) {
		int why = 0;
		if (processType == 0) {
			if (CommandLine.getInstance().hasSwitch("single-process")) return;
			why = 0;
			CommandLine.getInstance().appendSwitch("single-process");
			// When switching to single-process, the sandboxed-renderer switch is removed so both
			// switches are never set together.
			CommandLine.getInstance().removeSwitch("webview-sandboxed-renderer");
		} else {
			if (CommandLine.getInstance().hasSwitch("in-process-gpu")) return;
			why = 1;
			CommandLine.getInstance().appendSwitch("in-process-gpu");
			CommandLine.getInstance().removeSwitch("full-process-gpu");
		}
		onFallback(processType, why);
	}
	/**
	 * mode becomes the new mMulProcModeGot inside Stats.onFallback; type 0 goes to the activity
	 * render instance, not necessarily the shared one.
	 */
	static void onFallback(int processType, int mode) {
		(processType == 0 ? activityRenderStats() : stats(processType)).onFallback(mode);
	}
	private static boolean renderModeIsNormal(int mode) {
		return RenderMode.Checker.isNormal(mode);
	}
	/**
	 * Forces the GPU stats to mode 0 with the given reason without appending an event, so later
	 * commits, onProcessReady and pre-startup settings treat the GPU service as unused.
	 */
	public static void disableFullGpuProcessMode(int why) {
		Stats gpuStats = stats(1);
		if (gpuStats != null) {
			gpuStats.mMulProcModeGot = 0;
			gpuStats.mWhyGotThisMode = why;
			SDKLogger.ucMPLog(gpuStats.TAG, "disable gpu process because of " + LaunchFailure.LaunchFailureReasons.describe(why));
		}
	}
	public static void afterSetupMultiMode(Context context) {
		// The unlocked check is a fast path; the recheck under the lock lets only one caller move
		// past INITING.
		if (sInitStates != INIT_STATE_UNINIT) return;
		synchronized (MultiProcessStats.class) {
			if (sInitStates != INIT_STATE_UNINIT) return;
			sInitStates = INIT_STATE_INITING;
		}
		sCoreInitTime = System.currentTimeMillis();
		MiscUtil.setContext(context);
		updateRenderProcDesc();
		// Hands the pre-startup support the current list of services to keep (sp is null when no
		// service yields a class name), either through the reflective update-and-stop method or
		// pushSetting; invocation failures are logged and swallowed.
		if (PreStartupGlue.isAvailable()) {
			PreStartupGlue.SettingParams sp = Stats.getPreStartupSetting(true);
			if (!PreStartupGlue.PreStartupMethods.isUnavailable()) {
				if (PreStartupGlue.isUpdateAndStopSupported()) {
					try {
						if (sp == null) {
							PreStartupGlue.PreStartupMethods.getUpdateAndStopMethod().invoke(null, 0, null, null, false);
						} else {
							PreStartupGlue.PreStartupMethods.getUpdateAndStopMethod().invoke(null, sp.processType, sp.processIds, sp.serviceNames, sp.enabled);
						}
					} catch (Throwable ex) {
						SandboxLog.logErrorWithThrowable("PreStartupGlue", "sUpdateSettingAndStopUnwantedService failed", ex);
					}
				} else {
					PreStartupGlue.pushSetting(sp);
				}
			}
		}
		// Runs 3000 ms later on the main thread; Stats.commit may run afterSetupMultiModeImpl
		// earlier, and the INITED guard then makes this call return at once.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			afterSetupMultiModeImpl();
		}, 1000 * 3);
	}
	/**
	 * Reached from the delayed post or from Stats.commit; the double-checked INITED state lets the
	 * body run once.
	 */
	private static void afterSetupMultiModeImpl() {
		if (sInitStates == INIT_STATE_INITED) return;
		synchronized (MultiProcessStats.class) {
			if (sInitStates == INIT_STATE_INITED) return;
			sInitStates = INIT_STATE_INITED;
		}
		try {
			Context context = MiscUtil.getContext();
			// Compares the package's lastUpdateTime with the value stored at the previous run. On
			// a mismatch, equal firstInstallTime and lastUpdateTime mean first install, otherwise
			// update; for example stored 0 with first equal to last gives first install and no log
			// line. Any exception leaves both flags false.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			long lastUpdateTime = MiscUtil.getConfig("lastUpdateTime", 0L);
			if (lastUpdateTime != packageInfo.lastUpdateTime) {
				if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
					sAppFirstInstall = true;
				} else {
					sAppUpdate = true;
				}
				MiscUtil.setConfig("lastUpdateTime", packageInfo.lastUpdateTime);
				if (lastUpdateTime != 0) {
					SandboxLog.writeLog(4, TAG, String.format("app update time changed: %s <- %s", MiscUtil.milliSecondsToString(packageInfo.lastUpdateTime), MiscUtil.milliSecondsToString(lastUpdateTime)), null);
				}
			}
		} catch (Throwable ignore) {
		}
		if (sAppFirstInstall) {
			CrashSDKHelper.addHeaderInfo("u4-app-first-install", "1");
		} else if (sAppUpdate) {
			CrashSDKHelper.addHeaderInfo("u4-app-update", "1");
		}
		if (ServiceConfig.retryPending) {
			CrashSDKHelper.addHeaderInfo("u4-core-update", "1");
		}
		synchronized (MultiProcessStats.class) {
			// Only instances that already exist get their desire/got/why headers; the speedup
			// header reports whether a speedup render instance exists right now.
			if (Stats.sRenderProcessStates != null) {
				Stats.sRenderProcessStates.saveToCrashHeader();
				CrashSDKHelper.addHeaderInfo(Stats.sRenderProcessStates.crashHeaderKey("speedup"), Stats.sSpeedupRenderProcessStates != null ? "1" : "0");
			}
			if (Stats.sGPUProcessStates != null) {
				Stats.sGPUProcessStates.saveToCrashHeader();
			}
		}
		SandboxLog.writeLog(4, TAG, "afterSetupMultiMode - " + appInfo(), null);
		synchronized (MultiProcessStats.class) {
			// stats(0) and stats(1) create missing instances, so initial-mode stats are sent for
			// both types.
			MultiProcessStats.stats(0).commitInitMode();
			MultiProcessStats.stats(1).commitInitMode();
		}
	}
	/**
	 * Produces text such as "name, update, u4 core update, foreground true".
	 */
	private static String appInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(ContextUtils.getProcessName());
		if (sAppFirstInstall) {
			sb.append(", first install");
		} else if (sAppUpdate) {
			sb.append(", update");
		}
		if (ServiceConfig.retryPending) {
			sb.append(", u4 core update");
		}
		sb.append(", foreground " + isAppInForeground());
		return sb.toString();
	}
	public static void release(Stats stats) {
		Stats.releaseStats(stats);
	}
	public static String renderProcDesc() {
		return sRenderProcDesc;
	}
	/**
	 * Once per type, on the first non-negative real mode, sends pfmt (ms since that type's first
	 * launch), pfmm and, if retries happened, pfr; a negative mode returns before consuming the
	 * one-shot flag.
	 */
	private static void onRealModeUpdate(Stats stats) {
		if (stats.mRealProcMode < 0) return;
		long startTime = 0;
		boolean send = false;
		if (stats.mType == 1) {
			send = sGpuFirstRealModeUpdate;
			if (sGpuFirstRealModeUpdate) {
				sGpuFirstRealModeUpdate = false;
				startTime = sGpuProcFirstLaunchTime;
			}
		} else {
			send = sRenderFirstRealModeUpdate;
			if (sRenderFirstRealModeUpdate) {
				sRenderFirstRealModeUpdate = false;
				startTime = sRenderProcFirstLaunchTime;
			}
		}
		if (send) {
			startTime = System.currentTimeMillis() - startTime;
			stats.stat("pfmt", startTime);
			stats.stat("pfmm", stats.mRealProcMode);
			if (stats.mRetryCount > 0) {
				stats.stat("pfr", stats.mRetryCount);
			}
		}
	}
	/**
	 * Keeps the two newest URLs and the latest load stack for later dumps. Only the first call
	 * sends event 2: to the GPU stats unless GPU mode is 2 and render mode is positive, and to the
	 * render stats when render mode is not positive; event 2 runs the launch-start handling in
	 * appendEvent.
	 */
	public static void onLoadUrl(final String url, Throwable stack) {
		sLastUrl1 = sLastUrl0;
		sLastUrl0 = url;
		sLastLoadUrlStack = stack;
		if (!sFirstLoadUrl) return;
		sFirstLoadUrl = false;
		Stats gpuStats = stats(1);
		Stats renderStats = stats(0);
		if (gpuStats.mMulProcModeGot == 2 && renderStats.mMulProcModeGot > 0) {
		} else {
			gpuStats.onEvent((byte) 2);
		}
		if (renderStats.mMulProcModeGot <= 0) {
			renderStats.onEvent((byte) 2);
		}
	}

	/**
	 * Only the first launch start per type records its timestamp and sends elapsed ms since
	 * sCoreInitTime, keyed "pfl" when that type uses a service and "fl" otherwise.
	 */
	private static void onLaunchStart(Stats stats) {
		boolean calc = false;
		if (stats.mType == 1) {
			if (sGpuFirstLaunch) {
				sGpuFirstLaunch = false;
				sGpuProcFirstLaunchTime = System.currentTimeMillis();
				calc = true;
			}
		} else {
			if (sRenderFirstLaunch) {
				sRenderFirstLaunch = false;
				sRenderProcFirstLaunchTime = System.currentTimeMillis();
				calc = true;
			}
		}
		if (calc) {
			stats.stat(stats.shouldUseService() ? "pfl" : "fl", System.currentTimeMillis() - sCoreInitTime);
		}
	}
	public static void onAwContentsInit(Throwable stack) {
		sLastAwContextInitStack = stack;
	}
	/**
	 * Built by string concatenation, so a null context or activity is recorded as "null" instead
	 * of throwing.
	 */
	public static void onEngineInit(Context context) {
		SandboxLog.writeLog(android.util.Log.INFO, TAG, "onEngineInit", null);
		sInitContextName = "" + context;
		sActivityName = "" + MiscUtil.activityFromContext(context);
	}
	@CalledByNativeUC
	public static void onProcessReady(int processType, int mode) {
		if (processType == 0) {
			activityRenderStats().onProcessReady(mode);
			updateRenderProcDesc();
		} else {
			Stats gpuStats = stats(1);
			gpuStats.onProcessReady(gpuStats.mMulProcModeGot == 0 ? 0 : mode);
		}
	}
	@CalledByNativeUC
	public static void onProcessGone(int processType, int pid, boolean abnormal, int goneCount) {
		if (processType == 0) {
			updateRenderProcDesc();
		} else {
			if (stats(1).onProcessGone(pid, abnormal, goneCount, false)) {
				SandboxLog.logErrorText(TAG, "on " + (processType == 0 ? "Render" : "GPU") + " process gone - pid: " + pid + ", crashed: " + abnormal + ", gone count: " + goneCount);
				dumpInitMessage(0, sLastUrl0, sLastUrl1, sLastAwContextInitStack, sLastLoadUrlStack);
			}
		}
	}
	/**
	 * Without reload a full context dump is logged and the render stats commit a gone record; with
	 * reload only the URLs are logged and no commit happens. The return value is reload unchanged.
	 */
	public static boolean handleRenderProcessGone(int awcontents, String lastUrl0, String lastUrl1, Throwable launchStack, Throwable urlStack, int goneCount, int pid, boolean abnormal, boolean reload) {
		SandboxLog.writeLog(4, TAG, "onRenderProcessGone - awcontents: " + Integer.toHexString(awcontents) + ", pid: " + pid + ", crashed: " + abnormal + ", gone count: " + goneCount + ", app will reload: " + reload, null);
		if (!reload) {
			dumpInitMessage(awcontents, lastUrl0, lastUrl1, launchStack, urlStack);
		} else {
			dumpUrl(" url0: ", lastUrl0);
			dumpUrl(" url1: ", lastUrl1);
		}
		activityRenderStats().onProcessGone(pid, abnormal, goneCount, reload);
		return reload;
	}
	/**
	 * Called from appendEvent for events 12, 13 and 35; GPU requests set the full flag.
	 */
	public static void dumpInitMessage(int processType) {
		dumpInitMessage(0, sLastUrl0, sLastUrl1, sLastAwContextInitStack, sLastLoadUrlStack, processType == 1);
	}
	private static void dumpInitMessage(int awcontents, String lastUrl0, String lastUrl1, Throwable launchStack, Throwable urlStack) {
		dumpInitMessage(awcontents, lastUrl0, lastUrl1, launchStack, urlStack, false);
	}
	private static void dumpInitMessage(int awcontents, String lastUrl0, String lastUrl1, Throwable launchStack, Throwable urlStack, boolean full) {
		SandboxLog.writeLog(android.util.Log.INFO, TAG, "process information", null);
		SandboxLog.writeLog(android.util.Log.INFO, TAG, " application name: " + appInfo(), null);
		SandboxLog.writeLog(android.util.Log.INFO, TAG, "          context: " + sInitContextName, null);
		SandboxLog.writeLog(android.util.Log.INFO, TAG, "         activity: " + sActivityName, null);
		if (awcontents != 0) {
			SandboxLog.writeLog(android.util.Log.INFO, TAG, "       awcontents: " + Integer.toHexString(awcontents), null);
		}
		dumpUrl("        last url0: ", lastUrl0);
		dumpUrl("        last url1: ", lastUrl1);
	}
	/**
	 * Null or empty URLs are skipped; a 50-character URL is logged as its first 40 characters plus
	 * "...".
	 */
	private static void dumpUrl(String prompt, String url) {
		if (TextUtils.isEmpty(url)) return;
		if (url.length() < 40) {
			SandboxLog.writeLog(android.util.Log.INFO, TAG, prompt + url, null);
		} else {
			SandboxLog.writeLog(android.util.Log.INFO, TAG, prompt + url.substring(0, 40) + "...", null);
		}
	}
	private static void dumpStackTrace(String prompt, Throwable ex) {
		dumpStackTrace(TAG, prompt, ex);
	}
	/**
	 * Frames are numbered from 1, and logging stops at the first frame in android.view,
	 * android.widget or android.app, so only frames above that layer appear.
	 */
	private static void dumpStackTrace(String tag, String prompt, Throwable ex) {
		if (ex == null) return;
		if (!TextUtils.isEmpty(prompt)) {
			SandboxLog.writeLog(android.util.Log.INFO, tag, prompt, null);
		}
		StackTraceElement[] trace = ex.getStackTrace();
		int i = 0;
		for (StackTraceElement e : trace) {
			i++;
			String cn = e.getClassName();
			if (cn.startsWith("android.view.") || cn.startsWith("android.widget.") || cn.startsWith("android.app.")) {
				break;
			}
			SandboxLog.writeLog(android.util.Log.INFO, tag, "   " + i + " " + e, null);
		}
	}
	/**
	 * Matches running processes whose name contains the current process name, for example "app"
	 * matches "app:sandboxed_process0", logging each and adding a crash header keyed by pid; any
	 * exception is ignored.
	 */
	private static void dumpRunningProcessInfo() {
		SandboxLog.logErrorText(TAG, "dump running process information");
		try {
			Context ctx = ContextUtils.getApplicationContext();
			ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			String processName = ContextUtils.getProcessName();
			for (ActivityManager.RunningAppProcessInfo i : activityManager.getRunningAppProcesses()) {
				if (i.processName != null && i.processName.indexOf(processName) != -1) {
					SandboxLog.logErrorText(TAG, "    pid: " + i.pid + ", name: " + i.processName + ", importance: " + i.importance);
					CrashSDKHelper.addHeaderInfo("process_info_" + i.pid, i.processName + ", " + i.importance);
				}
			}
		} catch (Exception ignored) {
		}
	}
	/**
	 * Takes up to 4 frames, skipping any containing "android.os."; each frame is cut to the text
	 * inside its last parentheses and then to its last 40 characters, followed by ";". For example
	 * "a.B.c(B.java:12)" becomes "B.java:12;".
	 */
	private static String appendErrorString(String oriErr, Throwable exception) {
		if (exception == null) return oriErr;
		int stackDeep = 4;
		StringBuilder sb = new StringBuilder(164);
		StackTraceElement[] stackTrace = exception.getStackTrace();
		for (int i = 0; i < stackTrace.length; ++i) {
			if (stackDeep <= 0) break;
			StackTraceElement ste = stackTrace[i];
			String desc = ste.toString();
			if (desc.indexOf("android.os.") >= 0) {
				continue;
			}
			stackDeep--;
			int lastP = desc.lastIndexOf('(');
			if (lastP > 0) {
				desc = desc.substring(lastP + 1, desc.length() - 1);
			}
			if (desc.length() < 40) {
				sb.append(desc);
			} else {
				sb.append(desc.substring(desc.length() - 40));
			}
			sb.append(";");
		}
		return appendErrorString(oriErr, sb.toString());
	}
	/**
	 * Joins old and new with '^' and keeps the tail; for example 150 old plus 1 separator plus 60
	 * new gives 211 characters, trimmed to the last 200.
	 */
	private static String appendErrorString(String oriErr, String newErr) {
		if (!TextUtils.isEmpty(oriErr)) {
			newErr = oriErr + '^' + newErr;
		}
		if (newErr.length() > MAX_ERR_LEN) {
			newErr = newErr.substring(newErr.length() - MAX_ERR_LEN);
		}
		return newErr;
	}
	@CalledByNativeUC
	public static boolean isAppInForeground() {
		return ApplicationStatus.isInForeground();
	}
	@CalledByNativeUC
	public static void onProcessNormalTermination(int processType, int oomProtectVmPri) {
		if (processType == 1) {
			stats(1).onProcessNormalTermination();
		} else {
			activityRenderStats().onProcessNormalTermination();
		}
		SdkWaStatBridge.saveData(true);
	}
	@CalledByNativeUC
	public static void onWebGlContextStatusChanged(int type) {
		final boolean lost = type == 0;
		String desc = null;
		String key = lost ? "wgcl" : "wgcr";
		ServiceSetting gpuStats = stats(1);
		if (activityRenderStats().mMulProcModeDesired == 0 && activityRenderStats().mMulProcModeGot == 0 && gpuStats.mMulProcModeDesired == 0 && gpuStats.mMulProcModeGot == 0) {
			desc = String.format(Locale.getDefault(), "f:%d", isAppInForeground() ? 1 : 0);
		} else {
			desc = String.format(Locale.getDefault(), "f:%d,r:%d,g:%d", isAppInForeground() ? 1 : 0, activityRenderStats().mMulProcModeGot, gpuStats.mMulProcModeGot);
		}
		SandboxLog.writeLog(android.util.Log.VERBOSE, TAG, String.format(Locale.getDefault(), "webgl context %s - %s: %s", lost ? "lost" : "restore", key, desc), null);
		SdkWaStatBridge.stat(key, desc);
	}
	@CalledByNativeUC
	public static void onEstablishGpuChannelStart(boolean needWaitFully) {
		SandboxLog.logErrorText(TAG, "onEstablishGpuChannelStart: " + needWaitFully);
		stats(1).onEstablishGpuChannelStart(needWaitFully);
	}
	@CalledByNativeUC
	public static void onEstablishGpuChannelFinish(boolean waittingGpu) {
		SandboxLog.logErrorText(TAG, "onEstablishGpuChannelFinish: " + waittingGpu);
		stats(1).onEstablishGpuChannelFinish(waittingGpu);
	}
	/**
	 * Empty when stats is null, or when no mode was desired and no reason was recorded.
	 */
	private static String procDesc(Stats stats) {
		if (stats == null || (stats.mMulProcModeDesired <= 0 && stats.mWhyGotThisMode == 0)) return "";
		return stats.toString();
	}
	private static void updateRenderProcDesc() {
		sRenderProcDesc = procDesc(activityRenderStats());
	}
	/**
	 * Per-type record of one child-process service. Fields such as mType, mMulProcModeDesired,
	 * mMulProcModeGot, mRealProcMode and mWhyGotThisMode are inherited from ServiceSetting. Keys
	 * are prefixed "pg_" for type 1 and "pr_" otherwise, and persisted counters decide suicide and
	 * pre-startup settings. Up to three instances exist: render, speedup render and GPU.
	 */
	public static class Stats extends ServiceSetting {
		private static volatile Stats sRenderProcessStates;
		private static volatile Stats sSpeedupRenderProcessStates;
		private static volatile Stats sGPUProcessStates;
		/**
		 * Event codes sent as stats by appendEvent only when the type uses a service; code 35 is
		 * sent regardless.
		 */
		static final Set<Byte> sSouldCommitStats = new HashSet<>();
		static {
			sSouldCommitStats.add((byte) 36);
			sSouldCommitStats.add((byte) 37);
			sSouldCommitStats.add((byte) 38);
			sSouldCommitStats.add((byte) 39);

			sSouldCommitStats.add((byte) 3);
			sSouldCommitStats.add((byte) 6);
			sSouldCommitStats.add((byte) 17);
			sSouldCommitStats.add((byte) 5);
			sSouldCommitStats.add((byte) 2);

			sSouldCommitStats.add((byte) 25);
			sSouldCommitStats.add((byte) 35);
			sSouldCommitStats.add((byte) 30);
			sSouldCommitStats.add((byte) 29);
		}
		private Stats(int type) {
			super(type);
		}
		/**
		 * The speedup instance is built by cloneAsSpeedup on the normal render instance, which is
		 * therefore created first if missing.
		 */
		static Stats stats(int type, boolean speedup) {
			synchronized (MultiProcessStats.class) {
				if (type == 0) {
					if (speedup) {
						if (sSpeedupRenderProcessStates == null) {
							sSpeedupRenderProcessStates = stats(type, false).cloneAsSpeedup();
						}
						return sSpeedupRenderProcessStates;
					} else {
						if (sRenderProcessStates == null) {
							sRenderProcessStates = new Stats(0);
						}
						return sRenderProcessStates;
					}
				} else {
					if (sGPUProcessStates == null) {
						sGPUProcessStates = new Stats(1);
					}
					return sGPUProcessStates;
				}
			}
		}
		/**
		 * Fresh type 0 instance with only mWhyGotThisMode set to 6; no other state is copied from
		 * this.
		 */
		private Stats cloneAsSpeedup() {
			Stats stats = new Stats(0);
			stats.mWhyGotThisMode = 6;
			return stats;
		}
		/**
		 * Only the speedup render instance can be released; any other argument is ignored, so the
		 * render and GPU singletons last for the process.
		 */
		static void releaseStats(Stats stats) {
			synchronized (MultiProcessStats.class) {
				if (stats == sSpeedupRenderProcessStates) {
					sSpeedupRenderProcessStates.release();
					sSpeedupRenderProcessStates = null;
				}
			}
		}
		public void setUsePreStartup(boolean usePreStartup) {
			mUsePreStartup = usePreStartup;
		}
		public void setFallbackReason(int reason) {
			mFallbackReason = reason;
		}
		private boolean mHaveCrashed;
		private boolean mHaveLaunchStart;
		private long mConnectedTime;
		private long mPreSetupConnectionTime;
		private long mConnectCompleteTime;
		/**
		 * Index 0 is stamped on event 23 and index 1 on event 25; commit reports the gap as "sd",
		 * or -1 when index 1 is unset.
		 */
		private long[] mSetupConnectionTimes = new long[2];
		/**
		 * Milliseconds from setup completion to disconnect; onProcessGone compares it with 30000
		 * to count short lives, and it stays 0 when setup never completed.
		 */
		private long mLiveTime;
		private int mShortLiveCount;
		private long mBindServiceTime;
		private String mErr;
		/**
		 * Ring buffer of the 60 newest event codes; mCurEventIndex points at the newest and
		 * mEventCount stops at 60.
		 */
		private byte[] mEvents = new byte[60];
		private int mEventCount = 0;
		private int mCurEventIndex = -1;
		private boolean mUsePreStartup;
		/**
		 * Set to the bind-timeout code on event 5 when fallback is disabled and cleared on event
		 * 3; while non-zero, the next launch start triggers suicide.
		 */
		private int mSuicideReasonWhenLaunchStart = 0;
		private boolean mProcessGone;
		private int mRetryCount;
		private boolean mBindFailedCommit;
		/**
		 * -1 means no reason was given, and onFallback then records reason 2.
		 */
		private int mFallbackReason = -1;

		/**
		 * Field initializers run after super(type), so mType is already set when keyPre reads it.
		 */
		private final String mKeyPre = keyPre();

		String keyPre() {
			return mType == 1 ? "pg_" : "pr_";
		}
		/**
		 * Sets the shared suicide flag and stores the full event history in a crash header before
		 * the process is killed.
		 */
		void beforeSuicide() {
			ServiceSetting.sWillSuicide = true;
			CrashSDKHelper.addHeaderInfo("u4-core-svc-" + typeDesc() + "-events", events());
		}
		/**
		 * Callers hold the class lock through onEvent. The name table has two entries per code, at
		 * code*2 and code*2+1. The index advances and wraps to 0 at 60, so the 61st event
		 * overwrites slot 0.
		 */
		private void appendEvent(byte event) {
			byte lastEvent = mCurEventIndex == -1 ? 0 : mEvents[mCurEventIndex];
			if (event == 12 || event == 13 || event == 35) {
				MultiProcessStats.dumpInitMessage(mType);
			}
			mCurEventIndex++;
			if (mCurEventIndex == mEvents.length) {
				mCurEventIndex = 0;
			}
			mEvents[mCurEventIndex] = event;
			if (mEventCount < mEvents.length) {
				mEventCount++;
			}
			SandboxLog.writeLog(android.util.Log.INFO, TAG, String.format("event %s %-16s <- %s %s", ServiceEvents.eventNames[event * 2], ServiceEvents.eventNames[event * 2 + 1], ServiceEvents.eventNames[lastEvent * 2], ServiceEvents.eventNames[lastEvent * 2 + 1]), null);
			if (event == 2) {
				MultiProcessStats.onLaunchStart(this);
			}
			// && binds tighter than ||, so 35 is always sent and other listed codes only with a
			// service; the key is "ei<code>" for render in mode 2, otherwise "e<code>".
			if (event == 35 || shouldUseService() && sSouldCommitStats.contains(event)) {
				stat((mType == 0) && (mMulProcModeGot == 2) ? "ei" + event : "e" + event, ServiceConfig.retryAfterForbidden ? 1 : 0);
			}
			switch (event) {
			case 11:
				mPreSetupConnectionTime = System.currentTimeMillis();
				break;
			case 7:
				onConnectedA();
				break;
			case 2:
				onLaunchStart();
				break;
			case 4:
				onBinding();
				break;
			case 3:
				onBind();
				break;
			case 6:
				onBindFailed();
				break;
			case 23:
				mSetupConnectionTimes[0] = System.currentTimeMillis();
				break;
			case 25:
				setRealProcMode(mMulProcModeGot);
				mSetupConnectionTimes[1] = System.currentTimeMillis();
				onSetupConnectionComplete();
				break;
			case 17:
				onConnectComplete();
				break;
			case 5:
				suicideBecauseOfTimeoutIfNeed();
				break;
			case 29:
				mRetryCount++;
				break;
			case 20:
				onUnBind();
				break;
			case 21:
			case 31:
				// Live time is measured only when setup completed; onDisConnected runs only if a
				// connection existed before reset cleared mConnectedTime.
				if (mSetupConnectionTimes[1] > 0) {
					mLiveTime = System.currentTimeMillis() - mSetupConnectionTimes[1];
				}
				boolean logged = mConnectedTime != 0;
				reset();
				if (logged) {
					onDisConnected();
				}
				break;
			case 40:
				reset();
				break;
			}
		}
		private void onUnBind() {
		}
		private void onConnectedA() {
			mProcessGone = false;
			mConnectedTime = System.currentTimeMillis();
		}
		private void onDisConnected() {
			if (mHaveLaunchStart) {
				mHaveCrashed = true;
			}
		}
		private void onBinding() {
			resetCount("bfc");
		}
		private void onBind() {
			mSuicideReasonWhenLaunchStart = 0;
			mBindServiceTime = System.currentTimeMillis();
		}
		/**
		 * Without a service only the flag is set. A pending suicide increments lsc for a bind
		 * timeout or bfc otherwise, then kills; a normal launch clears retries and increments lsc,
		 * which allOK resets once setup completes, so lsc counts launches without setup.
		 */
		private void onLaunchStart() {
			mHaveLaunchStart = true;
			if (!shouldUseService()) return;
			if (willSuicideWhenLaunchStart()) {
				if (mSuicideReasonWhenLaunchStart == LaunchFailure.LaunchFailureReasons.getBindTimeoutCode(mType)) {
					incCount("lsc");
				} else {
					incCount("bfc");
				}
				suicideWhenLaunchStart();
			} else {
				mRetryCount = 0;
				incCount("lsc");
			}
		}
		/**
		 * mBindFailedCommit limits this to one commit per instance, with mode -1 and reason 59,
		 * flushed right away.
		 */
		private void onBindFailed() {
			if (mBindFailedCommit) return;
			mBindFailedCommit = true;
			synchronized (MultiProcessStats.class) {
				commit(-1, 59, mErr);
			}
			SdkWaStatBridge.saveData(true);
		}
		private void onEstablishGpuChannelStart(boolean needWaitFully) {
			onEvent(needWaitFully ? (byte) 38 : (byte) 36);
		}
		private void onEstablishGpuChannelFinish(boolean waittingGpu) {
			onEvent(waittingGpu ? (byte) 39 : (byte) 37);
		}
		/**
		 * mRealProcMode is written directly, bypassing setRealProcMode, so no pfmt stat or "real"
		 * header is produced. Render uses event 30 instead of 35 when the previous got mode was
		 * not normal per RenderMode.Checker.
		 */
		private void onFallback(int mode) {
			boolean forRender = forRender();
			int event = 35;
			if (forRender) {
				if (mode == 0) {
					mRealProcMode = mode;
				}
				if (!MultiProcessStats.renderModeIsNormal(mMulProcModeGot)) {
					event = 30;
				}
			} else if (mode == 1) {
				mRealProcMode = mode;
			}
			mMulProcModeGot = mode;
			mWhyGotThisMode = mFallbackReason == -1 ? 2 : mFallbackReason;
			CrashSDKHelper.addHeaderInfo(crashHeaderKey("why"), String.valueOf(mWhyGotThisMode));
			onEvent((byte) event);
			if (forRender()) {
				MultiProcessStats.updateRenderProcDesc();
			}
		}
		private void onProcessReady(int mode) {
			SandboxLog.writeLog(android.util.Log.INFO, TAG, String.format(Locale.US, "onProcessReady - desire: %d, got: %d, why: %d", mMulProcModeDesired, mode, mWhyGotThisMode), null);
			// setRealProcMode may emit the one-shot pfmt stats and headers before the commit.
			synchronized (MultiProcessStats.class) {
				setRealProcMode(mode);
				// Without a service, only fallback reasons are committed.
				if (shouldUseService() || (mWhyGotThisMode == 2 || mWhyGotThisMode == 52 || mWhyGotThisMode == 59 || mWhyGotThisMode == 53 || mWhyGotThisMode == 54)) {
					commit(mode, mWhyGotThisMode, null);
				}
			}
		}
		/**
		 * Runs once per connection, since event 7 clears mProcessGone. "gone" is "11" foreground
		 * crash, "10" foreground, "1" or "0" background. Lives of 30000 ms or less count as short;
		 * three in a row, for example 5 s, 10 s, 20 s, trigger suicide. Non-GPU losses without
		 * reload commit reason 61 for a crash, 60 otherwise.
		 */
		private boolean onProcessGone(int pid, boolean abnormal, int goneCount, boolean reload) {
			if (mProcessGone) return false;
			mProcessGone = true;
			stat("gone", MultiProcessStats.isAppInForeground() ? (abnormal ? "11" : "10") : (abnormal ? "1" : "0"));
			synchronized (MultiProcessStats.class) {
				if (mLiveTime > 30000L) {
					mShortLiveCount = 0;
				} else {
					mShortLiveCount++;
				}
				SandboxLog.writeLog(android.util.Log.INFO, TAG, "process gone, live time: " + mLiveTime + ", count: " + mShortLiveCount + ", events: " + events(), null);
				mLiveTime = 0;
				if (mShortLiveCount >= 3) {
					suicideBecauseOfShortLive();
					return true;
				}
				if (mType != 1 && !reload) {
					beforeSuicide();
					commit(mRealProcMode, abnormal ? 61 : 60, mErr);
					SdkWaStatBridge.saveData(true);
					return true;
				}
			}
			return false;
		}
		private void onConnectComplete() {
			mConnectCompleteTime = System.currentTimeMillis();
		}
		private void onSetupConnectionComplete() {
			allOK();
		}
		private void onProcessNormalTermination() {
			allOK();
			SandboxLog.writeLog(android.util.Log.INFO, TAG, "on process normal termination", null);
		}
		/**
		 * Returns early when unchanged, so the pfmt stats and crash headers are only produced on a
		 * real change.
		 */
		void setRealProcMode(int mode) {
			if (mRealProcMode == mode) return;
			mRealProcMode = mode;
			onRealModeUpdate(this);
			CrashSDKHelper.addHeaderInfo(crashHeaderKey("real"), String.valueOf(mRealProcMode));
			CrashSDKHelper.addHeaderInfo(crashHeaderKey("why"), String.valueOf(mWhyGotThisMode));
		}
		private void reset() {
			mConnectedTime = 0;
			mPreSetupConnectionTime = 0;
			mConnectCompleteTime = 0;
			mSetupConnectionTimes[0] = 0;
			mSetupConnectionTimes[1] = 0;
		}

		public boolean willSuicideWhenLaunchStart() {
			return mSuicideReasonWhenLaunchStart != 0;
		}
		/**
		 * Acts only when fallback is disabled; before launch start the suicide is deferred to
		 * onLaunchStart through mSuicideReasonWhenLaunchStart.
		 */
		private void suicideBecauseOfTimeoutIfNeed() {
			if (!ServiceConfig.isDisableFallback()) return;
			mSuicideReasonWhenLaunchStart = LaunchFailure.LaunchFailureReasons.getBindTimeoutCode(mType);
			if (!mHaveLaunchStart) {
				SandboxLog.logErrorText(TAG, "bind timeout, core will suicide when launcher start");
				return;
			}
			suicideWhenLaunchStart();
		}
		/**
		 * Stats are committed and flushed first; the kill is posted to the calling thread's looper
		 * and runs 1000 ms later.
		 */
		private void suicideWhenLaunchStart() {
			SandboxLog.writeLog(android.util.Log.INFO, TAG, String.format("suicide because of %s, events: %s", mSuicideReasonWhenLaunchStart == LaunchFailure.LaunchFailureReasons.getBindTimeoutCode(mType) ? "launch start timeout" : "bind failed", events()), null);
			beforeSuicide();
			commitSuicideStat(mSuicideReasonWhenLaunchStart);
			Handler handler = new Handler();
			handler.postDelayed(() -> {
				SandboxLog.logErrorText(TAG, "suicide because of launch start timeout");
				android.os.Process.killProcess(android.os.Process.myPid());
			}, 1000);
		}
		/**
		 * Persists sgc as the current short-live count, at least 3, so health() reports the
		 * short-life code on the next start.
		 */
		private void suicideBecauseOfShortLive() {
			SandboxLog.writeLog(android.util.Log.INFO, TAG, "suicide because of short live, events: " + events(), null);
			beforeSuicide();
			commitSuicideStat(LaunchFailure.LaunchFailureReasons.getShortLifeCode(mType));
			setConfig("sgc", mShortLiveCount);
			Handler handler = new Handler();
			handler.postDelayed(() -> {
				SandboxLog.logErrorText(TAG, "suicide because of short live");
				android.os.Process.killProcess(android.os.Process.myPid());
			}, 1000);
		}
		/**
		 * Sends sfb as the reason, sfbc as the persisted counter matching that reason (0 for other
		 * reasons), and sfbe as the full history when any events exist.
		 */
		private void commitSuicideStat(int why) {
			stat("sfb", why);
			int count = 0;
			if (why == LaunchFailure.LaunchFailureReasons.getBindTimeoutCode(mType)) {
				count = getConfig("lsc", 0);
			} else if (why == LaunchFailure.LaunchFailureReasons.getBindFailCode(mType)) {
				count = getConfig("bfc", 0);
			} else if (why == LaunchFailure.LaunchFailureReasons.getShortLifeCode(mType)) {
				count = getConfig("sgc", 0);
			}
			stat("sfbc", count);
			synchronized (MultiProcessStats.class) {
				if (mEventCount > 0) {
					stat("sfbe", events());
				}
			}
			SdkWaStatBridge.saveData(true);
		}
		/**
		 * "ie" holds the names of the 4 newest events when a service is used.
		 */
		private void commitInitMode() {
			stat("im", mMulProcModeGot);
			stat("imw", mWhyGotThisMode);
			if (shouldUseService() && mEventCount > 0) {
				stat("ie", events(4));
			}
		}
		/**
		 * Walks back from the newest slot, wrapping from 0 to 59, and appends one name per event;
		 * after events A, B, C, events(2) gives the names of C then B.
		 */
		private String events(int count) {
			if (mEventCount == 0) return "";
			if (count > mEventCount) count = mEventCount;
			StringBuilder sb = new StringBuilder(count);
			int index = mCurEventIndex;
			for (int i = 0; i < count; ++i) {
				if (index < 0) {
					index = mEvents.length - 1;
				}
				sb.append(ServiceEvents.eventNames[mEvents[index] * 2]);
				index--;
			}
			return sb.toString();
		}
		private String events() {
			return events(mEventCount);
		}
		/**
		 * Builds up to three entries: GPU with id 2 when requested and GPU got 2, render with id 1
		 * if isolated else 0 when its mode is positive, and speedup with id 0. Entries without a
		 * class name are logged and skipped; null when none remain.
		 */
		public static PreStartupGlue.SettingParams getPreStartupSetting(boolean pushToGpuIfNeed) {
			String[] serviceNames = new String[3];
			int[] processIds = new int[3];
			int si = 0;
			synchronized (MultiProcessStats.class) {
				if (pushToGpuIfNeed) {
					if (Stats.sGPUProcessStates != null && Stats.sGPUProcessStates.got() == 2) {
						String className = ServiceUtils.getServiceClassName(Stats.sGPUProcessStates);
						if (!TextUtils.isEmpty(className)) {
							processIds[si] = 2;
							serviceNames[si] = className;
							si++;
						} else {
							SandboxLog.writeLog(android.util.Log.VERBOSE, Stats.sGPUProcessStates.TAG, "get service class name failed", null);
						}
					}
				}
				if (Stats.sRenderProcessStates != null && Stats.sRenderProcessStates.got() > 0) {
					String className = ServiceUtils.getServiceClassName(Stats.sRenderProcessStates);
					if (!TextUtils.isEmpty(className)) {
						processIds[si] = Stats.sRenderProcessStates.isIsolated() ? 1 : 0;
						serviceNames[si] = className;
						si++;
					} else {
						SandboxLog.writeLog(android.util.Log.VERBOSE, Stats.sRenderProcessStates.TAG, "get service class name failed", null);
					}
				}
				if (Stats.sSpeedupRenderProcessStates != null && Stats.sSpeedupRenderProcessStates.got() > 0) {
					String className = ServiceUtils.getServiceClassName(Stats.sSpeedupRenderProcessStates);
					if (!TextUtils.isEmpty(className)) {
						processIds[si] = 0;
						serviceNames[si] = className;
						si++;
					} else {
						SandboxLog.writeLog(android.util.Log.VERBOSE, Stats.sSpeedupRenderProcessStates.TAG, "get service class name failed", null);
					}
				}
			}
			if (si > 0) {
				return new PreStartupGlue.SettingParams(si, processIds, serviceNames);
			}
			return null;
		}
		/**
		 * Checks lsc, bfc and sgc in that order; the first that reached 3 gives its failure code,
		 * otherwise 0.
		 */
		public int health() {
			if (getConfig("lsc", 0) >= 3) {
				return LaunchFailure.LaunchFailureReasons.getBindTimeoutCode(mType);
			} else if (getConfig("bfc", 0) >= 3) {
				return LaunchFailure.LaunchFailureReasons.getBindFailCode(mType);
			} else if (getConfig("sgc", 0) >= 3) {
				return LaunchFailure.LaunchFailureReasons.getShortLifeCode(mType);
			}
			return 0;
		}
		/**
		 * For example key "lsc" on the GPU instance becomes "pg_svc.lsc" in the "u4sdk_svc" config
		 * group.
		 */
		private String getConfigKey(String key) {
			return mKeyPre + "svc." + key;
		}
		private int getConfig(String key, int defaultValue) {
			return MiscUtil.getConfig("u4sdk_svc", getConfigKey(key), defaultValue);
		}
		private void allOK() {
			resetCount("bfc");
			resetCount("lsc");
		}

		/**
		 * Runs afterSetupMultiModeImpl first so the install and update flags are known. "ss" sets
		 * 1, 2, 4, 8 for missing launch start, connection, connect complete and setup complete,
		 * plus 32 first install or 64 update, plus 128 core retry; for example an update launched
		 * but never connected gives 2+4+8+64 = 78.
		 */
		private void commit(int mode, int why, String err) {
			afterSetupMultiModeImpl();
			SandboxLog.writeLog(android.util.Log.VERBOSE, TAG, "commit", null);
			stat("md", mMulProcModeDesired);
			stat("mg", mode);
			stat("mgr", why);
			stat("cr", mHaveCrashed ? 1 : 0);
			stat("fg", ApplicationStatus.isInForeground() ? 1 : 0);
			stat("u", mUsePreStartup ? 1 : 0);
			stat("os", ServiceConfig.isPreStartupEnabled() ? 1 : 0);
			int logInfo = 0;
			if (!mHaveLaunchStart) logInfo |= 0x01;
			if (!connected()) logInfo |= 0x02;
			if (!connectComplete()) logInfo |= 0x04;
			if (!setupConnectionComplete()) logInfo |= 0x08;
			if (sAppFirstInstall) {
				logInfo += 32;
			} else if (sAppUpdate) {
				logInfo += 64;
			}
			if (ServiceConfig.retryPending) {
				logInfo += 128;
			}
			stat("ss", logInfo);
			stat("el", events());
			// Times are relative to the bind time; psc is -1 when pre-setup happened but connect
			// complete never did, and err is only sent for a positive mode.
			if (mConnectedTime > 0) {
				stat("sc", mConnectedTime - mBindServiceTime);
			}
			if (mConnectCompleteTime > 0) {
				if (mPreSetupConnectionTime > 0) {
					stat("psc", mConnectCompleteTime - mPreSetupConnectionTime);
				}
				stat("cc", mConnectCompleteTime - mBindServiceTime);
			} else if (mPreSetupConnectionTime > 0) {
				stat("psc", -1);
			}
			if (mSetupConnectionTimes[0] > 0) {
				stat("sd", mSetupConnectionTimes[1] == 0 ? -1 : (mSetupConnectionTimes[1] - mSetupConnectionTimes[0]));
			}
			if (mode > 0) {
				if (!TextUtils.isEmpty(err)) {
					stat("err", err);
				}
			}
		}
		/**
		 * GPU counts as using a service only in mode 2; render in any positive mode.
		 */
		private boolean shouldUseService() {
			if (mType == 1) {
				return mMulProcModeGot == 2;
			}
			return mMulProcModeGot > 0;
		}

		/**
		 * For example type 1 with key "why" gives "u4-core-gpu-mode-why".
		 */
		String crashHeaderKey(String key) {
			return String.format(Locale.getDefault(), "u4-core-%s-mode-%s", mType == 1 ? "gpu" : "render", key);
		}
		void saveToCrashHeader() {
			String[] pairs = new String[] {"desire", String.valueOf(mMulProcModeDesired), "got", String.valueOf(mMulProcModeGot), "why", String.valueOf(mWhyGotThisMode)};
			int i;
			for (i = 0; i < pairs.length; i += 2) {
				CrashSDKHelper.addHeaderInfo(crashHeaderKey(pairs[i]), pairs[i + 1]);
			}
		}

		private boolean connected() {
			return mConnectedTime != 0;
		}
		private boolean connectComplete() {
			return mConnectCompleteTime != 0;
		}
		private boolean setupConnectionComplete() {
			return mSetupConnectionTimes[1] != 0;
		}
		private void resetCount(String key) {
			setConfig(key, 0);
		}
		/**
		 * Every key also has its forbidden time recorded. For the three counters, health before
		 * and after the write is compared; on a change, render entering a failure state disables
		 * pre-startup, otherwise settings are re-applied, with render using GPU health (or -1 when
		 * GPU is not in mode 2) to decide whether the GPU is included.
		 */
		private void setConfig(String key, int value) {
			boolean timeoutReason = "bfc".equals(key) || "lsc".equals(key) || "sgc".equals(key);
			int oldHealth = 0;
			int newHealth = oldHealth;
			if (timeoutReason) {
				oldHealth = health();
			}
			MiscUtil.setConfig("u4sdk_svc", getConfigKey(key), value);
			ServiceConfig.recordForbiddenTime(key, value);
			if (timeoutReason && PreStartupGlue.isAvailable()) {
				newHealth = health();
				if (oldHealth != newHealth) {
					if (!(forRender() && newHealth != 0)) {
						if (forRender()) {
							if (Stats.sGPUProcessStates == null || Stats.sGPUProcessStates.got() != 2) {
								newHealth = -1;
							} else {
								newHealth = Stats.sGPUProcessStates.health();
							}
						}
						PreStartupGlue.applySettings(getPreStartupSetting(newHealth == 0));
					} else {
						PreStartupGlue.setEnabled(false);
					}
				}
			}
		}
		/**
		 * Read-modify-write of the persisted counter, passing through setConfig so health changes
		 * take effect.
		 */
		private void incCount(String key) {
			setConfig(key, getConfig(key, 0) + 1);
		}
		private void stat(String key, String value) {
			String rk = mKeyPre + key;
			SandboxLog.writeLog(android.util.Log.INFO, TAG, "  " + rk + " = " + value, null);
			SdkWaStatBridge.stat(rk, value);
		}
		private void stat(String key, long value) {
			stat(key, String.valueOf(value));
		}
		/**
		 * The int overload logs the value in decimal and hex but sends only the decimal text.
		 */
		private void stat(String key, int value) {
			String rk = mKeyPre + key;
			SandboxLog.writeLog(android.util.Log.INFO, TAG, String.format(Locale.US, "  %s = %d[%x]", rk, value, value), null);
			SdkWaStatBridge.stat(rk, String.valueOf(value));
		}
		/**
		 * Event entry points go through the class lock, keeping the ring buffer and timestamps
		 * consistent across threads.
		 */
		public void onEvent(byte event) {
			synchronized (MultiProcessStats.class) {
				appendEvent(event);
			}
		}
		public void onEventWithDesc(byte event, String tag, String desc) {
			SandboxLog.writeLog(android.util.Log.INFO, tag + ".sandbox", desc, null);
			onEvent(event);
		}
		public void onEventWithDesc(byte event, String tag, String desc, Throwable tr) {
			SandboxLog.logErrorWithThrowable(tag + ".sandbox", desc, tr);
			onEvent(event);
		}
		/**
		 * The compact trace is added to mErr before the event so a commit triggered by it includes
		 * the trace; the full stack is logged outside the lock.
		 */
		public void onEvent(byte event, String tag, Throwable throwable) {
			synchronized (MultiProcessStats.class) {
				mErr = appendErrorString(mErr, throwable);
				appendEvent(event);
			}
			dumpStackTrace(tag + ".sandbox", null, throwable);
		}

		private void release() {
			SandboxLog.writeLog(android.util.Log.VERBOSE, TAG, "release", null);
		}

		String typeDesc() {
			return ProcessType.ProcessTypeNames.describe(mType);
		}
		/**
		 * For example "<type>: 1/2/2 <reason>" lists desired, got and real modes.
		 */
		@Override
		public String toString() {
			return String.format(Locale.getDefault(), "%s: %d/%d/%d %s", ProcessType.ProcessTypeNames.describe(mType), mMulProcModeDesired, mMulProcModeGot, mRealProcMode, LaunchFailure.LaunchFailureReasons.describe(mWhyGotThisMode));
		}
	}

	/**
	 * One-shot flags for onRealModeUpdate, one per type, cleared on the first real-mode update.
	 */
	private static boolean sRenderFirstRealModeUpdate = true;
	private static boolean sGpuFirstRealModeUpdate = true;
	private static Throwable sLastAwContextInitStack;
	private static Throwable sLastLoadUrlStack;
	/**
	 * Newest and previous URLs seen by onLoadUrl, used by the process dumps.
	 */
	private static String sLastUrl0;
	private static String sLastUrl1;
	private static String sInitContextName;
	private static String sActivityName;
}
