// Stand-in for the AMap search SDK: a route search result of this kind.
package com.amap.api.services.route;

public class BusRouteResult {
}
