/*
 * Forwards a tap on the disambiguation popup to the native disambiguator after giving focus to the
 * container.
 */
package org.chromium.content.browser;

import android.view.ViewGroup;

final class TapResolveListener implements TapDisambiguationView.TapListener {
    final TapDisambiguator disambiguator;
    final ViewGroup container;

    TapResolveListener(TapDisambiguator disambiguator, ViewGroup container) {
        this.disambiguator = disambiguator;
        this.container = container;
    }
    @Override
    public final void onTap(long timestamp, float x, float y, boolean confirm) {
        // With a zero native pointer the tap is dropped and focus is not requested.
        if (this.disambiguator.nativePtr == 0) {
            return;
        }
        container.requestFocus();
        this.disambiguator.nativeResolveTapDisambiguation(
                this.disambiguator.nativePtr, timestamp, x, y, confirm);
    }
}
