package com.taobao.message.kit.provider.linkmonitor;

import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;

import java.util.Map;

/**
 * Follows the nodes of a monitored link (start, complete, extra info) and the errors met on it.
 */
public interface ILinkMonitorProvider {

    String addStartNode(String node, Map<String, Object> map, CountInfo countInfo);

    String addStartNodeIfNotExist(String node, Map<String, Object> map, CountInfo countInfo);

    void addCompleteNode(String node);

    void addNodeExtInfo(String node, Map<String, Object> map);

    void addMonitorError(String node, MonitorErrorInfo errorInfo);

    void monitorError(MonitorErrorInfo errorInfo, String node);
}
