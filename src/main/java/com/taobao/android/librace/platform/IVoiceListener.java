package com.taobao.android.librace.platform;

import android.support.annotation.Keep;

/**
 * Receives the PCM data that the engine captures.
 */
public interface IVoiceListener {
    @Keep
    void onVoice(byte[] data, long duration, boolean overrun);
}
