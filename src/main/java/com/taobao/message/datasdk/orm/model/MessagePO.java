/*
 * Holds one message row as a plain mutable object: its ids and times, sender and receiver, the
 * conversation it belongs to, the JSON body, status counters, search text and two free-form maps.
 * Values arrive through one of the two long constructors, or through the no-arg constructor
 * followed by setters, and every accessor only reads or writes its field with no checks.
 * restoreSenseableData, the override of the parent model's hook, copies values back from a map
 * keyed by field name through those same setters. It merges or replaces the two maps according to
 * the strategy passed in, and toString renders most scalar fields as text.
 */
package com.taobao.message.datasdk.orm.model;

import com.taobao.message.kit.util.CollectionUtil;

import java.util.Map;

/**
 * Getters hand out the stored references themselves, so a caller that changes the map returned by
 * getLocalData, getExtInfo or getViewMap changes this object.
 */
public class MessagePO extends ChangeSenseableModel implements Cloneable {

    /**
     * Id
     */
    private Long id;
    /**
     * 发送端生成的消息唯一标识
     */
    private String msgID;
    /**
     * 发送端生成
     */
    private String clientID;
    /**
     * 服务端生成的时间
     */
    private long msgTime;
    /**
     * 本地修改时间/收回修改时间
     */
    private long modifyTime;
    /**
     * 排序时间
     */
    private long sortedTime;
    /**
     * 发送者taoBaseId
     */
    private String senderId;
    /**
     * 发送者role形态
     */
    private String senderType;
    /**
     * 接收者taobaseId
     */
    private String receiverId;
    /**
     * 接收者role形态
     */
    private String receiverType;
    /**
     * 会话target id,单聊是对方ID，群聊的话是群ID
     */
    private String convTargetId;
    /**
     * Set together with convTargetId by both constructors and restored from a String under the key
     * convTargetType.
     */
    private String convTargetType;
    private String convTargetEntityType;
    /**
     * Restored only from a boxed Integer under the key convTargetCvsType; a Long or String under
     * that key is ignored.
     */
    private int convTargetCvsType;
    /**
     * Neither constructor nor restoreSenseableData sets this field, and toString leaves it out; it
     * stays 0 until setConvTargetBizType is called.
     */
    private int convTargetBizType;
    /**
     * 会话code
     */
    private String convCode;
    /**
     * 消息体，json
     */
    private String msgData;
    /**
     * Restored only from an Integer value; a value of any other type under the key msgType leaves
     * the field unchanged.
     */
    private int msgType;
    /**
     * 已读状态
     */
    private int readStatus;
    /**
     * 未读数
     */
    private int unReadcount;
    /**
     * 删除状态
     */
    private int deleteStatus;
    /**
     * 发送状态
     */
    private int sendStatus;
    /**
     * 消息标签
     */
    private String tag;
    /**
     * 用于搜索time模糊匹配的tag
     */
    private String searchTag;
    /**
     * 分词后的text
     */
    private String searchText;
    /**
     * Set by both constructors and restored from a String under the key summary.
     */
    private String summary;
    /**
     * Set by both constructors and restored from a String under the key columnType.
     */
    private String columnType;
    /**
     * 端上的本地数据
     */
    private Map<String,String> localData;
    /**
     * Restored by restoreSenseableData either by merging with the current map or by swapping in
     * the incoming map object, depending on the strategy.
     */
    private Map<String,Object> extInfo;
    /**
     * Starts at 0 and is set by no constructor and no restore key; only setQueryTime changes it,
     * and toString prints it.
     */
    private long queryTime = 0l;
    /**
     * Only setViewMap writes this map; the constructors, restoreSenseableData and toString never
     * touch it.
     */
    private Map<String,Object> viewMap;

    /**
     * Leaves every reference null and every number 0, so callers fill the object through setters
     * or restoreSenseableData.
     */
    public MessagePO(){}

