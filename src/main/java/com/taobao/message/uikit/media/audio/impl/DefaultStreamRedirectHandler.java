/*
 * Routes audio output: the loudspeaker path sets MODE_NORMAL with speakerphone on, and the
 * earpiece path sets MODE_IN_COMMUNICATION with speakerphone off. Each changes the mode only when
 * it differs, and always sets the speakerphone.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.media.AudioManager;

/**
 * The default stream redirect handler
 *
 */
public class DefaultStreamRedirectHandler implements StreamRedirectHandler {
    @Override
    public void redirect2LoudSpeaker(AudioManager mAudioManager) {
        if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        mAudioManager.setSpeakerphoneOn(true);
    }

    @Override
    public void redirect2EarphoneSpeaker(AudioManager mAudioManager) {
        if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        mAudioManager.setSpeakerphoneOn(false);
    }
}
