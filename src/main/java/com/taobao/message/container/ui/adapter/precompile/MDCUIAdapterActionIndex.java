/*
 * Builds, once when the class loads, a static index from subscriber classes to the names of their
 * handler methods, each name paired with the string main. Three classes are registered:
 * CommonActions, HeaderActionBridge and BackgroundActionBridge. getSubscriberInfo only reads that
 * index, looking a class up by its exact Class object.
 */
package com.taobao.message.container.ui.adapter.precompile;

import com.taobao.message.container.common.action.meta.SimpleSubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfoIndex;
import com.taobao.message.container.common.action.meta.SubscriberMethodInfo;
import com.taobao.message.container.ui.action.CommonActions;
import com.taobao.message.container.ui.component.background.BackgroundActionBridge;
import com.taobao.message.container.ui.component.header.HeaderActionBridge;

import java.util.HashMap;
import java.util.Map;

public class MDCUIAdapterActionIndex implements SubscriberInfoIndex {
    /**
     * Written only during class initialization; after that, getSubscriberInfo only reads it.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();
        
        // Method names are plain strings, so renaming a method on a subscriber class is not caught
        // by the compiler here.
        putIndex(new SimpleSubscriberInfo(CommonActions.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("nav","main"),
        }));

        // Eight header methods are listed, each paired with main.
        putIndex(new SimpleSubscriberInfo(HeaderActionBridge.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("setTitle","main"),
                new SubscriberMethodInfo("setSubTitle","main"),
                new SubscriberMethodInfo("setLeftItem","main"),
                new SubscriberMethodInfo("setRightItem","main"),
                new SubscriberMethodInfo("setMoreItem","main"),
                new SubscriberMethodInfo("setBackgroundColor","main"),
                new SubscriberMethodInfo("setFontColor","main"),
                new SubscriberMethodInfo("setVisibility","main"),
        }));

        putIndex(new SimpleSubscriberInfo(BackgroundActionBridge.class, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("setBackground","main"),
                new SubscriberMethodInfo("setBackground4BackImage","main"),
                new SubscriberMethodInfo("setBackground4ForeImage","main"),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by subscriber class, so a second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class with no entry gets null; subclasses are not matched to a parent's entry.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
