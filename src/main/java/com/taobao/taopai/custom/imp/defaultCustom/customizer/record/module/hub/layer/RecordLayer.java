/*
 * Drives the recording screen by tying its views, a recording timeline, a camera overlay and three
 * sub-layers (business, settings and process) to a MediaEditorSession and its editors. The
 * constructor fetches the session's editors, registers an editor observer on the session and a
 * property callback on the model's paster state, builds the sub-layers and only then picks the
 * first record mode from the params. Several actions only call an editor setter (record mode,
 * record state, filter effect, sticker decoration) and leave view updates to onEditorDataChanged,
 * which dispatches on the event name. Shared state includes the current recordMode string, the
 * fromModeSwitch flag read by the mode-change handler, and a main-thread handler that hides the
 * filter name after a delay. onPause, onActivityResult and onDestroyLayer are public entry points
 * for lifecycle callbacks; onDestroyLayer removes the session observer and releases the
 * sub-layers.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.content.Intent;
import android.databinding.Observable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.CameraOverlayBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.TimelineBinding;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.container.base.interceptor.CIntercepterEngine;
import com.taobao.taopai.container.base.interceptor.CIntercepterResult;
import com.taobao.taopai.container.base.interceptor.IContainerIntercepter;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制界面业务控制类
 */
public class RecordLayer extends BasicViewLayer implements View.OnClickListener, Handler.Callback {

    /**
     * The only message code posted to uiHandler; handleMessage hides the filter name layout for
     * any message it receives.
     */
    private static final int MSG_DISMISS_TOAST = 1;
    private View hudView;
    private ImageView backButton;
    private View topFunctionLayout;
    private TextView filterNameText;
    private TimelineBinding timelineBinding;
    private Fragment fragment;
    private TaopaiParams params;// 传入参数
    private RecorderModel model;
    /**
     * Bound to the main looper, so handleMessage and the delayed hide always run on the UI thread,
     * even when a post comes from elsewhere.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper(), this);// 用于延时隐藏滤镜名称
    private CameraOverlayBinding cameraOverlay;// 滤镜插件控制类

    private RecordBusinessLayer businessLayer;// 录制页面的业务功能层

    private RecordSettingsLayer settingsLayer;// 录制页面的设置功能层

    private RecordProcessLayer processLayer;// 录制页面的处理流程层

    /**
     * Assigned only in applyModeUi and in updateFunctionViews, which forces it to
     * "record_mode_template" when called with true; several methods call equals on it.
     */
    private String recordMode;// 当前录制页面的模式

    /**
     * Set by requestPermissionCheck and reused when the camera reports "camera_state_open", so the
     * storage check uses the same mode key as the permission check.
     */
    private String permissionCheckKey;// 权限检查时使用的录制模式

    private View landscapeTipsView;// 16:9横屏录制提示

    private PasterItemBean paster;//当前的贴纸

    /**
     * Holds the video ratio read just before picture mode forces ratio 8 for pose; 0 means nothing
     * was saved, and video mode restores the ratio only when this is non-zero.
     */
    private int savedPoseValue = 0;// 切换到Pose前保存的视频比例

    /**
     * Written by selectRecordMode right before the editor's mode is set; the recordModeChange case
     * reads it to choose the switch path (applyModeUi with true, true) or the change path (false,
     * false).
     */
    private boolean fromModeSwitch;// 是否切换模式界面

    private MediaEditorSession session;// 会话类，媒体编辑管理类
    private RecordEditor recordEditor;// 录制管理类
    private VideoEditor videoEditor;// 视频管理者
    private DecorationEditor decorationEditor;// 贴纸管理者
    private CameraEditor cameraEditor;// 相机管理者
    private EffectEditor effectEditor;// 效果管理者
    private FilterManager filterManager;

