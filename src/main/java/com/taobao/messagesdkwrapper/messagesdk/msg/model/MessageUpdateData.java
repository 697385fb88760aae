/*
 * Collects field changes for one message, addressed by its MsgCode and conversation code. The
 * update map starts empty, and setUpdateValue adds entries one at a time.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The values to change on one message (by its code in its conversation): field name to new value.
 */
@Keep
public class MessageUpdateData implements Serializable {

    private MsgCode code;
    private String conversationCode;
    private Map<String, Object> update = new HashMap<>();

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public Map<String, Object> getUpdate() {
        return update;
    }

    /**
     * May store null. getUpdate then returns null until setUpdateValue recreates an empty map.
     */
    public void setUpdate(Map<String, Object> update) {
        this.update = update;
    }

    public void setUpdateValue(String key, Object value) {
        if (update == null) {
            update = new HashMap<>();
        }
        // Putting the same key twice keeps only the later value.
        update.put(key, value);
    }

    @Override
    public String toString() {
        return "MessageUpdateData{code=" + code + ", conversationCode='" + conversationCode + "', update=" + update + '}';
    }
}
