/*
 * Keeps a single active feed video player at a time and remembers playback positions by video id.
 * createVideo builds either a looping muted GIF player or a full player from a VideoAttrs, wraps
 * it in a FeedVideo and installs it through setCurrentVideo, which first releases any previous
 * video. play asks the video's resolver to add the view and then starts the player. release saves
 * the position, detaches this listener, destroys the player and removes the view. The maps
 * videoInfos and videoIdMap and the dialog reference live on this shared instance and outlive each
 * video.
 */
package com.taobao.android.layoutmanager.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.IDWVideoGifLifecycleListener;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBDWGifInstance;
import com.taobao.avplayer.TBDWInstance;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.tao.flexbox.layoutmanager.resolver.VideoResolver;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class VideoManager implements IDWVideoGifLifecycleListener,IDWVideoLifecycleListener {

    /**
     * Created eagerly as the shared instance, but the constructor is public, so a separately
     * constructed manager would hold its own state.
     */
    private static VideoManager instance = new VideoManager();

    /**
     * The only live player; it is null whenever the manager is idle.
     */
    private FeedVideo currentVideo;

    /**
     * Last saved position per video id, used to resume a video; entries stay until
     * clearVideoInfos.
     */
    private Map<String, FeedVideoInfo> videoInfos = new HashMap<>();

    /**
     * Maps a caller-supplied id to the videoId of the video that was current when mapVideoId ran.
     */
    private Map<String, String> videoIdMap = new HashMap<>();

    private boolean enabled = false;

    public static VideoManager getInstance(){
        return instance;
    }

    public VideoManager(){

    }

    /**
     * Returns without creating anything when the URL is empty, so the previous current video then
     * stays in place and is not released.
     */
    public void createVideo(VideoResolver resolver, Context context, int width, int height, String id, VideoAttrs videoAttrs){

        if(TextUtils.isEmpty(videoAttrs.url)) {
            return;
        }

        FeedVideo video = new FeedVideo();

        // Type must be non-null. Only "gif" takes this branch; every other value, including
        // unknown ones, builds a full player.
        if(videoAttrs.type.equals("gif")){
            // The builder takes an Activity, so passing any other Context throws
            // ClassCastException.
            TBDWGifInstance.TBBuilder builder = new TBDWGifInstance
                    .TBBuilder((Activity) context);
            builder.setHeight(height);
            builder.setWidth(width);
            builder.setVideoUrl(videoAttrs.url);
            builder.setVideoLoop(true);
            builder.setMute(true);
            if (!TextUtils.isEmpty(videoAttrs.bizCode)) {
                builder.setBizCode(videoAttrs.bizCode);
            }
            if (!TextUtils.isEmpty(videoAttrs.videoId)) {
                builder.setVideoId(videoAttrs.videoId);
            }

            if (!TextUtils.isEmpty(videoAttrs.userId)) {
                // userId must be a decimal number, otherwise Long.valueOf throws
                // NumberFormatException.
                builder.setUserId(Long.valueOf(videoAttrs.userId));
            }
            // Any non-null cover URL, even an empty one, turns the front cover on.
            if(videoAttrs.coverUrl!=null){
                builder.setNeedFrontCover(true);
                builder.setFrontCoverUrl(videoAttrs.coverUrl);
            }

            TBDWGifInstance gifInstance = builder.create();
            gifInstance.setVideoLifecycleListener(this);

            FrameLayout view = (FrameLayout) gifInstance.getView();

            // The GIF player is purely visual, so taps on its first two levels of child views are
            // switched off.
            disableClicks(view);

            video.gifInstance = gifInstance;
            video.view = view;

        }else {

            TBDWInstance.TBBuilder builder = new TBDWInstance
                    .TBBuilder((Activity) context);

            builder.setHeight(height);
            builder.setWidth(width);
            builder.setVideoUrl(videoAttrs.url);
            builder.setNeedAD(false);

            if (!TextUtils.isEmpty(videoAttrs.bizCode)) {
                builder.setBizCode(videoAttrs.bizCode);
            }
            if (!TextUtils.isEmpty(videoAttrs.videoId)) {
                builder.setVideoId(videoAttrs.videoId);
            }

            if (!TextUtils.isEmpty(videoAttrs.interactiveId)) {
                builder.setInteractiveId(Long.valueOf(videoAttrs.interactiveId));
            }
            if (!TextUtils.isEmpty(videoAttrs.userId)) {
                builder.setUserId(Long.valueOf(videoAttrs.userId));
            }

            if(videoAttrs.utParams!=null){
                builder.setUTParams(jsonToMap(videoAttrs.utParams));
            }
            // For "mute" and "normal" the mute, interactive and full-screen settings are set
            // explicitly; any other type leaves the builder's defaults.
            if (videoAttrs.type.equals("mute")) {
                builder.setMute(true);
                builder.setShowInteractive(false);
            } else if (videoAttrs.type.equals("normal")) {
                builder.setMute(false);
                builder.setShowInteractive(true);
                builder.setNeedScreenButton(true);
            }

            // The full player takes a ready-made cover view rather than a URL, so a center-cropped
            // image view is built here and handed over in a DWFrontCover.
            if(videoAttrs.coverUrl !=null){
                TUrlImageView imageView = new TUrlImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageUrl(videoAttrs.coverUrl);
                DWFrontCover cover = new DWFrontCover();
                cover.setFrontCoverView(imageView);
                builder.setNeedFrontCover(true);
                builder.setFrontCoverData(cover);
            }

            TBDWInstance tbDWInstance = builder.create();
            tbDWInstance.setVideoLifecycleListener(this);
            tbDWInstance.hideCloseView();
            FrameLayout view =(FrameLayout)tbDWInstance.getView();

            // Only muted players lose their click handlers; "normal" players keep their controls
            // tappable.
            if (videoAttrs.type.equals("mute")) {
                disableClicks(view);
            }


            video.tbInstance = tbDWInstance;
            video.view = view;
        }

        video.resolver = resolver;
        video.videoId = id;
        video.videoUrl = videoAttrs.url;
        video.coverUrl = videoAttrs.coverUrl;
        video.height = height;
        video.width = width;

        // Installing the new video releases the old one, so creating a video always replaces
        // whatever was playing.
        setCurrentVideo(video);


    }

    /**
     * Goes exactly two levels deep. A view three levels below the root keeps its click listener.
     */
    private void disableClicks(ViewGroup viewGroup){
        for(int i=0;i<viewGroup.getChildCount();i++){
            View view = viewGroup.getChildAt(i);
            view.setOnClickListener(null);
            view.setClickable(false);
            if(view instanceof ViewGroup){
                for(int n=0;n<((ViewGroup) view).getChildCount();n++){
                    ((ViewGroup) view).getChildAt(n).setOnClickListener(null);
                    ((ViewGroup) view).getChildAt(n).setClickable(false);
                }

            }
        }
    }


    /**
     * Every value in the JSON object is cast to String, so a number or nested object there throws
     * ClassCastException.
     */
    private HashMap<String, String> jsonToMap(JSONObject jsonObject){
        HashMap<String, String> map = new HashMap<>();

        for (Object key :jsonObject.keySet()) {
            String name  = String.valueOf(key);
            map.put(name,(String)jsonObject.get(name));
        }
        return map;
    }

    public void setCurrentVideo(FeedVideo video){
        release();
        this.currentVideo = video;
    }


    /**
     * Nothing happens without a resolver. The full player is preferred when both player kinds are
     * set, and the view is attached before start is called.
     */
    public void play(){
        if(currentVideo!=null &&
                currentVideo.tbInstance !=null &&
                currentVideo.resolver !=null){

            currentVideo.resolver.addVideoView();

            currentVideo.tbInstance.start();
        }else if(currentVideo!=null && currentVideo.gifInstance!=null &&
        currentVideo.resolver!=null){
            currentVideo.resolver.addVideoView();

            currentVideo.gifInstance.start();
        }
    }



    /**
     * Safe to call repeatedly. After the first call currentVideo is null and later calls do
     * nothing.
     */
    public void release(){
        if(currentVideo!=null) {
            if (currentVideo.tbInstance != null) {
                // The position is read before destroy, while the player can still report it.
                saveCurrentProgress();
                // The listener is cleared before destroy so that callbacks raised during teardown
                // do not reach this manager.
                currentVideo.tbInstance.setVideoLifecycleListener(null);
                currentVideo.tbInstance.destroy();
            }
            if(currentVideo.gifInstance!=null){
                currentVideo.gifInstance.setVideoLifecycleListener(null);
                currentVideo.gifInstance.destroy();
            }
            if(currentVideo.resolver!=null){
                currentVideo.resolver.removeVideoView();
            }

            // The fields are cleared on the FeedVideo object itself, so anyone still holding it
            // through getCurrentVideo sees a released video.
            currentVideo.resolver = null;
            currentVideo.tbInstance = null;
            currentVideo.gifInstance = null;
            currentVideo.view = null;

        }
        currentVideo = null;
    }

    public void setBlackBackground(){
        if(currentVideo!=null && currentVideo.tbInstance!=null){
            currentVideo.tbInstance.setVideoBackgroundColor(Color.BLACK);
        }
    }


    /**
     * An existing entry is updated in place. A new entry is dropped by putVideoInfo when videoId
     * is empty.
     */
    public void saveVideoProgress(String videoId,int position){
        FeedVideoInfo videoInfo = getVideoInfo(videoId);
        if(videoInfo ==null){
            videoInfo = new FeedVideoInfo();
        }
        videoInfo.videoId = videoId;
        videoInfo.position = position;
        putVideoInfo(videoInfo,videoId);
    }

    /**
     * 判断是否处于空闲状态。
     */
    public boolean isIdle(){
        return currentVideo == null;
    }

    public FeedVideo getCurrentVideo() {
        return currentVideo;
    }

    /**
     * 仅保存当前视频的播放进度
     */
    public void saveCurrentProgress(){
        if(currentVideo!=null && currentVideo.tbInstance!=null) {
            int state =currentVideo.tbInstance.getVideoState();
            // A position is saved only when the player reports state 1 or 2; in any other state
            // the earlier saved position is kept.
            if(state!= 1 &&  state!=2){
                return;
            }
            FeedVideoInfo videoInfo = new FeedVideoInfo();
            videoInfo.videoId = currentVideo.videoId;
            videoInfo.position = currentVideo.tbInstance.getCurrentPosition();
            putVideoInfo(videoInfo, currentVideo.videoId);
        }
    }

    /**
     * Null infos and empty ids are ignored. A repeated id replaces the earlier entry.
     */
    private void putVideoInfo(FeedVideoInfo videoInfo,String videoId){
        if(videoInfo ==null){
            return;
        }
        if(TextUtils.isEmpty(videoId)){
            return;
        }
        videoInfos.put(videoId,videoInfo);
    }

    public FeedVideoInfo getVideoInfo(String videoId){
        if(TextUtils.isEmpty(videoId)){
            return null;
        }
        return videoInfos.get(videoId);
    }

    public String getMappedVideoId(String id){
        if(videoIdMap!=null){
            return videoIdMap.get(id);
        }
        return null;
    }

    /**
     * Does nothing while idle, so the id is only mapped when a video is current.
     */
    public void mapVideoId(String id){
        if(currentVideo!=null && videoIdMap!=null) {
            videoIdMap.put(id, currentVideo.videoId);
        }
    }

    FeedVideoDialog feedDialog;

    /**
     * A second call while a dialog is showing is ignored, along with its listener.
     */
    public void showDialog(Context context,int width, int height, String videoId,VideoAttrs videoAttrs, FeedVideoDialog.VideoDialogListener listener){
        if(feedDialog!=null && feedDialog.isShowing()){
            return;
        }
        feedDialog = new FeedVideoDialog(context,width,height,videoId,videoAttrs);
        feedDialog.setDismissListener(listener);
        feedDialog.show();
    }

    /**
     * The dialog is not dismissed here. Its listener is detached and the reference dropped, so the
     * next showDialog always creates a new dialog.
     */
    public void dismissDialog(){
        if(feedDialog!=null){
            feedDialog.setDismissListener(null);
            feedDialog = null;
        }
    }

    public void clearVideoInfos(){
        if(videoInfos!=null){
            videoInfos.clear();
        }
    }

    /**
     * Only removes an entry whose mapped value is non-null.
     */
    public void removeMappedVideoId(String id){
        if(videoIdMap!=null && videoIdMap.get(id)!=null){
            videoIdMap.remove(id);
        }
    }



    public static class FeedVideoInfo {
        public int position;
        public String videoId;
    }

    public static class FeedVideo {
        public boolean dismissed = false;
        public VideoResolver resolver;
        public View view;
        public TBDWInstance tbInstance;
        public TBDWGifInstance gifInstance;
        public String videoId;
        public String videoUrl;
        public String coverUrl;
        public int width;
        public int height;
    }

    /**
     * Raw video attributes as given by the caller. Strings are passed through unchecked, and url
     * and type drive createVideo.
     */
    public static class VideoAttrs{
        public String url;
        public String coverUrl;
        public String type;
        public String bizCode;
        public String videoId;
        public String interactiveId;
        public String userId;
        public JSONObject utParams;

        public VideoAttrs(String url,String coverUrl, String type, String bizCode, String videoId, String interactiveId, String userId,JSONObject utParams) {
            this.url = url;
            this.coverUrl = coverUrl;
            this.type = type;
            this.bizCode = bizCode;
            this.videoId = videoId;
            this.interactiveId = interactiveId;
            this.userId = userId;
            this.utParams = utParams;
        }
    }




}
