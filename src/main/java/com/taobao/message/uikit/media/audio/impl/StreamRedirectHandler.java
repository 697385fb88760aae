/*
 * Sends audio output either to the earpiece speaker or to the loudspeaker, working through the
 * AudioManager that is passed in.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.media.AudioManager;

public interface StreamRedirectHandler {
    public void redirect2EarphoneSpeaker(AudioManager audioManager);

    public void redirect2LoudSpeaker(AudioManager audioManager);
}
