/*
 * Declares a media picker that is launched with an Intent of MEDIA_ extras, plus a cache of
 * BitmapDrawables keyed by path and a callback for chosen images. RequestBuilder gathers the
 * picker options, starting from defaults, and build() writes every option into a new Intent under
 * the keys declared here. The caller then passes that Intent, with an Activity and a request code,
 * to startMediaPickActivity.
 */
package com.taobao.message.uikit.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * For choose media
 *
 */
public interface MediaPicker {

    public static final String MEDIA_TOP_RIGHT_TEXT = "MEDIA_TOP_RIGHT_TEXT";

    public static final String MEDIA_RESULT_LIST = "MEDIA_RESULT_LIST";

    public static final String MEDIA_ENABLE_EDITIMAGE = "MEDIA_ENABLE_EDITIMAGE";

    public static final String MEDIA_ENABLE_VIDEO = "MEDIA_ENABLE_VIDEO";

    public static final String MEDIA_RESULT_ORIGINAL = "MEDIA_RESULT_ORIGINAL";

    public static final String MEDIA_ENABLE_ORIGINAL = "MEDIA_ENABLE_ORIGINAL";

    public static final String MEDIA_MAXCOUNT ="MEDIA_MAXCOUNT";

    public static final String MEDIA_MAX_TOAST = "MEDIA_MAX_TOAST";

    public static final String MEDIA_MAX_VIDEO_SIZE = "MEDIA_MAX_VIDEO_SIZE";

    public static final String MEDIA_MAX_IMAGE_SIZE = "MEDIA_MAX_IMAGE_SIZE";

    public static final String MEDIA_PRE_CHECKED_LIST = "MEDIA_PRE_CHECKED_LIST";

    /**
     * MEDIA_IDENTIFY and MEDIA_DATASOURCE are filled from the RequestBuilder constructor and have
     * no setter, so every built Intent carries them.
     */
    public static final String MEDIA_IDENTIFY = "MEDIA_IDENTIFY";

    public static final String MEDIA_DATASOURCE = "MEDIA_DATASOURCE";

    public static final String MEDIA_DEFAULT_IMAGE_RESID="MEDIA_DEFAULT_IMAGE_RESID";

    /**
     * start media picker activity
     *
     * @param activity
     * @param reqcode
     * @param intent
     */
    void startMediaPickActivity(Activity activity, int reqcode, Intent intent);

    /**
     * The cache methods take the image path String as their key, except cleanCacheFromMediaPick,
     * which takes no arguments.
     */
    void putCacheFromMediaPick(String path, BitmapDrawable bitmapDrawable);

    BitmapDrawable checkCacheFromMediaPick(String path);

    void cleanCacheFromMediaPick();

    void removeCacheFromMediaPick(String path);

    interface OnImageListener {
        void onChooseImageFinish(List<ImageInfo> imageInfos);
    }

    /**
     * Fluent builder: each setter stores one option and returns this, so calls chain. build() can
     * be called more than once, and each call makes a fresh Intent from the current fields.
     */
    final class RequestBuilder {
        private Activity activity;

        private boolean enableOriginal = true;
        private boolean enableEditImage = true;
        private int maxCount = 9;
        /**
         * maxToast and titleRightText stay null unless set, and build() still writes them, so
         * those extras exist with a null value.
         */
        private String maxToast;
        /**
         * Defaults are 25 * 1024 * 1024 = 26,214,400 for video and 8 * 1024 * 1024 = 8,388,608 for
         * images, both long values put into the Intent unchanged.
         */
        private long maxVideoSize = 25 * 1024 * 1024;
        private long maxImageSize = 8 * 1024 * 1024;
        private String titleRightText;
        private int defaultImageResId = 0;
        private boolean enableVideo = true;
        /**
         * Starts empty rather than null. setSelectedList replaces the list reference, and build()
         * passes it through the Serializable overload of putExtra.
         */
        private ArrayList<Serializable> selectedList = new ArrayList<>();

        private String identity;
        private String dataSource;
        public RequestBuilder(Activity activity, String identity, String dataSource) {
            this.activity = activity;
            this.identity = identity;
            this.dataSource = dataSource;
        }
        public Intent build() {
            Intent intent = new Intent();
            intent.putExtra(MEDIA_MAXCOUNT, maxCount);
            intent.putExtra(MEDIA_ENABLE_ORIGINAL, enableOriginal);
            intent.putExtra(MEDIA_ENABLE_EDITIMAGE, enableEditImage);
            intent.putExtra(MEDIA_MAX_VIDEO_SIZE, maxVideoSize);
            intent.putExtra(MEDIA_MAX_IMAGE_SIZE, maxImageSize);
            intent.putExtra(MEDIA_DEFAULT_IMAGE_RESID,defaultImageResId);
            intent.putExtra(MEDIA_IDENTIFY, identity);
            intent.putExtra(MEDIA_DATASOURCE, dataSource);
            intent.putExtra(MEDIA_ENABLE_VIDEO, enableVideo);
            intent.putExtra(MEDIA_MAX_TOAST, maxToast);
            // The title text goes under MEDIA_TOP_RIGHT_TEXT, a key declared only in this
            // interface.
            intent.putExtra(MEDIA_TOP_RIGHT_TEXT, titleRightText);
            intent.putExtra(MEDIA_PRE_CHECKED_LIST, selectedList);
            return intent;
        }

        public RequestBuilder setDefaultImageResId(int defaultImageResId) {
            this.defaultImageResId = defaultImageResId;
            return this;
        }

        public RequestBuilder setEnableEditImage(boolean enableEditImage) {
            this.enableEditImage = enableEditImage;
            return this;
        }

        public RequestBuilder setEnableOriginal(boolean enableOriginal) {
            this.enableOriginal = enableOriginal;
            return this;
        }

        public RequestBuilder setEnableVideo(boolean enableVideo) {
            this.enableVideo = enableVideo;
            return this;
        }

        /**
         * There is no range check, so any int, including 0 or a negative number, is written
         * unchanged.
         */
        public RequestBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public RequestBuilder setMaxImageSize(long maxImageSize) {
            this.maxImageSize = maxImageSize;
            return this;
        }

        public RequestBuilder setMaxToast(String maxToast) {
            this.maxToast = maxToast;
            return this;
        }

        public RequestBuilder setMaxVideoSize(long maxVideoSize) {
            this.maxVideoSize = maxVideoSize;
            return this;
        }

        public RequestBuilder setSelectedList(ArrayList<Serializable> selectedList) {
            this.selectedList = selectedList;
            return this;
        }

        public RequestBuilder setTitleRightText(String titleRightText) {
            this.titleRightText = titleRightText;
            return this;
        }
    }

}
