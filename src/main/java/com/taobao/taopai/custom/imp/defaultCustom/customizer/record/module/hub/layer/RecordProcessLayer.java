/*
 * Drives the capture controls of the record screen and turns them into record-state strings sent
 * to the session's RecordEditor. A press on the record button starts, pauses or completes
 * recording, with an optional self-timer countdown and an optional one-second hold-to-record
 * delay. Clicks on preview, add-local-video, OK and delete-last-clip either dispatch a custom
 * session event, request completion, or open a confirmation dialog. That dialog's result comes
 * back through onActivityResult with request code 3 and removes the last clip. When setRecordMode
 * runs under onion/rate params, the newest gallery image or local video is fetched asynchronously,
 * cached as a URI and shown as a thumbnail. release cancels any pending image loader or video
 * scan.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.loader.ImageCursorHelper;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.image.util.permission.Manifest;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.SelfTimerBinding;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.recordline.SocialRecorderTimeline;
import com.taobao.taopai.business.record.videopicker.LocalVideoScanner;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.social.SocialRecordTracker;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * camera related Layer.
 */
public class RecordProcessLayer extends BasicViewLayer implements View.OnClickListener {
    private ImageCursorHelper imageCursorHelper;
    private LocalVideoScanner localVideoScanner;
    private RecordEditor recordEditor;
    private VideoEditor videoEditor;
    private Handler handler;
    private MediaEditorSession editorSession;
    private View previewView;
    private View addLocalVideoView;
    private View okView;
    private View timelineContainer;
    /**
     * Set by enterCompleteMode and cleared by exitCompleteMode; while true, a press on the record
     * button asks for completion instead of starting or pausing.
     */
    private boolean recordingComplete = false;
    private TextView deleteLastClipView;
    /**
     * Cached result of loadLatestImage, so a later switch back to photo mode reuses it instead of
     * querying again.
     */
    private Uri latestImageUri;
    /**
     * Last mode passed to setRecordMode; the async callbacks compare against it so a result that
     * arrives after a mode switch does not replace the other mode's thumbnail.
     */
    private String recordMode;
    private RecorderModel recorderModel;
    private SelfTimerBinding selfTimerBinding;
    /**
     * View's context, later cast to FragmentActivity in loadLatestImage, so the view must be
     * hosted by a FragmentActivity.
     */
    private Context context2;
    private ImageView addLocalVideoIcon;
    private TaopaiParams params;
    private Uri latestVideoUri;
    private Fragment fragment;
    private CheckedTextView recordButton;
    /**
     * When true, pressing the button schedules delayedCaptureTask and releasing it pauses, instead
     * of each press toggling state.
     */
    private boolean holdToRecord;

    /**
     * Editors are fetched from the session before initViews because the record button's touch
     * listener and the self-timer callback both call recordEditor.
     */
    public RecordProcessLayer(View view, TaopaiParams params, Fragment fragment, RecorderModel model,
                              MediaEditorSession mediaEditorSession) {
        super(view.getContext(), view);
        context2 = view.getContext();
        this.params = params;
        recorderModel = model;
        this.fragment = fragment;
        editorSession = mediaEditorSession;
        recordEditor = editorSession.getRecordEditor();
        videoEditor = editorSession.getVideoEditor();

        selfTimerBinding = new SelfTimerBinding(model, view);
        // When the countdown finishes, capture starts directly, skipping startCapture so the timer
        // is not started again.
        selfTimerBinding.setCallback(new SelfTimerBinding.SelfTimerBindingCallback() {
            @Override
            public void onSelfTimerReady() {
                recordEditor.setRecordState("record_cap_start");
            }
        });
        // A Handler without an explicit Looper binds to the constructing thread's looper, so the
        // layer must be built on a thread that has one, normally the main thread.
        handler = new Handler();

        initViews();
    }