    /**
     * Sets every field except convTargetBizType, queryTime and viewMap. The two maps are stored as
     * the given objects, not copied, so the caller and this message share them.
     */
    public MessagePO(Long id, String msgID, String clientID, long msgTime, long modifyTime, long sortedTime, String senderId, String senderType, String receiverId, String receiverType, String convTargetId, String convTargetType, String convTargetEntityType, int convTargetCvsType, String convCode, String msgData, int msgType, int readStatus, int unReadcount, int deleteStatus, int sendStatus, String tag, String searchTag, String searchText, String summary, String columnType,Map<String, String> localData, Map<String, Object> extInfo) {
        this.id = id;
        this.msgID = msgID;
        this.clientID = clientID;
        this.msgTime = msgTime;
        this.modifyTime = modifyTime;
        this.sortedTime = sortedTime;
        this.senderId = senderId;
        this.senderType = senderType;
        this.receiverId = receiverId;
        this.receiverType = receiverType;
        this.convTargetId = convTargetId;
        this.convTargetType = convTargetType;
        this.convTargetEntityType = convTargetEntityType;
        this.convTargetCvsType = convTargetCvsType;
        this.convCode = convCode;
        this.msgData = msgData;
        this.msgType = msgType;
        this.readStatus = readStatus;
        this.unReadcount = unReadcount;
        this.deleteStatus = deleteStatus;
        this.sendStatus = sendStatus;
        this.tag = tag;
        this.searchTag = searchTag;
        this.searchText = searchText;
        this.summary = summary;
        this.columnType = columnType;
        this.localData = localData;
        this.extInfo = extInfo;
    }

