/*
 * Lazily created process-wide singleton of BaseContainer.
 */
package com.alibaba.mobileim.common;

import com.taobao.message.kit.core.BaseContainer;

public class ActionHandlerContainer extends BaseContainer {

    /**
     * Calls costlyIdempotentOperation once, when the single instance is first created.
     */
    private ActionHandlerContainer() {
        costlyIdempotentOperation();
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call; JVM
     * class initialization makes that happen once, across threads.
     */
    private static class ActionHandlerContainerHolder {
        static ActionHandlerContainer instance = new ActionHandlerContainer();
    }

    public static ActionHandlerContainer getInstance() {
        return ActionHandlerContainerHolder.instance;
    }
}
