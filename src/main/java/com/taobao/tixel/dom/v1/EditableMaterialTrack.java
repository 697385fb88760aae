/*
 * Exposes where a material sits and how it is drawn. Position, scale and follow anchor are read as
 * float arrays and set from an x and a y. Size is read as an int array and set from a width and a
 * height. It also holds a rotation, a mask, a nullable source path and an edit-state flag.
 */
package com.taobao.tixel.dom.v1;

import android.support.annotation.Nullable;

import java.io.File;

/**
 * A material that the user can move, scale and rotate on the video.
 */
public interface EditableMaterialTrack extends Track {

    float[] getFollowAnchor();

    String getMask();

    @Nullable
    String getPath();

    float[] getPosition();

    float getRotation();

    float[] getScale();

    int[] getSize();

    boolean isEditState();

    void setFollowAnchor(float x, float y);

    void setIsEdit(boolean edit);

    void setMask(String mask);

    void setPath(@Nullable String path);

    /**
     * Takes the path as a File instead of a String, and it may be null like the String form.
     */
    void setPath(@Nullable File path);

    void setPosition(float x, float y);

    void setRotatio(float rotatio);

    void setScale(float x, float y);

    void setSize(int width, int height);
}
