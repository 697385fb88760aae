package com.taobao.message.container.common.event;

/**
 * A node of the bubble chain: intercepts or handles events and hands the rest to its parent.
 */
public interface IEventNode extends IEventDispatcher, IEventHandler {

    boolean intercept(BubbleEvent<?> event);

    void setDispatchParent(IEventNode parent);

    void addExtensionNode(IEventNode node, int priority);

    void removeExtensionNode(IEventNode node);
}
