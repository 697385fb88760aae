// Stand-in for the AMap search SDK: the walking paths found between two points.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult {
    private final List<WalkPath> paths = new ArrayList<>();

    public List<WalkPath> getPaths() {
        return paths;
    }
}
