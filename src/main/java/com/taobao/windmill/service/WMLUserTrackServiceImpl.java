/*
 * Bridges mini-app tracking to the UT tracker and AppMonitor. It covers page lifecycle and names,
 * control hits, exposure tagging, and alarm, counter and stat metrics, and it sends a footprint
 * request on app launch. Page names come from getPageName, which asks an IBasicContext activity
 * and falls back to Page_MiniApp. Several tracker calls are wrapped in try/catch blocks that
 * swallow errors. updatePageProperties, controlHit, setExposureTag, the footprint path and the
 * AppMonitor methods are not wrapped.
 */
package com.taobao.windmill.service;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.weex.ComponentObserver;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bundle.AliWML;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.router.fragment.WMH5Fragment;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.footprint.AddFootprintClient;
import com.taobao.windmill.bundle.network.request.footprint.AddFootprintParam;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.weex.render.WXAppRenderer;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTPageStatus;
import com.ut.mini.internal.ExposureViewHandle;
import com.ut.mini.internal.UTTeamWork;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class WMLUserTrackServiceImpl implements IWMLUserTrackService {

    @Override
    public void viewAutoExposure(final Activity activity, final String pageId) {
        // Proceeds only for a WMLActivity when CommonUtils.isAliApp() is true. Otherwise it
        // returns without setting any observer.
        if(activity==null || !(activity instanceof WMLActivity) || !CommonUtils.isAliApp()){
            return;
        }
        final WMLActivity wmlActivity = (WMLActivity) activity;
        // Only a WXAppRenderer gets the observer. A missing renderer for pageId, or a renderer of
        // another type, ends the call.
        AppRenderer renderer = wmlActivity.getRuntimeInstance().getPageRenderer(pageId);
        if(renderer == null || !(renderer instanceof WXAppRenderer)){
            return;
        }
        ((WXAppRenderer)renderer).getWXSDKInstance().setComponentObserver(new ComponentObserver() {
            @Override
            public void onCreate(WXComponent component) {

            }

            @Override
            public void onViewCreated(WXComponent component, View view) {
                // For each created component view, checks with the activity's exposure handler
                // whether the view counts as an exposure view for the current page URL, and tags
                // it if so. Any Throwable is printed and dropped, so rendering continues.
                try{
                    ExposureViewHandle handle = UTTeamWork.getInstance().getExposureViewHandler(activity);
                    if(handle!=null && handle.isExposureView(UTPageHitHelper.getInstance().getPageUrl(activity),view)){
                        UTTeamWork.getInstance().setExposureTagForWeex(view);
                    }
                }catch (Throwable exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onPreDestory(WXComponent component) {

            }
        });
    }

    @Override
    public void skipActivityTracker(Activity activity) {
        try {
            // Marks the activity as skipped for the tracker, then sets its name from getPageName.
            // Any exception is ignored.
            UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, getPageName(activity));
        } catch (Exception ignore) {

        }
    }

    @Override
    public void updatePageProperties(Activity activity, Map<String, String> propertis) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, propertis);
    }

    @Override
    public boolean startExpoTrack(Activity activity) {
        try {
            return UTTeamWork.getInstance().startExpoTrack(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    @Override
    public void onFragmentVisible(Fragment fragment, Map<String, String> pageProperties) {
        try {
            // Runs disappear, rename and appear on the host activity each time a fragment becomes
            // visible. pageProperties is then handed to updateNextPageProperties.
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(fragment.getActivity());
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(fragment.getActivity(), getPageName(fragment.getActivity()));
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(fragment.getActivity());
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(pageProperties);
            // WMH5Fragment pages get UT_H5_IN_WebView, while any other fragment passes a null
            // status.
            if (fragment instanceof WMH5Fragment) {
                UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(fragment.getActivity(), UTPageStatus.UT_H5_IN_WebView);
            } else {
                UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(fragment.getActivity(), null);
            }
        } catch (Exception ignore) {
        }

    }

    @Override
    public void pageDisAppearForActivity(Activity activity) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void controlHit(String controlName, Map<String, String> propertis) {
        // getPageName(null) always yields Page_MiniApp, because null is never an IBasicContext.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(getPageName(null), controlName);
        builder.setProperties(propertis);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void setExposureTag(View view,String scope,String tag,Map<String,String> kvMaps){
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view,scope,tag,kvMaps);
    }

    @Override
    public void onAppLaunched(String appId) {
        addFootPrint(appId);
    }

    @Override
    public void trackAlarm(String module, String monitorPoint, String errorCode, String errorMsg, String arg) {
        // Only the exact code wml_success counts as success. Every other code, null included,
        // commits a failure carrying errorCode and errorMsg.
        if(TextUtils.equals(errorCode,"wml_success")){
            AppMonitor.Alarm.commitSuccess(module,monitorPoint,arg);
        }else{
            AppMonitor.Alarm.commitFail(module,monitorPoint,arg,errorCode,errorMsg);
        }
    }

    @Override
    public void trackCounter(String module, String monitorPoint, int i, String arg) {
        // Note the argument order: arg comes before the count i.
        AppMonitor.Counter.commit(module,monitorPoint,arg,i);
    }

    @Override
    public void trackStat(String module, String monitorPoint, JSONObject dimensions, JSONObject measures) {
        // Nothing is recorded unless there is at least one dimension and measures is non-null. An
        // empty measures object still registers and commits, with no measures.
        if(dimensions!=null && dimensions.size()>=1 && measures != null){
            DimensionSet dimensionSet = DimensionSet.create();
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            // Each JSON key becomes a dimension whose value is read as a string; for example,
            // {"page":"a"} gives dimension page = "a".
            for(String key:dimensions.keySet()){
                dimensionSet.addDimension(new Dimension(key));
                dimensionValueSet.setValue(key, dimensions.getString(key));
            }

            MeasureSet measureSet = MeasureSet.create();
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            for(String measure:measures.keySet()){
                measureSet.addMeasure(new Measure(measure));
                // Each measure is read as a double; for example, {"cost":12} commits cost = 12.0.
                measureValueSet.setValue(measure,measures.getDoubleValue(measure));
            }

            // Registers with the key sets built above on every call, immediately before the commit
            // that uses the matching value sets.
            AppMonitor.register(module, monitorPoint, measureSet, dimensionSet,true);
            AppMonitor.Stat.commit(module,monitorPoint, dimensionValueSet,measureValueSet);
        }
    }

    private void addFootPrint(String appId) {
        // Footprints are sent only for a logged-in user. Without a user service or a login, no
        // request is made.
        IWMLUserService userService = AliWML.getInstance().getService(IWMLUserService.class);
        if(userService==null || !userService.isLogin()){
            return;
        }

        AddFootprintClient addFootprintClient = new AddFootprintClient(new AddFootprintParam(appId), new MtopRequestListener<String>() {

            @Override
            public void onFailure(MtopResponse response) {
                String msg = "addFootPrint error:" + response.getRetMsg();
            }

            @Override
            public void onSuccess(String response) {
                String msg = "addFootPrint success:" + response;
            }
        });
        addFootprintClient.executeAysnc();

    }

    /**
     * Returns the IBasicContext page name. It falls back to Page_MiniApp for a null activity, an
     * activity that is not an IBasicContext, or an empty name.
     */
    private String  getPageName(Activity activity) {
        String pageName = null;
        if(activity instanceof IBasicContext){
            pageName = ((IBasicContext)activity).getPageName();
        }
        if (TextUtils.isEmpty(pageName)) {
            pageName = "Page_MiniApp";
        }
        return pageName;
    }
}
