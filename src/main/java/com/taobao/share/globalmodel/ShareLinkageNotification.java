/*
 * Holds the tapped panel component, which is set once in the constructor and never changed.
 */
package com.taobao.share.globalmodel;

/**
 * 面板上的一次点击: 触发它的组件
 */
public class ShareLinkageNotification {

    private final Component trigger;

    public ShareLinkageNotification(Component trigger) {
        this.trigger = trigger;
    }

    public Component getTrigger() {
        return trigger;
    }
}
