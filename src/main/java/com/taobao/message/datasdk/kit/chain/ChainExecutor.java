/*
 * Runs the node chain selected by an int id on one input and hands the output to a DataCallback;
 * the overloads add optional params and a Scheduler.
 */
package com.taobao.message.datasdk.kit.chain;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * 按链类型执行节点链，结果交给 DataCallback；可在链的某个位置插入或替换节点。
 */
public interface ChainExecutor {

    <IN_PARAM, OUT_PARAM> void execute(int chain, IN_PARAM input, Map<String, Object> params, DataCallback<OUT_PARAM> callback, Scheduler scheduler);

    <IN_PARAM, OUT_PARAM> void execute(int chain, IN_PARAM input, DataCallback<OUT_PARAM> callback, Scheduler scheduler);

    <IN_PARAM, OUT_PARAM> void execute(int chain, IN_PARAM input, Map<String, Object> params, DataCallback<OUT_PARAM> callback);

    <IN_PARAM, OUT_PARAM> void execute(int chain, IN_PARAM input, DataCallback<OUT_PARAM> callback);

    void addOpenNode(int chain, int position, List<INode> nodes);

    /**
     * Takes the same chain, position and node list as addOpenNode, but replaces nodes rather than
     * inserting them.
     */
    void replaceNode(int chain, int position, List<INode> nodes);
}
