/*
 * Dispatches events synchronously, on the posting thread, to listeners in the order they were
 * added. The list is created on the first add, and being copy-on-write it lets a listener add or
 * remove listeners during postEvent without disturbing that dispatch.
 */
package com.taobao.message.init.provider;

import com.taobao.message.biz.BcEventService;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BcEventServiceImpl implements BcEventService {
    private List<EventListener> eventListenerList;
    @Override
    public void addEventListener(EventListener listener) {
        if (eventListenerList == null){
            eventListenerList = new CopyOnWriteArrayList<EventListener>();
        }
        eventListenerList.add(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        if (eventListenerList != null) {
            eventListenerList.remove(listener);
        }
    }

    @Override
    public void postEvent(Event event) {
        // Before any listener has been added, posting and removing do nothing.
        if (eventListenerList != null) {
            for (EventListener listener : eventListenerList) {
                listener.onEvent(event);
            }
        }
    }
}
