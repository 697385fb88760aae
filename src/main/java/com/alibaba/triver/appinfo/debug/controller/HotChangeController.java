/*
 * Drives the hot-change debug screen for one hard-coded appId. The mode comes from the _use_proxy
 * query parameter of the url extra. In proxy mode, confirm saves an IP address in
 * AppxHotChangeStorage and cancel resets that storage. Otherwise confirm takes a developer version
 * and a deploy version, then rewrites a bundled app description so its package URL is the url
 * extra. It stores that description in AppInfoStorage and, on an executor thread, deletes,
 * downloads and installs the package through RVResourceManager. Results return to the activity as
 * Handler messages.
 */
package com.alibaba.triver.appinfo.debug.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.R;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.debug.TriverDebugActivity;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.appinfo.storage.AppxHotChangeStorage;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.utils.RunnableTask;

public class HotChangeController extends TriverDebugActivity.DebugController {

    /**
     * The url intent extra: it selects the mode and becomes the package URL in version mode.
     */
    private String mUrl;

    private String mAppId;

    private EditText mEtDevelopVersion;

    private EditText mEtDeployVersion;

    private EditText mEtIPAddress;

    private Button btnCancel;

    private LinearLayout mLlDevelopVersion;

    private LinearLayout mLlDeployVersion;

    private LinearLayout mLlIPAddress;

    private TextView tvTitle;

    private TextView tvContent;

