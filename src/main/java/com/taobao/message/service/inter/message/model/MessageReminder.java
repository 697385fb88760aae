/*
 * Holds a message's reminder settings as a serializable bean: whether to remind, begin and end
 * values as longs and a string reminder type.
 */
package com.taobao.message.service.inter.message.model;

import java.io.Serializable;

/**
 * 消息提醒
 *
 */

public class MessageReminder implements Serializable {

    /**
     * The accessors are isRemind and setRemind, so JavaBeans-style tools see this property as
     * "remind".
     */
    private boolean isRemind;

    private long reminderBegin;

    private long reminderEnd;

    private String reminderType;


    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    public long getReminderBegin() {
        return reminderBegin;
    }

    public void setReminderBegin(long reminderBegin) {
        this.reminderBegin = reminderBegin;
    }

    public long getReminderEnd() {
        return reminderEnd;
    }

    public void setReminderEnd(long reminderEnd) {
        this.reminderEnd = reminderEnd;
    }

    public String getReminderType() {
        return reminderType;
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }
}
