/*
 * Fastjson binding for a sync rebase payload: one iDataType block holding syncId, index, hasMore,
 * syncDataType and a list of events, each an event type with its values string.
 */
package com.taobao.message.ripple.base.procotol.body.v2;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SyncRebaseBodyV2 {
    @JSONField(name = "iDataType")
    public IDataType iDataType;
    
    public static class IDataType{
        @JSONField(name = "syncId")
        public long syncId;
        @JSONField(name = "index")
        public long index;
        @JSONField(name = "hasMore")
        public boolean hasMore;
        @JSONField(name = "bizData")
        public List<EventWithData> bizData;
        @JSONField(name = "syncDataType")
        public String syncDataType;
    }
    
    public static class EventWithData{
        @JSONField(name = "eventType")
        public String eventType;
        @JSONField(name = "values")
        public String value;
    }
}
