package com.tmall.update.test;

/**
 * Loads a test patch's update answer from the test server, as the update SDK's own test helper
 * (com.taobao.update.test.UpdateTestHelper) does: the answer's text and its bundle update, if any.
 */
public class UpdateTestHelper {

    public TestData load(String url) {
        com.taobao.update.test.TestData answer = new com.taobao.update.test.UpdateTestHelper().getUpdateData(url);
        if (answer == null) {
            return null;
        }
        TestData data = new TestData();
        data.url = answer.newUpdateJson;
        data.bundle = answer.bundleUpdateData;
        return data;
    }
}
