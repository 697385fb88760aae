// Stand-in for the options of a download request: a = business id, g = folder to save into; b (priority), c (allowed network types), d (retries), m and o (use a cached copy) and i (the caller's file name) are kept for the caller, the stand-in downloads at once on any network.
package com.taobao.downloader.request;

public class Param {
    public String a;
    public int b;
    public int c;
    public int d;
    public boolean m;
    public boolean o;
    public String g;
    public String i;
}
