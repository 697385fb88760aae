/*
 * Wraps a TBDWInstance player behind IXPlayback. init builds a player from VideoAttrs and keeps
 * its root view. play, seek, position, mute and the state queries forward to that player, and
 * destroy tears it down and clears both listeners. playback() returns one shared object, so each
 * init replaces the player seen by every caller, and any call made before init or after destroy
 * returns early or returns a default. The object registers itself as the player's lifecycle
 * listener and turns start and completion callbacks into events through fireEvent.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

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
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoDestroyAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.event.XVideoEndEvent;
import com.taobao.tao.flexbox.layoutmanager.video.event.XVideoStartEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Set;

/**
 * InterActivePlayback
 * 这里面对DW，针对互动的接口进行封装
 */
@Keep
public class InteractPlayback extends XBasicPlayback implements IDWVideoLifecycleListener {
    /**
     * The shared object returned by playback(). Its player, root view and listener fields are
     * therefore shared by every caller.
     */
    static InteractPlayback instance = new InteractPlayback();

    /**
     * Root view of the current player, taken from getView() in init. It is null before init and
     * after destroy.
     */
    FrameLayout videoRootView;
    /**
     * The current player. It is null until init and again after destroy, and every forwarding
     * method checks for that.
     */
    public TBDWInstance tbdwInstance;

    public static IXPlayback playback(){
        return instance;
    }

    public InteractPlayback(){
    }

    /**
     * 可用于dw视频宽高的初始化
     * 设置mode
     * 播放参数etc
     * @param context
     * @param width
     * @param height
     * @param videoAttrs
     */
    @Override
    public void init(Context context, int width, int height, VideoAttrs videoAttrs) {
        // context must be an Activity: any other Context makes this cast throw ClassCastException.
        TBDWInstance.TBBuilder tbdwBuilder = new TBDWInstance.TBBuilder((Activity) context);
        // Sizes of zero or less are skipped, so the builder keeps its own value for that
        // dimension.
        if(height>0){
            tbdwBuilder.setHeight(height);
        }
        if(width>0){
            tbdwBuilder.setWidth(width);
        }

        tbdwBuilder.setVideoUrl(videoAttrs.videoUrl);
        // Every player built here has ads turned off.
        tbdwBuilder.setNeedAD(false);

        // 设置视频所属业务
        if (!TextUtils.isEmpty(videoAttrs.bizCode)) {
            tbdwBuilder.setBizCode(videoAttrs.bizCode);
        }
        // 设置DWVideoId
        if (!TextUtils.isEmpty(videoAttrs.videoId)) {
            tbdwBuilder.setVideoId(videoAttrs.videoId);
        }
        // 设置互动视频ID
        if (!TextUtils.isEmpty(videoAttrs.interactiveId)) {
            // When interactiveId and userId are non-empty, they must be decimal numbers; otherwise
            // Long.valueOf throws NumberFormatException.
            tbdwBuilder.setInteractiveId(Long.valueOf(videoAttrs.interactiveId));
        }
        // 设置userId
        if (!TextUtils.isEmpty(videoAttrs.userId)) {
            tbdwBuilder.setUserId(Long.valueOf(videoAttrs.userId));
        }
        // 设置视频来源
        if (!TextUtils.isEmpty(videoAttrs.videoSource)) {
            tbdwBuilder.setVideoSource(videoAttrs.videoSource);
        }
        //UT参数
        if (videoAttrs.utParams != null) {
            tbdwBuilder.setUTParams(getUTParams(videoAttrs.utParams));
        }
        // 设置VideoMode
        if ("mute".equals(videoAttrs.mode)) {
            // mute plays silently with no interactive layer, and normal plays with sound and
            // interaction. Any other mode, null included, leaves the builder's defaults.
            tbdwBuilder.setMute(true);
            tbdwBuilder.setShowInteractive(false);
        } else if ("normal".equals(videoAttrs.mode)) {
            tbdwBuilder.setMute(false);
            tbdwBuilder.setShowInteractive(true);
            tbdwBuilder.setNeedScreenButton(true);
        }
        // This runs after the mode branch and always sets the button, so needScreenButton alone
        // decides it, even in normal mode.
        if (videoAttrs.needScreenButton) {
            tbdwBuilder.setNeedScreenButton(true);
        }else {
            tbdwBuilder.setNeedScreenButton(false);
        }

        //FIT_CENTER, CENTER_CROP, FIT_X_Y
        //视频缩放方式
        if (!TextUtils.isEmpty(videoAttrs.aspectRatio)){
            // Only these three names map to a scale type. Any other value keeps the builder's
            // default.
            if ("CENTER_CROP".equals(videoAttrs.aspectRatio)){
                tbdwBuilder.setVideoAspectRatio(DWAspectRatio.DW_CENTER_CROP);
            }else if ("FIT_CENTER".equals(videoAttrs.aspectRatio)){
                tbdwBuilder.setVideoAspectRatio(DWAspectRatio.DW_FIT_CENTER);
            }else if ("FIT_X_Y".equals(videoAttrs.aspectRatio)){
                tbdwBuilder.setVideoAspectRatio(DWAspectRatio.DW_FIT_X_Y);
            }
        }
        if (videoAttrs.disableFirstPlayUT){
            tbdwBuilder.setNeedFirstPlayUT(false);
        }

        if (videoAttrs.needBackCover){
            tbdwBuilder.setNeedBackCover(true);
        }

        // A non-null coverUrl becomes a center-cropped image view, which the player uses as its
        // front cover before playback.
        if (videoAttrs.coverUrl != null) {
            TUrlImageView imgView = new TUrlImageView(context);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setImageUrl(videoAttrs.coverUrl);
            DWFrontCover frontCoverView = new DWFrontCover();
            frontCoverView.setFrontCoverView(imgView);
            tbdwBuilder.setNeedFrontCover(true);
            tbdwBuilder.setFrontCoverData(frontCoverView);
        }

        TBDWInstance tbdwInstance = tbdwBuilder.create();
        // Registering here routes the player's lifecycle callbacks, such as onVideoStart and
        // onVideoComplete, to this object.
        tbdwInstance.setVideoLifecycleListener(this);
        if (!videoAttrs.showCloseView){
            tbdwInstance.hideCloseView();
        }
        // The cast assumes the player's view is a FrameLayout. videoView() hands out this same
        // view.
        videoRootView = (FrameLayout) tbdwInstance.getView();
        if ("mute".equals(videoAttrs.mode)) {
            setVideoViewUnClickable(videoRootView);
        }
        // The player is stored only after setup is complete, and it replaces whatever player an
        // earlier init left in this shared object.
        this.tbdwInstance = tbdwInstance;
        this.tbdwInstance.setRootViewClickListener(new IDWRootViewClickListener() {
        });
    }

