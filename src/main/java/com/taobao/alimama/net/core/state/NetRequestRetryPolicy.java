/*
 * Immutable retry limit with shared presets, where INFINITE uses Integer.MAX_VALUE as its cap.
 */
package com.taobao.alimama.net.core.state;

public class NetRequestRetryPolicy {

    public static final NetRequestRetryPolicy NONE = new NetRequestRetryPolicy(0);
    public static final NetRequestRetryPolicy THREE_TIMES = new NetRequestRetryPolicy(3);
    public static final NetRequestRetryPolicy FIVE_TIMES = new NetRequestRetryPolicy(5);
    public static final NetRequestRetryPolicy INFINITE = new NetRequestRetryPolicy(Integer.MAX_VALUE);

    public final int maxRetries;

    /**
     * The count is stored as given, with no range check.
     */
    public NetRequestRetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }
}
