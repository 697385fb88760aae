/*
 * Holds a view, an event string, an event type and a bind context; executeBinding asks a
 * SyncRegister for the IEventSync of that type and lets it attach the event to the view.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.support.BindContext;

/**
 * EventBinding
 *
 */
public class EventBinding {
    public EventBinding(View view, String func,String eventType, BindContext bindContext){
        this.view = view;
        this.event = func;
        this.eventType = eventType;
        this.bindContext = bindContext;
    }



    private View view;
    private String event;
    private String eventType;
    private BindContext bindContext;

    public void executeBinding(SyncRegister syncRegister){
        IEventSync eventSync = syncRegister.getEventSync(eventType);
        // An event type with no registered sync is skipped silently, so a misspelled type binds
        // nothing and raises no error.
        if(eventSync != null){
            eventSync.bindEvent(view,event,bindContext);
        }
    }

}
