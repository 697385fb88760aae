/*
 * Hand-written data binding for the audio message screen. It looks up its views once, wires their
 * clicks to AudioMessageViewModel methods, and pushes getter results into them. Notifications set
 * dirty bits through markChanged and post one run to the root view. run calls
 * executePendingBindings, which snapshots and clears the bits, reads each getter whose inputs
 * changed, and then updates only the matching views. setViewModel swaps the observer and click
 * listeners and, for a non-null model, applies every binding at once.
 */
package com.taobao.taopai.lite.audio;

import android.databinding.Observable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;

public class FragmentAudioMessageBinding extends Observable.OnPropertyChangedCallback implements Runnable {
    private final View rootView;

    public final ProgressBar playbackProgressBar;

    public final View uploadButton;

    public final View playbackToggle;

    public final View recordToggle;

    public final View deleteButton;

    public final ProgressBar uploadProgress;

    public final TextView pageTitle;

    public final TextView durationText;

    public final TextView hintText;

    public final TextView playbackTimeText;

    public final TextView recordingTimeText;

    public final TextView recorderGuideText;

    private AudioMessageViewModel viewModel;

    /**
     * Starts at -1 so every binding counts as dirty until the first pass.
     */
    private int changedBits = -1;
    /**
     * Is true while a post is pending; it collapses notification bursts into one pass.
     */
    private boolean updateScheduled;

    public FragmentAudioMessageBinding(View rootView) {
        this.rootView = rootView;

        this.playbackProgressBar = rootView.findViewById(R.id.sb_playback_progress);
        this.uploadButton = rootView.findViewById(R.id.btn_upload);
        this.playbackToggle = rootView.findViewById(R.id.iv_toggle_playback);
        this.recordToggle = rootView.findViewById(R.id.iv_toggle_record);
        this.deleteButton = rootView.findViewById(R.id.btn_delete);
        this.uploadProgress = rootView.findViewById(R.id.pb_upload_progress);
        this.pageTitle = rootView.findViewById(R.id.tv_page_title);
        this.durationText = rootView.findViewById(R.id.tv_duration);
        this.hintText = rootView.findViewById(R.id.tv_hint);
        this.playbackTimeText = rootView.findViewById(R.id.tv_playback_time);
        this.recordingTimeText = rootView.findViewById(R.id.tv_recording_time);
        this.recorderGuideText = rootView.findViewById(R.id.tv_recorder_guide);
    }

