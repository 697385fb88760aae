/*
 * Maps taps on the controller view's buttons, told apart by view id, either to player requests
 * through the owner's callback or to a local lock toggle.
 */
package com.uc.media.impl;

import android.view.View;

import com.taobao.taoshehui.R;
import com.uc.media.ImageUtil2;

/**
 * Internal controls click event listener.
 *
 */
final class ControlsClickListener implements View.OnClickListener {
    final MediaControllerView owner;

    ControlsClickListener(final MediaControllerView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final android.view.View v) {
        final int id = v.getId();

        if (id == 2130837513) {       // Pause/resume
            // Here playState 1 is treated as playing, so the tap requests pause. Any other state
            // requests start.
            if (owner.playState == 1) {
                owner.call.requestValue("pause", 0);
            } else {
                owner.call.requestValue("start", 0);
            }
        } else if (id == R.animator.taopai_social_follow_anim) {            // Exit fullscreen
            owner.call.requestValue("exitFullScreen", 0);
        } else if (id == R.animator.taopai_btn_recorder_record_bg) {     // Fullscreen toggled
            // The request depends on the owner's fullscreen flag, and this listener does not
            // change that flag.
            if (owner.fullscreen) {
                owner.call.requestValue("exitFullScreen", 0);
            } else {
                owner.call.requestValue("enterFullScreen", 0);
            }
        } else if (id == 2130837517) {      // Locked toggled
            // Locking stays local: the flag flips and the icon swaps. Controls stay shown while
            // locked and start their hide timer once unlocked. Nothing is sent to the callback.
            owner.locked = !owner.locked;

            if (owner.locked) {
                owner.getContext();
                owner.lockIcon.setImageBitmap(ImageUtil2.loadBitmap("lk"));
                owner.keepControlsShown();
            } else {
                owner.getContext();
                owner.lockIcon.setImageBitmap(ImageUtil2.loadBitmap("ulk"));
                owner.scheduleHideControls();
            }
        }
    }
}
