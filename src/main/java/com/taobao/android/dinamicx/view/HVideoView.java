/*
 * Builds a video card as a FrameLayout stacking a VideoView under a cover image, a centered play
 * button and a bottom-end duration label. A tap calls play, which hides the cover and starts the
 * stored url only when playing was enabled; completion and errors bring the cover back and notify
 * the one registered listener. The data object is only stored and handed back.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.IDXWebImageInterface;

/**
 * A video card: the cover image with a play button and the duration; a tap plays the video in a
 * VideoView when playing is allowed.
 */
public class HVideoView extends FrameLayout {
    private final VideoView videoView;
    private final ImageView coverView;
    private final ImageView playButton;
    private final TextView durationView;
    private String videoUrl;
    private boolean canPlay;
    private boolean enableQueue = true;
    private int scaleType;
    private JSONObject data;
    private VideoStatusListener listener;

    public HVideoView(Context context) {
        super(context);
        // Added first, so the cover, button and label added later draw above the video.
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        IDXWebImageInterface loader = DXGlobalCenter.a();
        // Without an image loader plain ImageViews are used and setImage leaves them empty.
        coverView = loader == null ? new ImageView(context) : loader.buildView(context);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = loader == null ? new ImageView(context) : loader.buildView(context);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        videoView.setOnCompletionListener(mp -> {
            showCover(true);
            if (listener != null) {
                listener.onPlayComplete();
            }
        });
        // Returning true marks the error handled, so VideoView shows no error dialog of its own.
        videoView.setOnErrorListener((mp, what, extra) -> {
            showCover(true);
            if (listener != null) {
                listener.onPlayError();
            }
            return true;
        });
        // A tap anywhere on the card tries to play.
        setOnClickListener(v -> play());
    }

    private void showCover(boolean show) {
        coverView.setVisibility(show ? VISIBLE : GONE);
        playButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void play() {
        // canPlay starts false, so nothing plays until canPlay(true) is called and a non-empty url
        // is set.
        if (!canPlay || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        showCover(false);
        // Each play sets the uri again, so a call after release or completion starts from the
        // beginning.
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void setEnableQueue(boolean enableQueue) {
        this.enableQueue = enableQueue;
    }

    public void updateData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    /** Stops any playing and shows the cover again. */
    public void release() {
        // Leaves the card ready for another tap, which plays again through play.
        videoView.stopPlayback();
        showCover(true);
    }

    public void registerVideoStatusListener(VideoStatusListener listener) {
        // A single listener; registering another replaces it, and null stops notifications.
        this.listener = listener;
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public void setCoverImage(String url) {
        setImage(coverView, url);
    }

    public void setPlayButtonImage(String url) {
        setImage(playButton, url);
    }

    private static void setImage(ImageView view, String url) {
        IDXWebImageInterface loader = DXGlobalCenter.a();
        if (loader != null) {
            // A fresh default ImageOption for each image.
            loader.setImage(view, url, new DXImageWidgetNode.ImageOption());
        }
    }

    public void setDurationTime(String durationTime) {
        durationView.setText(durationTime);
    }

    /** 0 fit, 1 crop, 3 fill */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setCoverScaleType(ImageView.ScaleType scaleType) {
        coverView.setScaleType(scaleType);
    }

    /**
     * Only gates later play calls; a video already playing keeps going.
     */
    public void canPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    /**
     * This view itself calls only onPlayComplete and onPlayError.
     */
    public interface VideoStatusListener {
        void onPlayComplete();

        void onPlayError();

        void onDownloadFailed();

        void onDownloadSuccess();
    }
}
