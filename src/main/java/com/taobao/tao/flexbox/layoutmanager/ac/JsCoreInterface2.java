package com.taobao.tao.flexbox.layoutmanager.ac;

/**
 * A JS core that also takes messages from the native side.
 */
public interface JsCoreInterface2 extends JsCoreInterface {
    void dispatch(String msg);
}
