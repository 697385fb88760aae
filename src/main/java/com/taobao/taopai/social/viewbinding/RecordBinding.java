/*
 * Drives the visible state of the recording screen: it owns the settings, timeline and
 * camera-overlay sub-bindings, receives the process and business bindings, and turns mode
 * switches, recording-state events, container actions and show/hide requests into visibility and
 * enablement changes on them. User gestures flow the other way, reported as string-keyed actions
 * through the RecordActionCallback and as inset and limit events through BindingCallback. The
 * RecorderModel, TPClipManager and TaopaiParams are shared state read by most visibility
 * decisions. createProcessBinding must run before any method that touches processBinding,
 * initMaskView before layoutPreview, and a mode must be applied before recording-state events
 * arrive, because those paths dereference the fields these calls set.
 */
package com.taobao.taopai.social.viewbinding;

import android.content.Intent;
import android.databinding.Observable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.CameraOverlayBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.SelfTimerBinding;
import com.taobao.taopai.business.record.TimelineBinding;
import com.taobao.taopai.business.record.ViewfinderBinding;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.base.interceptor.CIntercepterEngine;
import com.taobao.taopai.container.base.interceptor.CIntercepterResult;
import com.taobao.taopai.container.base.interceptor.IContainerIntercepter;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.dsl.existView.ViewInfo;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.util.ArrayList;
import java.util.Map;

public class RecordBinding extends BasicViewBinding implements View.OnClickListener, Handler.Callback {
    private View hudView;
    private TPClipManager clipManager;
    private RecordSettingsBinding settingsBinding;
    BindingCallback callback;
    private RecordProcessBinding processBinding;
    private TimelineBinding timelineBinding;
    private RecorderModel model;
    private CameraOverlayBinding cameraOverlayBinding;
    private RecordActionCallback actionCallback;
    private RecordBusinessBinding businessBinding;
    private TaopaiParams params;
    private PasterItemBean paster;
    private CameraClient cameraClient;
    private FilterManager filterManager;
    /**
     * Posts to the main thread with this class as its callback; message 1 is sent with a 1500 ms
     * delay to hide the filter-name label, and removing it first restarts that countdown.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private TextView filterNameText;
    /**
     * Last non-null array passed to layoutPreview, kept so an orientation change can lay the
     * preview out again with the same insets.
     */
    private int[] ratioSizes;
    /**
     * Ratio mode saved when picture mode forces mode 8; 0 means nothing is saved, so video mode
     * leaves the current ratio alone.
     */
    private int savedPose = 0;
    private int displayRotation = 0;
    private ImageView backButton;
    private ContentAreaLayoutBinding contentAreaBinding;
    private View topFunctionView;
    private View landscapeTipsView;
    /**
     * Current mode string, set by applyMode or by updateViews(true); onRecordState calls equals on
     * it, so it must be set before recording-state events are delivered.
     */
    private String recordMode;

