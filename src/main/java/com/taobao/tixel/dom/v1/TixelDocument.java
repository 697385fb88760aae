package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Metadata;

import java.io.Serializable;

/**
 * Serializable so a project can put the document into a Bundle or Intent extra.
 */
public interface TixelDocument extends Document, Serializable {
    /**
     * return the root track group.
     *
     * @return the root track group
     */
    TrackGroup getRootTrackGroup();

    /**
     * return the duration of the document.
     *
     * @return the duration of the document.
     */
    float getDuration();

    void setDuration(float duration);

    @Override
    default TrackGroup getDocumentElement() {
        return getRootTrackGroup();
    }

    int getWidth();

    int getHeight();

    void setCanvasSize(int width, int height);

    Metadata<? extends TixelDocument> getMetadata();

    void setMetadata(Metadata<? extends TixelDocument> metadata);

}
