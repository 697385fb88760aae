/*
 * On any broadcast, parses a fixed main-APK update record from inline JSON and runs the APK update
 * flow for it on an AsyncTask worker thread, with true as the first argument.
 */
package com.tmall.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.taobao.update.apk.ApkUpdateFlowController;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.processor.NotifyCheckProcessor;

public class ApkTestReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final MainUpdateData data = JSON.parseObject("{\"channelNum\":\"10002647\",\"downloadUrl\":\"https://download.example/publish/app/7.2.2-58273-0/206200@app_7.2.2.apk\",\"etag\":\"f19143c10d9468bb17798f8326c7c503\",\"httpsUrl\":\"https://download.example/publish/app/7.2.2-58273-0/206200@app_7.2.2.apk\",\"info\":\"这是一个测试更新\",\"md5\":\"ef10c94f8ba618c15842573f455fb318\",\"packageUrl\":\"http://download.example/publish/app/7.2.2-58273-0/206200@app_7.2.2.apk\",\"remindCount\":1,\"remindStrategy\":2,\"size\":65256283,\"version\":\"99.99.99\"}", MainUpdateData.class);
        // Clears the stored notification record for the same version as the parsed record, on the
        // main thread, before the background flow starts.
        NotifyCheckProcessor.NotificationRecordStorage.clear("99.99.99");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // data is final so the anonymous task can capture it.
                new ApkUpdateFlowController().execute(true, data);
                return null;
            }
        }.execute();
    }


}
