// Stand-in for one file of a download request: a = url, b = expected size, c = expected md5 (both kept for the caller; the stand-in does not check them), d = file name to save as.
package com.taobao.downloader.request;

public class Item {
    public String a;
    public long b;
    public String c;
    public String d;

    public Item() {
    }

    public Item(String url) {
        this.a = url;
    }
}
