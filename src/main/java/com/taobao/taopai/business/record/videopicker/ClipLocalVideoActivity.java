/*
 * Shows a local video in a pannable, zoomable preview so the user can choose an aspect-ratio crop
 * window and a time range, then transcodes the chosen clips and hands the result to the next page.
 * init first gets the video list, either from the intent or from an async GetLocalVideoInfo task,
 * and then calls fillView, which wires the views and three global-layout listeners. When the
 * TextureView surface appears, initMoviePlayer starts playback and the seek line. The confirm
 * button, after permissions, runs startClip, which turns scroll offsets into a crop rect in video
 * pixels and builds a join task; onVideoJoinerResult then writes the outputs into the session
 * project. The mVideoInfos list, currentScope, the size arrays and the scopeChange/scopeCenter
 * flags are shared by these steps and coordinate the layout passes.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ut.CutterPageTracker;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.util.MathUtil;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.media.task.MediaClipCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The surface-texture callbacks drive player creation, and the View.OnClickListener handles only
 * the aspect-ratio button; the other buttons get anonymous listeners in fillView.
 */
public class ClipLocalVideoActivity extends BaseActivity implements
        TextureView.SurfaceTextureListener,
        View.OnClickListener {

    private static final String TAG = "ClipLocalVideoActivityV2";

    /**
     * Upper zoom bound relative to the fitted texture size; scaleTextureView keeps the texture
     * between 1x and this many times textureInitW/textureInitH.
     */
    private static final float MAX_SCALE = 2.0F;
    /**
     * Request code that lets onRequestPermissionsResult resume startClip after a permission prompt
     * from the confirm button.
     */
    private static final int REQUEST_CODE_BEFORE_CLIP = 1;
    /**
     * Only index 0 drives the preview source, seek line and texture sizing, and
     * onPrimaryStateChanged overwrites its width and height with the player's values; startClip
     * builds one crop per entry.
     */
    private List<VideoInfo> mVideoInfos;
    private int mMaxClipDurationSeconds; // 最高选择的视频长度

    private ImageView mImgChangeScope;
    private ImageView mImgBack;
    private ImageView mBtnConfirmClip; // 剪辑确认按钮
    private ImageView mMediaControlImageView;
    private FrameLayout mVideoPreviewContainerOuter;
    private SimpleMediaPlayer player;
    private Handler mPlayClipedHandler = new Handler(Looper.getMainLooper());
    private Disposable videoCutTask; // 视频处理的任务
    private GetLocalVideoInfo getLocalVideoInfoTask; // 读取本地视频的异步线程
    private LinearLayout mMupLayout;
    private LinearLayout mMupProgressLayout;
    private TextView mMupProgressTv;
    private TextView mMupTipTv;
    private TextureView textureView;
    private ScrollView scrollView;
    private HorizontalScrollView hsv;
    /**
     * Single-bit flags taken from the aspect-ratio bitmask, in ascending bit order, which is also
     * the order the ratio button cycles through; per the switches, 1 is 9:16, 2 is 1:1, 4 is 16:9
     * and 8 is 3:4.
     */
    private List<Integer> supportedScope;// 可剪裁的宽高比
    /**
     * One of the flags in supportedScope; it picks the size array used by updateVisibleSize,
     * updateTextureViewSize and the crop height in startClip.
     */
    private int currentScope;
    private SurfaceTexture mSurfaceTexture;
    private boolean mInitGlSurface;

    private VideoCutterModel model;

    private SeekLineLayout mSeekLineLayout;
    /**
     * Crop-window pixel sizes as {width, height}, one array per ratio, filled once on the outer
     * container's first global layout; they are null before that, so updateVisibleSize and
     * updateTextureViewSize must not run earlier.
     */
    private int[] size11;
    private int[] size916;
    private int[] size169;
    private int[] size34;

    /**
     * Records the unmodified source path on the project (null when the clip was cropped or
     * trimmed), copies it onto the first video track, packs session data and params into a bundle,
     * and opens the post-recording page for request code 110.
     */
    @Override
    protected void goToNormalNext() {
        ProjectCompat.setTrivialVideoPath(session.getProject(), getTrivialVideoPath());
        setLocalURL();
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        TPAdapterInstance.navAdapter.navigation(this).forResult(110).putExtra(bundle).start(mTaopaiParams.getPostRecordingPageUrl());
    }
    /**
     * Texture size produced by updateTextureViewSize, before any pinch zoom; scaleTextureView uses
     * it as the 1x lower bound and as the base for the MAX_SCALE upper bound.
     */
    private int textureInitH;
    private int textureInitW;
    /**
     * Makes sure the container-size measurement in fillView's layout listener runs only once.
     */
    private boolean viewInit;
    /**
     * 是否已经开始了裁剪操作。
     */
    private long mClipStart = -1;

    /**
     * 已经裁剪的结束时间
     */
    private long mClipEnd = -1;
    /**
     * Elapsed-realtime baseline, reset in startClip and read in onVideoJoinerResult to log how
     * long the transcode took.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    long start = SystemClock.elapsedRealtime();

    /**
     * With no video info it shows a toast, reports an import failure and returns before the
     * surface listener is attached, so no player is ever created for the screen.
     */
    private void fillView() {
        if (null == mVideoInfos || mVideoInfos.size() <= 0) {
            ToastUtil.showShortToast(this, "没找到对应的视频信息");
            TPAppMonitorUtil.commitImportFailure("", "1", "fail to get local videoInfo");
            return;
        }
        mImgChangeScope = (ImageView) findViewById(R.id.img_clip_scope);
        final Intent intent = getIntent();
        // When the intent comes from the template record page, no click listener is attached, so
        // the ratio cannot be changed.
        if (!intent.getBooleanExtra("from_qn_templete_record_page", false)) {
            mImgChangeScope.setOnClickListener(this);
        }
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnConfirmClip = (ImageView) findViewById(R.id.img_ok);
        mBtnConfirmClip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long videoDuration = 0;
                for (VideoInfo videoInfo : mVideoInfos) {
                    videoDuration += videoInfo.getDuration() / 1000;
                }

                if (videoDuration <= (mMaxClipDurationSeconds + 0.5) * 1000) {
                    // If permissions are already held, clipping starts at once; otherwise the
                    // prompt's answer arrives in onRequestPermissionsResult, which calls startClip
                    // only when every permission was granted.
                    if (PermissionUtil.checkOrRequestPermissions(ClipLocalVideoActivity.this, REQUEST_CODE_BEFORE_CLIP)) {
                        startClip();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "视频时长不能超过" + mMaxClipDurationSeconds + "秒", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mMediaControlImageView = (ImageView) findViewById(R.id.fl_clip_control_imageview);
        mMediaControlImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the play flag is toggled here; the icon changes later, in
                // onPrimaryStateChanged, when the player reports its new state.
                if (player.isPlaying()) { // 暂停
                    player.setPlayWhenReady(false);
                } else { // 播放
                    player.setPlayWhenReady(true);
                }
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        hsv = (HorizontalScrollView) findViewById(R.id.hsv);
        mVideoPreviewContainerOuter = (FrameLayout) findViewById(R.id.fl_clip_preview_outer);
        textureView = (TextureView) findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);
        int aspectRatioBitmask = mTaopaiParams.aspectRatioBitmask;
        currentScope = mTaopaiParams.defaultAspectRatio;
        // A QnA topic is limited to the 9:16 flag and starts on it, overriding the bitmask and the
        // default ratio from the params.
        if (mTaopaiParams.isQnaTopic()) {
            aspectRatioBitmask = 1;
            currentScope = 1;
        }
        supportedScope = new ArrayList<>();

        // Example: a bitmask of 11 (binary 1011) yields [1, 2, 8], so the button cycles 9:16, 1:1,
        // 3:4.
        for (int i = 0; i < 32; i++) {
            int mask = 1 << i;
            if ((aspectRatioBitmask & mask) > 0) {
                supportedScope.add(mask);
            }
        }

        // The container has no width or height until it has been laid out, so the ratio sizes are
        // measured here on the first layout pass and the current ratio is then applied to the crop
        // window.
        mVideoPreviewContainerOuter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!viewInit) {
                    size11 = getExpectVisibleSize(2);
                    size916 = getExpectVisibleSize(1);
                    size169 = getExpectVisibleSize(4);
                    size34 = getExpectVisibleSize(8);
                    updateVisibleSize(currentScope);
                    viewInit = true;
                }
            }
        });
        // After updateVisibleSize resizes the crop window, this resizes the texture to cover it.
        // If the first video's size is still 0, scopeChange stays set, so onPrimaryStateChanged
        // can do the resize once the player knows the dimensions. Setting scopeCenter asks the
        // texture listener to recenter.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (scopeChange) {
                    int width = mVideoInfos.get(0).getWidth();
                    int height = mVideoInfos.get(0).getHeight();
                    if (width == 0 || height == 0) {
                    } else {
                        updateTextureViewSize();
                        scopeChange = false;
                        scopeCenter = true;
                    }
                }
            }
        });

        // Centers the crop window over the resized texture. scrollTo(0, 0) first makes the
        // scrollBy offsets absolute. Example: a 1920-wide texture under a 1080-wide window scrolls
        // 420 px horizontally. When the sizes match there is nothing to scroll.
        textureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (textureView.getLayoutParams().width == scrollView.getWidth() &&
                        textureView.getLayoutParams().height == scrollView.getHeight()) {
                } else {
                    if (!scopeCenter) {
                        return;
                    }
                    hsv.scrollTo(0, 0);
                    scrollView.scrollTo(0, 0);
                    hsv.scrollBy((textureView.getLayoutParams().width - scrollView.getWidth()) / 2, 0);
                    scrollView.scrollBy(0, (textureView.getLayoutParams().height - scrollView.getHeight()) / 2);
                    scopeCenter = false;
                }
            }
        });
        // A pinch on either scroll container zooms the texture through scaleTextureView;
        // one-finger drags pan by scrolling.
        scrollView.setOnTouchListener(new ClipRectTouchListenerImpl(new ClipRectTouchListenerImpl.IScaleListener() {
            @Override
            public void zoom(float scale) {
                scaleTextureView(scale);
            }
        }));
        hsv.setOnTouchListener(new ClipRectTouchListenerImpl(new ClipRectTouchListenerImpl.IScaleListener() {
            @Override
            public void zoom(float scale) {
                scaleTextureView(scale);
            }
        }));
    }

    /**
     * Sets the first video track's original path to getTrivialVideoPath, which is null unless the
     * source was used whole.
     */
    private void setLocalURL() {
        Project project = session.getProject();
        VideoTrack videoTrack = ProjectCompat.getVideo(project, 0);
        if (videoTrack != null) {
            videoTrack.setOriginalPath(getTrivialVideoPath());
        }
    }

    /**
     * 获取期望的剪切范围，根据输入比例和屏幕宽度
     */
    private int[] getExpectVisibleSize(int ration) {
        int[] size = new int[2];
        switch (ration) {
            case 2: // 1:1
                size[0] = size[1] = mVideoPreviewContainerOuter.getWidth();
                break;
            case 1: // 9:16
                size[1] = mVideoPreviewContainerOuter.getHeight() - 140;
                size[0] = (int) (size[1] * 1.0 * 9 / 16);
                break;
            case 4: // 16:9
                size[0] = mVideoPreviewContainerOuter.getWidth();
                size[1] = (int) (size[0] * 1.0 * 9 / 16);
                break;
            case 8: // 3:4
                size[1] = mVideoPreviewContainerOuter.getWidth();
                size[0] = (int) (size[1] * 1.0 * 3 / 4);
                break;
        }
        return size;
    }

    @Override
    protected void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        ProjectCompat.clearProjectFiles(session.getProject());

        session.setSubMission(SubMission.IMPORT);
        session.setUsageHint(SessionUsage.VIDEO_IMPORT);

        model = new VideoCutterModel();
        setContentView(R.layout.taopai_activity_loacl_video_clip_v2);
        if (null == getIntent().getSerializableExtra("taopai_clip_local_video_info")) { // 没有传入对应的视频信息，那么我们要重新获取这些信息
            startWithoutVideoInfo();
        } else { // 传入了对应的视频信息，我们不需要重新regex
            startWithVideoInfo();
        }
        loadMup();

    }

    /**
     * The extra is cast without a check to a list of VideoInfo, and the max duration is set before
     * fillView reads it.
     */
    private void startWithVideoInfo() {
        // 已经获取对应的视频信息了, 直接fillview
        mMaxClipDurationSeconds = mTaopaiParams.getMaxDurationS();


        mVideoInfos = (List<VideoInfo>) getIntent().getSerializableExtra("taopai_clip_local_video_info");
        fillView();
    }

    /**
     * The path comes from params.videoPath, or from the first entry's fileUrl when params.elements
     * holds a non-empty JSON array. An empty path or missing params returns without ever calling
     * fillView.
     */
    private void startWithoutVideoInfo() {
        // 没有已经获取的视频信息,我们先regex一下视频信息
        {
            String videoPath = "";
            if (mTaopaiParams == null) {
                return;
            }
            if (mTaopaiParams.videoPath != null) {
                videoPath = mTaopaiParams.videoPath;
            }
            if (mTaopaiParams.elements != null && !mTaopaiParams.elements.equals("")) {
                List<Elements> parseArray = JSON.parseArray(mTaopaiParams.elements, Elements.class);
                if (!parseArray.isEmpty()) {
                    videoPath = parseArray.get(0).getFileUrl();
                }
            }
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }
            // 读取本地视频文件信息
            mMaxClipDurationSeconds = mTaopaiParams.getMaxDurationS();

            // onPostExecute runs on the main thread; a null result leaves the list empty, so
            // fillView shows the "not found" toast instead of wiring the screen.
            getLocalVideoInfoTask = new GetLocalVideoInfo() {
                @Override
                protected void onPostExecute(VideoInfo result) {
                    super.onPostExecute(result);
                    mVideoInfos = new ArrayList<VideoInfo>();
                    if (null != result) {
                        mVideoInfos.add(result);
                    }
                    fillView();
                }
            };
            getLocalVideoInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoPath);
        }
    }

    /**
     * Only REQUEST_CODE_BEFORE_CLIP is handled here; other codes go to the base class, and a
     * partial grant silently skips the clip.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_BEFORE_CLIP:
                if (PermissionUtil.areAllGranted(grantResults)) {
                    startClip();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * mMupLayout is assigned only when loadMup got a view wrapper, and this dereferences it.
     */
    private void showOwnerProgress() {

        mMupLayout.setVisibility(View.VISIBLE);

    }

    private void dismissOwnerProgress() {

        mMupLayout.setVisibility(View.GONE);

    }

    /**
     * The player is null until the surface becomes available, so the first resume does nothing and
     * playback then starts from initMoviePlayer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CutterPageTracker.INSTANCE.onActivityResume(this, mTaopaiParams);
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CutterPageTracker.INSTANCE.onActivityPause(this);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Disposing the transcode subscription stops onVideoJoinerResult from running against a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (player != null) {
            player.close();
        }

        if (null != mSeekLineLayout) {
            mSeekLineLayout.onDestroy();
        }

        if (null != videoCutTask) {
            videoCutTask.dispose();
        }
    }

    /**
     * Re-enables the media source that onStop turned off, so the decoder is held only while the
     * activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (null != player) {

            player.setSourceEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != player) {
            player.setSourceEnabled(false);
        }
    }

    /**
     * Runs each time the TextureView gets a surface; initMoviePlayer reuses any existing player
     * and binds it to a new Surface.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        mSurfaceTexture = st;
        initMoviePlayer(st);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Thumbnails and duration come from the first video only, and the selectable window is capped
     * at the max duration converted from seconds to milliseconds.
     */
    private void initSeekArea() {
        VideoInfo videoInfo = mVideoInfos.get(0);
        Uri uri = videoInfo.getUri();
        long duration = videoInfo.getDuration();
        TimelineThumbnailer timelineThumbnailer = bootstrap.createTimelineThumbnailer(session, uri);
        mSeekLineLayout = (SeekLineLayout) findViewById(R.id.clip_seeklinelayout);
        mSeekLineLayout.initData(timelineThumbnailer, duration, mTaopaiParams.getMaxDurationS() * 1000);
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            // A drag on the seek line seeks and pauses, and setAutoPlay(true) lets the seek line
            // resume playback through restart later.
            @Override
            public void seekTo(int desiredPositionMillis) {
                if (player != null) {
                    player.seekTo(desiredPositionMillis);
                    player.setPlayWhenReady(false);
                    mSeekLineLayout.setAutoPlay(true);
                }
            }

            @Override
            public void reachMin(long durationMillis) {
                // Called when the user shrinks the selection to the seek line's minimum length;
                // the toast says videos under 3 seconds can't be trimmed.
                ToastUtil.showToastThrottled(getBaseContext(), "3秒以下视频不支持裁剪");
            }

            @Override
            public void restart(int desiredPositionMillis, boolean playWhenReady) {
                if (player != null) {
                    player.seekTo(desiredPositionMillis);
                    player.setPlayWhenReady(true);
                    mSeekLineLayout.setAutoPlay(false);
                }
            }
        });
    }

    /**
     * Callbacks are set before the source is enabled so that the first state change, which carries
     * the video size, reaches onPrimaryStateChanged. initSeekArea runs before play starts so
     * progress updates have a seek line to go to.
     */
    protected void initMoviePlayer(final SurfaceTexture st) {
        if (player == null) {
            player = new SimpleMediaPlayer();
        }

        Surface surface = new Surface(st);

        player.setSurface(surface);
        player.setSource(this, mVideoInfos.get(0).getUri());

        player.setOnCompletionCallback((adapter) -> {
            onPrimaryCompletion(adapter);
        });

        player.setOnProgressCallback((adapter, progress) -> {
            onPrimaryProgress(adapter, progress);
        });

        player.setOnStateChangedCallback((adapter, playbackState, playbackCommand) -> {
            onPrimaryStateChanged(adapter, playbackState, playbackCommand);
        });

        player.setSourceEnabled(true);
        initSeekArea();
        player.setPlayWhenReady(true);

    }

    /**
     * scopeChange marks a crop-window resize whose texture resize is still pending; scopeCenter
     * asks the texture layout listener to recenter the scroll position once.
     */
    private boolean scopeChange = false;
    private boolean scopeCenter = true;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_clip_scope) {
            // Cycles to the next supported flag and wraps at the end. Example: with [1, 2, 8] and
            // current 8, index 2 equals size-1, so it wraps to 0 and selects 1. A current value
            // not in the list gives -1 and also falls back to index 0.
            int index = supportedScope.indexOf(currentScope);
            if (index >= 0 && index < supportedScope.size() - 1) {
                index++;
            } else {
                index = 0;
            }
            currentScope = supportedScope.get(index);
            CutterPageTracker.INSTANCE.onAspectRatioChanged(mTaopaiParams, currentScope);
            updateVisibleSize(currentScope);
        }
    }

    /**
     * Without a video-info extra, the page needs either elements or a videoPath in the params to
     * find the video.
     */
    @Override
    public boolean isParamsAvailable(Intent intent) {
        if (null == getIntent().getSerializableExtra("taopai_clip_local_video_info")) {
            if (mTaopaiParams.elements == null && mTaopaiParams.videoPath == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sizes the crop window (the scroll view) from the measured ratio sizes, swaps the button icon
     * and stores the flag on the project. An unknown flag leaves the layout unchanged but still
     * sets scopeChange, so the texture is refit on the next layout.
     */
    private void updateVisibleSize(int ration) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        int r = 0;
        switch (ration) {
            case 2: // 1:1
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_square));
                layoutParams.width = size11[0];
                layoutParams.height = size11[1];
                r = 2;
                break;
            case 1: // 9:16
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_portrait));
                layoutParams.width = size916[0];
                layoutParams.height = size916[1];
                r = 1;
                break;
            case 4: // 16:9
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_landscape));
                layoutParams.width = size169[0];
                layoutParams.height = size169[1];
                r = 4;
                break;
            case 8: // 3:4
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_34));
                layoutParams.width = size34[0];
                layoutParams.height = size34[1];
                r = 8;
                break;
            default:
                break;
        }
        if (r != 0) {
            ProjectCompat.setRation(session.getProject(), r);
        }
        scrollView.setLayoutParams(layoutParams);
        scopeChange = true;
    }

    /**
     * Fits the texture to cover the crop window while keeping the video's aspect ratio, by
     * cross-multiplying the two ratios. Example: a 1920x1080 video into a 1080x1080 window gives
     * 1920*1080 >= 1080*1080, so the height is 1080 and the width 1920. A 720x1280 video into
     * 1080x607 takes the else branch: width 1080, height 1080/0.5625=1920. The result becomes the
     * 1x zoom baseline.
     */
    private void updateTextureViewSize() {
        int realWidth = mVideoInfos.get(0).getWidth();
        int realHeight = mVideoInfos.get(0).getHeight();

        float ration = (float) (realWidth * 1.0 / realHeight);
        FrameLayout.LayoutParams textureViewLP = (FrameLayout.LayoutParams) textureView.getLayoutParams();

        int[] targetSize = null;
        switch (currentScope) {
            case 4: // 16:9
                targetSize = size169;
                break;
            case 1: // 9:16
                targetSize = size916;
                break;
            case 2: // 1:1
                targetSize = size11;
                break;
            case 8: // 3:4
                targetSize = size34;
                break;
            default:
                // For an unknown flag, the error is logged and the 9:16 size is used so the layout
                // still gets a valid target.
                Log.errorFormatted(TAG, "unsupported aspect ratio: %d", currentScope);
                targetSize = size916;
                break;
        }
        if (realWidth * targetSize[1] >= realHeight * targetSize[0]) {
            textureViewLP.height = targetSize[1];
            textureViewLP.width = (int) (textureViewLP.height * ration);
        }
        else {
            textureViewLP.width = targetSize[0];
            textureViewLP.height = (int) (textureViewLP.width / ration);
        }
        textureInitH = textureViewLP.height;
        textureInitW = textureViewLP.width;
        textureView.setLayoutParams(textureViewLP);
    }


    /**
     * At the end of playback, the seek line's position animation is notified.
     */
    private void onPrimaryCompletion(MediaPlayer2 adapter) {
        mSeekLineLayout.positionAnim();
    }

    private void onPrimaryProgress(MediaPlayer2 adapter, int progress) {
        mSeekLineLayout.updateCurrentTimeMillis(progress);
    }

    /**
     * Besides syncing the play icon and seek line, this copies the decoder-reported size into the
     * first VideoInfo. A texture resize deferred by the scroll-view listener, because the size was
     * unknown, runs here.
     */
    private void onPrimaryStateChanged(MediaPlayer2 adapter, int playbackState, int playbackCommand) {

        if (adapter.isPlaying()) {
            mMediaControlImageView.setImageResource(R.drawable.taopai_editor_playback_btn_pause);
            mSeekLineLayout.setTargetPlaying(true);
        } else {
            mMediaControlImageView.setImageResource(R.drawable.taopai_editor_playback_btn_play);
            mSeekLineLayout.setTargetPlaying(false);
        }

        if (adapter.getVideoWidth() != 0 && adapter.getVideoHeight() != 0) {
            mVideoInfos.get(0).setWidth(adapter.getVideoWidth());
            mVideoInfos.get(0).setHeight(adapter.getVideoHeight());
            if (scopeChange) {
                updateTextureViewSize();
                scopeChange = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back cancels the pending video-info task so its onPostExecute never calls fillView on a
        // finishing activity.
        if (i == KeyEvent.KEYCODE_BACK) {
            if (null != getLocalVideoInfoTask) {
                getLocalVideoInfoTask.cancel(true);
            }
        }

        return super.onKeyDown(i, keyEvent);
    }

    /**
     * Inserts the provider's progress overlay into the clip frame layout and keeps its views. If
     * there is no wrapper, the progress fields stay null.
     */
    private void loadMup() {
        TPViewProvider viewProvider = new TPViewProvider();
        ViewWrapper wrapper = viewProvider.getProgressLoadingViewWrapper();
        if (null != wrapper) {
            View mupView = wrapper.getView(this);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.clip_mup_framelayout);
            frameLayout.addView(mupView);
            mMupLayout = (LinearLayout) mupView.findViewById(R.id.share_mup_layout);
            mMupProgressLayout = (LinearLayout) mupView.findViewById(R.id.share_mup_progress_layout);
            mMupProgressTv = (TextView) mupView.findViewById(R.id.share_mup_progress_tv);
            mMupTipTv = (TextView) mupView.findViewById(R.id.share_mup_tip_tv);
        }
    }

    /**
     * Builds one crop clip per video from the on-screen geometry. The scroll-to-texture width
     * ratio is rounded to 2 decimals and applied to the video width, and the height follows the
     * ratio. Example: a 1920x1080 video shown at 1920x1080 under a 1080 square window gives
     * f=0.56, w=1075, h=1075, and both align up to 1076. The crop offset is the window's position
     * relative to the texture in window coordinates, scaled to video pixels.
     */
    private void startClip() {
        Log.warn(TAG, "startClip");
        showOwnerProgress();
        player.setPlayWhenReady(false);

        CutterPageTracker.INSTANCE.onClipStarted(this.mTaopaiParams);

        final File dir = TPFileUtils.getTaopaiCacheDir(this);
        // The cache directory must exist before createTempFile can place the merged output there;
        // a failure here hides the progress and aborts.
        dir.mkdirs();

        final MediaJoinTaskBuilder b = this.bootstrap.createMediaTranscoder(session);
        b.setContext(this);
        try {
            b.setOutputFile(File.createTempFile("temp_merge_", TPFileUtils.withLeadingOne(".mp4"), dir));
        } catch (IOException e) {
            Log.error(TAG, "", e);
            dismissOwnerProgress();
            return;
        }
        start = SystemClock.elapsedRealtime();
        // Existing project videos are removed so that onVideoJoinerResult's addVideoAt calls
        // define the track list from scratch.
        ProjectCompat.clearVideos(session.getProject());
        for (int index = 0; index < mVideoInfos.size(); index++) {

            VideoInfo videoInfo = mVideoInfos.get(index);
            double widthScale = scrollView.getWidth() * 1.0 / textureView.getWidth();
            double f = new BigDecimal(widthScale).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            int w = (int) (videoInfo.getWidth() * f);
            int h = 0;
            switch (currentScope) {
                case 2: // 1:1
                    h = w;
                    break;
                case 1: // 9:16
                    h = (int) (w * 1.0 * 16 / 9);
                    break;
                case 4: // 16:9
                    h = (int) (w * 1.0 * 9 / 16);
                    break;
                case 8: // 3:4
                    h = (int) (w * 1.0 * 4 / 3);
                default:
                    break;
            }
            int scrollX = 0;
            int scrollY = 0;

            int[] locTextureView = new int[2];
            textureView.getLocationInWindow(locTextureView);
            int[] locScrollView = new int[2];
            scrollView.getLocationInWindow(locScrollView);

            float scaleX = videoInfo.getWidth() * 1.0f / textureView.getWidth();
            float scaleY = videoInfo.getHeight() * 1.0f / textureView.getHeight();

            scrollX = (int) ((locScrollView[0] - locTextureView[0]) * scaleX);
            scrollY = (int) ((locScrollView[1] - locTextureView[1]) * scaleY);
            int cropWidth = w;
            int cropHeight = h;

            //对crop的宽高做对齐
            cropWidth = MathUtil.alignUp(cropWidth, 4);
            cropHeight = MathUtil.alignUp(cropHeight, 2);

            MediaClipCreateInfo clip = new MediaClipCreateInfo(videoInfo.getUri(), mSeekLineLayout.getLeftProgress(), mSeekLineLayout.getRightProgress());
            clip.index = index;
            clip.width = videoInfo.getDisplayWidth();
            clip.height = videoInfo.getDisplayHeight();
            videoInfo.getRotation();
            clip.cropWidth = cropWidth;
            clip.cropHeight = cropHeight;
            clip.cropX = scrollX;
            clip.cropY = scrollY;

            // A crop that starts at the origin and matches the display size counts as no crop; a
            // null cropRect lets getTrivialVideoPath return the source path.
            if (scrollX == 0 && scrollY == 0 && clip.width == clip.cropWidth && clip.height == clip.cropHeight) {
                videoInfo.cropRect = null;
            } else {
                videoInfo.cropRect = new int[]{scrollX, scrollY, cropWidth, cropHeight};
            }
            // Start and end come from the seek line's selection and let getTrivialVideoPath judge
            // whether the whole video is kept.
            videoInfo.inPoint = clip.startTime;
            videoInfo.outPoint = clip.endTime;
            b.addClipAt(clip, mTaopaiParams.desiredVideoWidth);
            try {

                clip.outputFile = File.createTempFile("temp_clip_", TPFileUtils.withLeadingOne(".mp4"), dir);

                b.addClip(clip);
            } catch (IOException e) {
                Log.error(TAG, "", e);
                dismissOwnerProgress();
                return;
            }
        }
        final Single<MediaJoinCreateInfo> single;
        try {
            // Errors thrown while building are caught so the progress overlay is hidden instead of
            // staying up. The disposable is kept so onDestroy can cancel the task.
            single = b.build((request, logicalSurface, fractionCompleted) -> onProgress(request, logicalSurface, fractionCompleted));
        } catch (Throwable e) {
            Log.error(TAG, "", e);
            dismissOwnerProgress();
            return;
        }
        videoCutTask = single
            .subscribe((info, throwable) -> onVideoJoinerResult(info, throwable));
    }

    /**
     * Shows the fraction as a whole percent; for example 0.437 displays 44.
     */
    private void onProgress(Object request, int logicalSurface, float fractionCompleted) {
        mMupProgressTv.setText("" + Math.round(fractionCompleted * 100));
    }

    /**
     * Progress is hidden and reset whether or not the task failed. On failure only a toast appears
     * and the user stays on the page. On success each clip is added at its original index, with
     * its duration converted from milliseconds to microseconds (start 1000, end 6000 gives
     * 5,000,000), and the first clip's output size becomes the canvas. If setUpWorkspace returns
     * false, nothing further happens.
     */
    private void onVideoJoinerResult(MediaJoinCreateInfo info, Throwable throwable) {
        dismissOwnerProgress();
        mMupProgressTv.setText("" + 0);

        Log.warn(TAG, "onClipSuccess");
        Log.error(TAG, "Clip video elapsed: " + (SystemClock.elapsedRealtime() - start));
        final Project project = session.getProject();
        if (null != throwable) {
            ToastUtil.showToast(this, R.string.taopai_clip_failure);
        }
        else if (project.setUpWorkspace()) {
            for (final MediaClipCreateInfo request : info.clips) {
                final long clipStart = request.startTime;
                final long clipEnd = request.endTime;
                long duration = clipEnd - clipStart;
                ProjectCompat.addVideoAt(project, request.index, request.outputFile.getAbsolutePath(), TimeUnit.MILLISECONDS.toMicros(duration));
            }
            if (info.clips.length > 0) {
                ProjectCompat.setCanvasSize2(project, info.clips[0].outputWidth, info.clips[0].outputHeight);
            }
            goNext();
        }
    }

    /**
     * 根据scroll比例，缩放textureview大小
     */
    private void scaleTextureView(float scale) {
        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        params.height = (int) (params.height * scale);
        params.width = (int) (params.width * scale);
        if (params.height >= MAX_SCALE * textureInitH) {
            params.height = (int) (MAX_SCALE * textureInitH);
            params.width = (int) (MAX_SCALE * textureInitW);
        }
        if (params.height <= textureInitH) {
            params.height = textureInitH;
            params.width = textureInitW;
        }
        textureView.setLayoutParams(params);
    }

    private boolean scaling = false;

    /**
     * Returns the source path only for a single video with no crop that starts at 0 and ends
     * either at Long.MAX_VALUE or at its full duration; otherwise it returns null, so callers
     * treat the project as an edited clip.
     */
    private String getTrivialVideoPath() {
        if (1 != mVideoInfos.size()) return null;
        VideoInfo videoInfo = mVideoInfos.get(0);
        if (null != videoInfo.cropRect) return null;
        if (0L != videoInfo.inPoint) return null;
        if (Long.MAX_VALUE == videoInfo.outPoint || videoInfo.getDuration() == videoInfo.outPoint) {
            return videoInfo.getPath();
        }
        return null;
    }

}
