/*
 * Parcelable creator that rebuilds MediaPlayerParams through its Parcel constructor and gives
 * typed arrays for newArray.
 */
package com.uc.media;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaPlayerParamsCreator implements Parcelable.Creator {
    MediaPlayerParamsCreator() {
    }

    public final Object createFromParcel(Parcel in) {
        return new MediaPlayerParams(in);
    }

    public final Object[] newArray(int size) {
        return new MediaPlayerParams[size];
    }
}
