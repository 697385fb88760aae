package com.taobao.windmill.api.basic.map;

/**
 * Hands a map event (a JSON text with eventType and bridgeId) to the page that holds the map.
 */
public interface MapEventFirer {
    void fire(String event);
}