    @Override
    protected void onInit(final TriverDebugActivity activity, final Handler handler) {
        activity.setContentView(R.layout.triver_activity_debug_hot_change);

        Intent intent = activity.getIntent();
        mAppId = intent.getStringExtra("appId");

        // Any other appId is rejected before mUrl and the views are assigned, so they stay null.
        if (!"66666692".equals(mAppId)) {
            TriverToastUtils.showToast(activity, "当前debug工具只支持appx热替换，其他appId暂不支持");
            getActivity().finish();
            return;
        }

        mUrl = intent.getStringExtra("url");
        // Requires the url extra: Uri.parse throws on null.
        final boolean useProxy = useAppxProxy(Uri.parse(mUrl));
        mEtIPAddress = activity.findViewById(R.id.etIPAddress);
        mLlIPAddress = activity.findViewById(R.id.llIPAddress);
        mLlDevelopVersion = activity.findViewById(R.id.llDevelopVersion);
        mLlDeployVersion = activity.findViewById(R.id.llDeployVersion);

        TextView etAppId = activity.findViewById(R.id.etAppId);
        tvTitle = activity.findViewById(R.id.tvTitle);
        tvContent = activity.findViewById(R.id.tvContent);
        etAppId.setText(mAppId);
        mEtDevelopVersion = activity.findViewById(R.id.etDevelopVersion);
        mEtDeployVersion = activity.findViewById(R.id.etDeployVersion);

        btnCancel = activity.findViewById(R.id.btnCancel);
        // Must follow all the findViewById calls above because it writes to those views.
        setParams(useProxy);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // useProxy is captured once at init. Either way, cancel finishes the activity
                // directly rather than through the Handler.
                if (useProxy){
                    /**
                     * 清除代理设置
                     */
                    AppxHotChangeStorage.getInstance().saveConfig("",false);
                    TriverToastUtils.showToast(getActivity(),"清除代理设置成功");
                }
                getActivity().finish();
            }
        });

        Button btnSure = activity.findViewById(R.id.btnSure);

        btnSure.setOnClickListener(mSureAction);
    }
    /**
     * True only for exactly "true"; a missing parameter or "TRUE" selects version mode.
     */
    private static boolean useAppxProxy(Uri uri) {
        return "true".equals(uri.getQueryParameter("_use_proxy"));
    }

    public  void setParams(boolean useProxy){
        if (useProxy){
            btnCancel.setText("清除代理设置");
            mLlIPAddress.setVisibility(View.VISIBLE);
            mLlDevelopVersion.setVisibility(View.GONE);
            mLlDeployVersion.setVisibility(View.GONE);
            tvContent.setText("根据IPAddress拉取对应资源文件");
            tvTitle.setText("资源代理");
        }else {
            mLlIPAddress.setVisibility(View.GONE);
            mLlDevelopVersion.setVisibility(View.VISIBLE);
            mLlDeployVersion.setVisibility(View.VISIBLE);
            tvTitle.setText("资源包热替换");
            // Integer minutes: for example 1800 seconds gives 30, and 90 seconds gives 1.
            long time = AppInfoCenter.getCommonAsyncSeconds()/60;
            String contentStr = "使用该地址作为替换资源的下载路径:\n" +mUrl+"\n 替换后的生效时间为"+time + "分钟，请尽快测试！替换期间如果收到服务端的更新推送也将主动更新，请注意替换资源的版本。";
            tvContent.setText(contentStr);
        }
    }

    /**
     * Reads all three fields and re-derives the mode from mUrl, so it matches the useProxy value
     * used in onInit.
     */
    private View.OnClickListener mSureAction = new View.OnClickListener() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public void onClick(View v) {
            final String developVersion = mEtDevelopVersion.getText().toString();
            final String deployVersion = mEtDeployVersion.getText().toString();
            String ipAddress = mEtIPAddress.getText().toString();
            if (useAppxProxy(Uri.parse(mUrl))) {
                // An empty IP only warns and focuses the field. A non-empty one is saved and a
                // success message with autoClose closes the screen.
                if (TextUtils.isEmpty(ipAddress)) {
                    TriverToastUtils.showToast(getActivity(), "IPAddress不能为空");
                    mEtIPAddress.requestFocus();
                } else {
                    AppxHotChangeStorage.getInstance().saveConfig(ipAddress,true);
                    Message message = obtainMessage(true, true, "代理设置成功，请将手淘重启后测试", null);
                    getHandler().sendMessage(message);
                }
            } else if (TextUtils.isEmpty(developVersion) ){
                TriverToastUtils.showToast(getActivity(), "developVersion不能为空");
                mEtDevelopVersion.requestFocus();
            } else if (TextUtils.isEmpty(deployVersion)){
                TriverToastUtils.showToast(getActivity(), "deployVersion不能为空");
                mEtDeployVersion.requestFocus();
            }else {

                // Loading is shown before the work leaves the UI thread. Every result sent below
                // is what 0 or 1, which makes MHandler hide it.
                getActivity().showLoading(true);
                RunnableTask.startOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftKeyboard(getActivity());
                        //下发一个appx热更app
                        if ("66666692".equals(mAppId)) {
                            // Starts from the bundled asset description and overrides only the
                            // versions and package URL.
                            String appJson = IOUtils.readAsset(getActivity().getResources(), "66666692.appinfo.json");
                            final AppModel appModel = JSONObject.parseObject(appJson, AppModel.class);
                            // A missing model sends an empty failure message, which closes the
                            // screen because autoClose defaults to true.
                            if (appModel == null) {
                                getHandler().sendEmptyMessage(0);
                                return;
                            }
                            AppInfoModel appInfoModel = appModel.getAppInfoModel();
                            if (appInfoModel == null) {
                                getHandler().sendEmptyMessage(0);
                                return;
                            }
                            appInfoModel.setDeveloperVersion(developVersion);
                            appInfoModel.setVersion(deployVersion);
                            appInfoModel.setPackageUrl(mUrl);
                            appModel.setAppInfoModel(appInfoModel);
                            appModel.setExtendInfos(null);

                            AppInfoDao appInfoDao = new AppInfoDao();
                            appInfoDao.appId = appModel.getAppId();
                            appInfoDao.appInfo = appModel;
                            appInfoDao.lastRequestTimeStamp = System.currentTimeMillis();
                            appInfoDao.lastUsedTimeStamp = appInfoDao.lastRequestTimeStamp;
                            appInfoDao.version = appModel.getAppVersion();
                            // The record is saved before the download starts, so it remains even
                            // if the download or install fails later.
                            AppInfoStorage.getInstance().insertOrUpdateInfo(appInfoDao);

                            final RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
                            if (resourceManager == null) {
                                getHandler().sendEmptyMessage(0);
                                return;
                            }

                            resourceManager.deleteDownloadPackage(appModel); // 删除已经下载好的包
                            resourceManager.downloadApp(appModel, true, new PackageDownloadCallback() {

                                @Override
                                public void onFailed(String appId, int errorCode, String errorMsg) {
                                    // Failures pass autoClose false, so the screen stays open to
                                    // retry with the entered versions.
                                    Message message = obtainMessage(false, false, "热替换失败，请重试", null);
                                    getHandler().sendMessage(message);
                                }

                                @Override
                                public void onFinish(@Nullable String appId) {
                                    // Install runs only after a finished download, and its result
                                    // decides the final message.
                                    resourceManager.installApp(appModel, new PackageInstallCallback() {
                                        @Override
                                        public void onResult(boolean success, String appId) {
                                            if (success) {
                                                // Success also resets AppxHotChangeStorage the same
                                                // way proxy-mode cancel does, then closes the
                                                // screen.
                                                Message message = obtainMessage(true, true, "热替换成功，请尽快测试", null);
                                                /**
                                                 * 清空代理记录
                                                 */
                                                AppxHotChangeStorage.getInstance().saveConfig("",false);
                                                getHandler().sendMessage(message);

                                            } else {
                                                Message message = obtainMessage(false, false, "热替换失败，请重试", null);
                                                getHandler().sendMessage(message);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onCancel(String appId) {
                                    // An empty what 0 hides loading and, with autoClose defaulting
                                    // to true, closes the screen.
                                    getHandler().sendEmptyMessage(0);
                                }

                                @Override
                                public void onProgress(String appId, int progress) {

                                }

                                @Override
                                public void onPrepare(String appId) {

                                }
                            });
                        }
                    }
                });
            }
        }
    };

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Uses the focused view's window token; with no focused view nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
