/*
 * Holds the string keys under which Weex container events carry their name, event type and
 * instance id.
 */
package com.taobao.message.ui.messageflow.view.extend.base;

public class MessageUiConstant {
    public static final String WEEX_CONTAINER_EVENT = "WeexContainerModuleEvent";
    public static final String WEEX_CONTAINER_EVENT_TYPE = "WeexContainerEventType";
    public static final String WEEX_CONTAINER_INSTANCE_ID = "WeexContainerInstanceId";
}
