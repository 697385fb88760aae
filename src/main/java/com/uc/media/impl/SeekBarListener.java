package com.uc.media.impl;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MediaControllerView.ProgressPanel owner;

    private int progress;

    SeekBarListener(final MediaControllerView.ProgressPanel owner) {
        this.owner = owner;
    }

    @Override    // Default no-op
    public final void onStartTrackingTouch(final SeekBar seekBar) {}

    @Override
    // Progress is in the range 0 to 1000 and is mapped onto the duration
    public final void onProgressChanged(
            final SeekBar seekBar, int progress, boolean fromUser) {
        // The mapping is skipped when the duration is 0 or less, leaving the last mapped position
        // in place (0 if none).
        if (owner.owner.duration > 0) {
            long duration = owner.owner.duration;

            // The bar position is scaled from 0..1000 onto the duration in long arithmetic to
            // avoid int overflow, e.g. 250 of a 60000 ms duration gives 15000.
            this.progress = (int) (duration * 1L * progress / 1000L);
            owner.seekBar.setProgress(progress);
            owner.showTime(this.progress);
        }
    }

    @Override
    // Seek once the user releases the thumb
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        // The seek uses the last mapped position, not the raw bar value.
        owner.owner.call.requestValue("seekTo", progress);
        owner.owner.restartHideTimer();
    }
}
