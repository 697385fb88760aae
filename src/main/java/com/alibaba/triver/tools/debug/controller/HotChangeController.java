/*
 * Drives hot replacement of the resource package for one fixed app id, read together with a
 * package URL from the launching intent. onInit inflates the form: when the URL query has
 * _use_proxy=true it shows only an IP field, otherwise it asks for a developer version and a
 * deploy version. The confirm listener then takes one of two paths. In proxy mode it stores the IP
 * as a proxy config. Otherwise it works on a background executor, rebuilding the app's stored info
 * from a bundled asset, deleting the old package, downloading from the URL and installing it. The
 * proxy result and the download and install results reach the activity as Messages built by
 * obtainMessage.
 */
package com.alibaba.triver.tools.debug.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.alibaba.fastjson.JSON;
import com.alibaba.triver.R;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.appinfo.storage.AppxHotChangeStorage;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.tools.debug.TriverDebugActivity;
import com.alibaba.triver.utils.RunnableTask;

public class HotChangeController extends TriverDebugActivity.DebugController {
    private LinearLayout mLlDeployVersion;
    private LinearLayout mLlDevelopVersion;
    private LinearLayout mLlIPAddress;
    private EditText mEtDeployVersion;
    private EditText mEtDevelopVersion;
    private EditText mEtIPAddress;
    private Button btnCancel;
    private TextView tvContent;
    private TextView tvTitle;

    /**
     * Set from the intent in onInit; any id other than the appx one ends the activity before the
     * form is built.
     */
    private String mAppId;
    /**
     * Package URL from the intent; its query decides proxy mode, and it becomes the package
     * download address.
     */
    private String mUrl;


