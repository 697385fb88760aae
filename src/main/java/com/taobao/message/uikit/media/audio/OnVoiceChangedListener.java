package com.taobao.message.uikit.media.audio;

/**
 * Recording lifecycle events. A session ends in onRecordFinish, onRecordTimeShort or
 * onRecordTimeOut after start.
 */
public interface OnVoiceChangedListener {
    /**
     * 此方法中启动GIF
     */
    public void onRecordStartReady();
    
    /**
     * 录音启动失败
     */
    public void onRecordStartError();
    
    /**
     * 声音大小变化回调函数
     * @param voice
     * 				声音大小
     * @param recordTime
     * 				录音时长
     */
    public void onVoiceChanged(int voice, long recordTime);
    
    /**
     * 录音结束回调函数
     * @param info
     * 				录音信息
     **/
    public void onRecordFinish(AudioInfo info);
    
    /**
     * 录音时间过短
     */
    public void onRecordTimeShort();
    
    /**
     * 录音时间过长
     */
    public void onRecordTimeOut();
}
