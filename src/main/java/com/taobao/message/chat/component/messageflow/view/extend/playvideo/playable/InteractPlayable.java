/*
 * Wraps one TBDWInstance video player behind the IPlayable interface and turns its lifecycle
 * callbacks into events for a single EventListener. init builds the player from PlayableAttrs and
 * stores it together with its root view. The control methods (play, seek, mute, position and the
 * state queries) act on that player and do nothing, or return a neutral value, while it is null.
 * Video start and completion fire PlayableStartEvent and PlayableEndEvent, and taps on the player
 * root become PlayableClickEvent. destroy tears the player down and clears the listener and view,
 * so init must run again before the next use.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.playable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBDWInstance;
import com.taobao.avplayer.common.IDWRootViewClickListener;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.attrs.PlayableAttrs;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.callback.EventListener;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.BaseEvent;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.PlayableClickEvent;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.PlayableEndEvent;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.PlayableStartEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

@Keep
public class InteractPlayable implements IPlayable, IDWVideoLifecycleListener {
    /**
     * playable() hands out this one shared instance, so every caller shares the same player, view
     * and listener; a later init overwrites the fields that earlier callers see.
     */
    private static InteractPlayable instance = new InteractPlayable();
    /**
     * Null before init and after destroy; every method that uses the player checks it first.
     */
    public TBDWInstance tbdwInstance;
    private FrameLayout playableRootView;
    private EventListener listener;

    public static IPlayable playable() {
        return instance;
    }

    @Override
    public void destroy() {
        // Without a player the method returns at once, so the listener and view are also left
        // unchanged.
        if (tbdwInstance == null) {
            return;
        }
        // Detaches this object as the lifecycle listener before destroying the player, so later
        // start or complete callbacks no longer fire events here.
        tbdwInstance.setVideoLifecycleListener(null);
        tbdwInstance.destroy();

        setListener(null);
        playableRootView = null;
        tbdwInstance = null;
    }

    /**
     * Returns true only when a listener is set and reports the event as handled; with no listener
     * the event is dropped and false is returned.
     */
    boolean fireEvent(BaseEvent event) {
        return null != listener && listener.handleEvent(event);
    }

    @Override
    public View getPlayableView() {
        return playableRootView;
    }

    @Override
    public void init(Context context, int width, int height, PlayableAttrs playableAttrs) {

        // The context is cast to Activity, so init needs an Activity context; any other Context
        // throws ClassCastException.
        TBDWInstance.TBBuilder builder = new TBDWInstance.TBBuilder((Activity) context);
        // Non-positive sizes are not passed to the builder, which leaves the player's own default
        // for that dimension.
        if (height > 0) {
            builder.setHeight(height);
        }
        if (width > 0) {
            builder.setWidth(width);
        }
        builder.setVideoUrl(playableAttrs.videoURL);
        // The optional fields below are set only when they are non-empty. interactiveId and userId
        // are parsed with Long.valueOf, so a non-numeric string throws NumberFormatException and
        // aborts init.
        builder.setNeedAD(false);

        //判断业务CODE
        if (!TextUtils.isEmpty(playableAttrs.bizCode)) builder.setBizCode(playableAttrs.bizCode);
        //设置VideoID
        if (!TextUtils.isEmpty(playableAttrs.videoId)) builder.setVideoId(playableAttrs.videoId);
        //设置交互式参数interactiveId
        if (!TextUtils.isEmpty(playableAttrs.interactiveId)) builder.setInteractiveId(Long.valueOf(playableAttrs.interactiveId));
        //设置交互式参数UserId
        if (!TextUtils.isEmpty(playableAttrs.userId)) builder.setUserId(Long.valueOf(playableAttrs.userId));
        //VideoSource，视频来源
        if (!TextUtils.isEmpty(playableAttrs.videoSource)) builder.setVideoSource(playableAttrs.videoSource);
        //UT参数
        if (null != playableAttrs.UTParams) builder.setUTParams(getUTParams(playableAttrs.UTParams));

        // Only the exact strings "mute" and "normal" change the builder; any other mode leaves
        // mute and interactive display at the builder defaults. For example, "mute" gives a silent
        // player without the interactive layer.
        if (playableAttrs.mode.equals("mute")) {
            builder.setMute(true);
            builder.setShowInteractive(false);
        } else if (playableAttrs.mode.equals("normal")) {
            builder.setMute(false);
            builder.setShowInteractive(true);
            builder.setNeedScreenButton(true);
        }

        //设置显示横竖屏切换按钮
        if (playableAttrs.needScreenButton) {
            // This runs after the mode branch, so the needScreenButton flag always sets the final
            // value; when the flag is false, the true set by "normal" mode is overwritten.
            builder.setNeedScreenButton(true);
        } else {
            builder.setNeedScreenButton(false);
        }

        //设置填充模式
        if (!TextUtils.isEmpty(playableAttrs.aspectRatio)) {
            // Only these three names map to a DWAspectRatio; an unknown non-empty value is
            // ignored, the same as an empty one.
            if ("CENTER_CROP".equals(playableAttrs.aspectRatio))
                builder.setVideoAspectRatio(DWAspectRatio.DW_CENTER_CROP);
            else if ("FIT_CENTER".equals(playableAttrs.aspectRatio))
                builder.setVideoAspectRatio(DWAspectRatio.DW_FIT_CENTER);
            else if ("FIT_X_Y".equals(playableAttrs.aspectRatio))
                builder.setVideoAspectRatio(DWAspectRatio.DW_FIT_X_Y);
        }

        if (playableAttrs.hidenMiniProgressBar) {
            builder.hiddenMiniProgressBar(true);
        } else {
            builder.hiddenMiniProgressBar(false);
        }


        // For continued playback the first-play UT flag is switched off; otherwise the builder
        // default is kept.
        if (playableAttrs.isContinuePlay) {
            builder.setNeedFirstPlayUT(false);
        }
        if (playableAttrs.showBackCover) {
            builder.setNeedBackCover(true);
        }

        // When a cover URL is given, a center-cropped image view that loads it becomes the
        // player's front cover.
        if (null != playableAttrs.cover) {
            TUrlImageView frontCoverView = new TUrlImageView(context);
            frontCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置填充
            frontCoverView.setImageUrl(playableAttrs.cover);//设置要加载的图片的URL

            DWFrontCover frontCover = new DWFrontCover();
            frontCover.setFrontCoverView(frontCoverView);

            builder.setNeedFrontCover(true);
            builder.setFrontCoverData(frontCover);
        }

        // The lifecycle listener is attached right after creation, so start, complete and error
        // callbacks reach this object.
        TBDWInstance tbdwInstance = builder.create();
        tbdwInstance.setVideoLifecycleListener(this);
        //不需要关闭按钮时隐藏
        if (!playableAttrs.showCloseButton) {
            tbdwInstance.hideCloseView();
        }
        // The cast requires the player's view to be a FrameLayout.
        this.playableRootView = (FrameLayout) tbdwInstance.getView();
        if (playableAttrs.mode.equals("mute")) {
            setPlayableViewUnClickable(playableRootView);
        }
        // The field is assigned only after the player is fully configured; until then, methods
        // that use the player still see the previous value.
        this.tbdwInstance = tbdwInstance;
        // A tap on the root view is offered to the listener. hook returns fireEvent's result, and
        // true tells the player the tap is consumed.
        tbdwInstance.setRootViewClickListener(new IDWRootViewClickListener() {
            @Override
            public boolean hook() {
                // true：表示消耗事件
                return fireEvent(new PlayableClickEvent(this));
            }
        });
    }

    public void mute(boolean isMuted) {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.mute(isMuted);
    }

    /**
     * Detaching the lifecycle listener while the activity is paused stops start, end and error
     * callbacks from firing events; onActivityResume attaches it again, so the two calls belong in
     * pairs.
     */
    public void onActivityPause() {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.setVideoLifecycleListener(null);
    }

    public void onActivityResume() {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.setVideoLifecycleListener(this);
    }

    public void onVideoClose() {

    }

    public void onVideoComplete() {
        // Reports whether playback ended in full screen; false when the player is already gone.
        boolean fullScreen = tbdwInstance != null ? tbdwInstance.isFullScreen() : false;
        fireEvent(new PlayableEndEvent(this, fullScreen));
    }

    /**
     * On error the background goes back to black, the same reset that onVideoStart does.
     */
    public void onVideoError(Object o, int what, int extra) {
        resetPlayableBackground();
    }

    public void onVideoFullScreen() {
    }

    @Keep
    public void onVideoInfo(Object o, int what, int extra) {

    }

    public void onVideoNormalScreen() {
    }

    public void onVideoPause(boolean fromUser) {
    }

    public void onVideoPlay() {

    }

    public void onVideoPrepared(Object o) {
    }

    public void onVideoProgressChanged(int position, int bufferPercent, int duration) {

    }

    public void onVideoSeekTo(int position) {

    }

    /**
     * The start event fires before the background is reset to black, so a listener still sees the
     * color set by setPlayableBackgroundColor.
     */
    public void onVideoStart() {
        fireEvent(new PlayableStartEvent(this));
        resetPlayableBackground();
    }

    @Override
    public boolean paused() {
        // Returns false with no player, so paused() and playing() can both be false at once.
        if (tbdwInstance == null) {
            return false;
        }
        // 2: 暂停状态
        return tbdwInstance.getVideoState() == 2;
    }

    @Override
    public void play() {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.start();
    }

    @Override
    public boolean playing() {
        if (tbdwInstance == null) {
            return false;
        }
        // 1: 播放状态
        return tbdwInstance.getVideoState() == 1;
    }

    @Override
    public int position() {
        if (tbdwInstance == null) {
            // -1 signals that no player exists, which keeps it apart from position 0 of a started
            // video.
            return -1;
        }
        return tbdwInstance.getCurrentPosition();
    }


    @Override
    public void seek(int pos) {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.seekTo(pos);
    }

    /**
     * Returns this so the call can be chained; passing null turns off all event delivery through
     * fireEvent.
     */
    @Override
    public IPlayable setListener(EventListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public void setPlayableBackgroundColor(int color) {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.setVideoBackgroundColor(color);
    }

    private void setPlayableViewUnClickable(ViewGroup view) {
    }

    private void resetPlayableBackground() {
        if (tbdwInstance == null) {
            return;
        }
        tbdwInstance.setVideoBackgroundColor(Color.BLACK);
    }

    /**
     * Copies each JSON key and value into a string map. Keys go through String.valueOf and each
     * value is cast to String, so a non-string value throws ClassCastException. For example,
     * {"a":"1"} becomes the map a -> "1".
     */
    private HashMap<String, String> getUTParams(JSONObject names) {
        HashMap<String, String> params = new HashMap<>();
        for (Object key : names.keySet()) {
            String name = String.valueOf(key);
            String value = (String) names.get(name);
            params.put(name, value);
        }
        return params;
    }
}
