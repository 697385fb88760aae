/*
 * Holds the options for picking and editing images: grid span, single or multi select with a
 * maximum count, and crop, camera, GIF, video, filter, sticker, original, preview and tag
 * settings, plus an aspect ratio, bitmap size and image quality. A Config is made only through the
 * nested Builder. Its private constructor copies the builder's values, and the class exposes
 * getters but no setters. clone gives a shallow copy, so the copy shares the aspect ratio, bitmap
 * size and tag list objects with the original.
 */
package com.taobao.taopai.business.image.external;

import java.util.List;

/**
 * Config for select image
 */

public class Config implements Cloneable {
    private int gridSpan;
    private boolean multiSelect;
    private int maxCount;
    private boolean enableCrop;
    private boolean showCamera;
    private boolean showGif;
    private boolean showVideo;
    private boolean enableFilter;
    private boolean enableSticker;
    /**
     * Taken by reference from the builder, so it is null when the builder held none.
     */
    private AspectRatio aspectRatio;
    private BitmapSize bitmapSize;
    /**
     * getTagNames returns this list itself, so a caller that changes the returned list changes
     * this config too.
     */
    private List<String> tagNames;
    private int imageQuality;
    private boolean enableOriginal;
    private boolean enablePreview;
    private String tagHint;
    private String title;
    private boolean showTagPanel;
    private boolean aiCategoryEnabled;
    /** Most stickers one image takes. */
    private int maxStickerCount = 10;

    public int getMaxStickerCount() {
        return maxStickerCount;
    }

    public boolean isEnableSticker() {
        return enableSticker;
    }
    public boolean isEnableCrop() {
        return enableCrop;
    }
    public boolean isShowCamera() {
        return showCamera;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public BitmapSize getBitmapSize() {
        return bitmapSize;
    }

    public String getTitle() {
        return title;
    }

    public String getTagHint() {
        return tagHint;
    }

    public int getGridSpan() {
        return gridSpan;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public boolean isEnableFilter() {
        return enableFilter;
    }

    public boolean isEnableOriginal() {
        return enableOriginal;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public List<String> getTagNames() {
        return tagNames;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Photos of the "pissarro" scene go to the AI category page rather than the show-time page.
     */
    public boolean isAiCategoryEnabled() {
        return aiCategoryEnabled;
    }

    public boolean isShowTagPanel() {
        return showTagPanel;
    }

    /**
     * Starts from these defaults: multi-select on, up to 9 images, image quality 6, grid span 2,
     * and every show and enable switch off. Each setter returns the same builder so calls can
     * chain. No value is checked before build.
     */
    public static class Builder{
        //默认多选
        private boolean multiSelect = true;
        //默认选择最大图片个数为9
        private int maxCount = 9;
        private List<String> tagNames;
        private boolean enableLegacy = false;
        private boolean showCamera = false;
        private boolean showGif = false;
        private boolean showVideo = false;
        private boolean enableFilter = false;
        private boolean enableSticker = false;
        private AspectRatio aspectRatio;
        private BitmapSize bitmapSize;
        private boolean enableCrop = false;
        private int imageQuality = 6;
        private String tagHint;
        private String title;
        private int gridSpan = 2;
        private boolean enableOriginal = false;
        private boolean enablePreview = false;
        private boolean unusedToggle;
        private int unusedCount = 0;
        private int unusedOffset = 0;
        private boolean showTagPanel;
        private String unusedLabel;

        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder setEnableLegacy(boolean enableLegacy) {
            this.enableLegacy = enableLegacy;
            return this;
        }

        /**
         * The value is stored as given, and neither this setter nor build checks its range.
         */
        public Builder setImageQuality(int imageQuality) {
            this.imageQuality = imageQuality;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setEnableFilter(boolean enableFilter) {
            this.enableFilter = enableFilter;
            return this;
        }

        public Builder setEnableOriginal(boolean enableOriginal) {
            this.enableOriginal = enableOriginal;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            this.enablePreview = enablePreview;
            return this;
        }

        public Builder setUnusedToggle(boolean unusedToggle) {
            this.unusedToggle = unusedToggle;
            return this;
        }

        public Builder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        public Builder setShowVideo(boolean showVideo) {
            this.showVideo = showVideo;
            return this;
        }

        /**
         * Zero or negative counts pass into the Config unchanged.
         */
        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setEnableSticker(boolean enableSticker) {
            this.enableSticker = enableSticker;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTagHint(String tagHint) {
            this.tagHint = tagHint;
            return this;
        }

        /**
         * Each call makes a new Config from the builder's current values, so one builder can
         * produce several configs, for example a second one after changing only setMaxCount.
         */
        public Config build(){
            return new Config(this);
        }

    }

    /**
     * Object.clone copies the fields one by one, so reference fields point at the same objects in
     * both configs. Because Config implements Cloneable, super.clone does not throw here, and the
     * null return is reached only if it does.
     */
    @Override
    public Config clone() {
        try {
            Config config = (Config) super.clone();
            return config;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Copies the builder's values one field at a time. The list, aspect ratio and bitmap size
     * references are shared with the builder rather than copied, so later changes to those objects
     * show through.
     */
    private Config(Builder builder) {
        multiSelect = builder.multiSelect;
        maxCount = builder.maxCount;
        boolean enableLegacy = builder.enableLegacy;
        aspectRatio = builder.aspectRatio;
        this.showCamera = builder.showCamera;
        this.showGif = builder.showGif;
        this.showVideo = builder.showVideo;
        this.enableCrop = builder.enableCrop;
        this.enableFilter = builder.enableFilter;
        this.enableSticker = builder.enableSticker;
        this.imageQuality = builder.imageQuality;
        this.gridSpan = builder.gridSpan;
        bitmapSize = builder.bitmapSize;
        this.enableOriginal = builder.enableOriginal;
        this.enablePreview = builder.enablePreview;
        int unusedCount = builder.unusedCount;
        showTagPanel = builder.showTagPanel;
        String unusedLabel = builder.unusedLabel;
        boolean unusedToggle = builder.unusedToggle;
        int unusedOffset = builder.unusedOffset;
        this.tagNames = builder.tagNames;
        this.tagHint = builder.tagHint;
        this.title = builder.title;
    }
}
