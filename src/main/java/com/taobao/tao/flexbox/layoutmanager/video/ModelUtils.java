package com.taobao.tao.flexbox.layoutmanager.video;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;

/**
 * Builds the video feed a full-screen video page is opened with.
 */
public class ModelUtils {

    /**
     * The feed of the node data ("feed", "id", "account") with the video's own attributes.
     */
    public static JSONObject toVideoFeed(JSONObject model, VideoAttrs videoAttrs) {
        JSONObject feed = new JSONObject();
        if (model != null) {
            feed.put("id", model.getString("id"));
            feed.put("feed", model.getJSONObject("feed"));
            feed.put("account", model.getJSONObject("account"));
        }
        if (videoAttrs != null) {
            feed.put("videoUrl", videoAttrs.getVideoUrl());
            feed.put("coverUrl", videoAttrs.coverUrl);
            feed.put("videoId", videoAttrs.videoId);
            feed.put("interactiveId", videoAttrs.interactiveId);
            feed.put("feedId", videoAttrs.feedId);
            feed.put("utParams", videoAttrs.utParams);
        }
        return feed;
    }
}
