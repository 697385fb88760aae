/*
 * Turns a scanned argument into a bundle update. A value starting with "http" is fetched through
 * HttpUpdateDataApi; anything else is treated as a version and queried through MtopUpdateDataApi.
 * Any bundle data found goes to doBundleUpdate with isDebug set to true. The static updateParams
 * is the online-update flag that JSDynamicBridge also toggles.
 */
package com.taobao.update.test.api;

import android.taobao.atlas.framework.Framework;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.bundle.BundleUpdateFlowController;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.test.api.http.HttpUpdateDataApi;
import com.taobao.update.test.api.http.TestData;
import com.taobao.update.test.api.mtop.MtopUpdateDataApi;
import com.taobao.update.utils.UpdateUtils;

public class BundleUpdateAction{

    /**
     * Created when the class loads, so reading build.txt and the preferences happens once at that
     * point.
     */
    public static UpdateParams updateParams = new UpdateParams(UpdateRuntime.getContext());
    public static MtopUpdateDataApi testDataApi = new MtopUpdateDataApi();

    /**
     * Skips the update when there is no data or Framework already reports an update. Otherwise it
     * proceeds if online updating is enabled, or isDebug is true, or the source is SCAN. Because
     * doUpdate always passes isDebug as true, the second check never blocks calls coming from
     * doUpdate.
     */
    private void doBundleUpdate(BundleUpdateData bundleUpdateData, boolean isDebug,String source) {
        try {

            if(bundleUpdateData == null || Framework.isUpdated()){
                return;
            }
            if(!updateParams.onLineUpdateEnabled && !isDebug && !source.equals(UpdateConstant.SCAN)){
                return;
            }
            TaskContext context = new BundleUpdateFlowController().execute(bundleUpdateData,isDebug,source);
            // The cached update data is cleared after a successful run, and also when the run
            // fails with error code -45.
            if(context.success){
                UpdateDataSource.getInstance().clearCache();
            }else if(!context.success && context.errorCode == -45){
                UpdateDataSource.getInstance().clearCache();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private void persistAtlas(String content){
    }
    public void doUpdate(String args){
        // Source stays SCAN unless the version query returns bundles, in which case it becomes
        // MTOP_SOURCE.
        String source = UpdateConstant.SCAN ; // is test
        if(TextUtils.isEmpty(args))
            return ;
        BundleUpdateData data = null;
        // The "http" prefix matches https URLs as well.
        if(args.startsWith("http")){
             TestData d = new HttpUpdateDataApi().getUpdateData(args);
             if(d == null){
                 BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP1,false,"获取接口数据失败，"+args);
                 return;
             }
                 // Step one is reported as successful as soon as any response arrives, before the
                 // payload is checked for bundle data.
                 BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP1,true,"接口请求成功");
                 if(d.bundleUpdateData != null){
                     data = d.bundleUpdateData;
                 }else{
                     // When the response has no bundleUpdate, the raw JSON is registered with
                     // UpdateDataSource as scan info. data stays null here, so doBundleUpdate is
                     // not called.
                     UpdateDataSource.getInstance().addUpdateInfo(d.newUpdateJson,UpdateConstant.SCAN,null);
                     persistAtlas(d.newUpdateJson);
                 }
        }else{
            // Two response shapes are accepted, a top-level "bundles" array or "dynamic.bundles".
            // In either case only the first bundle is used; for example, with two bundles the
            // second is ignored.
            JSONObject dynamicInfo = testDataApi.queryExplicitVersionDynamicInfo(updateParams,args);
            if(dynamicInfo!=null && dynamicInfo.getJSONArray("bundles")!=null && !dynamicInfo.getJSONArray("bundles").isEmpty()){
                data = UpdateUtils.toJavaObject(dynamicInfo.getJSONArray("bundles").getJSONObject(0),BundleUpdateData.class);
                source = UpdateConstant.MTOP_SOURCE;
            }else if(dynamicInfo != null && dynamicInfo.getJSONObject("dynamic") != null && dynamicInfo.getJSONObject("dynamic").getJSONArray("bundles") != null && !dynamicInfo.getJSONObject("dynamic").getJSONArray("bundles").isEmpty()){
                data = UpdateUtils.toJavaObject(dynamicInfo.getJSONObject("dynamic").getJSONArray("bundles").getJSONObject(0),BundleUpdateData.class);
                source = UpdateConstant.MTOP_SOURCE;
            }
        }
        if(data != null){
            doBundleUpdate(data, true, source);
        }
    }

}
