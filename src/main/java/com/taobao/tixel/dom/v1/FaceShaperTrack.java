package com.taobao.tixel.dom.v1;

/**
 * Face shaping, one strength value per attribute key.
 */
public interface FaceShaperTrack extends Track {

    float getAttribute(int key);

    void setAttribute(int key, float value);

    /**
     * The attribute values indexed by key.
     */
    float[] getParameterSet();
}
