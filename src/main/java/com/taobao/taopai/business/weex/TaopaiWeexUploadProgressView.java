/*
 * A Weex component that shows upload progress for one local video, which the page chooses through
 * the localVideoPath attribute. TaskModel updates arrive through progress, which keeps only those
 * for the matching video and hands them to updateProgress to set the percent text, the bar and the
 * status. Status 3 or 4 swaps the uploading row for a retry row. Tapping retry sends a local
 * broadcast with the path as task key and shows the uploading row again. When a callback is set,
 * status 3 reports "0" to the page, and reaching 100 percent under any other status hides the view
 * and reports "1", each with the video id.
 */
package com.taobao.taopai.business.weex;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class TaopaiWeexUploadProgressView extends WXComponent<View> implements
    UploadProgressClient {
    private String localVideoPath;
    private View rootView;
    private View uploadingRootView;
    private View retryRootView;

    private View retryView;
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView statusView;
    private JSCallback callback;

    protected TaopaiWeexUploadProgressView() {
        super(null, null, null);
    }

    /**
     * Builds the view tree once and keeps references to its parts. The initial status 1 falls into
     * the default case, so the uploading row shows and the retry row is hidden.
     */
    @Override
    protected View initComponentHostView(@NonNull Context context) {
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.taopai_weex_upload_progress, null);
        uploadingRootView = rootView.findViewById(R.id.ll_uploading_root);
        retryRootView = rootView.findViewById(R.id.ll_retry);
        retryView = rootView.findViewById(R.id.tv_retry);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb);
        percentView = (TextView) rootView.findViewById(R.id.tv_percent);
        statusView = (TextView) rootView.findViewById(R.id.tv_status);
        updateStatusViews(1);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast carries localVideoPath as taskKey, so the retry targets the task
                // this component follows. If the attribute was never set, the extra is null.
                Intent intent = new Intent(
                    "com.taobao.android.taopai.broadcast.reupload");
                intent.putExtra("taskKey", localVideoPath);
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent);
                retryRootView.setVisibility(View.GONE);
                uploadingRootView.setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }

    /**
     * The page names the task to follow by its localVideoPath attribute.
     */
    @Override
    public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);
        // Overwrites the path only when the key is present, so other property updates keep the
        // followed task.
        if (props.containsKey("localVideoPath")) {
            localVideoPath = (String) props.get("localVideoPath");
        }
    }

    @Override
    public void progress(TaskModel taskModel) {
        if (taskModel == null) {
            return;
        }
        ShareVideoInfo video = taskModel.video;
        // TextUtils.equals treats two nulls as equal, so a null path matches a task whose video
        // also has a null path.
        if (video != null && TextUtils.equals(localVideoPath, video.mLocalVideoPath)) {
            updateProgress(taskModel);
        }
    }

    /**
     * Public and unfiltered, so a direct call skips the path check done in progress. The status
     * branches read taskModel.video without a null check.
     */
    public void updateProgress(TaskModel taskModel) {
        percentView.setText(taskModel.progress + "%");
        progressBar.setProgress(taskModel.progress);
        // Row visibility is set before the switch, so the cases below only handle the callback and
        // the status text.
        updateStatusViews(taskModel.status);
        switch (taskModel.status) {
            // Status 3 reports "0" to the page. Status 4 shows the retry row but invokes no
            // callback.
            case 3:
                if (callback != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("status", "0");
                    map.put("videoId", taskModel.video.videoId);
                    callback.invoke(map);
                }
                break;
            case 4:
                break;
            default:
                statusView.setTextColor(
                    statusView.getResources().getColor(R.color.taopai_gray_9));
                // Any status other than 3 or 4 counts as uploading. Below 100 percent it shows the
                // uploading text; at 100 or more it hides the whole component and reports "1".
                if (taskModel.progress == 0) {
                    statusView.setText(R.string.tp_uploading);
                } else if (taskModel.progress < 100) {
                    statusView.setText(R.string.tp_uploading);
                } else {
                    rootView.setVisibility(View.GONE);
                    if (callback != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("status", "1");
                        map.put("videoId", taskModel.video.videoId);
                        callback.invoke(map);
                    }
                }
                break;
        }
    }

    /**
     * Statuses 3 and 4 show the retry row; every other value shows the uploading row.
     */
    private void updateStatusViews(int status) {
        switch (status) {
            case 3:
                retryRootView.setVisibility(View.VISIBLE);
                uploadingRootView.setVisibility(View.GONE);
                break;
            case 4:
                retryRootView.setVisibility(View.VISIBLE);
                uploadingRootView.setVisibility(View.GONE);
                break;
            default:
                retryRootView.setVisibility(View.GONE);
                uploadingRootView.setVisibility(View.VISIBLE);
                break;
        }
    }

}
