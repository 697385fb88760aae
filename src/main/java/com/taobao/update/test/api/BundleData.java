/*
 * Serializable test model of bundle data: an etag plus one entry for each bundle.
 */
package com.taobao.update.test.api;

import java.io.Serializable;
import java.util.List;

public class BundleData implements Serializable{
    public String etag;
    public List<Item1> bundles;

    /**
     * One bundle entry with its download url, name, type, main-dex flag, size, md5 and version.
     */
    public static class Item1 implements Serializable{
        public String url;
        public String name;
        public String type;
        public boolean ismainDex;
        public int size;
        public String md5;
        public String version;
    }
}
