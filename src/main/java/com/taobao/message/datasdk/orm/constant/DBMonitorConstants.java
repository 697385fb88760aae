/*
 * Holds the string keys used when reporting database and message-sending metrics: the monitor tag,
 * monitor points, measures and dimensions. It also holds the CURDType enum, which names the kinds
 * of database operation. The keys are grouped by point: database cost, send-message cost, resource
 * usage, and the database operation, upgrade and info dimensions.
 */
package com.taobao.message.datasdk.orm.constant;

public class DBMonitorConstants {

    public static final String APP_MONITOR_TAG = "im";

    /**
     * 记录耗时的点
     */
    public static final String MONITOR_POINT_DB_COST = "db_cost";

    /**
     * Point names for send-message timing, message sending and session creation, kept apart from
     * the db_cost point above.
     */
    public static final String MONITOR_POINT_SEND_MESSAGE_COST = "send_message_cost";

    public static final String MONITOR_POINT_SEND_MESSAGE = "send_message";

    public static final String MONITOR_POINT_CREATE_SESSION = "create_session";

    /**资源使用情况**/
    /**
     *总内存
     */
    public static final String TOTAL_MEMORY = "total_memory";
    /**
     *可用内存
     */
    public static final String AVAILABLE_MEMORY = "available_memory";
    /**
     *数据库大小
     */
    public static final String DB_SIZE = "db_size";
    /**
     *清理数据库的异常
     */
    public static final String CLEAN_DB_EXCEPTION = "clean_db_exception";

    /**
     *创建数据库状态维度属性
     */
    public static final String CREATE_DB_STATE = "amp_create_db_state";

    /**
     *数据库存储满了创建不了数据库维度属性
     */
    public static final String CREATE_DB_FULL_ERROR = "amp_create_db_full_error";

    /**
     * 数据库操作耗时的指标
     */
    public static final String MONITOR_MEASURE_DB_COST_TIME_COST = "timeCost";


    public static final String MONITOR_DIMENSION_DB_COST_TYPE = "type";

    /**
     * The database cost time measure and the send-message time measure share the string
     * "timeCost", so only the point name tells the two apart.
     */
    public static final String MONITOR_MEASURE_DB_COST_COUNT = "count";


    /**
     * 发消息耗时监控的指标
     */
    public static final String MONITOR_MEASURE_SEND_MESSAGE_COST_TIME_COST = "timeCost";

    /**
     * 发附件消息耗时的指标
     */
    public static final String MONITOR_MEASURE_SEND_MESSAGE_COST_ATTACHMENT_TIME_COST = "attachmentTimeCost";


    /**
     * 发消息耗时监控的维度，即消息类型
     */
    public static final String MONITOR_DIMENSION_SEND_MESSAGE_COST_MESSAGETYPE = "messageType";


    /**
     * 发消息耗时监控的维度，即消息附件的大小
     */
    public static final String MONITOR_DIMENSION_SEND_MESSAGE_COST_ATTACHMENT_SIZE = "attachmentSize";

    //增删改查type type=0，1，2，3，4，5（insert、delete、update、replace、rawquery、query ）
    public enum CURDType {
        /**
         * Besides the single-row operations, this lists compiled statements and batch insert,
         * update and delete. Reordering the values changes each one's ordinal.
         */
        INSERT, DELETE, UPDATE, REPLACE, RAWQUERY, QUERY, COMPILESTATEMENG, INSERTBATCH,UPDATEBATCH,DELETEBATCH
    }

    //增删改查操作dimension
    /**
     *DB增删改查操作维度属性
     */
    public static final String DB_CURD = "amp_db_curd";

    /**
     *DB操作的表名维度属性
     */
    public static final String DB_CURD_TABLE = "amp_db_curd_table";

    /**
     *DB增删改查操作type维度属性
     */
    public static final String DB_CURD_TYPE = "amp_db_curd_type";

    /**
     *DB操作增删改查异常维度属性
     */
    public static final String OPERATE_DB_EXCEPTION = "operate_db_exception";

    //升级数据库dimension
    /**
     *升级数据库维度属性
     */
    public static final String DB_UPGRADE = "amp_db_upgrade";

    /**
     *升级数据库粒度
     */
    public static final String DB_UPGRADE_TIME = "amp_db_upgrade_time";


    //数据库其他dimension
    /**
     *DB信息维度属性
     */
    public static final String DB_INFO = "amp_db_info";

    /**
     *DB增删改查操作耗时维度属性,增删改查操作粒度属性
     */
    public static final String DB_TIME_CONSUME = "amp_db_time_consume";



}
