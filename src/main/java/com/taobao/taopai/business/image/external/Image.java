/*
 * Models one picked media item: a local path, a type string that starts as "pic", an optional CDN
 * URL and original path, an ordering sequence, attached tags, and public id and draftId fields. It
 * can be passed through Android Parcels and through Java serialization. Items sort by sequence.
 */
package com.taobao.taopai.business.image.external;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.image.edit.tag.Tag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Image Model
 */

public class Image implements Parcelable, Comparable<Image> , Serializable {

    private String path;
    /**
     * Starts as "pic" for images made with the no-argument constructor. After a parcel round trip
     * it holds whatever string was written, which may be null.
     */
    private String type = "pic";

    private String cdnURL;
    private String originalPath;
    //图片顺序
    private int sequence;

    //添加的标签列表
    private ArrayList<Tag> tags;

    public String id;

    @Nullable
    public String draftId;

    /**
     * path, type and cdnURL are read back. The other fields come out at their defaults after a
     * parcel round trip.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            // Reads the three strings in the same order that writeToParcel writes them.
            Image image = new Image();
            image.setPath(source.readString());
            image.setType(source.readString());
            image.setCdnURL(source.readString());
            return image;
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public Image() {
    }

    public String getCdnURL() {
        return cdnURL;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the list itself, and it is null until setTags is called.
     */
    public ArrayList<Tag> getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public void setCdnURL(String cdnURL) {
        this.cdnURL = cdnURL;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The text shows only path, cdnURL and sequence. Type, tags, originalPath, id and draftId are
     * left out.
     */
    @Override
    public String toString() {
        return "Image{" +
                "path='" + path + '\'' +
                ", cdnURL='" + cdnURL + '\'' +
                ", sequence=" + sequence +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(cdnURL);
    }

    /**
     * Sorts in ascending sequence order. For example, sequence 2 against 5 gives -3, so the first
     * item sorts earlier.
     */
    @Override
    public int compareTo(Image o) {
        return sequence - o.sequence;
    }


}
