/*
 * Plain holder for a test entry's url and optional bundle data.
 */
package com.tmall.update.test;

import com.taobao.update.bundle.BundleUpdateData;

public class TestData {
    public String url;
    public BundleUpdateData bundle;
}
