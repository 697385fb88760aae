package com.alibaba.mobileim.message.base;

/**
 * A contact's read state: when it last read, and its newest unread message.
 */
public interface IReadedNotify {

    String getContact();

    int getTimeStamp();

    int getMsgCount();

    long getLastMsgTime();

    boolean isTribe();
}
