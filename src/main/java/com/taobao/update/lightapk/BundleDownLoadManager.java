/*
 * Asks the user whether to fetch missing bundles, installs them off the main thread and then
 * relaunches the stored intent. The intent-taking constructors keep every given name and make the
 * last resolved bundle info the target. alert shows a confirmation dialog, or starts the install
 * at once when no live activity is on top, and a successful install ends in goDestination.
 * fetchRemoteBundle skips the dialog, installs the constructor's names in one batch, and reports
 * progress and the result through RequestListener.
 */
package com.taobao.update.lightapk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.taobao.update.framework.TaskContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BundleDownLoadManager {

    /**
     * Set only by the intent-taking constructors; alert and goDestination dereference it, so they
     * need one of those constructors rather than obtain().
     */
    private Intent originalIntent;

    private BundleDownloadDialog dialog;

    /**
     * Info for the last name passed to a constructor; alert reads its name and size, and the
     * single-bundle install reads its package name.
     */
    private BundleListing.BundleInfo targetBundleInfo;

    /**
     * One entry per constructor name, in order; only countSize reads it.
     */
    private List<BundleListing.BundleInfo> targetBundleInfos = new ArrayList<>();

    /**
     * Set just before the dialog is shown; the install task checks it before touching the dialog,
     * because the install can also start with no dialog at all.
     */
    private boolean dialogShowing = false;

    /**
     * Names passed to the constructor, in order; fetchRemoteBundle installs these as one batch
     * when the list is not empty.
     */
    private List<String> bundles = new ArrayList<>();

    /**
     * Adds up the size field of each info; an empty list gives 0, and a null entry throws
     * NullPointerException.
     */
    private long countSize(List<BundleListing.BundleInfo> bundleInfos) {
        long size = 0;
        for (BundleListing.BundleInfo bundleInfo : bundleInfos) {
            size += bundleInfo.size;
        }
        return size;
    }


    /**
     * Returns a manager with no intent and no bundle names, which is enough for
     * isRemoteBundleInstalled and for fetchRemoteBundle.
     */
    public static BundleDownLoadManager obtain() {
        return new BundleDownLoadManager();
    }

    private BundleDownLoadManager() {
    }

    public void alert(String warning) {
        // With no usable foreground activity there is nowhere to show the dialog, so the install
        // runs straight away with no progress UI.
        Activity activity = ActivityTaskMgr.getInstance().peekTopActivity();
        if (activity == null || activity.isFinishing()) {
            startDownloadBundleAndWait();
            return;
        }
        String originalUrl = originalIntent.getDataString();
        if (!TextUtils.isEmpty(originalUrl) && originalUrl.startsWith("http")) {
            originalUrl = "";
        }
        // The title is a fixed string, followed by ':' and the target bundle name when that name
        // is non-empty.
        String title = "\u8d44\u6e90\u5305";
        if (!TextUtils.isEmpty(targetBundleInfo.getName())) {
            title = title + ":" + targetBundleInfo.getName();
        }
        dialog = new BundleDownloadDialog(activity);
        dialog.setTitle(title);
        long size = countSize(targetBundleInfos);
        // Megabytes to two decimals, from the target bundle alone: 1,500,000 bytes / 1024 / 1024 =
        // 1.4305, times 100 = 143.05, rounded to 143, divided by 100 gives 1.43.
        float sizeM = (float) Math.round(targetBundleInfo.getSize() / 1024f / 1024f * 100) / 100;
        String sizeStr = "\u4f53\u79ef:" + String.valueOf(sizeM) + "M";
        String body;
        // A non-empty warning replaces the default body text.
        if(TextUtils.isEmpty(warning)) {
            body = "\u8d44\u6e90\u5305\u662f\u51cf\u5c0f\u6574\u5305" +
                    "\u5927\u5c0f\u800c\u5236\u4f5c\u7684\u624b\u6dd8\u5ba2\u6237\u7aef\u7684\u6269\u5c55\uff0c" +
                    "\u4ec5\u4f1a\u5728\u9996\u6b21\u4f7f\u7528\u65f6\u4ece\u624b\u6dd8\u670d\u52a1" +
                    "\u7aef\u4e0b\u8f7d\u3002";
        }else{
            body =warning;
        }
        dialog.setSubTitle(sizeStr);
        dialog.setBody(body);
        dialog.setPositiveButtonText("\u6211\u8981\u4f7f\u7528");
        dialog.setNegativeButtonText("\u53d6\u6d88");
        dialog.setOnPositiveClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps a second tap from starting another install task while
                // the first one runs.
                v.setClickable(false);
                // Switches the dialog to its progress view before the background install reports
                // anything.
                dialog.startDownload();
                startDownloadBundleAndWait();
            }
        });
        dialog.setOnNegativeClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Marked before show so the task callbacks below know there is a dialog to update and
        // dismiss.
        dialogShowing = true;
        dialog.show();
    }


    /**
     * Installs the target bundle's package through BundleInstallFlowController on a background
     * thread, sends progress to the dialog and, on success, opens the original intent.
     */
    private void startDownloadBundleAndWait() {
        new AsyncTask<String, Integer, TaskContext>() {

            @Override
            protected TaskContext doInBackground(String... params) {
                BundleInstallFlowController controller = new BundleInstallFlowController();
                // The controller reports progress on the worker thread; publishProgress hands each
                // value to onProgressUpdate on the main thread.
                return controller.execute(targetBundleInfo.getPkgName(), new BundleInstallFlowController.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        publishProgress(progress);
                    }
                });
            }

            @Override
            protected void onPostExecute(TaskContext taskContext) {
                // The dialog is dismissed whether the install succeeded or failed.
                if (dialogShowing) {
                    dialog.dismiss();
                }
                // A null context produces neither a toast nor navigation.
                if (taskContext != null) {
                    if (!taskContext.success) {
                        // The toast uses the application context, so it does not depend on the
                        // dialog's activity.
                        Toast.makeText(RuntimeVariables.androidApplication, taskContext.errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        goDestination();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (dialogShowing) {
                    dialog.publishProgress(values[0]);
                }
            }
        }.execute();

    }


    /**
     * Starts originalIntent from the top activity if one is live; otherwise from the application
     * context, which requires FLAG_ACTIVITY_NEW_TASK.
     */
    public void goDestination() {
        Activity activity = ActivityTaskMgr.getInstance().peekTopActivity();
        if (activity == null || activity.isFinishing()) {
            // setFlags replaces any flags already on the intent instead of adding to them.
            originalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeVariables.androidApplication.startActivity(originalIntent);
        } else {
            activity.startActivity(originalIntent);
        }
    }

    /**
     * Reads the bundle's unique tag from its info and returns true only when the framework has a
     * bundle installed under that name and tag; an unknown name gives false.
     */
    public boolean isRemoteBundleInstalled(String bundleName) {
        BundleListing.BundleInfo info = AtlasBundleInfoManager.instance().getBundleInfo(bundleName);
        if (info == null) {
            String s = "invalid bundleName : " + bundleName;
            return false;
        }
        if (Framework.getInstalledBundle(bundleName, info.getUnique_tag()) != null) {
            return true;
        }
        return false;
    }


    /**
     * Reports success at once for internal or already installed bundles, failure at once for
     * unknown names, and otherwise installs in the background. requestListener may be null.
     */
    public void fetchRemoteBundle(final String bundleName, final RequestListener requestListener) {

        BundleListing.BundleInfo info = AtlasBundleInfoManager.instance().getBundleInfo(bundleName);
        if (info == null) {
            if (requestListener != null) {
                requestListener.onFailure("invalid bundlename");
            }
            return;
        }
        // Internal bundles count as available without any install check.
        if (info.isInternal() || isRemoteBundleInstalled(bundleName)) {
            if (requestListener != null) {
                requestListener.onSuccess();
            }
        } else {
            new AsyncTask<String, Integer, TaskContext>() {

                @Override
                protected TaskContext doInBackground(String... params) {
                    MultiBundlesInstallFolwController controller = new MultiBundlesInstallFolwController();
                    // Installs every name passed to the constructor, or bundleName alone when no name
                    // was given.
                    List<String> names = bundles.isEmpty() ? Collections.singletonList(bundleName) : bundles;
                    return controller.execute(names, new BundleInstallFlowController.ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            publishProgress(progress);
                        }
                    });
                }

                @Override
                protected void onPostExecute(TaskContext taskContext) {

                    // A null context is reported as a failure naming the bundle, so a non-null
                    // listener gets one final callback from this task.
                    if (taskContext != null) {
                        if (!taskContext.success) {
                            if (requestListener != null) {
                                requestListener.onFailure(taskContext.errorMsg);
                            }
                        } else {
                            if (requestListener != null) {
                                requestListener.onSuccess();
                            }
                        }
                    } else {
                        if (requestListener != null) {
                            requestListener.onFailure("unknown error :" + bundleName);
                        }
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    if (requestListener != null) {
                        requestListener.onProgressUpdate(values[0]);
                    }
                }
            }.execute();
        }
    }


    /**
     * Resolves the single bundle and makes it both the target and the only batch entry.
     */
    public BundleDownLoadManager(Intent intent, String bundleName) {
        originalIntent = intent;
        targetBundleInfo = AtlasBundleInfoManager.instance().getBundleInfo(bundleName);
        targetBundleInfos.add(targetBundleInfo);
        bundles.add(bundleName);
    }

    /**
     * Each name is added to bundles and resolved in order; the target ends as the last name's info
     * and stays null when no name is passed.
     */
    public BundleDownLoadManager(Intent intent, String... bundleName) {
        originalIntent = intent;
        for (String name : bundleName) {
            bundles.add(name);
            targetBundleInfo = AtlasBundleInfoManager.instance().getBundleInfo(name);
            targetBundleInfos.add(targetBundleInfo);
        }
    }

    /**
     * Calls made from the background task arrive on the main thread; the immediate success and
     * failure calls in fetchRemoteBundle run on the caller's thread.
     */
    public interface RequestListener {
        void onSuccess();

        void onProgressUpdate(Integer integer);

        void onFailure(String msg);
    }

}
