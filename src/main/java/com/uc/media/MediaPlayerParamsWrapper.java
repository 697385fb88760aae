/*
 * Parcelable holder that lets MediaPlayerParams travel through the service interface; writing
 * delegates to the params themselves with flags forced to 0, and reading goes through CREATOR.
 */
package com.uc.media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaPlayerParamsWrapper implements Parcelable {
	final MediaPlayerParams params;
	public MediaPlayerParamsWrapper(MediaPlayerParams params) {
		this.params = params;
	}

	public static final Parcelable.Creator<MediaPlayerParamsWrapper> CREATOR
			= new MediaPlayerParamsWrapperCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		params.writeToParcel(dest, 0);
	}

}
