/*
 * Holds the settings for one video node. The constructor reads the JSON keys it knows into fields,
 * and the flags it doesn't read stay at their defaults until callers set them through public
 * fields or setters. InteractPlayback.init and the LivePlayback methods read these fields when
 * they build or update a player, so a field that is never set falls back to whatever default those
 * readers apply.
 */
package com.taobao.tao.flexbox.layoutmanager.video.attrs;

import com.alibaba.fastjson.JSONObject;

/**
 * 自定义视频节点配置
 */

public class VideoAttrs {

    //视频类型
    public int videoType;

    //视频地址
    public String videoUrl;

    /**
     * When false, InteractPlayback.init hides the player's close view right after creating the
     * player.
     */
    public boolean showCloseView =false;

    /**
     * Has the final say on the full-screen button in InteractPlayback.init, because it is checked
     * after the mode branch.
     */
    public boolean needScreenButton = false;

    /**
     * When true, InteractPlayback.init turns off the player's first-play UT report.
     */
    public boolean disableFirstPlayUT = false;

    /**
     * When true, InteractPlayback.init asks the player for a back cover.
     */
    public boolean needBackCover = false;

    //封面图
    public String coverUrl;
    //播放模式，分mute(静音)、normal(常规播放)
    public String mode;

    //视频来源
    public String videoSource;
    //视频所属业务的Code
    public String bizCode;
    //视频ID
    public String videoId;
    //互动视频ID
    public String interactiveId;
    //是否强制关闭UT
    public boolean needCloseUT;
    public String feedId;
    //用户ID
    public String userId;
    //自定义统计字段
    public JSONObject utParams;
    //视频内容ID
    public String bizId;
    //视频缩放方式：FIT_CENTER, CENTER_CROP, FIT_X_Y
    public String aspectRatio;
    //视频卡片链接
    public String detailUrl;
    //视频标题
    public String title;
    //全屏页链接，为空时用远程配置的全屏页
    public String fullScreenUrl;
    //按视图尺寸调整过的封面图地址
    public String scaledCoverUrl;
    //从上次停下的进度继续播放
    public boolean continuePlay;
    //点击交给节点的onclick处理，而不是视频
    public boolean interceptEvent;

    /**
     * param must not be null. Each key that is absent leaves its String or JSONObject field null,
     * which is why the playback code checks these fields before using them. Some keys differ from
     * their field names: "src" fills videoUrl, "cover" fills coverUrl and "UTParams" fills
     * utParams. needCloseUT, continuePlay, interceptEvent and the earlier flags are never read
     * from param and stay false unless set later.
     */
    public VideoAttrs(JSONObject param){
        // The key is checked first because getInteger returns null for a missing key, and unboxing
        // that null into the int field would throw. When the key is absent, videoType stays 0.
        if (param.containsKey("videoType")){
            videoType = param.getInteger("videoType");
        }

        //视频地址
        videoUrl = param.getString("src");
        videoSource = param.getString("videoSource");
        //封面图
        coverUrl = param.getString("cover");
        //播放模式，分mute(静音)、normal(常规播放)
        mode = param.getString("mode");
        bizCode = param.getString("bizCode");
        videoId = param.getString("videoId");
        interactiveId = param.getString("interactiveId");
        feedId = param.getString("feedId");
        userId = param.getString("userId");
        utParams = param.getJSONObject("UTParams");
        bizId = param.getString("bizId");
        if (param.containsKey("aspectRatio")){
            aspectRatio = param.getString("aspectRatio");
        }
        if (param.containsKey("detailUrl")){
            detailUrl = param.getString("detailUrl");
        }
    }

    public boolean getNeedCloseUT(){
        return needCloseUT;
    }

    public void setNeedCloseUT(boolean needCloseUT) {
        this.needCloseUT = needCloseUT;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setDisableFirstPlayUT(boolean disableFirstPlayUT) {
        this.disableFirstPlayUT = disableFirstPlayUT;
    }

    public void setContinuePlay(boolean continuePlay) {
        this.continuePlay = continuePlay;
    }

    public boolean isInterceptEvent() {
        return interceptEvent;
    }

    public void setInterceptEvent(boolean interceptEvent) {
        this.interceptEvent = interceptEvent;
    }
}
