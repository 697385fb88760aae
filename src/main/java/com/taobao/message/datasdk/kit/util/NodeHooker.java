/*
 * Lets an optional, globally registered wrapper decorate the subscriber that receives a chain
 * node's output. The static method looks up ISubscriberWrapper4Node in GlobalContainer, passes it
 * the original subscriber, the node's input, the identifier and the node's runtime class, and
 * returns either the wrapper's result or the original subscriber.
 */
package com.taobao.message.datasdk.kit.util;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.kit.chain.NodeFlatMap;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

/**
 * 给节点的下游 subscriber 套一层（如监控）：GlobalContainer 里注册的 ISubscriberWrapper4Node 按节点类给出包装，
 * 没有注册或它返回 null 时用原来的。
 */
public class NodeHooker {

    /**
     * Implementations get the node class instead of the node instance, so they can only choose a
     * wrapping by type.
     */
    public interface ISubscriberWrapper4Node {

        <IN_PARAM, OUT_PARAM> Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> wrapSubscriber(
                Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> originSubscriber, NodeFlatMap.FlatMapParam<IN_PARAM> inputArgument,
                IdentifierSupport identifierSupport, Class<? extends INode> nodeClass);
    }

    public static <IN_PARAM, OUT_PARAM> Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> wrapSubscriber(
            Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> originSubscriber, NodeFlatMap.FlatMapParam<IN_PARAM> inputArgument,
            IdentifierSupport identifierSupport, int chainType, INode node) {
        // The wrapper is looked up on each call, so registering one affects the next node that
        // runs.
        ISubscriberWrapper4Node wrapper = GlobalContainer.getInstance().get(ISubscriberWrapper4Node.class);
        // A null node has no class to report, so no wrapping is tried and the caller keeps its own
        // subscriber.
        if (wrapper == null || node == null) {
            return originSubscriber;
        }
        Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> wrapped =
                wrapper.<IN_PARAM, OUT_PARAM>wrapSubscriber(originSubscriber, inputArgument, identifierSupport, node.getClass());
        // A null return from the wrapper means the wrapper declined, so the original subscriber is
        // used.
        return wrapped == null ? originSubscriber : wrapped;
    }
}
