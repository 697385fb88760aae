/*
 * Names the keys, actions, page addresses and numeric codes shared between the short-video record,
 * play and upload pages and their callers. Each page has a full URI and, beside it, the path part
 * alone. Most intent extras come in two spellings: the plain keys and the TB keys, which use
 * different names for the same data. The numeric codes cover upload state, terminal type and the
 * situation a recording is made for.
 */
package com.taobao.message.chat.message.video.protocal;

/**
 * 声明一些Intent Param的协议
 *
 */

public interface IVideoProtocal {


    //--------------------视频选择页请求录制视频相关的FROM------------------------------
    public static final String RECORD_ACTION_URI = "http://svideo.m.taobao.com/av/imrecorder.html";
    /**
     * The path is the path part of the URI just above it, for code that matches on path rather
     * than the full address.
     */
    public static final String RECORD_ACTION_PATH = "/av/imrecorder.html";
    //--------------------视频选择页请求录制ST视频相关的FROM------------------------------
    public static final String ST_RECORD_PATH = "/av/imstrecorder.html";
    public static final String ST_RECORD_ACTION_URI = "http://svideo.m.taobao.com/av/imstrecorder.html";
    //--------------------视频播放页请求播放具体视频相关的Action------------------------------
    public static final String PLAY_ACTION_URI = "http://svideo.m.taobao.com/av/implayer.html";
    public static final String PLAY_ACTION_PATH = "/av/implayer.html";
    //--------------------视频播放页请求播放具体ST视频相关的Action------------------------------
    public static final String ST_PLAY_PATH = "/av/imstplayer.html";
	public static final String ST_PLAY_ACTION_URI = "http://svideo.m.taobao.com/av/imstplayer.html";
    //--------------------ST视频预览------------------------------
    public static final String ST_PREVIEW_PATH = "/av/imstpreview.html";
    public static final String ST_PREVIEW_ACTION_URI = "http://svideo.m.taobao.com/av/imstpreview.html";
    //参数
    public static final String ST_UPLOAD_TOKEN_ACTION = "com.alibaba.mobileim.uploadvideotoken";
    public static final String ST_UPLOAD_ACTION = "com.alibaba.mobileim.uploadvideo";
    public static final String ST_UPLOAD_RESULT_ACTION = "com.alibaba.mobileim.uploadvideoresult";
    /**
     * Keys for the plain spelling; ShortVideoKitProcesser reads these same string values first and
     * falls back to the TB spellings below.
     */
    public static final String EXTRA_VIDEO_PATH = "videoPath";//录制后存放的短视频地址
    public static final String EXTRA_FRAME_PIC_PATH = "framePicPath";//录制后候选封面集
    public static final String EXTRA_FRAME_PIC_HEIGHT = "framePicHeight";//录制后候选封面集高度
    public static final String EXTRA_FRAME_PIC_WIDTH = "framePicWidth";//录制后候选封面集宽度
    public static final String EXTRA_VIDEO_SIZE = "videoSize";//录制后短视频的大小
    public static final String EXTRA_VIDEO_DURATION = "videoDuration";//录制后短视频的时长
    public static final String EXTRA_SITUATION_TYPE = "situationType";//相关业务类型
    public static final String EXTRA_NET_VIDEO_PATH = "netVideoPath";//已上传到在线CDN上的视频地址
    public static final String EXTRA_NET_FRAME_PIC_PATH = "netFramePicPath";//已上传到在线CDN上的封面地址
    public static final String EXTRA_NET_VIDEONAME = "netVideoName";//已上传到在线CDN上的短视频名称
    public static final String EXTRA_MSGID = "msgId";
    public static final String EXTRA_UPLOAD_ERRORMSG = "uploadErroMsg";//ST上传回调错误结果
    public static final String EXTRA_UPLOAD_STATUS = "uploadStatus";//ST上传回调状态
    public static final String EXTRA_UPLOAD_RESULT = "uploadResult";//ST上传回调结果地址
    public static final String EXTRA_UPLOAD_ID = "uploadID";//ST上传回调ID
    public static final String EXTRA_UPLOAD_PROGRESS = "uploadProgress";//ST上传回调进度
    public static final String EXTRA_UPLOAD_TOKEN = "uploadToken";//ST上传回调Token
    public static final String EXTRA_UPLOAD_TARGET = "uploadTarget";//ST上传回调目标地址
    public static final String EXTRA_MAX_DURATION = "maxDuration";//最大时长
    public static final String EXTRA_QUALITY = "quality";//录制质量
    public static final String EXTRA_MIN_DURATION = "minDuration";//最小时长
    public static final String EXTRA_TERMINAL_TYPE = "terminalType";//终端类型
    /**
     * Alternative spellings of the keys above for the same data; ShortVideoKitProcesser tries one
     * of these when the plain key gives an empty string or 0.
     */
    public static final String EXTRA_TB_VIDEO_PATH = "videoURL";//录制后存放的短视频地址
    public static final String EXTRA_TB_FRAME_PIC_PATH = "coverImage";//录制后候选封面集
    public static final String EXTRA_TB_FRAME_PIC_HEIGHT = "height";//录制后候选封面集高度
    public static final String EXTRA_TB_FRAME_PIC_WIDTH = "width";//录制后候选封面集宽度
    /**
     * Same string as EXTRA_VIDEO_SIZE, so both names read the same extra.
     */
    public static final String EXTRA_TB_VIDEO_SIZE = "videoSize";//录制后短视频的大小
    public static final String EXTRA_TB_VIDEO_DURATION = "duration";//录制后短视频的时长
    /**
     * Same string as EXTRA_SITUATION_TYPE.
     */
    public static final String EXTRA_TB_SITUATION_TYPE = "situationType";//相关业务类型


    //参数
    public static final int UPLOAD_NIL = 0;
    public static final int UPLOAD_INIT = 10;
    public static final int UPLOAD_DOING = 11;
    public static final int UPLOAD_SUCCESS = 12;
    public static final int UPLOAD_FAIL = 13;

    /**
     * Terminal type codes, carried under EXTRA_TERMINAL_TYPE.
     */
    public static final int OPENIM_TYPE = 2;
    public static final int SHOUTAO_TYPE = 1;
    public static final int WANGXIN_TYPE = 0;
    public static final int TM_TYPE = 3;
    /**
     * Situation codes from 101 to 103, carried under EXTRA_SITUATION_TYPE; 103 is the default.
     */
    public static final int S_FOR_SEND_VIDEO = 101;//视频回执页面
    public static final int S_FOR_PUBLISH = 102;//活动编辑页面
    public static final int S_FOR_OTHER = 103;//默认
}
