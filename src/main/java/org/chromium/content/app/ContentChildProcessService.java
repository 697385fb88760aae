/*
 * Runs as a child process service that learns its role from the binding intent and loads native
 * code from file descriptors or a library path. On the first bind, onBind builds a log tag from
 * the process type, sandbox mode and browser pid, and records the process type. On later binds it
 * checks the intent against that tag. When the system has not yet run onCreate, onBind takes dex
 * and library paths from the intent, sets the class loader and runs the base creation itself.
 * initializeEngine then preloads the native library and posts setup work to the main thread.
 */
package org.chromium.content.app;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.uc.process.CurrentProcessType;
import com.uc.process.SandboxLog;

import java.util.Arrays;

import org.chromium.base.StartupTrace;
import org.chromium.base.annotations.UsedByReflection;
import org.chromium.base.process_launcher.ChildProcessService;

public class ContentChildProcessService extends ChildProcessService {

    /**
     * Set only by the onCreate override, so onBind skips its own setup once the system has created
     * the service.
     */
    private boolean created = false;
    private String dexPath;
    private String libPath;

    public ContentChildProcessService() {
        super(new ContentChildProcessServiceDelegate());
    }

    @UsedByReflection("exported SandboxedProcessService0")
    public void initializeEngine(final ParcelFileDescriptor[] pidsToLoad) {
        SandboxLog.logInfo(TAG, "initializeEngine %s", Arrays.toString(pidsToLoad));

        // With descriptors present they are always used, otherwise the library path from the first
        // bind decides.
        if (pidsToLoad == null || pidsToLoad.length == 0) {
            // Without a dex path, load from the given lib path unless it is the app's own library dir
            if (!TextUtils.isEmpty(dexPath)
                    || getApplicationInfo().nativeLibraryDir.equals(libPath)) {
                preloadNativeLibraryByFd(pidsToLoad);
            } else {
                preloadNativeLibraryByLibPath(libPath);
            }
        } else {
            preloadNativeLibraryByFd(pidsToLoad);
        }

        // Runs on the main looper after the preload, so priority and library checks happen on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(()->{
            StartupTrace.traceEventBegin("ContentChildProcessServiceDelegate.initializeEngine");
            ContentChildProcessServiceDelegate.setThreadPriority();
            ContentChildProcessServiceDelegate.checkLibraryExist();
            StartupTrace.traceEventEnd("ContentChildProcessServiceDelegate.initializeEngine");
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        String processType = intent.getStringExtra("org.chromium.base.process_launcher.proc_type");
        int ppid = intent.getIntExtra("org.chromium.base.process_launcher.browser_proc_pid", 0);
        mCurrentBrowserProcName = intent.getStringExtra("org.chromium.base.process_launcher.browser_proc_name");

        //将原始的TAG缀以浏览器标识，同时避免多次叠加
        if ("ChildProcessService".equals(TAG)) {
            mStartBrowserProcName = mCurrentBrowserProcName;
            // For a non-isolated "Renderer" with seccomp on and pid 1234 the tag becomes
            // "[Renderer.NS.Svc.1234]ChildProcessService".
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(processType);
            if ("GPU".equals(processType)) {
                CurrentProcessType.setProcessType(1);
            } else {
                CurrentProcessType.setProcessType(0);
                sb.append(".");
                if (isIsolatedProcess()) {
                    sb.append("I");
                    CurrentProcessType.reset();
                } else {
                    sb.append("N").append(intent.getBooleanExtra("org.chromium.base.process_launcher.enable.seccomp", false)?"S":"N");
                }
            }
            sb.append(".Svc.").append(ppid).append("]");
            TAG = sb.toString() + "ChildProcessService";
        }

        SandboxLog.logInfo(TAG, "onBind - intent: %s, %s", intent, mCurrentBrowserProcName);

        // A later bind with a different type or pid fails to match the tag from the first bind and
        // is logged, but binding continues.
        if ((TAG.indexOf(processType) == -1) || (TAG.indexOf(new StringBuilder().append(".").append(ppid).append("]").toString()) == -1)) {
            SandboxLog.logError(TAG, ".\n!!! %s[%d] is crazy, it want me run as %s, I was started by %s !!!\n.", mCurrentBrowserProcName, ppid, processType, mStartBrowserProcName);
        }

        if (created) {
            return super.onBind(intent);
        }
        // Paths are taken only from the first intent that supplies them.
        if (TextUtils.isEmpty(dexPath)) {
            dexPath = intent.getStringExtra("dex.path");
        }
        if (TextUtils.isEmpty(libPath)) {
            libPath = intent.getStringExtra("lib.path");
        }
        ClassLoader pcl = getClass().getClassLoader();
        setClassLoader(pcl);
        // Marks the intent so the base service treats this as the exported variant before base
        // creation runs.
        intent.putExtra("org.chromium.base.process_launcher.use.exported_service", true);
        super.onCreate();
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        created = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
