/*
 * Fastjson-bound body of a message payload. It holds a TypeData with the message fields, its
 * Target, ext map and Reminder, plus templateData kept as a raw string. Each JSONField name equals
 * its JSON key.
 */
package com.taobao.message.ripple.base.procotol.body;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

public class MessageBody implements Serializable {

    /**
     * Fixed so Java-serialized instances stay readable while the class keeps compatible fields.
     */
    private static final long serialVersionUID = -6049529778258611762L;
    @JSONField(name = "typeData")
    public TypeData typeData;
    @JSONField(name = "templateData")
    public String templateData;

    public static class TypeData implements Serializable {
        /**
         * cvsType starts at -1 so a missing key stays distinguishable. The other int and long
         * fields default to 0 when absent.
         */
        @JSONField(name = "cvsType")
        public int cvsType = -1;
        @JSONField(name = "sid")
        public String sid;
        @JSONField(name = "from")
        public String from;
        @JSONField(name = "fromType")
        public String fromType;
        @JSONField(name = "to")
        public String to;
        @JSONField(name = "toType")
        public String toType;
        @JSONField(name = "mid")
        public String mid;
        @JSONField(name = "tempId")
        public int tempId;
        @JSONField(name = "bizUnique")
        public String bizUnique;
        @JSONField(name = "sendTime")
        public long sendTime;
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "read")
        public int read;
        @JSONField(name = "rUnreadNum")
        public int rUnreadNum;
        @JSONField(name = "readAll")
        public String readAll;
        @JSONField(name = "atUnreadNum")
        public int atUnreadNum;
        @JSONField(name = "summary")
        public String summary;
        @JSONField(name = "tag")
        public String tag;
        @JSONField(name = "entityType")
        public String entityType;
        @JSONField(name = "target")
        public Target target;
        @JSONField(name = "ext")
        public Map ext;
        @JSONField(name = "reminder")
        public Reminder reminder;
    }

    /**
     * Reminder has no JSONField annotations, so fastjson matches its public fields by their own
     * names.
     */
    public static class Reminder implements Serializable {
        public boolean isReminder;
        public long reminderBegin;
        public long reminderEnd;
        public String reminderType;
    }
}
