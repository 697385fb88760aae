/*
 * Contract for collectors that accept events of one data type.
 */
package com.taobao.message.kit.apmmonitor.toolbox;

public interface IEventCollector<DATA> {
    /**
     * 收集事件
     *
     * @param event
     */
    void collect(DATA event);
}
