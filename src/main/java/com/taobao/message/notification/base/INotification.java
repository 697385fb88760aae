package com.taobao.message.notification.base;

/**
 * A notification of new messages.
 */
public interface INotification {

    /**
     * Shows it; returns the notification's id, -1 when none was posted.
     */
    int performNotify();
}
