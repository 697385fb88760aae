/*
 * Holds a width and height pair that can be changed after construction and passed through Android
 * Parcels. writeToParcel writes width and then height. CREATOR rebuilds the object by reading two
 * ints as constructor arguments, and because Java evaluates arguments left to right, the first
 * read fills width.
 */
package com.taobao.taopai.business.image.external;

import android.os.Parcel;
import android.os.Parcelable;

public class BitmapSize implements Parcelable{
    private int width;
    private int height;

    public static final Creator<BitmapSize> CREATOR = new Creator<BitmapSize>() {
        @Override
        public BitmapSize createFromParcel(Parcel source) {
            return new BitmapSize(source.readInt(), source.readInt());
        }

        @Override
        public BitmapSize[] newArray(int size) {
            return new BitmapSize[size];
        }
    };

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The setters change the object in place and store any int, including zero or negative values.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
