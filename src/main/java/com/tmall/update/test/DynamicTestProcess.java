/*
 * Runs one dynamic bundle update test and records each stage's outcome in the shared
 * BundleUpdateStep values. runTest fetches JSON through fetchSafely and marks STEP1 by whether
 * text came back. It turns the first entry of data.dynamic.bundles into BundleUpdateData,
 * registers a listener that mirrors progress into the step values and STEP7, then runs
 * BundleUpdateFlowController. Last it queries the update interface and marks STEP0.
 */
package com.tmall.update.test;

import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.bundle.BundleUpdateFlowController;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.mtop.UpdateBusiness;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.utils.UpdateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DynamicTestProcess {

    /**
     * Every exception after the fetch is swallowed, so the result is the controller's TaskContext,
     * or null if anything threw before execute returned.
     */
    public static TaskContext runTest(String muppurl) throws Exception {
        String content = fetchSafely(muppurl);
        if (!TextUtils.isEmpty(content)) {
            BundleUpdateStep.STEP1.success(true);
            BundleUpdateStep.STEP1.setMsg("");
        } else {
            BundleUpdateStep.STEP1.success(false);
            BundleUpdateStep.STEP1.setMsg(muppurl + "请求失败");
        }

        TaskContext context = null;
        try {
            // After a failed fetch content is null, so parsing or the chained lookups throw and
            // control reaches the empty catch.
            JSONObject obj = JSON.parseObject(content);
            JSONObject data = obj.getJSONObject("data");
            JSONArray array = data.getJSONObject("dynamic").getJSONArray("bundles");
            // Only the first bundle is used; an empty array throws here as well.
            BundleUpdateData bundleUpdateData = UpdateUtils.toJavaObject(array.getJSONObject(0), BundleUpdateData.class);

            //startUpdate
            BundleUpdateFlowController controller = new BundleUpdateFlowController();
            // Each step update is copied onto its BundleUpdateStep and the finish result onto
            // STEP7.
            BundleUpdater.registUpdateLister(new BundleUpdater.UpdateStateLister() {
                @Override
                public void onStateUpdated(BundleUpdateStep step, boolean success, String msg) {
                    step.success(success);
                    step.setMsg(msg);
                }

                @Override
                public void onUpdateFinish(Boolean success) {
                    BundleUpdateStep.STEP7.success(success);
                    BundleUpdateStep.STEP7.setMsg("");
                }
            });
            context = controller.execute(bundleUpdateData, false, UpdateConstant.JS);


            // Mtop检查
            UpdateBusiness updateBusiness = new UpdateBusiness(RuntimeVariables.androidApplication, "6000000@taobao_android_6.0.0", "taobao4android", false);
            // Runs only after the bundle flow; a null reply marks STEP0 failed.
            JSONObject mtopres = updateBusiness.queryUpdateInfo();
            if (mtopres != null) {
                BundleUpdateStep.STEP0.success(true);
                BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查成功");
            } else {
                BundleUpdateStep.STEP0.success(false);
                BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查失败");
            }
        } catch (Exception e) {
        }

        return context;

    }

    /**
     * Any exception from fetchContent becomes null, which runTest reports as a STEP1 failure.
     */
    private static String fetchSafely(String muppurl) {
        String content = null;
        try {
            content = fetchContent(muppurl);
        } catch (Exception ee) {
        }
        return content;
    }

    /**
     * Lines are joined with no separator, so line breaks are lost.
     */
    public static String fetchContent(String murlpath) throws IOException {
        URL murl = new URL(murlpath);
        HttpURLConnection conn = (HttpURLConnection) murl.openConnection();
        conn.connect();
        InputStream in = conn.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        String downloadurl = null;
        // Example: lines {"a": and 1} give null{"a":1}, which substring(4) turns into {"a":1}.
        while ((line = reader.readLine()) != null) {
            downloadurl = downloadurl + line;
        }
        reader.close();
        conn.disconnect();

        // the text starts with "null" from the initial value; drop those 4 characters
        return downloadurl.substring(4);
    }
}
