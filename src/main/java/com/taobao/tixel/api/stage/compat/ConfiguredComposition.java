/*
 * Looks up a composition's layers by their interface type; the result may be null.
 */
package com.taobao.tixel.api.stage.compat;

import android.support.annotation.Nullable;

public interface ConfiguredComposition {
    @Nullable
    <T extends Layer> T getLayer(Class<T> clazz);
}
