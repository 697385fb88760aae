/*
 * Maps prefetch type strings that carry a "Type" prefix onto enum constants. Any string it does
 * not recognize becomes UNKNOWN.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

public enum TriverPrefetchType {
    CloudFunction,
    CloudApplication,
    TOP,
    MTOP,
    HTTP,
    UNKNOWN;

    public static TriverPrefetchType from(String value) {
        // A switch on a String throws NullPointerException for null, so value must be non-null.
        // The prefix is required: "TypeTOP" gives TOP, but "TOP" alone gives UNKNOWN.
        switch (value) {
            case "TypeCloudFunction":
                return CloudFunction;
            case "TypeCloudApplication":
                return CloudApplication;
            case "TypeTOP":
                return TOP;
            case "TypeMTOP":
                return MTOP;
            case "TypeHTTP":
                return HTTP;
            default:
                return UNKNOWN;
        }
    }
}
