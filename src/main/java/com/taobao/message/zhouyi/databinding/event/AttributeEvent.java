/*
 * Collects the bindings for a single view as a map from attribute name to the xpath string its
 * value is bound to; callers add bindings one at a time and read them back as the whole map or one
 * key at a time.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class AttributeEvent {


    protected View view;
    private Map<String,String> attributes = new HashMap<String, String>();


    public AttributeEvent(View view)
    {
        this.view = view;

    }
    public void addBinding(String attrName,String attrXPath)
    {
        // A repeated attribute name replaces the earlier xpath, because the HashMap keeps one
        // value per key.
        attributes.put(attrName,attrXPath);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getValueXPath(String key)
    {
        // Returns null when no binding was added for the key.
        return attributes.get(key);
    }

    public View getView() {
        return view;
    }

    public boolean hasAttributes()
    {
        return !attributes.isEmpty();
    }
}
