// Stand-in for the WindVane ZCache lookup result: whether a cached resource was found, and its stream.
package android.taobao.windvane.packageapp.zipapp;

import java.io.InputStream;

public class ZCacheResourceResponse {
    public boolean isSuccess;
    public InputStream inputStream;
}
