package com.taobao.message.kit.provider;

import java.util.List;
import java.util.Map;

/**
 * Points should be registered with their measure and dimension names before commitStat reports
 * values under them.
 */
public interface MonitorProvider {

    /**
     * 日志监控注册
     * @param moduleName     组件名,一般传所属子业务线
     * @param monitorPoint   监控点,一般传到具体模块,如:TradeDetailsEvent
     * @param measure        观测值集合
     * @param dimensionSet   单位集合
     */
    void register(String moduleName, String monitorPoint, List<String> measure, List<String> dimensionSet);

    /**
     * 成功计数
     * @param moduleName     组件名,一般传所属子业务线
     * @param monitorPoint   监控点,一般传到具体模块,如:TradeDetailsEvent
     */
    void commitSuccess(String moduleName, String monitorPoint);

    /**
     * 成功计数
     * @param moduleName     组件名,一般传所属子业务线
     * @param monitorPoint   监控点,一般传到具体模块,如:TradeDetailsEvent
     * @param value          监控所观测的值
     */
    void commitSuccess(String moduleName, String monitorPoint, String value);

    /**
     * 失败计数
     * @param moduleName     组件名,一般传所属子业务线
     * @param monitorPoint   监控点,一般传到具体模块,如:TradeDetailsEvent
     * @param errorCode      失败具体的错误码
     * @param errorMsg       失败具体的错误原因
     */
    void commitFail(String moduleName, String monitorPoint, String errorCode, String errorMsg);

    /**
     * 失败计数
     * @param moduleName     组件名,一般传所属子业务线
     * @param monitorPoint   监控点,一般传到具体模块,如:TradeDetailsEvent
     * @param value          监控所观测的值
     * @param errorCode      失败具体的错误码
     * @param errorMsg       失败具体的错误原因
     */
    void commitFail(String moduleName, String monitorPoint, String value, String errorCode, String errorMsg);

    /**
     * 计数
     * @param moduleName
     * @param monitorPoint
     * @param value
     */
    void commitCount(String moduleName, String monitorPoint, double value);

    /**
     * 计数
     * @param moduleName
     * @param monitorPoint
     * @param dimension
     * @param value
     */
    void commitCount(String moduleName, String monitorPoint, String dimension, double value);

    /**
     * 上报数据
     * @param moduleName
     * @param monitorPoint
     * @param dimensions
     * @param measure
     */
    void commitStat(String moduleName, String monitorPoint, Map<String, String> dimensions, Map<String, Double> measure);


    /**
     * 全链路监控 日志上传 task和version能确定唯一的日志
     * @param param
     */
    void fullLink(FullLinkParam param);

    /**
     * 拖拽上传
     * @param param
     */
    void dragFullLink(FullLinkDragParam param);


    /**
     * mson 告警接口，用于异常时告警，最终会调用DAI接口
     */
     void daiMonitor(DaiMonitorParam param);

    /**
     * 注册错误事件,用于完善全链路
     * @param param
     */
    void monitorError(MonitorErrorParam param);

    /**
     * 全链路监控打点（type 为业务 id），带计时偏移
     */
    void monitor(int type, Map<String, Object> data, long timeOffset, boolean offset);

    /**
     * 全链路监控打点（type 为业务 id）
     */
    void monitor(int type, Map<String, Object> data);

    /**
     * 当前全链路的 traceId
     */
    String getTraceId();

}
