/*
 * Defines a media-preview service contract and a builder that packs preview options into an Intent
 * for startMediaViewerActivityForLocal. The constructor chosen fixes the source mode. The album
 * constructor sets EXTRA_SOURCE_TYPE to SOURCE_TYPE_ALUBM with a bucket id and start index. The
 * message constructor sets SOURCE_TYPE_MESSAGE with target, message code, identity, data source
 * and three type values. Chained setters then adjust the shared options, and build writes every
 * key whatever the mode, so a reader must branch on EXTRA_SOURCE_TYPE to know which group holds
 * real values.
 */
package com.taobao.message.uibiz.service.mediaviewer;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类说明：多媒体 预览
 *
 */

/**
 * 预览源 来源  本地相册/云消息
 * 各自参数不同 详见：{@link RequestBuilder}
 *
 */
public interface IMediaViewerService {
    /**
     * Set only by the two constructors and never by a setter, so a builder's mode cannot change
     * after creation.
     */
    String EXTRA_SOURCE_TYPE = "EXTRA_SOURCE_TYPE";//预览多媒体 来自 哪个数据源
    int SOURCE_TYPE_ALUBM = 1; //本地相册
    int SOURCE_TYPE_MESSAGE = 2; //云消息

    ///////////////////////////////////////
    ///2--运行类参数
    ///////////////////////////////////////

    //图片是否支持原图[发送原图/发送]
    static final String MEDIA_ENABLE_ORIGINAL = "MEDIA_ENABLE_ORIGINAL";
    /**
     * Carries chooseOriginal, which defaults to false, whereas MEDIA_ENABLE_ORIGINAL carries
     * enableOriginal, which defaults to true.
     */
    static final String MEDIA_CHOOSE_ORIGINAL = "MEDIA_CHOOSE_ORIGINAL";
    //图片是否支持编辑
    static final String MEDIA_ENABLE_EDITIMAGE = "MEDIA_ENABLE_EDITIMAGE";
    //支持选择发送的数量
    static final String MEDIA_MAXCOUNT = "MEDIA_MAXCOUNT";
    //视频最大尺寸大小 单位b    多媒体详情
    static final String MEDIA_MAX_VIDEO_SIZE = "MEDIA_MAX_VIDEO_SIZE";
    //图片最大尺寸大小 单位b    多媒体详情
    static final String MEDIA_MAX_IMAGE_SIZE = "MEDIA_MAX_IMAGE_SIZE";
    //是否支持视频 多媒体详情
    static final String MEDIA_ENABLE_VIDEO = "MEDIA_ENABLE_VIDEO";
    // 缺省图resId  多媒体详情
    static final String MEDIA_DEFAULT_IMAGE_RESID = "MEDIA_DEFAULT_IMAGE_RESID";
    /**
     * These values differ from the picker's MEDIA_IDENTIFY and MEDIA_DATASOURCE, so identity and
     * data source cannot be read from the two builders' intents with one key.
     */
    static final String MESSAGE_PARAM_IDENTIFY = "MESSAGE_PARAM_IDENTIFY";
    static final String MESSAGE_PARAM_DATASOURCE = "MESSAGE_PARAM_DATASOURCE";

    static final String MEDIA_MAX_TOAST = "MEDIA_MAX_TOAST";
    /**
     * Here these two keys stand where the picker uses MEDIA_TOP_RIGHT_TEXT; build writes both, as
     * null when unset.
     */
    static final String MEDIA_TOP_CENTER_TEXT = "MEDIA_TOP_CENTER_TEXT";
    static final String MEDIA_RIGHT_BOTTOM_TEXT = "MEDIA_RIGHT_BOTTOM_TEXT";
    static final String MEDIA_PRE_CHECKED_LIST = "MEDIA_PRE_CHECKED_LIST";


    //多媒体预览选择结果 集合
    static final String MEDIA_RESULT_LIST = "MEDIA_RESULT_LIST";
    //多媒体预览选择结果 是否选择的原图
    static final String MEDIA_RESULT_ORIGINAL = "MEDIA_RESULT_ORIGINAL";

    ///////////////////////////////////////
    ///3--取来源 相册源 参数
    ///////////////////////////////////////
    static final String ALUBM_PARAM_BUCKET_ID = "ALUBM_PARAM_BUCKET_ID";
    /**
     * In album mode build writes the real bucket id and index. In message mode they go out as null
     * and 0.
     */
    static final String ALUBM_PARAM_CUR_INDEX = "ALUBM_PARAM_CUR_INDEX";

