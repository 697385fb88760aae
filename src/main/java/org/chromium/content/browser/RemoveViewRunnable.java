/*
 * Removes a tap disambiguation popup view from the listener's container if it is still a child,
 * then invalidates the container so it redraws.
 */
package org.chromium.content.browser;

final class RemoveViewRunnable implements Runnable {
    final TapPopupListener owner;
    final TapDisambiguationView view;

    RemoveViewRunnable(TapPopupListener owner, TapDisambiguationView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        if (owner.container.indexOfChild(view) != -1) {
            owner.container.removeView(view);
            owner.container.invalidate();
        }
    }
}