    /**
     * 数据改变监听器
     */
    private Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // Reacts only to property id 15; any other id from the paster state is ignored.
            switch (i) {
                case 15:// 贴纸属性变化，刷新贴纸
                    refreshPaster();
                    break;
            }
        }
    };

    /**
     * 编辑器监听器，监听编辑器数据的变化
     */
    private IObserver editorObserver = new IObserver() {
        @Override
        public void onPlayStateChanged(String state, Object obj) {

        }

        @Override
        public void onEditorDataChanged(String type) {
            // Dispatches on the editor's event name; names not listed here fall through and change
            // nothing.
            switch (type) {
                case "state_data_cameraStateChange":// 表示相机状态发生变化
                    // Uses the camera editor's current state, not a value carried by the event, so
                    // only the state at handling time is acted on.
                    switch (cameraEditor.getCameraState()) {
                        case "camera_state_configure":
                            processLayer.enableRecordButton();
                            break;
                        case "camera_state_previewStart":
                            resetOverlay();
                            break;
                        case "camera_state_open":
                            // On camera open the free-space check runs with the mode key last sent
                            // for the permission check.
                            checkStorageSpace(permissionCheckKey);
                            settingsLayer.setFlashEnabled(cameraEditor.isFlashLightEnable());
                            break;
                    }
                    break;
                case "state_data_timerModeChange":// 表示定时模式改变
                    processLayer.setSelfTimerEnabled(model.isSelfTimerEnabled());
                    break;
                case "state_data_cameraFacingChange":// 摄像头翻转
                    break;
                case "state_data_hasFontCameraFacing":// 支持前置摄像头
                    settingsLayer.setCameraRotateVisible(true);
                    break;
                case "state_data_recordModeChange":// 录制模式改变
                    //先切换页面模式
                    if (fromModeSwitch) {
                        // The flag set in selectRecordMode decides which UI path runs; both apply
                        // the new mode, and only the switch path also hides the mode layouts and
                        // adjusts margins.
                        switchRecordMode(recordEditor.getRecordMode());
                    } else {
                        changeRecordMode(recordEditor.getRecordMode());
                    }
                    //更新顶部功能布局
                    updateFunctionViews(false);
                    break;
                case "state_data_recordStateChange":// 表示录制器状态变化
                    onRecordStateChanged();
                    break;
                case "state_data_recordMaxTimeChange":// 表示录制的最大时间发生变化
                    resetTimeline();
                    break;
                case "state_data_recordListChange":// 表示录制片段列表发生变化
                    updateRecordState();
                    break;
                case "state_data_filterchange":// 滤镜变化
                    // Only the first filter effect is used; an empty or null list returns from the
                    // whole handler, so nothing after this switch would run.
                    List<EffectEditor.Effect> list = effectEditor.getEffects("type_filter");//获取当前的滤镜效果
                    if (list == null || list.isEmpty()) {//如果滤镜效果为空数据，则直接返回
                        return;
                    }
                    // The effect data is cast to FilterRes1, so any other data type stored under
                    // "type_filter" would throw here.
                    FilterRes1 filter = (FilterRes1) list.get(0).data;//取出当前的filter
                    showFilterName(filter);//修改滤镜显示文字
                    break;
                case "state_data_flashlightEnableChange":// 表示闪光灯是否允许点击显示变化
                    settingsLayer.setFlashEnabled(cameraEditor.isFlashLightEnable());
                    break;
                case "state_data_flashlightStateChange":// 表示闪光灯是否需要开启显示变化
                    settingsLayer.setFlashChecked(cameraEditor.isFlashOn());
                    break;
                case "state_data_videoAspectratiochange":// 表示视频比例变化
                    // The tracker gets the ratio first, then the settings icon is updated to the
                    // same value.
                    SocialRecordTracker.trackRatio(videoEditor.getRatio(), params);
                    settingsLayer.setRatioIcon(videoEditor.getRatio());
                    break;
                case "state_data_videoSpeedChange":// 表示录制速度变化
                    resetTimeline();
                    settingsLayer.setShiftSpeedLevel(recordEditor.getRecordSpeed());
                    break;
            }
        }

        @Override
        public void onCommandResponse(String command, Object response) {

        }
    };

    /**
     * Order matters: the editors must be fetched before TimelineBinding, the sub-layers and the
     * overlay use them, and initRecordMode runs last because it sets the record mode and sends a
     * command, and the handlers for those reach businessLayer, settingsLayer and processLayer.
     */
    public RecordLayer(View view, Fragment fragment, TaopaiParams params, RecorderModel model, MediaEditorSession session) {
        super(view.getContext(), view);//根据界面布局绘制业务页面

        this.fragment = fragment;
        this.params = params;
        this.model = model;
        this.session = session;
        recordEditor = this.session.getRecordEditor();
        cameraEditor = this.session.getCameraEditor();
        effectEditor = this.session.getEffectEditor();
        videoEditor = this.session.getVideoEditor();
        decorationEditor = this.session.getDecorationEditor();

        timelineBinding = new TimelineBinding(view, model);
        // A timeline timeout only asks the record editor for the pause state; the view changes for
        // a pause are made in onRecordStateChanged, which the observer calls on
        // "state_data_recordStateChange".
        timelineBinding.setOnTimeoutListener(() -> pauseRecording());

        bindViews();//绑定界面数据

        this.session.addObserver(editorObserver);//注册编辑器监听器
        this.model.getPasterState().addOnPropertyChangedCallback(propertyCallback);//注册Property状态变化监听器
        this.filterManager = this.model.getFilterManager();
        // Starts the filter manager with an empty list; updateFilter reads sizes and indices from
        // this list, so it stays a no-op source until filters are filled elsewhere.
        this.filterManager.setFilters(new ArrayList<FilterRes1>());

        businessLayer = new RecordBusinessLayer(view, fragment, this.params, model, session);
        settingsLayer = new RecordSettingsLayer(getContext(), view, this.params, session);
        processLayer = new RecordProcessLayer(getView(), this.params, fragment, this.model, session);

        setupCameraOverlay();

        initRecordMode();
    }

    /**
     * 更新贴纸
     */
    private void refreshPaster() {

        // Caches the model's current paster in the field so the asynchronous callback below can
        // compare against whatever paster is current when loading finishes.
        paster = model.getPasterState().getPaster();// 从model取出paster

        if (paster != null) {
            final String tid = paster.tid;
            final String name = paster.name;

            // tid and name are captured before the load; the callback adds the sticker only if the
            // field still holds a paster with the same tid and name, so a slow load for an earlier
            // paster cannot add a stale sticker after a newer pick or a clear.
            JsonParse.loadPaster(paster.zipPath, isLowMemoryDevice()).b((file, throwable) -> {
                if (file != null && paster != null && TextUtils.equals(paster.tid, tid) && TextUtils.equals(paster.name, name)) {
                    StickerTrack track = decorationEditor.createStickerTrack(file, tid, name);
                    DecorationEditor.Decoration decoration = new DecorationEditor.Decoration();
                    decoration.type = "type_paster";
                    decoration.data = track;
                    decorationEditor.addDecoration(decoration);
                }
            });
        } else {// 没有贴纸时清除贴纸
            // A null paster removes the "type_paster" decoration instead of adding one.
            decorationEditor.removeDecoration("type_paster");
        }
    }

    /**
     * 初始化录制模式，通过params传递进来的参数初始化当前录制的模式
     */
    private void initRecordMode() {
        // Mapping: null, "video" or any unknown value select video with changed=true; exact
        // "photo" selects picture with changed=true; values only starting with "photo" or "video"
        // use changed=false. Exact matches are tested first, so "photo" never reaches the
        // startsWith branch.
        if (params.mediaType == null) {// 默认为视频
            selectRecordMode("record_mode_video", true);
            requestPermissionCheck("record_mode_video");
        } else {
            if (params.mediaType.equals("photo")) {
                selectRecordMode("record_mode_pic", true);
                requestPermissionCheck("record_mode_pic");
            } else if (params.mediaType.equals("video")) {
                selectRecordMode("record_mode_video", true);
                requestPermissionCheck("record_mode_video");
            } else if (params.mediaType.startsWith("photo")) {
                selectRecordMode("record_mode_pic", false);
                // A "photo..." prefix selects picture mode but still sends the video key for the
                // permission check, so the later storage check uses the video threshold.
                requestPermissionCheck("record_mode_video");
            } else if (params.mediaType.startsWith("video")) {
                selectRecordMode("record_mode_video", false);
                requestPermissionCheck("record_mode_video");
            } else {
                selectRecordMode("record_mode_video", true);
                requestPermissionCheck("record_mode_video");
            }
        }
    }

    /**
     * 更新音乐layout是否可见
     */
    private void updateMusicState() {
        // Music is offered only before any clip exists and when the params do not turn recording
        // music off.
        boolean visible = model.isTimelineEmpty() && !params.recordMusicOff;
        businessLayer.setMusicVisible(visible);
    }

    /**
     * 录制状态机，根据录制状态通知各个layer更新显示
     */
    private void onRecordStateChanged() {
        // Only the start and pause states change views; any other state value is ignored.
        switch (recordEditor.getRecordState()) {
            case "record_cap_start":
                businessLayer.notifyRecordState("record_cap_start");
                processLayer.setTimelineVisible(true);
                // Passing true only when the mode is already template keeps a template page in
                // template mode, since updateFunctionViews overwrites recordMode only on true.
                updateFunctionViews(recordMode.equals("record_mode_template"));
                processLayer.setOkButtonVisible(false);
                processLayer.setDeleteLastClipVisible(false);// 开始录制,隐藏删除块
                processLayer.setDeleteLastClipEnabled(false);// 开始录制,禁用删除块
                processLayer.refreshButtonState();
                timelineBinding.start();
                settingsLayer.setModeLayoutVisible(false);
                break;
            case "record_cap_pause":
                processLayer.setDeleteLastClipEnabled(true);// 暂停录制,启用删除块
                // The OK button, delete-last-clip button and HUD reappear on pause only if at
                // least one clip exists; with an empty timeline only the delete button is enabled,
                // and it stays hidden.
                if (!model.isTimelineEmpty()) {
                    processLayer.setDeleteLastClipVisible(true);
                    hudView.setVisibility(View.VISIBLE);
                    processLayer.setOkButtonVisible(true);
                }
                updateFunctionViews(recordMode.equals("record_mode_template"));
                settingsLayer.setRatioVisible(false);
                settingsLayer.setShiftSpeedVisible(false);

                processLayer.refresh();
                timelineBinding.pause();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Checks the text view but hides the whole filter name layout; msg.what is not inspected.
        if (filterNameText != null) {
            findView(R.id.taopai_filter_name_layout).setVisibility(View.INVISIBLE);
        }
        // Returning false lets the Handler treat the message as not fully handled.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {// 由容器拦截器决定是否拦截返回
            boolean isIntercept = false;
            // Runs every non-null interceptor without stopping early, so all of them execute even
            // after one reports intercepted; one intercepted result is enough to suppress the quit
            // dialog.
            for (IContainerIntercepter mIntercepter : CIntercepterEngine.getInstance().intercepters) {
                if (null != mIntercepter) {
                    CIntercepterResult r = mIntercepter.execute();
                    if (r != null) {
                        if (r.intercepted) {
                            isIntercept = true;
                        }
                    }
                }
            }
            //没有拦截器拦截时弹出退出确认
            if (!isIntercept) {
                RecordPageTracker.TRACKER.trackBack();//埋点
                showQuitDialog();
            }
        }
    }

    // 判断当前的手机是否是低内存的机型
    private boolean isLowMemoryDevice() {
        // Returns true only when the remote switch parses as true, the threshold is non-empty, and
        // the value read from the hardware info is non-zero and at or below the threshold; for
        // example, threshold "1024" with 800 gives true, with 0 or 2048 gives false.
        boolean isLowMemoryDevice = false;
        try {
            String isControlSwitch = OrangeUtil.getLowMemorySwitch();
            String lowMemorySize = OrangeUtil.getLowMemoryThreshold();

            if (!TextUtils.isEmpty(isControlSwitch) && Boolean.parseBoolean(isControlSwitch) && !TextUtils.isEmpty(lowMemorySize)) {
                AliHAHardware.MemoryInfo memoryInfo = AliHAHardware.e().c();//获取当前系统的内存数据
                int lowMemory = Integer.parseInt(lowMemorySize);
                if (memoryInfo.j <= lowMemory && memoryInfo.j != 0) {
                    isLowMemoryDevice = true;
                }
            }
        } catch (Throwable ignored) {
        }
        return isLowMemoryDevice;

    }

    private void bindViews() {
        hudView = findView(R.id.hud);
        backButton = (ImageView) findView(R.id.btn_back);
        landscapeTipsView = findView(R.id.ll_169_landscape_tips);
        topFunctionLayout = findView(R.id.taopai_recorder_video_topfunction_layout);
        filterNameText = (TextView) findView(R.id.taopai_filter_name_txt);
        backButton.setOnClickListener(this);
    }

    //暂停录制
    private void pauseRecording() {
        recordEditor.setRecordState("record_cap_pause");
    }

    public void resetOverlay() {
        cameraOverlay.reset();
    }

    public void setupCameraOverlay() {
        // Looks the overlay up in the fragment's activity, not in this layer's view, so the
        // fragment must be attached when this runs.
        View view = fragment.getActivity().findViewById(R.id.camera_overlay);
        cameraOverlay = new CameraOverlayBinding((BaseActivity) fragment.getActivity(), view, cameraEditor.getCameraClient());
        cameraOverlay.setFilterOff(params.recordFilterOff);
        cameraOverlay.setListener(new CameraOverlayBinding.ICameraOverlayListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Masking drops the pointer index bits so a multi-touch up still compares as
                // ACTION_UP.
                int action = (motionEvent.getAction() & MotionEvent.ACTION_MASK);
                if (action == MotionEvent.ACTION_UP) {
                    // Removing the pending hide before posting a new one restarts the 1500 ms
                    // window; a touch up at 0 ms and another at 1000 ms hide the name at 2500 ms.
                    uiHandler.removeMessages(MSG_DISMISS_TOAST);
                    uiHandler.sendEmptyMessageDelayed(MSG_DISMISS_TOAST, 1500);
                }
            }

            @Override
            public void updateFilter(int index) {
                //滤镜已加载、不在录制中并且params中有滤镜入口时才切换滤镜
                if (model.getFilterManager() != null && !recordEditor.isRecording() && params.hasRecordFilterEntry()) {
                    List<EffectEditor.Effect> list = effectEditor.getEffects("type_filter");//获取当前的滤镜效果
                    if (list == null || list.isEmpty()) {//如果滤镜效果为空数据，则直接返回
                        return;
                    }
                    FilterRes1 filter = (FilterRes1) list.get(0).data;
                    int filterIndex = filter.filterIndex;
                    // showFilter is the filter at the current index; selectFilter clears its
                    // chosen flag before marking the new one.
                    FilterRes1 showFilter = (FilterRes1) model.getFilterManager().getFilters().get(filterIndex);//得到当前的滤镜
                    // Index 0 moves forward and any other value moves back, both wrapping; with 5
                    // filters, forward from 4 gives 0 and back from 0 gives 4.
                    if (index == 0) {
                        if (filterIndex < (model.getFilterManager().getFilters().size() - 1)) {
                            // 选取下一个滤镜
                            selectFilter(showFilter, ++filterIndex);
                        } else if (filterIndex == (model.getFilterManager().getFilters().size() - 1)) {
                            //选取第一个滤镜
                            selectFilter(showFilter, 0);
                        }
                    } else {
                        if (filterIndex > 0) {
                            //选取上一个滤镜
                            selectFilter(showFilter, --filterIndex);
                        } else if (filterIndex == 0) {
                            //选取最后一个滤镜
                            selectFilter(showFilter, (model.getFilterManager().getFilters().size() - 1));
                        }
                    }
                }
                // Runs even when the guard above skipped the switch.
                SocialRecordTracker.trackFilterSwitch(params);
            }
        });
    }

    //释放相关的资源
    public void onDestroyLayer() {
        // Releases the sub-layers, then detaches the editor observer so session events no longer
        // reach this layer.
        settingsLayer.unregisterObserver();
        businessLayer.release();
        processLayer.release();
        if (session != null) {
            session.removeObserver(editorObserver);
        }
    }

    public void onPause() {
        // Cancels a pending self-timer countdown when the page pauses.
        processLayer.cancelSelfTimer();
    }

    public void resetTimeline() {
        timelineBinding.reset();
    }

    public void showQuitDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        // The message depends on whether the record editor is in picture mode.
        builder.setMessage(recordEditor.isPictureMode() ? R.string.taopai_recorder_dlg_record_quit_image_message
            : R.string.taopai_recorder_dlg_record_quit_message);
        builder.setPositiveText(R.string.taopai_recorder_dlg_record_quit_confirm);
        builder.setNegativeText(R.string.taopai_cancel);
        builder.setCancelable(false);
        builder.setButtonMode(1);
        // Request code 258 is handled in onActivityResult; a non-cancelable dialog needs an
        // explicit button choice.
        builder.create(fragment, 258).showAllowingStateLoss(fragment.getFragmentManager(), null);
    }

    /**
     * 录制片段变化后的界面更新
     */
    public void updateRecordState() {
        // Three cases: not complete or full with no clips, not complete or full with clips, and
        // complete or full, which enters complete mode and hides OK.
        if (!(model.isRecordComplete() || model.isRecordFull())) {
            if (model.isTimelineEmpty()) {
                processLayer.setDeleteLastClipVisible(false);
                // Template mode keeps the mode and ratio controls hidden even with an empty
                // timeline.
                if (!recordMode.equals("record_mode_template")) {
                    settingsLayer.setModeLayoutVisible(true);
                    settingsLayer.setRatioVisible(true);
                }
                processLayer.setTimelineVisible(false);
                settingsLayer.setShiftSpeedVisible(true);
                processLayer.setOkButtonVisible(false);
                processLayer.exitCompleteMode();
            } else {
                processLayer.setOkButtonVisible(true);
                settingsLayer.setShiftSpeedVisible(false);
                processLayer.exitCompleteMode();
            }

        } else {
            processLayer.enterCompleteMode();
            processLayer.setOkButtonVisible(false);
        }
        // Shared refresh after any branch: top function views, then music visibility.
        updateFunctionViews(recordMode.equals("record_mode_template"));
        updateMusicState();
    }

    /**
     * 检查存储空间,空间不够的时候弹出警告
     *
     * @param type
     */
    private void checkStorageSpace(String type) {

        // Video mode compares against the video threshold and any other key, null included,
        // against the picture threshold.
        long l = FileUtil.getAvailableSize();
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        //视频模式与图片模式使用不同的空间阈值
        if (l > ("record_mode_video".equals(type) ? OrangeUtil.getVideoStorageThreshold(orangeConfig) : OrangeUtil.getPicStorageThreshold(orangeConfig))) {
            return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setTitle(R.string.taopai_storage_aviable_title);
        builder.setMessage(R.string.taopai_storage_aviable_detail);
        builder.setPositiveText(R.string.taopai_storage_aviable_cancel);
        builder.setNegativeText(R.string.taopai_storage_aviable_confim);
        builder.setCancelable(false);
        builder.setButtonMode(1);
        // Uses the same request code 258 as the quit dialog, so a positive result from this dialog
        // reaches the same branch in onActivityResult.
        builder.create(fragment, 258).showAllowingStateLoss(fragment.getFragmentManager(), null);
    }

    // 录制模式切换
    private void switchRecordMode(String recordMode) {
        applyModeUi(recordMode, true, true);
    }

    // 录制模式修改
    private void changeRecordMode(String recordMode) {
        applyModeUi(recordMode, false, false);
    }

    /**
     * 录制模式选择
     *
     * @param mode
     * @param changed
     */
    private void selectRecordMode(String mode, boolean changed) {
        // select camera mode

        SocialRecordTracker.trackRecordMode(mode.equals("record_mode_pic") ? 1 : 0);
        //实际录制模式切换入口
        fromModeSwitch = changed;
        // fromModeSwitch is assigned before the mode so it already holds this call's value when
        // the recordModeChange event is handled.
        recordEditor.setRecordMode(mode);
    }

    // 通过会话发送权限检查命令
    private void requestPermissionCheck(String type) {
        permissionCheckKey = type;
        // The mode key is stored before sending so the camera-open handler can reuse it.
        session.sendCommand("plugin_checkpermision", permissionCheckKey);
    }

    // 根据录制模式不同而对页面进行实际的显示切换
    private void applyModeUi(String mode, boolean isChangeModeUi, boolean hasModeUi) {
        // Sub-layers get the new mode before any views change.
        recordMode = mode;
        businessLayer.setRecordMode(recordMode);
        processLayer.setRecordMode(recordMode);
        if (mode.equals("record_mode_pic")) {// 图片模式
            processLayer.loadLatestImage();
            settingsLayer.setPicModeViewVisible(true);
            settingsLayer.setVideoModeViewVisible(false);
            settingsLayer.setPicModeTextColor(R.color.white);
            settingsLayer.setVideoModeTextColor(R.color.taopai_white_60percent);
            businessLayer.setMusicVisible(false);// 图片模式下,音乐layout不显示
            settingsLayer.setShiftSpeedVisible(false);// 调速功能按钮隐藏
            // With pose active, the current ratio is saved, then ratio 8 is forced and the ratio
            // button hidden; video mode restores the saved value.
            if (params.isPoseActive()) {
                savedPoseValue = videoEditor.getRatio();
                settingsLayer.setRatioIcon(8);
                settingsLayer.setRatioVisible(false);
                videoEditor.setRatio(8);
            } else {
                settingsLayer.setRatioVisible(true);
            }
            settingsLayer.setShiftSpeedVisible(false);
            settingsLayer.setSelfTimerVisible(false);
            settingsLayer.hideShiftSpeed();
            if (hasModeUi) {
                settingsLayer.setPicModeLayoutVisible(false);
            }
            if (isChangeModeUi) {
                settingsLayer.setVideoModeLayoutVisible(false);
                // Reuses the hidden video view's LayoutParams object with margins zeroed and
                // assigns that same object to the picture view, so both views now share one params
                // instance.
                if (settingsLayer.getPicModeView().getVisibility() != View.GONE) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)settingsLayer.getVideoModeView().getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    settingsLayer.getPicModeView().setLayoutParams(layoutParams);
                }
            }
        } else if (mode.equals("record_mode_video")) { // 视频模式
            processLayer.updateRecordButton();
            settingsLayer.setPicModeViewVisible(false);
            settingsLayer.setVideoModeViewVisible(true);
            settingsLayer.setPicModeTextColor(R.color.taopai_white_60percent);
            settingsLayer.setVideoModeTextColor(R.color.white);
            settingsLayer.setRatioVisible(true);
            // Music shows only when not recording, no clips exist and music is not turned off, the
            // same rule as updateMusicState plus the recording check.
            businessLayer.setMusicVisible(!recordEditor.isRecording() && model.isTimelineEmpty() && !params.recordMusicOff);
            if (savedPoseValue != 0) {
                // Restores through the model, while the save read from the video editor.
                model.setRatio(savedPoseValue);
                settingsLayer.setRatioIcon(savedPoseValue);
            }
            settingsLayer.setShiftSpeedVisible(true);// video界面的调速功能
            settingsLayer.setSelfTimerVisible(true);// video界面的定时功能
            if (hasModeUi) {
                settingsLayer.setVideoModeLayoutVisible(false);
            }
            if (isChangeModeUi) {
                settingsLayer.setPicModeLayoutVisible(false);
                // Mirror of the picture branch: the picture view's params object, margins zeroed,
                // is given to the visible video view.
                if (settingsLayer.getVideoModeView().getVisibility() != View.GONE) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)settingsLayer.getPicModeView().getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    settingsLayer.getVideoModeView().setLayoutParams(layoutParams);
                }
            }
        }

        SocialRecordTracker.trackRecordMode(!recordMode.equals("record_mode_pic") ? 1 : 0);
    }

    /**
     * 更新页面中功能layout的可见
     *
     * @param isVideoRecordMode 是否为模板模式
     */
    private void updateFunctionViews(boolean isVideoRecordMode) {
        // A true argument also switches recordMode to template for later calls; the parameter name
        // says video but callers pass the template check.
        if (isVideoRecordMode) {
            recordMode = "record_mode_template";
        }

        if (landscapeTipsView != null) {
            // Landscape tips show only for a non-square ratio, not recording, back camera, and not
            // picture-in-picture.
            landscapeTipsView.setVisibility(!model.isSquareRatio()
                && !recordEditor.isRecording()
                && model.isBackFacing()
                && !model.isPipMode()
                ? View.VISIBLE : View.INVISIBLE);
        }

        if (topFunctionLayout != null) {
            // Top functions show when not recording unless the back camera is in
            // picture-in-picture mode.
            topFunctionLayout.setVisibility(
                !recordEditor.isRecording() && (!model.isBackFacing() || !model.isPipMode()) ? View.VISIBLE : View.INVISIBLE);
        }

        //允许导入、不在录制中、没有录制片段并且不是模板模式时显示导入本地视频
        boolean addLocalVideoVisible =
            params.isEnableImport() && !OrangeUtil.isImportDisabled() && !recordEditor.isRecording() && model.isTimelineEmpty()
                && !isVideoRecordMode;
        processLayer.setAddLocalVideoVisible(addLocalVideoVisible);

        //不在录制中、已有录制片段并且开启了预览功能位时显示预览
        boolean showPreview = !recordEditor.isRecording() && !model.isTimelineEmpty() && params.hasFeatureBit(
            1024);
        processLayer.setPreviewVisible(showPreview);

        //不在录制中并且有滤镜入口时显示滤镜
        businessLayer.setFilterVisible(!recordEditor.isRecording() && params.hasRecordFilterEntry());

        //不在录制中并且不隐藏贴纸入口时显示贴纸
        businessLayer.setPasterVisible(!recordEditor.isRecording() && !params.pasterEntryOff);

        //不是图片模式、不在录制中、没有录制片段并且没有关闭音乐入口时显示音乐
        businessLayer.setMusicVisible(!"record_mode_pic".equals(recordMode) && !recordEditor.isRecording()
            && model.isTimelineEmpty() &&
            !params.recordMusicOff);

        // Template mode always hides the side entrance; picture mode leaves it as it was, and
        // video mode shows it only before recording with no clips.
        if (isVideoRecordMode) {
            businessLayer.setSideEntranceVisible(false);
        } else {
            if ("record_mode_video".equals(recordMode)) {
                businessLayer.setSideEntranceVisible(model.isTimelineEmpty() && !recordEditor.isRecording());
            }
        }
    }

    private void selectFilter(FilterRes1 filter, int position) {
        // Clears the previous filter's flag first, so exactly the new one is marked when the
        // position is valid.
        filter.choosed = false;
        FilterRes1 showFilter = (FilterRes1) model.getFilterManager().getFilters().get(position);// 获取显示滤镜
        if (showFilter != null) {
            showFilter.choosed = true;
            // The chosen filter in the manager is updated only if the object is found in its list;
            // the effect is still set when it is not.
            int filterIndex = filterManager.getFilters().indexOf(showFilter);
            if (filterIndex != -1) {
                filterManager.setChosenFilter(showFilter, filterIndex);
            }
        }
        EffectEditor.Effect effect = new EffectEditor.Effect();
        effect.type = "type_filter";
        effect.data = showFilter;
        // Setting the effect leads to a "state_data_filterchange" event in the observer, which
        // shows the filter name.
        effectEditor.setEffect(effect);
    }

    /**
     * 显示滤镜名称,一段时间后隐藏
     *
     * @param filter
     */
    private void showFilterName(@Nullable FilterRes1 filter) {
        String filterName = null;
        if (filter != null) {
            filterName = filter.name;
        }
        // Shows the layout before the text is set; a null filter or a filter without a name shows
        // the fallback string.
        findView(R.id.taopai_filter_name_layout).setVisibility(View.VISIBLE);
        if (filterName == null) {
            filterNameText.setText(R.string.taopai_null_filter_name);
        } else {
            filterNameText.setText(filterName);
        }
        // Same restart-the-timer pattern as the touch handler, so repeated filter changes keep the
        // name visible until 1500 ms after the last one.
        uiHandler.removeMessages(MSG_DISMISS_TOAST);
        uiHandler.sendEmptyMessageDelayed(MSG_DISMISS_TOAST, 1500);
    }

    /**
     * 录制界面中activity返回数据处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 258:// 退出确认对话框
                // -1 is Activity.RESULT_OK; a cancel leaves the page open.
                if (-1 == resultCode) {
                    // An active recording is paused before the activity finishes.
                    if (recordEditor.getRecordState().equals("record_cap_start")) {
                        recordEditor.setRecordState("record_cap_pause");
                    }
                    getActivity().finish();
                }
                break;
            default:
                // Other request codes go to both the business and process layers; each decides
                // whether the code is its own.
                businessLayer.handleActivityResult(requestCode, resultCode, data);
                processLayer.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
