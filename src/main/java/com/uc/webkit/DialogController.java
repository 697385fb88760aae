/*
 * Records whether a dialog was confirmed or cancelled and informs a DialogCallback after each
 * decision, so the callback always reads the updated confirmed flag.
 */
package com.uc.webkit;

public class DialogController {
    public boolean confirmed;
    private final DialogCallback callback;

    public DialogController(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs after confirmed is set, so onChanged never sees a stale value.
     */
    private void notifyChanged() {
        callback.onChanged();
    }

    public final void cancel() {
        confirmed = false;
        notifyChanged();
    }

    public final void confirm() {
        confirmed = true;
        notifyChanged();
    }

    public interface DialogCallback {
        /**
         * Called when {@link DialogController#confirm()} or {@link DialogController#cancel()} is called.
         */
        void onChanged();
    }
}
