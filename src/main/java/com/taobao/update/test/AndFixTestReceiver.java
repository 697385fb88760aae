/*
 * Debug receiver that, on any broadcast, fetches test update data off the main thread and, when
 * that data holds no bundle update, feeds its JSON to the update data source as a scan.
 */
package com.taobao.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.utils.UpdateUtils;

public class AndFixTestReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {
                UpdateTestHelper helper = new UpdateTestHelper();
                TestData data = helper.getUpdateData(params[0]);
                // A null result, or one that carries bundle data, is ignored.
                if (data != null && data.bundleUpdateData == null) {
                    // The fixed version string in the JSON is replaced by the installed version
                    // name before it is added.
                    UpdateDataSource.getInstance().addUpdateInfo(
                            data.newUpdateJson.replace("5.11.8.8", UpdateUtils.getVersionName()),
                            UpdateConstant.SCAN, null);
                }
                return null;
            }
        }.execute("http://patch-test.example/rpc/apatch/get_data_via_id.json?appVersion=5.11.8.8&patchVersion=434&fileId=7593429&priority=0&projectId=35206&extData=0");
    }
}