    //静音控制
    public void mute(boolean muted){
        // The field is copied into a local so that the null check and the call act on the same
        // player. The other forwarding methods repeat this pattern.
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            return;
        }
        instance.mute(muted);
    }

    //调起视频
    @Override
    public void play(View from) {
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            return;
        }
        instance.start();
    }

    @Override
    public void destroy(VideoDestroyAttrs videoDestroyAttrs, View from) {
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            return;
        }
        // A null videoDestroyAttrs is accepted and simply skips the close-UT request.
        if (videoDestroyAttrs!=null&&videoDestroyAttrs.needCloseUT){
            instance.setNeedCloseUT(true);
        }
        // The lifecycle listener is detached before destroy so that callbacks during or after
        // teardown don't reach this object. listener(null) then drops the playback listener, so no
        // events go out.
        instance.setVideoLifecycleListener(null);
        instance.destroy();
        listener(null);
        // Clearing both fields returns the object to its pre-init state, so later calls take their
        // no-player paths.
        videoRootView = null;
        this.tbdwInstance = null;
    }

    @Override
    public int position() {
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            // -1 means there is no player; LivePlayback reports 0 instead.
            return -1;
        }
        return instance.getCurrentPosition();
    }

    @Override
    public void seek(int pos) {
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            return;
        }
        instance.seekTo(pos);
    }

    @Override
    public View videoView() {
        // Null before init and after destroy.
        return videoRootView;
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            return;
        }
        instance.setVideoBackgroundColor(color);
    }

    @Override
    public void preload() {
    }

    @Override
    public boolean playing() {
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            return false;
        }
        // 1: 播放中
     return instance.getVideoState() == 1;
    }

    @Override
    public boolean paused() {
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            return false;
        }
        // 2: 暂停
        return instance.getVideoState() == 2;
    }

    /**
     * Copies UTParams into a string map for the builder. Each value is cast to String, so a
     * non-string value throws ClassCastException, while a null value is kept as null. For example,
     * {"a":"1"} becomes a map with a → "1".
     */
    private HashMap<String, String> getUTParams(JSONObject UTParams) {
        HashMap<String, String> map = new HashMap<>();
        Set<String> keySet = UTParams.keySet();
        for (Object key : keySet) {
            map.put(String.valueOf(key), (String) UTParams.get(String.valueOf(key)));
        }
        return map;
    }

    private void setVideoViewUnClickable(ViewGroup view) {

    }

    /**
     * Detaches the lifecycle listener, so start and end events stop while the activity is paused.
     * It does nothing when there is no player.
     */
    public void onActivityPause() {
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            return;
        }
        instance.setVideoLifecycleListener(null);
    }

    /**
     * Reattaches this object as the lifecycle listener after a pause. It does nothing when there
     * is no player.
     */
    public void onActivityResume() {
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            return;
        }
        instance.setVideoLifecycleListener(this);
    }

    @Override
    public void onVideoStart() {
        // Every start sends an XVideoStartEvent to the playback listener. The background is then
        // reset to black, so a color set through setVideoBackgroundColor before playback gives way
        // once the video runs.
        XVideoStartEvent startEvent= new XVideoStartEvent(this);
        fireEvent(startEvent);

        resetVideoBackground();
    }

    @Keep
    @Override
    public void onVideoInfo(Object player, int what, int extra) {

    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoPause(boolean fromUser) {

    }

    @Override
    public void onVideoSeekTo(int position) {

    }

    @Override
    public void onVideoComplete() {
        // fullScreen stays false if the player was already destroyed when completion arrives.
        boolean fullScreen =false;
        TBDWInstance instance  =this.tbdwInstance;
        if(instance !=  null) {
            fullScreen = instance.isFullScreen();
        }
        // Completion is reported as an XVideoEndEvent carrying the full-screen state read just
        // above.
        XVideoEndEvent endEvent = new XVideoEndEvent(this, fullScreen);
        fireEvent(endEvent);
    }

    @Override
    public void onVideoPrepared(Object player) {

    }

    @Override
    public void onVideoError(Object player, int what, int extra) {
        // An error fires no event but still restores the black background, the same as a start
        // does.
        resetVideoBackground();
    }

    @Override
    public void onVideoNormalScreen() {

    }

    @Override
    public void onVideoFullScreen() {

    }

    @Override
    public void onVideoClose() {
    }

    @Override
    public void onVideoProgressChanged(int position, int bufferPercent, int duration) {

    }

    /**
     * Shared by onVideoStart and onVideoError, and it does nothing when there is no player.
     */
    private void resetVideoBackground(){
        TBDWInstance instance  =this.tbdwInstance;
        if(instance ==  null) {
            return;
        }
        instance.setVideoBackgroundColor(Color.BLACK);
    }

}
