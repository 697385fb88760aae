/*
 * Runs the video capture screen. It wires a camera client into a compositor, a composition
 * recorder and an audio capture device, then injects the recorder model and its helpers through a
 * generated component and binds the layout's views to them. Taps on the record button alternate
 * between startRecord and stopRecord, which commit clips to the clip manager and refresh every
 * binding. When a limit is hit or the OK icon is tapped, recordComplete checks the clip files and
 * opens the post-recording page. Lifecycle callbacks start and stop the camera, compositor and
 * audio together, and other screens report back through onActivityResult keyed by request code.
 */
package com.taobao.taopai.business;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.Observable;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautyfilter.WindowDismissListener;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.ShiftSpeedManager;
import com.taobao.taopai.business.module.capture.GoodsDialogFragment;
import com.taobao.taopai.business.module.capture.PasterManager;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.CameraOverlayBinding;
import com.taobao.taopai.business.record.RecordButtonBinding;
import com.taobao.taopai.business.record.RecordTagBinding;
import com.taobao.taopai.business.record.RecorderBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.SelfTimerBinding;
import com.taobao.taopai.business.record.SettingsBinding;
import com.taobao.taopai.business.record.StickerUsageBinding;
import com.taobao.taopai.business.record.TimelineBinding;
import com.taobao.taopai.business.record.ViewfinderBinding;
import com.taobao.taopai.business.record.recordline.TPRecorderTimeline;
import com.taobao.taopai.business.record.setting.TPRecordSettingsChangeListener;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.recordtag.TagListModel;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPScreenOrientationListenerImpl;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.business.view.TPPlayer;
import com.taobao.taopai.camera.DefaultVideoStrategy;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.common.ITPLoginAdapter;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.embed.UserSessionSupport;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.content.StickerDocument1;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.MediaRecorder2;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.stage.VisionExtension;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Serves as camera callback, recorder-model callback, click handler and locator of TaopaiParams
 * for objects that ask the activity. Fields such as session, bootstrap, mTaopaiParams and
 * supported are inherited. Every other field that the callbacks read is built in init, so no
 * callback below expects to run before init has finished.
 */
