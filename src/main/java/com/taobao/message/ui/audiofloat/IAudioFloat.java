package com.taobao.message.ui.audiofloat;

import com.taobao.message.ui.audiofloat.view.AudioFloatState;

/**
 * The voice-record float of the older chat input: shown while recording, with the microphone's
 * loudness and state, and a tip such as "release to cancel".
 */
public interface IAudioFloat {
    void show();

    void showWithTip(String tip);

    void mic();

    void updateAmplitude(int amplitude);

    void gone();

    void updateMicState(AudioFloatState state);
}
