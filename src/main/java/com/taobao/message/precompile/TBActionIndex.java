/*
 * Keeps a fixed static map from subscriber class to its SubscriberInfo, filled once when the class
 * loads. ChatLayerActionBridge is the only entry, listing nav, utClick and utExpose, each paired
 * with "main". getSubscriberInfo is a plain lookup that returns null for any class not registered.
 */
package com.taobao.message.precompile;

import com.taobao.message.chatbiz.action.ChatLayerActionBridge;
import com.taobao.message.container.common.action.meta.SimpleSubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfoIndex;
import com.taobao.message.container.common.action.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

public class TBActionIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;
    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();
        {
            putIndex(new SimpleSubscriberInfo(ChatLayerActionBridge.class, new SubscriberMethodInfo[]{
                    new SubscriberMethodInfo("nav","main"),
                    new SubscriberMethodInfo("utClick","main"),
                    new SubscriberMethodInfo("utExpose","main")
            }));
        }
    }

    /**
     * Keys by the info's own subscriber class, so a second entry for the same class would replace
     * the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info ;
        } else {
            return null;
        }
    }
}
