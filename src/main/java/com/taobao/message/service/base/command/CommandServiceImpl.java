/*
 * Keeps an identifier, a type string and a list of event listeners, and passes each posted event
 * to the listeners on the posting thread. The add, remove and post methods all lock on this
 * instance.
 */
package com.taobao.message.service.base.command;

import com.taobao.message.service.inter.command.CommandService;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.List;

public class CommandServiceImpl implements CommandService {
    private List<EventListener> eventListeners = new ArrayList<>();
    private String identifier;
    private String identifierType;

    public CommandServiceImpl(String identifier, String identifierType) {
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    @Override public synchronized void addEventListener(EventListener listener) {
        // Null listeners are ignored. Duplicates are kept, so a listener added twice gets each
        // event twice, and one remove call drops only one of the copies.
        if(listener != null){
            eventListeners.add(listener);
        }
    }

    @Override public synchronized void removeEventListener(EventListener listener) {
        if(listener != null){
            eventListeners.remove(listener);
        }
    }

    @Override public synchronized void postEvent(Event event) {
        // The loop runs over a snapshot, so a listener that adds or removes listeners inside
        // onEvent does not disturb this loop. Such a change applies from the next post on.
        for(EventListener l : new ArrayList<>(eventListeners)) {
            l.onEvent(event);
        }
    }

    @Override public String getIdentifier() {
        return identifier;
    }

    @Override public String getType() {
        return identifierType;
    }

}
