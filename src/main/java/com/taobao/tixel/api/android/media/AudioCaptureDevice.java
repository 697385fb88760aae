package com.taobao.tixel.api.android.media;

import android.media.MediaFormat;

import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

/**
 * The microphone of a recording: configured with a format, realized while recording, and read
 * through its audio source. Input stays off until the permission is granted.
 */
public interface AudioCaptureDevice {

    void configure(int intent, MediaFormat format);

    boolean isConfigured();

    MediaFormat getActiveFormat();

    void realize();

    void unrealize();

    void close();

    ExternalByteBufferSource getAudioSource();

    boolean isEnableInput();

    void setPermissionGranted(boolean granted);

    void setOnConfigured(BiConsumer<AudioCaptureDevice, MediaFormat> listener);

    void setOnConfigureFailed(TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> listener);
}
