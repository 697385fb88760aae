/*
 * Test holder for update JSON text and optional bundle update data.
 */
package com.taobao.update.test.api.http;

import com.taobao.update.bundle.BundleUpdateData;

public class TestData {
    public String newUpdateJson;
    public BundleUpdateData bundleUpdateData;
}
