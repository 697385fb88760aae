/*
 * Shows a poster image and fades over to a shared LightVideoCore's player once it starts. play
 * stores the mute and loop settings and stops whatever the core was doing. After 100ms it either
 * attaches the core's player into the video container and plays, or replays if a player is already
 * attached. The core's callbacks drive the fades: start hides the poster after 100ms, stop and
 * error bring it back, and completion replays when looping. A core must be set before play.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taopai.business.R;
import com.taobao.taopai.embed.ImageSupport;

public class LightVideoView extends FrameLayout implements LightVideoCore.OnVideoStateChangedListener {
    private static final String TAG = "LightVideoView: ";

    private ImageView posterImg;
    private FrameLayout videoContainer;

    private LightVideoCore videoCore;
    private boolean loop = true;
    private boolean muted = true;

    private String poster;

    private String videoPath;

    public LightVideoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LightVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.taopai_light_video_layout, this, true);
        videoContainer = findViewById(R.id.light_video_container);
        // The container starts transparent, so only the poster shows until playback starts.
        videoContainer.setAlpha(0);
        posterImg = findViewById(R.id.light_poster_img);
    }


    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoCore(LightVideoCore videoCore) {
        this.videoCore = videoCore;
    }

    /**
     * The handler uses the main looper, so the delayed tasks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (null != videoCore) {
                if (isVideo()) {
                    // hasVideo counts the container's children, so the player is added once per
                    // view; if attachPlayer moves it to another view, this container is left empty
                    // and the player is attached again next time.
                    if (!hasVideo()) {
                        TaoLiveVideoView videoView = videoCore.attachPlayer(getContext());
                        if (videoView != null) {
                            videoContainer.addView(videoView, new FrameLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            videoCore.setMuted(muted);
                            videoCore.play(videoPath, LightVideoView.this);

                        }
                    } else {
                        videoCore.play(videoPath, LightVideoView.this);
                    }

                }
            }
        }
    };

    private Runnable hidePosterTask = new Runnable() {
        @Override
        public void run() {
            // Checked again when the task runs, because the player may have moved to another view
            // during the 100ms since onStart.
            if (hasVideo()) {
                hidePoster();
            }
        }
    };

    private void hidePoster() {
        // Pending fades are cancelled first so quick show and hide calls don't run two animations
        // on one view, and the end actions set the exact final alpha.
        posterImg.animate().cancel();
        posterImg.animate().alpha(0.0f)
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        posterImg.setAlpha(0);
                    }
                }).start();
        videoContainer.animate().cancel();
        videoContainer.animate().alpha(1.0f)
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        videoContainer.setAlpha(1);
                    }
                }).start();
    }

    private boolean hasVideo() {
        return null != videoCore && videoContainer.getChildCount() >= 1;
    }

    private boolean isVideo() {
        return !TextUtils.isEmpty(videoPath);
    }

    private void showPoster() {
        posterImg.animate().cancel();
        posterImg.animate().alpha(1.0f)
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        posterImg.setAlpha(1);
                    }
                }).start();
        videoContainer.animate().cancel();
        videoContainer.animate().alpha(0.0f)
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        videoContainer.setAlpha(0);
                    }
                }).start();
    }

    public int getCurrentState() {
        // Reports paused when this view holds no player, even if the shared core is playing for
        // another view.
        return hasVideo() ? videoCore.getState() : LightVideoCore$PlayConstants$PlayState.STATE_PAUSED;
    }

    public boolean isPlaying() {
        return getCurrentState() == LightVideoCore$PlayConstants$PlayState.STATE_PLAYING;
    }

    public void play() {
        play(muted, loop);
    }

    public void play(boolean mute, boolean isLoop) {
        if (null == videoCore) {
            throw new NullPointerException("You must set a LightVideoCore instance");
        }
        setMuted(mute);
        setLoop(isLoop);

        // Mute and loop are stored even when there is no path, and they apply to a later play.
        if (!isVideo()) {
            return;
        }

        // The core's current listener, possibly another view sharing the core, gets onStop, which
        // cancels its pending tasks and shows its poster before this view takes over.
        videoCore.notifyStop();
        // Pending tasks are removed so repeated play calls start playback only once, 100ms after
        // the last call.
        handler.removeCallbacks(playTask);
        handler.removeCallbacks(hidePosterTask);
        handler.postDelayed(playTask, 100);
    }

    public void setLoop(boolean isLoop) {
        loop = isLoop;
    }

    public void setMuted(boolean mute) {
        muted = mute;
        if (hasVideo()) {
            videoCore.setMuted(muted);
        }
    }

    public void setPoster(String url) {
        poster = url;
        ImageSupport.loadImage(posterImg, poster);
    }

    public ImageView getPosterImg() {
        return posterImg;
    }

    @Override
    public void onStart() {
        handler.removeCallbacks(hidePosterTask);
        // Replaces any pending hide, so the poster fades 100ms after the latest start.
        handler.postDelayed(hidePosterTask, 100);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(playTask);
        handler.removeCallbacks(hidePosterTask);
        showPoster();
    }

    @Override
    public void onError() {
        showPoster();
    }

    @Override
    public void onCompletion() {
        // Looping restarts from the beginning through the core's play with the same path.
        if (loop && hasVideo()) {
            videoCore.play(videoPath, LightVideoView.this);
        }
    }

}
