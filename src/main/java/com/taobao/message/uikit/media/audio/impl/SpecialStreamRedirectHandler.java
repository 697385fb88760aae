/*
 * Routes audio to the earpiece by switching to in-call mode, only when that mode is not already
 * active, and turning the speakerphone off.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.media.AudioManager;

public class SpecialStreamRedirectHandler extends DefaultStreamRedirectHandler {
    @Override
    public void redirect2EarphoneSpeaker(AudioManager audioManager) {
        if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        audioManager.setSpeakerphoneOn(false);
    }
}
