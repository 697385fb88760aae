package com.taobao.taopai.stage;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.tixel.api.stage.Extension;

/**
 * Draws the camera or video frames with the project's filters, beauty, stickers and text; its
 * outputs (surface, texture, bitmap, vision) are extensions.
 */
public interface Compositor {

    Composition0 getComposition();

    <T extends Extension> T getExtension(Class<T> type);

    void setShardMask(int shardMask);

    /**
     * The frame size, rotation and mirroring of the source and its texture matrix.
     */
    void setVideoTransform(int transformX, int transformY, int transformRotation, boolean mirrored,
                           float[] transformMatrix);

    /**
     * The frame size alone: no rotation, no mirroring, no texture matrix.
     */
    @Deprecated
    default void setVideoFrame(int frameWidth, int frameHeight) {
        setVideoTransform(frameWidth, frameHeight, 0, false, null);
    }

    void onResume();

    void onPause();

    void close();
}
