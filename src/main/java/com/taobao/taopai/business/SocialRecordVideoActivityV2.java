/*
 * Runs a camera capture screen that takes photos or records video clips, then hands the result to
 * an edit or preview page. init builds the compositor, camera client, audio device and recorder,
 * then injects the model, bindings, clip manager and music manager through a component before any
 * of them are used. Every user or child-container action arrives as a string through
 * recordActionCallback, and every resulting state change is fanned out by updateState to the
 * record binding, the sub-containers and the custom modules. On completion, segments from the
 * sub-containers or the recorded clips are joined into one file before the edit page opens, while
 * a photo is grabbed from the compositor as a bitmap. onResume starts the compositor and camera,
 * and onPause stops recording, the camera and audio in roughly the reverse order.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.api.assets.AssetDescriptor;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageConfig;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.unipublish.goodselect.OnionSelectGood;
import com.taobao.taopai.business.unipublish.guide.OnionGuideHelper;
import com.taobao.taopai.business.unipublish.guide.RecordGuideItem;
import com.taobao.taopai.business.unipublish.util.OnionAbTest;
import com.taobao.taopai.business.unipublish.util.OnionOrange;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPScreenOrientationListenerImpl;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.camera.DefaultVideoStrategy;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.container.base.interceptor.CIntercepterEngine;
import com.taobao.taopai.container.record.CustomModuleManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.container.record.TPBusinessExtend;
import com.taobao.taopai.container.record.TPFragmentInfo;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaSegment;
import com.taobao.taopai.media.task.MediaTasks;
import com.taobao.taopai.media.task.SequenceBuilder;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.social.bean.TemplateSegment;
import com.taobao.taopai.social.viewbinding.RecordBinding;
import com.taobao.taopai.social.viewbinding.RecordProcessBinding;
import com.taobao.taopai.social.viewbinding.RecordSettingsBinding;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.stage.VisionExtension;
import com.taobao.tixel.dom.v1.AudioTrack;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the ObjectLocator that child code queries for the injected component and the launch
 * parameters, as the listener for camera lifecycle callbacks (onOpen, onConfigure, onError), and
 * as the listener for recorder model callbacks (ratio, speed, flash and filter changes).
 */