public class TPRecordVideoActivity extends BaseActivity implements View.OnClickListener,
        CameraClient.Callback, ObjectLocator<Activity>, RecorderModel.Callback, OnActivityResult
{
    // 权限判断是否被拒绝
    public static final String KEY_CHECKED_SETTINGS = "CHECKED_SETTINGS";
    /**
     * Error type put into the camera-error broadcast by onError. It is 1 when the exception
     * message contains "permission", and TYPE_OPEN_CAMERA_ERROR_UNKNOWN otherwise.
     */
    public static final int TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE = 1;
    /**
     * Action of the local broadcast sent from onError. The extra under TYPE_OPEN_CAMERA_ERROR_TYPE
     * carries the error type.
     */
    public static final String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";
    public static final String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";
    public static final int TYPE_OPEN_CAMERA_ERROR_UNKNOWN = 0;
    /**
     * Request code for the Q&A page opened by jump2QAPage. A successful result fills qnaInfo and
     * the topic fields of mTaopaiParams.
     */
    public static final int REQUEST_QNA = 259;
    // 权限判断是否被拒绝end
    public static final int REQUEST_CODE_DELETE_CLIP_BACK = 3;
    /**
     * Milliseconds the filter name stays visible after the finger is lifted from the camera
     * overlay. After that the handler hides the name layout.
     */
    private static final long DISPLAY_TIME = 1500L;
    /**
     * Message code posted to handler after a touch ends. The handler hides the filter name on any
     * message, so the code only serves to cancel pending hides with removeMessages.
     */
    private static final int UPDATE_FILTER = 1;
    /**
     * Request codes of the preview, quit-confirmation and upload-manager screens, each matched in
     * onActivityResult.
     */
    private static final int REQUEST_PREVIEW = 0x101;
    private static final int REQUEST_QUIT = 0x102;
    private static final int REQUEST_UPLOAD_MANAGER = 0x104;
    private final String TAG = "TPRecordVideoActivity";
    /**
     * Never assigned in this class. These package-private fields are expected to be filled by
     * component.inject(this) in init, before initData and initView read them.
     */
    TPClipManager mClipManager;
    private RecorderComponent component;
    RecorderBinding bindingRecorder;
    private TimelineBinding bindingTimeline;
    private RecordButtonBinding bindingRecordButton;
    private CameraOverlayBinding bindingCameraOverlay;
    private ContentAreaLayoutBinding bindingCameraArea;
    private SettingsBinding bindingSettings;
    private CheckBox mDeleteLastClipCb;
    private View mRecordOKImg;
    private View mSettingImg;
    private View mRotateCameraImg;
    private LinearLayout mTopFunctionLayout;
    /**
     * Set by recordComplete while the clips are checked and the edit page is opened, and cleared
     * when onRecordComplete finishes or aborts. While set, a second completion request returns
     * early.
     */
    private volatile boolean mMergeVideoing;
    private VisionExtension visionExtension;
    private RadioButton mSelfTimeClose;
    private RadioButton mSelfTtimeOpen;
    private SurfaceView cameraPreviewView;
    private Compositor compositor;
    RecorderModel modelRecorder;
    private CameraClient mTPCameraInstance;
    /**
     * Recorder whose completion callback, set in init, calls onRecordComplete. recordComplete
     * relies on this callback when the model is still busy finishing a clip.
     */
    private CompositionRecorder mTPMediaRecorder;
    private View mRecordControllLayout;
    private TPRecorderTimeline recorderTimeline;
    private boolean isPlayerAnimated;
    private TextView templateTitle;
    private TextView templateDesc;
    private SelfTimerBinding bindingSelfTimer;
    private TPPlayer player;
    private View mSettingLayout;
    private RadioGroup mRadioGroupSelfTimer;
    private ShapeData shapeData;
    private TextView mFilterNameTxt;
    private TextView mFilterTitleTxt;
    private Handler handler;
    private PasterManager pasterManager;
    private ObjectAnimator animator;
    private View imgPasterEntry;
    private View imgAddMusic;
    private PasterItemBean curPasterItem;
    private TextView tvShiftFilterEntry;
    private TextView tvShiftSpeedEntry;
    private ShiftSpeedManager shiftSpeedManager;
    private TPScreenOrientationListenerImpl screenOrientationListener;
    private TopicMediaAction topicMediaAction;
    /**
     * Three top insets for the viewfinder, written by the window-insets listener in init. Each is
     * a ratio dimension plus cutOutHeight. Index 0 uses the 3_4 dimension, index 1 the 1_1
     * dimension and index 2 the 16_9 dimension. onVideoSizeChanged picks one by ratio mode. The
     * same array instance is handed to the component builder.
     */
    private final int[] mRatioPadding = new int[3];
    /**
     * Height of the display cutout in pixels. It stays 0 unless the insets listener finds a
     * cutout. initView adds half of it to the top bar margin, and the insets listener adds all of
     * it to every ratio padding.
     */
    private int cutOutHeight = 0;
    private PasterItemBean topicItem;
    private BeautyData beautyData;
	private long mVideoSliceStartTime;
	FaceTemplateManager faceTemplateManager;
    BeautyFilterManager beautyFilterManager;
    FilterManager filterManger;
    private ImageView mUserSelfImageView;
    TPQNAActivity.QNAModel qnaInfo;
    private RecordTagBinding recordTagBinding;
    /**
     * Receives the results of TopicMediaAction.loadTopic started in initTopic. Every callback
     * first dismisses the progress dialog that initTopic showed.
     */
    private final TopicMediaAction.TopicCallback topicCallback = new TopicMediaAction.TopicCallback() {
        @Override
        public void onFacePasterSucess(PasterItemBean item) {
            dismissProgress();
            if (mFilterNameTxt != null) {
                // 显示贴图名，而不是显示滤镜名
                String action = StickerUsageBinding.getActionTip(getResources(), item.action);
                if( !TextUtils.isEmpty(action)) {
                    mFilterNameTxt.setText(action);
                }
            }
            // The item goes both to the entry-visibility logic and to the model, so the sticker
            // takes effect in recording as well as in the UI.
            onPasterIntemUpdate(item);
            modelRecorder.setPaster(item);
        }

        @Override
        public void onMusicSucess(MusicInfo music) {
            dismissProgress();
            // Writes the topic's music into the project so later recording and editing use it.
            ProjectCompat.setMusic(session.getProject(), music);
        }

        @Override
        public void templateParseFail(String message) {
            dismissProgress();
            ToastUtil.showShortToast(TPRecordVideoActivity.this, message);
        }

        @Override
        public void templateParseReady(RecordTemplateParser.TemplateModel templateModel) {
            dismissProgress();
            // Applies the template's record attributes before its audio track and paster. A
            // template without attributes still sets audio and paster.
            MLTDocumentElement.RecordAttr recordAttr = templateModel.recordAttr;

            if ( recordAttr != null ) {

                // toggleCamera flips the facing, so it is called only when the template's lens
                // differs from the current one. Calling it unconditionally would switch the
                // template's front lens to back.
                if( recordAttr.getLensFacing() != modelRecorder.getCameraFacing()) {
                    toggleCamera();
                }

                shiftSpeedManager.setSpeedLevel(recordAttr.getSpeedLevel());
                bindingSelfTimer.setSelfTimerEnabled(recordAttr.countDownOpen());
                // Each feature flag is copied only when its sub-object exists. Otherwise the
                // current value in mTaopaiParams stays.
                if( recordAttr.audio != null ) {
                    mTaopaiParams.recordMusicOff = recordAttr.audio.featureOff;
                }

                if( recordAttr.paster != null ) {
                    mTaopaiParams.pasterEntryOff = recordAttr.paster.featureOff;
                }
                // todo ratio能否抽成featureoff样式
                if( recordAttr.rate != null ) {
                    // This guard checks rate before reading its featureOff flag.
                    mTaopaiParams.rateOff = recordAttr.rate.featureOff;
                }

                // The model receives the attributes after the flags are written, and
                // bindingRecorder.refresh then redraws with both.
                modelRecorder.setRecordAttr(recordAttr);
                bindingRecorder.refresh();
                int visible = mTaopaiParams.rateOff ? View.GONE : View.VISIBLE;
                tvShiftSpeedEntry.setVisibility(visible);
            }

            // Done even when recordAttr is null, so a template without attributes can still set
            // the recorder's audio track.
            ProjectCompat.setRecorderAudio(session.getProject(), templateModel.audioTrack);

            onPasterIntemUpdate(templateModel.paster);
        }
    };
    /**
     * Five-second countdown started or restarted by showGoodsDialog. Ticks are ignored, and on
     * finish the goods dialog is dismissed if it is still visible.
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            dismissGoodsDialog();
        }
    };
    GoodsDialogFragment fragment;
    /**
     * Called when the self-timer countdown ends. It then starts recording the same way a direct
     * tap would.
     */
    private final SelfTimerBinding.SelfTimerBindingCallback selfTimerCallback = new SelfTimerBinding.SelfTimerBindingCallback() {
        @Override
        public void onSelfTimerReady() {
            toggleRecorder();
        }
    };
    MusicPlayerManager pasterMusicManager;
    /**
     * Handles the record-tag list request made in initView. A null, missing or empty result is
     * ignored, so tags appear in the model only when there is at least one. Failures do nothing.
     */
    private final MtopRequestListener<TagListModel> tagListModelListener = new MtopRequestListener<TagListModel>() {
        @Override
        public void onSuccess(TagListModel tagListModel) {
            if ( tagListModel == null || tagListModel.result == null || tagListModel.result.size() == 0) {
                return;
            }
            RecordPageTracker.INSTANCE.trackShowTag();
            modelRecorder.setTags(tagListModel.result);
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {

        }

        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            onFailure(mtopResponse);
        }
    };
    /**
     * Listens to the sticker catalog navigation registered in initPaster. Only property id 15 is
     * acted on, and it reloads the selected sticker through onStickerChanged.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if ( i == 15) {
                onStickerChanged();
            }
        }
    };

    /**
     * 启动预览页面
     */
    private void startPreviewActivity() {
        // Packs session data plus the entry params into the extras. The preview page hides its
        // delete button, and its result comes back under REQUEST_PREVIEW with the clip selection
        // to remove.
        Bundle extras = new Bundle();
        session.fillSessionData(extras);
        extras.putBoolean("HIDE_DELETE_BUTTON", true);
        extras.putSerializable("taopai_enter_param", mTaopaiParams);
        TPAdapterInstance.navAdapter.navigation(this).putExtra(extras).forResult(REQUEST_PREVIEW)
                .start("http://h5.m.taobao.com/taopai/live_preview.html");
    }

    /**
     * 切换前后摄像头
     */
    private void toggleCamera() {
        // The rotate button is made unclickable until onConfigure reports the new camera
        // configuration and re-enables it. Until then a second tap cannot start another switch.
        bindingRecordButton.onCameraSwitching();

        mRotateCameraImg.setClickable(false);

        // The model flips first, and the camera then reads the new facing from the model, so the
        // two cannot disagree.
        modelRecorder.toggleCameraFacing();

        mTPCameraInstance.setFacing(modelRecorder.getCameraFacing());

        bindingSettings.onCameraChanged();

        RecordPageTracker.INSTANCE.trackCameraLens(modelRecorder.getCameraFacing());

    }

    /**
     * 点录制按钮调用.
     */
    private void toggleRecord() {
        // With no recorder, a tap while idle does nothing. A tap while capturing always reaches
        // stopRecord.
        if (!modelRecorder.isCapturing()) {
            if (mTPMediaRecorder == null) {
                return;
            }
            startRecord();
        } else {
            stopRecord();
        }
    }

    /**
     * 启动录制
     */
    public void startRecord() {

        // Checks run in order: the model's own readiness, then the tag requirement for
        // material-tag recording, then the clip limits. Only when all pass does recording start.
        if ( !modelRecorder.canStartRecording() ) {
            return;
        }

        if ( mTaopaiParams.isMaterialRecordTag() && modelRecorder.hasNoTag() ) {
            ToastUtil.showToast(this, R.string.tp_record_tag_select_tips);
            return;
        }

        if (mTPMediaRecorder == null || mClipManager == null) {
            Log.info(TAG, "media recorder not initialized");
        }

        RecordPageTracker.INSTANCE.trackRecordingStart(mTaopaiParams);

        // Recording starts only when the total duration is not reached, the remaining time is not
        // below the minimum clip length and the clip count is below the target. Otherwise the user
        // is told why and the existing clips move on to completion instead.
        if ( !mClipManager.isDurationReached() && !mClipManager.isRemainingBelowLimit() && !mClipManager.isFull()) {

            session.getProject();

            if ( !modelRecorder.startRecording() ) {
                Log.info(TAG, "failed to start recording");
                return;
            }

            bindingRecorder.refresh();
            bindingSettings.update();
            recordTagBinding.update();
            // Hides the OK and delete controls while capturing. stopRecord restores them through
            // showIcon.
            resetRecordState();

            bindingRecordButton.onRecordStart();
            bindingTimeline.start();

            // Background music seeks to the total recorded duration, so it continues from where
            // the previous clips ended rather than restarting. For example, after 4000 ms of clips
            // it resumes at 4000 ms.
            pasterMusicManager.seekTo(mClipManager.getTotalDuration());
            pasterMusicManager.start();
        } else {

            if (mClipManager.isRemainingBelowLimit()) {
                // The limit is shown in seconds. A limit of 2000 ms shows as 2.0.
                float time = mClipManager.getLimitMs() / 1000.0f;
                ToastUtil.showFormattedToast(
                        TPRecordVideoActivity.this,
                        R.string.taopai_recorder_video_remain_time_limit,
                        time);
            }

            if (mClipManager.isFull()) {
                ToastUtil.showShortToast(
                        TPRecordVideoActivity.this,
                        getResources().getString(
                                R.string.taopai_recorder_video_clip_number_limit));
            }

            // With no room for another clip, the tap is treated as finishing. recordComplete still
            // refuses if there are no clips.
            recordComplete();

        }
    }

    /**
     * Puts the delete checkbox back to unchecked and disabled, so a leftover check from before the
     * new clip cannot carry over. stopRecord re-enables it.
     */
    private void resetRecordState() {
        mRecordOKImg.setVisibility(View.INVISIBLE);
        mDeleteLastClipCb.setVisibility(View.INVISIBLE);
        mDeleteLastClipCb.setChecked(false);
        mDeleteLastClipCb.setEnabled(false);

        mClipManager.setSelected(false);
        bindingSettings.onRecorderStateChange();
    }

    /**
     * Runs at most once per activity, guarded by isPlayerAnimated. The guide text is hidden and
     * the player's parent slides down as recording starts.
     */
    private void doPlayerAnimation() {
        if (player != null && !isPlayerAnimated) {
            isPlayerAnimated = true;
            templateDesc.setVisibility(View.INVISIBLE);
            templateTitle.setVisibility(View.INVISIBLE);
            animateView((View)player.getParent());
        }
    }


    private void animateView(View view) {

        int[] units = new int[2];
        view.getLocationInWindow(units);

        // Moves the view so that its bottom ends a quarter of its height above the screen bottom,
        // adjusted by the status bar. For example, with screen 1920, top 300, height 400 and
        // status bar 60: 1920 − 300 − 500 + 60 = 1180. The height product uses integer division.
        float dy = TPViewUtil.getScreenHeight(this) - units[1] - view.getHeight()*5/4 + TPViewUtil.getStatusBarHeight(this);
        animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), dy)
                .setDuration(300);

        // The starting size is captured once, so each frame scales from the original rather than
        // from the previous frame's shrunken size.
        final int width = player.getWidth();
        final int height = player.getHeight();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                float percent = value.getAnimatedFraction();
                Log.debug(TAG, "onAnimationUpdate: " + percent + ",w=" + width + ",h=" +height);
                ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
                // Shrinks linearly to 63% at the end. A 1000-pixel width becomes 1000 − 370 = 630
                // when the fraction reaches 1.
                layoutParams.width = width - (int)(width * percent * 0.37);
                layoutParams.height = height - (int)(height * percent * 0.37);
                player.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    /**
     * 令录制按钮失效
     */
    private void onRecordLimitReached() {
        //录制到最大时长
        stopRecord();
        recordComplete();
        bindingRecordButton.onLimitReached();
    }

    /**
     * 删除最后视频片段
     */
    private void deleteLastClip() {
        // After the removal the timeline's time is recomputed first, then onClipListChanged
        // updates the controls for the shorter list.
        session.getProject();
        mClipManager.deleteLastClip();
        bindingTimeline.updateRecordTime();

        onClipListChanged();
    }

    private void onStickerChanged() {

        // The selected catalog metadata may be null when the selection is cleared.
        // onPasterIntemUpdate then clears the sticker resources.
        PasterItemBean item = modelRecorder.getCatalogNavigation().getSelectedMetadata();

        onPasterIntemUpdate(item);

        // Tracking happens only for an item with an item id. A cleared selection is applied but
        // not tracked.
        if ( item != null ) {
            String itemId = item.itemId;
            if (itemId != null ) {
                RecordPageTracker.INSTANCE.trackEmojiItemClick(item.tid, itemId, mTaopaiParams);
            }
        }
    }

    private void onVideoSizeChanged()
    {
        int canvasWidth = modelRecorder.getCanvasWidth();
        int canvasHeight = modelRecorder.getCanvasHeight();
        int outputWidth = modelRecorder.getOutputWidth();
        int outputHeight = modelRecorder.getOutputHeight();

        // Maps the ratio mode to a top inset: 2 takes mRatioPadding[1], 4 takes mRatioPadding[2],
        // 8 takes mRatioPadding[0], and any other mode gets no inset.
        int orientation = modelRecorder.getRatioMode();
        int vertical;
        switch (orientation) {
            case 2:
                vertical = mRatioPadding[1];
                break;
            case 4:
                vertical = mRatioPadding[2];
                break;
            case 8:
                vertical = mRatioPadding[0];
                break;
            default:
                vertical = 0;
                break;
        }

        bindingCameraArea.setRatioAndInsets(outputWidth, outputHeight, canvasWidth, canvasHeight, vertical);

        // Tall outputs fill the area and shorter ones are centered. 720×1280 gives 1.78, above
        // 1.5, so FILL. 720×960 gives 1.33, so CENTER.
        float ratio = (float) outputHeight / outputWidth;
        if (ratio > 1.5f) {
            bindingCameraArea.setGravity(Gravity.FILL);
        } else {
            bindingCameraArea.setGravity(Gravity.CENTER);
        }

        bindingRecorder.refresh();
    }

    @Override
    public void onFlashlightStateChanged(RecorderModel model, boolean on) {
        // The camera may not exist yet, but the settings binding is still told, so the flash icon
        // follows the model either way.
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setFlashlight(on);
        }
        bindingSettings.onFlashlightStateChanged();
    }

    /**
     * Items whose materialType is not "9" only re-enable the speed and music entries (unless
     * turned off in params) and refresh the recorder binding. Null items and type "9" items go to
     * setStickerRes, and a null item clears the sticker's music file.
     */
    public void onPasterIntemUpdate(PasterItemBean item) {

        if ( item != null && !"9".equals(item.materialType)) {

            if (tvShiftSpeedEntry != null && !mTaopaiParams.isSpeedEntryOff()) {
                tvShiftSpeedEntry.setVisibility(View.VISIBLE);
            }

            if (imgAddMusic != null && !mTaopaiParams.recordMusicOff) {
                imgAddMusic.setEnabled(true);
            }

            if (bindingRecorder != null) {
                bindingRecorder.refresh();
            }
            return;
        }
        setStickerRes(item);
    }

    /**
     * 删除最后片段
     */
    private void clickDeleteLastClip() {

        // Deleting asks first. The dialog's answer arrives in onActivityResult under
        // REQUEST_CODE_DELETE_CLIP_BACK.
        showCheckBackDialog();
    }

    private void showCheckBackDialog() {

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage(R.string.taopai_delete_last_clip_query);
        builder.setPositiveButton(R.string.taopai_delete_last_confirm);
        builder.setNegativeButton(R.string.taopai_delete_last_cancel);
        builder.setCanceledOnTouchOutside(true);
        builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // showAllowingStateLoss lets the dialog appear even after the state has been saved.
        builder.buildForResult(this, REQUEST_CODE_DELETE_CLIP_BACK)
                .showAllowingStateLoss(getSupportFragmentManager(), null);
    }

    /**
     * Invoked directly by recordComplete when the model is idle, or by the recorder's completion
     * callback. The recorder argument is not read. It only acts while mMergeVideoing is set, so a
     * stray completion with no pending finish is ignored.
     */
    private void onRecordComplete(MediaRecorder2 rec) {

        if (mMergeVideoing && mClipManager != null) {

            Project project = session.getProject();
            for ( TPVideoBean clipBean : mClipManager.getClips() ) {
                // The first clip with no path or an unreadable file aborts the whole handoff. A
                // toast is shown and the flag reset is posted to the UI thread, so the user can
                // try finishing again.
                if (TextUtils.isEmpty(clipBean.videoFile) || !TPVideoUtil.isReadableFile(clipBean.videoFile)  ) {
                    RecordPageTracker.INSTANCE.logCorruptedMedia(clipBean);
                    ToastUtil.showShortToast(this,getResources().getString(R.string.taopai_recorder_videofile_fail));
                    UIPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            mMergeVideoing = false;
                        }
                    });
                    return;
                }
            }

            // Opens the edit page before tracking and clearing the flag, so a second tap during
            // this handoff still sees mMergeVideoing set.
            openEditActivity();
            RecordPageTracker.INSTANCE.trackConfirm(mClipManager, project, mTaopaiParams);
            dismissProgress();

            mMergeVideoing = false;
        }
    }

    private void onConfigureFailed(AudioCaptureDevice device, MediaFormat format, Throwable error) {
        // An audio setup failure is reported only when audio recording is enabled, so silent
        // recording modes do not show the error.
        if (!modelRecorder.isAudioDisabled()) {
            ToastUtil.showToast(this, R.string.taopai_recorder_audio_fail);
            RecordPageTracker.INSTANCE.trackMediaError(format, error);
        }
    }

    /**
     * Parses a numeric string and returns 0 for null, empty or unparsable input. "12" gives 12,
     * "abc" gives 0.
     */
    private int obtainQuality(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    protected void openEditActivity() {
        Project project = session.getProject();
        // The model's current settings are written into the project before the session data is
        // packed, so the next page sees them.
        modelRecorder.applyProject(project);

        String postRecordingPageUrl = mTaopaiParams.getPostRecordingPageUrl();

        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);

        TPAdapterInstance.navAdapter.navigation(this).forResult(110).putExtra(bundle).start(postRecordingPageUrl);
    }

    /**
     * 录制完成
     */
    private void recordComplete() {

        Log.info(TAG, "recordComplete");

        // Refuses to finish when there are no clips or a finish is already running. The failure is
        // reported to the monitor and the debug log.
        if ((mClipManager != null && mClipManager.isEmpty())
                || mClipManager.getClips() == null
                || mClipManager.getClips().size() == 0
                || mMergeVideoing) {
            TPAppMonitorUtil.commitImportFailure("", "4", "recordComplete but video info error");
            TPLogUtils.logDebug("recordComplete but video info error");
            return;
        }

        // Set before the busy check, so onRecordComplete, whether called here or from the recorder
        // callback, finds it set.
        mMergeVideoing = true;
        showProgress();

        // While the model is busy the recorder is still finishing its file. The completion
        // callback set in init calls onRecordComplete once it finishes.
        if ( !modelRecorder.isBusy() ) {
            onRecordComplete(null);
        } else {
            // 等待录制终结函数结束之后在继续
            Log.info(TAG, "mTPMediaRecorder is starting");
        }
    }

    @Override
    public void onConfigure(CameraClient c) {

        // Buffer width, height and rotation go to the session, the compositor transform and the
        // model. The display size sizes the preview surface. Only after all of that are the rotate
        // and record buttons re-enabled.
        int width = c.getPreviewBufferWidth();
        int height = c.getPreviewBufferHeight();
        int orientation = c.getPreviewDisplayRotation();

        session.setVideoInfo(width, height, orientation);

        int displayWidth = c.getPreviewDisplayWidth();
        int displayHeight = c.getPreviewDisplayHeight();
        cameraPreviewView.getHolder().setFixedSize(displayWidth,
                displayHeight);

        // The mask view hidden in initView becomes visible once the camera has a configuration.
        View overlayView = findViewById(R.id.taopai_record_video_mask_view);
        overlayView.setVisibility(View.VISIBLE);
        bindingSettings.onCameraCharaChanged();

        boolean mirror = c.isPreviewDataMirrored();

        float[] matrix = c.getPreviewDisplayMatrix();

        compositor.setVideoTransform(width, height, orientation, mirror, matrix);
        modelRecorder.setPreviewSize(width, height,orientation, matrix);
        onVideoSizeChanged();
        mRotateCameraImg.setClickable(true);
        bindingRecordButton.onCameraReady();
    }

    @Override
    public void onOpen(CameraClient c) {

        Log.debug(TAG, "TPRecord onOpen");

        // Storage is checked every time the camera opens. When space is low, a dialog keyed by
        // REQUEST_QUIT offers to leave.
        checkStorageAvailable();
    }

    @Override
    public void onStop(CameraClient c) {
    }

    @Override
    public void onPreviewStart(CameraClient c) {
        bindingCameraOverlay.onPreviewStart();
    }

    /**
     * Only a message containing "permission" is classed as a permission error. A null or empty
     * message stays unknown. The broadcast stays within the app through LocalBroadcastManager.
     */
    @Override
    public void onError(CameraClient c, int errorCode, Exception ex) {

        Intent broadcastIntent = new Intent(BROADCAST_ACTION_OPEN_CAMERA_ERROR);
        final String message = ex.getMessage();
        int errorType = TYPE_OPEN_CAMERA_ERROR_UNKNOWN;
        if (!TextUtils.isEmpty(message) && message.contains("permission")) {
            errorType = TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE;
        }
        broadcastIntent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE, errorType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that AUDIO_SERVICE comes from the application context, while
        // every other service is looked up as usual.
        super.attachBaseContext(new ContextWrapper(newBase){
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)){
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    // 初始化活动和数据
    @Override
    protected void init() {

        KitKatCompat.setWindowInsetsListener(getWindow().getDecorView(), new KitKatCompat.OnApplyWindowInsetsListenerCompat(){
            @Override
            public KitKatCompat.WindowInsetsCompat onApplyWindowInsets(View v, KitKatCompat.WindowInsetsCompat insets) {
                // A cutout height is recorded only when the insets report a cutout and the device
                // maker is not the one named in the check. Otherwise cutOutHeight keeps its
                // previous value.
                if (TPSupportDisplayCutout.hasDisplayCutout(getApplicationContext(), insets.getWindowInsets())
                        && !Build.MANUFACTURER.equals("HUAWEI")) {
                    cutOutHeight = TPSupportDisplayCutout.getDisplayCutoutHeight(getApplicationContext(),insets.getWindowInsets());
                }

                // Each padding is a ratio dimension plus the cutout height. With a 100-pixel
                // dimension and an 80-pixel cutout the padding is 180. The three values are
                // recomputed on every insets pass.
                mRatioPadding[0] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4) + cutOutHeight;
                mRatioPadding[1] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_1_1) + cutOutHeight;
                mRatioPadding[2] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_16_9) + cutOutHeight;


                return insets;
            }


        });


        // Keeps the screen on while recording so the display does not sleep mid-clip.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session.setSubMission(SubMission.RECORE);
        session.setUsageHint(SessionUsage.VIDEO_CAPTURE);
        String alnnkey = null;

        // The face-detection key is read only when the params ask for a face detector. Otherwise
        // the compositor gets null.
        if(mTaopaiParams.hasFaceDetector()){
            // arn 授权码
            alnnkey = getString(R.string.taopai_alinn_face_auth_code);
        }
        compositor = bootstrap.createCameraCompositor(session,alnnkey);

        visionExtension = compositor.getExtension(VisionExtension.class);
        SurfaceHolder holder = compositor.getExtension(SurfaceTextureExtension.class).getSurfaceHolder();

        Project project = session.getProject();
        // Project files are cleared as the capture starts, so no leftovers are used as clips.
        ProjectCompat.clearProjectFiles(project);

        mTPCameraInstance = Sessions.createCameraClient(this, this, mTaopaiParams.isDegradationCamera1());
        mTPCameraInstance.addOutputTarget(holder);

        if ( visionExtension != null ) {
            // When a vision extension exists, the camera's preview frames are also fed to it.
            mTPCameraInstance.addCameraPreviewReceiver(visionExtension.getBufferConsumer());
        }

        // Any message hides the filter name layout. updateCurrentFilter shows it and the touch
        // handler schedules this hide.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                if (mFilterNameTxt != null) {
                    View taopai_filter_name_layout = findViewById(R.id.taopai_filter_name_layout);
                    taopai_filter_name_layout.setVisibility(View.GONE);
                }
            }
        };

        final AudioCaptureDevice audioDev = bootstrap.createAudioCaptureDevice(session, new Handler());
        mTPMediaRecorder = bootstrap.createRecorder(session);
        final TPRecordVideoActivity activity = this;
        // The completion callback is how recordComplete learns that a busy recorder has finished.
        mTPMediaRecorder.setCompletionCallback(rec -> activity.onRecordComplete(rec));
        // The component gets the camera, audio, project, compositor, recorder and the padding
        // array before the layout is inflated. Injection comes after setContentView and before
        // initData, which uses the injected filterManger and mClipManager.
        component = DaggerRecorderComponent.builder()
                .setActivity(this)
                .setAudioCaptureDevice(audioDev)
                .setCameraClient(mTPCameraInstance)
                .setProject(project)
                .setViewfinderMarginTop(mRatioPadding)
                .setCompositor(compositor)
                .setMediaRecorder(mTPMediaRecorder)
                .get();

        setContentView(R.layout.tp_recorder_video_activity);

        component.inject(this);
        initData();
        // The audio callbacks are attached after injection because the onConfigured reference
        // needs the injected modelRecorder.
        audioDev.setOnConfigureFailed((dev, format, error) -> activity.onConfigureFailed(dev, format, error));
        audioDev.setOnConfigured(modelRecorder::onAudioFormatChanged);

        // The model is configured from params before initView, which reads its facing, ratios and
        // filter state to build the bindings.
        modelRecorder.setCameraFacing(mTaopaiParams.getDefaultLensFacing());
        modelRecorder.setDurationSeconds(mTaopaiParams.getMaxDurationS());
        modelRecorder.setSourceFrames(1000);
        modelRecorder.refreshClipLimit();
        modelRecorder.setCallback(this);
        modelRecorder.setAutoAspect(mTaopaiParams.autoRotate);
        // A Q&A topic forces both the default aspect ratio and the ratio bitmask to 1 before they
        // are applied to the model.
        if( mTaopaiParams.isQnaTopic() ) {
            mTaopaiParams.defaultAspectRatio = 1;
            mTaopaiParams.aspectRatioBitmask = 1;
        }
        modelRecorder.setRatioMode(mTaopaiParams.defaultAspectRatio, true);
        modelRecorder.setRatios(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));

        initView();

        screenOrientationListener = new TPScreenOrientationListenerImpl(this,new TPScreenOrientationListenerImpl.OrientationCustomListener() {
            @Override
            public void onOrientationChanged(int orientation ) {
                // setRotation reports whether the rotation changed, and only then is the layout
                // recomputed. The vision extension receives every orientation.
                if( modelRecorder.setRotation(orientation)) {
                    onVideoSizeChanged();
                }

                if( visionExtension != null ) {
                    visionExtension.setDeviceOrientation(orientation);
                }

            }
        });

        // Missing record permissions mark the model as flipped. onRequestPermissionsResult clears
        // the mark once the user has answered.
        boolean flipped = !PermissionUtil.checkRecordPermissions(this);
        modelRecorder.setFlipped(flipped);

        // Runs last, so the progress dialog for caching music appears after the view is set up.
        downLoadMp3File();

    }

    protected void initData(){

        // Without params there is nothing to configure, so initialization of data stops here.
        if( mTaopaiParams == null ){
            TPLogUtils.logInfo("TP Recorder initData,param null");
            return;
        }

        Project currentProject = session.getProject();
        ProjectCompat.clearProjectFiles(currentProject);

        // The filter manager is initialized with a new empty list. The swipe logic in initView
        // later indexes into getFilterList.
        ArrayList<FilterRes1> list = new ArrayList<FilterRes1>();
        filterManger.initFilterList(list);

        mTPCameraInstance.setVideoStrategy(new DefaultVideoStrategy(mTaopaiParams.desiredVideoWidth));
        // Sets the clip manager's target count to 10. isFull is checked against it before each
        // recording.
        mClipManager.setTargetCount(10);

        // Without a project directory a toast is shown and finish is requested.
        if (!currentProject.hasProjectDir()) {
            ToastUtil.showShortToast(this,getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            this.finish();
        }

    }

    protected void initView() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Project project = session.getProject();
        //顶部的功能bar
        mTopFunctionLayout = (LinearLayout)findViewById(R.id.taopai_recorder_video_topfunction_layout);
        // Posted so it runs after layout, when the top bar's layout params are set. With a cutout,
        // the bar moves down by half its height: an 80-pixel cutout adds 40.
        mTopFunctionLayout.post(  new Runnable() {
            @Override
            public void run() {
                if(cutOutHeight != 0){
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mTopFunctionLayout.getLayoutParams();
                    lp.topMargin = lp.topMargin + cutOutHeight/2;
                    mTopFunctionLayout.setLayoutParams(lp);
                }
            }
        });

        ViewGroup layoutCameraArea = (ViewGroup) findViewById(R.id.taopai_record_video_mask_view);
        View recorderButton = layoutCameraArea.findViewById(R.id.camera_overlay);
        bindingCameraOverlay = new CameraOverlayBinding(this, recorderButton, mTPCameraInstance);
        bindingCameraOverlay.setFilterOff(mTaopaiParams.recordFilterOff);
        bindingCameraOverlay.setOverlayListener(new CameraOverlayBinding.ICameraOverlayListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Only a lifted finger reschedules the hide. The pending message is removed first,
                // so the name disappears DISPLAY_TIME after the last touch.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_UP) {
                    handler.removeMessages(UPDATE_FILTER);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(UPDATE_FILTER, DISPLAY_TIME);
                    }
                }
            }

            @Override
            public void updateFilter(int type) {
                // Swipes change filters only while not capturing, so a clip keeps the filter it
                // started with.
                if (project != null && filterManger != null) {
                    if (!modelRecorder.isCapturing()) {
                        int currentIndex = ProjectCompat.getRecorderFilterIndex(project);
                        FilterRes1 fileterRes = filterManger.getFilterList().get(currentIndex);
                        // 0 表示向左滑动
                        if (type == 0) {
                            // Type 0 moves forward and wraps to 0 after the last filter. Any other
                            // type moves back and wraps to the last index. With 5 filters, index 4
                            // forward gives 0 and index 0 back gives 4.
                            if (currentIndex < filterManger.getFilterList().size() - 1) {
                                currentIndex += 1;
                                updateCurrentFilter(fileterRes, currentIndex);
                            } else if (currentIndex == filterManger.getFilterList().size() - 1) {
                                // 表示当前是最后一个滤镜，下一个回到第一个滤镜
                                currentIndex = 0;
                                updateCurrentFilter(fileterRes, currentIndex);
                            }
                        } else {
                            if (currentIndex > 0) {
                                currentIndex -= 1;
                                updateCurrentFilter(fileterRes, currentIndex);
                            } else if (currentIndex == 0) {
                                // 表示当前是第一个滤镜，向右滑动，切换到最后一个滤镜
                                currentIndex = filterManger.getFilterList().size()-1;
                                updateCurrentFilter(fileterRes, currentIndex);
                            }
                        }
                    }
                }
            }
        });

        bindingCameraArea = new ContentAreaLayoutBinding(layoutCameraArea);
        View curtainView = findViewById(R.id.viewfinder_curtain);
        ViewfinderBinding viewfinderBinding = new ViewfinderBinding(curtainView);
        bindingCameraArea.addInsetListener(viewfinderBinding);
        mRecordControllLayout = findViewById(R.id.taopai_recorder_video_recorder_controller);
        ViewGroup rootView = (ViewGroup) findViewById(R.id.taopai_record_root_view);

        mDeleteLastClipCb = (CheckBox) findViewById(R.id.taopai_recorder_video_delete_last_clip_cb);
        cameraPreviewView = (SurfaceView)findViewById(R.id.camera_view);
        View overlayView = findViewById(R.id.taopai_record_video_mask_view);
        overlayView.setVisibility(View.GONE);
        // The compositor renders into the layout's camera surface view.
        compositor.getExtension(SurfaceOutputExtension.class).setHolder(cameraPreviewView.getHolder());
        bindingRecorder.setOnPreviewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TPUTUtil.trackPreviewClick();
                startPreviewActivity();
            }
        });

        // Clip state and, for template projects, template state are applied before the feature
        // helpers are set up.
        bindingRecorder.updateClipState();
        if (bindingRecorder != null && ProjectCompat.isFromTemplate(project)) {
            bindingRecorder.applyTemplateState();
        }

        // These helpers set up face shape, filter, sticker and topic in this order. initTopic may
        // start loading a template whose callback uses the speed and self-timer bindings created
        // further down.
        initFaceBeautyShape();//初始化磨皮
        initFilter();//初始化滤镜
        initPaster();//初始化贴图
        initTopic();//初始化模板

        mSettingLayout = findViewById(R.id.taopai_record_video_setting_container);
        mSettingLayout.setOnClickListener(new View.OnClickListener() { // 另弹当拍窗口的点击区域屏蔽
            @Override
            public void onClick(View v) {
                toggleSetting();
            }
        });
        // The same settings listener is shared by the self-timer radio group and the settings
        // binding, so both report to the same model.
        bindingSettings = new SettingsBinding(rootView,
                modelRecorder,
                mTPCameraInstance,
                mTaopaiParams);

        mRadioGroupSelfTimer = (RadioGroup)findViewById( R.id.radioGroup_recorder_self_timer);
        TPRecordSettingsChangeListener listener = new TPRecordSettingsChangeListener(this, modelRecorder);

        mRadioGroupSelfTimer.setOnCheckedChangeListener(listener);
        bindingSettings.setOnCheckedChangeListener(listener);

        // Needs mRadioGroupSelfTimer from just above, since it looks up the stored radio buttons
        // inside it.
        initSettings();

        mRotateCameraImg = findViewById(R.id.taopai_record_video_camera_rotate_img);
        mSettingImg = findViewById(R.id.taopai_record_video_setting_img);
        mRecordOKImg = findViewById(R.id.taopai_record_video_ok_img);

        View hudView = findViewById(R.id.hud);
        // A fast click turns off the self-timer. When idle with sound enabled and a self-timer
        // binding present, the countdown starts and selfTimerCallback later toggles recording.
        // Otherwise recording toggles at once. The binding is created further down, but clicks
        // only arrive after initView ends.
        bindingRecordButton = new RecordButtonBinding(hudView, modelRecorder, new RecordButtonBinding.RecordListener() {

            @Override
            public void toRecord(boolean isFastClick) {

                long time = System.currentTimeMillis();

                if ( isFastClick ) {
                    bindingSelfTimer.setSelfTimerEnabled(false);
                }

                if( !modelRecorder.isCapturing() && modelRecorder.isSoundEnabled()) {
                    if( bindingSelfTimer != null ) {
                        bindingSelfTimer.startRecording();
                        return;
                    }
                }

                toggleRecorder();
            }

            @Override
            public void toStop() {//抬起结束录制
                toggleRecorder();
            }
        });
        View v = findViewById(R.id.v_add_local_video);//导入本地视频
        v.setOnClickListener(this);
        bindingTimeline = new TimelineBinding(rootView, mClipManager, modelRecorder);

        final TPRecordVideoActivity activity = this;
        // When the timeline reaches the maximum duration, recording stops and moves on to
        // completion.
        bindingTimeline.setCompletionCallback(() -> activity.onRecordLimitReached());

        mFilterTitleTxt = (TextView) findViewById(R.id.taopai_filter_title_txt);
        mFilterNameTxt = (TextView) findViewById(R.id.taopai_filter_name_txt);

        // With no front camera the rotate button is hidden. Otherwise the camera is set to the
        // model's default facing.
        if (!mTPCameraInstance.hasFrontFacingCamera()) {
            mRotateCameraImg.setVisibility(View.GONE);
        } else {
            mTPCameraInstance.setFacing(modelRecorder.getCameraFacing());
        }

        bindingSettings.onCameraCharaChanged();

        recorderTimeline = new TPRecorderTimeline(findViewById(R.id.taopai_record_video_timeline),
                mClipManager);

        TaopaiParams.RecordingGuide guide = mTaopaiParams.getRecordingGuide();
        if (guide != null) {
            // The guide index counts from 0, so index 0 is shown as step 1.
            int step = guide.index + 1;
            String title = guide.title;
            String description = guide.description;
            float duration = guide.duration;

            player = (TPPlayer)findViewById(R.id.record_player);

            player.setVisibility(View.VISIBLE);
            // The guide video loops silently without a replay button so it does not compete with
            // recording. doPlayerAnimation later shrinks it.
            player.setVideoPath(guide.path);
            player.setLoop(true);
            player.setMute(true);
            player.setShowPlayWhenComplete(false);
            player.start();

            templateTitle = (TextView)findViewById(R.id.tv_title);
            String head = getString(R.string.taopai_recorder_guide_title, step, title, duration);
            templateTitle.setText(head);
            templateTitle.setVisibility(View.VISIBLE);

            templateDesc = (TextView)findViewById(R.id.tv_desc);
            templateDesc.setText(description);
            templateDesc.setVisibility(View.VISIBLE);
        }

        initAddMusic();
        initShiftSpeedFeature();
        setViewListeners();

        bindingSelfTimer = new SelfTimerBinding(modelRecorder, rootView);
        modelRecorder.setSelfTimer(bindingSelfTimer);
        bindingSelfTimer.setCallback(selfTimerCallback);

        mUserSelfImageView = (ImageView) findViewById(R.id.taopai_record_self_imageview);
        // The avatar is hidden when the params turn it off, but its image and click listener are
        // still set up.
        if (mTaopaiParams.isUserProfileDisable()){
            mUserSelfImageView.setVisibility(View.GONE);
        }

        // load Images
        String sessionUrl = UserSessionSupport.getAvatarUrl(this,mTaopaiParams);
        ImageOptions options;
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setAllowCrossfade(true);
        options = builder.build();
        ImageSupport.setImageOptions(mUserSelfImageView, options);
        ImageSupport.loadImage(mUserSelfImageView, sessionUrl, options);
        mUserSelfImageView.setOnClickListener(this);
        View content = findViewById(android.R.id.content);

        recordTagBinding = new RecordTagBinding(rootView, modelRecorder, mTaopaiParams);
        // Tags are fetched only for material-tag recording. startRecord then refuses to start
        // until one is chosen.
        if ( mTaopaiParams.isMaterialRecordTag() ) {
            DataService.newInstance(this).getRecordMaterialTagList(tagListModelListener);
        }

    }

    /**
     * All of these route to onClick, which dispatches by view id.
     */
    private void setViewListeners() {
        mDeleteLastClipCb.setOnClickListener(this);
        mRotateCameraImg.setOnClickListener(this);
        mRecordOKImg.setOnClickListener(this);
        mSettingImg.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void checkStorageAvailable() {

        OrangeConfig config = OrangeConfig.getInstance();
        // When free storage is at or below the configured threshold, a dialog under REQUEST_QUIT
        // offers to leave. A positive result calls confirmExit.
        float available = FileUtil.getAvailableStorageSize();
        if (available <= OrangeUtil.getVideoEditDiskCapacity(config)) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
            builder.setTitle(R.string.taopai_storage_aviable_title);
            builder.setMessage(R.string.taopai_storage_aviable_detail);
            builder.setPositiveButton(R.string.taopai_storage_aviable_cancel);
            builder.setNegativeButton(R.string.taopai_storage_aviable_confim);
            builder.setCanceledOnTouchOutside(false);
            builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.buildForResult(this, REQUEST_QUIT).showAllowingStateLoss(getSupportFragmentManager(), null);
        }
    }


    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        if (view.getId() == R.id.taopai_record_video_camera_rotate_img) {
            toggleCamera();
        } else if (view.getId() == R.id.btn_back) {
            processBack();
        } else if (view.getId() == R.id.taopai_recorder_video_delete_last_clip_cb) {
            clickDeleteLastClip();
        } else if (view.getId() == R.id.taopai_record_video_ok_img) {
            recordComplete();
        } else if (viewId == R.id.v_add_local_video) {//导入本地视频
            openPickLocalVideoActivity();
            RecordPageTracker.INSTANCE.trackImport();
        } else if (viewId == R.id.taopai_record_video_setting_img ) {
            toggleSetting();
        } else if (viewId == R.id.taopai_record_self_imageview) {
            // The avatar tap calls the login adapter when present, then opens the upload manager
            // with force_back set and the workflow flag off. Its result is ignored.
            ITPLoginAdapter loginAdapter = TPAdapterInstance.loginAdapter;
            if (loginAdapter != null){
                loginAdapter.login();
            }
            RecordPageTracker.trackHomeButton();

            Bundle bundle = new Bundle();
            bundle.putBoolean("force_back",true);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            bundle.putBoolean("taopai-is-workflow", false);
            TPAdapterInstance.navAdapter.navigation(this).forResult(REQUEST_UPLOAD_MANAGER).putExtra(bundle).start("http://h5.m.taobao.com/taopai/uploadmanager.html");
        }
    }

    private void openPickLocalVideoActivity() {

        // Marks the picker as opened from this page. The request code 110 is the same one used for
        // the edit page.
        Bundle extras = new Bundle();
        extras.putBoolean("from_record_page", true);
        extras.putSerializable("taopai_enter_param", mTaopaiParams);
        TPAdapterInstance.navAdapter.navigation(this).forResult(110).putExtra(extras).start("http://h5.m.taobao.com/taopai/select.html");
    }

    public void stopRecord() {

        // Does nothing when not capturing, so onPause and confirmExit can call it safely at any
        // time.
        if (!modelRecorder.isCapturing()) return;

        mDeleteLastClipCb.setEnabled(true);//表示可以删除最后片段
        // Whether the pending clip is valid must be read before commitClipToProject, which moves
        // it into the project.
        final boolean clipExisted = mClipManager.isPendingValid();

        // 添加到已录制的片段列表中
        mClipManager.commitClipToProject();

        // When the pending clip was valid and the duration limit is still not reached after
        // committing, a toast with the limit in seconds is shown and deleteLastClip removes the
        // clip that was just committed.
        if ( clipExisted && !mClipManager.isDurationReached() ) {
            float time = mClipManager.getLimitSeconds();
            ToastUtil.showFormattedToast(TPRecordVideoActivity.this, R.string.taopai_recorder_video_time_limit, time);
            deleteLastClip();
        }

        bindingTimeline.stop();
        // The timeline stops before the recorder, so the recorded time shown matches the committed
        // clips.
        modelRecorder.stopRecorder();

        showIcon();
        bindingRecorder.refresh();
        bindingSettings.update();
        recordTagBinding.update();
        bindingRecordButton.onRecordStop();

        // Tracks the stop only when no valid clip was pending or the duration is reached.
        if (!clipExisted || mClipManager.isDurationReached()) {
            RecordPageTracker.INSTANCE.trackRecordingStop(mClipManager, mTaopaiParams);
        }
        bindingRecorder.updateClipState();
        Project project = session.getProject();
        if (bindingRecorder != null && ProjectCompat.isFromTemplate(project)) {
            bindingRecorder.applyTemplateState();
        }

        if (pasterMusicManager != null) {
            pasterMusicManager.pause();
        }

        // Once the clip count is full or the remaining time is below the minimum, no further clip
        // can start, so the screen moves on to completion.
        if (mClipManager.isFull() || mClipManager.isRemainingBelowLimit()) {
            onRecordLimitReached();
        }
    }

    private void onClipListChanged() {

        Project project = session.getProject();

        bindingRecorder.updateClipState();
        bindingSettings.update();
        if (bindingRecorder != null && ProjectCompat.isFromTemplate(project)) {
            bindingRecorder.applyTemplateState();
        }

        // With no clips, the delete and OK controls are hidden and the filter entry reappears
        // unless filters are disabled.
        if (mClipManager.isEmpty()) {
            mDeleteLastClipCb.setVisibility(View.INVISIBLE);
            mRecordOKImg.setVisibility(View.INVISIBLE);

            if (tvShiftFilterEntry != null && !modelRecorder.isFilterDisabled()) {
                tvShiftFilterEntry.setVisibility(View.VISIBLE);
            }
        } else {
            mRecordOKImg.setVisibility(View.VISIBLE);
        }

        bindingRecordButton.onClipListChanged();
        // Only an empty list re-enables music and speed, and only for non-template projects with
        // those features on. The paster and filter entries and the tag binding are also restored,
        // because nothing recorded would conflict with a change.
        if (mClipManager != null && mClipManager.isEmpty()) {

            if (imgAddMusic != null && !mTaopaiParams.recordMusicOff && !ProjectCompat.isFromTemplate(project)) {
                imgAddMusic.setEnabled(true);
            }

            if (tvShiftSpeedEntry != null && !mTaopaiParams.isSpeedEntryOff()&& !ProjectCompat.isFromTemplate(project)) {
                tvShiftSpeedEntry.setVisibility(View.VISIBLE);
            }

            if (imgPasterEntry != null && !mTaopaiParams.pasterEntryOff) {
                imgPasterEntry.setVisibility(View.VISIBLE);
                imgPasterEntry.setEnabled(true);
            }

            if (tvShiftFilterEntry != null) {
                tvShiftFilterEntry.setEnabled(true);
            }

            if (bindingRecorder != null && !ProjectCompat.isFromTemplate(project)) {
                bindingRecorder.refresh();
            }

            if ( recordTagBinding != null ) {
                recordTagBinding.update();
            }

        }
    }

    @Override
    public void onChange(RecorderModel model, int propertyId) {

        // Property 1 tells the tag binding the clip changed and property 2 refreshes it. Other ids
        // are ignored.
        switch (propertyId) {
            case 1:
                recordTagBinding.onClipChanged();
                break;
            case 2:
                recordTagBinding.update();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Without support the camera and recorder are never started. Any exception during
            // resume is logged rather than crashing the page.
            if (!supported) {
                return;
            }

            if (compositor != null) {
                compositor.onResume();
            }

            // The camera restarts before the model prepares recording, and the flash icon is
            // refreshed because the flash may reset when the camera restarts.
            if(mTPCameraInstance != null){
                mTPCameraInstance.start();
            }

            modelRecorder.prepareRecording();
            bindingSettings.onFlashlightStateChanged();

            RecordPageTracker.INSTANCE.onPageResume(this, mTaopaiParams);

            if ( player != null ) {
                player.resume();
            }

            if (screenOrientationListener != null && screenOrientationListener.canDetectOrientation()) {
                screenOrientationListener.enable();
            }


        } catch (Exception e) {
            Log.error(TAG, "onResume", e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The orientation listener is disabled before super.onPause and before the supported
        // check, so it stops even on unsupported devices.
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }
        super.onPause();
        Log.info(TAG, "onPause");

        if (!supported) {
            return;
        }

        // The self-timer is reset, then any capture in progress is stopped so its clip is
        // committed before the camera stops and audio is released.
        if ( bindingRecorder != null ) {
            bindingSelfTimer.prepareRecording();
        }

        stopRecord();

        if( mTPCameraInstance != null ) {
            mTPCameraInstance.stop();
        }

        modelRecorder.releaseAudio();

        if ( compositor != null ) {
            compositor.onPause();
        }

        if (pasterMusicManager != null) {
            pasterMusicManager.pause();
        }

        RecordPageTracker.INSTANCE.onPagePause(this);

        if ( player != null ) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {

        Log.info(TAG, "onDestroy");

        // Pending messages are dropped and the handler cleared, so a delayed filter-name hide
        // cannot run on a destroyed activity.
        if ( handler != null ) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if( pasterManager != null ) {
            pasterManager.release();
        }

        // Each resource is released and, where reused, nulled. The compositor closes after the
        // recorder and audio that feed it, and super.onDestroy runs last.
        if ( visionExtension != null ) {
            visionExtension.close();
            visionExtension = null;
        }

        if( player != null ) {
            player.release();
            player = null;
        }

        if ( bindingRecordButton != null ) {
            bindingRecordButton.release();
        }

        if( animator != null ) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }

        if ( modelRecorder != null ) {
            modelRecorder.closeAudio();
        }

        if ( mTPMediaRecorder != null ) {
            mTPMediaRecorder.close();
        }

        UIPoster.removeAll();

        if ( topicMediaAction != null ) {
            topicMediaAction.onReady();
        }

        if ( fragment != null ) {
            fragment = null;
        }

        if ( compositor != null ) {
            compositor.close();
        }

        if (pasterMusicManager != null ) {
            pasterMusicManager.release();
            pasterMusicManager = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open settings panel. Otherwise the quit dialog appears. The key is
        // consumed only when the device is supported.
        if (keyCode == KeyEvent.KEYCODE_BACK && supported) {
            if (mSettingLayout != null && mSettingLayout.isShown()) {
                mRecordControllLayout.setVisibility(View.VISIBLE);
                mSettingLayout.setVisibility(View.GONE);
            } else {
                processBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    protected void processBack() {

        // Cannot be dismissed by touching outside. Confirming arrives under REQUEST_QUIT and calls
        // confirmExit.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage(R.string.taopai_recorder_dlg_record_quit_message);
        builder.setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm);
        builder.setNegativeButton(R.string.taopai_cancel);
        builder.setCanceledOnTouchOutside(false);
        builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.buildForResult(this, REQUEST_QUIT).showAllowingStateLoss(getSupportFragmentManager(), null);
    }

    private void showIcon() {
        // Brings back the OK and delete controls hidden during capture, but only when at least one
        // clip exists.
        if (!mClipManager.isEmpty()) {
            mRecordOKImg.setVisibility(View.VISIBLE);
            mDeleteLastClipCb.setVisibility(View.VISIBLE);
        }
    }

    private void toggleSetting() {

        if (mSettingLayout == null ) {
            mSettingLayout = findViewById(R.id.taopai_record_video_setting_container);
        }

        if ( mSettingLayout == null ) return;
        // The self-timer choice is saved on every open and close of the panel. The panel and the
        // record controls then swap visibility.
        savaCheckState();
        if (mSettingLayout.isShown()) {
            mRecordControllLayout.setVisibility(View.VISIBLE);
            mSettingLayout.setVisibility(View.GONE);
        } else {
            mRecordControllLayout.setVisibility(View.GONE);
            mSettingLayout.setVisibility(View.VISIBLE);
            RecordPageTracker.INSTANCE.trackMore();
        }
    }

    private void savaCheckState() {
        try {
            // Stores the radio group's tag under "needTimer". Any exception, including one from
            // unboxing the tag, is caught and printed, so a failed save never breaks the toggle.
            SharedPreferences pref = getSharedPreferences(KEY_CHECKED_SETTINGS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            if (mRadioGroupSelfTimer != null) {
                editor.putInt("needTimer", (Integer)mRadioGroupSelfTimer.getTag());
            }
            boolean success = editor.commit();
            TPLogUtils.logWarning("savaCheckState success");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initSettings() {
        try {
            Log.info("TPRecordVideoActivity", "initSettings sucess");

            SharedPreferences pref = getSharedPreferences(KEY_CHECKED_SETTINGS, Context.MODE_PRIVATE);

            if (pref != null) {
                // Both lookups read "needTimer". When nothing is stored, each falls back to its
                // own default radio button id. The button found by the second lookup is checked
                // when present.
                mSelfTtimeOpen = (RadioButton)mRadioGroupSelfTimer.findViewById(pref.getInt("needTimer", R.id.radioButton_open_self_timer));
                mSelfTimeClose = (RadioButton)mRadioGroupSelfTimer.findViewById(pref.getInt("needTimer", R.id.radioButton_stop_self_timer));

                if (mSelfTimeClose != null) {
                    mSelfTimeClose.setChecked(true);
                }


            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
    }

    private void confirmExit() {

        // Stops capture so the current clip is committed, then clears the project files before
        // finishing, so nothing from this session is left behind.
        stopRecord();
        Project project = session.getProject();
        ProjectCompat.clearProjectFiles(project);
        finish();
    }

    @Override
    public void onVideoSpeedChanged(RecorderModel model) {

        // The speed index is saved to the project, then shown as a label: −2 slowest, −1 slow, 0
        // normal, 1 fast, 2 fastest. Any other index leaves the label unchanged.
        int speedIndex = modelRecorder.getSpeedIndex();
        Project project = session.getProject();
        if (project != null) {
            ProjectCompat.setSpeedLevel(project, speedIndex);
        }

        // 速度快慢的himi
        switch (speedIndex) {
            case -2:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_slowest));
                break;
            case -1:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_slow));
                break;
            case 0:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_normal));
                break;
            case 1:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_fast));
                break;
            case 2:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_fastest));
                break;

        }

        RecordPageTracker.INSTANCE.trackSpeed(speedIndex, mTaopaiParams);
        // The timeline recomputes its time because a speed change alters how recorded time is
        // counted.
        if (bindingTimeline != null) {
            bindingTimeline.updateRecordTime();
        }
    }

    @Override
    public void onRatioChange(int ratio) {
        onSettingsCheckedChanged(ratio);
    }

    public void onSettingsCheckedChanged(int ratio) {
        // Saves the ratio to the project, tracks it and recomputes the layout insets.
        ProjectCompat.setRation(session.getProject(), ratio);
        RecordPageTracker.INSTANCE.trackFrame(ratio);
        onVideoSizeChanged();
    }

    @Override
    public void recordModeChange(int recordMode) {

         // Mode 1 limits the ratios to bitmask 1, switches to ratio mode 1 and opens the Q&A page.
         // Any other mode restores the ratios from the params and clears all topic fields.
         if ( recordMode == 1) {
            modelRecorder.setRatios(TaopaiParams.getRatioSupported(1));
            modelRecorder.setRatioMode(1, false);
            jump2QAPage();
        } else {
            modelRecorder.setRatios(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));
            qnaInfo = null;
            mTaopaiParams.topicId = null;
            mTaopaiParams.topicTitle = null;
            mTaopaiParams.topicType = 0;
        }
    }

    @Override
    public void tochangeQna() {
        jump2QAPage();
    }

    @Override
    public <T> T locate(Activity owner, Class<T> clazz) {
        // Only TaopaiParams can be located. Every other class gets null.
        if (TaopaiParams.class == clazz) {
            return clazz.cast(mTaopaiParams);
        }

        return null;
    }

    private void jump2QAPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("qna_info", qnaInfo);

        TPAdapterInstance.navAdapter.navigation(this).putExtra(bundle).forResult(REQUEST_QNA).start("http://h5.m.taobao.com/taopai/qna.html");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Clears the flipped mark set in init, whatever the user answered, then hands the result
        // to PermissionUtil.
        modelRecorder.setFlipped(false);

        PermissionUtil.onPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Dialog results are handled without calling super. Delete and quit act only on
            // RESULT_OK, and the upload manager result is ignored.
            case REQUEST_CODE_DELETE_CLIP_BACK:
            if (Activity.RESULT_OK == resultCode) {
                deleteLastClip();
                RecordPageTracker.INSTANCE.trackDelete();
            }
                break;
            case REQUEST_QUIT: //确认退出
                if (Activity.RESULT_OK == resultCode) {
                    RecordPageTracker.INSTANCE.trackReturn();
                    confirmExit();
                }
                break;

            case REQUEST_UPLOAD_MANAGER://处理上传管理返回值
                break;

            default:


                super.onActivityResult(requestCode, resultCode, data);
                // Page results go through super first and are used only with RESULT_OK and
                // non-null data.
                if (data == null || resultCode != Activity.RESULT_OK) {
                    return;
                }

                switch (requestCode) {
                    case REQUEST_PREVIEW:
                        // The preview returns the indices of clips to remove.
                        resetClipList(LivePreviewActivity.getSelection(data));
                        break;
                    case REQUEST_QNA:
                        qnaInfo = TPQNAActivity.getSelectedInfo(data);
                        // A Q&A pick with a title sets the topic title, id and type 6. No pick, or
                        // a pick without a title, returns the model to mode 0 and clears the
                        // topic.
                        if (qnaInfo != null && !TextUtils.isEmpty(qnaInfo.title)) {
                            bindingRecorder.setTopicTitle(qnaInfo.title);
                            mTaopaiParams.topicTitle = qnaInfo.title;
                            mTaopaiParams.topicId = qnaInfo.id;
                            mTaopaiParams.topicType = 6;
                        } else {
                            modelRecorder.setRecordMode(0);
                            bindingRecorder.refresh();
                            mTaopaiParams.topicType = 0;
                            mTaopaiParams.topicTitle = null;
                            mTaopaiParams.topicId = null;
                        }
                        break;
                    default:
                        break;

                }
                break;
        }

    }

    private void resetClipList(int[] selectionIndices) {

        // The timeline time is recomputed after removal, then the controls are updated for the new
        // list.
        mClipManager.removeClips(selectionIndices);
        bindingTimeline.updateRecordTime();
        onClipListChanged();
    }

    //--------------------------------------------Pastet---------------------------------------//


    private void showGoodsDialog(PasterItemBean pasterItemBean) {

        try {
            // The fragment is created once and reused with fresh arguments on each show.
            if (fragment == null) {
                fragment = new GoodsDialogFragment();
            }

            Bundle bundle = GoodsDialogFragment.newArguments(pasterItemBean, mTaopaiParams.topicGoodsID);
            fragment.setArguments(bundle);

            fragment.show(getSupportFragmentManager(), "TP");

            //副业务定时器消失fragment
            if (timer != null) {
                // The timer restarts on every show, so the dialog closes five seconds after the
                // latest one. Exceptions while showing are printed.
                timer.cancel();
                timer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissGoodsDialog() {
        try {
            // Dismisses only when the fragment exists and is visible. Exceptions are printed.
            if (fragment != null && fragment.isVisible()) {
                fragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPaster() {

        imgPasterEntry = findViewById(R.id.img_add_paster);
        imgPasterEntry.setEnabled(true);
        // Catalog selection changes reach onPropertyChanged, so choosing a sticker in the pane
        // updates the recording.
        modelRecorder.getCatalogNavigation().addOnPropertyChangedCallback(onPropertyChanged);
        imgPasterEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sticker pane manager is created on the first tap only. Its dismiss listener
                // hides the panel state in the recorder binding.
                if (pasterManager == null) {
                    View paneSticker = findViewById(R.id.pane_sticker);
                    pasterManager = new PasterManager(paneSticker, modelRecorder.getCatalogNavigation(), mTaopaiParams);
                    pasterManager.setDismissListener(new WindowDismissListener(){
                        @Override
                        public void windowDismiss() {
                            bindingRecorder.setPanelShown(false);
                        }
                    });
                }

                // The window is shown in a posted runnable, after the current click handling,
                // while the panel flag is set at once.
                imgPasterEntry.post(new Runnable() {
                    @Override
                    public void run() {
                        pasterManager.showWindow();
                    }
                });

                bindingRecorder.setPanelShown(true);
            }
        });
    }

    //配乐
    private void initAddMusic() {
        imgAddMusic = findViewById(R.id.img_add_music);
        // With music turned off the button is made invisible, but its listener is still set.
        if (mTaopaiParams.recordMusicOff) {
            imgAddMusic.setVisibility(View.INVISIBLE);
        }
        final Project project = session.getProject();
        imgAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RecordPageTracker.INSTANCE.trackMusic();

                // When the project already has original audio, its current track is passed to the
                // dialog. Otherwise the dialog opens with no selection.
                if (ProjectCompat.hasOriginalAudio(project)) {
                    showMusicDialog(project);
                } else {
                    showMusicDialog(null,"no_category");
                }
            }
        });
    }

    private void showMusicDialog(Project project) {

        showMusicDialog(ProjectCompat.toMusicInfo(ProjectCompat.getRecorderAudioTrack(project)), "no_category");
    }

    private void showMusicDialog(MusicInfo info, String navigation) {
        
        final Project project = session.getProject();

        TPMusicDialogFragment musicDialogFragment = new TPMusicDialogFragment();
        musicDialogFragment.show(getSupportFragmentManager(), "tp");
        // Recorder music is muted while the dialog is open. A save unmutes it, writes the chosen
        // range and volume into the project and notifies the composition with flag 16.
        modelRecorder.setMusicMuted(true);
        musicDialogFragment.setCategoryName(navigation);

        Bundle bundle = new Bundle();
        bundle.putSerializable(TPMusicDialogFragment.TP_MUSIC_MUSIC_INFO, info);
        musicDialogFragment.setArguments(bundle);
        musicDialogFragment.registerTpMusicFragment(new TPMusicDialogFragment.TPMusicInterface() {
            @Override
            public void save(MusicInfo info, String bgMusicPath, float start, float end, float percent) {
                modelRecorder.setMusicMuted(false);

                ProjectCompat.setMusicTrack(project, info, start, end, percent);

                compositor.getComposition().notifyContentChanged(project, 16);
            }
        });

    }

    //----------------------------------------Filter----------------------------------------------//

    private void initFilter() {

        tvShiftFilterEntry = (TextView) findViewById(R.id.taopai_recorder_filter_text);
        // A disabled filter hides the entry. The dismiss listener is still set up.
        if (modelRecorder.isFilterDisabled()) {
            tvShiftFilterEntry.setVisibility(View.INVISIBLE);
        }

        beautyFilterManager.setDismissListener(new WindowDismissListener(){
            @Override
            public void windowDismiss() {
                bindingRecorder.setPanelShown(false);
            }
        });

        tvShiftFilterEntry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the filter panel sets the recorder binding's panel flag, and the dismiss
                // listener clears it.
                beautyFilterManager.show();
                bindingRecorder.setPanelShown(true);
                RecordPageTracker.INSTANCE.trackFilterEntry();
            }
        });

    }

    public void updateCurrentFilter(FilterRes1 filterRes, int position) {
        try {

            // Clears the chosen flag on the old filter, applies the new one to the model and flags
            // it, then notifies the manager. The name layout is shown, and the touch handler hides
            // it DISPLAY_TIME after the finger lifts. Exceptions, such as an out-of-range
            // position, are printed.
            filterRes.choosed = false;
            FilterRes1 newFilterRes = filterManger.getFilterList().get(position);
            modelRecorder.setFilter(newFilterRes);
            newFilterRes.choosed = true;
            filterManger.notifyItemClicked(newFilterRes, position);
            if (mFilterNameTxt != null) {
                View taopai_filter_name_layout = findViewById(R.id.taopai_filter_name_layout);
                taopai_filter_name_layout.setVisibility(View.VISIBLE);

                mFilterNameTxt.setText(newFilterRes.name);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Left empty. Filter changes from swipes go through updateCurrentFilter.
     */
    @Override
    public void onFilterChange(FilterRes1 filterRes) {

    }

    //----------------------------------------Shape------------------------------------------//

    private void initFaceBeautyShape() {
        // The face manager's current beauty data and shape are applied to the model, with the two
        // effect flags taken from the params.
        BeautyData beautyData1 = faceTemplateManager.getBeautyData();
        ShapeData shape = faceTemplateManager.getCurrentShapeData();
        modelRecorder.setFaceEffectEnabled(mTaopaiParams.hasFaceBeautifier());
        modelRecorder.setBeautyEnabled(mTaopaiParams.hasFaceReshaper());
        modelRecorder.setFaceShape(shape);
        modelRecorder.setFaceBeautifier(beautyData1);
    }

    private void initShiftSpeedFeature() {

        tvShiftSpeedEntry = (TextView)findViewById(R.id.taopai_recorder_shift_speed_text);
        final View root = findViewById(R.id.rl_shift_speed_root);
        // Created eagerly so templateParseReady can set its speed level. The click handler
        // rebuilds it only if it is null.
        shiftSpeedManager = new ShiftSpeedManager(root, modelRecorder);

        if ( mTaopaiParams.isSpeedEntryOff() ) {
            tvShiftSpeedEntry.setVisibility(View.GONE);
        }

        tvShiftSpeedEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (shiftSpeedManager == null) {
                    shiftSpeedManager = new ShiftSpeedManager(root, modelRecorder);
                }
                shiftSpeedManager.show();
            }
        });
    }

    private void initTopic() {

        // Only params with topic material load a template. The progress shown here is dismissed by
        // whichever topicCallback method runs.
        if ( mTaopaiParams != null ) {

            if ( mTaopaiParams.hasTopicMaterial()) {

                showProgress(R.string.taopai_recorder_loading_template);

                topicMediaAction = component.getTopicMediaActionFactory().apply(topicCallback);

                topicMediaAction.loadTopic(mTaopaiParams.materialId);
            }
        }
    }

    private void downLoadMp3File() {

        // A null Single means there is nothing to cache and no progress is shown. Otherwise the
        // progress is dismissed on success or error.
        Single<File> cache = modelRecorder.cacheMusic();
        if ( cache != null ) {
            showProgress(R.string.taopai_recorder_loading_music);
            cache.subscribe((file,error) -> dismissProgress());
        }
    }

    /**
     * The guide player animation runs before the first toggle, so the guide moves out of the way
     * when recording starts.
     */
    public void toggleRecorder() {
        doPlayerAnimation();
        toggleRecord();
    }

    public void setStickerRes(@Nullable PasterItemBean item) {

        String resourceDir = null;
        String resourceId = null;
        File root = null;
        StickerDocument1 sticker = null;

        // For a null item all values stay null, so the model's music file is cleared. A sticker
        // that fails to parse is logged and leaves the item's action unchanged.
        if ( item != null ) {
            root = item.getPath();
            resourceId = item.getContentId();
            resourceDir = item.getName();

            try {
                sticker = JsonParse.loadDocument(root, false);
            } catch (Throwable ex) {
                Log.warnFormatted(TAG, "failed to load sticker: %s", item.tid);
            }
            if ( sticker != null ) {
                item.action = StickerDocuments.getAction(sticker);
            }
        }

        if ( modelRecorder != null ) {
            modelRecorder.setMusicFile(root,resourceId,resourceDir);
        }

        // Items with a main item url also open the goods dialog, which closes itself after five
        // seconds.
        if ( item != null && item.itemMainUrl != null ) {
            showGoodsDialog(item);
        }

    }


}
