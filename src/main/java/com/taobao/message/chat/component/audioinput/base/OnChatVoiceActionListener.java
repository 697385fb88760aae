package com.taobao.message.chat.component.audioinput.base;

/**
 * Told each press action of the voice button (0 down, 1 up, 2 cancel, 3 moved out, 4 moved back in).
 */
public interface OnChatVoiceActionListener {
    void onChatVoiceAction(int action);
}
