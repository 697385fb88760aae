package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Which messages of a conversation a native list call returns.
 */
@Keep
public class MessageFilter implements Serializable {
    /**
     * The message types (102 picture, 105 video...) the list keeps.
     */
    private final ArrayList<Integer> msgTypes = new ArrayList<>();

    public void addMsgType(int msgType) {
        msgTypes.add(msgType);
    }
}
