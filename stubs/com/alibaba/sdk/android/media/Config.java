// Stand-in for the wantu media upload SDK: its settings (the upload host, which callers may change).
package com.alibaba.sdk.android.media;

public class Config {

    /** The upload server's base url; none is set here. */
    public static String UPLOAD_HOST = "";
}
