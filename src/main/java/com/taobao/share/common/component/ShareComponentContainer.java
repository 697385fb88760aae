/*
 * One-method interface through which a component's container exposes its ShareEventHandler.
 */
package com.taobao.share.common.component;

/**
 * 放组件的容器 (分享面板), 组件的点击经它的事件处理交给面板
 */
public interface ShareComponentContainer {

    ShareEventHandler getEventHandler();
}
