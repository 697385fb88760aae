/*
 * A RelativeLayout that shows a chat video with a cover image, a play/pause button, a download
 * progress wheel and a failure icon, and plays it through one of three playback views chosen by
 * SDK level in initView. loadVideo turns the given URL into a local file: a file path as given, an
 * MD5-named copy in the app cache, a copy made on a pool thread on Android Q, or a download.
 * prepareMediaSource then gives that file's URI to the chosen view and sets isVideoReady. Every
 * playback call is forwarded to whichever view field is non-null and does nothing until
 * isVideoReady is true. prePicUrl and preVideoUrl skip repeated loads and let late async results
 * see that a newer load or a stop has replaced them.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import anetwork.channel.download.DownloadManager;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.AppOpsUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.ui.biz.mediapick.view.util.FileCopyForAndroidQ;
import com.taobao.message.uibiz.mediaviewer.R;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.IXVideoPlayer;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnBufferingUpdateListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnCompletionListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnControlListenter;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnErrorListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnInfoListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnPreparedListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnSeekCompleteListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener.OnSeekListener;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaSource;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaSourceUtils;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.RotateVideoView;
import com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.VideoView;
import com.taobao.message.uikit.widget.SectorProgressWheel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

/**
 * Description : IM的Video View，按系统版本选用不同的播放控件
 */
public class IMVideoView extends RelativeLayout implements IXVideoPlayer, View.OnClickListener {

    /**
     * Shown while a download runs and fed a percentage from 0 to 100; hidden again on success,
     * failure or reset.
     */
    private SectorProgressWheel downloadProgress;
    /**
     * Because the layout is inflated with attachToRoot true, inflate returns the root passed in,
     * so this field holds this view itself and not the inflated child.
     */
    private View                curVideoView;
    /**
     * After initView with a non-null context, exactly one of these three playback fields is
     * non-null; every dispatch method below picks its target by testing them for null.
     */
    private VideoView customizeVideoView;
    private android.widget.VideoView nativeVideoView;
    private RotateVideoView rotateVideoView;
    private ImageView downloadFail;
    private ImageView           playButton;
    private TUrlImageView videoCover;
    private static final String TAG    = "IMVideoView";
    /**
     * Set true by prepareMediaSource once a local file has been handed to the playback view, and
     * set false by resetAllStatus; isPlaying, pause, seekTo, start, stopPlayback and
     * getVideoLocalPath all check it.
     */
    private boolean isVideoReady = false;
    /**
     * When false, showPlayBtn and hidePlayBtn return at once and leave the button as it is.
     */
    private boolean isNeedPlayBtn = true;
    /**
     * Holds the remote URL while a download runs, then the local file path that prepareMediaSource
     * turns into a file URI.
     */
    private String mVideoUrl;
    private String mPicUrl;

    private OnControlListenter controlListenter;
    /**
     * Last picture and video URL pair accepted by loadVideo, both empty at first. stopPlayback
     * clears them, so after a stop the same pair loads again instead of being skipped.
     */
    private String prePicUrl = "";
    private String preVideoUrl = "";

    /**
     * All three constructors build the child views the same way through initView.
     */
    public IMVideoView(Context context) {
        super(context);
        initView(context);
    }

