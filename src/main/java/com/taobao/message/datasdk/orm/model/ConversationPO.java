/*
 * Holds one stored conversation row as a mutable bean and inherits key-level change tracking from
 * ChangeSenseableModel. Fields are filled through the constructors, the setters, or
 * restoreSenseableData, which copies values from a map whose keys match field names. That path
 * checks each value's runtime type before assigning it. For the two map fields, it either replaces
 * the current map or combines with it, depending on the restore strategy.
 */
package com.taobao.message.datasdk.orm.model;

import com.taobao.message.kit.util.CollectionUtil;

import java.util.Map;

public class ConversationPO extends ChangeSenseableModel implements Cloneable {

    private Long id;

    private String convCode;
    
    private String conversationData;

    /**
     * Starts at -1 rather than 0. An instance built with the no-argument constructor keeps -1
     * until a setter runs or restoreSenseableData finds an Integer under "bizType".
     */
    private int bizType = -1;

    /**
     * Same -1 starting value as bizType, kept when no Integer "cvsType" entry is restored.
     */
    private int cvsType = -1;
    
    private String columnType;

    private String targetId;

    private String targetType;

    private String entityType;

    private long modifyTime;

    private int remindType;

    private int position;
    
    private int status;

    /**
     * Extension values. restoreSenseableData either replaces this map or merges into it, depending
     * on strategy.
     */
    private Map<String, Object> extInfo;

    //local sign per device
    private Map<String, String> localData;

    //view map
    private Map<String, Object> viewMap;
    
    /**
     * Leaves bizType and cvsType at -1, every object and map field null, and the other numbers at
     * 0.
     */
    public ConversationPO() {

    }

