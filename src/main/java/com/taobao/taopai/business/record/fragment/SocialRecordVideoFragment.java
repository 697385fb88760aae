/*
 * Drives a camera screen that records video in clips or takes a photo, then hands the result to
 * the next page. init() runs from onViewCreated and wires the session, camera client, compositor,
 * recorder model, clip manager, custom modules and editor plugins; the CameraClient callbacks then
 * move the model through its camera states and size the preview. Recording runs from
 * startRecord/stopRecord, and completion runs from freedomRecordComplete, which polls through the
 * handler until the model is idle and then joins the clips on an IO thread. A photo comes either
 * from the camera's full-resolution capture, which is re-rendered by an ImageExporter, or from the
 * compositor's bitmap output, and is then cached to disk by cahceBitmapAndGoNext.
 */
package com.taobao.taopai.business.record.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taobao.android.utils.Debuggable;
import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.business.DaggerRecorderComponent4;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.RecorderComponent4;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.TPBusinessStat;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.task.ExporterFactory;
import com.taobao.taopai.business.image.task.ImageExporter;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.ViewfinderBinding;
import com.taobao.taopai.business.record.preview.MaterialPreviewEnter;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPScreenOrientationListenerImpl;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.camera.DefaultVideoStrategy;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.container.base.interceptor.CIntercepterEngine;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.DefaultRecordSupply;
import com.taobao.taopai.container.plugin.imp.CurtainPlugin;
import com.taobao.taopai.container.plugin.imp.SessionClientPlugin;
import com.taobao.taopai.container.record.CustomModuleManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.container.record.RecorderModelCompat;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.MediaSegment;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.media.task.MediaTasks;
import com.taobao.taopai.media.task.SequenceBuilder;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.ImageCaptureObserver;
import com.taobao.tixel.api.stage.VisionExtension;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the camera's callback target, the recorder model's callback and an ObjectLocator, so
 * injected components can ask it for the recorder component or the launch parameters.
 */
public class SocialRecordVideoFragment extends Fragment implements ObjectLocator<Void>, CameraClient.Callback, RecorderModel.Callback {

    /**
     * Message code handled by the handler below; each message retries completion while the model
     * is still busy.
     */
    private static final int TRYRECORDCOMPLETE = 1000;
    private final String TAG = SocialRecordVideoFragment.class.getSimpleName();

    private SurfaceView cameraPreviewView;
    private Compositor compositor;
    public TaopaiParams mTaopaiParams;

    MusicPlayerManager mMusicManager;
    private CameraClient mTPCameraInstance;
    private String mVideoDir;
    /**
     * Set by stopRecord from isPendingValid; while it is true and the duration limit is not
     * reached, the clip just committed is deleted and stop tracking is skipped.
     */
    private boolean mIsLastClipMinTime;

    RecorderModel modelRecorder;
    private RecorderComponent4 component;
    private CustomModuleManager mCustomModuleManager;
    private CompositionRecorder mTPMediaRecorder;
    private LoadingView mLoadingView;
    /**
     * Four padding values copied from the curtain plugin. The same array is given to the Dagger
     * component as the viewfinder margin and is later changed in place by onCommandResponse, so
     * its identity must stay the same.
     */
    private int[] mRatioPadding = new int[4];

    private MaterialPreviewEnter mPreviewApply;

    private VisionExtension visionExtension;
    protected SessionBootstrap bootstrap;
    protected SessionClient session;
    String authCode = null;
    /**
     * Age in seconds of the last preview frame, set in takePicture just before a full-resolution
     * capture and read by the capture observer when it builds the exporter.
     */
    private float renderTimestamp = 0;
    private RecorderModelCompat modelCompat;
    CurtainPlugin curtainPlugin;

    private ContentAreaLayoutBinding bindingCameraArea;
    /**
     * Set while a clip join is running so a second completion request cannot start another join;
     * cleared on success, on error and when a clip file is invalid.
     */
    private volatile boolean mMergeVideoing;

    /**
     * Main-thread handler; returning false leaves the message to the default handling after the
     * completion retry.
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

    private TPScreenOrientationListenerImpl screenOrientationListener;

    /**
     * Receives full-resolution captures from the camera client, turns them into a Bitmap,
     * re-renders it through an ImageExporter and passes the result to cahceBitmapAndGoNext.
     */
    private final ImageCaptureObserver pictureCaptureObserver = new ImageCaptureObserver() {
        @Override
        public void onCaptured(@NonNull ImageDescription result, @Nullable Object extra) {

        }

        @Override
        public void onCaptured(@NonNull final TimedImage<?> image, @Nullable Object extra) {
            final byte[] data;
            byte[] imageData = null;
            // A ByteBuffer is read through its backing array, and an Image has its first plane
            // copied out and is then closed to return it to the camera; any other payload leaves
            // data null and the capture is dropped.
            if (image.get() instanceof ByteBuffer) {
                imageData = ((ByteBuffer) image.get()).array();
            } else if (image.get() instanceof Image) {
                Image imagef = (Image) image.get();
                ByteBuffer buffer = imagef.getPlanes()[0].getBuffer();
                imageData = new byte[buffer.remaining()];
                buffer.get(imageData);
                imagef.close();
            }
            data = imageData;

            if (data == null) {
                return;
            }
            // The bytes are decoded off the UI thread, in the camera callback; only exporter setup
            // and rendering move to the UI thread.
            final Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
            getActivity().runOnUiThread(() -> {
                int w, h;
                // For orientations 5 to 8 the output dimensions are the decoded bitmap's height
                // and width swapped; for example a 4000x3000 bitmap with orientation 6 gives width
                // 3000 and height 4000.
                if (image.getOrientation() == 5 || image.getOrientation() == 6 || image.getOrientation() == 7 || image.getOrientation() == 8) {
                    w = picture.getHeight();
                    h = picture.getWidth();
                } else {
                    w = picture.getWidth();
                    h = picture.getHeight();
                }
                int width = w;
                int height = h;
                // The exporter is built from the editor session, so it renders the same effects
                // the live preview shows, using the rotation, size and face-detection code
                // gathered here.
                ImageExporter.Builder builder = ExporterFactory.createBuilder(editorSession);
                builder.setRotation(image.getOrientation());
                builder.setExporterName(authCode);
                builder.setVideoSize(width, height);
                builder.setOutputSize(width, height);
                builder.setBitmap(picture);
                builder.setShardMask(-1);
                // Passes the frame age computed in takePicture.
                builder.setScale(renderTimestamp);
                final ImageExporter exporter = builder.build(bootstrap, session);
                // The decoded source bitmap is recycled as soon as rendering returns, whether or
                // not a result was produced; the exporter is released on both paths.
                exporter.setCallback(bitmap -> {
                    if (picture != null) {
                        picture.recycle();
                    }

                    if (bitmap == null) {
                        exporter.release();
                        return;
                    }

                    // When the helper reports that the captured image does not match the selected
                    // ratio mode, the rendered bitmap is cropped to that mode from the computed
                    // width and height before caching.
                    if (!SocialRecordVideoHelper.isAspectRatioMismatch(image, modelRecorder.getRatioMode())) {
                        cahceBitmapAndGoNext(bitmap);
                    } else {
                        //裁剪一下
                        Bitmap cropBitmap = SocialRecordVideoHelper.cropBitmap(width, height, modelRecorder.getRatioMode(), bitmap);
                        cahceBitmapAndGoNext(cropBitmap);
                    }
                    exporter.release();

                });
                exporter.render();
            });
        }
    };

