/*
 * Decoded body of a conversation payload: typed fields live in TypeData, and free-form values sit
 * in its sessionData map. Each getter reads one key constant from sessionData through ValueUtil.
 * When typeData or sessionData is missing, a getter returns null, or -1 for numbers.
 * getExtraSessionData returns a copy of what is left after the known keys are removed.
 */
package com.taobao.message.ripple.base.procotol.body;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.kit.util.ValueUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConversationBody implements Serializable {

    public static final String TITLE = "title";
    public static final String HEAD_URL = "headUrl";
    public static final String NON_READ_NUMBER = "nonReadNumber";
    public static final String ACTION_URL = "actionUrl";
    public static final String TAG = "tag";
    public static final String CONTENT = "content";
    public static final String LAST_MESSAGE_TIME = "lastMessageTime";
    public static final String LAST_MESSAGE_ID = "lastMessageId";
    public static final String LAST_MESSAGE_SENDER_ID = "lastSenderId";
    public static final String LAST_MESSAGE_SENDER_TYPE = "lastSenderType";
    public static final String TARGET_OFFSET = "targetOffset";
    public static final String OFFSET_TIME = "offsetTime";


    /**
     * Sentinel for numeric fields and getters that have no value. It is also the long default in
     * getLastMessageTime.
     */
    public static final int INVALID_INT_VALUE = -1;

    @JSONField(name = "typeData")
    public TypeData typeData;

    /**
     * Numeric fields start at INVALID_INT_VALUE and keep it when the JSON omits them, so an absent
     * value can be told apart from 0. modifyTime has no such default and stays 0.
     */
    public static class TypeData implements Serializable {

        @JSONField(name = "conversationId")
        public String conversationId;
        @JSONField(name = "bizType")
        public int bizType = INVALID_INT_VALUE;
        @JSONField(name = "cvsType")
        public int cvsType = INVALID_INT_VALUE;
        @JSONField(name = "status")
        public int status = INVALID_INT_VALUE;
        @JSONField(name = "remindType")
        public int remindType = INVALID_INT_VALUE;
        @JSONField(name = "ext")
        public Map ext;
        @JSONField(name = "target")
        public Target target;
        @JSONField(name = "position")
        public int position = INVALID_INT_VALUE;
        @JSONField(name = "modifyTime")
        public long modifyTime;
        @JSONField(name = "entityType")
        public String entityType;
        @JSONField(name = "entityId")
        public String entityId;
        /**
         * Without a JSONField annotation, fastjson binds this by its field name. It is the source
         * map for every getter below.
         */
        public Map sessionData;

    }

    public ConversationBody() {
    }


    public String getTitle() {
        String title = null;
        // Both typeData and sessionData may be null after parsing; each getter guards them the
        // same way.
        if (this.typeData != null && this.typeData.sessionData != null) {
            title = ValueUtil.getString(this.typeData.sessionData, TITLE);
        }
        return title;
    }


    public String getHeadUrl() {
        String headUrl = null;
        if (this.typeData != null && this.typeData.sessionData != null) {
            headUrl = ValueUtil.getString(this.typeData.sessionData, HEAD_URL);
        }
        return headUrl;
    }


    public int getNonReadNumber() {
        int number = INVALID_INT_VALUE;
        if (this.typeData != null && this.typeData.sessionData != null) {
            // -1 is passed to ValueUtil as the default for this key.
            number = ValueUtil.getInteger(this.typeData.sessionData, NON_READ_NUMBER, number);
        }
        return number;
    }


    public String getActionUrl() {
        String actionUrl = null;
        if (this.typeData != null && this.typeData.sessionData != null) {
            actionUrl = ValueUtil.getString(this.typeData.sessionData, ACTION_URL);
        }
        return actionUrl;
    }


    public String getTag() {
        String tag = null;
        if (this.typeData != null && this.typeData.sessionData != null) {
            tag = ValueUtil.getString(this.typeData.sessionData, TAG);
        }
        return tag;
    }


    public String getContent() {
        String content = null;
        if (this.typeData != null && this.typeData.sessionData != null) {
            content = ValueUtil.getString(this.typeData.sessionData, CONTENT);
        }
        return content;
    }


    public String getLastMessageSenderId() {
        String sender = null;
        if (this.typeData != null && this.typeData.sessionData != null) {
            sender = ValueUtil.getString(this.typeData.sessionData, LAST_MESSAGE_SENDER_ID);
        }
        return sender;
    }


    public String getLastMessageSenderType() {
        String senderType = null;
        if (this.typeData != null && this.typeData.sessionData != null) {
            senderType = ValueUtil.getString(this.typeData.sessionData, LAST_MESSAGE_SENDER_TYPE);
        }
        return senderType;
    }

    public long getLastMessageTime() {
        // The int sentinel widens to a long -1 and is passed to ValueUtil as the default.
        long time = INVALID_INT_VALUE;
        if (this.typeData != null && this.typeData.sessionData != null) {
            time = ValueUtil.getLong(this.typeData.sessionData, LAST_MESSAGE_TIME, time);
        }
        return time;
    }


    public String getLastMessageId() {
        String id = null;
        if (this.typeData != null && this.typeData.sessionData != null) {
            id = ValueUtil.getString(this.typeData.sessionData, LAST_MESSAGE_ID);
        }
        return id;
    }

    public long getTargetOffset() {
        // Uses a literal -1 rather than INVALID_INT_VALUE; both are the same value.
        long targetOffset = -1;
        if (this.typeData != null && this.typeData.sessionData != null) {
            targetOffset = ValueUtil.getLong(this.typeData.sessionData, TARGET_OFFSET, targetOffset);
        }
        return targetOffset;
    }

    public long getOffsetTime() {
        long offsetTime = -1;
        if (this.typeData != null && this.typeData.sessionData != null) {
            offsetTime = ValueUtil.getLong(this.typeData.sessionData, OFFSET_TIME, offsetTime);
        }
        return offsetTime;
    }


    public Map getExtraSessionData() {
        if (this.typeData != null && this.typeData.sessionData != null) {
            // Copies into a new HashMap so the removals below leave typeData.sessionData
            // untouched. The copy is shallow, so nested values are still shared.
            Map extraMap = new HashMap(this.typeData.sessionData);
            // Removes ten known keys. lastSenderId and lastSenderType are not among them, so they
            // remain in the returned map alongside any unknown keys. Example: {title:a,
            // lastSenderId:b, foo:c} returns {lastSenderId:b, foo:c}.
            extraMap.remove(TITLE);
            extraMap.remove(HEAD_URL);
            extraMap.remove(NON_READ_NUMBER);
            extraMap.remove(ACTION_URL);
            extraMap.remove(TAG);
            extraMap.remove(CONTENT);
            extraMap.remove(LAST_MESSAGE_TIME);
            extraMap.remove(LAST_MESSAGE_ID);
            extraMap.remove(TARGET_OFFSET);
            extraMap.remove(OFFSET_TIME);
            return extraMap;
        }
        // Returns null, not an empty map, when there is no session data.
        return null;
    }
}
