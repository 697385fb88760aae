/*
 * Runs one dynamic bundle update test and records each stage in the shared BundleUpdateStep
 * values. execute fetches update JSON with a plain HTTP GET, marks STEP1 by whether text came
 * back, and runs the bundle flow on the first bundle listed. A registered listener copies each
 * reported step into the enum, and a later Mtop query records STEP0.
 */
package com.taobao.update.test;

import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DynamicTestProcess {
    /**
     * Returns the flow's TaskContext, or null when anything from parsing onward throws.
     */
    public static TaskContext execute(String url) throws Exception{
        String resultJsonStr = null;
        resultJsonStr = queryUpdateInfo(url);
        if(!TextUtils.isEmpty(resultJsonStr)){
            BundleUpdateStep.STEP1.success(true);
            BundleUpdateStep.STEP1.setMsg("");
        }else{
            BundleUpdateStep.STEP1.success(false);
            BundleUpdateStep.STEP1.setMsg(url + "请求失败");
        }
        BundleUpdateData bundleUpdateData = null;
        TaskContext taskcontext = null;
        // Every exception below is swallowed, for example a missing data, dynamic or bundles key;
        // taskcontext stays null and the later Mtop check is skipped.
        try {
            JSONObject json = JSON.parseObject(resultJsonStr);
            // Only the first entry of data.dynamic.bundles is used; any further bundles are
            // ignored.
            bundleUpdateData = UpdateUtils.toJavaObject(json.getJSONObject("data").getJSONObject("dynamic").getJSONArray("bundles").getJSONObject(0), BundleUpdateData.class);
            BundleUpdateFlowController bundleUpdateFlowController = new BundleUpdateFlowController();
        // Registered before the flow runs so every step the updater reports is written into the
        // enum; onUpdateFinish records the overall outcome in STEP7.
        BundleUpdater.registUpdateLister(new BundleUpdater.UpdateStateLister() {
            @Override
            public void onStateUpdated(BundleUpdateStep step, boolean success, String msg) {
                step.success(success);
                step.setMsg(msg);
            }

            @Override
            public void onUpdateFinish(Boolean finish) {
                BundleUpdateStep.STEP7.success(finish);
                BundleUpdateStep.STEP7.setMsg("");
            }
        });
            taskcontext = bundleUpdateFlowController.execute(bundleUpdateData,false, UpdateConstant.JS);
        // Runs after the bundle flow with fixed arguments and checks only whether the Mtop update
        // interface answers; a non-null reply marks STEP0 successful.
        UpdateBusiness updateBusiness = new UpdateBusiness(RuntimeVariables.androidApplication,"6000000@app_android_6.0.0","app4android",false);
        JSONObject jsonObject = updateBusiness.queryUpdateInfo();
        if(jsonObject != null){
            BundleUpdateStep.STEP0.success(true);
            BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查成功");
        }else{
            BundleUpdateStep.STEP0.success(false);
            BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查失败");
        }
        } catch (Exception e) {
        }


        return taskcontext;
    }

    /**
     * Turns any failure of the GET, including the empty-body case below, into null, which execute
     * then records as a failed STEP1.
     */
    private static String queryUpdateInfo(String urlStr){
        try {
            String result= readContentFromGet(urlStr);
            return result;
        } catch (Exception e) {
            return null;
        }
    }
    public static String readContentFromGet(String urlStr) throws IOException {
        String getURL = urlStr;
        URL getUrl = new URL(getURL);
        HttpURLConnection connection = (HttpURLConnection) getUrl
                .openConnection();
        connection.connect();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));
        // Starts as null, so the first concatenation prefixes the text "null"; lines are joined
        // with no separator between them.
        String lines = null;
        String line;
        while ((line = reader.readLine()) != null) {
            lines += line;
        }
        reader.close();
        connection.disconnect();
        // Drops the four characters of that "null" prefix. With an empty body lines is still null
        // and this throws, which queryUpdateInfo turns into null.
        return lines.substring(4);
    }
}
