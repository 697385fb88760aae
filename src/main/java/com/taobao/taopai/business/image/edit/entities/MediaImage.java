/*
 * Holds one image for the editor and carries it between components as a Parcelable. valueOf builds
 * one from the current row of a media store cursor. getRegularPath and getContentUri turn the
 * stored path and id into the forms that image loaders and content resolvers take. writeToParcel
 * and the Parcel constructor write and read the fields in one fixed order.
 */
package com.taobao.taopai.business.image.edit.entities;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;

/**
 * An image to edit: a row of the media store (its id, file, name, type and size), or a remote
 * image given by url (local false). Draft id and sequence tie it to a draft and a page.
 */
public class MediaImage implements Parcelable {

    /**
     * Stored as a string; getContentUri builds a uri only when it parses as a non-negative long.
     */
    private String id;
    private String path;
    private long size;
    private String displayName;
    private String mimeType;
    private int width;
    private int height;
    private String draftId;
    /**
     * True by default, so an image counts as a media store file until setLocal(false) is called.
     */
    private boolean local = true;
    private int sequence;
    private boolean edited;

    public MediaImage() {
    }

    /**
     * The numeric media store id is kept as its decimal string.
     */
    public MediaImage(long id, String path, long size, String displayName, String mimeType, int width, int height) {
        this.id = String.valueOf(id);
        this.path = path;
        this.size = size;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the current row of a media store cursor with _id, _data, _display_name, mime_type and
     * _size; columns the cursor lacks stay empty.
     */
    public static MediaImage valueOf(Cursor cursor) {
        // Width and height are not read from the cursor and stay 0.
        return new MediaImage(
            getLong(cursor, MediaStore.Files.FileColumns._ID),
            getString(cursor, MediaStore.MediaColumns.DATA),
            getLong(cursor, MediaStore.MediaColumns.SIZE),
            getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME),
            getString(cursor, MediaStore.MediaColumns.MIME_TYPE),
            0, 0);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for a missing column, which gives 0 here instead of an
        // exception.
        return index < 0 ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A path that image loaders take: a file uri for a local file, the url itself otherwise.
     */
    public String getRegularPath() {
        if (local && path != null && path.startsWith("/")) {
            return Uri.fromFile(new File(path)).toString();
        }
        return path;
    }

    /**
     * The media store uri of a local image with a numeric id, else null.
     */
    public Uri getContentUri() {
        if (!local || id == null) {
            return null;
        }
        // An id of 42 gives the external images uri with 42 appended; a non-numeric or negative id
        // gives null instead of an exception.
        try {
            long rowId = Long.parseLong(id);
            return rowId < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rowId);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order; booleans are written as the ints
        // 1 and 0.
        dest.writeString(id);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(draftId);
        dest.writeInt(local ? 1 : 0);
        dest.writeInt(sequence);
        dest.writeInt(edited ? 1 : 0);
    }

    /**
     * Reads in the order writeToParcel wrote, so a new field has to go at the same place in both.
     */
    protected MediaImage(Parcel in) {
        id = in.readString();
        path = in.readString();
        size = in.readLong();
        displayName = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        draftId = in.readString();
        local = in.readInt() != 0;
        sequence = in.readInt();
        edited = in.readInt() != 0;
    }

    public static final Creator<MediaImage> CREATOR = new Creator<MediaImage>() {
        @Override
        public MediaImage createFromParcel(Parcel in) {
            return new MediaImage(in);
        }

        @Override
        public MediaImage[] newArray(int size) {
            return new MediaImage[size];
        }
    };
}