    /**
     * Passed into the Dagger component; the actions it receives are ignored here.
     */
    public RecordActionCallback recordActionCallback = new RecordActionCallback() {
        @Override
        public void onAction(String actionName, Object actionData) {

        }
    };

    @Override
    public void tochangeQna() {

    }

    TPClipManager mClipManager;

    private MediaEditorManager mediaEditorManager;

    /**
     * Lets a host receive the editor session and recorder model once init has created them, so the
     * callback must be set before onViewCreated runs.
     */
    public static interface IRecordCallBack {

        void sessionInit(MediaEditorSession editorSession, RecorderModel recorderModel);

    }

    IRecordCallBack recordCallBack;

    private MediaEditorSession editorSession;

    public void setRecordCallBack(IRecordCallBack recordCallBack) {
        this.recordCallBack = recordCallBack;
    }

    /**
     * Saves the bitmap to the disk cache and then recycles it, so callers must not use the bitmap
     * after this call. The cache key is the decimal string of the current time in milliseconds
     * plus this fragment's hash code, added as numbers.
     */
    @SuppressLint("WrongThreadInterprocedural")
    private void cahceBitmapAndGoNext(Bitmap bitmap) {
        String id = String.valueOf(System.currentTimeMillis() + SocialRecordVideoFragment.this.hashCode());
        String imagePath = DiskLruCacheHelper.saveBitmap(getContext(), bitmap, id);

        if (bitmap != null) {
            bitmap.recycle();
        }
        goNext(imagePath);
    }

    /**
     * Material preview only runs in debug builds and only when the business scene is exactly
     * "material_preview".
     */
    private void checkPreviewMaterial() {
        if (!Debuggable.isDebug()) {
            return;
        }

        if (!TextUtils.equals(mTaopaiParams.bizScene, "material_preview")) {
            return;
        }

        mPreviewApply = new MaterialPreviewEnter(getActivity(), modelRecorder, mTaopaiParams);
        mPreviewApply.enter();
    }

    /**
     * 删除最后一个分段的视频文件
     */
    private void deleteLastClip() {
        mClipManager.deleteLastClip();
    }

    /**
     * cacheMusic returns null when there is no music to fetch, and then no progress is shown. The
     * BiConsumer runs on both success and failure, so the dialog is always dismissed.
     */
    private void downLoadMp3File() {
        Single single = modelRecorder.cacheMusic();
        if (single != null) {
            showProgress(R.string.taopai_recorder_loading_music);
            single.subscribe((BiConsumer<File, Throwable>) (file, throwable) -> dismissProgress());
        }
    }

