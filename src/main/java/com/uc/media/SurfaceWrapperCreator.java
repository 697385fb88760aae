/*
 * Reads a SurfaceWrapper from a parcel. A leading int of 1 means a Surface follows and is read
 * with Surface.CREATOR; any other value gives a wrapper with no Surface.
 */
package com.uc.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

final class SurfaceWrapperCreator implements Parcelable.Creator {
    SurfaceWrapperCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        if (in.readInt() == 1) {
            return new SurfaceWrapper(Surface.CREATOR.createFromParcel(in));
        }
        return new SurfaceWrapper((Surface) null);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SurfaceWrapper[size];
    }
}
