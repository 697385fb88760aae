/*
 * Row object for the event table. It carries a database id, an event id and name, optional ext
 * text and two timestamps. It also restores those fields from a string-keyed map through
 * restoreSenseableData, which it overrides from ChangeSenseableModel.
 */
package com.taobao.message.eventengine.db.orm;

import java.util.Map;

public class EventModel extends ChangeSenseableModel implements Cloneable{
    /**
     * Null until it is set or until an insert writes the new row id back through
     * EventModelDao.updateKeyAfterInsert.
     */
    private Long id;
    /**
     * Both start as empty strings. The table declares their columns NOT NULL and the DAO binds
     * them without a null check, so neither may be set to null.
     */
    private String eventId = "";
    private String eventName = "";
    private String ext;
    /**
     * Primitive longs, so both default to 0 and always fill their NOT NULL columns.
     */
    private long createTime;
    private long modifyTime;

    public EventModel(){ };

    public EventModel(Long id, String eventId,String eventName, String ext, long createTime, long modifyTime){
        this.id=id;
        this.eventId=eventId;
        this.eventName=eventName;
        this.ext=ext;
        this.createTime=createTime;
        this.modifyTime=modifyTime;
    }


    public long getCreateTime() {
        return createTime;
    }


    public String getEventId() {
        return eventId;
    }


    public String getEventName() {
        return eventName;
    }


    public String getExt() {
        return ext;
    }

    public Long getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * Does nothing for a null or empty map. A key is applied only when its value has the exact
     * expected type: Long for createTime, modifyTime and id, and String for the rest; anything
     * else is skipped. Example: createTime given as 5L and modifyTime given as the Integer 7 sets
     * createTime to 5 and leaves modifyTime unchanged.
     */
    @Override
    public void restoreSenseableData(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            if (map.containsKey("createTime")) {
                Object obj = (Object) map.get("createTime");
                if (obj != null && obj instanceof Long) {
                    this.setCreateTime((Long) obj);
                }
            }
            if (map.containsKey("modifyTime")) {
                Object obj = (Object) map.get("modifyTime");
                if (obj != null && obj instanceof Long) {
                    this.setModifyTime((Long) obj);
                }
            }
            if (map.containsKey("id")) {
                Object obj = (Object) map.get("id");
                if (obj != null && obj instanceof Long) {
                    this.setId((Long) obj);
                }
            }
            if (map.containsKey("eventId")) {
                Object obj = (Object) map.get("eventId");
                if (obj != null && obj instanceof String) {
                    this.setEventId((String) obj);
                }
            }
            // eventName is read from the "eventName" key.
            if (map.containsKey("eventName")) {
                Object obj = (Object) map.get("eventName");
                if (obj != null && obj instanceof String) {
                    this.setEventName((String) obj);
                }
            }
            // The ext field is filled from the data key; no key named ext is read.
            if (map.containsKey("data")) {
                Object obj = (Object) map.get("data");
                if (obj != null && obj instanceof String) {
                    this.setExt((String) obj);
                }
            }
        }

    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
