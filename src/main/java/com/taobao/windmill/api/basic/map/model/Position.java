package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

/**
 * Where a control sits on the map view, and its size.
 */
public class Position implements Serializable {
    private double left;
    private double top;
    private double width;
    private double height;

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
