/*
 * Serializable data for a bundle-list response: an etag plus one Item per bundle with its size,
 * addresses, name, version, type and md5.
 */
package com.taobao.update.lightapk;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 轻量bundle升级获取的数据
 */
public class BundleListData implements Serializable {


    public String etag;

    public List<Item> bundles;

    public static class Item implements Serializable{

        public int size;
        public String url;
        public String httpsUrl;
        public String name;
        public String version;
        public String type;
        public String md5;
        public boolean ismainDex;

        /**
         * Prefers httpsUrl and falls back to url when httpsUrl is null or empty.
         */
        public String getDownloadUrl() {
            return !TextUtils.isEmpty(httpsUrl)?httpsUrl:url;
        }
    }

}
