/*
 * Static helpers for an on-device analyzer: they capture logcat into a LOG file, keep a serialized
 * app-info map in an info file, and show a floating ball that opens TriverAnalyzerActivity. Both
 * files live in a cache subdirectory named by the MD5 of the fixed string currentApp, which
 * LogcatViewerFragment reads back. startTraceLogcat and stopTraceLogcat share the static process
 * and the isToolsOpen flag. Start runs logcat only while the flag is clear, and stop kills the
 * process and clears the flag so a later start can run. getAppInfo and saveAppInfo do blocking
 * file I/O and are marked for worker threads.
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class TriverAnalyzerTools {

    private static final String TAG = "TriverAnalyzerTools";
    /**
     * Set true by startTraceLogcat and reset by stopTraceLogcat; while it is true, further start
     * calls return at once.
     */
    private static boolean isToolsOpen = false;
    /**
     * The running logcat child process. The background task reads its output until the stream
     * ends, and stopTraceLogcat destroys it.
     */
    private static Process process;

    public static final String MONITOR_MODULE_ANALYZERTOOLS              = "TriverAnalyzerTools";
    public static final String MONITOR_MODULE_POINT_INFO                 = "info";
    public static final String MONITOR_MODULE_POINT_REMOVE_CACHE         = "remove_cache";
    public static final String MONITOR_MODULE_POINT_LAUNCH               = "launch";
    public static final String MONITOR_MODULE_POINT_LAUNCH_TIP           = "launch_tip";
    public static final String MONITOR_MODULE_POINT_API                  = "api";
    public static final String MONITOR_MODULE_POINT_API_TIP              = "api_tip";

    /**
     * Returns the map written by saveAppInfo, or null when the info file is absent or reading or
     * deserializing fails. It creates the directory if it is missing.
     */
    @WorkerThread
    public static HashMap<String, String> getAppInfo(Context context) {
        HashMap<String, String> result;
        try {
            File cacheFile = new File(context.getCacheDir() + File.separator + MD5Util.getMD5String("currentApp"));
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            File file = new File(cacheFile, "info");
            if (file.exists()) {
                ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
                // The cast is unchecked, so the entry types are only what saveAppInfo wrote.
                result = (HashMap<String, String>) objectInputStream.readObject();
                objectInputStream.close();
                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return null;
    }

    public static boolean isToolsOpen() {
        return isToolsOpen;
    }

    /**
     * Called at the start of each capture, so app info from an earlier run is dropped; it does
     * nothing when the directory does not exist.
     */
    private static void removeAppInfoLog(Context context) {
        File cacheFile = new File(context.getCacheDir() + File.separator + MD5Util.getMD5String("currentApp"));
        if (!cacheFile.exists()) {
            return;
        }
        File file = new File(cacheFile, "info");
        if (file.exists()) {
            file.delete();
        }
    }

    @WorkerThread
    public static void saveAppInfo(Context context, HashMap appInfoMap) {
        try {
            File cacheFile = new File(context.getCacheDir() + File.separator + MD5Util.getMD5String("currentApp"));
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            File file = new File(cacheFile, "info");
            // Any older file is replaced. Failures are only logged, so a save that fails after the
            // delete leaves no info file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(appInfoMap);
            objectOutputStream.flush();
            objectOutputStream.close();
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    public static void setIsToolsOpen(boolean isToolsOpen) {
        TriverAnalyzerTools.isToolsOpen = isToolsOpen;
    }

    public static void showFloatView(final Context context, final ViewGroup viewGroup, String traceId) {
        // Creating the view is posted to the UI executor, so callers may be on any thread. The
        // ball uses the application context, while the click uses the passed context.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                FloatViewUtil.createFloatView(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), R.layout.triver_floatball, viewGroup, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, TriverAnalyzerActivity.class);
                        // An Application context gets FLAG_ACTIVITY_NEW_TASK, which is needed to
                        // start an activity from outside an activity task.
                        if (context instanceof Application) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public static void startTraceLogcat(final Context context, String traceId) {
        try {
            // A second call during an open capture returns at once, so this method starts only one
            // logcat process per open/stop cycle.
            if (isToolsOpen()) {
                return;
            }
            setIsToolsOpen(true);
            final long startTime = System.currentTimeMillis();
            // The filter *:D shows every tag at debug priority or above, and the process keeps
            // streaming until it is destroyed.
            process = Runtime.getRuntime().exec("logcat *:D");
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    // process can already be null if stopTraceLogcat ran before this task started.
                    if (process == null) {
                        return null;
                    }
                    removeAppInfoLog(context);
                    BufferedReader bufferedReader = null;
                    BufferedWriter bufferedWriter = null;
                    try {
                        File cacheFile = new File(context.getCacheDir() + File.separator + MD5Util.getMD5String("currentApp"));
                        if (!cacheFile.exists()) {
                            cacheFile.mkdirs();
                        }
                        File file = new File(cacheFile, "LOG");
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
                        bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        // The first line records the capture start in epoch milliseconds.
                        bufferedWriter.write("toolStartTime#" + startTime);
                        bufferedWriter.newLine();
                        String temp;
                        while ((temp = bufferedReader.readLine()) != null) {
                            int flowLocation = temp.indexOf("flowLog");
                            int errorLocatin = temp.indexOf("errorLog");
                            // Only lines containing flowLog or errorLog are kept; a line with
                            // neither is skipped before any parsing.
                            if (flowLocation < 0 && errorLocatin < 0) {
                                continue;
                            }
                            // This relies on the first two space-separated tokens being month-day
                            // and time. With the four-digit year prefixed, the tokens MM-dd and
                            // HH:mm:ss.SSS form the pattern yyyyMM-dd HH:mm:ss.SSS, which parses
                            // to an absolute time.
                            String[] strings = temp.split(" ");
                            String simpleDate = strings[0];
                            String simpleTime = strings[1];
                            String year = "" + Calendar.getInstance().get(Calendar.YEAR);
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMM-dd HH:mm:ss.SSS");
                            Date date = format.parse(year + simpleDate + " " + simpleTime);
                            // logcat replays buffered history first, so comparing with startTime
                            // drops entries older than this capture. Each kept line is flushed so
                            // a reader sees it at once.
                            if (date.getTime() > startTime) {
                                bufferedWriter.write(temp);
                                bufferedWriter.newLine();
                                bufferedWriter.flush();
                            }
                        }
                    } catch (Exception e) {
                        // A parse or I/O failure on any line ends the whole capture, not just that
                        // line.
                        RVLogger.w(TAG, "run: ", e);
                    } finally {
                        try {
                            if (bufferedReader != null) {
                                bufferedReader.close();
                            }
                            if (bufferedWriter != null) {
                                bufferedWriter.close();
                            }
                            // The process is destroyed here whenever the read ends, whether by end
                            // of stream or by an error.
                            if (process != null) {
                                process.destroy();
                            }
                        } catch (Exception e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * Destroying the process stops the output that the background task reads. The flag is cleared
     * even when no process exists, so a later start can run again.
     */
    public static final void stopTraceLogcat() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        setIsToolsOpen(false);
    }
}
