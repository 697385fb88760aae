/*
 * Reacts to popup visibility by posting AddViewRunnable or RemoveViewRunnable to the container, so
 * the view is added or removed on a later pass of the container's message queue rather than inside
 * the callback.
 */
package org.chromium.content.browser;

import android.view.ViewGroup;

final class TapPopupListener implements TapDisambiguationView.PopupVisibilityListener {
    final TapDisambiguator disambiguator;
    final ViewGroup container;

    TapPopupListener(TapDisambiguator disambiguator, ViewGroup container) {
        this.disambiguator = disambiguator;
        this.container = container;
    }
    @Override
    public final void onPopupShown(TapDisambiguationView view) {
        container.post(new AddViewRunnable(this, view));
    }

    @Override
    public final void onPopupHidden(TapDisambiguationView view) {
        container.post(new RemoveViewRunnable(this, view));
    }
}
