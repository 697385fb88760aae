/*
 * Deprecated integer constants for network states, from 0 for no network up to 3 for fast
 * cellular.
 */
package com.taobao.zcachecorewrapper.model;

@Deprecated
public class NetworkStatus {
    public static final int NetworkStatusNone = 0;
    public static final int NetworkStatusWiFi = 1;
    public static final int NetworkStatusSlowCellular = 2;
    public static final int NetworkStatusFastCellular = 3;
}
