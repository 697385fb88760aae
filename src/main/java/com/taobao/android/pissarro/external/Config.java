/*
 * Holds the settings of a session and derives its edit flow from them. Values are set only through
 * Builder and copied once by the private constructor, and Config itself has getters only. Three
 * inputs drive the derived flags: multiple selection, the cropper switch, and whether any effect
 * (filter, sticker, mosaic or graffiti) is on. Pose is not an effect, and it affects none of the
 * derived flags. The two lists are kept as the builder passed them, not copied.
 */
package com.taobao.android.pissarro.external;

import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.BitmapSize;

import java.util.List;

/**
 * What a picker, camera or editor session offers: selection mode and count, camera facing, window
 * style, output size and ratio, and the edit features that are switched on.
 */
public class Config {

    private boolean multiple;
    /**
     * Upper bound on picked images, read through getMaxCount; nothing here checks it against
     * multiple.
     */
    private int maxSelectCount;
    /**
     * The builder calls it facing; the value passes through unchanged.
     */
    private int cameraFacing;
    private int windowStyle;
    private int chooseMode;
    private AspectRatio aspectRatio;
    private BitmapSize bitmapSize;
    private boolean enableCropper;
    private boolean enableFilter;
    private boolean enableSticker;
    private boolean enableMosaic;
    private boolean enableGraffiti;
    private boolean enablePose;
    /**
     * Limit on stickers; Config stores it without relating it to enableSticker.
     */
    private int maxStickerCount;
    private List<String> stickerIds;
    private List<String> pasterGroups;
    private String bizId;
    private boolean supportGif;

    /**
     * Copies every builder field once, so later builder changes don't reach a built Config, except
     * changes made inside the shared lists.
     */
    private Config(Builder builder) {
        multiple = builder.multiple;
        maxSelectCount = builder.maxSelectCount;
        cameraFacing = builder.facing;
        windowStyle = builder.windowStyle;
        chooseMode = builder.chooseMode;
        aspectRatio = builder.aspectRatio;
        bitmapSize = builder.bitmapSize;
        enableCropper = builder.enableCropper;
        enableFilter = builder.enableFilter;
        enableSticker = builder.enableSticker;
        enableMosaic = builder.enableMosaic;
        enableGraffiti = builder.enableGraffiti;
        enablePose = builder.enablePose;
        maxStickerCount = builder.maxStickerCount;
        stickerIds = builder.stickerIds;
        pasterGroups = builder.pasterGroups;
        bizId = builder.bizId;
        supportGif = builder.supportGif;
    }

    public boolean isMultiple() {
        return multiple;
    }

