/*
 * Serializable settings for a capture and publish flow: theme, business codes, upload and publish
 * sync switches, user identity and a private featureSet int. It also defines the host and page
 * paths of the capture pages, user type codes and names, topic type codes and feature flags.
 */
package com.taobao.android.unipublish.model;

import java.io.Serializable;

public class TaopaiParams implements Serializable {
    private static final String TAG = "CreateInfo";
    public static final String SCHEME = "http";
    public static final String HOST = "h5.m.taobao.com";

    /**
     * These paths are relative to HOST under SCHEME.
     */
    public static final String RECORD_PAGE = "/taopai/capture.html";
    public static final String RECORD_PAGE_ALT = "/taopai/record.html";
    public static final String SOCIAL_RECORD_PAGE_ALT = "/taopai/socialrecord.html";
    public static final String IMAGE_GALLERY_PAGE_ALT = "/taopai/image_gallery.html";

    public static final int USER_TYPE_SELLER = 1;
    public static final int USER_TYPE_NORMAL = 0;
    public static final int USER_TYPE_TALENT = 2;
    public static final String USER_TYPE_NAME_SELLER = "seller";
    public static final String USER_TYPE_NAME_DAREN = "daren";
    public static final String USER_TYPE_NAME_COMMON = "common";
    public static final String USER_TYPE_NAME_SELLER_DAREN = "seller-daren";
    public int theme;

    public String bizCode;
    public String bizType;


    public boolean filterOpen;
    public boolean syncUpload; //同步上传视频
    public boolean syncPublish; //同步发布
    public String userId;
    public String userName;

    /**
     * Each FEATURE_* constant below is a distinct single bit, so several can be ORed into this one
     * int and tested with AND.
     */
    private int featureSet;

    public static final int TOPIC_TYPE_NORMAL = 0; // 普通话题
    public static final int TOPIC_TYPE_QNA = 6; // 问答话题

    /**
     * Each flag doubles the one before: beautifier 1, reshaper 2, detector 4, picker button 8,
     * record tag 16, default publish 32, publish mutable 64, item entry 128, filter entry 256,
     * profile icon 512. Inserting a flag mid-chain shifts every later value.
     */
    public static final int FEATURE_FACE_BEAUTIFIER = 1;
    public static final int FEATURE_FACE_RESHAPER = FEATURE_FACE_BEAUTIFIER << 1;
    public static final int FEATURE_FACE_DETECTOR = FEATURE_FACE_RESHAPER << 1;
    public static final int FEATURE_RECORD_VIDEO_PICKER_BUTTON = FEATURE_FACE_DETECTOR << 1;
    public static final int FEATURE_RECORD_TAG = FEATURE_RECORD_VIDEO_PICKER_BUTTON << 1;
    public static final int FEATURE_DEFAULT_PUBLISH_TO_WEITAO = FEATURE_RECORD_TAG << 1;

    public static final int FEATURE_PUBLISH_TO_WEITAO_MUTABLE = FEATURE_DEFAULT_PUBLISH_TO_WEITAO << 1;

    public static final int FEATURE_PUBLISH_UI_ITEM_ENTRY = FEATURE_PUBLISH_TO_WEITAO_MUTABLE << 1;
    public static final int FEATURE_RECORD_UI_FILTER_ENTRY = FEATURE_PUBLISH_UI_ITEM_ENTRY << 1;
    public static final int FEATURE_USER_PROFILE_ICON = FEATURE_RECORD_UI_FILTER_ENTRY << 1;


}
