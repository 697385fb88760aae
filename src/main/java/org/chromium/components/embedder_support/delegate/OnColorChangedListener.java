package org.chromium.components.embedder_support.delegate;

/**
 * Implementers receive each newly picked color as an int.
 */
public interface OnColorChangedListener {

    /**
     * Called when the color changed.
     * @param color The new color
     */
    void onColorChanged(int color);
}