    // maps a bindable field id to its dirty bit
    private boolean markChanged(int field) {
        // Id 0 sets all bits. For example, id 3 (recording) sets bit 3, which drives the record
        // toggle's activation, the title, the hint, the guide visibility and the recording-time
        // visibility. Id 4 (snackbarMessage) has no entry, so it returns false and changes
        // nothing.
        if (field == 0) {
            changedBits = ~0;
        } else if (field == 6) {
            changedBits |= 1L;
        } else if (field == 5) {
            changedBits |= 1L << 9;
        } else if (field == 8) {
            changedBits |= 1L << 2;
        } else if (field == 3) {
            changedBits |= 1L << 3;
        } else if (field == 9) {
            changedBits |= 1L << 4;
        } else if (field == 2) {
            changedBits |= 1L << 10;
        } else if (field == 1) {
            changedBits |= 1L << 5;
        } else if (field == 10) {
            changedBits |= 1L << 6;
        } else if (field == 12) {
            changedBits |= 1L << 7;
        } else if (field == 13) {
            changedBits |= 1L << 8;
        } else if (field == 14) {
            changedBits |= 1L << 13;
        } else if (field == 15) {
            changedBits |= 1L << 11;
        } else if (field == 16) {
            changedBits |= 1L << 12;
        } else if (field == 17) {
            changedBits |= 1L << 1;
        } else if (field == 18) {
            changedBits |= 1L << 14;
        } else if (field == 19) {
            changedBits |= 1L << 15;
        } else if (field == 20) {
            changedBits |= 1L << 16;
        } else if (field == 21) {
            changedBits |= 1L << 17;
        } else if (field == 22) {
            changedBits |= 1L << 18;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onPropertyChanged(Observable sender, int field) {
        // Only notifications from the bound model mark bits. scheduleUpdate still runs for any
        // sender, and a pass with no bits updates nothing.
        if (sender == this.viewModel) {
            markChanged(field);
        }

        scheduleUpdate();
    }

    private void scheduleUpdate() {
        if (updateScheduled) {
            return;
        }

        rootView.post(this);
        updateScheduled = true;
    }

    @Override
    public void run() {
        // The flag is cleared before executing, so notifications raised during the pass schedule
        // another one.
        updateScheduled = false;
        executePendingBindings();
    }

    public void setViewModel(@Nullable AudioMessageViewModel viewModel) {
        AudioMessageViewModel oldViewModel = this.viewModel;

        if (oldViewModel != null) {
            oldViewModel.removeOnPropertyChangedCallback(this);
        }
        this.viewModel = viewModel;
        if (viewModel != null) {
            viewModel.addOnPropertyChangedCallback(this);
        }

        // Each listener is bound to this specific model instance, and a null model clears them.
        // The upload button calls onDeleteClick and the delete button calls onClearClick.
        uploadButton.setOnClickListener(viewModel != null ? viewModel::onDeleteClick : null);
        playbackToggle.setOnClickListener(viewModel != null ? viewModel::onPlaybackToggle : null);
        recordToggle.setOnClickListener(viewModel != null ? viewModel::onRecordToggle : null);
        deleteButton.setOnClickListener(viewModel != null ? viewModel::onClearClick : null);

        if (viewModel != null) {
            // execute immediately
            changedBits = -1;
            executePendingBindings();
        }
    }

    public void unbind() {
        // Detaches the observer and clears the click listeners. changedBits is kept, and no pass
        // runs immediately.
        setViewModel(null);
    }

    private void executePendingBindings() {
        // The bits are snapshotted then cleared, so notifications raised by the getters start a
        // fresh set.
        final int bits = changedBits;
        changedBits = 0;

        // A value is read only if one of its dirty bits is set and a model is bound. Otherwise it
        // falls back to false, 0 or null, which the update phase below writes under the same
        // masks.
        final boolean recordButtonEnabled = (bits & (1L << 2)) != 0 && viewModel != null && viewModel.isRecordEnabled();
        final boolean recording = (bits & (1L << 3)) != 0 && viewModel != null && viewModel.isRecording();
        // The root view is enabled only while no upload runs. Bit 0 (id 6) or bit 9
        // (audioDataUploading) triggers a reread.
        final boolean enableRoot = (bits & ((1L << 0) | (1L << 9))) != 0 && viewModel != null && viewModel.isNotUploading();
        final boolean playing = (bits & (1L << 5)) != 0 && viewModel != null && viewModel.isPlaying();
        final int hintRes = (bits & ((1L << 3) | (1L << 5) | (1L << 10) | (1L << 12))) != 0 && viewModel != null ? viewModel.getHintRes() : 0;
        final int audioDataVisibility = (bits & ((1L << 6) | (1L << 10))) != 0 && viewModel != null ? viewModel.getAudioDataVisibility() : 0;
        final int recorderGuideVisibility = (bits & ((1L << 3) | (1L << 10) | (1L << 16))) != 0 && viewModel != null ? viewModel.getRecorderGuideVisibility() : 0;
        final int recordingVisibility = (bits & ((1L << 3) | (1L << 17))) != 0 && viewModel != null ? viewModel.getRecordingVisibility() : 0;
        final int recordToggleVisibility = (bits & ((1L << 4) | (1L << 10))) != 0 && viewModel != null ? viewModel.getRecordToggleVisibility() : 0;
        final int uploadVisibility = (bits & ((1L << 7) | (1L << 9) | (1L << 10))) != 0 && viewModel != null ? viewModel.getUploadVisibility() : 0;
        final String durationText = (bits & ((1L << 13) | (1L << 15))) != 0 && viewModel != null ? viewModel.getDurationText() : null;
        final int uploadProgressVisibility = (bits & ((1L << 8) | (1L << 9))) != 0 && viewModel != null ? viewModel.getUploadProgressVisibility() : 0;
        final int titleRes = (bits & ((1L << 3) | (1L << 10) | (1L << 11))) != 0 && viewModel != null ? viewModel.getTitleRes() : 0;
        final int maxDuration = (bits & (1L << 1)) != 0 && viewModel != null ? viewModel.getMaxDuration() : 0;
        final String recorderGuideText = (bits & (1L << 18)) != 0 && viewModel != null ? viewModel.getRecorderGuideText() : null;

        // Each guard repeats its value's mask, so views whose inputs didn't change are left
        // untouched.
        if ((bits & (1L << 2)) != 0) {
            this.recordToggle.setEnabled(recordButtonEnabled);
        }
        if ((bits & (1L << 3)) != 0) {
            this.recordToggle.setActivated(recording);
        }
        if ((bits & ((1L << 4) | (1L << 10))) != 0) {
            this.recordToggle.setVisibility(recordToggleVisibility);
        }
        if ((bits & ((1L << 0) | (1L << 9))) != 0) {
            this.rootView.setEnabled(enableRoot);
        }
        if ((bits & (1L << 5)) != 0) {
            this.playbackToggle.setActivated(playing);
        }
        if ((bits & ((1L << 6) | (1L << 10))) != 0) {
            // One hasAudioData-driven visibility covers all five playback views.
            this.playbackToggle.setVisibility(audioDataVisibility);
            this.deleteButton.setVisibility(audioDataVisibility);
            this.playbackProgressBar.setVisibility(audioDataVisibility);
            this.durationText.setVisibility(audioDataVisibility);
            this.playbackTimeText.setVisibility(audioDataVisibility);
        }
        if ((bits & ((1L << 7) | (1L << 9) | (1L << 10))) != 0) {
            this.uploadButton.setVisibility(uploadVisibility);
        }
        if ((bits & ((1L << 8) | (1L << 9))) != 0) {
            this.uploadProgress.setVisibility(uploadProgressVisibility);
        }
        if ((bits & (1L << 1)) != 0) {
            this.playbackProgressBar.setMax(maxDuration);
        }
        if ((bits & ((1L << 3) | (1L << 10) | (1L << 11))) != 0) {
            // titleRes and hintRes are string resource ids, so the int setText overload is used.
            this.pageTitle.setText(titleRes);
        }
        if ((bits & ((1L << 3) | (1L << 5) | (1L << 10) | (1L << 12))) != 0) {
            this.hintText.setText(hintRes);
        }
        if ((bits & ((1L << 13) | (1L << 15))) != 0) {
            this.durationText.setText(durationText);
        }
        if ((bits & ((1L << 3) | (1L << 10) | (1L << 16))) != 0) {
            this.recorderGuideText.setVisibility(recorderGuideVisibility);
        }
        if ((bits & ((1L << 3) | (1L << 17))) != 0) {
            this.recordingTimeText.setVisibility(recordingVisibility);
        }
        if ((bits & (1L << 18)) != 0) {
            this.recorderGuideText.setText(recorderGuideText);
        }

    }

}