    /**
     * Same as the constructor above but without searchTag and searchText, which stay null. Java
     * picks between the two by argument count: this one takes 26 arguments, the other 28.
     */
    public MessagePO(Long id, String msgID, String clientID, long msgTime, long modifyTime, long sortedTime, String senderId, String senderType, String receiverId, String receiverType, String convTargetId, String convTargetType, String convTargetEntityType, int convTargetCvsType, String convCode, String msgData, int msgType, int readStatus, int unReadcount, int deleteStatus, int sendStatus, String tag,  String summary, String columnType,Map<String, String> localData, Map<String,Object> extInfo) {
        this.id = id;
        this.msgID = msgID;
        this.clientID = clientID;
        this.msgTime = msgTime;
        this.modifyTime = modifyTime;
        this.sortedTime = sortedTime;
        this.senderId = senderId;
        this.senderType = senderType;
        this.receiverId = receiverId;
        this.receiverType = receiverType;
        this.convTargetId = convTargetId;
        this.convTargetType = convTargetType;
        this.convTargetEntityType = convTargetEntityType;
        this.convTargetCvsType = convTargetCvsType;
        this.convCode = convCode;
        this.msgData = msgData;
        this.msgType = msgType;
        this.readStatus = readStatus;
        this.unReadcount = unReadcount;
        this.deleteStatus = deleteStatus;
        this.sendStatus = sendStatus;
        this.tag = tag;
        this.summary = summary;
        this.columnType = columnType;
        this.localData = localData;
        this.extInfo = extInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public String getConvTargetId() {
        return convTargetId;
    }

    public void setConvTargetId(String convTargetId) {
        this.convTargetId = convTargetId;
    }

    public String getConvTargetType() {
        return convTargetType;
    }

    public void setConvTargetType(String convTargetType) {
        this.convTargetType = convTargetType;
    }

    public String getConvTargetEntityType() {
        return convTargetEntityType;
    }

    public void setConvTargetEntityType(String convTargetEntityType) {
        this.convTargetEntityType = convTargetEntityType;
    }

    public int getConvTargetCvsType() {
        return convTargetCvsType;
    }

    public void setConvTargetCvsType(int convTargetCvsType) {
        this.convTargetCvsType = convTargetCvsType;
    }

    public int getConvTargetBizType() {
        return convTargetBizType;
    }

    public void setConvTargetBizType(int convTargetBizType) {
        this.convTargetBizType = convTargetBizType;
    }

    public String getConvCode() {
        return convCode;
    }

    public void setConvCode(String convCode) {
        this.convCode = convCode;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getUnReadcount() {
        return unReadcount;
    }

    public void setUnReadcount(int unReadcount) {
        this.unReadcount = unReadcount;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Returns the stored map itself, or null if none was ever set.
     */
    public Map<String, String> getLocalData() {
        return localData;
    }

    public void setLocalData(Map<String, String> localData) {
        this.localData = localData;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public long getSortedTime() {
        return sortedTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSortedTime(long sortedTime) {
        this.sortedTime = sortedTime;
    }

    public Map<String, Object> getViewMap() {
        return viewMap;
    }

    public void setViewMap(Map<String, Object> viewMap) {
        this.viewMap = viewMap;
    }

    /**
     * For each known key in the map, the value goes through the matching setter only when its
     * runtime type matches: Long for id and the three times, Integer for the int fields, String
     * for text, and Map for the two maps. A missing key, a null value or another type leaves the
     * field as it was, so a null cannot clear a field. For example, msgTime held as Integer 100 is
     * skipped because an Integer is not a Long. Key names must match the field names exactly,
     * including case.
     */
    @Override
    public void restoreSenseableData(Map<String, Object> senseableMap, RestoreStrategy strategy) {
       // A null or empty map returns at once and changes nothing.
       if (senseableMap==null||senseableMap.isEmpty()){
           return;
       }
        if (senseableMap.containsKey("id")){
            Object object = senseableMap.get("id");
            if (object instanceof Long){
                setId((Long) object);
            }

        }
        if (senseableMap.containsKey("msgID")){
            Object object = senseableMap.get("msgID");
            if (object instanceof String){
                setMsgID((String) object);
            }
        }
        if (senseableMap.containsKey("clientID")){
            Object object = senseableMap.get("clientID");
            if (object instanceof String){
                setClientID((String) object);
            }
        }
        // Only a boxed Long is accepted; it is unboxed into the primitive long field by
        // setMsgTime.
        if (senseableMap.containsKey("msgTime")){
            Object object = senseableMap.get("msgTime");
            if (object instanceof Long){
                setMsgTime((Long) object);
            }
        }
        if (senseableMap.containsKey("modifyTime")){
            Object object = senseableMap.get("modifyTime");
            if (object instanceof Long){
                setModifyTime((Long) object);
            }
        }
        if (senseableMap.containsKey("sortedTime")){
            Object object = senseableMap.get("sortedTime");
            if (object instanceof Long){
                setSortedTime((Long) object);
            }
        }
        if (senseableMap.containsKey("senderId")){
            Object object = senseableMap.get("senderId");
            if (object instanceof String){
                setSenderId((String) object);
            }
        }
        if (senseableMap.containsKey("columnType")){
            Object object = senseableMap.get("columnType");
            if (object instanceof String){
                setColumnType((String) object);
            }
        }
        if (senseableMap.containsKey("senderType")){
            Object object = senseableMap.get("senderType");
            if (object instanceof String){
                setSenderType((String) object);
            }
        }
        if (senseableMap.containsKey("receiverType")){
            Object object = senseableMap.get("receiverType");
            if (object instanceof String){
                setReceiverType((String) object);
            }
        }
        if (senseableMap.containsKey("receiverId")){
            Object object = senseableMap.get("receiverId");
            if (object instanceof String){
                setReceiverId((String) object);
            }
        }
        if (senseableMap.containsKey("convCode")){
            Object object = senseableMap.get("convCode");
            if (object instanceof String){
                setConvCode((String) object);
            }
        }
        if (senseableMap.containsKey("convTargetId")){
            Object object = senseableMap.get("convTargetId");
            if (object instanceof String){
                setConvTargetId((String) object);
            }
        }
        if (senseableMap.containsKey("convTargetType")){
            Object object = senseableMap.get("convTargetType");
            if (object instanceof String){
                setConvTargetType((String) object);
            }
        }
        if (senseableMap.containsKey("convTargetEntityType")){
            Object object = senseableMap.get("convTargetEntityType");
            if (object instanceof String){
                setConvTargetEntityType((String) object);
            }
        }
        if (senseableMap.containsKey("convTargetCvsType")){
            Object object = senseableMap.get("convTargetCvsType");
            // An Integer is unboxed into the int field; a Long with the same number is not
            // accepted.
            if (object instanceof Integer){
                setConvTargetCvsType((Integer) object);
            }
        }
        if (senseableMap.containsKey("msgData")){
            Object object = senseableMap.get("msgData");
            if (object instanceof String){
                setMsgData((String) object);
            }
        }
        if (senseableMap.containsKey("tag")){
            Object object = senseableMap.get("tag");
            if (object instanceof String){
                setTag((String) object);
            }
        }
        if (senseableMap.containsKey("searchTag")){
            Object object = senseableMap.get("searchTag");
            if (object instanceof String){
                setSearchTag((String) object);
            }
        }
        if (senseableMap.containsKey("searchText")){
            Object object = senseableMap.get("searchText");
            if (object instanceof String){
                setSearchText((String) object);
            }
        }
        if (senseableMap.containsKey("summary")){
            Object object = senseableMap.get("summary");
            if (object instanceof String){
                setSummary((String) object);
            }
        }
        if (senseableMap.containsKey("msgType")){
            Object object = senseableMap.get("msgType");
            if (object instanceof Integer){
                setMsgType((Integer) object);
            }
        }
        if (senseableMap.containsKey("readStatus")){
            Object object = senseableMap.get("readStatus");
            if (object instanceof Integer){
                setReadStatus((Integer) object);
            }
        }
        if (senseableMap.containsKey("unReadcount")){
            Object object = senseableMap.get("unReadcount");
            if (object instanceof Integer){
                setUnReadcount((Integer) object);
            }
        }
        if (senseableMap.containsKey("deleteStatus")){
            Object object = senseableMap.get("deleteStatus");
            if (object instanceof Integer){
                setDeleteStatus((Integer) object);
            }
        }
        if (senseableMap.containsKey("sendStatus")){
            Object object = senseableMap.get("sendStatus");
            if (object instanceof Integer){
                setSendStatus((Integer) object);
            }
        }
        // The keys convTargetBizType, queryTime and viewMap are never read, so restoring cannot
        // change those fields.
        if (senseableMap.containsKey("extInfo")){
            Object object = senseableMap.get("extInfo");
            if (object instanceof Map){
                // With MAP_MERGE, the current extInfo and the incoming map go to
                // CollectionUtil.mapMerge and its result becomes the new extInfo. With
                // MAP_REPLACE, the incoming map object itself is stored. Any other strategy,
                // including null, leaves extInfo as it was, since both tests use == and neither
                // matches.
                if (strategy== RestoreStrategy.RESTORE_STRATEGY_MAP_MERGE){
                    // The generic cast is unchecked, so the entries are not tested against String
                    // keys here; only the Map instanceof test guards it.
                    setExtInfo(CollectionUtil.mapMerge(extInfo, (Map<? extends String, ? extends Object>) object));
                }else if(strategy==RestoreStrategy.RESTORE_STRATEGY_MAP_REPLACE){
                    setExtInfo((Map<String, Object>) object);
                }
            }
        }
        // Handled the same way as extInfo above, but the unchecked cast assumes String values as
        // well as String keys.
        if (senseableMap.containsKey("localData")){
            Object object = senseableMap.get("localData");
            if (object instanceof Map){
                if (strategy== RestoreStrategy.RESTORE_STRATEGY_MAP_MERGE){
                    setLocalData(CollectionUtil.mapMerge(localData, (Map<? extends String, ? extends String>) object));
                }else if(strategy==RestoreStrategy.RESTORE_STRATEGY_MAP_REPLACE){
                    setLocalData((Map<String, String>) object);
                }
            }
        }
    }

    /**
     * Builds the text by string concatenation, so null references print as null and msgData
     * appears in full. sortedTime, convTargetCvsType, convTargetBizType, searchTag, searchText and
     * the three maps are left out.
     */
    @Override
    public String toString() {
        return "MessagePO{" +
                "id=" + id +
                ", msgID='" + msgID + '\'' +
                ", clientID='" + clientID + '\'' +
                ", msgTime=" + msgTime +
                ", modifyTime=" + modifyTime +
                ", senderId='" + senderId + '\'' +
                ", senderType='" + senderType + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", receiverType='" + receiverType + '\'' +
                ", convTargetId='" + convTargetId + '\'' +
                ", convTargetType='" + convTargetType + '\'' +
                ", convTargetEntityType='" + convTargetEntityType + '\'' +
                ", convCode='" + convCode + '\'' +
                ", msgData='" + msgData + '\'' +
                ", msgType=" + msgType +
                ", readStatus=" + readStatus +
                ", unReadcount=" + unReadcount +
                ", deleteStatus=" + deleteStatus +
                ", sendStatus=" + sendStatus +
                ", tag='" + tag + '\'' +
                ", summary='" + summary + '\'' +
                ", columnType='" + columnType + '\'' +
                ", queryTime=" + queryTime +
                '}';
    }
}
