/*
 * Body of a message update payload, mapping the JSON keys mid and sid to messageId and
 * conversationId.
 */
package com.taobao.message.ripple.base.procotol.body;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UpdateMessageBody implements Serializable {

    /**
     * status and read start at -1000, so a payload that omits them can be told apart from one that
     * sends 0. The unread counts have no sentinel and default to 0.
     */
    public static final int INVALID_INT = -1000;
    @JSONField(name = "typeData")
    public TypeData typeData;
    @JSONField(name = "templateData")
    public String templateData;

    public static class TypeData implements Serializable {
        @JSONField(name = "mid")
        public String messageId;
        @JSONField(name = "sid")
        public String conversationId;
        @JSONField(name = "status")
        public int status = INVALID_INT;
        @JSONField(name = "read")
        public int read = INVALID_INT;
        @JSONField(name = "rUnreadNum")
        public int rUnreadNum;
        @JSONField(name = "readAll")
        public String readAll;
        @JSONField(name = "atUnreadNum")
        public int atUnreadNum;

    }
}
