/*
 * Mutable carrier for a message plus its send status and progress, which MessageConverter copies
 * field by field into MessageSendData.
 */
package com.taobao.message.datasdk.im.openpoint.router;

import com.taobao.message.service.inter.message.model.Message;

public class MPMessageSendData {
    /**
     * The constructor accepts any int for sendStatus; nothing checks it against these three
     * values.
     */
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;

    public int sendStatus;
    public int progress;
    /**
     * current message
     */
    public Message message;

    public MPMessageSendData(int sendStatus, int progress, Message message) {
        this.sendStatus = sendStatus;
        this.progress = progress;
        this.message = message;
    }
}
