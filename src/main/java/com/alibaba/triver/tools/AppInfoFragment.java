/*
 * Shows debug details about the current mini app and offers three actions: clear its cache, open
 * the log list, and open a hot-change debug page. onCreateView inflates the layout, binds every
 * text view and click target, and only then calls setupInfoDetail. setupInfoDetail loads an info
 * map on a pool thread and fills the views back on the main thread. That step also stores appId
 * and zCachePackageName in fields, which the clear-cache click reads later. Clearing the cache
 * therefore works only after the load has finished and returned a non-empty appId.
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.appinfo.storage.AppxHotChangeStorage;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.resource.TriverAppxResourcePackage;
import com.alibaba.triver.tools.debug.TriverDebugActivity;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.ResUtils;

import java.util.HashMap;

/**
 * 展示小程序信息，并提供清除缓存、查看日志等调试入口
 */
public class AppInfoFragment extends Fragment implements View.OnClickListener {

    private TextView mLogView;
    private TextView mRemoveCache;
    private TextView mTroubleFinder;
    private TextView mIdTv;
    private TextView mNameTv;
    private TextView mDescTv;
    private TextView mDeployVersionTv;
    private TextView mDevelopVersionTv;
    private TextView mPackageVersionTv;
    private TextView mIsGrey;
    private TextView mAppInfoStrategyTv;
    private TextView mAppXStradegyTv;
    private TextView misLoginTv;
    private TextView mTemplateInfoTv;
    private TextView mPluginInfoTv;
    /**
     * Its visibility is changed only in onPostExecute, and only when every proxy condition holds;
     * otherwise it keeps whatever visibility the layout gives it.
     */
    private TextView mProxyInfo;

