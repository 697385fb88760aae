/*
 * Holds an immutable pair of integer ratio parts that can travel inside Android Parcels.
 * writeToParcel writes X and then Y. CREATOR reads two ints straight into the constructor, and
 * Java evaluates arguments left to right, so the first int read becomes x.
 */
package com.taobao.taopai.business.image.external;

import android.os.Parcel;
import android.os.Parcelable;

public class AspectRatio implements Parcelable{

    private int ratioX;
    private int ratioY;

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel source) {
            return new AspectRatio(source.readInt(), source.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };

    public AspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
    }

    public int getAspectRatioX() {
        return ratioX;
    }

    public int getAspectRatioY() {
        return ratioY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the two reads in CREATOR.
        dest.writeInt(ratioX);
        dest.writeInt(ratioY);
    }
}