    ///////////////////////////////////////
    ///4--取来源 云消息源 参数
    ///////////////////////////////////////
    static final String MESSAGE_PARAM_MESSAGE_CODE = "MESSAGE_PARAM_MESSAGE_CODE";
    /**
     * Target and message code are Serializable, so build uses the Serializable overload of
     * putExtra. cvsType and bizType are int extras, and entityType is a String extra.
     */
    static final String MESSAGE_PARAM_TARGET = "MESSAGE_PARAM_TARGET";
    static final String MESSAGE_PARAM_CVSTYPE = "MESSAGE_PARAM_CVSTYPE";
    static final String MESSAGE_PARAM_BIZTYPE = "MESSAGE_PARAM_BIZTYPE";
    static final String MESSAGE_PARAM_ENTITYTYPE = "MESSAGE_PARAM_ENTITYTYPE";

    //表情消息
    static final String MEDIA_CHOOSE_EXPRESSION_MESSAGE = "MEDIA_CHOOSE_EXPRESSION_MESSAGE";
    //视频消息
    static final String MEDIA_CHOOSE_VIDEO_MESSAGE = "MEDIA_CHOOSE_VIDEO_MESSAGE";

    ///////////////////////////////////////
    ///5--播放视频
    ///////////////////////////////////////
    static final String EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL";
    /**
     * build writes neither video key; startVideoPlayActivity takes the video path and the preview
     * image path directly as arguments.
     */
    static final String EXTRA_VIDEO_PREVIEW_IMAGE = "EXTRA_VIDEO_PREVIEW_IMAGE";

    /**
     * 提供本地相机多媒体预览能力
     * @param activity
     * @param requestCode
     * @param intent 携带各种参数，与{@link RequestBuilder}搭配使用
     */
    public void startMediaViewerActivityForLocal(Activity activity, int requestCode, Intent intent);

    void startVideoPlayActivity(Activity activity, String videoPath, String videoImagePath);

    /**
     * Implicitly public and static as an interface member. Only the two constructors assign the
     * source type and its mode-specific fields.
     */
    public static final class RequestBuilder {
        private Activity activity;
        private int type;
        private int curIndex;
        private String bucketId;
        private String identity;
        private String dataSource;
        private Serializable target;
        private int cvsType;
        private int bizType;
        private String entityType;
        private Serializable messageCode;

        //参数默认值
        private boolean enableOriginal = true;
        /**
         * Left at the Java default false, unlike enableOriginal and enableEditImage, which start
         * true.
         */
        private boolean chooseOriginal;
        private boolean enableEditImage = true;
        private int maxCount = 9;
        private long maxVideoSize = Long.MAX_VALUE;
        private long maxImageSize = Long.MAX_VALUE;
        private int defaultImageResId = 0;
        private boolean enableVideo = true;
        private ArrayList<Serializable> selectedList = new ArrayList<>();
        private String topCenterText;
        private String rightBottomText;
        private String maxToast;

        /**
         * Public, yet also set by chaining setters, so both direct assignment and setter calls
         * reach build; each starts true.
         */
        public boolean chooseExpressionMessage = true;
        public boolean chooseVideoMessage = true;

        /**
         * Album mode: identity, data source, target, message code and entityType stay null, while
         * cvsType and bizType stay 0. Example: new RequestBuilder(a, "b1", 3).build() gives
         * EXTRA_SOURCE_TYPE 1, ALUBM_PARAM_BUCKET_ID "b1", ALUBM_PARAM_CUR_INDEX 3 and
         * MESSAGE_PARAM_CVSTYPE 0.
         */
        public RequestBuilder(Activity activity, String bucketId, int curIndex) {
            this.activity = activity;
            this.type = SOURCE_TYPE_ALUBM;
            this.bucketId = bucketId;
            this.curIndex = curIndex;
        }

        /**
         * Message mode: bucketId stays null and curIndex stays 0. ALUBM_PARAM_CUR_INDEX therefore
         * arrives as 0, which looks like a real first index unless the reader checks
         * EXTRA_SOURCE_TYPE.
         */
        public RequestBuilder(Activity activity, Serializable target, Serializable messageCode,
                              String identity, String dataSource, int cvsType, int bizType, String entityType) {
            this.activity = activity;
            this.type = SOURCE_TYPE_MESSAGE;
            this.target = target;
            this.identity = identity;
            this.dataSource = dataSource;
            this.messageCode = messageCode;
            this.cvsType = cvsType;
            this.bizType = bizType;
            this.entityType = entityType;
        }

        public RequestBuilder setEnableOriginal(boolean enableOriginal) {
            this.enableOriginal = enableOriginal;
            return this;
        }

