/*
 * Deprecated integer constants naming the fetch, prefetch and DAI trigger types; the values are
 * not contiguous.
 */
package com.taobao.zcachecorewrapper.model;

@Deprecated
public class TriggerType {
    public static final int TriggerTypeFetch = 7;
    public static final int TriggerTypePrefetch = 8;
    public static final int TriggerTypeDAI = 12;
}
