/*
 * Recorder used in order: register the OnVoiceChangedListener, call start, then stop to finish or
 * cancel to abort; isReady tells callers whether the recorder is open.
 */
package com.taobao.message.uikit.media.audio;

public interface IAudioRecorder {
    /**
     * 设置录音回调相关接口
     */
    public void setOnVoiceChangedListener(OnVoiceChangedListener listener);
    
    /**
     * 开始录音
     */
    public void start();

    /**
     * 判断录音机是否开启，用于业务层流程控制
     */
    public boolean isReady();

    /**
     * 结束录音
     */
    public void stop();

    /**
     * 取消录音
     */
    public void cancel();
}
