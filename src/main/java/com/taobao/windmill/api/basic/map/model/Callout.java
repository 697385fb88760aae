package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

/**
 * The bubble shown above a marker: its title, description and offset from the marker.
 */
public class Callout implements Serializable {
    private String title;
    private String desc;
    private int offsetX;
    private int offsetY;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
