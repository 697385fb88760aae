/*
 * Declares how callers register listeners with the recording presenter, both for voice-button
 * actions and for live recording amplitude.
 */
package com.taobao.message.chat.component.audioinput.base;

import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;

public interface IAudioRecordPresenter {

    /**
     * 增加chatVoiceAction回调
     */
    void addChatVoiceActionListener(OnChatVoiceActionListener listener);

    /**
     * 设置语音录制时振幅方法
     */
    void setVoiceChangeListener(OnVoiceChangedListener listener);

}