    /**
     * Stays null until the background load delivers a map, and is set to null again if the map has
     * no "appId" entry; onClick treats an empty value as "info not loaded".
     */
    private String appId;
    /**
     * May be null when the map lacks the key, in which case the clear-cache job skips the remote
     * cache removal.
     */
    private String zCachePackageName;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     */
    public static AppInfoFragment newInstance() {
        // The bundle is empty and the fragment never reads its arguments, so every instance is
        // built the same way.
        AppInfoFragment fragment = new AppInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The anonymous task keeps a reference to this fragment until it finishes; the annotation only
     * silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private void setupInfoDetail() {
        new AsyncTask<Object, Object, HashMap<String, String>>(){
            @Override
            protected HashMap<String, String> doInBackground(Object[] objects) {
                // Runs on AsyncTask.THREAD_POOL_EXECUTOR, so the lookup does not block the UI
                // thread.
                return TriverAnalyzerTools.getAppInfo(getActivity());
            }

            @Override
            protected void onPostExecute(HashMap<String, String> appInfoMap) {
                // A null map takes the else branch, which sets every field to the unknown
                // placeholder and leaves the proxy banner untouched.
                if (appInfoMap != null) {

                    appId = appInfoMap.get("appId");
                    // Most fields fall back to the unknown placeholder, while template, plugin and
                    // grey start as null so they can get their own fallbacks further down.
                    String name = "未知";
                    String desc = "未知";
                    String deployVersion = "未知";
                    String developVersion = "未知";
                    String packageVersion = "未知";
                    String isGrey = null;
                    String preloadAppStrategy = "未知";
                    String appxStradegy = "未知";
                    String templateinfo = null;
                    String plugininfo = null;

                    if(appInfoMap.get("appName") != null){
                        name = appInfoMap.get("appName");
                    }
                    if(appInfoMap.get("appDesc") != null){
                        desc = appInfoMap.get("appDesc");
                    }
                    if(appInfoMap.get("appVersion") != null){
                        deployVersion = appInfoMap.get("appVersion");
                    }
                    if(appInfoMap.get("appDeveloperVersion") != null){
                        developVersion = appInfoMap.get("appDeveloperVersion");
                    }
                    if(appInfoMap.get("appInfoStrategy") != null){
                        preloadAppStrategy = appInfoMap.get("appInfoStrategy");
                    }
                    if(appInfoMap.get("appxStrategy") != null){
                        appxStradegy = appInfoMap.get("appxStrategy");
                    }
                    if(appInfoMap.get("templateId") != null){
                        templateinfo = appInfoMap.get("templateId");
                    }
                    if(appInfoMap.get("pluginInfo") != null){
                        plugininfo = appInfoMap.get("pluginInfo");
                    }
                    zCachePackageName = appInfoMap.get("zCachePackageName");
                    if(appInfoMap.get("packageVersion") != null){
                        packageVersion = appInfoMap.get("packageVersion");
                    }
                    if (appInfoMap.get("appGreyPackage") != null) {
                        isGrey = appInfoMap.get("appGreyPackage");
                    }
                    // Evaluated on the main thread inside onPostExecute, passing null to the
                    // account service.
                    boolean isLoginBool = RVProxy.get(RVAccountService.class).isLogin(null);

                    mIdTv.setText(appId);
                    mNameTv.setText(name);
                    mDescTv.setText(desc);
                    mDeployVersionTv.setText(deployVersion);
                    mDevelopVersionTv.setText(developVersion);
                    mAppInfoStrategyTv.setText(preloadAppStrategy);
                    mAppXStradegyTv.setText(appxStradegy);
                    misLoginTv.setText(isLoginBool?"已登录":"未登录");
                    // A map without "templateId" shows the "not used" text instead of the unknown
                    // placeholder.
                    if(templateinfo != null){
                        mTemplateInfoTv.setText(templateinfo);
                    }else{
                        mTemplateInfoTv.setText("未使用");
                    }

                    if(plugininfo != null){
                        mPluginInfoTv.setText(plugininfo);
                    }else{
                        mPluginInfoTv.setText("未使用");
                    }

                    mPackageVersionTv.setText(packageVersion);

                    // A missing "appGreyPackage" is shown as "false", not as unknown.
                    if (isGrey != null) {
                        mIsGrey.setText(isGrey);
                    } else {
                        mIsGrey.setText("false");
                    }
                    // Looks up the package with this fixed id in the global pool. The banner
                    // appears only when all six checks pass: the package is a
                    // TriverAppxResourcePackage, proxying is enabled, that package reports proxy
                    // success, the build is a debug APK, a hot-change IP is stored, and hot change
                    // is on. For example, a release build fails isApkDebug, so the banner stays
                    // hidden.
                    ResourcePackage resourcePackage = GlobalPackagePool.getInstance().getPackage("66666692");
                    if (resourcePackage instanceof TriverAppxResourcePackage && CommonUtils.useProxy()
                            && ((TriverAppxResourcePackage) resourcePackage).useProxySuccess
                            && CommonUtils.isApkDebug()
                            && !TextUtils.isEmpty(AppxHotChangeStorage.getInstance().getIPAddress())
                            && AppxHotChangeStorage.getInstance().useAppxHotChange()) {
                        mProxyInfo.setText("Appx代理已开启，对应IP地址为：" + AppxHotChangeStorage.getInstance().getIPAddress());
                        mProxyInfo.setVisibility(View.VISIBLE);
                    }
                }else {
                    mIdTv.setText("未知");
                    mNameTv.setText("未知");
                    mDescTv.setText("未知");
                    mDeployVersionTv.setText("未知");
                    mDevelopVersionTv.setText("未知");
                    mPackageVersionTv.setText("未知");
                    mIsGrey.setText("未知");
                    mAppInfoStrategyTv.setText("未知");
                    mAppXStradegyTv.setText("未知");
                    misLoginTv.setText("未知");
                    mTemplateInfoTv.setText("未知");
                    mPluginInfoTv.setText("未知");
                }
                super.onPostExecute(appInfoMap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);
        mLogView = (TextView) view.findViewById(R.id.log_view);
        mRemoveCache = (TextView) view.findViewById(R.id.remove_cache);
        mLogView.setOnClickListener(this);
        mRemoveCache.setOnClickListener(this);
        mIdTv = (TextView) view.findViewById(R.id.id);
        mNameTv = (TextView) view.findViewById(R.id.name);
        mDescTv = (TextView) view.findViewById(R.id.desc);
        mDeployVersionTv = (TextView) view.findViewById(R.id.deployversion);
        mDevelopVersionTv = (TextView) view.findViewById(R.id.developversion);
        mPackageVersionTv = (TextView) view.findViewById(R.id.packageVersion);
        mIsGrey = (TextView) view.findViewById(R.id.isGrey);
        mAppInfoStrategyTv = (TextView) view.findViewById(R.id.appInfoStrategy);
        mAppXStradegyTv = (TextView) view.findViewById(R.id.appXStrategy);
        misLoginTv = (TextView) view.findViewById(R.id.isLogin);
        mTemplateInfoTv = (TextView) view.findViewById(R.id.templateinfo);
        mPluginInfoTv = (TextView) view.findViewById(R.id.pluginInfo);
        // Lets a long plugin info string scroll inside its own view.
        mPluginInfoTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        mProxyInfo = (TextView) view.findViewById(R.id.proxyInfo);
        mProxyInfo.setOnClickListener(this);

        // Started last because onPostExecute writes into every view field bound above.
        setupInfoDetail();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts each creation of this fragment under the "info" counter.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(
                "TriverAnalyzerTools", "info", 1, "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remove_cache) {
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(
                    "TriverAnalyzerTools", "remove_cache", 1, "");
            // appId is empty when the load has not finished yet or returned no id, and in that
            // case only a failure toast is shown.
            if (!TextUtils.isEmpty(appId)) {
                // The deletion runs on the scheduled executor to keep disk work off the UI thread.
                // It deletes the stored app info first, then the remote cache package if one is
                // known, then the app's resources through ResUtils.
                RVProxy.get(RVExecutorService.class).getScheduledExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppInfoStorage.getInstance().deleteById(appId);
                        Application applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        if (zCachePackageName != null){
                            RVProxy.get(IZCacheProxy.class).removeAZCacheRemote(zCachePackageName);
                        }
                        ResUtils.deleteApp(applicationContext, appId);
                        // The success toast is posted back through the fragment's view, because
                        // this runnable is not on the UI thread.
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                TriverToastUtils.showToast(getContext(), "清除缓存成功~");
                            }
                        });
                    }
                });
            } else {
                TriverToastUtils.showToast(getContext(), "小程序信息未获取成功，清理失败");
            }
        } else if (v.getId() == R.id.log_view) {
            Intent intent = new Intent(getActivity(), LogcatListActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.proxyInfo) {

            // Builds a URL that carries the fixed app id plus the hot-change and proxy flags. The
            // same id and the "hotChange" type are passed to TriverDebugActivity as extras.
            Uri uri = Uri.parse("https://m.miniapp.example").buildUpon()
                    .appendQueryParameter("_ariver_appid", "66666692")
                    .appendQueryParameter("_hot_change", "true")
                    .appendQueryParameter("_use_proxy", "true")
                    .build();
            Intent intent = new Intent(getActivity(), TriverDebugActivity.class);
            intent.putExtra("url", uri.toString());
            intent.putExtra("type", "hotChange");
            intent.putExtra("appId", "66666692");
            getActivity().startActivity(intent);
        }
    }
}
