package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

/**
 * The id of the marker or control an event is about.
 */
public class CallbackMarker implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
