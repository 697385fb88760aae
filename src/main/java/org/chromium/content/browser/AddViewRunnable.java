/*
 * Adds a tap disambiguation popup view to the listener's container when run, and skips the add if
 * the view is already a child.
 */
package org.chromium.content.browser;

final class AddViewRunnable implements Runnable {
    final TapPopupListener owner;
    final TapDisambiguationView view;

    AddViewRunnable(TapPopupListener owner, TapDisambiguationView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        if (owner.container.indexOfChild(view) == -1) {
            owner.container.addView(view);
        }
    }
}
