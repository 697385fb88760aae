/*
 * Shows the upload tasks in a Weex page and passes each task's progress and status to that page.
 * init takes a snapshot of the manager's tasks into localTaskModels and serializes it as the
 * page's initial data. It subscribes a weakly held listener to the manager and registers a local
 * broadcast receiver that resumes a task by its key. Manager events arrive through
 * ActivityTaskListener, update or rebuild the snapshot, and push the affected TaskModel to each
 * registered UploadProgressClient. onStop pauses every upload and unregisters the receiver,
 * onResume registers it again, and onDestroy removes the task listener.
 */
package com.taobao.taopai.business.module.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.session.PageContract;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.VideoManagerPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.weex.UploadPageData;
import com.taobao.taopai.business.weex.UploadProgressClient;
import com.taobao.taopai.business.weex.UploadProgressHost;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadManagerActivity extends BaseActivity implements UploadProgressHost {
    private static final String TAG = "UploadManagerActivity";

    private WeexPageFragment weexPageFragment;
    private ActivityTaskListener listener;

    /**
     * Wrapped in Collections.synchronizedList, so each add or contains call takes the list's lock.
     * addVideoProgressListener keeps out duplicates.
     */
    private final List<UploadProgressClient> listeners = Collections.synchronizedList(new ArrayList<UploadProgressClient>());

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver retryReceiver;
    /**
     * Local snapshot of the manager's tasks. onProgress and the retry receiver change its models
     * in place, and notifyChanged replaces its contents.
     */
    private List<TaskModel> localTaskModels = new ArrayList<>();
    private UploadManagerClient client;

    @Override
    protected Bundle createResult() {
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.applyParams(mTaopaiParams);
        builder.applyClient(session);
        return builder.build();
    }

    @Override
    public void goToNormalNext() {
        onBackPressed();
    }

    @Override
    protected void init() {
        setContentView(R.layout.taopai_weex_root);
        client = new UploadManagerClient(this);
        // The snapshot must be filled before constructLocalTaskForWeex runs below. Otherwise the
        // page would get null initial data even when tasks exist.
        localTaskModels.addAll(client.getTaskModels());
        listener = new ActivityTaskListener(this);
        // The listener reaches the activity only through a weak reference and is removed again in
        // onDestroy.
        client.addListener(listener);

        String pageUrl = OrangeUtil.getUploadPageUrl(this);
        // The URL comes from OrangeUtil. The initial data is the JSON from
        // constructLocalTaskForWeex, or null when there are no tasks.
        weexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(this, WeexPageFragment.class, pageUrl, pageUrl, null, constructLocalTaskForWeex(), R.id.fl_weex_root);

        weexPageFragment.setRenderListener(new UploadWeexListener());

        registerRetryReceiver();
    }

    public class UploadWeexListener extends WeexPageFragment.WXRenderListenerAdapter {
        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            super.onException(instance, errCode, msg);
            Log.error(TAG, "onException: " + errCode + "s1" + msg);
        }
    }

    /**
     * Because of the null check on localBroadcastManager, a call made while the receiver is
     * registered does nothing. unregisterReceiver clears the field, so the next onResume registers
     * it again.
     */
    private void registerRetryReceiver() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            retryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The page sends back the taskKey it was given. toUploadTaskBeans sets that
                    // key to the local video path, so it is matched against mLocalVideoPath.
                    String key = intent.getStringExtra("taskKey");
                    if (localTaskModels != null) {
                        for (TaskModel model : localTaskModels) {
                            if (TextUtils.equals(key, model.video.mLocalVideoPath)) {
                                // Sets the status to 1 before handing the task to resumeTask. Only
                                // the first model with that path is retried.
                                model.status = 1;
                                client.retryTask(model);
                                break;
                            }
                        }
                    }
                }
            };
            localBroadcastManager.registerReceiver(retryReceiver, new IntentFilter("com.taobao.android.taopai.broadcast.reupload"));
        }
    }

    /**
     * Returns null for an empty snapshot. Otherwise it returns JSON of an UploadPageData whose
     * bizData holds one bean per task, in snapshot order.
     */
    public String constructLocalTaskForWeex() {
        if (localTaskModels == null || localTaskModels.size() == 0) {
            return null;
        }

        UploadPageData data = new UploadPageData();
        data.bizData = client.toUploadTaskBeans(localTaskModels);
        return JSON.toJSONString(data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the activity is stopped, every upload stays paused and retry broadcasts go
        // unhandled until onResume registers the receiver again.
        client.pauseAll();
        unregisterReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerRetryReceiver();

        VideoManagerPageTracker.instance.onPageResume(this, mTaopaiParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoManagerPageTracker.instance.onPagePause(this);
    }

    private void unregisterReceiver() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(retryReceiver);
            retryReceiver = null;
            localBroadcastManager = null;
        }
    }

    private void onProgress(ShareVideoInfo video, int progress) {
        TPLogUtils.logInfo("onProgress() called with: video = [" + video + "], progress = [" + progress + "]");
        // Progress values -1 and -2 are dropped here, so the stored progress keeps its last normal
        // value. updateProgress in UploadObservables treats the same two values specially.
        if (progress == -1 || progress == -2) {
            return;
        }
        if (localTaskModels != null) {
            for (TaskModel model : localTaskModels) {
                // Tasks are matched by ShareVideoInfo.equals. Only the first match is updated, and
                // each client receives that model.
                if (model.video.equals(video)) {
                    model.progress = progress;
                    if (listeners != null) {
                        for (UploadProgressClient client : listeners) {
                            client.progress(model);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void onTaskRemove(ShareVideoInfo video) {
        TPLogUtils.logInfo("onTaskRemove: ");
        notifyChanged(video);
    }

    private void onTaskCompleted(ShareVideoInfo video) {
        TPLogUtils.logInfo("onTaskCompleted: ");
        notifyChanged(video);
    }

    private void onError(ShareVideoInfo video, Throwable throwable) {
        TPLogUtils.logInfo("onError: ");
        notifyChanged(video);
    }

    /**
     * Rebuilds the whole snapshot from the manager, then notifies clients only when the video is
     * still in it. For a removed task no client is called, because its model is gone from the new
     * list.
     */
    private void notifyChanged(ShareVideoInfo video) {
        localTaskModels.clear();
        localTaskModels.addAll(client.getTaskModels());
        if (localTaskModels == null) {
            localTaskModels = new ArrayList<>();
        }
        if (localTaskModels != null) {
            for (TaskModel model : localTaskModels) {
                if (model.video.equals(video)) {
                    if (listeners != null) {
                        for (UploadProgressClient client : listeners) {
                            client.progress(model);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        dismissProgress();
        // Inside a workflow the page continues to the next step; otherwise it just finishes.
        // goToNormalNext also comes through here.
        if (PageContract.isWorkflow(getIntent())) {
            goNext();
        } else {
            finishPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            client.removeListener(listener);
        }
    }

    @Override
    public void addVideoProgressListener(UploadProgressClient videoProgressListener) {
        if (videoProgressListener == null) {
            return;
        }

        // The contains check means a client added twice still receives one call per event.
        if (!listeners.contains(videoProgressListener)) {
            listeners.add(videoProgressListener);
        }
    }

    /**
     * A static class holding a WeakReference, so the manager keeps no strong reference to the
     * activity. Each event is dropped once the activity has been collected. Task count changes are
     * ignored.
     */
    private static class ActivityTaskListener implements TaskListener {
        WeakReference<UploadManagerActivity> activityRef;

        public ActivityTaskListener(UploadManagerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgress(ShareVideoInfo taskVideo, int progress) {
            UploadManagerActivity uploadActivity = activityRef.get();
            if (uploadActivity == null) {
                return;
            }
            uploadActivity.onProgress(taskVideo, progress);
        }

        @Override
        public void onTaskRemove(ShareVideoInfo taskVideo) {
            UploadManagerActivity uploadActivity = activityRef.get();
            if (uploadActivity == null) {
                return;
            }
            uploadActivity.onTaskRemove(taskVideo);
        }

        @Override
        public void onTaskCompleted(ShareVideoInfo taskVideo) {
            UploadManagerActivity uploadActivity = activityRef.get();
            if (uploadActivity == null) {
                return;
            }
            uploadActivity.onTaskCompleted(taskVideo);
        }

        @Override
        public void onTaskCountChanged(int taskCount) {

        }

        @Override
        public void onError(ShareVideoInfo videoInfo, Throwable error) {
            UploadManagerActivity uploadActivity = activityRef.get();
            if (uploadActivity == null) {
                return;
            }
            uploadActivity.onError(videoInfo, error);
        }
    }
}
