/*
 * startRecord takes an AudioInfo and reports through AudioRecordCallback, stop ends the recording,
 * and getAmpRate and getSoundWave expose level readings.
 */
package com.taobao.message.uikit.media.audio;

import java.util.List;

public interface ChattingRecorder {

    public abstract int getAmpRate();

    public abstract List<Integer> getSoundWave();

    public abstract void startRecord(AudioInfo audioInfo,AudioRecordCallback callback);
    
    public abstract void stop();

    public abstract AudioEncodeType getAudioEncodeType();
}