    /**
     * Any exception from dismissing, such as a window that is already gone, is swallowed so
     * teardown paths cannot crash here.
     */
    public void dismissProgress() {
        if (mLoadingView != null) {
            try {
                mLoadingView.dismiss();
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * Shows the loading dialog first, because completion may wait through several 200 ms retries
     * before the join even starts.
     */
    private void freedomRecordComplete() {
        showProgress();
        tryFreedomRecordComplete();
    }


    /**
     * Records the cached image as the project background, packs the session data and parameters
     * into a bundle, then routes by business scene.
     */
    private void goNext(String imagePath) {
        ProjectCompat.setBackgroundImage(session.getProject(), imagePath);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_record_page", true);
        bundle.putString("IMAGE_PATH", imagePath);
        bundle.putSerializable("pissaro_taopai_param", mTaopaiParams);
        session.fillSessionData(bundle);

        // The "pissarro" scene goes to the AI category page when the Pissarro config enables it,
        // otherwise to the show-time page; other scenes go to image edit, except the onion
        // fitting-room scene.
        if (TextUtils.equals("pissarro", mTaopaiParams.bizScene)) {
            if (!Pissarro.getInstance().getConfig().isAiCategoryEnabled()) {
                TPControllerInstance.getAdapter(getActivity()).nextTo(PageUrlConstants.IMAGE_SHOWTIME, bundle);
            } else {
                TPControllerInstance.getAdapter(getActivity()).nextTo(PageUrlConstants.IMAGE_AI_CATEGORY, bundle);
            }
        } else {
            if (!mTaopaiParams.isOnionFittingRoomBizScene()) {
                TPControllerInstance.getAdapter(getActivity()).nextTo(PageUrlConstants.getImageEditUrl(mTaopaiParams.bizScene,  getContext()), bundle, "imageEdit");
            } else {
                TPControllerInstance.getAdapter(getActivity()).nextTo(PageUrlConstants.IMAGE_FIGHTING_NEW, bundle);
            }
        }
    }

    protected void handleTrackOnPause() {
        SocialRecordTracker.INSTANCE.onPagePause(getActivity());
    }

    protected void handleTrackOnResume() {
        SocialRecordTracker.INSTANCE.onPageResume(getActivity(), mTaopaiParams);
    }

    /**
     * Builds the whole recording pipeline. It runs from onViewCreated, after onCreate has created
     * bootstrap and session, and needs the "pissaro_taopai_param" argument to be present.
     */
    protected void init() {
        mTaopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Log.debug("Taopai", "SocialRecordVideoActivity_Module");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Each query parameter of the launch URI is copied into a map and stored as business info
        // on the session; with a repeated key, getQueryParameter gives the first value.
        if (!TextUtils.isEmpty(mTaopaiParams.uri)) {
            Uri uri = Uri.parse(mTaopaiParams.uri);
            final Map<String, String> query = new HashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                query.put(key, uri.getQueryParameter(key));
            }

            session.setBizInfo(query);
        }

        // The session must be initialized before its project files are cleared and before its id
        // is copied into missionId.
        session.initialize();
        ProjectCompat.clearProjectFiles(session.getProject());
        session.setSubMission(SubMission.RECORE);
        mTaopaiParams.missionId = session.getId();
        if (mTaopaiParams.hasFaceDetector()) {
            authCode = getString(R.string.taopai_alinn_face_auth_code);
        }

        // The face auth code is passed only when face detection is requested; otherwise authCode
        // stays null.
        compositor = bootstrap.createCameraCompositor(session, authCode);

        visionExtension = compositor.getExtension(VisionExtension.class);

        SurfaceTextureExtension surfaceTextureExtension = compositor.getExtension(SurfaceTextureExtension.class);
        SurfaceHolder preview = surfaceTextureExtension.getSurfaceHolder();

        // The camera feeds the compositor's input surface, and also feeds the vision extension
        // when the compositor provides one.
        mTPCameraInstance = Sessions.createCameraClient(getContext(), this, mTaopaiParams.isDegradationCamera1());
        mTPCameraInstance.addOutputTarget(preview);
        mTPCameraInstance.setPictureCaptureObserver(pictureCaptureObserver);

        if (visionExtension != null) {
            mTPCameraInstance.addCameraPreviewReceiver(visionExtension.getBufferConsumer());
        }

        // The audio device and the recorder both come from the bootstrap for this session and are
        // handed to the Dagger component together with the camera and compositor.
        final AudioCaptureDevice audioCaptureDevice = bootstrap.createAudioCaptureDevice(session, new Handler());
        mTPMediaRecorder = bootstrap.createRecorder(session);

        Project project = session.getProject();
        component = DaggerRecorderComponent4.builder()
                .setRecordActionCallback(recordActionCallback)
                .setActivity(this)
                .setAudioCaptureManager(audioCaptureDevice)
                .setCameraClient(mTPCameraInstance).setProject(project)
                .setViewfinderMarginTop(mRatioPadding)
                .setCompositor(compositor)
                .setMediaRecorder(mTPMediaRecorder)
                .get();
        // modelRecorder, mClipManager and mMusicManager are not assigned anywhere else in this
        // class, so they come from this injection; every line below that uses them depends on it.
        component.inject(this);

        modelRecorder.addOnPropertyChangedCallback(onModelPropertyChanged);

        modelRecorder.setHasFrontFacingCamera(mTPCameraInstance.hasFrontFacingCamera());
        initData();
        // The null check cannot fail here, since mTaopaiParams has already been dereferenced
        // above.
        if (null != mTaopaiParams && mTaopaiParams.isOnionOrRate()) {
            mTaopaiParams.musicSelectPageChannelId = 256;
        }
        audioCaptureDevice.setOnConfigureFailed((mediaBlockDevice, format, throwable) -> SocialRecordVideoFragment.this.onConfigureFailed(mediaBlockDevice, format, throwable));
        audioCaptureDevice.setOnConfigured(modelRecorder::onAudioFormatChanged);

        // The ratio list comes from the bitmask, and the duration limit is converted from seconds
        // to milliseconds; for example 15 s gives 15000. refreshClipLimit runs after these are
        // set.
        modelRecorder.setRatios(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));
        modelRecorder.setCameraFacing(mTaopaiParams.getDefaultLensFacing());
        modelRecorder.setDurationMs(mTaopaiParams.getMaxDurationS() * 1000);
        modelRecorder.setSourceFrames(1000);

        modelRecorder.refreshClipLimit();

        modelRecorder.setContext(getContext());
        modelRecorder.setCallback(this);

        modelRecorder.setAutoAspect(mTaopaiParams.autoRotate);

        // Calls setRatioMode with true, after setRatios, so the default ratio is applied against
        // the ratio list just set.
        modelRecorder.setRatioMode(mTaopaiParams.defaultAspectRatio, true);

        mCustomModuleManager = new CustomModuleManager(getChildFragmentManager());

        // The compat wrapper gives custom modules access to the model, camera, session, clips and
        // music, and sends record and complete requests back through recorderModelOperation.
        modelCompat = new RecorderModelCompat(mTaopaiParams, modelRecorder, mTPCameraInstance, session, mClipManager, mMusicManager, mCustomModuleManager);
        modelCompat.setOperation(recorderModelOperation);


        // The record supply lets the editor manager reach the compositor and project through the
        // compat wrapper.
        DefaultRecordSupply supply = new DefaultRecordSupply(modelCompat, compositor, session.getProject());
        CompositorContext compositorContext = new CompositorContext();
        compositorContext.setSupply(supply);

        mediaEditorManager = new MediaEditorManager(session, session.getProject(), compositorContext);

        editorSession = mediaEditorManager.getEditorSession();

        // Modules are loaded and initialized only after the editor session exists, because they
        // receive it and the manager.
        mCustomModuleManager.setRecorderModel(modelRecorder);
        mCustomModuleManager.setEditorSession(editorSession);
        mCustomModuleManager.loadModules();
        mCustomModuleManager.init(getContext(), mediaEditorManager, modelRecorder, mTaopaiParams, session);
        // The curtain plugin supplies the ratio padding and an optional gravity that
        // onVideoSizeChanged and onCommandResponse read later.
        curtainPlugin = new CurtainPlugin();
        mediaEditorManager.addPlugin(curtainPlugin);

        sessionClientPlugin = new SessionClientPlugin(session, mClipManager, mCustomModuleManager);
        mediaEditorManager.addPlugin(sessionClientPlugin);
        editorSession.addObserver(mObserver);


        // The host callback fires before initView, so the host sees the editor session before any
        // view is bound.
        if (recordCallBack != null) {
            recordCallBack.sessionInit(editorSession, modelRecorder);
        }

        initView();

        // On each orientation change the model rotation is updated, the layout is redone only when
        // the model reports a change, and the device orientation is always passed to the vision
        // extension.
        screenOrientationListener = new TPScreenOrientationListenerImpl(getActivity(), new TPScreenOrientationListenerImpl.OrientationCustomListener() {
            @Override
            public void onOrientationChanged(int orientation) {

                if (modelRecorder == null || visionExtension == null) {
                    return;
                }
                if (modelRecorder.setRotation(orientation)) {
                    onVideoSizeChanged();
                }
                visionExtension.setDeviceOrientation(orientation);

            }
        });


        // Music download and the module finish hook run last, once views and the orientation
        // listener exist.
        downLoadMp3File();

        mCustomModuleManager.onInitFinished();

        modelCompat.updateUsageHints();
        checkPreviewMaterial();
        TPBusinessStat.trackParams(mTaopaiParams);

    }


    /**
     * Returns early without parameters. When the output directory does not exist, it shows a toast
     * and finishes the activity.
     */
    protected void initData() {
        if (mTaopaiParams == null) {
            TPLogUtils.logInfo("TP Recorder initData,param null");
            return;
        }
        mTPCameraInstance.setVideoStrategy(new DefaultVideoStrategy(mTaopaiParams.desiredVideoWidth));
        // Caps the clip count at ten; isFull in startRecord is checked against this target.
        mClipManager.setTargetCount(10);
        // Only deletions are observed: modules get the new clip count and the model refreshes its
        // clip list.
        mClipManager.addListener(new TPClipManager.Listener() {
            @Override
            public void onClipCreate(TPClipManager manager, TPVideoBean clip) {

            }

            @Override
            public void onClipDelete(TPClipManager manager, TPVideoBean clip) {
                updateState("record_state_list_change", mClipManager.getClipCount());
                modelRecorder.notifyClipListChanged();
            }
        });

        mVideoDir = TPFileUtils.getTaopaiDirPath(getActivity());
        if (!TPFileUtils.isExistingDirectory(mVideoDir)) {
            ToastUtil.showShortToast(getActivity(), getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            getActivity().finish();
        }

        // Temporary videos left in the directory are removed before a new session records into it.
        TPFileUtils.deleteTempVideosAtPath(mVideoDir);

        // Reads the maximum photo count from the activity's intent data.
        SocialRecordVideoHelper.setMaxPhotoCount(getActivity().getIntent().getData(), mTaopaiParams);
    }

    /**
     * Needs the layout inflated by onCreateView and the compositor from init.
     */
    protected void initView() {
        cameraPreviewView = getView().findViewById(R.id.camera_view);
        // The preview stays invisible until onConfigure has given its surface a fixed size.
        cameraPreviewView.setVisibility(View.INVISIBLE);
        compositor.getExtension(SurfaceOutputExtension.class).setHolder(cameraPreviewView.getHolder());

        DelegateLayout contentArea = getView().findViewById(R.id.taopai_record_video_mask_view);
        // Inset changes on the content area go to the viewfinder binding and are also forwarded to
        // editor plugins as a "plugin_bindArea" command holding the view and its four insets.
        bindingCameraArea = new ContentAreaLayoutBinding(contentArea);

        View viewfinder = getView().findViewById(R.id.viewfinder_curtain);
        ViewfinderBinding bindingViewfinder = new ViewfinderBinding(viewfinder);
        bindingCameraArea.addInsetListener(bindingViewfinder);
        bindingCameraArea.addInsetListener(new ContentAreaLayoutBinding.OnInsetChangeListener() {
            @Override
            public void onInsetChange(View v, int left, int top, int right, int bottom) {
                Map<String, Object> params = new ArrayMap<>();
                params.put("view", v);
                params.put("left", left);
                params.put("top", top);
                params.put("right", right);
                params.put("bottom", bottom);
                editorSession.sendCommand("plugin_bindArea", params);
            }
        });
        // The saved facing is applied only on devices that report a front camera.
        if (mTPCameraInstance.hasFrontFacingCamera()) {
            mTPCameraInstance.setFacing(modelRecorder.getCameraFacing());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results are given to custom modules before the default fragment handling.
        mCustomModuleManager.forwardActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change passes the current display rotation to the camera and then redoes
        // the preview layout.
        setDisplayRotation(getActivity().getWindowManager().getDefaultDisplay().getRotation());
    }

    /**
     * Called once the camera has chosen preview sizes. It sizes the preview surface and the
     * compositor frame to them, informs the model and then lays out the content area. The activity
     * is finished when there is no compositor.
     */
    @Override
    public void onConfigure(CameraClient client) {
        if (compositor == null) {
            getActivity().finish();
            return;
        }
        int previewWidth = client.getPreviewDisplayWidth();
        int previewHeight = client.getPreviewDisplayHeight();

        cameraPreviewView.getHolder().setFixedSize(previewWidth, previewHeight);
        cameraPreviewView.setVisibility(View.VISIBLE);
        compositor.setVideoFrame(previewWidth, previewHeight);
        // The model receives the preview rotation and matrix too, which its output and canvas
        // sizes depend on.
        modelRecorder.setPreviewSize(previewWidth, previewHeight, client.getPreviewDisplayRotation(), client.getPreviewDisplayMatrix());
        onVideoSizeChanged();
        modelRecorder.setCameraState("camera_state_configure");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bootstrap may restore from saved state; the session client is created here, but init
        // initializes it later.
        bootstrap = Sessions.createBootstrap(getActivity(), savedInstanceState);

        bootstrap.setTrackerFactory(new DefaultTrackerFactory(mTaopaiParams));

        session = bootstrap.createSessionClient();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.taopai_social_recorder_video_activity_refector, container, false);
    }

    /**
     * Releases modules, the session, compositor, editor manager, vision extension, audio,
     * recorder, music and material preview, each only if it exists.
     */
    @Override
    public void onDestroy() {


        if (mCustomModuleManager != null) {
            mCustomModuleManager.release();
            mCustomModuleManager = null;
        }
        CustomManager.getInstance().reset();
        if (session != null) {
            session.close();
            session = null;
        }
        if (compositor != null) {
            compositor.close();
            compositor = null;
        }
        if (mediaEditorManager != null) {
            mediaEditorManager.release();
            mediaEditorManager = null;
        }
        if (visionExtension != null) {
            visionExtension.close();
            visionExtension = null;
        }
        if (modelRecorder != null) {
            modelRecorder.closeAudio();
        }
        if (mTPMediaRecorder != null) {
            mTPMediaRecorder.close();
        }

        // Removing callbacks stops pending completion retries, and the handler is then set to
        // null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Also clears posts made through UIPoster.
        UIPoster.removeAll();

        if (mMusicManager != null) {
            mMusicManager.release();
        }

        if (mPreviewApply != null) {
            mPreviewApply.release();
        }

        super.onDestroy();
    }


    /**
     * Camera errors are only broadcast; the screen stays open.
     */
    @Override
    public void onError(final CameraClient client, final int errorfrom, final @NonNull Exception throwable) {
        SocialRecordVideoHelper.sendOpenCameraErrorBroadcast(getContext(), throwable);
    }

    /**
     * On open, the bitmap capture callback is registered, flash support is reported and the camera
     * sizes are configured from the parameters.
     */
    @Override
    public void onOpen(CameraClient client) {
        initMediaRecorder();
        modelRecorder.setHasFlashlight(client.hasFlashlight());
        modelRecorder.setCameraState("camera_state_open");
        SocialRecordVideoHelper.configureCameraSizes(mTPCameraInstance, mTaopaiParams);

        // The extra capture parameter is set only when the preset string is exactly "1500kb" and
        // the remote switch "adjustFPSByVideoPreset", which defaults to true, allows it.
        if (mTPCameraInstance != null && "1500kb".equals(mTaopaiParams.videoPreset) && OrangeUtil.getBoolean("adjustFPSByVideoPreset", true)) {
            mTPCameraInstance.getCaptureParameterSetAdapter().setInteger(1, 25);
        }
    }

    /**
     * Any clip in progress is stopped and committed before the camera stops and audio is released,
     * so leaving the screen ends the current clip.
     */
    @Override
    public void onPause() {
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }
        super.onPause();

        stopRecord();
        if (mTPCameraInstance != null) {
            mTPCameraInstance.stop();
        }
        modelRecorder.releaseAudio();
        if (compositor != null) {
            compositor.onPause();
        }
        handleTrackOnPause();
    }

    @Override
    public void onPreviewStart(final CameraClient client) {

        modelRecorder.setCameraState("camera_state_previewStart");

    }


    /**
     * The model is informed, the permission utility handles the result, and the camera is then
     * marked as granted whatever the grant results were.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (null != modelRecorder) {
            modelRecorder.onPermissionsResult(getActivity());
        }
        PermissionUtil.onPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setPermissionGranted(true);
        }
        SocialRecordVideoHelper.sendPermissionChangeBroadcast(getContext());
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Resumes the compositor, starts the camera, prepares recording and enables orientation
     * detection where the device supports it; any exception in these steps shows the
     * camera-permission toast. Tracking runs in either case.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.debug(TAG, "onResume");
            if (compositor != null) {
                compositor.onResume();
            }
            if (mTPCameraInstance != null) {
                mTPCameraInstance.start();
            }
            modelRecorder.prepareRecording();
            if (screenOrientationListener != null && screenOrientationListener.canDetectOrientation()) {
                screenOrientationListener.enable();
            }
        } catch (Exception e) {
            ToastUtil.showToast(getActivity(), R.string.taopai_recorder_camera_permission_deny);
        }

        handleTrackOnResume();
    }

    @Override
    public void onStop(CameraClient client) {
        modelRecorder.setCameraState("camera_state_stop");
    }


    /**
     * Audio configuration failures are only tracked.
     */
    private void onConfigureFailed(AudioCaptureDevice mediaBlockDevice, MediaFormat format, final Throwable throwable) {

        SocialRecordTracker.instance.trackMediaError(format, throwable);
    }


    /**
     * Joins the recorded clips into one temp file and opens the edit page. A custom output
     * directory replaces the default one first, so clip paths are validated against it.
     */
    private void onFreedomRecordComplete() {
        if (!TextUtils.isEmpty(mTaopaiParams.outPutDir)) {
            mVideoDir = mTaopaiParams.outPutDir;
        }
        String joinFile = TPFileUtils.buildOutputPath(mVideoDir, "temp_merge");

        Project project = session.getProject();
        SequenceBuilder sequenceBuilder = MediaTasks.createJoinSequence(joinFile);
        // Custom modules may fill the sequence themselves; when they add segments, the clip checks
        // below are skipped.
        mCustomModuleManager.configureSequence(sequenceBuilder);
        if (sequenceBuilder.getSegments().length == 0) {
            // Completion is abandoned when there are no clips or a join is already running.
            if (mClipManager != null && mClipManager.isEmpty() || mClipManager.getClips() == null || mClipManager.getClips().size() == 0 || mMergeVideoing) {
                TPAppMonitorUtil.commitImportFailure("", "4", "recordComplete but video info error");
                dismissProgress();
                return;
            }
            // minDuration is in seconds and the total is in milliseconds; for example a minimum of
            // 3 gives 3000, so 2500 ms of clips shows the minimum-duration toast.
            if (mClipManager.getTotalDuration() < (mTaopaiParams.minDuration * 1000)) {
                ToastUtil.showFormattedToast(getActivity(), R.string.taopai_social_recorder_min_duration, mTaopaiParams.minDuration);
                dismissProgress();
                return;
            }
            // Every clip file must pass the path check against the output directory; a single bad
            // file aborts the whole join.
            for (TPVideoBean clip : mClipManager.getClips()) {
                if (SocialRecordVideoHelper.isValidVideoPath(clip.videoFile, mVideoDir)) {
                    sequenceBuilder.addSegment(clip.videoFile, clip.getDurationMicros());
                } else {
                    TPAppMonitorUtil.commitImportFailure("", "5", "record cliplist has empty file");
                    ToastUtil.showShortToast(getActivity(), getResources().getString(R.string.taopai_recorder_videofile_fail));
                    dismissProgress();
                    mMergeVideoing = false;
                    return;
                }
            }
            mMergeVideoing = true;
        } else {
            // Client clips already set
            mMergeVideoing = true;
        }

        // Existing project videos are cleared before the join; the segments are added back only
        // after it succeeds.
        ProjectCompat.clearVideos(project);
        if (!mMergeVideoing) {
            return;
        }

        // The join runs on an IO thread and its result is handled on the main thread.
        sequenceBuilder.build().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
            mMergeVideoing = false;
            dismissProgress();
            Map<String, Object> tag = new ArrayMap<>();
            tag.put("path", s);
            tag.put("clip", mClipManager.getClipsCopy());
            updateState("record_state_video_complate", tag);
            // Modules receive the joined path and a copy of the clip list first. The project
            // tracks and the edit page follow only when the interceptors return true; otherwise
            // the flow stops here.
            if (CIntercepterEngine.getInstance().runInterceptors()) {
                // Segments are added at consecutive indices with duration endTime minus startTime;
                // for example segments 0–2000 and 0–3000 give tracks 0 and 1 with durations 2000
                // and 3000.
                int offset = 0;
                for (MediaSegment segment : sequenceBuilder.getSegments()) {
                    long duration = segment.endTime - segment.startTime;
                    ProjectCompat.addVideoAt(project, offset, segment.name, duration);
                    offset++;
                }
                onMediaJoinComplete(s);
            }
        }, throwable -> {
            onMediaJoinError(throwable);
        });
    }

    private void onMediaJoinComplete(String videoPath) {
        // video join done
        openEditActivity(videoPath);
    }

    /**
     * A join failure is logged, the dialog is dismissed and the merge flag is cleared so
     * completion can be tried again.
     */
    private void onMediaJoinError(Throwable throwable) {
        SocialRecordTracker.instance.logMediaJoinError(throwable);
        dismissProgress();
        mMergeVideoing = false;
    }

    /**
     * Lays out the content area from the model's output (crop) size, canvas size and the top
     * margin picked for the current ratio mode. It is called after configure, on rotation and on
     * padding or property changes.
     */
    public void onVideoSizeChanged() {
        if (getActivity() == null) {
            return;
        }

        int cropWidth = modelRecorder.getOutputWidth();
        int cropHeight = modelRecorder.getOutputHeight();
        int viewWidth = modelRecorder.getCanvasWidth();
        int viewHeight = modelRecorder.getCanvasHeight();
        int marginTop = 0;


        // For the one width-to-height value tested here, gravity is chosen per ratio mode as well,
        // and the method returns right after applying the insets.
        if (ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) / ScreenUtils.getScreenHeight(getActivity().getApplicationContext()) == 0.88709676F) {
            switch (modelRecorder.getRatioMode()) {
                case 1:
                    bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
                    break;
                case 2:

                    // Tall canvases fill the area, others are centered; for example 1080x1920
                    // gives 1.78, over 1.5, so FILL, while 1080x1440 gives 1.33, so CENTER.
                    if (viewHeight / (float) viewWidth > 1.5f) {
                        bindingCameraArea.setGravity(Gravity.FILL);
                    } else {
                        bindingCameraArea.setGravity(Gravity.CENTER);
                    }
                    marginTop = mRatioPadding[1];

                    break;
                case 4:
                    if (viewHeight / (float) viewWidth > 1.5f) {
                        bindingCameraArea.setGravity(Gravity.FILL);
                    } else {
                        bindingCameraArea.setGravity(Gravity.CENTER);
                    }
                    marginTop = mRatioPadding[2];
                    break;
                case 8:
                    bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
                    break;
                default:
            }
            bindingCameraArea.setRatioAndInsets(cropWidth, cropHeight, viewWidth, viewHeight, marginTop);
            return;
        }

        // Wider-than-tall screens always use vertical fill with no top margin.
        if (ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) > ScreenUtils.getScreenHeight(getActivity().getApplicationContext())) {
            //横屏
            bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
            bindingCameraArea.setRatioAndInsets(cropWidth, cropHeight, viewWidth, viewHeight, marginTop);
        } else {

            // In portrait each ratio mode takes one padding slot: mode 1 uses index 3, 2 uses 1, 4
            // uses 2 and 8 uses 0; any other mode keeps a margin of 0.
            switch (modelRecorder.getRatioMode()) {
                case 1:
                    marginTop = mRatioPadding[3];
                    break;
                case 2:

                    marginTop = mRatioPadding[1];
                    break;
                case 4:

                    marginTop = mRatioPadding[2];
                    break;
                case 8:
                    marginTop = mRatioPadding[0];
                    break;
                default:
            }
            bindingCameraArea.setRatioAndInsets(cropWidth, cropHeight, viewWidth, viewHeight, marginTop);
            // A gravity set by the curtain plugin overrides the aspect rule; -1 means it has set
            // none.
            if (-1 != curtainPlugin.getGravity()) {
                bindingCameraArea.setGravity(curtainPlugin.getGravity());
                return;
            }
            if (viewHeight / (float) viewWidth > 1.5f) {
                bindingCameraArea.setGravity(Gravity.FILL);
            } else {
                bindingCameraArea.setGravity(Gravity.CENTER);
            }
        }


    }

    /**
     * init depends on the inflated view, so it runs here rather than in onCreate.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }


    /**
     * Stores the record info, applies the model's state to the project and bundles the session
     * data, asset id, speed index, parameters and output path for the edit page.
     */
    protected void openEditActivity(String outputFilePath) {
        Log.debug(TAG, "openEditActivity");


        Project project = session.getProject();
        InfoCollect.getInstance().setRecordInfo(project, outputFilePath);
        modelRecorder.applyProject(project);

        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);

        //填充贴纸信息,秒开编辑页面
        bundle.putString("PASTER_ID", modelCompat.getAssetTid());
        bundle.putInt("SPEED_LEVEL", modelRecorder.getSpeedIndex());
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        bundle.putString("record_output_path", outputFilePath);
        // When the remote switch forces routing, the post-recording URL is opened directly;
        // otherwise the adapter's next is tried first, and the URL is opened only when next
        // returns false.
        boolean nextStatus = OrangeUtil.isForceNavigateRouter();
        if (!nextStatus) {
            nextStatus = !TPControllerInstance.getAdapter(getActivity()).next(bundle, "videoEdit");
        }
        if (nextStatus) {
            //打开后处理页面
            TPControllerInstance.getAdapter(getActivity()).nextTo(mTaopaiParams.getPostRecordingPageUrl(), bundle);
        }

    }

    public void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    /**
     * Creates the loading view on first use and reuses it after that; nothing is shown while the
     * activity is finishing or destroyed. An empty message string leaves the text unchanged.
     */
    public void showProgress(@StringRes int resId) {
        if (!getActivity().isDestroyed() && !getActivity().isFinishing()) {
            if (mLoadingView == null) {
                mLoadingView = new LoadingView(getContext());
            }
            mLoadingView.show();
            String string = getString(resId);
            if (!TextUtils.isEmpty(string)) {
                mLoadingView.showMessage(string);
            }
        }

    }

    /**
     * Frames captured from the compositor's bitmap output go straight to the disk cache and on to
     * the next page.
     */
    @SuppressLint("WrongThreadInterprocedural")
    private void initMediaRecorder() {
        BitmapOutputExtension receiver = compositor.getExtension(BitmapOutputExtension.class);
        receiver.setCaptureCallback(new BitmapOutputExtension.CaptureCallback() {
            @Override
            public void captured(Bitmap image) {
                cahceBitmapAndGoNext(image);
            }
        });
    }

    /**
     * Starts a new clip. When the duration is reached, the remaining time is below the limit or
     * the clip count is full, it shows the matching toast and completes the recording instead.
     */
    public void startRecord() {
        if (!modelRecorder.canStartRecording()) {
            return;
        }
        // A missing recorder is only logged; the attempt continues.
        if (mTPMediaRecorder == null) {
            Log.debug(TAG, "media recorder not initialized");
        }
        SocialRecordTracker.instance.trackRecordingStart(mTaopaiParams);
        if ((mClipManager.isDurationReached()) || mClipManager.isRemainingBelowLimit() || mClipManager.isFull()) {
            if (mClipManager.isRemainingBelowLimit()) {
                // The limit is converted from milliseconds to seconds for the toast; for example
                // 1500 ms shows 1.5.
                float remainSec = mClipManager.getLimitMs() / 1000f;
                ToastUtil.showFormattedToast(getActivity(), R.string.taopai_recorder_video_remain_time_limit, remainSec);
            }
            if (mClipManager.isFull()) {
                ToastUtil.showShortToast(getActivity(), getResources().getString(R.string.taopai_recorder_video_clip_number_limit));
            }

            freedomRecordComplete();

            return;
        }

        if (!modelRecorder.startRecording()) {
            Log.debug(TAG, "failed to start recording");
            return;
        }

        // Music is moved to the end of the clips already recorded, so it continues from there; for
        // example clips of 3000 and 2000 seek it to 5000.
        int start = mClipManager.getTotalDuration();
        mMusicManager.seekTo(start);
        mMusicManager.play();
        modelRecorder.onRecordAction("record_cap_start");

    }

    /**
     * Does nothing unless the model is capturing. The clip is committed to the project before the
     * model stops, and the last clip may then be deleted.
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
        modelRecorder.onRecordAction("record_cap_pause");

        // Stop tracking runs only when the clip was kept, or when the duration limit is reached.
        if (!mIsLastClipMinTime || mClipManager.isDurationReached()) {
            SocialRecordTracker.instance.trackRecordingStop(mClipManager, mTaopaiParams);
        }


        if (mMusicManager != null) {
            mMusicManager.pause();
        }
        // Modules and the model are told the new clip count after every stop, including when the
        // clip was deleted.
        updateState("record_state_list_change", mClipManager.getClipCount());
        modelRecorder.notifyClipListChanged();
    }

    /**
     * 更新状态
     */
    @Deprecated
    private void updateState(String actionName, Object actionData) {
        // Forwards a state name and data to the custom modules; it does nothing once onDestroy has
        // released them.
        if (null != mCustomModuleManager) {
            mCustomModuleManager.updateModuleState(actionName, actionData);
        }
    }

    /**
     * The camera gets the new rotation when it exists; the layout is redone in every case.
     */
    private void setDisplayRotation(int rotation) {
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setDisplayRotation(rotation);
        }
        onVideoSizeChanged();
    }


    /**
     * Takes a full-resolution camera picture when high-res photos are requested, the remote switch
     * does not disable them and the editor session has no pasters; otherwise it grabs the
     * composited frame from the bitmap output.
     */
    private void takePicture() {
        if (mTPCameraInstance == null) {
            return;
        }
        if (compositor == null) {
            getActivity().finish();
            return;
        }

        if (mTaopaiParams.highResPhoto && !OrangeUtil.isHighResPhotoDisabled() && !SocialRecordVideoHelper.hasPasters(editorSession)) {
            SurfaceTextureExtension sources = compositor.getExtension(SurfaceTextureExtension.class);
            long timestampNS = sources.getTimestamp();
            // The frame timestamp in nanoseconds is turned into milliseconds and subtracted from
            // elapsed realtime, then divided by 1000; for example 12000 ms now and 11,600,000,000
            // ns give 0.4 seconds.
            renderTimestamp = (SystemClock.elapsedRealtime() - timestampNS / 1000000) / 1000f;
            mTPCameraInstance.takePicture();
        } else {
            // The composited capture renders at canvas size, crops to the output size and uses the
            // model's picture orientation; the result arrives in the callback set by
            // initMediaRecorder.
            BitmapOutputExtension bitmapTarget = compositor.getExtension(BitmapOutputExtension.class);
            int width = modelRecorder.getCanvasWidth();
            int height = modelRecorder.getCanvasHeight();
            int cropWidth = modelRecorder.getOutputWidth();
            int cropHeight = modelRecorder.getOutputHeight();
            bitmapTarget.setOutputSize(width, height);
            bitmapTarget.setCropSize(cropWidth, cropHeight);
            bitmapTarget.setOrientation(modelRecorder.getPictureOrientation());
            bitmapTarget.requestCapture("photo_capture");
            SocialRecordTracker.trackTakePicture(mTaopaiParams);
        }
    }


    /**
     * 开始录制或者结束录制视频
     */
    private void toggleRecord() {
        // Without a recorder, a start request is ignored.
        if (!modelRecorder.isCapturing()) {
            // start record
            if (mTPMediaRecorder == null) {
                return;
            }

            startRecord();

        } else {
            // stop record
            if (mClipManager != null && mClipManager.isPendingValid()) {
                // While isPendingValid reports true, stopping is refused and a toast shows the
                // limit in seconds, so the current clip keeps recording.
                float remainSec = mClipManager.getLimitMs() / 1000f;
                ToastUtil.showFormattedToast(getContext(), R.string.taopai_recorder_video_time_limit, remainSec);
                return;
            }
            stopRecord();
        }
    }

    /**
     * Entry point for the record button: photo mode takes a picture, otherwise recording is
     * toggled.
     */
    public void toggleRecorder() {
        if (modelRecorder.isPhotoMode()) {
            takePicture();
        } else {
            toggleRecord();
        }
    }

    /**
     * Completes right away when the model is idle; otherwise it posts a retry every 200 ms until
     * it is idle or the handler is cleared.
     */
    private void tryFreedomRecordComplete() {
        if (!modelRecorder.isBusy()) {
            // complete
            onFreedomRecordComplete();
        } else {
            Message msg = new Message();
            msg.what = TRYRECORDCOMPLETE;
            handler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Answers lookups by exact class: the recorder component or the launch parameters; every other
     * type gives null.
     */
    @Override
    public <T> T locate(final Void constraint, final Class<T> type) {

        if (RecorderComponent4.class == type) {
            return type.cast(component);
        }
        if (TaopaiParams.class == type) {
            return type.cast(mTaopaiParams);
        }
        return null;
    }

    /**
     * Tracks the confirm action, then starts the same completion path used when the limits are
     * hit.
     */
    private void recorderComplete() {
        SocialRecordTracker.trackRecordConfirm(mTaopaiParams);
        freedomRecordComplete();
    }

    /**
     * Lets the compat wrapper, and through it the custom modules, trigger completion and the
     * record button.
     */
    private RecorderModelCompat.RecorderModelOperation recorderModelOperation = new RecorderModelCompat.RecorderModelOperation() {
        @Override
        public void onrecorderComplete() {
            recorderComplete();
        }

        @Override
        public void ontoggleRecorder() {
            toggleRecorder();
        }
    };

    /**
     * Redoes the layout when the model reports a video size change.
     */
    private Observable.OnPropertyChangedCallback onModelPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable Obj, int flag) {
            // 18: video size property
            if (flag == 18) {
                onVideoSizeChanged();
            }
        }
    };
    SessionClientPlugin sessionClientPlugin;


    /**
     * Editor observer. Curtain command responses update the shared ratio padding, and the other
     * callbacks do nothing.
     */
    IObserver mObserver = new IObserver() {
        @Override
        public void onEditorDataChanged(String data) {
            if (mTaopaiParams.highResPhoto) {
                if ("state_data_recordModeChange".equals(data)) {
                }
            }
        }

        @Override
        public void onPlayStateChanged(String state, Object data) {

        }

        @Override
        public void onCommandResponse(String command, Object data) {
            // A curtain response carries three or four padding values; with three, the fourth slot
            // is set to 0.
            if (command.equals("plugin_curatain")) {
                if (curtainPlugin.getRatio() == null) {
                    return;
                }

                // The padding is rewritten only when a value differs, which avoids a relayout on
                // repeated responses with the same values.
                if (
                        mRatioPadding[0] != curtainPlugin.getRatio()[0] ||
                                mRatioPadding[1] != curtainPlugin.getRatio()[1] ||
                                mRatioPadding[2] != curtainPlugin.getRatio()[2] ||
                                mRatioPadding[3] != ((curtainPlugin.getRatio().length == 3) ? 0 : curtainPlugin.getRatio()[3])
                        ) {
                    mRatioPadding[0] = curtainPlugin.getRatio()[0];
                    mRatioPadding[1] = curtainPlugin.getRatio()[1];
                    mRatioPadding[2] = curtainPlugin.getRatio()[2];
                    if (curtainPlugin.getRatio().length == 3) {
                        mRatioPadding[3] = 0;
                    } else {
                        mRatioPadding[3] = curtainPlugin.getRatio()[3];
                    }
                    // The model gets the same array instance, so it sees the new values.
                    modelRecorder.setRatioPadding(mRatioPadding);
                    // The layout is redone only once the camera is configured or previewing,
                    // because preview sizes are unknown before that; onConfigure applies the
                    // padding later.
                    if (modelRecorder.getCameraState() != null && (modelRecorder.getCameraState().equals("camera_state_configure") || modelRecorder.getCameraState().equals("camera_state_previewStart"))) {
                        onVideoSizeChanged();
                    }
                }
            }
        }
    };

}
