/*
 * Holds one media album (a bucket) with its id, display name, cover image path and image count,
 * and passes it between components as a Parcelable. Instances are built from a cursor row of album
 * results or rebuilt from a parcel, and the parcel is written and read in one fixed field order. A
 * bucket id equal to All_BUCKET_ID marks the album that covers every image, which shows a
 * localized name instead of its stored one.
 */
package com.taobao.taopai.business.image.album.entities;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.taopai.business.R;

public class MediaAlbums implements Parcelable {
    /**
     * The string "-1"; getBucketDisplayName(Context) compares bucketId against it to detect the
     * all-images album.
     */
    public static final String All_BUCKET_ID = String.valueOf(-1);
    public static final String ALL_BUCKET_DISPLAY_NAME = "All";

    private String bucketDisplayName;
    private String bucketId;
    private int count;
    private String coverPath;

    public static final Parcelable.Creator<MediaAlbums> CREATOR =
            new Parcelable.Creator<MediaAlbums>() {
                // Reads the fields in the order writeToParcel writes them (id, display name, cover
                // path, count); changing one side without the other mixes up the values.
                public MediaAlbums createFromParcel(Parcel source) {
                    MediaAlbums album = new MediaAlbums();
                    album.bucketId = source.readString();
                    album.bucketDisplayName = source.readString();
                    album.coverPath = source.readString();
                    album.count = source.readInt();
                    return album;
                }

                public MediaAlbums[] newArray(int size) {
                    return new MediaAlbums[size];
                }
            };

    /**
     * The cursor must already be on a row and must carry the bucket_id, bucket_display_name, _data
     * and count columns; _data supplies the cover path.
     */
    public static MediaAlbums valueOf(Cursor cursor) {
        return new MediaAlbums(
                cursor.getString(cursor.getColumnIndex("bucket_id")),
                cursor.getString(cursor.getColumnIndex("bucket_display_name")),
                cursor.getString(cursor.getColumnIndex("_data")),
                cursor.getInt(cursor.getColumnIndex("count"))
        );
    }

    public MediaAlbums() {
    }

    public MediaAlbums(String bucketId, String bucketDisplayName, String coverPath, int count) {
        this.bucketDisplayName = bucketDisplayName;
        this.bucketId = bucketId;
        this.count = count;
        this.coverPath = coverPath;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public int getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeString(coverPath);
        dest.writeInt(count);
    }

    /**
     * Returns the localized all-photos string for the all-images album, otherwise the stored
     * display name, which may be null.
     */
    public String getBucketDisplayName(Context context) {
        if (All_BUCKET_ID.equals(bucketId)) {
            return context.getString(R.string.taopai_pissarro_all_photos);
        }
        return bucketDisplayName;
    }
}
