/*
 * Picker image that moves between screens as a Parcelable. Ordering and equality use different
 * fields: compareTo reads only sequence, while equals and hashCode read only path and the
 * camera-tile flag.
 */
package com.taobao.interact.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of the picker: its file, thumbnail and time taken (seconds); the camera tile of the
 * grid is a snapshot that opens the camera. Two snapshots of one file are the same image.
 */
public class ImageSnapshot implements Parcelable, Comparable<ImageSnapshot> {

    private String path;
    private String thumbnails;
    private long time;
    private boolean jumpCameraActivity;
    /**
     * Position used for sorting; 0 unless it is set.
     */
    private int sequence;

    public ImageSnapshot() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isJumpCameraActivity() {
        return jumpCameraActivity;
    }

    public void setJumpCameraActivity(boolean jumpCameraActivity) {
        this.jumpCameraActivity = jumpCameraActivity;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int compareTo(ImageSnapshot another) {
        // Ascending by sequence, e.g. 2 sorts before 5. Integer.compare avoids the overflow that
        // subtraction could cause. A null argument throws.
        return Integer.compare(sequence, another.sequence);
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null and for other types.
        if (!(o instanceof ImageSnapshot)) {
            return false;
        }
        ImageSnapshot other = (ImageSnapshot) o;
        // thumbnails, time and sequence are ignored, and two camera tiles with a null path are
        // equal.
        return jumpCameraActivity == other.jumpCameraActivity
                && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null path hashes to 1 for a camera tile and 0 otherwise.
        return path == null ? (jumpCameraActivity ? 1 : 0) : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields must be written in exactly the order createFromParcel reads them, since a Parcel
        // carries no field names.
        dest.writeString(path);
        dest.writeString(thumbnails);
        dest.writeLong(time);
        // The flag is written as 1 or 0 and read back as "== 1".
        dest.writeInt(jumpCameraActivity ? 1 : 0);
        dest.writeInt(sequence);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances.
     */
    public static final Creator<ImageSnapshot> CREATOR = new Creator<ImageSnapshot>() {
        @Override
        public ImageSnapshot createFromParcel(Parcel source) {
            ImageSnapshot snapshot = new ImageSnapshot();
            snapshot.path = source.readString();
            snapshot.thumbnails = source.readString();
            snapshot.time = source.readLong();
            snapshot.jumpCameraActivity = source.readInt() == 1;
            snapshot.sequence = source.readInt();
            return snapshot;
        }

        @Override
        public ImageSnapshot[] newArray(int size) {
            return new ImageSnapshot[size];
        }
    };
}