    public IMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IMVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Downloads to the app cache directory under the MD5 of the URL, the same name loadVideo looks
     * for, so a later load of the same URL finds the file and skips the network.
     */
    private void asyncDownloadVideo(String url) {
        mVideoUrl = url;
        File file = new File(Env.getApplication().getCacheDir(), MD5Util.getInstance().getMD5String(url));
        // The target is given as a directory and a file name, taken apart from the cache File
        // built just above.
        DownloadManager.a().a(url, file.getParent(), file.getName(), new DownloadManager.DownloadListener() {
            @Override
            public void onFail(int i, final int errorCode, String s) {
                // Each callback posts its work to this view's message queue, because it changes
                // child view visibility and must run on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        downloadFail.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.GONE);
                        // Only error code 404 gets a short toast with the video_already_expires
                        // string; any other failure just shows the failure icon.
                        if(errorCode == 404) {
                            Toast.makeText(Env.getApplication(), R.string.video_already_expires, Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            }

            @Override
            public void onProgress(int i, final long progress, final long total) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Guards the posted task in case the view was built with a null context
                        // and initView returned before finding this child.
                        if(downloadProgress == null) {
                            return;
                        }
                        downloadProgress.setVisibility(View.VISIBLE);
                        // Multiplying by 1.0f makes the division float, so it is not cut to zero;
                        // for example progress 512 of total 2048 gives 0.25 × 100 = 25.
                        downloadProgress.setProgress(progress * 1.0f / total * 100);
                    }
                });

            }

            @Override
            public void onSuccess(int i, String s) {
                // The second argument holds the path of the downloaded file, which becomes the
                // local source below.
                final String downloadedPath = s;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when loadVideo has since moved to another video URL or
                        // stopPlayback has cleared preVideoUrl, so a late download cannot replace
                        // the current video.
                        if (!TextUtils.equals(url, preVideoUrl)) {
                            return;
                        }
                        mVideoUrl = downloadedPath;
                        prepareMediaSource();
                        downloadFail.setVisibility(View.GONE);
                        downloadProgress.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Switches between states on a button tap. The pause branch tells controlListenter here, while
     * playVideo tells it about starts itself.
     */
    private void checkPlayVideo() {
        if (isPlaying()) {
            pause();
            if (controlListenter != null) {
                controlListenter.pause();
            }
        } else {
            playVideo();
        }
    }

    private void initPlayBtn() {
        playButton.setOnClickListener(this);
    }

    /**
     * With a null context it returns early and leaves every child view and playback field null.
     */
    private void initView(Context context) {
        if (context == null) {
            return;
        }
        // Inflates with the application context, not the one passed in.
        curVideoView = LayoutInflater.from(Env.getApplication()).inflate(R.layout.alimp_video_layout, this, true);
        videoCover = curVideoView.findViewById(R.id.aliwx_video_cover);
        playButton = curVideoView.findViewById(R.id.aliwx_play_button);
        downloadFail = curVideoView.findViewById((R.id.aliwx_download_fail));
        downloadProgress = curVideoView.findViewById(R.id.aliwx_download_ing);
        // Android Q and later, and anything below Jelly Bean, use the platform VideoView; Lollipop
        // up to before Q uses the custom VideoView; Jelly Bean up to before Lollipop uses
        // RotateVideoView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            nativeVideoView= curVideoView.findViewById((R.id.aliwx_native_video_view));
            nativeVideoView.setVisibility(VISIBLE);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            customizeVideoView= curVideoView.findViewById((R.id.aliwx_customize_video_view));
            customizeVideoView.setVisibility(VISIBLE);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){//16
            rotateVideoView= curVideoView.findViewById((R.id.aliwx_rotate_video_view));
            rotateVideoView.setVisibility(VISIBLE);
        }else{
            nativeVideoView= curVideoView.findViewById((R.id.aliwx_native_video_view));
            nativeVideoView.setVisibility(VISIBLE);
        }


        // Installs the prepared callback that refreshes the cover and button; a later
        // setOnPreparedListener call replaces it.
        setDefaultOnPreparedListener();
        initPlayBtn();
    }

    /**
     * Keeps the cover URL so onForegroundPrepared can apply it again after the player is prepared.
     */
    private void loadCover(String url) {
        mPicUrl = url;
        videoCover.setImageUrl(url);
    }

    /**
     * Posted to the UI thread because the prepared callback may arrive elsewhere; the cover is
     * shown again only if playback has not started, then showPlayBtn picks the icon for the
     * current state.
     */
    private void onForegroundPrepared() {
        post(new Runnable() {
            @Override
            public void run() {
                if (videoCover != null && !isPlaying()) {
                    videoCover.setVisibility(View.VISIBLE);
                    videoCover.setImageUrl(mPicUrl);
                }
                showPlayBtn();
            }
        });
    }

    /**
     * Precondition: mVideoUrl is a local file path. isVideoReady is set first so that the final
     * showPlayBtn reaches isPlaying on the real playback view.
     */
    private void prepareMediaSource() {
        if(Env.isDebug()) {
            LocalLog.i(TAG, "prepareMediaSource()");
        }
        isVideoReady = true;
        Uri uri = Uri.fromFile(new File(mVideoUrl));
        // The platform view takes the URI directly, while the custom and rotate views need it
        // wrapped as a MediaSource first.
        if(nativeVideoView != null) {
            nativeVideoView.setVideoURI(uri);
            nativeVideoView.requestFocus();
        }else{
            MediaSource mediaSource = MediaSourceUtils.uriToMediaSource(Env.getApplication(), uri);
            if(customizeVideoView != null){
                customizeVideoView.setVideoSource(mediaSource);
            }else if(rotateVideoView != null){
                rotateVideoView.setVideoSource(mediaSource);
            }
        }
        showPlayBtn();
    }

    /**
     * Because isVideoReady is cleared first, the stopPlayback call at the end only clears
     * prePicUrl and preVideoUrl and returns before reaching the playback views.
     */
    private void resetAllStatus() {
        isVideoReady = false;
        hidePlayBtn();
        downloadProgress.setVisibility(View.GONE);
        downloadFail.setVisibility(View.GONE);
        videoCover.setVisibility(View.VISIBLE);
        stopPlayback();
    }

    private void setDefaultOnPreparedListener() {
        if(nativeVideoView!=null){
            nativeVideoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onForegroundPrepared();
                }
            });
        }else if(customizeVideoView!=null){
            customizeVideoView.setOnPreparedListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp) {
                    onForegroundPrepared();
                }
            });
        }else if(rotateVideoView!=null){
            rotateVideoView.setOnPreparedListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp) {
                    onForegroundPrepared();
                }
            });
        }

    }
    /**
     * Checks the custom view first, then the platform view, then the rotate view, and returns null
     * when initView found none.
     */
    @Override
    public MediaController.MediaPlayerControl getMediaPlayerControl() {
        if(customizeVideoView != null){
            return customizeVideoView;
        }else if(nativeVideoView != null){
            return nativeVideoView;
        }else if(rotateVideoView != null){
            return rotateVideoView;
        }else{
            return null;
        }
    }

    /**
     * Returns an empty string until prepareMediaSource has run, so callers never get the remote
     * URL that mVideoUrl holds during a download.
     */
    @Override
    public String getVideoLocalPath() {
        if (!isVideoReady) {
            return "";
        }
        return mVideoUrl;
    }

    @Override
    public void hidePlayBtn() {
        if (!isNeedPlayBtn || playButton == null) {
            return;
        }
        if(Env.isDebug()) {
            LocalLog.i(TAG, "hidePlayBtn()");
        }
        playButton.setVisibility(GONE);
    }


    /**
     * Reports false before the video is ready without asking any playback view.
     */
    @Override
    public boolean isPlaying() {

        if (!isVideoReady) {
            return false;
        }
        if (customizeVideoView != null) {
            return customizeVideoView.isPlaying();
        }else if(nativeVideoView != null){
            return nativeVideoView.isPlaying();
        }else if(rotateVideoView != null){
            return rotateVideoView.isPlaying();
        }else{
            return false;
        }

    }

    /**
     * Resolves the video in this order: an existing local file path, then a cached file named by
     * the URL's MD5, then a download below Android Q, then a download for http or https on Q, and
     * otherwise a copy into the cache on a pool thread. For example, an https URL on Q with no
     * cached file goes to asyncDownloadVideo.
     */
    @Override
    public void loadVideo(String picUrl, String videoUrl) {
        if(Env.isDebug()) {
            LocalLog.i(TAG, "loadVideo() picUrl=" + picUrl + " videoUrl=" + videoUrl);
        }
        // Turns null into an empty string so the equality test below compares against the empty
        // strings that the saved URLs start with.
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = "";
        }
        // A call with the same pair as the last accepted one does nothing, which keeps repeated
        // binds from restarting a loaded video.
        if (TextUtils.equals(picUrl, prePicUrl) && TextUtils.equals(videoUrl, preVideoUrl)) {
            return;
        }
        // The reset must come before saving the new pair, because the stopPlayback call inside it
        // clears prePicUrl and preVideoUrl.
        resetAllStatus();
        prePicUrl = picUrl;
        preVideoUrl = videoUrl;
        loadCover(picUrl);
        if (!TextUtils.isEmpty(videoUrl)) {
            // A video URL that is already a path to an existing regular file is played in place
            // with no copy.
            File file = new File(videoUrl);
            if (file.isFile()) {
                mVideoUrl = videoUrl;
                prepareMediaSource();
                return;
            }
        }
        // The same MD5-of-URL cache name used by asyncDownloadVideo and by the Q copy below, so
        // any of those paths leaves a file found here next time.
        File file1 = new File(Env.getApplication().getCacheDir(), MD5Util.getInstance().getMD5String(videoUrl));
        String filePath = file1.getAbsolutePath();
        if (!TextUtils.isEmpty(filePath) && new File(filePath).isFile()) {
            mVideoUrl = new File(filePath).getAbsolutePath();
            prepareMediaSource();
            return;
        }
        //低于android Q时直接下载
        if (!AppOpsUtil.isAndroidQ()) {
            // Below Android Q every uncached URL is downloaded, whatever its scheme.
            asyncDownloadVideo(videoUrl);
            return;
        }
        // On Q, http and https URLs are downloaded; any other scheme, or none, is handed to
        // FileCopyForAndroidQ to copy into the cache file.
        String scheme = URLUtil.getScheme(videoUrl);
        if (!TextUtils.isEmpty(scheme) && (scheme.compareToIgnoreCase("http") == 0 || scheme.compareToIgnoreCase("https") == 0)) {
            asyncDownloadVideo(videoUrl);
            return;
        }
        final String tempVideoUrl = videoUrl;
        // The copy runs on the thread pool with a 1024-byte buffer so file I/O stays off the UI
        // thread.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            @SuppressLint("NewApi")
            public void execute() {
                byte[] buffer = new byte[1024];
                final String newVideoPath = FileCopyForAndroidQ.copyVideo(tempVideoUrl, file1, buffer);
                if (!TextUtils.isEmpty(newVideoPath)) {
                    // Returns to the UI thread and applies the copied path only if preVideoUrl
                    // still matches, the same stale check the download success callback makes.
                    IMVideoView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.equals(tempVideoUrl, preVideoUrl)) {
                                return;
                            }
                            mVideoUrl = newVideoPath;
                            prepareMediaSource();
                        }
                    });
                } else {
                    // An empty result from the copy falls back to a download, started from the
                    // pool thread.
                    asyncDownloadVideo(tempVideoUrl);
                }
            }
        });


    }

    /**
     * The only click listener set here belongs to the play button, so every click toggles
     * playback.
     */
    @Override
    public void onClick(View v) {
        checkPlayVideo();
    }

    /**
     * Does nothing before the video is ready; otherwise pauses whichever view exists and shows the
     * button again so the user can resume.
     */
    @Override
    public void pause() {
        if(Env.isDebug()) {
            LocalLog.i(TAG, "pause()");
        }
        if (!isVideoReady) {
            return;
        }
        if (customizeVideoView != null) {
            customizeVideoView.pause();
        }else if(nativeVideoView != null){
            nativeVideoView.pause();
        }else if(rotateVideoView != null){
            rotateVideoView.pause();
        }
        showPlayBtn();
    }

    /**
     * Starts only when not already playing. controlListenter.start is called after start() whether
     * or not start found the video ready.
     */
    @Override
    public void playVideo() {
        if (!isPlaying()) {
            start();
            if (controlListenter != null) {
                controlListenter.start();
            }
        }
    }

    /**
     * Ignored until the video is ready; the position is passed unchanged to the active view, in
     * milliseconds as MediaPlayerControl uses.
     */
    @Override
    public void seekTo(int msec){
        if (!isVideoReady) {
            return;
        }
        if (customizeVideoView != null) {
            customizeVideoView.seekTo(msec);
        }else if(nativeVideoView != null){
            nativeVideoView.seekTo(msec);
        }else if(rotateVideoView != null){
            rotateVideoView.seekTo(msec);
        }
    }

    /**
     * Only the custom and rotate views get this listener; with the platform view the call sets
     * nothing.
     */
    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener onBufferingUpdateListener) {
        if(customizeVideoView != null){
            customizeVideoView.setOnBufferingUpdateListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp, int percent) {
                    onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            });
        }
        else if(rotateVideoView != null){
            rotateVideoView.setOnBufferingUpdateListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp, int percent) {
                    onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            });
        }
    }

    /**
     * Wraps the caller's listener in each view's own listener type and passes the player object
     * through unchanged.
     */
    @Override
    public void setOnCompletionListener(final OnCompletionListener onCompletionListener) {
        if(customizeVideoView != null){
            customizeVideoView.setOnCompletionListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp) {
                    onCompletionListener.onCompletion(mp);
                }
            });
        }else if(nativeVideoView != null){
            nativeVideoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onCompletionListener.onCompletion(mp);
                }
            });
        }else if(rotateVideoView != null){
            rotateVideoView.setOnCompletionListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp) {
                    onCompletionListener.onCompletion(mp);
                }
            });
        }
    }

    /**
     * Stored for checkPlayVideo and playVideo, which report user-driven pause and start; may stay
     * null.
     */
    @Override
    public void setOnControlListenter(OnControlListenter onControlListenter) {
        controlListenter = onControlListenter;
    }

    /**
     * The wrapper returns the caller's boolean, so the caller still decides whether the error
     * counts as handled.
     */
    @Override
    public void setOnErrorListener(final OnErrorListener onErrorListener) {
        if(customizeVideoView != null){
            customizeVideoView.setOnErrorListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp, int what, int extra) {
                    return onErrorListener.onError(mp, what, extra);
                }
            });
        }else if(nativeVideoView != null){
            nativeVideoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return onErrorListener.onError(mp, what, extra);
                }
            });
        }else if(rotateVideoView != null){
            rotateVideoView.setOnErrorListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp, int what, int extra) {
                    return onErrorListener.onError(mp, what, extra);
                }
            });
        }
    }

    @Override
    public void setOnInfoListener(final OnInfoListener onInfoListener) {
        if(customizeVideoView != null){
            customizeVideoView.setOnInfoListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp, int what, int extra) {
                    return onInfoListener.onInfo(mp, what, extra);
                }
            });
        }else if(nativeVideoView != null){
            // The platform VideoView has setOnInfoListener only from API 17, so on older
            // platform-view devices the listener is not set.
            if(android.os.Build.VERSION.SDK_INT >=17) {
                nativeVideoView.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        return onInfoListener.onInfo(mp, what, extra);
                    }
                });
            }
        }else if(rotateVideoView != null){
            rotateVideoView.setOnInfoListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp, int what, int extra) {
                    return onInfoListener.onInfo(mp, what, extra);
                }
            });
        }
    }

    /**
     * Replaces the default prepared listener from initView. Only the custom view wrapper still
     * calls onForegroundPrepared before the caller's listener; with the platform or rotate view
     * the cover and button are no longer refreshed on prepare.
     */
    @Override
    public void setOnPreparedListener(final OnPreparedListener onPreparedListener) {
        if(customizeVideoView != null){
            customizeVideoView.setOnPreparedListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp) {
                    onForegroundPrepared();
                    onPreparedListener.onPrepared(mp);
                }
            });
        }else if(nativeVideoView != null){
            nativeVideoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onPreparedListener.onPrepared(mp);
                }
            });
        }else if(rotateVideoView != null){
            rotateVideoView.setOnPreparedListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp) {
                    onPreparedListener.onPrepared(mp);
                }
            });
        }
    }

    /**
     * Like seek and speed below, supported only by the custom and rotate views; with the platform
     * view it sets nothing.
     */
    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener onSeekCompleteListener){
        if(customizeVideoView != null){
            customizeVideoView.setOnSeekCompleteListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp) {
                    onSeekCompleteListener.onSeekComplete(mp);
                }
            });
        }
        else if(rotateVideoView != null){
            rotateVideoView.setOnSeekCompleteListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp) {
                    onSeekCompleteListener.onSeekComplete(mp);
                }
            });
        }

    }

    @Override
    public void setOnSeekListener(final OnSeekListener onSeekListener){
        if(customizeVideoView != null){
            customizeVideoView.setOnSeekListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnSeekListener() {
                @Override
                public void onSeek(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp) {
                    onSeekListener.onSeek(mp);
                }
            });
        }
        else if(rotateVideoView != null){
            rotateVideoView.setOnSeekListener(new com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer.OnSeekListener() {
                @Override
                public void onSeek(com.taobao.message.uibiz.mediaviewer.view.videoplayer.player.MediaPlayer mp) {
                    onSeekListener.onSeek(mp);
                }
            });
        }

    }

    /**
     * Speed is passed through unchanged; the platform view gets no speed call.
     */
    @Override
    public void setPlaybackSpeed (float speed){
        if(customizeVideoView != null){
            customizeVideoView.setPlaybackSpeed(speed);
        }
        else if(rotateVideoView != null){
            rotateVideoView.setPlaybackSpeed(speed);
        }

    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, so the button always offers
     * the opposite action.
     */
    @Override
    public void showPlayBtn() {
        if (!isNeedPlayBtn || playButton == null) {
            return;
        }
        if(Env.isDebug()) {
            LocalLog.i(TAG, "showPlayBtn()");
        }
        if (isPlaying()) {
            playButton.setImageResource(R.drawable.aliwx_player_pausebtn);
        } else {
            playButton.setImageResource(R.drawable.aliwx_player_playbtn);
        }
        playButton.setVisibility(VISIBLE);
    }

    /**
     * Before the video is ready it logs and returns, even in release builds. Otherwise it hides
     * the button and the cover so the video surface is visible, then starts the active view.
     */
    @Override
    public void start() {
        if(Env.isDebug()) {
            LocalLog.i(TAG, "start()");
        }
        if (!isVideoReady) {
            LocalLog.i(TAG, "start() 视频没有准备好");
            return;
        }
        hidePlayBtn();
        videoCover.setVisibility(GONE);
        if (customizeVideoView != null) {
            customizeVideoView.start();
        }else if(nativeVideoView != null){
            nativeVideoView.start();
        }else if(rotateVideoView != null){
            rotateVideoView.start();
        }
    }


    /**
     * The saved URLs are cleared before the ready check, so even a stop before the video is ready
     * makes the next loadVideo with the same URLs reload, and makes pending download or copy
     * results be dropped.
     */
    @Override
    public void stopPlayback() {
        if(Env.isDebug()) {
            LocalLog.i(TAG, "stopPlayback()");
        }

        preVideoUrl = "";
        prePicUrl = "";
        if (!isVideoReady) {
            return;
        }
        if (customizeVideoView != null) {
            customizeVideoView.stopPlayback();
        }else if(nativeVideoView != null){
            nativeVideoView.stopPlayback();
        }else if(rotateVideoView != null){
            rotateVideoView.stopPlayback();
        }
    }

    /**
     * Returns this whole layout, with cover and controls, rather than the inner playback view.
     */
    @Override
    public View getVideoView() {
        return this;
    }
}
