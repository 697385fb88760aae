/*
 * Pairs, in final fields fixed by the constructor, a component kind name with the ShareComponent
 * it refers to.
 */
package com.taobao.share.common.component;

/**
 * 组件的点击事件: 组件种类名和被点的组件
 */
public class ShareComponentEvent {

    private final String componentType;
    private final ShareComponent component;

    public ShareComponentEvent(String componentType, ShareComponent component) {
        this.componentType = componentType;
        this.component = component;
    }

    public String getComponentType() {
        return componentType;
    }

    public ShareComponent getComponent() {
        return component;
    }
}
