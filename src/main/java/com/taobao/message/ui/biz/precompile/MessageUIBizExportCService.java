/*
 * Links the component name "component.message.chat.MessageFlowWithInput" to
 * MessageFlowWithInputOpenComponent for the dynamic container. getClassByName resolves the name on
 * request, register stores the pair in the shared ClassPool, and preload asks ClassPool to load it
 * ahead of time using the application context.
 */
package com.taobao.message.ui.biz.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;

public class MessageUIBizExportCService extends ExportComponentService {
    @Override
     public Class<? extends IComponentized> getClassByName(String s) {
        boolean notFound = true;
        // The case value is checked against the string's hashCode, and equals then confirms the
        // match because different strings can share a hash; every other name falls through to
        // null.
        switch (s.hashCode()) {
            case -942699155:
                if (s.equals("component.message.chat.MessageFlowWithInput")) {
                    notFound = false;
                }
                break;
        }
        switch (notFound ? 1 : 0) {
            case 0:
                return MessageFlowWithInputOpenComponent.class;
            default:
                return null;
        }
    }

    public static void preload() {
        ClassPool.instance().preload(Env.getApplication(),
        		"component.message.chat.MessageFlowWithInput");
    }

    public static void register() {
        ClassPool.instance().put(
        		"component.message.chat.MessageFlowWithInput",
        		MessageFlowWithInputOpenComponent.class);
    }
}
