/*
 * Links nodes into a one-way chain. excute runs this node's handle and passes a non-null result on
 * to the next node. A null stops the chain and becomes the chain's result.
 */
package com.taobao.message.kit.apmmonitor.toolbox;

/**
 * 单链的一个节点：handle 处理输入，返回 null 时链到此为止，否则结果交给下一个节点；最后一个节点的结果就是链的结果。
 */
public abstract class ChainNode<IN, OUT> {

    private ChainNode next;

    /** 接上下一个节点，返回它以便继续接 */
    public ChainNode nextNode(ChainNode node) {
        this.next = node;
        return node;
    }

    public abstract Object handle(IN data);

    @SuppressWarnings("unchecked")
    public OUT excute(Object data) {
        Object result = handle((IN) data);
        if (result == null) {
            return null;
        }
        if (next == null) {
            return (OUT) result;
        }
        // Recurses, so a chain of n nodes uses n stack frames.
        return (OUT) next.excute(result);
    }
}
