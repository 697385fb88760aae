/*
 * Handles common IPC messages that app processes send to the main process, switching on
 * Message.what with appId and startToken read from the message bundle. Most codes drive
 * AppManager: task id on start (1), background and foreground (101, 102), prelaunch relay (105)
 * and proxy removal (202). 103 opens an app and 2 handles an app's destroy with cache upkeep.
 * getTaskId maps a start token to an Android task id. log2TMQ appends a JSON record to a file on
 * the idle executor for code 203.
 */
package com.alibaba.triver.ipc.remote;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.ariver.kernel.ipc.IpcMessageHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.resource.AppDestroyChecker;
import com.alibaba.triver.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ServerIpcCommonHandler implements IpcMessageHandler {

    private static final String TAG = "Triver:ServerIpcCommonHandler";

    private final Bundle EMPTY = new Bundle();

    public ServerIpcCommonHandler() {
    }

    /**
     * Prefers the record's own running task info. Otherwise it scans running tasks for one whose
     * top activity class matches the record's activity class, and the first match wins. It returns
     * -1 when there is no record, no activity class, no ActivityManager, no task list or no match.
     */
    private int getTaskId(long startToken) {
        RVAppRecord record = RVMain.getAppRecord(startToken);
        if (record == null || record.getActivityClz() == null) {
            return -1;
        }

        if (record.getRunningTaskInfo() != null) {
            return record.getRunningTaskInfo().id;
        } else {
            String className = record.getActivityClz().getName();

            ActivityManager am = (ActivityManager) RVProxy.get(RVEnvironmentService.class).getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return -1;
            }
            // Integer.MAX_VALUE asks for every task. Since Android 5.0, getRunningTasks returns
            // only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
            if (tasks == null) {
                return -1;
            }
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity != null && TextUtils.equals(className, task.topActivity.getClassName())) {
                    return task.id;
                }
            }
        }

        return -1;
    }

    @Override
    public void handleMessage(IpcMessage message) {
        Message bizMsg = message.bizMsg;
        Bundle ipcData = bizMsg.getData();
        if (ipcData == null) {
            // Swapping in the empty bundle makes getLong yield 0 and getString yield null instead
            // of failing on null data.
            ipcData = EMPTY;
        }
        long startToken = ipcData.getLong("startToken");
        String appId = ipcData.getString("appId");
        switch (bizMsg.what) {
            case 1:
                Bundle startParams = BundleUtils.getParcelable(ipcData, "startParams");
                // The default is a tiny process. The "_sub_process" value is turned into a string
                // and parsed case-insensitively, so "true" or "TRUE" marks a split process and any
                // other text, such as "1", leaves it tiny.
                boolean isTinyProcess = true;
                if (startParams != null) {
                    Object value = startParams.get("_sub_process");
                    if (value != null) {
                        String isSplitProcess = value.toString();
                        isTinyProcess = !Boolean.parseBoolean(isSplitProcess);
                    }
                }
                if (!isTinyProcess) {
                    // Split-process starts prelaunch another process, with 7500 passed as given.
                    AppManager.getInstance().preLaunchProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), 7500);
                }
                // This runs for every start message. A -1 from getTaskId is stored as it is.
                AppManager.updateTaskIdByAppId(appId, getTaskId(startToken));
                break;
            case 101:
                AppManager.getInstance().moveToBackground(appId);
                break;
            case 102:
                AppManager.getInstance().moveToForeground(appId);
                break;
            case 103:
                Uri openUri = ipcData.getParcelable("openUri");
                Bundle openParams = ipcData.getBundle("openParams");

                // openUri and openParams are passed on unchecked and may be null if the keys are
                // absent.
                Triver.openApp(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), openUri, openParams);
                break;
            case 2:
                // On destroy, the app leaves the stack first. Then the config flag picks either
                // the per-app destroy checker or a one-time sync.
                AppManager.getInstance().removeFromStack(appId, false);
                Bundle remoteStartParams = BundleUtils.getParcelable(ipcData, "startParams");
                if (!TROrangeController.closeAppInfoUpdateOptimization()) {
                    if (!TextUtils.isEmpty(appId) && remoteStartParams != null) {
                        // The checker runs only when both appId and start params are present.
                        new AppDestroyChecker(appId, remoteStartParams).onDestroyInMainProcess();
                    }
                } else {
                    if (!Triver.isDataSynced()) {
                        // The synced flag is set only inside the task, after dataSync. Until the
                        // task runs, each destroy message sees it as false.
                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
                            @Override
                            public void run() {
                                AppInfoCenter.dataSync();
                                Triver.setDataSynced(true);
                                // One cutoff from CommonUtils is used for both the app cache and
                                // the plugin cache.
                                long clearTime = CommonUtils.getCacheClearCheckTime();
                                AppInfoCenter.clearUnusedCache(clearTime);
                                PluginInfoCenter.clearUnusedCache(clearTime);
                            }
                        });
                    }
                }
                break;
            case 105:
                AppManager.getInstance().sendPrelaunchMsgToNextProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), ipcData.getBundle("processMessage"));
                break;
            case 203:
                log2TMQ(ipcData);
                break;
            case 202:
                AppManager.removeProxyAndFinish(appId);
                break;
            default:
                break;
        }
    }

    private void log2TMQ(final Bundle ipcData) {
        // Messages without a "stage" key are dropped. The file work goes to the idle executor, off
        // the handler's thread.
        if (ipcData == null || !ipcData.containsKey("stage")) {
            return;
        }
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    File apmOnline = new File("/data/local/tmp/.apm_online");
                    // Nothing is written unless the marker file /data/local/tmp/.apm_online exists
                    // on the device.
                    if (!apmOnline.exists()) {
                        return;
                    }
                    String stage = ipcData.getString("stage");
                    String extra = ipcData.getString("extra");
                    if (TextUtils.isEmpty(stage)) {
                        return;
                    }
                    // stage has to parse as a JSON array and extra as an object. A parse failure
                    // falls to the outer catch and is logged.
                    JSONArray stageObject = JSON.parseArray(stage);
                    JSONObject extraObject = null;
                    if (!TextUtils.isEmpty(stage)) {
                        extraObject = JSON.parseObject(extra);
                    }

                    JSONObject root = new JSONObject();
                    root.put("type", "Triver");
                    root.put("stage", stageObject);
                    root.put("extra", extraObject);
                    // url and pageName are always written as empty strings.
                    root.put("url", "");
                    root.put("pageName", "");

                    File path = new File(Environment.getExternalStorageDirectory(), "com.taobao.taobao");
                    if (!path.exists()) {
                        // The result of mkdirs is ignored. A createNewFile failure is logged, and
                        // the existence check below decides whether to continue.
                        path.mkdirs();
                    }
                    File file = new File(path, "APM_ONLINE");
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            RVLogger.e(TAG, "log2TMQ error", e);
                        }
                    }

                    if (!file.exists()) {
                        return;
                    }

                    try {
                        // The file is opened in append mode with the line separator before and
                        // after each record, so two records come out as record 1, an empty line,
                        // then record 2.
                        fos = new FileOutputStream(file, true);
                        String lineSeparator = System.getProperty("line.separator");
                        fos.write(lineSeparator.getBytes());
                        // getBytes uses the platform default charset.
                        fos.write(root.toString().getBytes());
                        fos.write(lineSeparator.getBytes());
                        fos.flush();
                    } catch (FileNotFoundException e) {
                        RVLogger.e(TAG, "log2TMQ error", e);
                    } catch (IOException e) {
                        RVLogger.e(TAG, "log2TMQ error", e);
                    } finally {
                        try {
                            if (fos != null) {
                                // A failure to close is only logged as a warning.
                                fos.close();
                            }
                        } catch (IOException e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "log2TMQ error", e);
                }
            }
        });
    }
}
