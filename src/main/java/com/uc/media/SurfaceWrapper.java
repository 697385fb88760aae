/*
 * Parcelable holder for the Surface passed to setSurface. It writes 1 followed by the surface, or
 * just 0 when the surface is null, so the reader can tell the two cases apart.
 */
package com.uc.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

public class SurfaceWrapper implements Parcelable {
	final Surface surface;
	public SurfaceWrapper(final Surface surface) {
		this.surface = surface;
	}
	public static final Parcelable.Creator<SurfaceWrapper> CREATOR
			= new SurfaceWrapperCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (this.surface != null) {
			dest.writeInt(1);
			this.surface.writeToParcel(dest, 0);
		} else {
			dest.writeInt(0);
		}
	}

}
