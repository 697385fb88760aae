/*
 * Drives the recording timer text and the playback seek bar and time text from an
 * AudioMessageViewModel's property-change notifications. Each notification ORs a dirty bit into
 * changedBitSet and posts this object to the view once. run then takes the accumulated bits and
 * calls the handler for each set bit. The two TimeTextProgressBinding instances animate the times,
 * and they are started or cancelled as the playing and recording states flip. Seek bar touches
 * flow the other way, into the view model's seek methods. The seek bar listener uses viewModel
 * without a null check, so a model has to be bound while the bar can take input.
 */
package com.taobao.taopai.lite.audio;

import android.databinding.Observable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.util.TypefaceSupport;

public class AudioMessageViewBinding extends Observable.OnPropertyChangedCallback implements Runnable, SeekBar.OnSeekBarChangeListener {

    /**
     * There is one dirty bit per handler in run. onPropertyChanged sets the first five from field
     * ids. BIT_MAX_DURATION_MILLIS_CHANGED is only set through the all-bits value -1.
     */
    private static final int BIT_SNACKBAR_MESSAGE = 1 << 0;
    private static final int BIT_RECORDING_STATE = 1 << 1;
    private static final int BIT_PLAYBACK_STATE = 1 << 2;
    private static final int BIT_AUDIO_DATA = 1 << 3;
    private static final int BIT_DURATION_MILLIS = 1 << 4;
    private static final int BIT_MAX_DURATION_MILLIS_CHANGED = 1 << 5;

    private final View view;

    private final TimeTextProgressBinding recordingProgressBinding;

    private final TimeTextProgressBinding playbackProgressBinding;

    private AudioMessageViewModel viewModel;

    /**
     * Is true while a post of this object is pending, so a burst of notifications costs a single
     * run call.
     */
    private boolean bindingUpdateScheduled = false;
    /**
     * Starts at -1 (every bit set), so the first run refreshes every part of the view. run resets
     * it to 0.
     */
    private int changedBitSet = -1;

    public AudioMessageViewBinding(View view) {
        this.view = view;
        TextView tv_recording_time = view.findViewById(R.id.tv_recording_time);
        // The recording binding has no progress bar, only text, and it uses the custom time
        // format.
        recordingProgressBinding = new TimeTextProgressBinding(null, tv_recording_time);
        recordingProgressBinding.setCustomFormat(true);
        tv_recording_time.setTypeface(TypefaceSupport.getTypeface());

        SeekBar sb_playback_progress = view.findViewById(R.id.sb_playback_progress);
        sb_playback_progress.setOnSeekBarChangeListener(this);
        TextView tv_playback_time = view.findViewById(R.id.tv_playback_time);
        playbackProgressBinding = new TimeTextProgressBinding(sb_playback_progress, tv_playback_time);
    }

    private void onAudioDataChanged() {
        // Without recorded audio the recording timer text goes back to zero.
        if (!viewModel.hasAudioData()) {
            // reset play time, no need to reset progress
            recordingProgressBinding.setCurrentTime(0);
        }
    }

    private void onMaxDurationChanged() {
        int maxDuration = viewModel.getMaxDuration();
        recordingProgressBinding.setDuration(maxDuration);
    }

    private void onPlaybackDurationChanged() {
        int playbackDuration = viewModel.getPlaybackDuration();
        playbackProgressBinding.setDuration(playbackDuration);
    }

    private void onPlaybackStart() {
        // An animator that is already started is left alone, so repeated playing notifications
        // don't restart or jump it.
        if (playbackProgressBinding.isAnimating()) {
            return;
        }
        // Seeking before start places the animation at the player's position rather than at zero.
        playbackProgressBinding.setCurrentTime(viewModel.getCurrentPosition());
        // start again or continue
        playbackProgressBinding.startAnimation();
    }

    private void onPlaybackStateChanged() {
        if (viewModel.isPlaying()) {
            onPlaybackStart();
        } else {
            onPlaybackStop();
        }
    }

