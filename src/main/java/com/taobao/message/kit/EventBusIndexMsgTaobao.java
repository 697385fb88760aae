/*
 * Supplies the event bus with a prebuilt table of subscriber classes and their handler methods. A
 * static initializer fills one map once, keyed by subscriber class, and getSubscriberInfo answers
 * lookups from it. Each entry names the handler method, the event type it accepts and the
 * ThreadMode it should be delivered on. Because the table is written only during class
 * initialization, later reads need no locking.
 */
package com.taobao.message.kit;

import com.taobao.message.activity.ShareGoodsActivity;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.group.event.GroupChangeEvent;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.kit.eventbus.meta.SimpleSubscriberInfo;
import com.taobao.message.kit.eventbus.meta.SubscriberInfo;
import com.taobao.message.kit.eventbus.meta.SubscriberInfoIndex;
import com.taobao.message.kit.eventbus.meta.SubscriberMethodInfo;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.HashMap;
import java.util.Map;

public class EventBusIndexMsgTaobao implements SubscriberInfoIndex {

    /**
     * Keyed by subscriber class; a second entry for the same class would replace the first, since
     * putIndex uses put.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each handler name here must match a method on the subscriber class that takes the listed
        // event type; renaming one side without the other breaks that entry.
        putIndex(new SimpleSubscriberInfo(com.taobao.message.group.MsgCenterGroupListActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventMainThread", GroupChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.taobao.message.weex.MsgWeexBaseModule.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventMainThread", ShareGoodsActivity.SelectGoodsEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.taobao.message.business.directory.ContactsListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventMainThread", GroupChangeEvent.class, ThreadMode.MAIN),
        }));

        // This subscriber has two methods with the same name, told apart only by their parameter
        // type, GroupChangeEvent or Event.
        putIndex(new SimpleSubscriberInfo(com.taobao.message.group.MsgCenterGroupSubListActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventMainThread", GroupChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEventMainThread", Event.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.taobao.message.ui.layer.TNodeSettingLayer.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventMainThread", Event.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.taobao.message.official.layer.OfficialFeedLayer.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventMainThread", NotifyEvent.class, ThreadMode.MAIN),
        }));

        // This is the only entry delivered with ThreadMode.BACKGROUND; every other handler runs on
        // the main thread.
        putIndex(new SimpleSubscriberInfo(com.taobao.message.group.GroupChatMemberListActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventBackgroundThread", GroupChangeEvent.class, ThreadMode.BACKGROUND),
        }));

        // This handler is named onEventHandler rather than onEventMainThread, so the entry must
        // keep that exact name.
        putIndex(new SimpleSubscriberInfo(com.taobao.message.weex.WeexMsgGlobalEventModule.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventHandler", Event.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.taobao.message.official.layer.OfficialChatLayer.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventMainThread", NotifyEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
