/*
 * Parses a fixed JSON update description into MainUpdateData on every broadcast, clears the stored
 * notification record for the same version, then runs the APK update flow once on a background
 * AsyncTask, passing true as its first argument.
 */
package com.taobao.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.taobao.update.apk.ApkUpdateFlowController;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.processor.NotifyCheckProcessor;

public class ApkTestReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        final String connfig = "{\"channelNum\":\"600000\",\"downloadUrl\":\"https://appdownload.example/publish/app4android/5.11.6-34608-2/600000@app_android_5.11.6.apk\",\"etag\":\"c856b0176e2ad65e51bb52e8bbb800f1\",\"httpsUrl\":\"https://appdownload.example/publish/app4android/5.11.6-34608-2/600000@app_android_5.11.6.apk\",\"info\":\"这是一个测试更新\",\"md5\":\"0ece58004747fca1ed52ee55d7eb68ce\",\"packageUrl\":\"http://appdownload.example/publish/app4android/5.11.6-34608-2/600000@app_android_5.11.6.apk\",\"remindCount\":1,\"remindStrategy\":1,\"size\":61296399,\"version\":\"5.11.6\"}";
        final MainUpdateData mainUpdateData = JSON.parseObject(connfig,MainUpdateData.class);
        // Uses the same version string as the config above, so the cleared record and the update
        // being run refer to one release.
        NotifyCheckProcessor.NotificationRecordStorage.clear("5.11.6");
        // onReceive runs on the main thread by default, so the flow is moved to a background task;
        // the receiver returns without waiting for it.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                new ApkUpdateFlowController().execute(true,mainUpdateData);
                return null;
            }
        }.execute();
    }
}
