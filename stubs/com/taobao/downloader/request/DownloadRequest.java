// Stand-in for a download request: a = the files, b = the options.
package com.taobao.downloader.request;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest {
    public List<Item> a = new ArrayList<>();
    public Param b = new Param();
}
