package com.taobao.tixel.dom.v1;

/**
 * Skin beautifying, one strength value per attribute key.
 */
public interface SkinBeautifierTrack extends Track {

    float getAttribute(int key);

    void setAttribute(int key, float value);
}
