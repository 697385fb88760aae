/*
 * Input-status service that adds a view callback, sends a typing state for a conversation and
 * user, and maps a status code to display text.
 */
package com.taobao.message.uibiz.chat.inputstatus;

public interface InputStatusService {
    int INPUT_STATUS_NONE = -1;
    int INPUT_STATUS_STOP = 0;
    int INPUT_STATUS_TEXT = 1;
    int INPUT_STATUS_AUDIO = 2;

    void addInputStatusNotifyListener(InputStatusViewCallBack callback);

    void removeInputStatusNotifyListener();

    void sendInputStatus(String cvsType, String cvsid, String userId, int statusType);

    String getInputStatusText(int type);
}
