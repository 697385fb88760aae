/*
 * Parcelable creator that reads a DataSource from the parcel, wraps it in
 * MediaPlayerDataSourceWrapper, and gives typed wrapper arrays for newArray.
 */
package com.uc.media;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaPlayerDataSourceWrapperCreator implements Parcelable.Creator {
    MediaPlayerDataSourceWrapperCreator() {
    }

    public final Object createFromParcel(Parcel in) {
        DataSource result = MediaPlayerDataSourceWrapper.readDataSource(in);
        return new MediaPlayerDataSourceWrapper(result);
    }

    public final Object[] newArray(int size) {
        return new MediaPlayerDataSourceWrapper[size];
    }
}
