/*
 * Playback events: normal completion, cancellation by an active pause, and speaker switches
 * identified by an integer type.
 */
package com.taobao.message.uikit.media.audio;

public interface OnAudioPlayListener {
    /**
     * 播放完成
     */
    public void onComplete();
    /**
     * 播放取消（主动暂停）
     */
    public void onCancel();
    /**
     * 扬声器切换
     */
    public void onSpeakerChanged(int speakerType);
}
