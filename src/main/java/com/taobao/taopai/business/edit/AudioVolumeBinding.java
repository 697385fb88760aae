/*
 * Binds a SeekBar to the volume of one audio stream. The bar's maximum and initial position come
 * from the AudioManager, and every later progress change is written back as the stream volume. Any
 * AudioManager failure is logged and treated as volume 0.
 */
package com.taobao.taopai.business.edit;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.taobao.taopai.logging.Log;

public class AudioVolumeBinding implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "AudioVolume";

    private final SeekBar seekBar;

    private final AudioManager audioManager;

    private final int streamType;

    public AudioVolumeBinding(SeekBar seekBar, AudioManager audioManager, int streamType) {
        this.seekBar = seekBar;
        this.audioManager = audioManager;
        this.streamType = streamType;
        // Remains 0 if the query throws, giving a bar with no usable range.
        int maxVolume = 0;
        try {
            maxVolume = audioManager.getStreamMaxVolume(streamType);
        } catch (Exception e) {
            Log.error(TAG, "", e);
        }
        seekBar.setMax(maxVolume);
        // Runs before the listener is attached, so the initial sync does not write the volume back
        // to the stream.
        doUpdateProgress();
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void doUpdateProgress() {
        int volume = 0;
        try {
            volume = audioManager.getStreamVolume(streamType);
        } catch (Exception e) {
            Log.error(TAG, "", e);
        }
        seekBar.setProgress(volume);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            audioManager.setStreamVolume(streamType, progress, 0);
        } catch (Exception e) {
            Log.error(TAG, "", e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
