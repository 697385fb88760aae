/*
 * Parameters for an audio attachment: path, MIME type and a fixed duration, plus optional text, a
 * flag for showing that text, and a sound-wave list, any of which may be null.
 */
package com.taobao.message.extmodel.message.param;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class AudioParam extends AttachmentParam {
    private final int duration;
    @Nullable
    private String audioText;
    @Nullable
    private Boolean showAudioText;
    @Nullable
    private List<Integer> soundWave;

    public AudioParam(@NonNull String path,int duration,@NonNull String mimeType,@Nullable String audioText,@Nullable Boolean showAudioText,@Nullable List<Integer> soundWave){
        super(mimeType,path);
        this.duration = duration;
        this.audioText = audioText;
        this.showAudioText = showAudioText;
        this.soundWave = soundWave;
    }

    public int getDuration() {
        return duration;
    }
    @Nullable
    public String getAudioText() {
        return audioText;
    }
    @Nullable
    public Boolean isShowAudioText() {
        return showAudioText;
    }
    @Nullable
    public List<Integer> getSoundWave() {
        return soundWave;
    }
}
