package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * A line through points, with its colour and width, solid or dotted.
 */
public class Polyline implements Serializable {
    private List<Point> points;
    private String color;
    private double width;
    private boolean dottedLine;

    public List<Point> getPoints() {
        return points;
    }

    public String getColor() {
        return color;
    }

    public double getWidth() {
        return width;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }
}
