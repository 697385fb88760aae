package com.uc.media.impl;

import android.view.View;

/**
 * Toggles the owner's muted flag on each tap and sends setMuted through the owner's callback, with
 * 1 for muted and 0 for unmuted.
 */
final class MuteClickListener implements View.OnClickListener {
    final MediaControllerView owner;

    MuteClickListener(final MediaControllerView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final android.view.View v) {
        owner.muted = !owner.muted;

        owner.call.requestValue("setMuted", owner.muted ? 1 : 0);
    }
}