    /**
     * Confirm handler. Proxy mode needs only the IP; otherwise both version fields must be
     * non-empty. Each failed check toasts and focuses its field without sending a Message, so the
     * form stays open.
     */
    private View.OnClickListener mSureAction = new View.OnClickListener() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public void onClick(View v) {
            final String developVersion = mEtDevelopVersion.getText().toString();
            final String deployVersion = mEtDeployVersion.getText().toString();
            final String IPAddress = mEtIPAddress.getText().toString();

            final Uri uri = Uri.parse(mUrl);
            final boolean useProxy = useAppxProxy(uri);
            if (useProxy) {
                if (TextUtils.isEmpty(IPAddress)) {
                    TriverToastUtils.showToast(getActivity(), "IPAddress不能为空");
                    mEtIPAddress.requestFocus();
                    return;
                }
                // 将IP地址存储起来
                AppxHotChangeStorage.getInstance().saveConfig(IPAddress, true);
                // Both success and autoClose are true, so MHandler shows a long toast and
                // finishes.
                Message msg = obtainMessage(true, true, "代理设置成功，请将手淘重启后测试", null);
                getHandler().sendMessage(msg);
                return;
            } else if (TextUtils.isEmpty(developVersion)) {
                TriverToastUtils.showToast(getActivity(), "developVersion不能为空");
                mEtDevelopVersion.requestFocus();
                return;
            } else if (TextUtils.isEmpty(deployVersion)) {
                TriverToastUtils.showToast(getActivity(), "deployVersion不能为空");
                mEtDeployVersion.requestFocus();
                return;

            }
            // The loading view stays visible until MHandler handles a 0 or 1 message.
            getActivity().showLoading(true);
            // Reading the asset, writing storage and the package calls all run off the UI thread.
            RunnableTask.startOnExecutor(new Runnable() {
                @Override
                public void run() {
                    hideSoftKeyboard(getActivity());

                    //这里只考虑是appx的情况
                    final String appxAppId = "66666692";
                    if (appxAppId.equals(mAppId)) {
                        Resources resources = getActivity().getResources();
                        // The asset named after the id supplies the base AppModel; the typed
                        // versions and mUrl then overwrite its version and package fields.
                        String content = IOUtils.readAsset(resources, "66666692.appinfo.json");
                        final AppModel appModel = JSON.parseObject(content, AppModel.class);
                        if (appModel == null) {
                            // An empty message makes MHandler read autoClose as true with no text,
                            // so the activity closes.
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

                        appModel.setExtendInfos(null); //这里不使用资源包中的扩展信息

                        // Stores the edited model under its app id and version, with the request
                        // and used timestamps both set to the current time.
                        AppInfoDao appInfoDO = new AppInfoDao();
                        appInfoDO.appId = appModel.getAppId();
                        appInfoDO.appInfo = appModel;
                        appInfoDO.lastRequestTimeStamp = appInfoDO.lastUsedTimeStamp = System.currentTimeMillis();
                        appInfoDO.version = appModel.getAppVersion();
                        AppInfoStorage.getInstance().insertOrUpdateInfo(appInfoDO);

                        // Without a resource manager nothing can be downloaded, so the run ends
                        // with an empty 0 message.
                        final RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
                        if (resourceManager == null) {
                            getHandler().sendEmptyMessage(0);
                            return;
                        }
                        // 先删除旧的资源包
                        resourceManager.deleteDownloadPackage(appModel);

                        // Installation starts only from onFinish, once the download has completed.
                        resourceManager.downloadApp(appModel, true, new PackageDownloadCallback() {
                            @Override
                            public void onPrepare(String appId) {}

                            @Override
                            public void onProgress(String appId, int progress) {}

                            @Override
                            public void onCancel(String appId) {
                                getHandler().sendEmptyMessage(0);
                            }

                            @Override
                            public void onFailed(String appId, int errorCode, String error) {
                                // autoClose is false, so the form stays open for a retry; onCancel
                                // instead sends an empty message, which closes it.
                                Message msg = obtainMessage(false, false, "热替换失败，请重试", null);
                                getHandler().sendMessage(msg);
                            }

                            @Override
                            public void onFinish(@Nullable String appId) {
                                resourceManager.installApp(appModel, new PackageInstallCallback() {
                                    @Override
                                    public void onResult(boolean success, String error) {
                                        if (success) {
                                            // A successful install closes the activity and also
                                            // clears any saved proxy IP.
                                            Message msg = obtainMessage(true, true, "热替换成功，请尽快测试", null);
                                            // 替换成功，清理ip存储
                                            AppxHotChangeStorage.getInstance().saveConfig("", false);
                                            getHandler().sendMessage(msg);
                                        } else {
                                            Message msg = obtainMessage(false, false, "热替换失败，请重试", null);
                                            getHandler().sendMessage(msg);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    };


    @Override
    protected void onInit(TriverDebugActivity context, Handler handler) {
        // The layout must be set before every findViewById here, and before the activity looks up
        // its loading view.
        context.setContentView(R.layout.triver_activity_debug_hot_change);
        Intent intent = context.getIntent();
        mAppId = intent.getStringExtra("appId");
        final String appxAppId = "66666692";
        if (!appxAppId.equals(mAppId)) {
            TriverToastUtils.showToast(context, "当前debug工具只支持appx热替换，其他appId暂不支持");

            // Returns before any view is bound, so the confirm listener is never attached.
            getActivity().finish();
            return;
        }
        mUrl = intent.getStringExtra("url");
        final Uri uri = Uri.parse(mUrl);
        // Computed once and captured by the cancel listener; the confirm listener parses mUrl
        // again on each click.
        final boolean useProxy = useAppxProxy(uri);


        mEtIPAddress = context.findViewById(R.id.etIPAddress);
        mLlIPAddress = context.findViewById(R.id.llIPAddress);
        mLlDevelopVersion = context.findViewById(R.id.llDevelopVersion);
        mLlDeployVersion = context.findViewById(R.id.llDeployVersion);

        TextView tvAppId = context.findViewById(R.id.etAppId);
        tvAppId.setText(mAppId);
        tvTitle = context.findViewById(R.id.tvTitle);
        tvContent = context.findViewById(R.id.tvContent);

        mEtDevelopVersion = context.findViewById(R.id.etDevelopVersion);
        mEtDeployVersion = context.findViewById(R.id.etDeployVersion);
        btnCancel = context.findViewById(R.id.btnCancel);
        // Uses btnCancel, tvTitle and tvContent, so it must run after they are bound.
        setParams(useProxy);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useProxy) {
                    // 清除ip
                    AppxHotChangeStorage.getInstance().saveConfig("", false);
                    // Shown only in proxy mode; in both modes, cancel then finishes the activity.
                    TriverToastUtils.showToast(getActivity(), "清除代理设置成功");
                }
                getActivity().finish();
            }
        });

        Button btnSure = context.findViewById(R.id.btnSure);
        btnSure.setOnClickListener(mSureAction);

    }


    /**
     * Hides the keyboard for whichever view holds focus; with no focused view it does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        /*隐藏软键盘*/
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Only the exact string "true" counts: "TRUE", "1" or a missing parameter all give false,
     * while a URL ending in ?_use_proxy=true gives true.
     */
    private static boolean useAppxProxy(Uri uri) {
        if ("true".equals(uri.getQueryParameter("_use_proxy"))) {
            return true;
        }
        return false;
    }


    /**
     * Switches the form between proxy mode, which shows only the IP row and relabels cancel, and
     * replacement mode, which shows both version rows and an explanatory text.
     */
    public void setParams(boolean useProxy) {
        if (useProxy) {
            btnCancel.setText("清除代理设置");
            mLlIPAddress.setVisibility(View.VISIBLE);
            mLlDevelopVersion.setVisibility(View.GONE);
            mLlDeployVersion.setVisibility(View.GONE);
            tvContent.setText("根据IPAddress拉取对应资源文件");
            tvTitle.setText("资源代理");
        } else {
            mLlIPAddress.setVisibility(View.GONE);
            mLlDevelopVersion.setVisibility(View.VISIBLE);
            mLlDeployVersion.setVisibility(View.VISIBLE);
            tvTitle.setText("资源包热替换");

            // Integer division truncates: 150 seconds shows as 2 minutes, and anything under 60
            // seconds shows as 0.
            long effectTime = AppInfoCenter.getCommonAsyncSeconds() / 60;
            String text = "使用该地址作为替换资源的下载路径:\n" + mUrl +
                    "\n"
                    + " 替换后的生效时间为" + effectTime + "分钟，请尽快测试！" + "替换期间如果收到服务端的更新推送也将主动更新，请注意替换资源的版本。";
            tvContent.setText(text);
        }

    }
}
