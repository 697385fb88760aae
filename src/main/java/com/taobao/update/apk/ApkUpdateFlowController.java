/*
 * Runs a full apk update from one update description. execute rejects data that is missing or not
 * newer, applies the reminder limit to background checks, and shows a confirm dialog. Only the
 * confirm button leads to download, which fetches the apk into the app's update folder. download
 * reports progress to an optional UINotify on the main thread, checks the md5 when one is given,
 * and hands the file to the system installer.
 */
package com.taobao.update.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.update.adapter.UINotify;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.apk.processor.NotifyCheckProcessor;
import com.taobao.update.framework.BeanFactory;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.Md5Util;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;

/**
 * 主包更新流程: 版本检查 -> 提醒次数检查 -> 用户确认 -> 下载 -> md5 校验 -> 安装
 */
public class ApkUpdateFlowController {

    /**
     * This MIME type makes the system send the VIEW intent to the package installer.
     */
    static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * @param background true for a check the app started by itself, false when the user asked
     */
    public void execute(boolean background, final MainUpdateData data) {
        // Data with no version, or with none of its three urls set, ends the flow with only a log
        // line, even for a check the user asked for.
        if (data == null || TextUtils.isEmpty(data.version) || TextUtils.isEmpty(data.getDownloadUrl())) {
            UpdateRuntime.log("ApkUpdateFlowController no update data");
            return;
        }
        // A result of zero or less is the case the log calls not newer than the installed version;
        // only a check the user asked for also shows a toast.
        if (UpdateUtils.compareVersion(data.version, UpdateUtils.getVersionName()) <= 0) {
            UpdateRuntime.log("ApkUpdateFlowController " + data.version + " is not newer than the installed version");
            if (!background) {
                UpdateRuntime.toast("当前已是最新版本");
            }
            return;
        }
        // This runs after the version test, so a background reminder is counted only for a newer
        // version that is about to be shown.
        if (!new NotifyCheckProcessor().shouldNotify(background, data)) {
            UpdateRuntime.log("ApkUpdateFlowController " + data.version + " reminded enough times");
            return;
        }
        // The dialog body is the update info when there is one, otherwise the same new version
        // line as the title.
        UpdateRuntime.doUIAlertForConfirm(TextUtils.isEmpty(data.info) ? "发现新版本 " + data.version : data.info,
                new UserAction() {
                    @Override
                    public String getTitleText() {
                        return "发现新版本 " + data.version;
                    }

                    @Override
                    public String getConfirmText() {
                        return "立即更新";
                    }

                    @Override
                    public String getCancelText() {
                        return "以后再说";
                    }

                    @Override
                    public void onConfirm() {
                        // Only the confirm button starts the download; cancel keeps the default,
                        // which does nothing.
                        download(data);
                    }
                });
    }

    void download(final MainUpdateData data) {
        final Context context = UpdateRuntime.getContext();
        // getExternalFilesDir returns null when shared storage is not available, so the app's
        // internal files directory is used instead.
        File dir = context.getExternalFilesDir("update");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "update");
        }
        Item item = new Item(data.getDownloadUrl());
        // The file name carries the version; for example, version 10.2.0 gives update_10.2.0.apk.
        item.d = "update_" + data.version + ".apk";
        DownloadRequest request = new DownloadRequest();
        request.a.add(item);
        Param param = new Param();
        param.a = "apk_update";
        param.g = dir.getAbsolutePath();
        request.b = param;
        UpdateRuntime.toast("开始下载新版本");
        // the app's progress view (UINotify in BeanFactory), told on the main thread
        final UINotify uiNotify = BeanFactory.getInstance(UINotify.class);
        final Handler main = new Handler(Looper.getMainLooper());
        // The listener may be called off the main thread, so each UINotify call is posted through
        // the main handler, while toasts and logs are called directly.
        Downloader.a().a(request, new DownloadListener() {
            @Override
            public void onDownloadError(String url, int errorCode, final String msg) {
                UpdateRuntime.log("ApkUpdateFlowController download failed " + errorCode + " " + msg);
                // With no UINotify registered, the failure is shown as a toast instead.
                if (uiNotify == null) {
                    UpdateRuntime.toast("新版本下载失败");
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        uiNotify.notifyDownloadError("新版本下载失败");
                    }
                });
            }

            @Override
            public void onDownloadFinish(String url, final String filePath) {
                // The view hears of the finish before the md5 check, so it can show a finished
                // download for a file that is then deleted.
                if (uiNotify != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            uiNotify.notifyDownloadFinish(filePath);
                        }
                    });
                }
                // The check is skipped when the data has no md5; a mismatch deletes the file and
                // stops before install.
                if (!TextUtils.isEmpty(data.md5) && !Md5Util.isMd5Same(data.md5, filePath)) {
                    UpdateRuntime.log("ApkUpdateFlowController md5 mismatch " + filePath);
                    new File(filePath).delete();
                    UpdateRuntime.toast("新版本安装包校验失败");
                    return;
                }
                install(context, new File(filePath));
            }

            @Override
            public void onDownloadProgress(final int progress) {
                if (uiNotify != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            uiNotify.notifyDownloadProgress(progress);
                        }
                    });
                }
            }

            @Override
            public void onDownloadStateChange(String url, boolean isDownloading) {
            }

            // Only the per-file error, finish and progress callbacks act; the overall finish,
            // state changes and network limits are ignored.
            @Override
            public void onFinish(boolean allSucceeded) {
            }

            @Override
            public void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback) {
            }
        });
    }

    static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
        // NEW_TASK lets a context that is not an activity, such as the one from UpdateRuntime,
        // start the installer screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
