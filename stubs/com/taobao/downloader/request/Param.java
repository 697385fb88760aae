// Stand-in for the options of a download request: a = business id, g = folder to save into.
package com.taobao.downloader.request;

public class Param {
    public String a;
    public String g;
}
