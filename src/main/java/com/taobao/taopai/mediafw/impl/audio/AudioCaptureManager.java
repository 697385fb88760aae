/*
 * Routes audio capture through one of two devices: a default capture device created up front and a
 * RACE PCM device created on first enable. The activeCapture field picks which one answers format,
 * configured state, the audio source and start/stop of receiving. Configuration and listeners go
 * to every device that exists and are also kept in fields, so a RACE device created later gets the
 * same intent, format and listeners. Realize, unrealize, permission and input checks always go to
 * the default device only.
 */
package com.taobao.taopai.mediafw.impl.audio;

import android.media.MediaFormat;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.android.DefaultAudioCaptureDevice;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.android.media.IAudioCapture;
import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public class AudioCaptureManager implements IAudioCapture {
    private SessionClient sessionClient;
    private RacePCMInputDevice racePcmDevice;
    private DefaultAudioCaptureDevice defaultCaptureDevice;
    /**
     * Starts as the default device; only setRacePCMEnable changes it.
     */
    private IAudioCaptureAction activeCapture;
    /**
     * Remembered from the last configure call; a null format means configure has not run yet, so a
     * newly created RACE device is left unconfigured.
     */
    private int configuredIntent;
    private MediaFormat configuredFormat;
    /**
     * Kept so they can be handed to the RACE device when it is created later.
     */
    private TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> onConfigureFailed;
    private BiConsumer<AudioCaptureDevice, MediaFormat> onConfigured;

    public AudioCaptureManager(SessionClient sessionClient, Handler mainHandler) {
        this.sessionClient = sessionClient;
        defaultCaptureDevice = new DefaultAudioCaptureDevice(mainHandler);
        activeCapture = defaultCaptureDevice;
    }


    @Override
    public void close() {
        defaultCaptureDevice.close();
        // The RACE device, if it was ever created, is closed as well, whether or not it is active.
        if(null != racePcmDevice){
            racePcmDevice.close();
        }
    }

    @Override
    public void configure(int intent, @NonNull MediaFormat format) {
        configuredIntent = intent;
        configuredFormat = format;
        defaultCaptureDevice.configure(intent, format);
        if(null != racePcmDevice){
            racePcmDevice.configure(intent, format);
        }
    }

    @Nullable
    @Override
    public MediaFormat getActiveFormat() {
        // Answers from whichever device is active, so the result can change after
        // setRacePCMEnable.
        return activeCapture.getActiveFormat();
    }

    @Override
    public ExternalByteBufferSource getAudioSource() {
        return activeCapture;
    }

    @Override
    public boolean isConfigured() {
        return activeCapture.isConfigured();
    }

    @Override
    public boolean isEnableInput() {
        // Always asks the default device, even while the RACE device is active.
        return defaultCaptureDevice.isEnableInput();
    }

    @Override
    public void realize() {
        defaultCaptureDevice.realize();
    }

    @Override
    public void setOnConfigureFailed(@Nullable TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> listener) {
        onConfigureFailed = listener;
        defaultCaptureDevice.setOnConfigureFailed(listener);
        if(null != racePcmDevice){
            racePcmDevice.setOnConfigureFailed(listener);
        }
    }

    @Override
    public void setOnConfigured(@Nullable BiConsumer<AudioCaptureDevice, MediaFormat> listener) {
        onConfigured = listener;
        defaultCaptureDevice.setOnConfigured(listener);
        if(null != racePcmDevice){
            racePcmDevice.setOnConfigured(listener);
        }
    }

    @Override
    public void setPermissionGranted(boolean enableInput) {
        defaultCaptureDevice.setPermissionGranted(enableInput);
    }

    @Override
    public void setRacePCMEnable(boolean enable) {
        if(enable){
            // draw engine type 1 is the RACE compositor
            if (sessionClient.getBootstrap().getDrawEngineType() != 1) {
                // The active device is left unchanged when the compositor check fails; only the
                // warning is logged.
                Log.warn("AudioCaptureManager", "current compositor is not RACE");
            } else {
                // Created once and reused on later enables; the stored listeners and the last
                // format are replayed so its setup matches the default device's.
                if (racePcmDevice == null) {
                    racePcmDevice = new RacePCMInputDevice();
                    racePcmDevice.setOnConfigureFailed(onConfigureFailed);
                    racePcmDevice.setOnConfigured(onConfigured);
                    if (configuredFormat != null) {
                        racePcmDevice.configure(configuredIntent, configuredFormat);
                    }
                }
                activeCapture = racePcmDevice;
                // Registers the device with the bootstrap so the engine's voice callbacks feed its
                // PCM queue.
                sessionClient.getBootstrap().setVoiceListener(racePcmDevice);
            }
        }else{
            // Disabling only switches back; the RACE device stays allocated and is not
            // unregistered here.
            activeCapture = defaultCaptureDevice;
        }
    }

    @Override
    public void setRaceVolume(int volume) {
        // Volume goes straight to the bootstrap's render volume, whichever device is active.
        sessionClient.getBootstrap().setRenderVolume(volume);
    }

    @Override
    public void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver) {
        activeCapture.startReceiving(receiver);
    }

    @Override
    public Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver) {
        return activeCapture.stopReceiving(receiver);
    }

    @Override
    public void unrealize() {
        defaultCaptureDevice.unrealize();
    }
}