    /**
     * Returns the stored count whether or not multiple selection is on.
     */
    public int getMaxCount() {
        return maxSelectCount;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public int getWindowStyle() {
        return windowStyle;
    }

    /**
     * Mode 2 offers the original (uncompressed) image choice in the album.
     */
    public int getChooseMode() {
        return chooseMode;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public BitmapSize getBitmapSize() {
        return bitmapSize;
    }

    public boolean isClipEnabled() {
        return enableCropper;
    }

    public boolean isFilterEnabled() {
        return enableFilter;
    }

    public boolean isStickerEnabled() {
        return enableSticker;
    }

    public boolean isMosaicEnabled() {
        return enableMosaic;
    }

    public boolean isGraffitiEnabled() {
        return enableGraffiti;
    }

    public boolean isPostureEnabled() {
        return enablePose;
    }

    public int getMaxStickerCount() {
        return maxStickerCount;
    }

    public List<String> getStickerIds() {
        return stickerIds;
    }

    public List<String> getPasterGroups() {
        return pasterGroups;
    }

    public String getBizId() {
        return bizId;
    }

    /**
     * A picked GIF is handed on as it is, not re-encoded.
     */
    public boolean isSupportGif() {
        return supportGif;
    }

    /**
     * Images are checked (with a count) only in multiple selection.
     */
    public boolean isCheckable() {
        return multiple;
    }

    /**
     * Editing is offered when any edit feature is on.
     */
    public boolean isEditEnabled() {
        // The cropper alone is enough: cropper on with every effect off is edit-enabled and also
        // single flow.
        return enableCropper || isEffectEnabled();
    }

    /**
     * The multiple editor takes filter, sticker, mosaic and graffiti.
     */
    public boolean isMultipleEditEnabled() {
        // Ignores the cropper and the selection mode: filter on is enough, even in single
        // selection.
        return isEffectEnabled();
    }

    /**
     * Single flow: one image, cropped, with no other edit feature.
     */
    public boolean isSingleFlowEnabled() {
        // For single selection, cropper only gives single flow, effects only give extended, and
        // both give extended and advanced but not single flow.
        return !multiple && enableCropper && !isEffectEnabled();
    }

    /**
     * Extended: one image with effects.
     */
    public boolean isExtendedModeEnabled() {
        // Also true when the cropper is on, so extended and advanced can hold at once.
        return !multiple && isEffectEnabled();
    }

    public boolean isExtendedOptionEnabled() {
        // Counterpart of extended mode for multiple selection; with multiple on it equals
        // isMultipleEditEnabled.
        return multiple && isEffectEnabled();
    }

    /**
     * Advanced: effects together with the cropper.
     */
    public boolean isAdvancedModeEnabled() {
        // For single selection with filter and cropper on, this and isExtendedModeEnabled are both
        // true and isSingleFlowEnabled is false.
        return !multiple && enableCropper && isEffectEnabled();
    }

    /**
     * For multiple selection with cropper and an effect on, this and isExtendedOptionEnabled are
     * both true.
     */
    public boolean isAdvancedOptionEnabled() {
        return multiple && enableCropper && isEffectEnabled();
    }

    /**
     * Only these four switches count as effects; the cropper and pose never do.
     */
    private boolean isEffectEnabled() {
        return enableFilter || enableSticker || enableMosaic || enableGraffiti;
    }

    public static class Builder {
        private boolean multiple;
        /**
         * Defaults are nine images, window style 1 and five stickers. Facing and choose mode start
         * at 0, every switch is off, and the ratio, size, lists and id are null.
         */
        private int maxSelectCount = 9;
        private int facing;
        private int windowStyle = 1;
        private int chooseMode;
        private AspectRatio aspectRatio;
        private BitmapSize bitmapSize;
        private boolean enableCropper;
        private boolean enableFilter;
        private boolean enableSticker;
        private boolean enableMosaic;
        private boolean enableGraffiti;
        private boolean enablePose;
        private int maxStickerCount = 5;
        private List<String> stickerIds;
        private List<String> pasterGroups;
        private String bizId;
        private boolean supportGif;

        public Builder setMultiple(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setWindowStyle(int windowStyle) {
            this.windowStyle = windowStyle;
            return this;
        }

        public Builder setChooseMode(int chooseMode) {
            this.chooseMode = chooseMode;
            return this;
        }

        public Builder setAspectRatio(AspectRatio aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setBitmapSize(BitmapSize bitmapSize) {
            this.bitmapSize = bitmapSize;
            return this;
        }

        public Builder setEnableCropper(boolean enableCropper) {
            this.enableCropper = enableCropper;
            return this;
        }

        public Builder setEnableFilter(boolean enableFilter) {
            this.enableFilter = enableFilter;
            return this;
        }

        public Builder setEnableSticker(boolean enableSticker) {
            this.enableSticker = enableSticker;
            return this;
        }

        public Builder setEnableMosaic(boolean enableMosaic) {
            this.enableMosaic = enableMosaic;
            return this;
        }

        public Builder setEnableGraffiti(boolean enableGraffiti) {
            this.enableGraffiti = enableGraffiti;
            return this;
        }

        public Builder setEnablePose(boolean enablePose) {
            this.enablePose = enablePose;
            return this;
        }

        public Builder setMaxStickerCount(int maxStickerCount) {
            this.maxStickerCount = maxStickerCount;
            return this;
        }

        public Builder setStickerIds(List<String> stickerIds) {
            this.stickerIds = stickerIds;
            return this;
        }

        public Builder setPasterGroups(List<String> pasterGroups) {
            this.pasterGroups = pasterGroups;
            return this;
        }

        public Builder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder setSupportGif(boolean supportGif) {
            this.supportGif = supportGif;
            return this;
        }

        /**
         * Each call builds a new Config from the builder's current values, so one builder can
         * produce several configs.
         */
        public Config build() {
            return new Config(this);
        }
    }
}
