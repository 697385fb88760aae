// Stand-in for one file of a download request: a = url, d = file name to save as.
package com.taobao.downloader.request;

public class Item {
    public String a;
    public String d;

    public Item() {
    }

    public Item(String url) {
        this.a = url;
    }
}