    /**
     * The self timer runs only for a fresh video recording with the timer enabled and not already
     * counting; for example, photo mode with the timer on goes straight to the capture-start
     * state.
     */
    private void startCapture() {
        if (!recordEditor.isRecording() && recorderModel.isSelfTimerOn()
                && !recorderModel.isSelfTimerRunning() && recordEditor.isVideoMode()) {
            startSelfTimer();
        } else {
            recordEditor.setRecordState("record_cap_start");
        }
    }


    /**
     * Rechecks isRecording because recording may have begun by another path during the one-second
     * delay.
     */
    private final Runnable delayedCaptureTask = new Runnable() {
        @Override
        public void run() {
            if (!recordEditor.isRecording()) {
                startCapture();
            }
        }
    };

    /**
     * Returning true consumes every event, so the button keeps receiving the UP and CANCEL events
     * the hold-to-record path depends on.
     */
    private final View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 按住一秒后开始录制
                    if (holdToRecord && !recordEditor.isRecording()) {
                        handler.postDelayed(delayedCaptureTask, 1000);
                        break;
                    }
                    // Completion takes precedence over start and pause, so once complete mode is
                    // entered a press never resumes recording.
                    if (recordingComplete) {
                        recordEditor.setRecordState("record_cap_complate");
                    } else if (!recordEditor.isRecording()) {
                        startCapture();
                    } else {
                        recordEditor.setRecordState("record_cap_pause");
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP so that a gesture taken over by a parent view still
                // stops a hold-to-record session.
                case MotionEvent.ACTION_UP:
                    if (holdToRecord) {
                        // 松手停止录制
                        handler.removeCallbacks(delayedCaptureTask);
                        if (recordEditor.isRecording()) {
                            recordEditor.setRecordState("record_cap_pause");
                        }
                    }

                    break;
            }
            return true;
        }
    };

    /**
     * On API 23 and above this is a runtime permission check, on 18 to 22 it goes through the
     * helper, and below 18 permission is assumed.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // 判断是否拥有该权限
            return ContextCompat.checkSelfPermission(context2,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= 18) {
            String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
            return Manifest.Permission.hasPermissions(context2, permissions);
        }

        return true;
    }

    private void initViews() {
        addLocalVideoView = findView(R.id.v_add_local_video);
        previewView = findView(R.id.taopai_recorder_preview);
        okView = findView(R.id.taopai_record_video_ok_img);
        timelineContainer = findView(R.id.taopai_social_timeline_container);
        addLocalVideoIcon = (ImageView) findView(R.id.v_add_local_video_icon);
        recordButton = (CheckedTextView) findView(R.id.btn_record);

        recordButton.setOnTouchListener(recordTouchListener);

        deleteLastClipView = (TextView) findView(R.id.taopai_recorder_video_delete_last_clip_cb);
        // Marks the delete-last-clip view as activated from the start.
        deleteLastClipView.setActivated(true);


        // The timeline binds itself to the view and the model, so no reference is kept here.
        new SocialRecorderTimeline(findView(R.id.taopai_record_video_timeline), recorderModel);

        addLocalVideoView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        okView.setOnClickListener(this);
        deleteLastClipView.setOnClickListener(this);
    }

    /**
     * Without storage permission the default icon is shown and no query runs. With permission, a
     * max size of 1 makes the loader return only one image, and its first entity becomes the
     * cached URI.
     */
    private void loadLatestImage() {
        if (!hasStoragePermission()) {
            updatePreviewIcon(null);
            return;
        }
        imageCursorHelper = new ImageCursorHelper((FragmentActivity) context2, new ImageCursorHelper.LoaderCallback() {
            @Override
            public void onLoadFinished(List<MediaImage> entities) {
                if (entities != null && entities.size() > 0) {
                    latestImageUri = ImageSupport.getImageUri(context2, entities.get(0).getId());
                    if (recordMode.equals("record_mode_pic")) {
                        updatePreviewIcon(latestImageUri);
                    }
                }
            }

            @Override
            public void onLoaderReset() {
                if (recordMode.equals("record_mode_pic")) {
                    updatePreviewIcon(null);
                }
            }
        });
        imageCursorHelper.setMaxImageSize(1);
        imageCursorHelper.start(null);
    }

    /**
     * Scans on AsyncTask's thread pool with a limit of one video and a minimum duration converted
     * from seconds, for example 3 s becomes 3000 ms.
     */
    @SuppressLint("StaticFieldLeak")
    private void scanLocalVideos() {
        if (!hasStoragePermission()) {
            updatePreviewIcon(null);
            return;
        }
        localVideoScanner = new LocalVideoScanner(context2) {
            @Override
            protected void onPostExecute(List<VideoInfo> videoInfos) {
                super.onPostExecute(videoInfos);
                // onPostExecute runs on the main thread, so onVideosScanned may touch views
                // directly.
                onVideosScanned(videoInfos, getVideoCount());
            }

            @Override
            protected void onProgressUpdate(VideoInfo... progress) {

            }
        };

        int videoImportMinDurationS = params.getVideoImportMinDurationS();
        localVideoScanner.setLimit(1);
        localVideoScanner.setMinDurationMs(TimeUnit.SECONDS.toMillis(videoImportMinDurationS));
        localVideoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void refresh() {
        updateRecordButton();
    }

    /**
     * Checked mirrors the live recording flag, while selected (the complete look) and activated
     * are both cleared.
     */
    public void updateRecordButton() {
        boolean recording = recordEditor.isRecording();
        recordButton.setSelected(false);
        recordButton.setChecked(recording);
        recordButton.setActivated(false);
    }

    public void activateRecordButton() {
        recordButton.setActivated(true);
    }

    public void startSelfTimer() {
        selfTimerBinding.start();
    }

    @Override
    public void onClick(View v) {
        // Preview and add-local-video only dispatch a plugin_callactivity event naming the screen
        // class to open; the session's handler does the navigation.
        if (v.getId() == R.id.taopai_recorder_preview) {
            //预览点击事件
            SocialRecordTracker.onPreviewClick(params);
            ArrayMap<String, Object> extraInfo = new ArrayMap<>();
            extraInfo.put("class", "activity_preview");

            editorSession.dispatchCustomEvent("plugin_callactivity", extraInfo);
        } else if (v.getId() == R.id.v_add_local_video) {
            ArrayMap<String, Object> extraInfo = new ArrayMap<>();
            extraInfo.put("class", "activity_upload");
            editorSession.dispatchCustomEvent("plugin_callactivity", extraInfo);
        } else if (v.getId() == R.id.taopai_record_video_ok_img) {
            // Sends the same completion state that a record-button press sends in complete mode.
            recordEditor.setRecordState("record_cap_complate");
        }
        if (v.getId() == R.id.taopai_recorder_video_delete_last_clip_cb) {
            AlertDialogFragment.Builder dialogBuilder = new AlertDialogFragment.Builder();
            dialogBuilder.setMessage(R.string.taopai_delete_last_clip_query);
            dialogBuilder.setPositiveText(R.string.taopai_delete_last_confirm);
            dialogBuilder.setNegativeText(R.string.taopai_delete_last_cancel);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setMode(1);
            // Request code 3 is the one that onActivityResult matches to remove the last clip.
            dialogBuilder.create(fragment, 3).showAllowingStateLoss(fragment.getFragmentManager(), null);
        }
    }

    /**
     * The container follows show, but the timeline inside it also requires params.enableTimeLine.
     */
    public void setTimelineVisible(boolean show) {
        setViewVisible(timelineContainer, show);
        show = show && params.enableTimeLine;
        setViewVisible(findView(R.id.taopai_record_video_timeline), show);
    }

    public void setSelfTimerEnabled(boolean support) {
        selfTimerBinding.setEnabled(support);
    }

    public void setAddLocalVideoVisible(boolean show) {
        setViewVisible(addLocalVideoView, show);
    }

    public void setPreviewVisible(boolean show) {
        setViewVisible(previewView, show);
    }

    public void cancelSelfTimer() {
        selfTimerBinding.cancel();
    }

    public void enterCompleteMode() {
        recordingComplete = true;
        recordButton.setSelected(true);
    }

    public void resetRecordButton() {
        updateRecordButton();
    }

    public void exitCompleteMode() {
        recordingComplete = false;
        recordButton.setSelected(false);
    }

    public void enableRecordButton() {
        recordButton.setClickable(true);
    }

    /**
     * Fields are nulled after cleanup so that a second call does nothing; cancel(true) allows the
     * scanner thread to be interrupted.
     */
    public void release() {
        if (imageCursorHelper != null) {
            imageCursorHelper.destory();
            imageCursorHelper = null;
        }
        if (localVideoScanner != null) {
            localVideoScanner.cancel(true);
            localVideoScanner = null;
        }
    }

    /**
     * The OK button stays hidden whenever params.recordMaxLimited is set, whatever the caller
     * asks.
     */
    public void setOkButtonVisible(boolean show) {
        show = show && !params.recordMaxLimited;
        setViewVisible(okView, show);
    }


    /**
     * The host must forward results here. Only request code 3 with RESULT_OK removes the last clip
     * and records a tracking event; other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                if (Activity.RESULT_OK == resultCode) {
                    // 确认删除上一段
                    videoEditor.removeLastClip();
                    RecordPageTracker.TRACKER.onDeleteLastClip();
                }
                break;

        }
    }

    private void setViewVisible(View v, boolean visible) {
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDeleteLastClipEnabled(boolean v) {
        deleteLastClipView.setEnabled(v);
    }

    public void setDeleteLastClipVisible(boolean visible) {
        setViewVisible(deleteLastClipView, visible);
    }

    /**
     * Does nothing unless params exist and isOnionOrRate holds, and recordMode stays unset in that
     * case. For example, the first switch to photo mode triggers loadLatestImage, while a later
     * switch back shows the cached URI at once.
     */
    public void setRecordMode(String mode) {
        if (params == null || !params.isOnionOrRate()) {
            return;
        }
        recordMode = mode;
        if (mode.equals("record_mode_pic")) {
            if (latestImageUri == null) {
                loadLatestImage();
            } else {
                updatePreviewIcon(latestImageUri);
            }
        } else if (mode.equals("record_mode_video")) {
            if (latestVideoUri == null) {
                scanLocalVideos();
            } else {
                updatePreviewIcon(latestVideoUri);
            }
        } else {
            updatePreviewIcon(null);
        }
    }

    /**
     * The first entry is the newest match because the scan limit is 1. An empty result resets the
     * icon only if video mode is still active.
     */
    private void onVideosScanned(List<VideoInfo> videos, int videoCount) {
        if (videos == null || videos.isEmpty()) {
            if (recordMode.equals("record_mode_video")) {
                updatePreviewIcon(null);
            }
            return;
        }
        VideoInfo info = videos.get(0);
        latestVideoUri = ImageSupport.getVideoUri(context2, info.videoId);
        if (recordMode.equals("record_mode_video")) {
            updatePreviewIcon(latestVideoUri);
        }
    }

    /**
     * A non-null URI is loaded straight into the icon; otherwise the default image from a 30 dp
     * default ImageOptions is shown.
     */
    private void updatePreviewIcon(@Nullable Uri uri) {
        if (addLocalVideoIcon != null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.applyDefaults();
            builder.setSize(Utils.dpToPx(context2, 30), Utils.dpToPx(context2, 30));
            ImageOptions imageOptions = builder.build();
            if (uri != null) {
                ImageSupport.setImageUri(addLocalVideoIcon, uri);
            } else {
                ImageSupport.setDefaultImage(addLocalVideoIcon, imageOptions.defaultImage);
            }
        }
    }

}
