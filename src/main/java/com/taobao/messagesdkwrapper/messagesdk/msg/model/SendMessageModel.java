/*
 * Carries one outgoing message: target conversation, type, raw content, summary, extension maps
 * and chosen receivers. The constructor sets every field, and the caller can adjust ext, localExt,
 * originalData and receivers afterwards. The two extension maps can be replaced whole or filled
 * key by key; the key-by-key setters create a HashMap when the map is null, so passing null maps
 * to the constructor is allowed. Maps and the receivers list are stored by reference, so later
 * changes by the caller show through.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待发送的消息：目标会话、类型、原始内容、摘要、扩展字段和指定的接收者
 */
@Keep
public class SendMessageModel implements Serializable {

    private String conversationCode;
    private int msgType;
    private Map<String, Object> originalData;
    private String summary;
    private Map<String, Object> ext;
    private Map<String, Object> localExt;
    private List<Target> receivers;

    /**
     * Any argument may be null; no field is checked or copied here.
     */
    public SendMessageModel(String conversationCode, int msgType, Map<String, Object> originalData, String summary,
                            Map<String, Object> ext, Map<String, Object> localExt, List<Target> receivers) {
        this.conversationCode = conversationCode;
        this.msgType = msgType;
        this.originalData = originalData;
        this.summary = summary;
        this.ext = ext;
        this.localExt = localExt;
        this.receivers = receivers;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public int getMsgType() {
        return msgType;
    }

    public Map<String, Object> getOriginalData() {
        return originalData;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    /**
     * Puts one value into ext, creating the map when there is none yet.
     */
    public void setExtValue(String key, Object value) {
        // A null ext becomes a new HashMap; a map that is already set is written into, so the
        // caller's own map changes too.
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put(key, value);
    }

    public Map<String, Object> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, Object> localExt) {
        this.localExt = localExt;
    }

    public void setOriginalData(Map<String, Object> originalData) {
        this.originalData = originalData;
    }

    /**
     * Puts one value into localExt, creating the map when there is none yet.
     */
    public void setLocalExtValue(String key, Object value) {
        // Same rule as setExtValue, for localExt.
        if (localExt == null) {
            localExt = new HashMap<>();
        }
        localExt.put(key, value);
    }

    public String getSummary() {
        return summary;
    }

    public List<Target> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<Target> receivers) {
        this.receivers = receivers;
    }

    /**
     * Leaves out originalData, ext and localExt, so log lines show only routing fields and the
     * summary.
     */
    @Override
    public String toString() {
        return "SendMessageModel{" +
                "conversationCode='" + conversationCode + '\'' +
                ", msgType=" + msgType +
                ", summary='" + summary + '\'' +
                ", receivers=" + receivers +
                '}';
    }
}
