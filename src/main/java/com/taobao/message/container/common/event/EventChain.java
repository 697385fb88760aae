/*
 * Builds a linear bubbling chain of event nodes: each next call makes the new node the dispatch
 * parent of the previous one, so an event dispatched at any index travels toward the last node.
 * The list keeps insertion order for lookup by first, last or index, and an index outside it
 * throws IndexOutOfBoundsException.
 */
package com.taobao.message.container.common.event;

import java.util.ArrayList;
import java.util.List;

public class EventChain {

    private IEventNode currentNode;

    private List<IEventNode> nodes = new ArrayList<>();

    private EventChain(IEventNode block) {
        this.nodes.add(block);
        this.currentNode = block;
    }

    public static EventChain create(IEventNode block) {
        if (block == null) {
            throw new IllegalArgumentException("First eventNode can't be null");
        } else {
            return new EventChain(block);
        }
    }

    public void dispatchFromFirstNode(BubbleEvent event) {
        this.nodes.get(0).dispatch(event);
    }

    public void dispatchFromIndexNode(BubbleEvent event, int index) {
        this.nodes.get(index).dispatch(event);
    }

    public void dispatchFromLastNode(BubbleEvent event) {
        this.nodes.get(this.nodes.size() - 1).dispatch(event);
    }

    public IEventNode getFirstNode() {
        return this.nodes.get(0);
    }

    public IEventNode getIndexNode(int index) {
        return this.nodes.get(index);
    }

    public IEventNode getLastNode() {
        return this.nodes.get(this.nodes.size() - 1);
    }

    public EventChain next(IEventNode block) {
        // A null block is skipped and the chain is returned unchanged, so a builder call may pass
        // an optional node.
        if (block != null) {
            this.nodes.add(block);
            this.currentNode.setDispatchParent(block);
            this.currentNode = block;
        }
        return this;
    }
}
