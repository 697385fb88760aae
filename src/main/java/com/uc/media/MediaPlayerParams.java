/*
 * Holds the settings a client sends to create one player and serializes them to and from a Parcel
 * field by field. The Parcel constructor reads in exactly the order writeToParcel writes, so both
 * must change together.
 */
package com.uc.media;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaPlayerParams implements Parcelable {
	public int id;
	public int type = 1;
	public String tag;
	public boolean autoPlay;
	public boolean loop;
	public String label;
	public boolean attached;

	private static int nextId = -1;
	
	public MediaPlayerParams(int id, int type, 
			String tag, boolean isAutoPlay, boolean needRestorePosition) {
		this.id = id;
		this.type = type;
		this.tag = tag;
		this.autoPlay = isAutoPlay;
		// needRestorePosition is stored as attached, while loop and label keep their defaults.
		this.attached = needRestorePosition;
	}
	
	public MediaPlayerParams() {
		// nextId starts at -1 and each call adds 2 before assigning, so this constructor hands out
		// ids 1, 3, 5 and so on.
		this.id = nextId += 2;
	}
	
	protected MediaPlayerParams(Parcel in) {
		this.id = in.readInt();
		this.type = in.readInt();
		this.tag = in.readString();
		this.autoPlay = (in.readByte() != 0);
		this.loop = (in.readByte() != 0);
		this.label = in.readString();
		this.attached = (in.readByte() != 0);
	}

	public static final Creator<MediaPlayerParams> CREATOR = new MediaPlayerParamsCreator();
	
	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(tag);
		dest.writeByte((byte) (autoPlay ? 1 : 0));
		dest.writeByte((byte) (loop ? 1 : 0));
		dest.writeString(label);
		dest.writeByte((byte) (attached ? 1 : 0));
	}
	
}
