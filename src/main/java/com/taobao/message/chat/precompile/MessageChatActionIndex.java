/*
 * A static table maps each subscriber class to its action-method metadata and is served through
 * the SubscriberInfoIndex contract. The static block fills the map once, when the class loads.
 * After that, getSubscriberInfo only reads from it.
 */
package com.taobao.message.chat.precompile;

import com.taobao.message.chat.component.chat.ChatLayerActionBridge;
import com.taobao.message.container.common.action.meta.SimpleSubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfoIndex;
import com.taobao.message.container.common.action.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * index for action method dispatch.
 */
public class MessageChatActionIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static{

        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Registers ChatLayerActionBridge with three methods, nav, utClick and utExpose, each
        // paired with the string main.
        putIndex(new SimpleSubscriberInfo(ChatLayerActionBridge.class,new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("nav", "main"),new SubscriberMethodInfo("utClick", "main"),new SubscriberMethodInfo("utExpose", "main")
        }));
    }

    /**
     * Entries are keyed by getSubscriberClass, so a second entry for the same class replaces the
     * first.
     */
    private static void putIndex(SubscriberInfo info){
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(),info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class with no entry yields null. For example, any class other than
        // ChatLayerActionBridge gets null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if(info != null){
            return info;
        }
        return null;
    }
}
