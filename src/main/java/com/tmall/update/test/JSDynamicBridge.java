/*
 * Web-page JS bridge plugin for update tests: execute matches the action name exactly and then
 * switches the online dynamic-update flag, reports update status with the stored baseline info,
 * lists loaded bundle archives, starts a fixed test APK update, throws a test error, or wipes the
 * app's files and kills its process. init must run before pages can reach it. Any other action
 * just returns true without a callback.
 */
package com.tmall.update.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Process;
import android.taobao.atlas.framework.BundleImpl;
import android.taobao.atlas.framework.Framework;
import com.taobao.update.activitymanager.ActivityStackManager;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.taobao.test.UpdateSettingsActivity;
import com.taobao.update.apk.ApkUpdateFlowController;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.processor.NotifyCheckProcessor;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.test.api.BundleUpdateAction;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.osgi.framework.Bundle;

public class JSDynamicBridge extends WVApiPlugin {

    /**
     * Also the plugin name given to registerPlugin in init.
     */
    private static final String JSDynamicBridge = "JSDynamicBridge";
    /**
     * Action names are compared with case-sensitive equals in execute.
     */
    private static final String switchDynamic = "switchDynamic";
    private static final String openDynamic = "openDynamic";
    private static final String testDynamic = "testDynamic";
    private static final String testAndFix = "testAndfix";
    private static final String apkUpdate = "apkUpdate";
    private static final String getDynamicInfo = "getDynamicInfo";
    private static final String testCrash = "testCrash";
    private static final String atlasInfo = "atlasInfo";

    /**
     * Opened when the class initialises, so RuntimeVariables.androidApplication must already be
     * set by then.
     */
    private static SharedPreferences mSharedPreferences = RuntimeVariables.androidApplication.getSharedPreferences("dynamic_switch", Context.MODE_PRIVATE);
    public static void init(){
        WVPluginManager.registerPlugin(JSDynamicBridge, JSDynamicBridge.class, true);
    }

    /**
     * Reads a UTF string, an int that is discarded, then two more UTF strings; this order must
     * match whatever wrote baselineInfo, and the last two are joined with no separator.
     */
    private String readBundleInfo(){
        File dir = new File(UpdateRuntime.getContext().getFilesDir(), "bundleBaseline");
        File file = new File(dir, "baselineInfo");
        String baseline = "";
        String dynamc = "";
        String version = "";
        // Without the file, or when reading fails, unread fields stay empty; a file holding 1.0,
        // 5, 2 and a gives baseVersion:1.0--DynamicVersion:2a.
        if (file.exists()){
            DataInputStream in = null;
            try {

                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                baseline = in.readUTF();
                in.readInt();
                dynamc = in.readUTF();
                version = in.readUTF();
                in.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "baseVersion:"+baseline+"--DynamicVersion:"+dynamc+version;
    }

    /**
     * Passes the whole internal files directory, including bundleBaseline, to
     * FileUtils.deleteDirectory, then clears activities and kills this process, so the wipe must
     * finish first.
     */
    private void reset(){
        FileUtils.deleteDirectory(RuntimeVariables.androidApplication.getFilesDir());
        ActivityStackManager.getInstance().clearActivityStack();
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Turns online updates off, clears the data source cache and replies with the new flag
        // value, all before the processes are killed.
        if (action.equals(switchDynamic)){
            BundleUpdateAction.updateParams.setOnlineUpdateState(false);
            UpdateDataSource.getInstance().clearCache();
            WVResult result = new WVResult();
            result.addData("info", String.valueOf(BundleUpdateAction.updateParams.onLineUpdateEnabled));
            callbackContext.success(result);
            UpdateRuntime.toast("即将关闭线上动态部署开关,之前数据将被清楚...");
            UpdateSettingsActivity.killAppProcesses(false);

        }else if (action.equals(getDynamicInfo)){
            // Reports the baseline file contents only when the runtime flag marks a bundle update
            // as successful.
            if (UpdateRuntime.sBundleUpdateSuccess){
                WVResult result = new WVResult();
                result.addData("info", "update done......"+readBundleInfo());
                callbackContext.success(result);
            }else {
                WVResult result = new WVResult();
                result.addData("info", "no update!");
                callbackContext.success(result);
            }
        }else if (action.equals(atlasInfo)){
            WVResult result = new WVResult();
            // Maps each bundle location to its archive file path; the cast expects every bundle to
            // be a BundleImpl.
            for (Bundle bundle : Framework.getBundles()) {
                result.addData(bundle.getLocation(), ((BundleImpl) bundle).getArchive().getArchiveFile().getAbsolutePath());
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }
                }.execute();
            }
            callbackContext.success(result);
        }else if (action.equals(apkUpdate)){
            WVResult result = new WVResult();
            String mususs = "{\"channelNum\":\"600000\",\"downloadUrl\":\"https://download.example/publish/app/5.11.6-34608-2/600000@app_5.11.6.apk\",\"etag\":\"c856b0176e2ad65e51bb52e8bbb800f1\",\"httpsUrl\":\"https://download.example/publish/app/5.11.6-34608-2/600000@app_5.11.6.apk\",\"info\":\"这是一个测试更新\",\"md5\":\"0ece58004747fca1ed52ee55d7eb68ce\",\"packageUrl\":\"http://download.example/publish/app/5.11.6-34608-2/600000@app_5.11.6.apk\",\"remindCount\":1,\"remindStrategy\":1,\"size\":61296399,\"version\":\"5.11.6\"}";
            // Same flow as the APK test receiver but for 5.11.6; the callback is sent right away
            // without waiting for the update.
            final MainUpdateData data = JSON.parseObject(mususs, MainUpdateData.class);
            NotifyCheckProcessor.NotificationRecordStorage.clear("5.11.6");
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    new ApkUpdateFlowController().execute(true,data);
                    return null;
                }
            }.execute();
            callbackContext.success(result);
        }else if (action.equals(testCrash)){
            // The Error propagates out of execute to its caller.
            throw new Error("this is test crash!");
        }else if (action.equals(openDynamic)){
            // Unlike switchDynamic, turning updates on also wipes the files directory through
            // reset, which kills the process without clearing the data source cache.
            BundleUpdateAction.updateParams.setOnlineUpdateState(true);
            WVResult result = new WVResult();
            result.addData("info", String.valueOf(BundleUpdateAction.updateParams.onLineUpdateEnabled));
            callbackContext.success(result);
            UpdateRuntime.toast("即将打开线上动态部署开关,之前数据将被清除...");
            reset();
        }
        // true is returned for every action that does not throw, matched or not.
        return true;
    }

}
