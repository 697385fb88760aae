/*
 * Defines the contract between the voice-record button and its presenter: the button states, the
 * bubble-event name, and the integer touch-action codes carried in that event's intArg0.
 */
package com.taobao.message.ui.audioinput.base;

public interface IAudioRecordView {

    enum ChatAudioStatusEnum {
        NORMAL, //无动作
        RECORD, //录音中
        UNAVAILABLE,//不可用
        CANCEL,//取消
    }

    String EVENT_VOICE_STATE_CHANGED = "voice_state_changed";

    int ACTION_DOWN = 0;
    int ACTION_UP = 1;
    int ACTION_CANCEL = 2;

    int ACTION_OUTSIDE_MOVE = 3;
    int ACTION_INSIDE_MOVE = 4;

    void setChatAudioBtnStatus(ChatAudioStatusEnum status);
}
