/*
 * Defines the event name and integer action codes that drive recording, and the four button states
 * the presenter sets on its view.
 */
package com.taobao.message.chat.component.audioinput.base;

public interface IAudioRecordView {

    public static String EVENT_VOICE_STATE_CHANGED = "voice_state_changed";

    /**
     * Codes 0 to 4 are the literal case labels AudioRecordPresenter switches on, read from the
     * event's intArg0.
     */
    public static int ACTION_DOWN = 0;
    public static int ACTION_UP = 1;
    public static int ACTION_CANCEL = 2;
    public static int ACTION_OUTSIDE_MOVE = 3;
    public static int ACTION_INSIDE_MOVE = 4;

    public enum ChatAudioStatusEnum {
        NORMAL,
        RECORD,
        UNAVAILABLE,
        CANCEL
    }

    /***
     * 显示语音view
     */
    public void setChatAudioBtnStatus(ChatAudioStatusEnum status);
}
