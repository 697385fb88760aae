/*
 * Parcelable pair of a Rect and an integer angle. writeToParcel and the Parcel constructor must
 * keep the same field order, Rect then angle, or the angle is read from the wrong position.
 */
package com.taobao.taopai.business.image.helper.api;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class RotateRect implements Parcelable {


    public Rect mRect;
    public int mAngle;

    /**
     * Leaves mRect null and mAngle zero.
     */
    public RotateRect() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mRect, flags);
        dest.writeInt(this.mAngle);
    }

    protected RotateRect(Parcel in) {
        // Reads back in write order, with the platform Rect class loader.
        this.mRect = in.readParcelable(Rect.class.getClassLoader());
        this.mAngle = in.readInt();
    }

    public static final Parcelable.Creator<RotateRect> CREATOR = new Parcelable.Creator<RotateRect>() {
        @Override
        public RotateRect createFromParcel(Parcel source) {
            return new RotateRect(source);
        }

        @Override
        public RotateRect[] newArray(int size) {
            return new RotateRect[size];
        }
    };
}
