/*
 * Exposes a non-null composition, plus initialize, renderTo and release methods that take a width
 * and a height.
 */
package com.taobao.tixel.api.stage.compat;

import android.support.annotation.NonNull;

public interface ConfiguredCompositor {
    @NonNull
    ConfiguredComposition getComposition();

    void initialize(int width, int height);

    void renderTo(int width, int height);

    void release();
}
