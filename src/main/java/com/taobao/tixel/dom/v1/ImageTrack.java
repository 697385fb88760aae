/*
 * Declares an image track's accessors for size, position, source and original path, crop rectangle
 * and orientation. The position and size setters take a recordMask, while the path, crop and
 * orientation setters do not.
 */
package com.taobao.tixel.dom.v1;

import android.graphics.RectF;
import android.support.annotation.Nullable;

public interface ImageTrack extends Track {
    float getWidth();

    float getHeight();

    float getPositionX();

    float getPositionY();

    String getPath();

    @Nullable
    String getOriginalPath();

    RectF getCropRect();

    int getOrientation();

    void setPositionX(float x, int recordMask);

    void setPositionY(float y, int recordMask);

    void setPosition(float x, float y, int recordMask);

    void setWidth(float w, int recordMask);

    void setHeight(float h, int recordMask);

    void setPath(String path);

    void setOriginalPath(String path);

    void setCropRect(RectF rectF);

    void setOrientation(int orientation);

}
