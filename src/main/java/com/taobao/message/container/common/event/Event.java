package com.taobao.message.container.common.event;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * A Event object can dispatch and handle by different component.
 */
public class Event<T> {

    /**
     * The data object of event
     */
    public T object;

    /**
     * The event name
     */
    public String name;

    /**
     * The data object of event
     */
    public Map<String ,Object > data;

    /**
     * The ext map of event
     */
    public Map<String, Object> ext;

    /**
     * The String arg0
     */
    public String strArg0;

    /**
     * The String arg1
     *
     */
    public String strArg1;

    /**
     * The int arg0
     */
    public int intArg0;

    /**
     * The int arg1
     */
    public int intArg1;

    /**
     * The boolean arg0
     */
    public boolean boolArg0;

    /**
     * The boolean arg1
     */
    public boolean boolArg1;

    /**
     * The id of the component that send the message
     */
    public String source;

    /**
     * The target of this message
     */
    public String target;



    /**
     * Constructor to provide a event name.
     * @param name event name
     */
    public Event(@NonNull String name) {
        // The name is the key used to match handlers and interceptors.
        this.name = name;
    }


    /**
     * Simple construtor to provide a event name and a data object.
     * @param name
     * @param object
     */
    public Event(@NonNull String name , T object) {
        this.object = object;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Event{" +
                "object=" + object +
                ", name='" + name + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
