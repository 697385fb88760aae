package com.taobao.interact.publish.utils;

/**
 * A publish screen that closes when the publish flow ends.
 */
public interface Observer {
    void updata();
}
