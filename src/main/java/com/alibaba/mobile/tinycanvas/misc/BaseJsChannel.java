/*
 * Declares the two sends a concrete channel must supply: a named event with map data, and a result
 * map tied to a call id.
 */
package com.alibaba.mobile.tinycanvas.misc;

import java.util.Map;

public abstract class BaseJsChannel {

    public abstract void sendEventToJs(String event, Map<String, Object> data);

    public abstract void sendResultToJs(Object id, Map<String, Object> results);
}
