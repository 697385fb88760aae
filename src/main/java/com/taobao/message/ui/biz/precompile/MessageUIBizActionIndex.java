/*
 * Serves precomputed subscriber metadata for action dispatch: a static block fills a class-keyed
 * map once, when the class loads, and lookups only read it. ChatComponentActionBridge is the
 * single class indexed, with two handler methods that both carry the "main" mode string.
 */
package com.taobao.message.ui.biz.precompile;

import com.taobao.message.container.common.action.meta.SimpleSubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfoIndex;
import com.taobao.message.container.common.action.meta.SubscriberMethodInfo;
import com.taobao.message.ui.biz.ChatComponentActionBridge;

import java.util.HashMap;
import java.util.Map;

public class MessageUIBizActionIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    private static void putIndex(SubscriberInfo info) {
        // The key is the info's own subscriber class, so a later entry for the same class replaces
        // the earlier one.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    static {
        putIndex(new SimpleSubscriberInfo(ChatComponentActionBridge.class,
            new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("setInputHeader", "main"),
                new SubscriberMethodInfo("setFlowBackground", "main"),
                                }));
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class that is not in the index yields null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
