/*
 * Binds the bottom recording controls of a social record screen: the record button, the import
 * thumbnail, the preview, confirm and delete-last-clip views, and a timeline bound to the clip
 * manager and recorder model. User input is not acted on here. Presses and clicks become string
 * actions sent to the RecordActionCallback, and the host reports back through methods such as
 * showCompleteState, resetRecordButton and changeMode. changeMode drives the import thumbnail:
 * picture mode loads the newest gallery image, and video mode scans for the newest long-enough
 * local video and renders a frame of it in a background task. Results are cached in
 * latestImagePath and videoThumbnail so later mode switches reuse them, and each loader checks
 * recordMode on completion so a late result does not replace another mode's thumbnail.
 */
package com.taobao.taopai.social.viewbinding;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.SocialRecordVideoActivityV2;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.loader.ImageCursorHelper;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.image.util.permission.Manifest;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.recordline.SocialRecorderTimeline;
import com.taobao.taopai.business.record.videopicker.LocalVideoScanner;
import com.taobao.taopai.business.record.videopicker.LocalVideoThumbnailTask;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.dsl.existView.ViewInfo;
import com.taobao.taopai.social.SocialRecordTracker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RecordProcessBinding extends BasicViewBinding implements View.OnClickListener {
    private View addLocalVideoView;
    private View previewView;
    private View okView;
    private View timelineContainer;
    private ImageView thumbView;
    private CheckedTextView recordButton;
    private TextView deleteLastClipView;
    private ImageCursorHelper imageCursorHelper;// 最新的一张图片
    private LocalVideoScanner videoScanner;
    private TaopaiParams params;
    private RecordActionCallback actionCallback;
    private RecorderModel recorderModel;
    private Handler handler;
    /**
     * Selects press-and-hold behaviour in touchListener, where a press starts capture after one
     * second and release pauses it; when false, each press toggles start and pause instead.
     */
    private boolean holdToRecord;
    /**
     * Set by showCompleteState and cleared by clearCompleteState; while true, a press on the
     * record button sends the completion action instead of start or pause.
     */
    private boolean recordComplete = false;
    private TPClipManager clipManager;
    /**
     * Path of the newest gallery image once loaded; while empty, changeMode runs a new query when
     * entering picture mode.
     */
    private String latestImagePath;
    /**
     * Last mode given to changeMode; the async callbacks compare against it to decide whether
     * their result may still be shown.
     */
    private String recordMode;
    /**
     * Frame of the newest qualifying local video, filled by the thumbnail task; null means it has
     * not been produced yet, so changeMode scans again.
     */
    private Bitmap videoThumbnail;
    private LocalVideoThumbnailTask thumbnailTask;
    /**
     * Context of the root view, used for permission checks, resources and dp conversion;
     * loadLatestImage casts it to FragmentActivity, so the root must live in one.
     */
    private Context context2;

    public RecordProcessBinding(View root, TaopaiParams params, RecorderModel recorderModel, TPClipManager clipManager,
            RecordActionCallback actionCallback) {
        super(root.getContext(), root);

        this.context2 = root.getContext();

        this.params = params;
        this.recorderModel = recorderModel;
        this.clipManager = clipManager;
        this.actionCallback = actionCallback;
        // Created on the constructing thread, so delayed posts run on that thread's looper; it
        // only schedules startCaptureRunnable.
        this.handler = new Handler();
        // All lookups and listeners are set up during construction, so the root view must already
        // contain every id used in initViews.
        initViews();
    }

    /**
     * From API 23 this checks the runtime grant of READ_EXTERNAL_STORAGE, on API 18 to 22 it asks
     * the project's Manifest.Permission helper, and below 18 it returns true without a check;
     * callers show the default icon when it is false.
     */
    private boolean hasStoragePermission() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            hasPermission = ContextCompat.checkSelfPermission(context2, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= 18) {
            String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};

            hasPermission = Manifest.Permission.hasPermissions(context2, permissions);
        }
        return hasPermission;
    }

    private void initViews() {
        addLocalVideoView = findViewById2(R.id.v_add_local_video);
        previewView = findViewById2(R.id.taopai_recorder_preview);
        okView = findViewById2(R.id.taopai_record_video_ok_img);
        timelineContainer = findViewById2(R.id.taopai_social_timeline_container);

        thumbView = (ImageView) findViewById2(R.id.v_add_local_video_icon);

        recordButton = (CheckedTextView) findViewById2(R.id.btn_record);
        recordButton.setOnTouchListener(touchListener);

        deleteLastClipView = (TextView) findViewById2(R.id.taopai_recorder_video_delete_last_clip_cb);
        // The activated state is set once here; setDeleteLastClipEnabled later changes only the
        // enabled state.
        deleteLastClipView.setActivated(true);

        // The timeline binding is not kept in a field; it is constructed here with the timeline
        // view, the clip manager and the recorder model.
        new SocialRecorderTimeline(findViewById2(R.id.taopai_record_video_timeline), clipManager,
                recorderModel);
        addLocalVideoView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        okView.setOnClickListener(this);
        deleteLastClipView.setOnClickListener(this);
    }


    /**
     * Starts a gallery query capped at one image; onLoadFinished caches the first path and shows
     * it only if picture mode is still current, and without storage permission the default upload
     * icon is shown.
     */
    private void loadLatestImage() {
        if (!hasStoragePermission()) {
            setThumbnail("");
            return;
        }

        imageCursorHelper = new ImageCursorHelper(
                (FragmentActivity)context2, new ImageCursorHelper.LoaderCallback() {
            @Override
            public void onLoadFinished(List<MediaImage> images) {
                if (images != null && images.size() > 0) {
                    // The path is cached even if the mode has changed, so a later switch back to
                    // picture mode shows it without a new query.
                    latestImagePath = images.get(0).getPath();
                    if (recordMode.equals("record_mode_pic")) {
                        setThumbnail(latestImagePath);
                    }
                }
            }

            @Override
            public void onLoaderReset() {
                // A loader reset restores the default icon, but only while picture mode is
                // current.
                if (recordMode.equals("record_mode_pic")) {
                    setThumbnail("");
                }
            }
        });
        imageCursorHelper.setMaxImageSize(1);
        imageCursorHelper.start(null);
    }

    /**
     * Runs a LocalVideoScanner on the shared AsyncTask thread pool; its result arrives in
     * onPostExecute on the main thread and goes to onVideosScanned, and without storage permission
     * the default icon is shown instead.
     */
    private void scanLocalVideos() {

        if (!hasStoragePermission()) {
            setThumbnail("");
            return;
        }

        videoScanner = new LocalVideoScanner(context2) {
            @Override
            protected void onPostExecute(List<VideoInfo> videoInfos) {
                super.onPostExecute(videoInfos);
                onVideosScanned(videoInfos, getSkippedVideoCount());
            }


            // Per-video progress is ignored; only the final list is used.
            @Override
            protected void onProgressUpdate(VideoInfo... values) {
            }
        };

        // The setting is in seconds and the scanner takes milliseconds, so a value of 3 becomes
        // 3000.
        int minDuration = params.getVideoImportMinDurationS();

        // Only one video is requested because only the newest one is shown as the thumbnail.
        videoScanner.setMaxCount(1);

        // Filter videos that are too short to import.
        videoScanner.setMinDuration(TimeUnit.SECONDS.toMillis(minDuration));

        videoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * The checked state mirrors whether the recorder is capturing, while the selected (complete)
     * and activated looks are cleared; recordComplete is left as it is, so only clearCompleteState
     * ends the completion behaviour of a press.
     */
    public void resetRecordButton() {
        boolean checked = recorderModel.isCapturing();

        recordButton.setSelected(false);
        recordButton.setChecked(checked);
        recordButton.setActivated(false);
    }

    public void activateRecordButton() {
        recordButton.setActivated(true);
    }

    /**
     * With clickable false, the touch listener ignores ACTION_DOWN, but its ACTION_UP handling
     * still runs.
     */
    public void disableRecordButton() {
        recordButton.setClickable(false);
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The masked action is used so that pointer-index bits in multi-touch events do not
            // hide DOWN, UP or CANCEL.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    if (!v.isClickable()) {
                        break;
                    }
                    // In hold mode, start is deferred by 1000 ms; releasing earlier removes the
                    // runnable, so a press shorter than one second records nothing.
                    if (holdToRecord && !recorderModel.isCapturing()) {
                        handler.postDelayed(startCaptureRunnable, 1000);
                    } else {
                        // Tap mode checks completion first, then starts when idle and otherwise
                        // pauses, so successive taps alternate between start and pause.
                        if (recordComplete) {
                            if (actionCallback != null) {
                                actionCallback.onAction("record_action_cap_complate", null);
                            }
                        } else {
                            if (!recorderModel.isCapturing()) {
                                if (actionCallback != null) {
                                    actionCallback.onAction("record_action_cap_start", null);
                                }
                            } else {
                                if (actionCallback != null) {
                                    actionCallback.onAction("record_action_cap_pause", null);
                                }
                            }
                        }

                    }
                    break;
                }

                // CANCEL is handled like UP so that a gesture taken over by a parent view still
                // pauses the capture.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Outside hold mode, release does nothing, because taps act only on
                    // ACTION_DOWN.
                    if (holdToRecord) {
                        handler.removeCallbacks(startCaptureRunnable);

                        if (recorderModel.isCapturing()) {
                            if (actionCallback != null) {
                                actionCallback.onAction("record_action_cap_pause", null);
                            }
                        }
                    }

                    break;
                }
            }

            // Always consumes the event so ACTION_UP and ACTION_CANCEL keep arriving. The button's
            // normal click handling therefore never runs, and a press is ignored while the button
            // is not clickable.
            return true;
        }
    };

    // Starts recording after the press has been held long enough.
    private final Runnable startCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            // Start recording unless already capturing.
            if (!recorderModel.isCapturing()) {
                // The capture state is checked again here because it can change during the
                // one-second delay.
                if (actionCallback != null) {
                    actionCallback.onAction("record_action_cap_start", null);
                }
            }
        }
    };


    /**
     * Preview and import do not open screens themselves; they send "record_action_callactivity"
     * with a "class" entry naming the target, and the confirm view sends the same completion
     * action as a completed record press.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.taopai_recorder_preview) {
            SocialRecordTracker.trackRecordPreview(params);
            if (actionCallback != null) {
                Map<String, String> data = new ArrayMap<>();
                data.put("class", "activity_preview");
                actionCallback.onAction("record_action_callactivity", data);
            }
        } else if (v.getId() == R.id.v_add_local_video) {
            if (actionCallback != null) {
                Map<String, String> data = new ArrayMap<>();
                data.put("class", "activity_upload");
                actionCallback.onAction("record_action_callactivity", data);
            }
        } else if (v.getId() == R.id.taopai_record_video_ok_img) {
            if (actionCallback != null) {
                actionCallback.onAction("record_action_cap_complate", null);
            }
        }

        // Asks for confirmation only; no clip is removed here, and the answer goes back to the
        // activity under request code 3.
        if (v.getId() == R.id.taopai_recorder_video_delete_last_clip_cb) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
            builder.setMessage(R.string.taopai_delete_last_clip_query);
            builder.setPositiveButton(R.string.taopai_delete_last_confirm);
            builder.setNegativeButton(R.string.taopai_delete_last_cancel);
            builder.setCanceledOnTouchOutside(true);
            builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
            // getActivity must return a SocialRecordVideoActivityV2, or the cast throws
            // ClassCastException; showAllowingStateLoss lets the dialog appear even after the
            // activity state was saved.
            builder.buildForResult((SocialRecordVideoActivityV2) getActivity(), 3)
                    .showAllowingStateLoss(((SocialRecordVideoActivityV2)getActivity()).getSupportFragmentManager(), null);
        }
    }

    public void setTimelineVisible(boolean visible) {
        setViewVisible(timelineContainer, visible);
    }

    public void setAddLocalVideoVisible(boolean visible) {
        setViewVisible(addLocalVideoView, visible);
    }

    public void setPreviewVisible(boolean visible) {
        setViewVisible(previewView, visible);
    }

    public void setOkVisible(boolean visible) {
        setViewVisible(okView, visible);
    }

    /**
     * The selected state gives the button its complete look, and the flag makes the next press
     * send the completion action.
     */
    public void showCompleteState() {
        recordComplete = true;
        recordButton.setSelected(true);
    }

    public void refreshRecordButton() {
        resetRecordButton();
    }

    public void syncRecordButton() {
        resetRecordButton();
    }

    public void enableRecordButton() {
        recordButton.setClickable(true);
    }

    public void clearCompleteState() {
        recordComplete = false;
        recordButton.setSelected(false);
    }

    /**
     * Each started loader is cancelled with interruption and its field nulled, so a second call
     * does nothing; the cached path and bitmap are kept.
     */
    public void release() {
        if (imageCursorHelper != null) {
            imageCursorHelper.destory();
            imageCursorHelper = null;
        }

        if (videoScanner != null) {
            videoScanner.cancel(true);
            videoScanner = null;
        }

        if (thumbnailTask != null) {
            thumbnailTask.cancel(true);
            thumbnailTask = null;
        }
    }

    public void setDeleteLastClipVisible(boolean deleteLastClipVisible) {
        setViewVisible(deleteLastClipView, deleteLastClipVisible);
    }

    /**
     * A null or empty path shows the default upload drawable; any other path is loaded through the
     * Pissarro image loader, center-cropped to a 30 dp square.
     */
    private void setThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            thumbView.setImageDrawable(context2.getResources().getDrawable(R.drawable.taopai_social_upload));
            return;
        }

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setCenterCrop();
        builder.setTargetSizeLegacy(Utils.dpToPx(context2, 30f), Utils.dpToPx(context2, 30f));

        final ImageOptions opt = builder.build();
        Pissarro.getImageLoader().display(SchemeInfo.i(path), opt, thumbView);
    }

    public void applyViewInfo(ViewInfo viewInfo, JSONObject jsonObject) {
        String localId = viewInfo.id;
        switch(localId) {
            default:
                break;
        }
    }

    /**
     * Hidden views use GONE, so they also give up their layout space.
     */
    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDeleteLastClipEnabled(boolean renderEnabled) {
        deleteLastClipView.setEnabled(renderEnabled);
    }

    /**
     * Does nothing unless params exist and isOnionOrRate is true, in which case recordMode is left
     * unchanged; any mode other than the picture and video strings shows the default icon, and
     * mode must not be null.
     */
    public void changeMode(String mode) {
        if ((params == null) || !params.isOnionOrRate()) {
            return;
        }
        recordMode = mode;
        if (mode.equals("record_mode_pic")) {
            if (TextUtils.isEmpty(latestImagePath)) {// 第一次loader图片
                loadLatestImage();
            } else { // 不需要loader图片
                setThumbnail(latestImagePath);
            }
        } else if (mode.equals("record_mode_video")) {
            if (videoThumbnail == null) { // 第一次扫描video
                scanLocalVideos();
            } else { // 不需要重新扫描video
                showVideoThumbnail(videoThumbnail);
            }
        } else { // 其他模式直接使用默认图片，不loader图片也不扫描video
            setThumbnail("");
        }
    }

    /**
     * An empty or null scan result restores the default icon, but only while video mode is
     * current.
     */
    private void onVideosScanned(List<VideoInfo> videoInfos, int skippedVideoCount) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            if (recordMode.equals("record_mode_video")) {
                setThumbnail("");
            }
            return;
        }

        // The list is non-empty here, so this keeps only its first entry, which with a maximum
        // count of 1 is the whole list.
        List<VideoInfo> newVideoInfos = videoInfos.subList(0, 1);

        // Start thumbnail task for the first video.
        thumbnailTask = new LocalVideoThumbnailTask(context2, newVideoInfos) {
            @Override
            protected void onProgressUpdate(Object... args) {
                // The bitmap is read from the second progress argument and cached whatever the
                // mode, so a later switch to video mode can show it at once.
                videoThumbnail = (Bitmap)args[1];

                if (recordMode.equals("record_mode_video")) {
                    showVideoThumbnail(videoThumbnail);
                }
            }
        };
        thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null bitmap falls back to the default upload drawable.
     */
    private void showVideoThumbnail(Bitmap bmp) {
        if (null == bmp) {
            thumbView.setImageDrawable(context2.getResources().getDrawable(R.drawable.taopai_social_upload));
        } else if (thumbView != null) {
            thumbView.setImageBitmap(bmp);
        }
    }


}
