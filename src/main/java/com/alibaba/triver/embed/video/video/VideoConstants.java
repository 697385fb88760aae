/*
 * Intent extras keys, video source types, display labels and action strings shared by the video
 * recording and browsing code.
 */
package com.alibaba.triver.embed.video.video;

/**
 * 视频录制和视频浏览相关常量
 */

public class VideoConstants {

    public static final String SELECT_VIDEO_INFO = "select_video_info";

    /**
     * Type values identify where a video came from; the two constants below are the matching
     * Chinese labels for camera and album.
     */
    public static final String VIDEO_SOURCE_CAMERA_TYPE = "camera";
    public static final String VIDEO_SOURCE_ALBUM_TYPE = "album";

    public static final String VIDEO_SOURCE_CAMERA_NAME = "相机";
    public static final String VIDEO_SOURCE_ALBUM_NAME = "相册";

    public static final String VIDEO_PATH = "path";
    public static final String DURATION = "duration";
    public static final String MAX_DURATION = "maxDuration";
    public static final String VIDEO_RECORD_SEQID = "VIDEO_SEQ_ID";
    public static final String VIDEO_SELECT_SEQID = "VIDEO_SELECT_SEQ_ID";

    /**
     * Action strings used to route intents between video screens.
     */
    public static final String VIDEO_EDIT_ACTION = "com.taobao.miniapp.video.videoactivity";
    public static final String GET_VIDEO_INFO_FROM_CAMERA_ACTION = "get_vedio_info_action";
    public static final String GET_VIDEO_INFO_FROM_ALBUM_ACTION = "get_vedio_info_from_album_action";

    public static final String CONTROLLER_ENABLE_STATUS = "1";

    /**
     * Leading and trailing slashes let this segment join path parts without extra separators.
     */
    public static final String ALI_TAOBAO_MEDIA_FILE_NAME = "/Taobao/";

    public static final String VIDEO_INFO_NAME = "video_info";
    public static final String VIDEO_MODEL = "vedio_model";
}
