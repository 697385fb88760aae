package com.taobao.interact.publish.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.BitmapSize;

/**
 * What the publish screens do with a picked image: single or multiple choice, how many, whether it
 * is cropped (to the aspect ratio, or freely when none is set), filtered or stickered, sent in its
 * original size, and the size the saved image is scaled to.
 */
public class PublishConfig implements Parcelable {

    private boolean multiMode;
    private int maxCount = 1;
    private boolean cropper;
    private boolean filter;
    private boolean sticker;
    private boolean origin;
    private boolean posture;
    private BitmapSize bitmapSize;
    private AspectRatio aspectRatio;
    private String bizCode;

    PublishConfig() {
    }

    public String getBizCode() {
        return bizCode;
    }

    public boolean isMultiable() {
        return multiMode;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isCropper() {
        return cropper;
    }

    public boolean isFilter() {
        return filter;
    }

    public boolean isSticker() {
        return sticker;
    }

    public boolean isOrigin() {
        return origin;
    }

    public BitmapSize getBitmapSize() {
        return bitmapSize;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(multiMode ? 1 : 0);
        dest.writeInt(maxCount);
        dest.writeInt(cropper ? 1 : 0);
        dest.writeInt(filter ? 1 : 0);
        dest.writeInt(sticker ? 1 : 0);
        dest.writeInt(origin ? 1 : 0);
        dest.writeInt(posture ? 1 : 0);
        dest.writeParcelable(bitmapSize, flags);
        dest.writeParcelable(aspectRatio, flags);
        dest.writeString(bizCode);
    }

    public static final Creator<PublishConfig> CREATOR = new Creator<PublishConfig>() {
        @Override
        public PublishConfig createFromParcel(Parcel source) {
            PublishConfig config = new PublishConfig();
            config.multiMode = source.readInt() == 1;
            config.maxCount = source.readInt();
            config.cropper = source.readInt() == 1;
            config.filter = source.readInt() == 1;
            config.sticker = source.readInt() == 1;
            config.origin = source.readInt() == 1;
            config.posture = source.readInt() == 1;
            config.bitmapSize = source.readParcelable(BitmapSize.class.getClassLoader());
            config.aspectRatio = source.readParcelable(AspectRatio.class.getClassLoader());
            config.bizCode = source.readString();
            return config;
        }

        @Override
        public PublishConfig[] newArray(int size) {
            return new PublishConfig[size];
        }
    };

    /**
     * The callers come from two shrunk builds, so one setter stands under two names: a(int) and
     * b(int) set the maximum count, b(boolean) and e(boolean) the multiple mode, c the crop step,
     * d the original size, a(boolean) and j the posture guide; b(BitmapSize) sets the size and a()
     * builds.
     */
    public static class Builder {
        private final PublishConfig config = new PublishConfig();

        public Builder a(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }

        public Builder b(int maxCount) {
            return a(maxCount);
        }

        public Builder e(boolean multiMode) {
            config.multiMode = multiMode;
            return this;
        }

        public Builder b(boolean multiMode) {
            return e(multiMode);
        }

        public Builder c(boolean cropper) {
            config.cropper = cropper;
            return this;
        }

        public Builder d(boolean origin) {
            config.origin = origin;
            return this;
        }

        public Builder a(boolean posture) {
            config.posture = posture;
            return this;
        }

        public Builder j(boolean posture) {
            return a(posture);
        }

        public Builder b(BitmapSize bitmapSize) {
            config.bitmapSize = bitmapSize;
            return this;
        }

        public PublishConfig a() {
            return config;
        }
    }
}
