/*
 * Abstract sink that subclasses implement to deliver a map event given as a JSON object.
 */
package com.alibaba.triver.map.wrap;

import com.alibaba.fastjson.JSONObject;

/**
 * Map Event Dispatcher.
 */
public abstract class MapEventFirer {
    public abstract void fire(JSONObject event);
}