public class SocialRecordVideoActivityV2 extends BaseActivity implements ObjectLocator<Void>,
        CameraClient.Callback,
        RecorderModel.Callback,
        OnActivityResult {
    private final String TAG = "TPRecordVideoActivity";

    /**
     * Comes back through onActivityResult; a RESULT_OK with this code deletes the newest clip and
     * tracks the deletion.
     */
    public static final int REQUEST_CODE_DELETE_CLIP_BACK = 3;
    private final static int REQUEST_PREVIEW = 257;
    /**
     * Shared by the low-storage dialog and the exit confirmation dialog; a RESULT_OK with this
     * code runs confirmExit, which stops recording, deletes temporary videos and finishes.
     */
    private final static int REQUEST_QUIT = 258;
    /**
     * Result code of the template segment preview page; on RESULT_OK it is forwarded to the custom
     * modules instead of being handled here.
     */
    private final static int REQUEST_CODE_SEGMENT_PREVIEW = 259;

    /**
     * Message id used to retry the join. tryFreedomRecordComplete posts it with a 200 ms delay
     * while the recorder model is busy, and the handler below calls tryFreedomRecordComplete again
     * when it arrives.
     */
    private static final int TRYRECORDCOMPLETE = 1000;

    /**
     * Order matters here. updateState gives a state only to the first persistent entry, and the
     * join and edit-page code visit entries in insertion order, so later containers can overwrite
     * bundle keys set by earlier ones.
     */
    private List<TPFragmentInfo> recordFragmentList = new ArrayList<>();//record sub fragment container

    public static final String MODLE_VIDEO = "record_mode_video";
    public static final String MODLE_PIC = "record_mode_pic";
    /**
     * Holds one of "record_mode_video", "record_mode_pic" or "record_mode_template". Photo mode
     * takes stills through BitmapOutputExtension, and the other two modes record clips.
     */
    private String mCurrentMode = MODLE_PIC;
    /**
     * Mode last passed to checkPermissions, which onOpen reads to pick the storage threshold. It
     * can differ from mCurrentMode: a media type that starts with "photo" sets photo mode but
     * checks video permissions.
     */
    private String checkMode = MODLE_PIC;

    /**
     * Set by onPasterItemUpdate as soon as a sticker is chosen and sent to the edit page as
     * PASTER_ID.
     */
    private String mPasterId;//贴纸id
    private SurfaceView cameraPreviewView;

    private RecorderComponent2 component;

    private VisionExtension visionExtension;//算法插件
    private TPScreenOrientationListenerImpl screenOrientationListener;//方向监听
    private CameraClient mTPCameraInstance;//相机
    private CompositionRecorder mTPMediaRecorder;//录像和编码
    private MediaCaptureToolCustomizer mMediaCaptureToolCustomizer;
    private CustomModuleManager mCustomModuleManager;//定制器

    TPBusinessExtend tpBusinessExtend;//业务扩展

    private Compositor compositor;//合成器

    /**
     * Rewritten on every window-insets pass. It stays 0 when no display cutout is reported or when
     * the device manufacturer string matches the one excluded in init.
     */
    private int cutOutHeight;//刘海高度

    /**
     * Index 0 is the 3:4 ratio, 1 is 1:1 and 2 is 16:9. Each entry is a dimension resource plus
     * cutOutHeight, so a 100 px resource and an 80 px cutout give 180. The same array object is
     * passed to layoutPreview each time, so values written by the insets listener are read on the
     * next layout.
     */
    private int[] mRatioPadding = new int[3];//各画幅比例下取景框的上边距

    /**
     * 是否在进行视频合成
     * */
    private volatile boolean mMergeVideoing;

    /**
     * modelRecorder through mClipManager are never assigned in this class, so they are filled by
     * component.inject(this) in init. initData, initView and the recorder setup there read them,
     * so they fail if injection has not run first.
     */
    RecorderModel modelRecorder;
    RecordBinding mRecordBinding;
    MusicPlayerManager mMusicManager;
    TPClipManager mClipManager;
    /**
     * Filled from the goods action, from the launch URI, or as a single item built from the item
     * id. It is serialized to JSON for the photo edit page and for the result returned to the
     * caller.
     */
    List<OnionSelectGood> mSelectGoodsItem;

    private OnionGuideHelper mOnionGuideHelper;

    /**
     * Holds isPendingValid() from the last stopRecord call, which decides whether that clip is
     * deleted and whether the stop is tracked.
     */
    private boolean mIsLastClipMinTime = false;

    private long mStartTime;
    private String mVideoDir;

    /**
     * Only TRYRECORDCOMPLETE is handled. Returning false lets Handler fall through to its own
     * handleMessage. onDestroy removes pending messages and nulls this field, so no retry runs
     * after destruction.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TRYRECORDCOMPLETE) {
                tryFreedomRecordComplete();
            }
            return false;
        }
    });
    private RecordSettingsBinding mRecordSettingsBinding;
    private RecordProcessBinding mRecordProcessBinding;
    /**
     * Sent by onError through LocalBroadcastManager, with TYPE_OPEN_CAMERA_ERROR_TYPE carrying one
     * of the two error type values below.
     */
    public static final String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";
    public static final String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";
    public static final int TYPE_OPEN_CAMERA_ERROR_UNKNOWN = 0;
    public static final int TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE = 1;

    /**
     * Central dispatcher for every string action from the customizer, the sub-containers and the
     * bindings. parm is cast to a different type per action (String, FilterRes1, AssetDescriptor,
     * AudioTrack, Integer, Boolean or Map), so a caller passing the wrong type gets a
     * ClassCastException. Unknown action strings are ignored.
     */
    public RecordActionCallback recordActionCallback = new RecordActionCallback() {
        @Override
        public void onAction(String action, Object parm) {
            switch (action) {
                case "record_action_showview":
                    // "record_sence_all" is skipped, so showing or hiding all views at once is not
                    // forwarded to the binding.
                    if (!parm.equals("record_sence_all")) {
                        mRecordBinding.showViewOn((String) parm);
                    }
                    break;
                case "record_action_hideview":
                    if (!parm.equals("record_sence_all")) {
                        mRecordBinding.hideView((String) parm);
                    }
                    break;
                case "record_aciton_showCustomModule":
                    mCustomModuleManager.showModule((String) parm);
                    break;
                case "record_aciton_closeCustomModule":
                    mCustomModuleManager.dismissModule((String) parm);
                    break;
                // Names are compared against the list, so a container that already exists is not
                // added a second time.
                case "record_action_addcontainer":
                    boolean isExist = false;
                    for (TPFragmentInfo fragmentInfo : recordFragmentList) {
                        if (TextUtils.equals(fragmentInfo.getName(), (String) parm)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        addSubContainer((String) parm);
                    }
                    break;
                case "record_action_removecontainer":
                    removeContainer((String) parm);
                    break;
                case "record_action_finishvccurrent":
                    SocialRecordVideoActivityV2.this.finish();
                    break;
                // Asks the user through the quit dialog instead of finishing directly.
                case "record_action_finishvcalert":
                    processBack();
                    break;
                case "record_action_changefilter":
                    // A null filter is turned into a "no filter" resource with id 0 and status 1,
                    // so the project is reset rather than keeping the last filter.
                    if (parm == null) {
                        FilterRes1 res = new FilterRes1();
                        res.id = 0;
                        res.status = 1;
                        res.name = "无滤镜";
                        updateFilterInternal(res);
                    } else {
                        updateFilterInternal((FilterRes1) parm);
                    }
                    break;
                case "record_action_changepaster":
                    // Both branches pass the same value; onPasterItemUpdate treats null as
                    // clearing the sticker music.
                    if (parm == null) {
                        onPasterItemUpdate((AssetDescriptor) null);
                    } else {
                        onPasterItemUpdate((AssetDescriptor) parm);
                    }
                    break;
                case "record_action_changemusic":
                    // A null track clears the recorder audio; otherwise the track is stored in the
                    // project. Playback is stopped in both cases, so the next recording starts
                    // from the new music.
                    final Project project = session.getProject();
                    if (parm == null) {
                        ProjectCompat.clearAudio(project);
                    } else {
                        AudioTrack track = (AudioTrack) parm;
                        ProjectCompat.setAudioType(track, 0);
                        // 保存用户选取的音乐信息到project中
                        ProjectCompat.setRecorderAudio(project, track);
                    }
                    modelRecorder.stopMusic();
                    break;
                case "record_action_music_preview":
                   // A null parm leaves the music setting unchanged.
                   if(parm!=null){
                        modelRecorder.setMusicEnabled((boolean)parm);
                   }
                   break;
                case "record_action_changemaxtime":
                    // The integer is a duration in milliseconds, matching init, which passes
                    // seconds times 1000. The clip limit and timeline are recomputed right after,
                    // so the new maximum shows at once.
                    int duration = (int) parm;
                    modelRecorder.setDurationMs(duration);
                    modelRecorder.refreshClipLimit();
                    mRecordBinding.refreshTimeline();
                    break;
                case "record_action_resetting":
                    mRecordBinding.resetRecordState();
                    break;
                case "record_action_changecamera":
                case "record_action_changetimer":
                case "record_action_changeratio":
                case "record_action_changespeed":
                case "record_action_changeflash":
                    mRecordBinding.onAction(action,parm);
                    break;
                // Every container with a matching name is marked persistent. After that,
                // updateState delivers states only to the first persistent container in list
                // order.
                case "record_action_highlight":
                    for (TPFragmentInfo fragmentInfo : recordFragmentList) {
                        if (TextUtils.equals(fragmentInfo.getName(), (String) parm)) {
                            fragmentInfo.setPersistent(true);
                        }
                    }
                    break;
                case "record_action_changemode":
                    // Video mode is entered only while the recorder is idle, so a running capture
                    // is never switched. Photo and template modes switch unconditionally; template
                    // mode leaves the mode selector untouched and calls updateViews(true). Unknown
                    // mode strings do nothing.
                    switch ((String)parm){
                        case "record_mode_video":
                            if(modelRecorder.isIdle()){
                                mCurrentMode = "record_mode_video";
                                SocialRecordTracker.setState(0);
                                mRecordBinding.switchModeSilently("record_mode_video");
                                mRecordBinding.updateViews(false);
                                updateState("record_action_changemode", mCurrentMode);
                                doApplyCaptureMode();
                            }
                            break;
                        case "record_mode_pic":
                            mCurrentMode = "record_mode_pic";
                            SocialRecordTracker.setState(1);
                            mRecordBinding.switchModeSilently("record_mode_pic");
                            mRecordBinding.updateViews(false);
                            updateState("record_action_changemode", mCurrentMode);
                            doApplyCaptureMode();
                            break;
                        case "record_mode_template":
                            mCurrentMode = "record_mode_template";
                            SocialRecordTracker.setState(0);
                            mRecordBinding.updateViews(true);
                            updateState("record_action_changemode", mCurrentMode);
                            doApplyCaptureMode();
                            break;
                    }
                    break;
                case "record_action_cap_start":
                    // Calls toggleRecorder right away when already capturing, when sound is off,
                    // when the duration is used up, or in photo mode. Otherwise the tap only
                    // cancels the self timer.
                    if(modelRecorder.isCapturing()||!modelRecorder.isSoundEnabled()||mClipManager.isDurationReached()||mCurrentMode=="record_mode_pic"){
                        toggleRecorder();
                    }else{
                        mRecordSettingsBinding.cancelSelfTimer();
                    }
                    break;
                case "record_action_cap_pause":
                    toggleRecorder();
                    break;
                case "record_action_cap_confim_start":
                    toggleRecorder();
                    break;
                case  "record_action_cap_complate":
                    recorderComplete();
                    break;
                case "record_action_callactivity":
                    // The map's "class" entry picks the target page: upload, preview or template
                    // preview. The template case also needs "Segment", "position" (Integer) and
                    // "musicseekto" (Long). Other class values are ignored.
                    Map<String, Object> ac_class = (Map<String, Object>) parm;
                    if (ac_class.get("class").equals("activity_upload")) {
                        startLocalUploadActivity();
                    } else if (ac_class.get("class").equals("activity_preview")) {
                        startPreviewActivity();
                    }else if(ac_class.get("class").equals("activity_template_preview")){
                        openSegmentPreviewActivity((TemplateSegment) ac_class.get("Segment"), (int)ac_class.get("position"),(long)ac_class.get("musicseekto"));
                    }
                    break;
                case "record_action_bindview":
                    mRecordBinding.onViewInfoChanged(parm);
                    break;
               case "record_action_deleteallclip":
                   // After clearing, the new count (0) is published so containers redraw their
                   // clip lists.
                   mClipManager.clearClips();
                   updateState("record_state_list_change",mClipManager.getClipCount());
                   break;
                case "record_action_deletelastclip":
                    // The guard keeps an empty clip list from being asked to drop a clip.
                    if(mClipManager.getClipCount()>0){
                        deleteLastClip();
                    }
                    break;
                case "record_action_music_seekto":
                    Integer seekTo=(Integer) parm;
                    // An offset of 0 is ignored. Otherwise the music seeks past what has been
                    // recorded: an offset of 500 with a total clip duration of 3000 seeks to 3500,
                    // then plays.
                    if (seekTo!= 0) {
                        mMusicManager.seekTo(seekTo + mClipManager.getTotalDuration());
                        mMusicManager.start();
                    }
                   break;
                case "record_action_recordcomplate":
                    mRecordProcessBinding.showCompleteState();
                    break;
                case "record_action_recordcontinue":
                    mRecordProcessBinding.clearCompleteState();
                    break;
                case "record_action_update_goodsinfo":
                    mSelectGoodsItem = (List<OnionSelectGood>) parm;
                    updateGoodsStatus();
                    break;
                case "record_action_select_goods":
                    updateGoods();
                    break;
                case "record_action_update_state":
                    // Lets a sub-container broadcast any state. The map's "state" becomes the
                    // action and "data" becomes the payload of updateState.
                    Map<String,Object> map=(Map<String,Object>)parm;
                    updateState((String)map.get("state"),map.get("data"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the argument Bundle through an Intent's extras, carrying the launch parameters and
     * the business extension, then adds the container with them.
     */
    private void addSubContainer(String name) {
        Intent intent = new Intent();
        intent.putExtra("record_fragment_param", mTaopaiParams);
        intent.putExtra("record_fragment_extend", tpBusinessExtend);
        addSubContainer(name, intent.getExtras());
    }

    /**
     * Mode changes are handled through "record_action_changemode", so this callback and
     * tochangeQna do nothing.
     */
    @Override public void recordModeChange(int mode) {
    }

    @Override
    public void tochangeQna() {

    }

    /**
     * Returns true only when the setting parses as "true", a range is configured, and the j value
     * of the hardware info is nonzero and no greater than that range. With range "2", j = 1 gives
     * true, while j = 3 or j = 0 give false. Any exception, such as a non-numeric range, yields
     * false.
     */
    private boolean checkIfUseHDSticker() {
        boolean isUseHDSticker = false;
        try {
            String mCheckStickerUsingSimulateCT
                    = OrangeUtil.getHdStickerSetting();
            String mHarewareRange = OrangeUtil.getHdStickerMemLevel();
            if (!TextUtils.isEmpty(mCheckStickerUsingSimulateCT) && Boolean.parseBoolean(mCheckStickerUsingSimulateCT)) {
                if (!TextUtils.isEmpty(mHarewareRange)) {
                    AliHAHardware.MemoryInfo info = AliHAHardware.getInstance().c();
                    int range = Integer.parseInt(mHarewareRange);
                    // 内存值为0时不使用
                    if (info.j <= range && info.j != 0) {
                        isUseHDSticker = true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return isUseHDSticker;
    }

    /**
     * Drops the newest clip and redraws the timeline so the shown duration matches the remaining
     * clips.
     */
    private void deleteLastClip() {
        mClipManager.deleteLastClip();
        mRecordBinding.refreshTimeline();
    }

    /**
     * Uses the iterator so entries can be removed while walking the list. Every container with the
     * name is finished and removed, not only the first.
     */
    private void removeContainer(String name) {
        Iterator<TPFragmentInfo> iterator = recordFragmentList.iterator();
        while (iterator.hasNext()) {
            TPFragmentInfo fragmentInfo = iterator.next();
            if (TextUtils.equals(name, fragmentInfo.getName())) {
                fragmentInfo.dispatchFinish();
                iterator.remove();
            }
        }
    }

    /**
     * A null filter is ignored. The filter is written into the project and the composition is told
     * its content changed, so the preview picks it up. Any exception, such as the compositor not
     * existing yet, is only printed.
     */
    private void updateFilterInternal(FilterRes1 filterRes) {
        if (filterRes == null) {
            return;
        }
        try {
            Project project = session.getProject();
            ProjectCompat.setRecorderFilter(project, filterRes);
            compositor.getComposition().notifyContentChanged(project, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The record binding always gets the state first and the custom modules always get it last.
     * Among sub-containers, only the first persistent one in list order receives it, even if
     * several are persistent.
     */
    private void updateState(String action, Object object) {
        mRecordBinding.onRecordState(action, object);
        // 有高亮的子容器时只分发给第一个，否则分发给全部
        boolean isPersistent = false;
        for (TPFragmentInfo fragmentInfo : recordFragmentList) {
            if (fragmentInfo.isPersistent()) {
                isPersistent = true;
                fragmentInfo.dispatchState(action, object);
                break;
            }
        }
        if (!isPersistent) {
            for (TPFragmentInfo fragmentInfo : recordFragmentList) {
                fragmentInfo.dispatchState(action, object);
            }
        }
        mCustomModuleManager.updateModuleState(action,object);
    }

    /**
     * The wrapper becomes the base context, so every getSystemService call on this activity goes
     * through it. Only audio service lookups are redirected to the application context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // AudioManager 使用 ApplicationContext 获取
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext()
                            .getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    /**
     * Order matters here. The compositor and camera must exist before the component is built, and
     * component.inject must run before initData and the modelRecorder setup use the injected
     * fields. initView needs the compositor and bindings, and updateModel runs after
     * mOnionGuideHelper and mCustomModuleManager are created because it uses both.
     */
    @Override
    protected void init() {
        // Runs on each insets dispatch. Fullscreen is forced only when no cutout is found, and the
        // cutout height is added to every ratio padding except on one manufacturer string, where
        // it stays 0.
        KitKatCompat.setWindowInsetsListener(getWindow().getDecorView(), (view, insets) -> {
            if (!TPSupportDisplayCutout.hasDisplayCutout(this, insets.getWindowInsets())) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            cutOutHeight = 0;
            if (TPSupportDisplayCutout.hasDisplayCutout(getApplicationContext(), insets.getWindowInsets()) && !Build.MANUFACTURER.equals("HUAWEI")) {
                cutOutHeight = TPSupportDisplayCutout.getDisplayCutoutHeight(getApplicationContext(), insets.getWindowInsets());
            }
            // With a 100 px 3:4 dimension and a 60 px cutout, this entry becomes 160.
            mRatioPadding[0] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4) + cutOutHeight;
            mRatioPadding[1] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_1_1) + cutOutHeight;
            mRatioPadding[2] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_16_9) + cutOutHeight;
            return insets;
        });
        Log.error("Taopai", "SocialRecordVideoActivityV2");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.taopai_social_recorder_video_activity_v2);
        // Only a MediaCaptureToolCustomizer is kept. Its actions go through recordActionCallback
        // exactly like internal ones, and false is always returned to it.
        TaopaiCustomizer usinessDrawerMatcher = CustomManager.getInstance().getCustomizer(1);
        if (usinessDrawerMatcher instanceof MediaCaptureToolCustomizer) {
            mMediaCaptureToolCustomizer = (MediaCaptureToolCustomizer) usinessDrawerMatcher;
            mMediaCaptureToolCustomizer.setActionControl((action, object) -> {
                recordActionCallback.onAction(action, object);
                return false;
            });
        }
        //自定义模块管理器
        mCustomModuleManager = new CustomModuleManager(mMediaCaptureToolCustomizer, getSupportFragmentManager());
        // The project files are cleared right after initialization, so each launch starts from an
        // empty project before the compositor is created.
        session.initialize();
        ProjectCompat.clearProjectFiles(session.getProject());
        session.setSubMission(SubMission.RECORE);

        // The auth code is read from resources only when the parameters ask for a face detector;
        // otherwise null is passed to the compositor.
        String faceDetectAuthCode = null;
        if (mTaopaiParams.hasFaceDetector()) {
            faceDetectAuthCode = getString(R.string.taopai_alinn_face_auth_code);
        }
        //创建合成器
        compositor = bootstrap.createCameraCompositor(session, faceDetectAuthCode);
        //获取算法插件
        visionExtension = compositor.getExtension(VisionExtension.class);
        // The camera draws into the compositor's surface texture. When a vision extension exists,
        // it also receives the raw preview buffers.
        SurfaceTextureExtension paster = compositor.getExtension(SurfaceTextureExtension.class);
        SurfaceHolder previewSurfaceHolder = paster.getSurfaceHolder();
        mTPCameraInstance = Sessions.createCameraClient(this, this,mTaopaiParams.isDegradationCamera1());
        mTPCameraInstance.addOutputTarget(previewSurfaceHolder);
        if (visionExtension != null) {
            mTPCameraInstance.addCameraPreviewReceiver(visionExtension.getBufferConsumer());
        }
        //创建音频捕捉设备
        AudioCaptureDevice audioCaptureDevice = bootstrap.createAudioCaptureDevice(session, new Handler());
        //创建录像机
        mTPMediaRecorder = bootstrap.createRecorder(session);

        // The builder receives the action callback, the devices and the padding array, so injected
        // objects share them with this activity.
        Project project = session.getProject();
        component = ((RecorderComponent2.Builder) DaggerRecorderComponent2.builder().setRecordActionCallback(recordActionCallback).setActivity(this)
                .setAudioCaptureDevice(audioCaptureDevice)
                .setCameraClient(mTPCameraInstance)
                .setProject(project)
                .setViewfinderMarginTop(mRatioPadding)
                .setCompositor(compositor)
                .setMediaRecorder(mTPMediaRecorder)).get();
        component.inject(SocialRecordVideoActivityV2.this);

        initData();
        if (mTaopaiParams != null) {
            // When isOnionOrRate() is true, the music page channel id is overwritten with a fixed
            // value.
            if (mTaopaiParams.isOnionOrRate()) {
                mTaopaiParams.musicSelectPageChannelId = 0x100;
            }
        }

        //音频设备配置失败,上报数据
        audioCaptureDevice.setOnConfigureFailed((here, format, e) -> onConfigureFailed(here, format, e));
        //配置完成，刷新捕捉音频格式
        audioCaptureDevice.setOnConfigured(modelRecorder::onAudioFormatChanged);

        //set record parm
        modelRecorder.setCameraFacing(mTaopaiParams.getDefaultLensFacing());
        // The maximum is given in seconds, so 60 becomes 60000 ms. refreshClipLimit follows so the
        // clip limits use the new value.
        modelRecorder.setDurationMs(mTaopaiParams.getMaxDurationS() * 1000);
        modelRecorder.setSourceFrames(1000);
        modelRecorder.refreshClipLimit();

        // This activity receives the model's callbacks, such as ratio, speed and flash changes.
        modelRecorder.setCallback(this);
        modelRecorder.setAutoAspect(mTaopaiParams.autoRotate);
        modelRecorder.setRatioMode(mTaopaiParams.defaultAspectRatio, true);

        initView();

        // Acts only once the model, the binding and the vision extension all exist. The preview is
        // re-laid out only when the model reports that the rotation changed, while the vision
        // extension is told every orientation.
        screenOrientationListener = new TPScreenOrientationListenerImpl(SocialRecordVideoActivityV2.this,
                new TPScreenOrientationListenerImpl.OrientationCustomListener() {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        if (modelRecorder != null && mRecordBinding != null && visionExtension != null) {
                            boolean iChanged = modelRecorder.setRotation(orientation);
                            if (iChanged) {
                                mRecordBinding.layoutPreview(mRatioPadding);
                            }
                            if(iChanged) {
                                mRecordBinding.layoutPreview(mRatioPadding);
                            }
                            visionExtension.setDeviceOrientation(orientation);
                        }
                    }
                });

        // May show a progress dialog until the music file is cached.
        downLoadMp3File();
        mOnionGuideHelper = new OnionGuideHelper(this);
        updateModel();
        // The current display rotation is published once at start; later rotations arrive through
        // onConfigurationChanged.
        updateState("record_state_orientation_changed",getWindowManager().getDefaultDisplay().getRotation());
        // Applies the camera recording hint and session usage for the mode that updateModel has
        // set.
        doApplyCaptureMode();
    }

    /**
     * Sets the video strategy, sets the clip target count to 10, listens for clip deletions,
     * prepares the video directory, and builds the business extension handed to sub-containers.
     * Returns early without any of this when the parameters are null.
     */
    protected void initData() {
        if (mTaopaiParams == null) {
            TPLogUtils.logInfo("TP Recorder initData,param null");
            return;
        }
        mTPCameraInstance.setVideoStrategy(new DefaultVideoStrategy(mTaopaiParams.desiredVideoWidth));
        //初始化数据
        mClipManager.setTargetCount(10);
        // Only deletions are reported; each one publishes the new clip count as
        // "record_state_list_change".
        mClipManager.addListener(new TPClipManager.Listener() {
            @Override
            public void onClipCreate(TPClipManager manager, TPVideoBean tpVideoBean) {
            }

            @Override
            public void onClipDelete(TPClipManager manager, TPVideoBean tpVideoBean) {
                updateState("record_state_list_change",mClipManager.getClipCount());
            }
        });
        mVideoDir = TPFileUtils.getTaopaiDirPath(this);
        // Without the directory no clip or merged file can be written, so the user is told and the
        // activity finishes.
        if (!TPFileUtils.isExistingDirectory(mVideoDir)) {
            ToastUtil.showShortToast(SocialRecordVideoActivityV2.this,
                    getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            finish();
        }
        // Removes temporary videos already in the directory, so new clips start from an empty set.
        TPFileUtils.deleteTempVideosAtPath(mVideoDir);

        initPissaro();
        tpBusinessExtend = new TPBusinessExtend();
        tpBusinessExtend.wxUrl = OrangeUtil.getGoodsChoiceWeexUrl(OrangeConfig.getInstance());
        tpBusinessExtend.wxPageName = "onion_publish";
    }

    /**
     * Must run after the compositor and the injected binding exist. It wires the preview surface,
     * overlays and binding callbacks, and reads the settings and process bindings that later code
     * uses.
     */
    protected void initView() {
        LinearLayout topFunctionLayout = findViewById(R.id.taopai_recorder_video_topfunction_layout);
        // Posted so it runs after layout, when layout params exist. Half the cutout height is
        // added to the top bar margin, so an 80 px cutout moves it down 40 px.
        topFunctionLayout.post(new Runnable() {
            @Override
            public void run() {
                if (cutOutHeight != 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topFunctionLayout.getLayoutParams();
                    layoutParams.topMargin += cutOutHeight / 2;
                    topFunctionLayout.setLayoutParams(layoutParams);
                }
            }
        });
        cameraPreviewView = findViewById(R.id.camera_view);
        // Kept hidden until onConfigure has sized the surface and makes it visible.
        cameraPreviewView.setVisibility(View.INVISIBLE);
        compositor.getExtension(SurfaceOutputExtension.class).setHolder(cameraPreviewView.getHolder());
        mRecordBinding.createProcessBinding();
        mRecordBinding.initMaskView();
        mRecordBinding.initCameraOverlay(mTPCameraInstance, session.getProject());

        // Inset changes are republished as "record_state_ratio_change" with the view and its four
        // edges; reaching the record limit stops recording.
        mRecordBinding.setCallback(new RecordBinding.BindingCallback() {
            @Override
            public void onInsetChange(View v, int left, int top, int right, int bottom) {
                Map<String,Object> map=new ArrayMap<>();
                map.put("view",v);
                map.put("left",left);
                map.put("top",top);
                map.put("right",right);
                map.put("bottom",bottom);
                updateState("record_state_ratio_change",map);
            }

            @Override
            public void onRecordLimitReached() {
                stopRecord();
            }
        });

        // Read only after createProcessBinding above, since the process binding is created there.
        mRecordSettingsBinding=mRecordBinding.getSettingsBinding();
        mRecordProcessBinding=mRecordBinding.getProcessBinding();

        mRecordBinding.refreshTimeline();

        // The lens facing from the model is applied only when a front camera exists; otherwise the
        // camera keeps its default.
        if (mTPCameraInstance.hasFrontFacingCamera()) {
            mTPCameraInstance.setFacing(modelRecorder.getCameraFacing());
        }
    }

    /**
     * Video mode checks recording permissions, and other modes check storage and camera
     * permissions. In the end the camera is marked granted only in video mode and only when the
     * check passes; photo mode always marks it not granted here.
     */
    private void checkPermissions(String mode) {
        checkMode = mode;
        boolean permissionsEnable;
        //注意区分模式和权限
        if (mode.equals(MODLE_VIDEO)) {
            permissionsEnable = PermissionUtil.checkRecordPermissions(SocialRecordVideoActivityV2.this);
            mTPCameraInstance.setPermissionGranted(true);
        } else {
            permissionsEnable = PermissionUtil.checkStorageAndCameraPermissions(SocialRecordVideoActivityV2.this);
            mTPCameraInstance.setPermissionGranted(false);
        }
        if (!permissionsEnable) {
            mTPCameraInstance.setPermissionGranted(false);
        }
    }

    // 剩余存储空间不足时弹窗提示
    private void checkStorageAvailable(String mode) {
        // Compares free storage with a per-mode threshold from the config. At or below it, a
        // non-cancelable dialog is shown, and its result comes back under REQUEST_QUIT.
        OrangeConfig c = OrangeConfig.getInstance();
        //注意区分模式
        if (FileUtil.getAvailableStorageSize() <= (MODLE_VIDEO.equals(mode)
                ? OrangeUtil.getVideoEditDiskCapacity(c) : OrangeUtil.getImageEditDiskCapacity(c))) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
            builder.setTitle(R.string.taopai_storage_aviable_title);
            builder.setMessage(R.string.taopai_storage_aviable_detail);
            builder.setPositiveButton(R.string.taopai_storage_aviable_cancel);
            builder.setNegativeButton(R.string.taopai_storage_aviable_confim);
            builder.setCanceledOnTouchOutside(false);
            builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.buildForResult(SocialRecordVideoActivityV2.this, REQUEST_QUIT)
                    .showAllowingStateLoss(getSupportFragmentManager(), null);
        }
    }

    /**
     * Registers the photo capture callback; onOpen calls this, so the callback is set again on
     * each camera open. The callback saves the bitmap to the disk cache, recycles it, stores the
     * path as the project background and opens an image edit page.
     */
    private void initMediaRecorder() {
        compositor.getExtension(BitmapOutputExtension.class).setCaptureCallback(new BitmapOutputExtension.CaptureCallback() {
            @Override
            public void captured(Bitmap bitmap) {
                String url;
                //照片名
                String name = String.valueOf(System.currentTimeMillis() + hashCode());
                // The name is the current time in ms plus this object's hash code, added as
                // numbers before conversion, so time 1000 and hash 5 give "1005".
                String emoj = DiskLruCacheHelper.saveBitmap(getBaseContext(), bitmap, name);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                final Project project=session.getProject();
                ProjectCompat.setBackgroundImage(project, emoj);
                Bundle pageParams = new Bundle();
                pageParams.putBoolean("from_record_page", true);
                pageParams.putString("IMAGE_PATH", emoj);
                pageParams.putSerializable("pissaro_taopai_param", mTaopaiParams);
                session.fillSessionData(pageParams);
                // Only the non-fitting-room scene gets the selected goods as JSON; the
                // fitting-room scene opens a different edit page without them.
                if (!mTaopaiParams.isOnionFittingRoomBizScene()) {
                    pageParams.putString("taopai_select_goods", JSON.toJSONString(mSelectGoodsItem));
                    url = "http://h5.m.taobao.com/taopai/imageedit.html";
                } else {
                    url = "http://h5.m.taobao.com/taopai/pose-photo-edit.html";
                }
                TPControllerManager.getInstance(SocialRecordVideoActivityV2.this).navigate(url, pageParams);

            }
        });

    }

    /**
     * Reads photo_max from the launch URI. The default is 1, an empty or non-numeric value keeps
     * 1, and the result is capped at 9, so "12" gives 9 and "3" gives 3.
     */
    private void initPissaro() {
        Uri data = getIntent().getData();
        int maxImageCount = 1;
        if (data != null) {
            String max_image = Uri.decode(data.getQueryParameter("photo_max"));
            if (max_image != null) {
                try {
                    if (!max_image.equals(""))
                        maxImageCount = Integer.parseInt(max_image);
                } catch (Throwable e) {
                    e.toString();
                }
            }
        }
        maxImageCount = Math.min(maxImageCount, 9);

        ImageConfig.configure(mTaopaiParams, maxImageCount);

    }

    //错误反馈
    private void onConfigureFailed(AudioCaptureDevice here, MediaFormat format, Throwable e) {
        // Tells the user that audio capture failed and reports the format and exception for
        // tracking.
        ToastUtil.showToast(SocialRecordVideoActivityV2.this, R.string.taopai_recorder_audio_fail);
        SocialRecordTracker.instance.trackMediaError(format, e);
    }

    /**
     * Photo mode crops the compositor output to the model's output size on its canvas, applies the
     * display matrix and captures one bitmap, which the callback from initMediaRecorder handles.
     * Other modes toggle clip recording and hide the mode view.
     */
    public void toggleRecorder() {
        if (mCurrentMode == MODLE_PIC) {
            //照片抓取
            BitmapOutputExtension bitmapOutputExtension = compositor.getExtension(BitmapOutputExtension.class);
            int cropWidth = modelRecorder.getOutputWidth();
            int cropHeight = modelRecorder.getOutputHeight();
            int canvasWidth = modelRecorder.getCanvasWidth();
            int canvasHeight = modelRecorder.getCanvasHeight();
            bitmapOutputExtension.setCropSize(cropWidth, cropHeight);
            bitmapOutputExtension.setCanvasSize(canvasWidth, canvasHeight);
            bitmapOutputExtension.setOutputTransform(modelRecorder.getDisplayMatrix());
            bitmapOutputExtension.capture("photo_capture");
            SocialRecordTracker.trackTakePicture(mTaopaiParams);
        } else {
            toggleRecord();
            mRecordBinding.hideView("record_view_model");
        }
    }

    /**
     * When not capturing, starts a clip only if the media recorder exists. When capturing and
     * isPendingValid reports the pending clip, recording continues and the limit is shown in
     * seconds, so a 3000 ms limit shows 3.0; otherwise recording stops.
     */
    private void toggleRecord() {
        if (!modelRecorder.isCapturing()) {
            if (mTPMediaRecorder == null) {
                return;
            }
            startRecord();
        } else {
            if (mClipManager != null && mClipManager.isPendingValid()) {
                float limitTime = mClipManager.getLimitMs() / 1000f;
                ToastUtil.showFormattedToast(SocialRecordVideoActivityV2.this,
                        R.string.taopai_recorder_video_time_limit, limitTime);
                return;
            }
            stopRecord();
        }
    }

    /**
     * Called when the camera has its preview size. The surface is sized and shown, the flash
     * button refreshed, and the compositor and model get the buffer size, rotation and matrix. The
     * preview is then laid out, and only after that is the record button enabled.
     */
    @Override
    public void onConfigure(CameraClient here) {
        int previewWidth = here.getPreviewBufferWidth();
        int previewHeight = here.getPreviewBufferHeight();
        int previewRotation = here.getPreviewDisplayRotation();
        int displayWidth = here.getPreviewDisplayWidth();
        int displayHeight = here.getPreviewDisplayHeight();
        cameraPreviewView.getHolder().setFixedSize(displayWidth, displayHeight);
        //相机配置完成，显示预览
        cameraPreviewView.setVisibility(View.VISIBLE);
        mRecordSettingsBinding.refreshFlashState();
        boolean inputMirrored = here.isPreviewDataMirrored();
        float[] transformMatrix = here.getPreviewDisplayMatrix();
        compositor.setVideoTransform(previewWidth, previewHeight, previewRotation, inputMirrored,
                transformMatrix);
        modelRecorder.setPreviewSize(previewWidth, previewHeight, previewRotation, transformMatrix);
        // 依赖于预览尺寸和矩阵的设置，放在最后
        mRecordBinding.layoutPreview(mRatioPadding);
        mRecordProcessBinding.enableRecordButton();
    }

    /**
     * Publishes the new display rotation so sub-containers can re-layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateState("record_state_orientation_changed", getWindowManager().getDefaultDisplay().getRotation());
    }

    /**
     * Releases the customizer, custom modules, vision extension, audio, recorder and music.
     * Pending retry messages are removed and the handler nulled, so no join retry runs after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        if (mMediaCaptureToolCustomizer != null) {
            mMediaCaptureToolCustomizer.clear();
            mMediaCaptureToolCustomizer = null;
        }
        if (mCustomModuleManager != null) {
            mCustomModuleManager.release();
        }

        if(mRecordBinding!=null){
            mRecordBinding.resumeBindings();
        }

        if (visionExtension != null) {
            visionExtension.close();
            visionExtension = null;
        }
        // 释放音频录制
        if (modelRecorder != null) {
            modelRecorder.closeAudio();
        }
        if (mTPMediaRecorder != null) {
            mTPMediaRecorder.close();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        UIPoster.removeAll();

        if (mMusicManager != null) {
            mMusicManager.release();
        }

        super.onDestroy();
    }

    /**
     * Reports the failure as a local broadcast. An error message containing "permission"
     * (case-sensitive) maps to the permission type; anything else, including a null or empty
     * message, maps to unknown.
     */
    @Override
    public void onError(CameraClient here, int type, Exception e) {
        Intent intent = new Intent(BROADCAST_ACTION_OPEN_CAMERA_ERROR);
        String errorMessage = e.getMessage();
        intent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE, (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("permission")) ?
                TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE : TYPE_OPEN_CAMERA_ERROR_UNKNOWN);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * When supported, the back key always shows the quit dialog and is consumed; otherwise the
     * default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && supported) {
            processBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each camera open re-registers the photo capture callback and checks storage for the mode
     * last passed to checkPermissions.
     */
    @Override
    public void onOpen(CameraClient here) {
        initMediaRecorder();
        checkStorageAvailable(checkMode);
    }

    //空实现
    @Override
    public void onStop(CameraClient here) {
    }

    /**
     * A null sticker clears the music file. Otherwise the sticker zip is parsed asynchronously,
     * with the HD choice from checkIfUseHDSticker, and its result becomes the music file with the
     * sticker's tid and name. mPasterId is updated at once, before parsing finishes, and parse
     * errors are ignored.
     */
    public void onPasterItemUpdate(AssetDescriptor downLoadResBean) {
        if (downLoadResBean == null) {
            if (modelRecorder != null) {
                modelRecorder.setMusicFile(null, null, null);
            }
            return;
        }

        boolean useHD = checkIfUseHDSticker();
        JsonParse.load(downLoadResBean.zipPath, useHD).subscribe((s, t) -> {
            if (s != null && modelRecorder != null) {
                modelRecorder.setMusicFile(s, downLoadResBean.tid, downLoadResBean.name);
            }
        });
        this.mPasterId = downLoadResBean.tid;
    }

    /**
     * Shows the chosen filter's name over the preview.
     */
    @Override
    public void onFilterChange(FilterRes1 filterRes) {
        mRecordBinding.showFilterName(filterRes);
    }

    /**
     * Forwards the model's flash state to the camera if the camera exists.
     */
    @Override
    public void onFlashlightStateChanged(RecorderModel model, boolean enabled) {
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setFlashlight(enabled);
        }
    }

    /**
     * Once preview frames flow, the camera overlay set up in initView is released.
     */
    @Override
    public void onPreviewStart(CameraClient client) {
        mRecordBinding.releaseCameraOverlay();
    }

    @Override
    public void onChange(RecorderModel model, int height) {
    }

    /**
     * Stores the ratio in the project, tracks it, and re-lays out the preview with the padding for
     * the new ratio.
     */
    @Override
    public void onRatioChange(int ratio) {
        ProjectCompat.setRation(session.getProject(), ratio);
        SocialRecordTracker.trackFrameSwitch(ratio, mTaopaiParams);
        mRecordBinding.layoutPreview(mRatioPadding);
    }

    /**
     * Stores the speed index in the project and redraws the timeline; the same index later goes to
     * the edit page as SPEED_LEVEL.
     */
    @Override
    public void onVideoSpeedChanged(RecorderModel model) {
        Project pj = session.getProject();
        int level = modelRecorder.getSpeedIndex();
        ProjectCompat.setSpeedLevel(pj, level);
        SocialRecordTracker.instance.trackSpeed(level, mTaopaiParams);
        mRecordBinding.refreshTimeline();
    }

    /**
     * Resumes the compositor before starting the camera and preparing the recorder. Any exception
     * here is treated as a camera permission failure: a toast is shown and the page closes. The
     * orientation listener is enabled only if it can detect orientation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Log.error(TAG, "onResume");
            if (!supported) {
                return;
            }
            if (compositor != null) {
                compositor.onResume();
            }
            if (mTPCameraInstance != null) {
                mTPCameraInstance.start();
            }
            modelRecorder.prepareRecording();
            SocialRecordTracker.instance.onPageResume(this,mTaopaiParams);
            if (screenOrientationListener != null && screenOrientationListener.canDetectOrientation()) {
                screenOrientationListener.enable();
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.taopai_recorder_camera_permission_deny);
            finishPage();
        }
    }

    /**
     * The orientation listener is disabled before super.onPause. Then the self timer is cancelled
     * and any running clip is stopped before the camera stops; after that, audio is released and
     * the compositor paused.
     */
    @Override
    protected void onPause() {
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }
        super.onPause();
        if (!supported) {
            return;
        }
        if (mRecordSettingsBinding != null) {
            mRecordSettingsBinding.cancelSelfTimer();
        }
        //先停止录制
        stopRecord();
        if (mTPCameraInstance != null) {
            mTPCameraInstance.stop();
        }
        modelRecorder.releaseAudio();
        if (null != compositor) {
            compositor.onPause();
        }
        SocialRecordTracker.instance.onPagePause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * After PermissionUtil handles the result, the camera is marked granted whatever grantResults
     * contains.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onPermissionsResult(this,requestCode, permissions, grantResults);
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setPermissionGranted(true);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * Has three paths: the clip delete confirmation, the quit dialog, and all other results.
     * Request code 2001 with data returns that data to the caller, adding the selected goods as
     * JSON when there are any, and finishes. Everything else goes to the binding, and a segment
     * preview result is also forwarded to the custom modules.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_DELETE_CLIP_BACK) {
            if (RESULT_OK == resultCode) {
                deleteLastClip();
                SocialRecordTracker.trackDelete(mTaopaiParams);
            }
        } else if (requestCode == REQUEST_QUIT) {
            if (RESULT_OK == resultCode) {
                confirmExit();
            }

        } else {
            if (resultCode == RESULT_OK && requestCode == 2001 && data != null) {
                // 回传选择的商品
                if (mSelectGoodsItem != null && mSelectGoodsItem.size() > 0) {
                    data.putExtra("taopai_select_goods", JSON.toJSONString(mSelectGoodsItem));
                }
                setResult(RESULT_OK, data);
                finish();
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
            mRecordBinding.onActivityResult(requestCode,resultCode,data);

            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_PREVIEW:
                        break;
                    case REQUEST_CODE_SEGMENT_PREVIEW:
                        mCustomModuleManager.forwardActivityResult(requestCode, resultCode, data);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stops any running clip before deleting the temporary videos and finishing.
     */
    private void confirmExit() {
        stopRecord();
        TPFileUtils.deleteTempVideosAtPath(mVideoDir);
        finish();
    }

    /**
     * The message depends on the business type first and then on the mode. The answer comes back
     * under REQUEST_QUIT, and a RESULT_OK leads to confirmExit.
     */
    protected void processBack() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        if (mTaopaiParams.isOnionBizType()) {
            builder.setMessage(R.string.taopai_social_record_quit_message);
        } else if (MODLE_PIC.equals(mCurrentMode)) {
            builder.setMessage(R.string.taopai_recorder_dlg_record_quit_image_message);
        } else {
            builder.setMessage(R.string.taopai_recorder_dlg_record_quit_message);
        }

        builder.setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm);
        builder.setNegativeButton(R.string.taopai_cancel);
        builder.setCanceledOnTouchOutside(false);
        builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.buildForResult(SocialRecordVideoActivityV2.this, REQUEST_QUIT)
                .showAllowingStateLoss(getSupportFragmentManager(), null);
    }

    /**
     * Tracks the confirm tap, then shows progress and starts the join.
     */
    private void recorderComplete() {
        SocialRecordTracker.trackRecordConfirm(mTaopaiParams);
        freedomRecordComplete();
    }

    /**
     * Progress is shown before trying, because the join may wait for the recorder through repeated
     * 200 ms retries.
     */
    private void freedomRecordComplete() {
        showProgress();
        tryFreedomRecordComplete();
    }

    /**
     * Builds one join task. Sub-containers and custom modules may add segments first, and if none
     * did, the recorded clips are used. After the join, the complete state is published with the
     * output path and a copy of the clips, and the edit page opens only when the interceptors
     * allow it.
     */
    private void onFreedomRecordComplete() {
        //拼接后跳转
        SequenceBuilder task;
        String outFile = TPFileUtils.buildOutputPath(mVideoDir, "temp_merge");
        final Project project = session.getProject();
        task = MediaTasks.createJoinSequence(outFile);

        for (TPFragmentInfo fragmentInfo : recordFragmentList) {
            switch (fragmentInfo.getType()) {
                case TYPE_FRAGMET:
                    fragmentInfo.getFragmentContainer().setJoiner(task);
                    break;
                case TYPE_GROUP:
                    fragmentInfo.getGroupContainer().setJoiner(task);
                    break;
            }
        }

        mCustomModuleManager.configureSequence(task);

        int segCount = task.getSegments().length;
        // When nothing was added and there are no clips, or a join is already running, a failure
        // is reported and progress dismissed; this refuses a second completion during a join.
        if (segCount == 0) {
            if (mClipManager != null && mClipManager.isEmpty() ||
                    mClipManager.getClips() == null || mClipManager.getClips().size() == 0 || mMergeVideoing) {
                TPAppMonitorUtil.commitImportFailure("", "4", "recordComplete but video info error");
                dismissProgress();
                return;
            } else {
                int totalTime = mClipManager.getTotalDuration();
                // minDuration is in whole seconds, so the default 2 means 2000 ms. Shorter
                // recordings are refused.
                int minTimeMS = mTaopaiParams.minDuration * 1000;
                // For example, minDuration 3 needs 3000 ms, so 2500 ms of clips shows the minimum
                // duration toast and stops.
                if (totalTime < minTimeMS) {
                    ToastUtil.showFormattedToast(this,
                            R.string.taopai_social_recorder_min_duration, (float) mTaopaiParams.minDuration);
                    dismissProgress();
                    return;
                } else {
                    List<TPVideoBean> list = mClipManager.getClips();
                    for (TPVideoBean clip : list) {
                        // Each clip must pass verifyVideoFileValid. One bad file aborts the whole
                        // join and resets the merge flag.
                        if (verifyVideoFileValid(clip.videoFile)) {
                            task.addSegment(clip.videoFile, clip.getDurationMicros());
                        } else {
                            TPAppMonitorUtil.commitImportFailure("", "5", "record cliplist has empty file");
                            ToastUtil.showShortToast(SocialRecordVideoActivityV2.this,
                                   getResources().getString(R.string.taopai_recorder_videofile_fail));
                            dismissProgress();
                            mMergeVideoing = false;
                            return;
                        }
                    }
                }
            }
        }
        // Marks a join in progress so a repeated completion is rejected. The flag is cleared on
        // success, on error, and on an invalid clip.
        mMergeVideoing = true;

        // The project's videos are cleared before the join; the joined segments are added back
        // after success.
        ProjectCompat.clearVideos(project);
        if (!mMergeVideoing) {
            return;
        }

        // On success the flag and progress are cleared, and the complete state carries the output
        // path and a copy of the clips.
        task.build().subscribe((path) -> {
            mMergeVideoing = false;
            dismissProgress();
            Map<String, Object> action_data = new ArrayMap<String, Object>();
            action_data.put("path", path);//合成后视频文件路径
            action_data.put("clip", mClipManager.getClipsCopy());//分片的集合
            updateState("record_state_video_complate", action_data);
            if (CIntercepterEngine.getInstance().runInterceptors()) {
                MediaSegment[] mediaSegments = task.getSegments();
                int start_time = 0;
                // The position argument counts up from 0 by one per segment in join order. Each
                // segment's length is its duration minus endTime, so duration 5000 and endTime
                // 1000 give 4000.
                for (MediaSegment ms : mediaSegments) {
                    Project dproject = project;
                    long end_time = ms.duration - ms.endTime;
                    ProjectCompat.addVideoAt(dproject, start_time, ms.name, end_time);
                    start_time = start_time + 1;
                }
                onMediaJoinComplete(path);
            }
        }, e -> {
            onMediaJoinError(e);
        });
    }

    /**
     * True when the path is non-empty and the file is readable, or, failing that, when renaming it
     * by prefix inside the video directory succeeds.
     */
    private boolean verifyVideoFileValid(String filePath) {
        return !TextUtils.isEmpty(filePath) && ((TPVideoUtil.isReadableFile(filePath)) || (TPVideoUtil.renameFileByPrefix(mVideoDir, filePath)));
    }

    /**
     * The joined path is not passed on; openEditActivity works from the project and the session
     * data.
     */
    private void onMediaJoinComplete(String videoFile) {
        openEditActivity();
    }

    /**
     * 合成失败
     * 上报并结束合成状态
     * */
    private void onMediaJoinError(Throwable vce) {
        SocialRecordTracker.instance.logMediaJoinError(vce);
        dismissProgress();
        mMergeVideoing = false;
    }

    /**
     * Applies the recorder settings to the project and fills in the session data. It then merges
     * each container's extra bundle, with later containers overwriting earlier keys, and adds the
     * paster id, speed and parameters. Unless config forces the router, the next controller step
     * is tried first; when there is none, or when forced, the post-recording page opens.
     */
    protected void openEditActivity() {
        Log.error(TAG, "openEditActivity");

        final Project project = session.getProject();

        modelRecorder.applyProject(project);

        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        Bundle subbundle;
        for (TPFragmentInfo fragmentInfo : recordFragmentList) {
            subbundle = null;
            switch (fragmentInfo.getType()) {
                case TYPE_FRAGMET:
                    subbundle = fragmentInfo.getFragmentContainer().getExtraBundle();
                    break;
                case TYPE_GROUP:
                    subbundle = fragmentInfo.getGroupContainer().collectExtraBundle();
                    break;
                case TYPE_DIALOG:
                default:
                    break;
            }
            if (subbundle != null) {
                /* put extra info */
                bundle.putAll(subbundle);
            }
        }
        bundle.putString("PASTER_ID", mPasterId);
        bundle.putInt("SPEED_LEVEL", modelRecorder.getSpeedIndex());
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);


        boolean shouldForceNavigateRouter = OrangeUtil.isForceNavigateRouter();

        // 未强制跳转时优先走下一个流程，没有下一个流程时再跳转
        if (!shouldForceNavigateRouter) {
            if (TPControllerManager.getInstance(this).runToNext(bundle)) {
                return;
            }
        }
        if (shouldForceNavigateRouter) {
            TPControllerManager.getInstance(this).navigate(mTaopaiParams.getPostRecordingPageUrl(), bundle);
        } else {
            TPControllerManager.getInstance(this).navigate(mTaopaiParams.getPostRecordingPageUrl(), bundle);
        }
    }

    /**
     * Does nothing while the model refuses to start. When the duration is used up, the remaining
     * time is under the limit, or the clip list is full, the matching toast is shown and the join
     * starts instead of a new clip.
     */
    public void startRecord() {
        if (!modelRecorder.canStartRecording()) {
            return;
        }
        if (mTPMediaRecorder == null) {
            Log.error(TAG, "media recorder not initialized");
        }

        SocialRecordTracker.instance.trackRecordingStart(mTaopaiParams);


        //检查时长和片段数量
        if (mClipManager.isDurationReached() || mClipManager.isRemainingBelowLimit() || mClipManager.isFull()) {
            if (mClipManager.isRemainingBelowLimit()) {
                float stopRecordRemainTime = mClipManager.getLimitMs() / 1000f;
                ToastUtil.showFormattedToast(SocialRecordVideoActivityV2.this,
                        R.string.taopai_recorder_video_remain_time_limit, stopRecordRemainTime);
            }
            if (mClipManager.isFull()) {
                ToastUtil.showShortToast(this,
                        getResources().getString(R.string.taopai_recorder_video_clip_number_limit));
            }
            freedomRecordComplete();
        }else{
            if (!modelRecorder.startRecording()) {
                Log.error(TAG, "failed to start recording");
                return;
            }
            // Music resumes where the recorded clips end, so with 4000 ms already recorded it
            // seeks to 4000 before playing.
            int offset = mClipManager.getTotalDuration();
            mMusicManager.seekTo(offset);
            mMusicManager.start();
            updateState("record_state_cap_start", null);
        }
    }

    /**
     * Joins only once the model is idle; otherwise it retries every 200 ms. A model busy for 450
     * ms is checked at 0, 200, 400 and 600 ms, and the join runs at the last check.
     */
    private void tryFreedomRecordComplete() {
        if (!modelRecorder.isBusy()) {
            onFreedomRecordComplete();
        } else {
            Message msg = new Message();
            msg.what = TRYRECORDCOMPLETE;
            handler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Does nothing when not capturing. isPendingValid is read before the clip is committed; when
     * it is true and the maximum is not reached, the just-committed clip is deleted and the stop
     * is not tracked. Music is then paused and the new clip count published.
     */
    public void stopRecord() {
        if (!modelRecorder.isCapturing()) {
            return;
        }
        mIsLastClipMinTime = mClipManager.isPendingValid();
        mClipManager.commitClipToProject();
        if (mIsLastClipMinTime && !mClipManager.isDurationReached()) {
            deleteLastClip();
        }
        modelRecorder.stopRecorder();

        updateState("record_state_cap_pause", null);

        if (!mIsLastClipMinTime || mClipManager.isDurationReached()) {
            SocialRecordTracker.instance.trackRecordingStop(mClipManager, mTaopaiParams);
        }

        if (mMusicManager != null) {
            mMusicManager.pause();
        }
        updateState("record_state_list_change",mClipManager.getClipCount());
    }

    /**
     * cacheMusic returns null when there is nothing to fetch; otherwise a progress dialog stays
     * until the download finishes or fails.
     */
    private void downLoadMp3File() {
        Single<File> sigle = modelRecorder.cacheMusic();
        if(sigle!=null){
            showProgress(R.string.taopai_recorder_loading_music);
            sigle.subscribe((single,e) -> {
                dismissProgress();
            });
        }
    }

    /**
     * Maps mediaType to a mode. Null, "video" and unknown values give animated video mode; "photo"
     * gives animated photo mode with photo permissions; other values starting with "photo" give
     * silent photo mode but video permissions; other values starting with "video" give silent
     * video mode. When isOnionBizType() is true, the goods entry is shown unless hidden, and
     * either a guide container or the goods flow follows.
     */
    private void updateModel() {
        String into = mTaopaiParams.mediaType;
        if (into == null) {
            updateMode(MODLE_VIDEO, true);
            checkPermissions(MODLE_VIDEO);
        } else if (into.equals("photo")) {
            updateMode(MODLE_PIC, true);
            checkPermissions(MODLE_PIC);
        } else if (mTaopaiParams.mediaType.equals("video")) {
            updateMode(MODLE_VIDEO, true);
            checkPermissions(MODLE_VIDEO);
        } else if (mTaopaiParams.mediaType.startsWith("photo")) {
            updateMode(MODLE_PIC, false);
            checkPermissions(MODLE_VIDEO);
        } else if (mTaopaiParams.mediaType.startsWith("video")) {
            updateMode(MODLE_VIDEO, false);
            checkPermissions(MODLE_VIDEO);
        } else {
            updateMode(MODLE_VIDEO, true);
            checkPermissions(MODLE_VIDEO);
        }
        if (mTaopaiParams.isOnionBizType()) {
            if (mTaopaiParams.hideItemEntry) {
                mRecordBinding.hideView("record_view_goods");
            } else {
                mRecordBinding.showViewOn("record_view_goods");
                RecordGuideItem mRecordGuideItem = mOnionGuideHelper.findGuideItem(mTaopaiParams.bizScene, mTaopaiParams.onionFittingScene);
                // A guide configured for the biz scene takes precedence; the goods selection
                // starts only when there is none.
                if (mRecordGuideItem != null) {
                    // 有引导配置时加载引导页
                    Bundle data = new Bundle();
                    data.putString("wxUrl", mRecordGuideItem.guideId);
                    addSubContainer("onion_guide_weex", data);
                } else {
                    updateGoods();
                }
            }
        } else {
            mRecordBinding.hideView("record_view_goods");
        }
    }

    /**
     * Sets the mode and tracks 1 for photo and 0 otherwise. It then closes any custom module
     * registered under the mode's name, switches the selector with or without animation, and
     * reapplies the capture hints.
     */
    private void updateMode(String mode, boolean animation){
        mCurrentMode = mode;
        SocialRecordTracker.setState(mCurrentMode.equals(MODLE_PIC)?1:0);//数据统计
        mRecordBinding.updateViews(false);
        mCustomModuleManager.dismissModule(mode);

        if (animation) {
            mRecordBinding.switchToMode(mode);
        } else {
            mRecordBinding.switchModeSilently(mode);
        }
        doApplyCaptureMode();
    }

    /**
     * Photo mode opens the image gallery and other modes open the video picker, both sliding in
     * from the bottom.
     */
    private void startLocalUploadActivity() {
        SocialRecordTracker.trackImport(mTaopaiParams);
        if (mCurrentMode == MODLE_PIC) {
            Bundle pageParams = new Bundle();
            pageParams.putSerializable("pissaro_taopai_param", mTaopaiParams);
            TPControllerManager.getInstance(this).navigate("http://h5.m.taobao.com/taopai/image_gallery.html", pageParams);
            overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page", true);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerManager.getInstance(this).navigate("http://h5.m.taobao.com/taopai/select.html", bundle);
            overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        }
    }

    /**
     * Video and template modes set the camera recording hint and photo mode clears it; the session
     * usage follows the same split between image and video capture.
     */
    private void doApplyCaptureMode() {
        if (mTPCameraInstance != null) {
            boolean usingBuffer = !MODLE_PIC.equals(mCurrentMode);
            mTPCameraInstance.setRecordingHint(usingBuffer);
        }
        if (session != null) {
            boolean captureForImage = MODLE_PIC.equals(mCurrentMode);
            session.setUsageHint(captureForImage ? SessionUsage.IMAGE_CAPTURE : SessionUsage.VIDEO_CAPTURE);
        }
    }
    //预览页
    private void startPreviewActivity() {
        // Writes the recorder settings and the current clips into the project before opening the
        // preview, which hides its delete button and returns under REQUEST_PREVIEW.
        Project project = session.getProject();
        modelRecorder.applyProject(project);
        ProjectCompat.replaceVideos(project, mClipManager.getClips());

        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        bundle.putBoolean("HIDE_DELETE_BUTTON", true);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        TPControllerManager.getInstance(SocialRecordVideoActivityV2.this).navigateForResult("http://h5.m.taobao.com/taopai/live_preview.html", bundle, REQUEST_PREVIEW);

    }



    /**
     * Replaces the project's videos with the segment's clips and calls setUnmuted(false) before
     * opening the segment preview; the result comes back under REQUEST_CODE_SEGMENT_PREVIEW.
     */
    private void openSegmentPreviewActivity(TemplateSegment segment, int position, long musicSeekTo) {
        Project previewProject = session.getProject();
        ProjectCompat.setUnmuted(previewProject, false);
        ProjectCompat.replaceVideos(previewProject, segment.clips);

        Bundle extras = new Bundle();
        extras.putLong("MUSIC_SEEK_TO", musicSeekTo);
        extras.putString("VIDEO_PATH", segment.label);
        extras.putInt("VIDEO_POSITION", position);
        extras.putSerializable("taopai_enter_param", mTaopaiParams);
        session.fillSessionData(extras);
        TPControllerManager.getInstance(this).navigateForResult("http://h5.m.taobao.com/taopai/social_live_preview.html", extras, REQUEST_CODE_SEGMENT_PREVIEW);
    }

    /**
     * Tries sources in order: goods JSON in the launch URI, then the item id with a picture URL,
     * then the goods container. Nothing happens when the entry is hidden or there is no launch
     * URI.
     */
    private void updateGoods() {
        if (mTaopaiParams.hideItemEntry) {
            return;
        }

        Uri uri = getIntent().getData();
        if (uri != null) {
            String selectGoods = Uri.decode(uri.getQueryParameter("taopai_select_goods"));
            if (!TextUtils.isEmpty(selectGoods)) {
                mSelectGoodsItem = JSON.parseArray(selectGoods, OnionSelectGood.class);
                updateGoodsStatus();
                return;
            }

            String itemId = mTaopaiParams.itemId;
            if (!TextUtils.isEmpty(itemId)) {
                String itemIds = mTaopaiParams.itemIds;
                // An item id missing from a non-empty itemIds list is only tracked; the item is
                // still used.
                if (!TextUtils.isEmpty(itemIds) && !itemIds.contains(itemId)) {
                    SocialRecordTracker.trackItemIdsInvalid(mTaopaiParams);
                }
                String picUrl = Uri.decode(uri.getQueryParameter("item_pic_url"));
                if (!TextUtils.isEmpty(picUrl)) {
                    OnionSelectGood good = new OnionSelectGood();
                    good.setItemId(itemId);
                    good.setPicUrl(picUrl);
                    mSelectGoodsItem = Collections.singletonList(good);

                    updateGoodsStatus();

                    return;
                }
            }
            // With the experiment enabled, the container is added only for the matching strategy;
            // with it disabled, the container is always added.
            if (!OnionOrange.isAbDisabled()) {
                if (OnionAbTest.isShowStrategyMatch("a", "a")) {
                    addSubContainer("goods_weex");
                }
            } else {
                addSubContainer("goods_weex");
            }
        }

    }

    /**
     * Needs a non-empty list whose first item has a picture URL. The list is then shared with the
     * business extension, and the first picture and the item count are shown.
     */
    private void updateGoodsStatus() {
        if (mSelectGoodsItem != null && mSelectGoodsItem.size() > 0) {
            // 更新UI 缩略图
            if (mSelectGoodsItem.get(0).getPicUrl() != null && !TextUtils.isEmpty(mSelectGoodsItem.get(0).getPicUrl())) {
                tpBusinessExtend.selectGoodsItem = mSelectGoodsItem;
                mRecordBinding.setRecordParam(mSelectGoodsItem.get(0).getPicUrl(), mSelectGoodsItem.size());
            }
        }

    }

    /**
     * The key is ignored. Both component classes resolve to the same component, TaopaiParams
     * resolves to the launch parameters, and any other type resolves to null.
     */
    @Override
    public <T> T locate(Void key, Class<T> type) {
        if (RecorderComponent2.class == type || RecorderComponent.class == type) {
            return type.cast(component);
        }

        if (TaopaiParams.class == type)
            return type.cast(mTaopaiParams);

        return null;
    }

    /**
     * Fragments and groups are added in one transaction with a bottom slide-in. A fragment with
     * request code 101 goes under the hub container and other fragments go over the whole content;
     * a group splits its primary and secondary parts the same way. Dialogs are shown with tag
     * "dialog", and every container of any type is appended to recordFragmentList.
     */
    private void addSubContainer(String name, Bundle args) {
        TPFragmentInfo fragmentInfo = new TPFragmentInfo(name);
        // Arguments and the action callback are set before the fragment is added.
        fragmentInfo.dispatchArguments(args, recordActionCallback);
        FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
        switch (fragmentInfo.getType()) {
            case TYPE_FRAGMET:
                fmt.setCustomAnimations(R.anim.taopai_fragment_in_bottom, 0);
                if (fragmentInfo.getRequestCode() == 101) {
                    fmt.add(R.id.taopai_before_hub_container, fragmentInfo.getFragmentContainer());
                } else {
                    fmt.add(android.R.id.content, fragmentInfo.getFragmentContainer());
                }
                fmt.commit();
                break;
            case TYPE_GROUP:
                fmt.setCustomAnimations(R.anim.taopai_fragment_in_bottom, 0);
                fmt.add(R.id.taopai_before_hub_container, fragmentInfo.getGroupContainer().getPrimaryContainer());
                fmt.add(android.R.id.content, fragmentInfo.getGroupContainer().getSecondaryContainer());
                fmt.commit();
                break;
            case TYPE_DIALOG:
                FragmentManager fm = getSupportFragmentManager();
                fragmentInfo.getDialogContainer().show2(fm, "dialog");
                break;
        }
        recordFragmentList.add(fragmentInfo);
    }
}