    /**
     * Listens on the catalog navigation; only property id 15 triggers refreshPaster, every other
     * change is ignored.
     */
    private Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (i == 15) {
                refreshPaster();
            }
        }
    };

    /**
     * Builds the timeline and settings bindings itself, while the process binding is created later
     * by createProcessBinding and the overlay and mask by their own init calls.
     */
    public RecordBinding(View view, TaopaiParams params, RecorderModel model, TPClipManager clipManager,
                         CameraClient cameraClient, RecordActionCallback actionCallback, RecordBusinessBinding businessBindingProvider) {
        super(view.getContext(), view);
        this.params = params;
        this.model = model;
        this.actionCallback = actionCallback;
        this.clipManager = clipManager;
        this.cameraClient = cameraClient;
        timelineBinding = new TimelineBinding(view, clipManager, model);
        // Timeline completion is forwarded to the BindingCallback, which may still be unset at
        // this point and is checked when it fires.
        this.timelineBinding.setCompletionCallback(() -> RecordBinding.this.notifyRecordLimitReached());
        initViews();
        businessBinding = businessBindingProvider;
        this.model.getCatalogNavigation().addOnPropertyChangedCallback(propertyCallback);
        filterManager = businessBinding.getFilterManager();
        // Starts the filter manager from an empty list; the swipe handler in initCameraOverlay
        // later indexes into whatever list the manager then holds.
        filterManager.initFilterList(new ArrayList<>());
        settingsBinding = new RecordSettingsBinding(getContext(), view, this.model, this.cameraClient, this.params, this.actionCallback);
        // When the self-timer countdown finishes, capture is started by sending the confirm-start
        // action to the container.
        settingsBinding.setSelfTimerCallback(new SelfTimerBinding.SelfTimerBindingCallback() {
            @Override
            public void onSelfTimerReady() {
                if (actionCallback != null) {
                    actionCallback.onAction("record_action_cap_confim_start", null);
                }
            }
        });
    }

    /**
     * Caches the views other methods toggle; only the back button gets a click listener, which
     * routes to onClick.
     */
    private void initViews() {
        hudView = findViewById2(R.id.hud);
        backButton = (ImageView) findViewById2(R.id.btn_back);
        landscapeTipsView = findViewById2(R.id.ll_169_landscape_tips);
        topFunctionView = findViewById2(R.id.taopai_recorder_video_topfunction_layout);
        filterNameText = (TextView) findViewById2(R.id.taopai_filter_name_txt);
        final TextView timeText = (TextView) findViewById2(R.id.taopai_record_video_recordtime_txt);
        backButton.setOnClickListener(this);
    }

    /**
     * Does nothing when no BindingCallback has been registered.
     */
    private void notifyRecordLimitReached() {
        if (callback != null) {
            callback.onRecordLimitReached();
        }
    }

    /**
     * Stores the selection in paster so resetRecordState can send it again, then reports it to the
     * container.
     */
    private void refreshPaster() {
        paster = model.getCatalogNavigation().getSelectedMetadata();
        if (actionCallback != null) {
            actionCallback.onAction("record_action_changepaster", paster);
        }
    }

    /**
     * Used by resetRecordState only when the default lens facing differs from the model's;
     * processBinding must already exist.
     */
    private void resetSettings() {
        processBinding.disableRecordButton();
        settingsBinding.switchCamera();
    }

    /**
     * Music is offered only before any clip is recorded and when params allow it; for example,
     * after one clip the clip manager is no longer empty and the entry hides.
     */
    private void updateMusicEntry() {
        boolean musicVisible = clipManager.isEmpty() && !params.recordMusicOff;
        businessBinding.setMusicVisible(musicVisible);
    }

    public RecordSettingsBinding getSettingsBinding() {
        return settingsBinding;
    }

    /**
     * Creates the contentAreaBinding that layoutPreview depends on, and registers two inset
     * listeners: the viewfinder curtain, and a forwarder to the BindingCallback if one is set.
     */
    public void initMaskView() {
        ViewGroup mask = (ViewGroup) findViewById2(R.id.taopai_record_video_mask_view);
        contentAreaBinding = new ContentAreaLayoutBinding(mask);
        View curtain = findViewById2(R.id.viewfinder_curtain);
        final ViewfinderBinding viewfinderBinding = new ViewfinderBinding(curtain);
        contentAreaBinding.addInsetListener(viewfinderBinding);
        contentAreaBinding.addInsetListener(new ContentAreaLayoutBinding.OnInsetChangeListener() {
            @Override
            public void onInsetChange(View view, int left, int top, int right, int bottom) {
                if (callback != null) {
                    callback.onInsetChange(view, left, top, right, bottom);
                }
            }
        });
    }

    /**
     * Ignores the message code, so any message hides the filter-name layout; returning false
     * reports the message as not consumed.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (filterNameText != null) {
            findViewById2(R.id.taopai_filter_name_layout).setVisibility(View.INVISIBLE);
        }
        return false;
    }

    public void createProcessBinding() {
        processBinding = new RecordProcessBinding(getView(), params, model, clipManager, actionCallback);
    }

    /**
     * Calls release on the business binding and then on the process binding.
     */
    public void resumeBindings() {
        businessBinding.release();
        processBinding.release();
    }

    public void refreshTimeline() {
        timelineBinding.updateRecordTime();
    }

    /**
     * Returns the screen to its starting configuration: clears the saved ratio, reapplies the
     * default ratio, restores the default camera if needed, re-sends the current paster, audio
     * track and default filter to the container so it matches, then resets entry visibility.
     */
    public void resetRecordState() {
        savedPose = 0;
        model.setRatioMode(params.defaultAspectRatio, false);

        if (params.getDefaultLensFacing() != model.getCameraFacing()) {
            resetSettings();
        }
        if (actionCallback != null) {
            actionCallback.onAction("record_action_changepaster", paster);
            AudioTrack audio = model.getAudioTrack();
            actionCallback.onAction("record_action_changemusic", audio);
            actionCallback.onAction("record_action_changefilter", businessBinding.getFilterManager().defaultFilter);
        }
        applyDefaultState();
    }

    /**
     * The self-timer entry is shown but left disabled, and the ratio icon follows the params
     * default rather than the model's current ratio.
     */
    public void applyDefaultState() {
        settingsBinding.updateRatioVisibility(true);
        settingsBinding.setShiftSpeedVisible(true);
        settingsBinding.setCameraRotateVisible(true);
        updateMusicEntry();
        businessBinding.setPasterVisible(!params.pasterEntryOff);
        businessBinding.setFilterEntryVisible(params.hasRecordFilterEntry());
        settingsBinding.setSelfTimerVisible(true);
        settingsBinding.setSelfTimerEnabled(false);
        settingsBinding.setAspectRatioIcon(params.defaultAspectRatio);
        processBinding.clearCompleteState();
    }

    /**
     * Only the back button is handled; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            boolean isIntercepted = false;
            // Every interceptor in the chain runs even after one has blocked, and a null
            // interceptor or null result counts as not blocking.
            for (IContainerIntercepter intercepter : CIntercepterEngine.getInstance().chain) {
                if (intercepter != null) {
                    CIntercepterResult result = intercepter.execute();
                    if (result != null) {
                        if (result.blocked) {
                            isIntercepted = true;
                        }
                    }
                }
            }
            // If any interceptor blocked, neither the return tracking nor the finish action
            // happens.
            if (!isIntercepted && actionCallback != null) {
                RecordPageTracker.INSTANCE.trackReturn();
                actionCallback.onAction("record_action_finishvcalert", null);
            }
        }
    }

    /**
     * Unknown state types are ignored; recordMode must be non-null for the first three cases.
     */
    public void onRecordState(final String type, final Object extra) {
        switch (type) {
            // On capture start the delete and next controls are hidden and disabled so a clip
            // cannot be removed or submitted mid-recording, then the timeline starts counting.
            case "record_state_cap_start":
                businessBinding.onRecordStateChange(type, extra);
                processBinding.setTimelineVisible(true);
                updateViews(recordMode.equals("record_mode_template"));
                processBinding.setOkVisible(false);
                processBinding.setDeleteLastClipVisible(false);
                processBinding.setDeleteLastClipEnabled(false);
                settingsBinding.refreshFlashState();
                processBinding.refreshRecordButton();
                timelineBinding.start();
                break;
            // Deleting is re-enabled on pause, but the delete, next and HUD views reappear only
            // when at least one clip exists.
            case "record_state_cap_pause":
                processBinding.setDeleteLastClipEnabled(true);
                if (!clipManager.isEmpty()) {
                    processBinding.setDeleteLastClipVisible(true);
                    hudView.setVisibility(View.VISIBLE);
                    processBinding.setOkVisible(true);
                }
                updateViews(recordMode.equals("record_mode_template"));
                settingsBinding.updateRatioVisibility(false);
                settingsBinding.setShiftSpeedVisible(false);
                processBinding.syncRecordButton();
                timelineBinding.stop();
                break;
            // A full clip list, or one whose remaining time is below the limit, switches to the
            // complete state; otherwise an empty list restores the pre-recording layout and a
            // non-empty one shows next and hides speed.
            case "record_state_list_change":
                if (clipManager.isFull() || clipManager.isRemainingBelowLimit()) {
                    processBinding.showCompleteState();
                    processBinding.setOkVisible(false);
                } else {
                    if (clipManager.isEmpty()) {
                        processBinding.setDeleteLastClipVisible(false);
                        // Template mode keeps the mode switcher and ratio selector hidden even
                        // after all clips are deleted.
                        if (!recordMode.equals("record_mode_template")) {
                            settingsBinding.setModeLayoutVisible(true);
                            settingsBinding.updateRatioVisibility(true);
                        }
                        processBinding.setTimelineVisible(false);
                        settingsBinding.setShiftSpeedVisible(true);
                        processBinding.setOkVisible(false);
                        processBinding.clearCompleteState();
                    } else {
                        processBinding.setOkVisible(true);
                        settingsBinding.setShiftSpeedVisible(false);
                        processBinding.clearCompleteState();
                    }
                }
                updateViews(recordMode.equals("record_mode_template"));
                updateMusicEntry();
                break;
            // extra must be an Integer rotation; the preview is laid out again with the stored
            // ratios, which returns early if layoutPreview has never received a non-null array.
            case "record_state_orientation_changed":
                displayRotation = (int) extra;
                cameraClient.setDisplayRotation(displayRotation);
                layoutPreview(ratioSizes);
                break;
            default:
                break;
        }
    }

    /**
     * Both flags true: the other mode's layout is hidden and the indicator margins are adjusted.
     */
    public void switchToMode(String mode) {
        applyMode(mode, true, true);
    }

    public void releaseCameraOverlay() {
        cameraOverlayBinding.release();
    }

    /**
     * Both flags false: only the mode state and entry visibility change, with no layout toggling.
     */
    public void switchModeSilently(String mode) {
        applyMode(mode, false, false);
    }

    public RecordBusinessBinding getBusinessBinding() {
        return businessBinding;
    }

    public RecordProcessBinding getProcessBinding() {
        return processBinding;
    }

    /**
     * The overlay reports touches and horizontal swipe gestures; touches restart the filter-name
     * hide timer and swipes cycle through the filter list.
     */
    public void initCameraOverlay(final CameraClient cameraClient, final Project project) {
        ViewGroup mask = (ViewGroup) findViewById2(R.id.taopai_record_video_mask_view);
        View overlay = mask.findViewById(R.id.camera_overlay);
        cameraOverlayBinding = new CameraOverlayBinding((BaseActivity) getActivity(), overlay, cameraClient);
        cameraOverlayBinding.setFilterOff(params.recordFilterOff);

        cameraOverlayBinding.setOverlayListener(new CameraOverlayBinding.ICameraOverlayListener() {

            @Override
            public void onTouch(MotionEvent event1) {
                // Masking with 0xFF strips the pointer index, so a final finger lift in
                // multi-touch also counts as ACTION_UP.
                if ((event1.getAction() & 0xFF) == MotionEvent.ACTION_UP) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1500);
                }
            }

            // Swipes change the filter only when a project exists, a filter manager is present and
            // capture is not running; tracking is sent in every case.
            @Override
            public void updateFilter(int gesture) {
                if (project != null) {
                    if (businessBinding.getFilterManager() != null && !model.isCapturing()) {
                        int filterId = ProjectCompat.getRecorderFilterIndex(project);
                        FilterRes1 filter = businessBinding.getFilterManager().getFilterList().get(filterId);
                        // Gesture 0 moves forward and any other value moves back, wrapping at both
                        // ends; with five filters, index 4 forward goes to 0 and index 0 back goes
                        // to 4.
                        if (gesture == 0) {
                            if (filterId < businessBinding.getFilterManager().getFilterList().size() - 1) {
                                chooseFilter(filter, filterId + 1);
                            } else if (filterId == businessBinding.getFilterManager().getFilterList().size() - 1) {
                                chooseFilter(filter, 0);
                            }
                        } else {
                            if (filterId > 0) {
                                chooseFilter(filter, filterId - 1);
                            } else if (filterId == 0) {
                                chooseFilter(filter, businessBinding.getFilterManager().getFilterList().size() - 1);
                            }
                        }
                    }
                }
                SocialRecordTracker.trackFilterSlide(params);
            }
        });
    }

    /**
     * Records the mode first so the process binding and later updateViews calls see it; modes
     * other than picture and video only update the sub-bindings and tracking.
     */
    public void applyMode(String mode, boolean slideSwitch, boolean fromOtherMode) {
        this.recordMode = mode;

        businessBinding.onModeChanged(mode);
        processBinding.changeMode(recordMode);

        if (mode.equals("record_mode_pic")) {
            processBinding.activateRecordButton();
            settingsBinding.setPicModeIndicatorVisible(true);
            settingsBinding.setVideoModeIndicatorVisible(false);
            settingsBinding.setPicTextColor(R.color.white);
            settingsBinding.setVideoTextColor(R.color.taopai_white_60percent);
            businessBinding.setMusicVisible(false);
            settingsBinding.setShiftSpeedVisible(false);
            // With pose active, picture mode saves the current ratio, forces mode 8 and hides the
            // ratio selector; video mode restores the saved ratio below.
            if (params.isPoseActive()) {
                savedPose = model.getRatioMode();
                settingsBinding.setAspectRatioIcon(8);
                settingsBinding.updateRatioVisibility(false);
                model.setRatioMode(8, false);
            } else {
                settingsBinding.updateRatioVisibility(true);
            }
            settingsBinding.setShiftSpeedVisible(false);
            settingsBinding.setSelfTimerVisible(false);
            settingsBinding.hideShiftSpeed();
            if (fromOtherMode) {
                settingsBinding.setPicModeLayoutVisible(false);
            }
            if (slideSwitch) {
                settingsBinding.setVideoModeLayoutVisible(false);
                // Zeroes the margins on the video indicator's layout params and applies them to
                // the picture indicator, only while that indicator is not GONE.
                if (settingsBinding.getPicModeIndicator().getVisibility() != View.GONE) {
                    LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) settingsBinding.getVideoModeIndicator().getLayoutParams();
                    picParams.setMargins(0, 0, 0, 0);
                    settingsBinding.getPicModeIndicator().setLayoutParams(picParams);
                }
            }
        } else if (mode.equals("record_mode_video")) {
            processBinding.resetRecordButton();
            settingsBinding.setPicModeIndicatorVisible(false);
            settingsBinding.setVideoModeIndicatorVisible(true);
            settingsBinding.setPicTextColor(R.color.taopai_white_60percent);
            settingsBinding.setVideoTextColor(R.color.white);
            settingsBinding.updateRatioVisibility(true);
            // Music needs no capture running, no clips and music not turned off in params.
            businessBinding.setMusicVisible(!model.isCapturing() && clipManager.isEmpty() && !params.recordMusicOff);
            // savedPose is 0 unless picture mode saved a ratio, so without pose activity the
            // current ratio is kept.
            if (savedPose != 0) {
                model.setRatioMode(savedPose, false);
                settingsBinding.setAspectRatioIcon(savedPose);
            }
            settingsBinding.setShiftSpeedVisible(true);
            settingsBinding.setSelfTimerVisible(true);
            if (fromOtherMode) {
                settingsBinding.setVideoModeLayoutVisible(false);
            }
            if (slideSwitch) {
                settingsBinding.setPicModeLayoutVisible(false);
                if (settingsBinding.getVideoModeIndicator().getVisibility() != View.GONE) {
                    LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) settingsBinding.getPicModeIndicator().getLayoutParams();
                    picParams.setMargins(0, 0, 0, 0);
                    settingsBinding.getVideoModeIndicator().setLayoutParams(picParams);
                }
            }
        }
        // Tracking state is 0 for picture mode and 1 for any other mode.
        SocialRecordTracker.setState(!mode.equals("record_mode_pic") ? 1 : 0);
    }

    /**
     * Sets one element VISIBLE by its string id; unknown ids are ignored, and record_view_all
     * affects only the HUD container.
     */
    public void showViewOn(String viewId) {
        switch (viewId) {
            case "record_view_all":
                hudView.setVisibility(View.VISIBLE);
                break;
            case "record_view_close":
                backButton.setVisibility(View.VISIBLE);
                break;
            case "record_view_timeline":
                processBinding.setTimelineVisible(true);
                break;
            case "record_view_flash":
                settingsBinding.setFlashVisible(true);
                break;
            case "record_view_swtich":
                settingsBinding.setCameraRotateVisible(true);
                break;
            case "record_view_ratio":
                settingsBinding.updateRatioVisibility(true);
                break;
            case "record_view_timer":
                settingsBinding.setSelfTimerVisible(true);
                break;
            case "record_view_speed":
                settingsBinding.setShiftSpeedVisible(true);
                break;
            case "record_view_filter":
                businessBinding.setFilterEntryVisible(true);
                break;
            case "record_view_paster":
                businessBinding.setPasterVisible(true);
                break;
            case "record_view_music":
                businessBinding.setMusicVisible(true);
                break;
            case "record_view_pose":
                businessBinding.setOnionPoseVisible(true);
                break;
            case "record_view_nextarror":
                processBinding.setOkVisible(true);
                break;
            case "record_view_model":
                settingsBinding.setModeLayoutVisible(true);
                break;
            case "record_view_upload":
                processBinding.setAddLocalVideoVisible(true);
                break;
            case "record_view_goods":
                businessBinding.setGoodsVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes entry visibility from the model, clip list and params; passing true also
     * overwrites recordMode with the template mode for later calls.
     */
    public void updateViews(boolean isTemplate) {
        if (isTemplate) {
            recordMode = "record_mode_template";
        }
        // The landscape tip appears only when idle, on a wide ratio, not rotated 90 degrees and
        // needing no preview rotation; the top bar hides while capturing or when wide and rotated
        // together.
        if (landscapeTipsView != null) {
            landscapeTipsView.setVisibility((!model.needsPreviewRotation() && !model.isCapturing() && model.isWideRatio() && !model.isRotated90()) ? View.VISIBLE : View.INVISIBLE);
        }
        if (topFunctionView != null) {
            topFunctionView.setVisibility((!model.isCapturing() && (!model.isWideRatio() || !model.isRotated90())) ? View.VISIBLE : View.INVISIBLE);
        }
        boolean previewVisible;
        // Importing local video requires no capture, an idle clip manager, a device not on the
        // import blacklist, a non-template mode and the picker button enabled in params.
        boolean localVisible = !model.isCapturing() && model.isClipManagerIdle() && !OrangeUtil.isModelInImportBlackList() && !isTemplate && params.hasRecordVideoPickerButton();
        processBinding.setAddLocalVideoVisible(localVisible);
        // Preview needs at least one clip, no capture, and feature bit 1024 set in params.
        previewVisible = !model.isCapturing() && !clipManager.isEmpty() && params.hasFeatureBit(1024);
        processBinding.setPreviewVisible(previewVisible);

        businessBinding.setFilterEntryVisible(!model.isCapturing() && params.hasRecordFilterEntry());
        businessBinding.setPasterVisible(!model.isCapturing() && !params.pasterEntryOff);
        // Music stays hidden in picture mode even when no clips exist.
        businessBinding.setMusicVisible(!"record_mode_pic".equals(recordMode) && !model.isCapturing() && clipManager.isEmpty() && !params.recordMusicOff);
        businessBinding.setGoodsVisible(!model.isCapturing() && !params.hideItemEntry && params.isOnionBizType());
        // Outside template mode the side entrance is updated only in video mode; in picture mode
        // it keeps its previous visibility.
        if (isTemplate) {
            businessBinding.setSideEntranceVisible(false);
        } else {
            if ("record_mode_video".equals(recordMode)) {
                businessBinding.setSideEntranceVisible(model.isClipManagerIdle() && !model.isCapturing());
            }
        }
    }

    /**
     * Calculate preview size and locations
     *
     * @param ratios inset values for the ratio modes
     */
    public void layoutPreview(int[] ratios) {
        // A null array changes nothing, and the stored ratioSizes is kept.
        if (ratios == null) {
            return;
        }
        // Index 0 serves ratio mode 8, index 1 mode 2 and index 2 mode 4; mode 1 always uses zero
        // inset.
        ratioSizes = ratios;
        int canvasWidth = model.getCanvasWidth();
        int canvasHeight = model.getCanvasHeight();
        int videoWidth = model.getOutputWidth();
        int videoHeight = model.getOutputHeight();

        int insetValue = 0;

        // In this branch gravity depends on the ratio mode, and mode 8 keeps the zero inset set
        // above.
        if (ScreenUtils.getScreenWidth(getContext()) / ScreenUtils.getScreenHeight(getContext()) == 0.88709676f) {
            switch (model.getRatioMode()) {
                case 1: {
                    contentAreaBinding.setGravity(Gravity.FILL_VERTICAL);
                    insetValue = 0;
                    break;
                }
                case 8:
                    contentAreaBinding.setGravity(Gravity.FILL_VERTICAL);
                    break;
                case 4: {
                    if ((float) videoHeight / (float) videoWidth > 1.5f) {
                        contentAreaBinding.setGravity(Gravity.FILL);
                    } else {
                        contentAreaBinding.setGravity(Gravity.CENTER);
                    }
                    insetValue = ratios[2];
                    break;
                }
                case 2: {
                    if ((float) videoHeight / (float) videoWidth > 1.5f) {
                        contentAreaBinding.setGravity(Gravity.FILL);
                    } else {
                        contentAreaBinding.setGravity(Gravity.CENTER);
                    }
                    insetValue = ratios[1];
                    break;

                }
            }
            contentAreaBinding.setRatioAndInsets(videoWidth, videoHeight, canvasWidth, canvasHeight, insetValue);
        } else {
            // A landscape screen fills vertically with no inset, whatever the ratio mode.
            if (ScreenUtils.getScreenWidth(getContext()) > ScreenUtils.getScreenHeight(getContext())) {
                contentAreaBinding.setGravity(Gravity.FILL_VERTICAL);
                contentAreaBinding.setRatioAndInsets(videoWidth, videoHeight, canvasWidth, canvasHeight, 0);
            } else {
                // A ratio mode outside 1, 2, 4 and 8 falls through with a zero inset.
                switch (model.getRatioMode()) {
                    case 2: {
                        insetValue = ratios[1];
                        break;
                    }
                    case 4: {
                        insetValue = ratios[2];
                        break;
                    }
                    case 8:
                        insetValue = ratios[0];
                        break;
                    case 1: {
                        insetValue = 0;
                        break;
                    }
                }
                contentAreaBinding.setRatioAndInsets(videoWidth, videoHeight, canvasWidth, canvasHeight, insetValue);
                // Gravity is chosen from the output aspect: 720x1280 gives 1.78, above 1.5, so
                // FILL; 720x960 gives 1.33, so CENTER.
                if ((float) videoHeight / (float) videoWidth > 1.5f) {
                    contentAreaBinding.setGravity(Gravity.FILL);
                } else {
                    contentAreaBinding.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Counterpart of showViewOn using the same ids, setting GONE so hidden elements free their
     * layout space; unknown ids are ignored.
     */
    public void hideView(String viewId) {
        switch (viewId) {
            case "record_view_all":
                hudView.setVisibility(View.GONE);
                break;
            case "record_view_close":
                backButton.setVisibility(View.GONE);
                break;
            case "record_view_timeline":
                processBinding.setTimelineVisible(false);
                break;
            case "record_view_flash":
                settingsBinding.setFlashVisible(false);
                break;
            case "record_view_swtich":
                settingsBinding.setCameraRotateVisible(false);
                break;
            case "record_view_ratio":
                settingsBinding.updateRatioVisibility(false);
                break;
            case "record_view_timer":
                settingsBinding.setSelfTimerVisible(false);
                break;
            case "record_view_speed":
                settingsBinding.setShiftSpeedVisible(false);
                break;
            case "record_view_filter":
                businessBinding.setFilterEntryVisible(false);
                break;
            case "record_view_paster":
                businessBinding.setPasterVisible(false);
                break;
            case "record_view_music":
                businessBinding.setMusicVisible(false);
                break;
            case "record_view_pose":
                businessBinding.setOnionPoseVisible(false);
                break;
            case "record_view_nextarror":
                processBinding.setOkVisible(false);
                break;
            case "record_view_model":
                settingsBinding.setModeLayoutVisible(false);
                break;
            case "record_view_upload":
                processBinding.setAddLocalVideoVisible(false);
                break;
            case "record_view_goods":
                businessBinding.setGoodsVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Applies container requests to the model and settings; extra must match each type's expected
     * boxed type or the cast throws, and unknown types are ignored.
     */
    public void onAction(String type, Object extra) {
        switch (type) {
            case "record_action_changeratio":
                model.setRatioMode((int) extra, false);
                break;
            case "record_action_changeflash":
                settingsBinding.setFlashOn((boolean) extra);
                break;
            case "record_action_changecamera":
                // With extra 0 the camera is reapplied with the model's current facing, only if a
                // front camera exists; any other value sets the model's facing to 1 and applies
                // it.
                if ((int) extra == 0) {
                    if (cameraClient.hasFrontFacingCamera()) {
                        cameraClient.setFacing(model.getCameraFacing());
                    }
                } else {
                    model.setCameraFacing(1);
                    cameraClient.setFacing(model.getCameraFacing());
                }
                break;
            case "record_action_changeratiosupport":
                ArrayList<Integer> ratioSupport = (ArrayList<Integer>) extra;
                ArrayList<Integer> ratioResolutions = new ArrayList<>();
                for (int i = 0; i < ratioSupport.size(); i++) {
                    ratioResolutions.add(VideoRatio.toResolution(ratioSupport.get(i)));
                }
                // The model receives the supported ratio list exactly as the container passed it.
                model.setRatios(ratioSupport);
                break;
            case "record_action_changespeed":
                settingsBinding.setShiftSpeedLevel((int) extra);
                break;
            case "record_action_changetimer":
                settingsBinding.setSelfTimerEnabled((boolean) extra);
                break;

        }
    }

    /**
     * extra must be a map holding a ViewInfo under viewInfo and a JSON style under style;
     * categories other than process and setting are ignored.
     */
    public void onViewInfoChanged(Object extra) {
        Map<String, Object> data = (Map<String, Object>) extra;
        ViewInfo viewInfo = (ViewInfo) data.get("viewInfo");
        JSONObject object = (JSONObject) data.get("style");
        switch (viewInfo.category) {
            case "process":
                processBinding.applyViewInfo(viewInfo, object);
                break;
            case "setting":
                settingsBinding.applyViewInfo(viewInfo, object);
        }
    }

    /**
     * Moves the chosen flag from the given filter to the one at index, notifies the filter manager
     * when that filter is found in its list, and reports the new filter to the container even when
     * it is null.
     */
    private void chooseFilter(FilterRes1 filter, int index) {
        filter.choosed = false;
        FilterRes1 newSelectedfilter = getBusinessBinding().getFilterManager().getFilterList().get(index);
        if (newSelectedfilter != null) {
            newSelectedfilter.choosed = true;
            int clickItemPosition = filterManager.getFilterList().indexOf(newSelectedfilter);
            if (clickItemPosition != -1) {
                filterManager.notifyItemClicked(newSelectedfilter, clickItemPosition);
            }
        }
        if (actionCallback != null) {
            actionCallback.onAction("record_action_changefilter", newSelectedfilter);
        }
    }

    /**
     * filter must be non-null; the label stays up 1500 ms after the last call, because each call
     * cancels the pending hide message before posting a new one.
     */
    public void showFilterName(FilterRes1 filter) {
        findViewById2(R.id.taopai_filter_name_layout).setVisibility(View.VISIBLE);
        filterNameText.setText(filter.name);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    public void setRecordParam(String key, int value) {
        businessBinding.showGoodsResult(key, value);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        businessBinding.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds one listener; a new call replaces the previous one and null silences inset and limit
     * events.
     */
    public void setCallback(BindingCallback callback) {
        this.callback = callback;
    }

    /**
     * Lets the host react to content-area inset changes from the mask and to the timeline reaching
     * its recording limit.
     */
    public interface BindingCallback {
        void onInsetChange(View target, int left, int top, int right, int bottom);

        void onRecordLimitReached();
    }

}
