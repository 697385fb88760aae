package com.taobao.tixel.dom.fx;

import com.taobao.tixel.dom.nle.Track;

/**
 * Scale to fit, aspect-ratio preserved. Which implies some sides will contain the blurred image.
 *
 */
public interface SideBlurEffectElement extends Track {

    /**
     * Radius of the blur used to fill the uncovered sides.
     */
    int getBlurRadius();

    int getObjectFit();
}
