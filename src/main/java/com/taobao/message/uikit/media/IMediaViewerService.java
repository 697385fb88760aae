/*
 * Declares the Intent extra keys and launch methods for a media viewer that is started with an
 * Intent carrying a source type and that source's parameters. Callers fill an Intent with the keys
 * below and pass it, with an Activity and a request code, to one of the start methods. The string
 * value of every key equals its constant name.
 */
package com.taobao.message.uikit.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * For local media viewer
 * 
 * Usage:
 * 
 * Intent intent = new Intent();
 * intent.putExtra(IMediaViewerService.EXTRA_SOURCE_TYPE, IMediaViewerService.SOURCE_TYPE_ALUBM);
 * intent.putExtra(IMediaViewerService.ALUBM_PARAM_BUCKET_ID, 1);
 * intent.putExtra(IMediaViewerService.ALUBM_PARAM_CUR_INDEX, 1);
 */
public interface IMediaViewerService {
    /**
     * Values for the EXTRA_SOURCE_TYPE extra; as the usage note shows, source type 1 goes with the
     * ALUBM_PARAM keys.
     */
    int SOURCE_TYPE_ALUBM = 1;
    int SOURCE_TYPE_MESSAGE = 2;
    int SOURCE_TYPE_INTERACTIVE = 3;
    int SOURCE_TYPE_OUTER_MESSAGE_LIST = 4;

    public static final String EXTRA_SOURCE_TYPE = "EXTRA_SOURCE_TYPE";

    public static final String ALUBM_PARAM_BUCKET_ID = "ALUBM_PARAM_BUCKET_ID";
    public static final String ALUBM_PARAM_CUR_INDEX = "ALUBM_PARAM_CUR_INDEX";

    public static final String MESSAGE_PARAM_CONVERSATION = "MESSAGE_PARAM_CONVERSATION";
    public static final String MESSAGE_PARAM_MESSAGE_CODE = "MESSAGE_PARAM_MESSAGE_CODE";

    public static final String EXTRA_VIDEO_PREVIEW_IMAGE = "EXTRA_VIDEO_PREVIEW_IMAGE";
    public static final String EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL";


    public static final String MESSAGE_PARAM_IDENTIFY = "MESSAGE_PARAM_IDENTIFY";
    public static final String MESSAGE_PARAM_DATASOURCE = "MESSAGE_PARAM_DATASOURCE";

    public static final String MESSAGE_PARAM_TARGET = "MESSAGE_PARAM_TARGET";
    public static final String MESSAGE_PARAM_CONVERSATION_CODE = "MESSAGE_PARAM_CONVERSATION_CODE";
    public static final String MESSAGE_PARAM_CVSTYPE = "MESSAGE_PARAM_CVSTYPE";
    public static final String MESSAGE_PARAM_BIZTYPE = "MESSAGE_PARAM_BIZTYPE";
    public static final String MESSAGE_PARAM_PAGENAME = "MESSAGE_PARAM_PAGENAME";
    public static final String MESSAGE_PARAM_ENTITYTYPE = "MESSAGE_PARAM_ENTITYTYPE";



    public static final String MEDIA_INTER_FROM = "MEDIA_INTER_FROM";

    public static final String MEDIA_BG = "MEDIA_BG";

    public static final String MEDIA_RIGHT_BOTTOM_TEXT = "MEDIA_RIGHT_BOTTOM_TEXT";
    public static final String MEDIA_TOP_CENTER_TEXT = "MEDIA_TOP_CENTER_TEXT";
    public static final String MEDIA_OUTER_MESSAGE_LIST= "MEDIA_OUTER_MESSAGE_LIST";
    public static final String MEDIA_CHOOSE_ORI_MESSAGE = "MEDIA_CHOOSE_ORI_MESSAGE";
    /**
     * Several MEDIA_ keys here hold the same strings as the keys of the same name in MediaPicker,
     * such as MEDIA_RESULT_LIST and MEDIA_MAXCOUNT, so an extra written with one interface's
     * constant is read by the other's.
     */
    public static final String MEDIA_RESULT_LIST = "MEDIA_RESULT_LIST";
    public static final String MEDIA_ENABLE_EDITIMAGE = "MEDIA_ENABLE_EDITIMAGE";
    public static final String MEDIA_ENABLE_VIDEO = "MEDIA_ENABLE_VIDEO";
    public static final String MEDIA_RESULT_ORIGINAL = "MEDIA_RESULT_ORIGINAL";
    public static final String MEDIA_ENABLE_ORIGINAL = "MEDIA_ENABLE_ORIGINAL";
    public static final String MEDIA_CHOOSE_ORIGINAL = "MEDIA_CHOOSE_ORIGINAL";
    public static final String MEDIA_CHOOSE_MESSAGE_SENDER_NAME = "MEDIA_CHOOSE_MESSAGE_SENDER_NAME";
    public static final String MEDIA_CHOOSE_MESSAGE_HEAD_URL = "MEDIA_CHOOSE_MESSAGE_HEAD_URL";
    public static final String MEDIA_CHOOSE_EXPRESSION_MESSAGE = "MEDIA_CHOOSE_EXPRESSION_MESSAGE";
    public static final String MEDIA_CHOOSE_VIDEO_MESSAGE = "MEDIA_CHOOSE_VIDEO_MESSAGE";
    public static final String MEDIA_MAXCOUNT ="MEDIA_MAXCOUNT";
    public static final String MEDIA_MAX_TOAST = "MEDIA_MAX_TOAST";
    public static final String MEDIA_MAX_VIDEO_SIZE = "MEDIA_MAX_VIDEO_SIZE";
    public static final String MEDIA_MAX_IMAGE_SIZE = "MEDIA_MAX_IMAGE_SIZE";
    public static final String MEDIA_PRE_CHECKED_LIST = "MEDIA_PRE_CHECKED_LIST";
    public static final String MEDIA_DEFAULT_IMAGE_RESID="MEDIA_DEFAULT_IMAGE_RESID";

    /**
     * Start media viewer activity
     * 
     * @param activity
     * @param reqcode
     * @param intent
     */
    void startMediaViewerActivityForLocal(Activity activity, int reqcode, Intent intent);

    /**
     * Takes the same Activity, request code and Intent arguments as
     * startMediaViewerActivityForLocal.
     */
    void startInteractiveActivity(Activity activity, int reqcode, Intent intent);

    /**
     * Unlike the other start methods, this one gets the preview image and the video URL as plain
     * Strings, with no Intent and no request code.
     */
    void startVideoPlayActivity(Activity activity, String previewImg, String videoUrl);

    /**
     * 解析二维码
     */
    String decodeQR(Bitmap path);

}
