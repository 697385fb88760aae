/*
 * Both entry points report back through a DataCallback whose Result carries a Boolean.
 */
package com.taobao.message.relation.adapter;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.List;

/**
 * 关系数据的接收端（关系数据源）：rebase 拉到的整页关系，以及同步推来的关系变更事件
 */
public interface IRelationReceived {

    /**
     * Takes a whole list at once, whereas onPushReceive takes a single Event.
     */
    void onRebaseRelationList(List<Relation> relations, DataCallback<Result<Boolean>> callback);

    void onPushReceive(Event event, DataCallback<Result<Boolean>> callback);
}
