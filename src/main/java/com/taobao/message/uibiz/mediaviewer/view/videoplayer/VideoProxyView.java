/*
 * Holds a video player slot that works on every Android version. On API level 17 and above, it
 * wraps an IMVideoView and forwards each IXVideoPlayer call to it. On older versions, it shows a
 * placeholder layout whose play button only shows a toast, and every player call becomes a no-op
 * or returns a default (null, empty string or false). The only exception is loadVideo, which still
 * sets the cover image. Callers can therefore use this view unchanged without checking the
 * platform version first.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class VideoProxyView extends RelativeLayout implements IXVideoPlayer {
    /**
     * Null on API 16 and below; every method checks this to choose between forwarding and the
     * fallback.
     */
    private IXVideoPlayer proxy;

    /**
     * Either the wrapped player's view or the inflated placeholder; it is the single child added
     * to this layout.
     */
    private View realVideoView;

    public VideoProxyView(Context context) {
        super(context);
        initView(context);
    }

    public VideoProxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoProxyView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all three constructors, so the choice of player is fixed at construction and never
     * revisited.
     */
    private void initView(final Context context) {
        // API level 16 or lower takes the placeholder branch.
        if (Build.VERSION.SDK_INT > 16) {
            proxy = new IMVideoView(context);
            realVideoView = proxy.getVideoView();
        } else {
            // Inflated without a parent; its layout params come from the addView call below.
            realVideoView = LayoutInflater.from(context).inflate(R.layout.alimp_video_proxy_layout, null);
            // The placeholder cannot play, so a tap only explains that playback is unsupported.
            realVideoView.findViewById(R.id.video_play_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, R.string.video_proxy_no_supoort_text, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The chosen view fills this layout in both branches.
        LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(realVideoView, layoutParams2);
    }

    @Override
    public MediaController.MediaPlayerControl getMediaPlayerControl() {
        // Without a wrapped player there is no playback control to expose.
        if (proxy == null) {
            return null;
        }
        return proxy.getMediaPlayerControl();
    }

    @Override
    public String getVideoLocalPath() {
        if (proxy == null) {
            // An empty string, not null, is returned when there is no player.
            return "";
        }
        return proxy.getVideoLocalPath();
    }

    /**
     * In the fallback this returns null even though the placeholder is on screen, because it
     * reports only the wrapped player's view.
     */
    @Override
    public View getVideoView() {
        if (proxy == null) {
            return null;
        } else {
            return proxy.getVideoView();
        }
    }

    @Override
    public void hidePlayBtn() {
        if (proxy == null) {
            return;
        }
        proxy.hidePlayBtn();
    }

    @Override
    public boolean isPlaying() {
        if (proxy == null) {
            return false;
        } else {
            return proxy.isPlaying();
        }
    }

    @Override
    public void loadVideo(String coverUrl, String videoUrl) {
        // The placeholder path uses only the cover URL; videoUrl is ignored there.
        if (proxy == null) {
            if (realVideoView == null) {
                return;
            }
            // Returns quietly if the placeholder layout has no cover image view.
            TUrlImageView tUrlImageView = (TUrlImageView) realVideoView.findViewById(R.id.video_image);
            if (tUrlImageView == null) {
                return;
            }
            // Shows the cover so the placeholder still previews the video.
            tUrlImageView.setImageUrl(coverUrl);
        } else {
            // The wrapped player receives both URLs and handles loading itself.
            proxy.loadVideo(coverUrl, videoUrl);
        }
    }

    @Override
    public void pause() {
        if (proxy == null) {
            return;
        }
        proxy.pause();
    }

    @Override
    public void playVideo() {
        // Playback calls are dropped when there is no player, so callers get no error or toast
        // from here.
        if (proxy == null) {
            return;
        }
        proxy.playVideo();

    }

    /**
     * The position is forwarded unchanged; its unit is whatever the wrapped player uses.
     */
    @Override
    public void seekTo(int paramInt) {
        if (proxy == null) {
            return;
        }
        proxy.seekTo(paramInt);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener bufferingUpdateListener) {
        if (proxy == null) {
            return;
        }
        proxy.setOnBufferingUpdateListener(bufferingUpdateListener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener completionListener) {
        if (proxy == null) {
            return;
        }
        proxy.setOnCompletionListener(completionListener);
    }

    @Override
    public void setOnControlListenter(OnControlListenter controlListenter) {
        if (proxy == null) {
            return;
        }
        proxy.setOnControlListenter(controlListenter);
    }

    @Override
    public void setOnErrorListener(OnErrorListener errorListener) {
        if (proxy == null) {
            return;
        }
        proxy.setOnErrorListener(errorListener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener infoListener) {
        if (proxy == null) {
            return;
        }
        proxy.setOnInfoListener(infoListener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        if (proxy == null) {
            return;
        }
        proxy.setOnPreparedListener(preparedListener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        if (proxy == null) {
            return;
        }
        proxy.setOnSeekCompleteListener(seekCompleteListener);
    }

    @Override
    public void setOnSeekListener(OnSeekListener seekListener) {
        if (proxy == null) {
            return;
        }
        proxy.setOnSeekListener(seekListener);
    }

    /**
     * The speed factor is passed through as given, with no range check here.
     */
    @Override
    public void setPlaybackSpeed(float paramFloat) {
        if (proxy == null) {
            return;
        }
        proxy.setPlaybackSpeed(paramFloat);
    }

    @Override
    public void showPlayBtn() {
        if (proxy == null) {
            return;
        }
        proxy.showPlayBtn();
    }

    @Override
    public void start() {
        if (proxy == null) {
            return;
        }
        proxy.start();
    }

    /**
     * Like the other controls, this is a no-op on the placeholder path.
     */
    @Override
    public void stopPlayback() {
        if (proxy == null) {
            return;
        }
        proxy.stopPlayback();
    }
}
