/*
 * Parcelable creator that reads a MediaPlayerParams through its CREATOR and wraps it. Reading a
 * wrapper therefore takes exactly the fields a params parcel holds.
 */
package com.uc.media;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaPlayerParamsWrapperCreator implements Parcelable.Creator {
    MediaPlayerParamsWrapperCreator() {
    }

    public final Object createFromParcel(Parcel in) {
        return new MediaPlayerParamsWrapper(MediaPlayerParams.CREATOR.createFromParcel(in));
    }

    public final Object[] newArray(int size) {
        return new MediaPlayerParamsWrapper[size];
    }
}
