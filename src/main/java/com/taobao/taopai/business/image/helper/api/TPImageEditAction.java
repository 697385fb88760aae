/*
 * One edit step: mActionType picks which payload matters, the filter id, the sticker info or the
 * crop rect. All four fields are always parcelled, in the order type, filter id, sticker, crop,
 * and the Parcel constructor must read them in that same order.
 */
package com.taobao.taopai.business.image.helper.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TPImageEditAction implements Parcelable {
    /**
     * Values stored in mActionType.
     */
    public static final int ACTION_TYPE_FILTER = 1;
    public static final int ACTION_TYPE_STICKER = 2;
    public static final int ACTION_TYPE_CROP = 3;

    public int mActionType;
    public int mFilterId;
    public StickerInfo mStickerInfo;
    public RotateRect mCropRect;


    /**
     * Every new action gets an empty RotateRect, even non-crop ones, so mCropRect starts non-null
     * while its mRect is still null.
     */
    public TPImageEditAction(int type){
        mActionType = type;
        mCropRect = new RotateRect();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mActionType);
        dest.writeInt(this.mFilterId);
        dest.writeParcelable(this.mStickerInfo, flags);
        dest.writeParcelable(this.mCropRect, flags);
    }

    protected TPImageEditAction(Parcel in) {
        this.mActionType = in.readInt();
        this.mFilterId = in.readInt();
        // Each nested Parcelable is read with its own class loader, so it can be rebuilt outside
        // the platform classes.
        this.mStickerInfo = in.readParcelable(StickerInfo.class.getClassLoader());
        this.mCropRect = in.readParcelable(RotateRect.class.getClassLoader());
    }

    public static final Parcelable.Creator<TPImageEditAction> CREATOR = new Parcelable.Creator<TPImageEditAction>() {
        @Override
        public TPImageEditAction createFromParcel(Parcel source) {
            return new TPImageEditAction(source);
        }

        @Override
        public TPImageEditAction[] newArray(int size) {
            return new TPImageEditAction[size];
        }
    };
}
