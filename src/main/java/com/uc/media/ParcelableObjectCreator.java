/*
 * Rebuilds ParcelableObject instances through its Parcel constructor and creates typed arrays for
 * unparceling.
 */
package com.uc.media;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableObjectCreator implements Parcelable.Creator {
    ParcelableObjectCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new ParcelableObject(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableObject[size];
    }
}
