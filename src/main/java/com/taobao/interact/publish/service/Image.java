/*
 * Carries one image path across processes; the parcel holds just that string, written and read in
 * a single step.
 */
package com.taobao.interact.publish.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image the publish screens hand back to the client's callback: the path of the saved file.
 */
public class Image implements Parcelable {

    private final String imagePath;

    public Image(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
    }

    /**
     * Rebuilds an Image from the one string written by writeToParcel; reading anything more would
     * break the format.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
