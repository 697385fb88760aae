/*
 * Callback for a route result: a success flag, a float distance, a long duration and an int
 * traffic-light count.
 */
package com.alibaba.triver.map.wrap;

public interface IRouteResultListener {
    void onRouteResult(boolean success, float distance, long duration, int trafficLights);
}
