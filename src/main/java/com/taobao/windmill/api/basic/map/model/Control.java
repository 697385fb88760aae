package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

/**
 * A control fixed on the map view: an icon at a position that reports taps by id.
 */
public class Control implements Serializable {
    private String id;
    private String iconPath;
    private Position position;

    public String getId() {
        return id;
    }

    public String getIconPath() {
        return iconPath;
    }

    public Position getPosition() {
        return position;
    }
}
