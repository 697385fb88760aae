/*
 * Collects a monitoring tag and the names of monitoring points covering plugin creation time, SDK
 * init time, message counts, message conversion failures, data-provider errors and connection
 * state.
 */
package com.taobao.message.kit.monitor;

public interface MonitorConstant {

    /**
     * As interface fields these are public static final compile-time constants, so callers inline
     * the values and must be recompiled if one changes.
     */
    String MONITOR_TAG = "DataSDK";

    /**
     * 会话插件创建耗时
     */
    String MONITOR_POINT_CONV_VIEW_STUB = "conv_viewstub";

    /**
     * 消息插件创建耗时
     */
    String MONITOR_POINT_MESSAGE_VIEW_STUB = "message_viewstub";

    /**
     * 消息插件发送埋点
     */
    String MONITOR_POINT_SEND_WANGXIN_TEXT_COUNT = "send_wangxin_text_count";

    /**
     * sdk初始化耗时
     */
    String MONITOR_POINT_SYNC_SDK_INIT = "sync_sdk_init";

    /**
     * sdk用户初始化耗时
     */
    String MONITOR_POINT_SYNC_SDK_USER_INIT = "sync_sdk_user_init";

    /**
     * 消息窗口单窗口消息总数量
     */
    String MONITOR_POINT_MESSAGE_COUNT = "message_count";

    /**
     * 消息模型转换异常
     */
    String MONITOR_POINT_MSG_CONVERT_EXCEPTION = "msg_convert_exception";

    /**
     * 消息模型转换不支持
     */
    String MONITOR_POINT_MSG_CONVERT_NOT_SUPPORT = "msg_convert_not_support";

    /**
     * 消息模型转换当做文本消息处理异常
     */
    String MONITOR_POINT_MSG_VO_MODEL_EXCEPTION = "msg_vo_model_exception";

    /**
     * 消息dataProvider
     */
    String MONITOR_POINT_DP_EXCEPTION = "msg_dp_exception";

    /**
     * accs通道的连接状态失败
     */
    String MONITOR_POINT_ACCS_CONNECTED = "accs_connected";
}
