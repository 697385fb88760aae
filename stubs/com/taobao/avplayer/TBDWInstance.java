// Stand-in for the avplayer video SDK: a player on the platform's VideoView (no ads, interaction or UT).
package com.taobao.avplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.taobao.avplayer.common.IDWRootViewClickListener;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;

import java.util.Map;

public class TBDWInstance {
    /** 0 idle, 1 playing, 2 paused, 3 completed. */
    private int videoState;
    private final FrameLayout rootView;
    private final VideoView videoView;
    private final View frontCover;
    private IDWVideoLifecycleListener lifecycleListener;
    private boolean muted;
    private boolean fullScreen;

    private TBDWInstance(TBBuilder builder) {
        rootView = new FrameLayout(builder.activity);
        videoView = new VideoView(builder.activity);
        rootView.addView(videoView, new FrameLayout.LayoutParams(
                builder.width > 0 ? builder.width : FrameLayout.LayoutParams.MATCH_PARENT,
                builder.height > 0 ? builder.height : FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        frontCover = builder.needFrontCover && builder.frontCover != null ? builder.frontCover.getFrontCoverView() : null;
        if (frontCover != null) {
            rootView.addView(frontCover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        muted = builder.mute;
        if (builder.videoUrl != null) {
            videoView.setVideoURI(Uri.parse(builder.videoUrl));
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (muted) {
                    mp.setVolume(0, 0);
                }
                if (lifecycleListener != null) {
                    lifecycleListener.onVideoPrepared(mp);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoState = 3;
                if (lifecycleListener != null) {
                    lifecycleListener.onVideoComplete();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoState = 0;
                if (lifecycleListener != null) {
                    lifecycleListener.onVideoError(mp, what, extra);
                }
                return true;
            }
        });
    }

    public void setVideoLifecycleListener(IDWVideoLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    /**
     * The listener is dropped in this stub, so clicks on the root view are never reported to it,
     * unlike the SDK, which passes them on.
     */
    public void setRootViewClickListener(IDWRootViewClickListener listener) {
    }

    public void hideCloseView() {
    }

    public View getView() {
        return rootView;
    }

    public void start() {
        if (frontCover != null) {
            frontCover.setVisibility(View.GONE);
        }
        videoView.start();
        videoState = 1;
        if (lifecycleListener != null) {
            lifecycleListener.onVideoStart();
        }
    }

    /**
     * Only stored here and read when the video is prepared, so muting during playback leaves the
     * sound on in this stub, unlike the SDK, which mutes the playing video.
     */
    public void mute(boolean muted) {
        this.muted = muted;
    }

    public void setNeedCloseUT(boolean needCloseUT) {
    }

    public void destroy() {
        videoView.stopPlayback();
        videoState = 0;
        if (lifecycleListener != null) {
            lifecycleListener.onVideoClose();
        }
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void seekTo(int position) {
        videoView.seekTo(position);
        if (lifecycleListener != null) {
            lifecycleListener.onVideoSeekTo(position);
        }
    }

    public void setVideoBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    /**
     * Never 2 in this stub, which has no pause; onVideoPlay, onVideoPause, onVideoInfo and
     * onVideoProgressChanged are never called either.
     */
    public int getVideoState() {
        return videoState;
    }

    /**
     * Always false in this stub, which never enters full screen and never calls onVideoFullScreen
     * or onVideoNormalScreen.
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    public static class TBBuilder {
        private final Activity activity;
        private int width;
        private int height;
        private String videoUrl;
        private boolean mute;
        private boolean needFrontCover;
        private DWFrontCover frontCover;

        public TBBuilder(Activity activity) {
            this.activity = activity;
        }

        public TBBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public TBBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public TBBuilder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public TBBuilder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public TBBuilder setNeedFrontCover(boolean needFrontCover) {
            this.needFrontCover = needFrontCover;
            return this;
        }

        public TBBuilder setFrontCoverData(DWFrontCover frontCover) {
            this.frontCover = frontCover;
            return this;
        }

        public TBBuilder setNeedAD(boolean needAD) {
            return this;
        }

        public TBBuilder setBizCode(String bizCode) {
            return this;
        }

        public TBBuilder setVideoId(String videoId) {
            return this;
        }

        public TBBuilder setInteractiveId(long interactiveId) {
            return this;
        }

        public TBBuilder setUserId(long userId) {
            return this;
        }

        public TBBuilder setVideoSource(String videoSource) {
            return this;
        }

        public TBBuilder setUTParams(Map<String, String> utParams) {
            return this;
        }

        public TBBuilder setShowInteractive(boolean showInteractive) {
            return this;
        }

        public TBBuilder setNeedScreenButton(boolean needScreenButton) {
            return this;
        }

        /**
         * The ratio is ignored in this stub, so the video keeps the VideoView's own scaling
         * whatever is asked.
         */
        public TBBuilder setVideoAspectRatio(DWAspectRatio aspectRatio) {
            return this;
        }

        public TBBuilder setNeedFirstPlayUT(boolean needFirstPlayUT) {
            return this;
        }

        public TBBuilder setNeedBackCover(boolean needBackCover) {
            return this;
        }

        public TBDWInstance create() {
            return new TBDWInstance(this);
        }
    }
}
