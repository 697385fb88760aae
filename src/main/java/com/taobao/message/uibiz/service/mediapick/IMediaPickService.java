/*
 * Defines a media-picking service contract plus a builder that packs picker options into an
 * Intent. A caller creates RequestBuilder with an identity and a data source, then chains setters,
 * each of which overwrites one field and returns the same builder. The caller then passes build's
 * Intent, with a request code, to startMediaPickActivity. The string constants are the extra keys
 * shared by build and whatever reads the Intent. The other four methods are cache calls keyed by
 * String that pass or return BitmapDrawable values.
 */
package com.taobao.message.uibiz.service.mediapick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;
import java.util.ArrayList;

public interface IMediaPickService {

    /**
     * Interface fields are implicitly public static final, and each key's value equals its own
     * name. Keys also declared in the viewer service, such as MEDIA_MAXCOUNT or
     * MEDIA_PRE_CHECKED_LIST, hold the same strings there.
     */
    static final String MEDIA_MAXCOUNT = "MEDIA_MAXCOUNT";
    /**
     * build never writes MEDIA_RESULT_LIST or MEDIA_RESULT_ORIGINAL into the request Intent.
     */
    static final String MEDIA_RESULT_LIST = "MEDIA_RESULT_LIST";
    static final String MEDIA_RESULT_ORIGINAL = "MEDIA_RESULT_ORIGINAL";
    static final String MEDIA_ENABLE_ORIGINAL = "MEDIA_ENABLE_ORIGINAL";
    static final String MEDIA_ENABLE_EDITIMAGE = "MEDIA_ENABLE_EDITIMAGE";
    static final String MEDIA_MAX_VIDEO_SIZE = "MEDIA_MAX_VIDEO_SIZE";
    static final String MEDIA_MAX_IMAGE_SIZE = "MEDIA_MAX_IMAGE_SIZE";
    static final String MEDIA_DEFAULT_IMAGE_RESID = "MEDIA_DEFAULT_IMAGE_RESID";
    static final String MEDIA_ENABLE_VIDEO = "MEDIA_ENABLE_VIDEO";
    /**
     * Identity and data source travel under these keys here, whose values differ from the viewer's
     * MESSAGE_PARAM_IDENTIFY and MESSAGE_PARAM_DATASOURCE.
     */
    static final String MEDIA_DATASOURCE = "MEDIA_DATASOURCE";
    static final String MEDIA_IDENTIFY = "MEDIA_IDENTIFY";
    static final String MEDIA_TOP_RIGHT_TEXT = "MEDIA_TOP_RIGHT_TEXT";
    static final String MEDIA_PRE_CHECKED_LIST = "MEDIA_PRE_CHECKED_LIST";
    static final String MEDIA_MAX_TOAST = "MEDIA_MAX_TOAST";
    /**
     * 提供多媒体选择能力接口
     * @param activity
     * @param requestCode
     * @param intent 携带各种参数，与{@link RequestBuilder}搭配使用
     */
    public void startMediaPickActivity(Activity activity, int requestCode, Intent intent);

    /**
     * 多媒体选择器缓存
     * @param key
     * @param drawable
     */
    public void putCacheFromMediaPick(String key, BitmapDrawable drawable);

    public BitmapDrawable checkCacheFromMediaPick(String key);

    public void removeCacheFromMediaPick(String key);

    public void cleanCacheFromMediaPick();

    /**
     * Member types of an interface are implicitly public and static, so callers write new
     * IMediaPickService.RequestBuilder(...) without any service instance.
     */
    static final class RequestBuilder {
        private Activity activity;

        private String identity;
        private String dataSource;

        /**
         * Used when a setter is skipped: original and edit enabled, nine items, both sizes at
         * Long.MAX_VALUE, resource id 0, video enabled, an empty preselected list.
         */
        private boolean enableOriginal = true;
        private boolean enableEditImage = true;
        private int maxCount = 9;
        private long maxVideoSize = Long.MAX_VALUE;
        private long maxImageSize = Long.MAX_VALUE;
        private int defaultImageResId = 0;
        private boolean enableVideo = true;
        private ArrayList<Serializable> selectedList = new ArrayList<>();
        private String titleRightText;
        private String maxToast;

        /**
         * Both strings may be null, in which case build stores null String extras under
         * MEDIA_IDENTIFY and MEDIA_DATASOURCE.
         */
        public RequestBuilder(Activity activity, String identity, String dataSource){
            this.activity = activity;
            this.identity = identity;
            this.dataSource = dataSource;
        }

        public RequestBuilder setEnableOriginal(boolean enableOriginal) {
            this.enableOriginal = enableOriginal;
            return this;
        }

        public RequestBuilder setEnableEditImage(boolean enableEditImage) {
            this.enableEditImage = enableEditImage;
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
         * Replaces the default list rather than adding to it; passing null makes build store null
         * under MEDIA_PRE_CHECKED_LIST.
         */
        public RequestBuilder setSelectedList(ArrayList<Serializable> selectedList) {
            this.selectedList = selectedList;
            return this;
        }

        public RequestBuilder setTitleRightText(String titleRightText){
            this.titleRightText = titleRightText;
            return this;
        }

        public RequestBuilder setMaxToast(String maxToast){
            this.maxToast = maxToast;
            return this;
        }

        /**
         * Creates a new Intent on each call and writes every option unconditionally, so unset
         * options carry defaults and unset texts carry null. Readers must match types: maxCount
         * and defaultImageResId are int extras, the sizes are long extras, and the list is a
         * Serializable extra. Example: new RequestBuilder(a, "id", "ds").setMaxCount(3).build()
         * yields MEDIA_MAXCOUNT 3, MEDIA_ENABLE_ORIGINAL true, MEDIA_MAX_VIDEO_SIZE Long.MAX_VALUE
         * and MEDIA_TOP_RIGHT_TEXT null.
         */
        public Intent build() {
            Intent intent = new Intent();
            intent.putExtra(MEDIA_MAXCOUNT, maxCount);
            intent.putExtra(MEDIA_ENABLE_ORIGINAL, enableOriginal);
            intent.putExtra(MEDIA_ENABLE_EDITIMAGE, enableEditImage);
            intent.putExtra(MEDIA_MAX_VIDEO_SIZE, maxVideoSize);
            intent.putExtra(MEDIA_MAX_IMAGE_SIZE, maxImageSize);
            intent.putExtra(MEDIA_DEFAULT_IMAGE_RESID, defaultImageResId);
            intent.putExtra(MEDIA_IDENTIFY, identity);
            intent.putExtra(MEDIA_DATASOURCE, dataSource);
            intent.putExtra(MEDIA_ENABLE_VIDEO, enableVideo);

            intent.putExtra(MEDIA_MAX_TOAST, maxToast);
            intent.putExtra(MEDIA_TOP_RIGHT_TEXT,titleRightText);
            intent.putExtra(MEDIA_PRE_CHECKED_LIST,selectedList);
            return intent;
        }
    }

}