    private void onPlaybackStop() {
        playbackProgressBinding.cancelAnimation();
        playbackProgressBinding.setCurrentTime(viewModel.getCurrentPosition());
    }

    private void onRecordingChanged() {
        if (viewModel.isRecording()) {
            onRecordingStart();
        } else {
            onRecordingStop();
        }
    }

    private void onRecordingStart() {
        // Recording always restarts its timer from 0, unless the animator is already running.
        if (recordingProgressBinding.isAnimating()) {
            return;
        }
        recordingProgressBinding.setCurrentTime(0);
        recordingProgressBinding.startAnimation();
    }

    private void onRecordingStop() {
        recordingProgressBinding.cancelAnimation();
    }

    private void onSnackbarMessageChanged() {
        String message = viewModel.getSnackbarMessage();
        // A null message means there is no error and no too-short flag, so nothing is shown.
        if (message != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls from the animator report fromUser as false. Only drags
        // seek the player, which keeps the animation from feeding back into seekTo.
        if (fromUser) {
            viewModel.seekTo(progress);
        }
    }

    @Override
    public void onPropertyChanged(Observable observable, int field) {
        // field ids: 0 all, 4 snackbarMessage, 3 recording, 1 playing, 2 hasAudioData, 14 durationMillis
        if (field == 0) {
            // Field 0 means all properties changed, so every bit is set, including the
            // max-duration bit.
            changedBitSet = -1;
        } else if (4 == field) {
            changedBitSet |= BIT_SNACKBAR_MESSAGE;
        } else if (3 == field) {
            changedBitSet |= BIT_RECORDING_STATE;
        } else if (1 == field) {
            changedBitSet |= BIT_PLAYBACK_STATE;
        } else if (2 == field) {
            changedBitSet |= BIT_AUDIO_DATA;
        } else if (14 == field) {
            changedBitSet |= BIT_DURATION_MILLIS;
        }

        // re-post to UI thread
        if (changedBitSet != 0 && !bindingUpdateScheduled) {
            // If an id is not in the table and nothing is pending, changedBitSet stays 0 and no
            // post is made.
            view.post(this);
            bindingUpdateScheduled = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        viewModel.onSeekStarted(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        viewModel.onSeekFinished(seekBar.getProgress());
    }

    @Override
    public void run() {
        bindingUpdateScheduled = false;

        // The bits are snapshotted and then cleared, so notifications arriving while the handlers
        // run go into a fresh set and a new post.
        int localChangedBits = changedBitSet;
        changedBitSet = 0;
        // Duration is handled before playback state. setDuration ignores new lengths once the
        // animator is started, so updating first lets a newly started animation use the new
        // length.
        if ((localChangedBits & BIT_DURATION_MILLIS) != 0) {
            onPlaybackDurationChanged();
        }
        if ((localChangedBits & BIT_MAX_DURATION_MILLIS_CHANGED) != 0) {
            onMaxDurationChanged();
        }
        if ((localChangedBits & BIT_SNACKBAR_MESSAGE) != 0) {
            onSnackbarMessageChanged();
        }
        if ((localChangedBits & BIT_PLAYBACK_STATE) != 0) {
            onPlaybackStateChanged();
        }
        if ((localChangedBits & BIT_RECORDING_STATE) != 0) {
            onRecordingChanged();
        }
        if ((localChangedBits & BIT_AUDIO_DATA) != 0) {
            onAudioDataChanged();
        }
    }

    public void setViewModel(AudioMessageViewModel model) {
        // Detaching the previous model first stops it from posting into this binding.
        unbind();
        this.viewModel = model;

        if (model != null) {
            model.addOnPropertyChangedCallback(this);
            // mark everything as changed
            onPropertyChanged(model, 0);
        }
    }

    public void unbind() {
        // Calling this with no model bound does nothing.
        if (this.viewModel != null) {
            this.viewModel.removeOnPropertyChangedCallback(this);
            this.viewModel = null;
        }
    }
}