        public RequestBuilder setEnableEditImage(boolean enableEditImage) {
            this.enableEditImage = enableEditImage;
            return this;
        }

        public RequestBuilder setChooseOriginal(boolean chooseOriginal) {
            this.chooseOriginal = chooseOriginal;
            return this;
        }

        public RequestBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public RequestBuilder setMaxVideoSize(long maxVideoSize) {
            this.maxVideoSize = maxVideoSize;
            return this;
        }

        public RequestBuilder setMaxImageSize(long maxImageSize) {
            this.maxImageSize = maxImageSize;
            return this;
        }

        public RequestBuilder setDefaultImageResId(int defaultImageResId) {
            this.defaultImageResId = defaultImageResId;
            return this;
        }

        public RequestBuilder setEnableVideo(boolean enableVideo) {
            this.enableVideo = enableVideo;
            return this;
        }

        /**
         * Replaces the default empty list; passing null makes build store null under
         * MEDIA_PRE_CHECKED_LIST.
         */
        public RequestBuilder setSelectedList(ArrayList<Serializable> selectedList) {
            this.selectedList = selectedList;
            return this;
        }

        public RequestBuilder setMaxToast(String maxToast) {
            this.maxToast = maxToast;
            return this;
        }

        public RequestBuilder setTopCenterText(String topCenterText){
            this.topCenterText = topCenterText;
            return this;
        }

        public RequestBuilder setRightBottomText(String rightBottomText){
            this.rightBottomText = rightBottomText;
            return this;
        }

        public RequestBuilder setChooseVideoMessage(boolean chooseVideoMessage) {
            this.chooseVideoMessage = chooseVideoMessage;
            return this;
        }

        public RequestBuilder setChooseExpressionMessage(boolean chooseExpressionMessage) {
            this.chooseExpressionMessage = chooseExpressionMessage;
            return this;
        }

        /**
         * Creates a fresh Intent per call and writes the shared options, the mode and both mode
         * groups unconditionally. Unset Strings and Serializables go out as null and unset ints as
         * 0. The sizes are long extras, Long.MAX_VALUE unless set, so readers need getLongExtra
         * for them.
         */
        public Intent build() {
            Intent intent = new Intent();
            intent.putExtra(MEDIA_MAXCOUNT, maxCount);
            intent.putExtra(MEDIA_ENABLE_ORIGINAL, enableOriginal);
            intent.putExtra(MEDIA_ENABLE_EDITIMAGE, enableEditImage);
            intent.putExtra(MEDIA_MAX_VIDEO_SIZE, maxVideoSize);
            intent.putExtra(MEDIA_MAX_IMAGE_SIZE, maxImageSize);
            intent.putExtra(MEDIA_DEFAULT_IMAGE_RESID, defaultImageResId);
            intent.putExtra(MESSAGE_PARAM_IDENTIFY, identity);
            intent.putExtra(MESSAGE_PARAM_DATASOURCE, dataSource);
            intent.putExtra(MEDIA_ENABLE_VIDEO, enableVideo);

            intent.putExtra(MEDIA_MAX_TOAST, maxToast);
            intent.putExtra(MEDIA_TOP_CENTER_TEXT,topCenterText);
            intent.putExtra(MEDIA_RIGHT_BOTTOM_TEXT, rightBottomText);
            intent.putExtra(MEDIA_PRE_CHECKED_LIST,selectedList);

            // Holds the value the constructor chose: 1 for album, 2 for message.
            intent.putExtra(EXTRA_SOURCE_TYPE, type);
            intent.putExtra(ALUBM_PARAM_BUCKET_ID, bucketId);
            intent.putExtra(ALUBM_PARAM_CUR_INDEX, curIndex);

            intent.putExtra(MESSAGE_PARAM_MESSAGE_CODE, messageCode);
            intent.putExtra(MESSAGE_PARAM_TARGET, target);
            intent.putExtra(MESSAGE_PARAM_CVSTYPE, cvsType);
            intent.putExtra(MESSAGE_PARAM_BIZTYPE, bizType);
            intent.putExtra(MESSAGE_PARAM_ENTITYTYPE, entityType);

            intent.putExtra(MEDIA_CHOOSE_ORIGINAL,chooseOriginal);
            intent.putExtra(MEDIA_CHOOSE_EXPRESSION_MESSAGE,chooseExpressionMessage);
            intent.putExtra(MEDIA_CHOOSE_VIDEO_MESSAGE,chooseVideoMessage);
            return intent;
        }
    }

}
