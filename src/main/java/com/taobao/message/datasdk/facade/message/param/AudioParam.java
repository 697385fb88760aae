/*
 * Carries the inputs for sending an audio attachment. It adds a duration, an optional transcript,
 * a flag for showing the transcript and waveform samples to the inherited path and MIME type. The
 * constructor sets every value once and nothing changes them afterwards.
 */
package com.taobao.message.datasdk.facade.message.param;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class AudioParam extends AttachmentParam{
    private final  int duration;
    @Nullable
    private String audioText;
    @Nullable
    private Boolean showAudioText;
    @Nullable
    private List<Integer> soundWave;

    /**
     * The argument order differs from the superclass: path comes first here but is passed second
     * to AttachmentParam.
     */
    public AudioParam(@NonNull String path, int duration, @NonNull String mimeType, @Nullable String audioText, @Nullable Boolean showAudioText, @Nullable List<Integer> soundWave){
        super(mimeType, path);
        this.duration = duration;
        this.audioText = audioText;
        this.showAudioText = showAudioText;
        this.soundWave = soundWave;
    }
    @Nullable
    public String getAudioText() {
        return audioText;
    }

    public int getDuration() {
        return duration;
    }

    @Nullable
    public List<Integer> getSoundWave() {
        return soundWave;
    }

    /**
     * Returns the boxed flag, so null (never given) stays distinct from false.
     */
    @Nullable
    public Boolean isShowAudioText() {
        return showAudioText;
    }

}
