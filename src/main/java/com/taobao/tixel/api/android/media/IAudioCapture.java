package com.taobao.tixel.api.android.media;

import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

/**
 * An audio capture that can also take its sound from the effect engine's PCM input, at a volume.
 */
public interface IAudioCapture extends AudioCaptureDevice, ExternalByteBufferSource {

    void setRacePCMEnable(boolean enable);

    void setRaceVolume(int volume);
}
