/*
 * Carries one animation request: the target view, a type string, a duration and the attribute name
 * it belongs to, all set once in the constructor and read back through getters.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class AnimateEvent {

    protected View view;
    protected String type;
    protected long duration;
    protected String attrName;

    /**
     * No argument is checked, so a null view, type or attribute name is stored as given.
     */
    public AnimateEvent(String attrName,View view,String type,long duration)
    {
        this.attrName = attrName;
        this.view = view;
        this.type = type;
        this.duration = duration;
    }

    public String getAttrName() {
        return attrName;
    }

    public long getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public View getView() {
        return view;
    }
}
