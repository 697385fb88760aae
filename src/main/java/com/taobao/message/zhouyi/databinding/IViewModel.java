package com.taobao.message.zhouyi.databinding;

import com.taobao.message.kit.eventbus.EventBus;

/**
 * Describe: mvvm ViewModel持有接口
 *
 */
public interface IViewModel {

    /**
     * ViewModel需要提供获取字段接口
     * @param name
     * @return
     */
    IObserableField getValue(String name);

    /**
     * 获取EventBus 通知路由器,方便扩展
     * @return
     */
    EventBus getEventBus();

    /**
     * notify 各个映射数据传播路由器
     */
    void notifySyncManager();

}
