package com.taobao.taopai.tracking;

/**
 * Records what the user adds to or changes in the compositor of a session.
 */
public interface CompositorTracker {

    void updateBeautyData();

    void updateShapeData();

    void onAddSticker();

    void onAddCaption();

    void onAddEffectTrack();

    void onAddFilter();
}
