package com.uc.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

public class MediaPlayerDataSourceWrapper implements Parcelable {
	DataSource dataSource;
	public MediaPlayerDataSourceWrapper(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	public static final Parcelable.Creator<MediaPlayerDataSourceWrapper> CREATOR
			= new MediaPlayerDataSourceWrapperCreator();
	
	/**
	 * Reads fields in the same order writeToParcel writes them: type int, url, cookie, the Uri
	 * only for type 0, headers, the descriptor only for type 1, then offset and length. Any change
	 * on one side must be mirrored on the other.
	 */
	public static DataSource readDataSource(Parcel in) {
		DataSource dataSource = new DataSource();
		// source type: 0 = uri, 1 = file descriptor
		final int sourceType = in.readInt();
		dataSource.url = in.readString();
		dataSource.cookie = in.readString();
		if (sourceType == 0) {
			dataSource.uri = Uri.CREATOR.createFromParcel(in);
		}
		dataSource.headers = in.readHashMap(null);
		if (sourceType == 1) {
			dataSource.fileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(in);
		}
		dataSource.offset = in.readLong();
		dataSource.length = in.readLong();
		return dataSource;
	}
	
	@Override
	public String toString() {
		return dataSource.toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// At most one of the optional Uri (preferred) and descriptor is written, right after its own
		// slot, so the reader can use the leading type int to know which one follows.
		final DataSource src = this.dataSource;
		// source type: 0 = uri, 1 = file descriptor
		final int sourceType = src.uri != null ? 0 : (src.fileDescriptor != null ? 1 : -1);
		dest.writeInt(sourceType);
		dest.writeString(src.url);
		dest.writeString(src.cookie);
		if (sourceType == 0) {
			src.uri.writeToParcel(dest, flags);
		}
		dest.writeMap(src.headers);
		if (sourceType == 1) {
			src.fileDescriptor.writeToParcel(dest, flags);
		}
		dest.writeLong(src.offset);
		dest.writeLong(src.length);
	}

}
