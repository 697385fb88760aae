package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * A filled area through points, with its stroke colour, fill colour and stroke width.
 */
public class Polygon implements Serializable {
    private List<Point> points;
    private String color;
    private String fillColor;
    private double width;

    public List<Point> getPoints() {
        return points;
    }

    public String getColor() {
        return color;
    }

    public String getFillColor() {
        return fillColor;
    }

    public double getWidth() {
        return width;
    }
}
