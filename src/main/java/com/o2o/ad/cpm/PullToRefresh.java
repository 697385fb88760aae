/*
 * Holds the time of one pull-to-refresh for the throttle window.
 */
package com.o2o.ad.cpm;

public class PullToRefresh
{
    public long timeMillis;
}
