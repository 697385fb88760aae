/*
 * Moves a chosen piece of music across an Intent as a Parcelable. writeToParcel writes the twelve
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.taobao.taopai2.material.res;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chosen piece of music with its local files, handed back to the editor in an Intent.
 */
public class MusicResource implements Parcelable {
    public String id;
    public String name;
    public String artists;
    public String logoUrl;
    public long duration;
    public boolean liked;
    public String musicPath;
    public String filePath;
    public String musicWavePath;
    public int vendorType;
    public long refrainStartTime;
    public long refrainEndTime;

    public MusicResource() {
    }

    /**
     * Each read must match writeToParcel in order and type. A field added to one method but not
     * the other shifts every later read and corrupts the values that follow.
     */
    protected MusicResource(Parcel in) {
        id = in.readString();
        name = in.readString();
        artists = in.readString();
        logoUrl = in.readString();
        duration = in.readLong();
        // liked is sent as one byte, and any nonzero byte reads back as true.
        liked = in.readByte() != 0;
        musicPath = in.readString();
        filePath = in.readString();
        musicWavePath = in.readString();
        vendorType = in.readInt();
        refrainStartTime = in.readLong();
        refrainEndTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(artists);
        dest.writeString(logoUrl);
        dest.writeLong(duration);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeString(musicPath);
        dest.writeString(filePath);
        dest.writeString(musicWavePath);
        dest.writeInt(vendorType);
        dest.writeLong(refrainStartTime);
        // The refrain times go last, so the constructor's final two reads must stay readLong.
        dest.writeLong(refrainEndTime);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR and uses it to rebuild single instances and
     * arrays when unparceling.
     */
    public static final Creator<MusicResource> CREATOR = new Creator<MusicResource>() {
        @Override
        public MusicResource createFromParcel(Parcel in) {
            return new MusicResource(in);
        }

        @Override
        public MusicResource[] newArray(int size) {
            return new MusicResource[size];
        }
    };
}
