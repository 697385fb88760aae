/*
 * Defines the string names of monitor points, dimensions and measures for storage and
 * message-sending statistics, plus an enum of database operation kinds.
 */
package com.taobao.message.datasdk.ripple.store.constant;

/**
 * ripple内监控需要的常量
 *
 */
public class RippleMonitorConstants {

    //dp数据库操作计数统计
    public static final String MONITOR_DIMENSION_DB_COST_TYPE = "type";
    /**
     * The DB cost measures reuse the same plain strings as the send-message measures: both
     * time-cost constants hold "timeCost".
     */
    public static final String MONITOR_MEASURE_DB_COST_COUNT = "count";
    public static final String MONITOR_MEASURE_DB_COST_TIME_COST = "timeCost";

    public static final String MONITOR_POINT_SEND_MESSAGE_COST
            = "send_message_cost";
    public static final String MONITOR_MEASURE_SEND_MESSAGE_COST_TIME_COST = "timeCost";
    public static final String MONITOR_MEASURE_SEND_MESSAGE_COST_ATTACHMENT_TIME_COST = "attachmentTimeCost";
    public static final String MONITOR_DIMENSION_SEND_MESSAGE_COST_MESSAGETYPE = "messageType";
    public static final String MONITOR_DIMENSION_SEND_MESSAGE_COST_ATTACHMENT_SIZE = "attachmentSize";

    /**
     * 应用统计项
     */
    public static final String APP_MONITOR_TAG = "im";

    /**
     * Point name paired with MONITOR_DIMENSION_DB_COST_TYPE and the two DB cost measures above.
     */
    public static final String MONITOR_POINT_DB_COST = "db_cost";
    /**
     * 建表监控
     */
    public static final String DB_UPGRADE = "amp_db_upgrade";
    public static final String DB_UPGRADE_TIME = "amp_db_upgrade_time";//统计建表时间
    public static final String DB_SIZE = "db_size";

    public static final String CREATE_DB_FULL_ERROR = "amp_create_db_full_error";//建表动作流程出错
    public static final String CREATE_DB_STATE = "amp_create_db_state";//建表流程节点

    /**
     * 数据库增删改查操作监控。dimention=type,value=insert,delete,replace,rawquery,query,compilestatemeng
     */
    public static final String DB_CURD = "amp_db_curd";
    /**
     * Companion keys to DB_CURD for the operation type, time consumed and table name.
     */
    public static final String DB_CURD_TYPE = "amp_db_curd_type";
    public static final String DB_TIME_CONSUME = "amp_db_time_consume";
    public static final String DB_CURD_TABLE = "amp_db_curd_table";

    public static final String OPERATE_DB_EXCEPTION = "operate_db_exception";
    public static final String CLEAN_DB_EXCEPTION = "clean_db_exception";
    public static final String TOTAL_MEMORY = "total_memory";
    public static final String AVAILABLE_MEMORY = "available_memory";

    /**
     * 存储事件类型
     */
    public static final String DB_INFO = "amp_db_info";

    /**
     * 创建会话相关持聚合点
     */
    public static final String MONITOR_POINT_CREATE_SESSION = "create_session";

    /**
     * 发送消息持聚合点
     */
    public static final String MONITOR_POINT_SEND_MESSAGE = "send_message";

    /**
     * Plain constants with no fields; name() gives the upper-case text, such as INSERTBATCH, and
     * the three batch kinds are distinct from their single-row forms.
     */
    public enum CURDType {
        INSERT,
        DELETE,
        UPDATE,
        REPLACE,
        RAWQUERY,
        QUERY,
        COMPILESTATEMENG,
        INSERTBATCH,
        UPDATEBATCH,
        DELETEBATCH
    }
}
