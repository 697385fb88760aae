/*
 * Base event for the click, touch and editor-action events: holds the source view, event name,
 * xpath and position, all fixed at construction and exposed only through getters.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class Event {

    private String xPath;
    private String event;
    private int position;


    private View source;

    public Event(View source,String event,String xPath,int position)
    {
        this.source = source;
        this.event = event;
        this.xPath = xPath;
        // Position is stored as given; the shorter subclass constructors pass 0, and the click
        // listener passes -1 when it has no position holder.
        this.position = position;
    }

    public String getEvent() {

        return event;
    }

    public int getPosition() {
        return position;
    }

    public View getSource() {

        return source;
    }

    public String getXPath() {
        return xPath;
    }
}
