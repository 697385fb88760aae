/*
 * Serializable bean for a map route, holding start and end Points, a color kept as raw text and a
 * numeric width. TBMiniAppMapParamParser.getRoute fills it from JSON through these accessors.
 */
package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

/**
 * Route
 */

public class Route implements Serializable {

    private Point routeStart;
    private Point routeEnd;
    /**
     * Unparsed color text; TBMiniAppMapColorParser.parse can turn such a string into a color int.
     */
    private String routeColor;
    private double routeWidth;

    public String getRouteColor() {
        return routeColor;
    }

    public Point getRouteEnd() {
        return routeEnd;
    }

    public Point getRouteStart() {
        return routeStart;
    }

    public double getRouteWidth() {
        return routeWidth;
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public void setRouteEnd(Point routeEnd) {
        this.routeEnd = routeEnd;
    }

    public void setRouteStart(Point routeStart) {
        this.routeStart = routeStart;
    }

    public void setRouteWidth(double routeWidth) {
        this.routeWidth = routeWidth;
    }
}
