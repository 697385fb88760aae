/*
 * Carries one progress report for sending a message: a status code, a progress value, the message
 * concerned, and a flag for whether a new message was created. It is Serializable, so a report can
 * be passed on whole, and toString lists all four fields for logging.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SendMessageProgress implements Serializable {

    /**
     * Both int fields start at 0 until set, and neither setter checks the range of the value it is
     * given.
     */
    private int sendStatus = 0;
    private Message message;
    private int progress = 0;
    private boolean newMessageCreate;

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isNewMessageCreate() {
        return newMessageCreate;
    }

    public void setNewMessageCreate(boolean newMessageCreate) {
        this.newMessageCreate = newMessageCreate;
    }

    @Override
    public String toString() {
        return "SendMessageProgress{" +
                "sendStatus=" + sendStatus +
                ", message=" + message +
                ", progress=" + progress +
                ", newMessageCreate=" + newMessageCreate +
                '}';
    }
}
