/*
 * Holds watchdog settings and a name-to-thread registry used to format a Java stack when native
 * code asks. init stores the watch list and dump rate, replaces them with values from debug system
 * properties when the local switch is 1, then logs the result and adds it as a crash header.
 * Threads are registered through recordThreadForStackDump, with the main thread filed under "UI"
 * by recordJavaUIThread. Map access takes the class lock in both the dump and the registration
 * paths.
 */
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Locale;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.helper.SystemProperties;

@JNINamespace("base::uc")
public class ThreadWatchdog {
	public static final String TAG = "ThreadWatchdog";
	private static final boolean DEBUG = false;

	private static HashMap<String, Thread> sThreadMap;
	private static final String kImediatelyDumpUIJavaStackKey = "UI";
	private static String sWatchList;
	private static String sDumpRate;
	private static String sDuration;
	private static boolean sForceDumpScriptStack;
	private static boolean sIsLogImportant;

	/**
	 * Support format such as "a:b:c", "a : b.c" and so on
	 */
	private static String convertToConfigStr(String threadList) {
        // E.g. " a : b.c " gives "a:1;b.c:1;"; empty pieces such as those in "a::b" are skipped,
        // and null or empty input gives "".
        String result = "";
		if (threadList != null && threadList.length() > 0) {
			String[] splits = threadList.split(":");
			for (String split : splits) {
				split = split.trim();
				if (split != null && split.length() > 0) {
					result += split + ":1;";
				}
			}
		}
		return result;
	}
	
	public static String getDumpRate() {
		return sDumpRate;
	}

	public static String getDuration() { return sDuration; }

	public static String getWatchList() {
		return sWatchList;
	}

	@CalledByNative
	private static String imediatelyDumpJavaStack(String threadName) {
		return imediatelyDumpJavaStackImp(threadName);
	}

	private static synchronized String imediatelyDumpJavaStackImp(String threadName) {
		// Any missing map, name or registered thread yields the same fixed no-detail text, so
		// native callers always get a string.
		if (sThreadMap == null || threadName == null || threadName.length() <= 0) {
			return "imediate java stack detial : no detail";
		}

		if (!sThreadMap.containsKey(threadName)) {
			// no thread info found
			return "imediate java stack detial : no detail";
		}

		Thread th = sThreadMap.get(threadName);
		// Output is a header with name, id and state, one "\tat" line per frame, then a line
		// naming the top frame as class.method, or "<no function>" when the trace is empty.
		StringBuffer strBuff = new StringBuffer();
		try {
			StackTraceElement[] traces = th.getStackTrace();
			String shortMsg = "<no function>";
			strBuff.append("imediate java stack detial : ");
			strBuff.append("Thread: ").append(th.getName()).append(", ");
			strBuff.append("id: ").append(th.getId()).append(", ");
			strBuff.append("state: ").append(th.getState()).append("\n");
			if (traces != null && traces.length > 0) {
				for (int i = 0; i < traces.length; i++) {
					strBuff.append("\tat ").append(traces[i]).append("\n");
					if (i == 0) {
						shortMsg = traces[i].getClassName() + "." + traces[i].getMethodName();
					}
				}
			} else {
				strBuff.append("\t <get no stack trace>");
			}
			strBuff.append("imediate java stack function : ").append(shortMsg).append("\n");
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
			return "imediate java stack detial : no detail";
		}

		return strBuff.toString();
	}
	
	public static void init(String watchList, String dumpRate) {
		sWatchList = watchList;
		sDumpRate = dumpRate;
        
		// Detect setted values from "adb shell setprop xxx"
		int local = SystemProperties.getInt("debug.uc.twd.local", 0);
		// Only a property value of exactly 1 enables the override; the converted list then
		// replaces both the watch list and the dump rate with the same "name:1;" string.
		if (local == 1) {
			sIsLogImportant = true;
			String confStr = SystemProperties.get("debug.uc.twd.enable", "");
			String convertedConfStr = convertToConfigStr(confStr);
			if (convertedConfStr != null && convertedConfStr.length() > 0) {
				sWatchList = convertedConfStr;
				sDumpRate = convertedConfStr;
			}
			
			String newDuration = SystemProperties.get("debug.uc.twd.duration", "");
			// The duration changes only when the property is non-empty; otherwise the earlier
			// value, initially null, stays.
			if (newDuration != null && newDuration.length() > 0) {
			    sDuration  = newDuration;
			}
			
			int dumpScriptStack = SystemProperties.getInt("debug.uc.twd.scriptstack", 0);
			// Any positive property value forces script stacks; sIsLogImportant is set on this
			// path only and is never cleared.
			sForceDumpScriptStack = dumpScriptStack > 0;
			
			Log.rInfo(TAG, "Detect local config. debug.uc.twd.enable: " + confStr + ", " + "debug.uc.twd.duration: " + newDuration + ", forceDumpScriptStack: " + sForceDumpScriptStack);
		}

		// Locale.US keeps the format independent of the device locale; the script-stack flag is
		// printed as 1 or 0.
		String initConfig = String.format(Locale.US, "enabled threads: %s, dump rate: %s, override duration: %s, force dump script stack: %d", 
		                                  sWatchList, sDumpRate, sDuration, sForceDumpScriptStack ? 1 : 0);
		Log.rInfo(TAG, "ThreadWatchdog init. " + initConfig);
		CrashSDKHelper.addHeaderInfo("ThreadWatchdogInitConfig", initConfig);
	}

	public static boolean isForceDumpScriptStack() {
		return sForceDumpScriptStack;
	}

	public static boolean isLogImportant() {
		return sIsLogImportant;
	}
	
	public static boolean mayEnabled() {
		// fast check if watching list is null
		return sWatchList != null && sWatchList.length() > 0;
	}

	public static void onAllWebviewPaused() {
		nativeOnAllWebviewPaused();
	}

	public static void onLoadUrl(String url) {
		if (url == null) {
			return;
		}
		if (!url.startsWith("http://debug.uc.twd.local/")) {
		}
	}

	public static void onSomeWebviewResumed() {
		nativeOnSomeWebviewResumed();
	}
	
	@CalledByNative
	private static void recordJavaUIThread() {
		// Posting to the main looper makes Thread.currentThread() the main thread, so registration
		// happens later, and a dump for "UI" requested before the post runs gets the no-detail
		// text.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				recordThreadForStackDump(kImediatelyDumpUIJavaStackKey, Thread.currentThread());
				Log.rInfo(TAG, "record ui thread for imediately dumping java stack");
			}
		});
	}

	public static void recordThreadForStackDump(String threadName, Thread thread) {
		synchronized(ThreadWatchdog.class) {
			// A null or empty name or a null thread is ignored; a repeated name replaces the
			// earlier thread.
			if (threadName != null && threadName.length() > 0 && thread != null) {
				if (sThreadMap == null) {
					sThreadMap = new HashMap<String, Thread>();
				}
				sThreadMap.put(threadName, thread);
			}
		}
	}

	@CalledByNative
	public static void setThreadName(String name) {
		// Renames whichever thread native code calls this on.
		Thread.currentThread().setName(name);
	}

	private static native void nativeOnAllWebviewPaused();
	private static native void nativeOnSomeWebviewResumed();
}