    /**
     * Stores every argument by reference, the two maps included, so later changes a caller makes
     * to extInfo or localData show through this object. viewMap is not a parameter and stays null.
     */
    public ConversationPO(Long id, String convCode, String conversationData, int bizType, int cvsType, String columnType, String targetId, String targetType, String entityType, long modifyTime, int remindType, int position, int status, Map<String, Object> extInfo, Map<String, String> localData) {
        this.id = id;
        this.convCode = convCode;
        this.conversationData = conversationData;
        this.bizType = bizType;
        this.cvsType = cvsType;
        this.columnType = columnType;
        this.targetId = targetId;
        this.targetType = targetType;
        this.entityType = entityType;
        this.modifyTime = modifyTime;
        this.remindType = remindType;
        this.position = position;
        this.status = status;
        this.extInfo = extInfo;
        this.localData = localData;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConvCode() {
        return convCode;
    }

    public void setConvCode(String convCode) {
        this.convCode = convCode;
    }

    public String getConversationData() {
        return conversationData;
    }

    public void setConversationData(String conversationData) {
        this.conversationData = conversationData;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    public Map<String, String> getLocalData() {
        return localData;
    }

    public void setLocalData(Map<String, String> localData) {
        this.localData = localData;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCvsType() {
        return cvsType;
    }

    public void setCvsType(int cvsType) {
        this.cvsType = cvsType;
    }

    public Map<String, Object> getViewMap() {
        return viewMap;
    }

    public void setViewMap(Map<String, Object> viewMap) {
        this.viewMap = viewMap;
    }

    /**
     * Copies recognized entries of map onto fields, one key per field name. A key is applied only
     * when its value has the exact boxed type the field expects; otherwise the field keeps its
     * current value. conversationData and viewMap have no key here, so this path never changes
     * them.
     */
    @Override
    public void restoreSenseableData(Map<String, Object> map, ChangeSenseableModel.RestoreStrategy strategy) {
        // Null or empty input changes nothing, whatever the strategy.
        if(map  == null || map.isEmpty()) {
            return;
        }
        if(map.containsKey("id")) {
            Object val = map.get("id");
            // A value of another numeric type is skipped. For example, an id stored as Integer 5
            // rather than Long 5L leaves id untouched.
            if(val instanceof Long) {
                this.setId((Long)val);
            }
        }
        if(map.containsKey("convCode")) {
            Object val = map.get("convCode");
            if(val instanceof String) {
                this.setConvCode((String)val);
            }
        }
        if(map.containsKey("bizType")) {
            Object val = map.get("bizType");
            // Only Integer passes, and its unboxed value overwrites the current one. For example,
            // {"bizType": 3} makes getBizType() return 3 instead of -1.
            if(val instanceof Integer) {
                this.setBizType((Integer) val);
            }
        }
        if(map.containsKey("cvsType")) {
            Object val = map.get("cvsType");
            if(val instanceof Integer) {
                this.setCvsType((Integer) val);
            }
        }
        if(map.containsKey("columnType")) {
            Object val = map.get("columnType");
            if(val instanceof String) {
                this.setColumnType((String)val);
            }
        }

        if(map.containsKey("targetId")) {
            Object val = map.get("targetId");
            if(val instanceof String) {
                this.setTargetId((String)val);
            }
        }

        if(map.containsKey("targetType")) {
            Object val = map.get("targetType");
            if(val instanceof String) {
                this.setTargetType((String)val);
            }
        }

        if(map.containsKey("entityType")) {
            Object val = map.get("entityType");
            if(val instanceof String) {
                this.setEntityType((String)val);
            }
        }

        if(map.containsKey("modifyTime")) {
            Object val = map.get("modifyTime");
            // modifyTime is a primitive long, so the Long is unboxed. A timestamp stored as
            // Integer fails the instanceof check and is ignored.
            if(val instanceof Long) {
                this.setModifyTime((Long)val);
            }
        }

        if(map.containsKey("status")) {
            Object val = map.get("status");
            if(val instanceof Integer) {
                this.setStatus((Integer) val);
            }
        }

        if(map.containsKey("extInfo")) {
            Object val = map.get("extInfo");
            // Any Map instance passes. The cast to Map<String, Object> is unchecked, so key and
            // value types are not verified here.
            if(val instanceof Map) {
                // With MERGE, the current extInfo (possibly null) and the incoming map go through
                // CollectionUtil.mapMerge, and its result is stored. With REPLACE, the incoming
                // map object itself is stored. A null strategy matches neither branch and leaves
                // extInfo as it was.
                if(strategy == ChangeSenseableModel.RestoreStrategy.RESTORE_STRATEGY_MAP_MERGE) {
                    Map<String, Object> _mergedMap = CollectionUtil.mapMerge(this.extInfo, (Map<String, Object>)val);
                    this.setExtInfo(_mergedMap);
                } else if(strategy == ChangeSenseableModel.RestoreStrategy.RESTORE_STRATEGY_MAP_REPLACE) {
                    this.setExtInfo((Map<String, Object>)val);
                }
            }
        }

        if(map.containsKey("localData")) {
            Object val = map.get("localData");//String,String
            // The cast to Map<String, String> is unchecked. Non-String values in the incoming map
            // reach localData and only fail later, when read as String.
            if(val instanceof Map) {
                // Same strategy split as for extInfo, applied to localData.
                if(strategy == ChangeSenseableModel.RestoreStrategy.RESTORE_STRATEGY_MAP_MERGE) {
                    Map<String, String> _mergedMap = CollectionUtil.mapMerge(this.localData, (Map<String, String>)val);
                    this.setLocalData(_mergedMap);
                } else if(strategy == ChangeSenseableModel.RestoreStrategy.RESTORE_STRATEGY_MAP_REPLACE) {
                    this.setLocalData((Map<String, String>) val);
                }
            }
        }

        if(map.containsKey("remindType")) {
            Object val = map.get("remindType");
            if(val instanceof Integer) {
                // remindType is a primitive int, so a null or non-Integer value leaves it
                // unchanged.
                this.setRemindType((Integer) val);
            }
        }

        // Same Integer-only rule for position; "position" is the last key this method looks at.
        if(map.containsKey("position")) {
            Object val = map.get("position");
            if(val instanceof Integer) {
                this.setPosition((Integer) val);
            }
        }
    }

    /**
     * Prints id, convCode, conversationData, bizType, columnType, the target and entity fields,
     * modifyTime, remindType and status. cvsType, position and the three maps are not printed.
     */
    @Override
    public String toString() {
        return "ConversationPO{" +
                "id=" + id +
                ", convCode='" + convCode + '\'' +
                ", conversationData=" + conversationData +
                ", bizType=" + bizType +
                ", columnType='" + columnType + '\'' +
                ", targetId='" + targetId + '\'' +
                ", targetType='" + targetType + '\'' +
                ", entityType='" + entityType + '\'' +
                ", modifyTime=" + modifyTime +
                ", remindType=" + remindType +
                ", status=" + status +
                '}';
    }
}
