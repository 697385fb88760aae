/*
 * Passes the invalid flag straight to BaseElement and adds no fields of its own.
 */
package com.taobao.stable.probe.sdk.treelog.element.record;

/**
 * 没有内容的打点，用作队列的占位
 */
public class DefaultElement extends BaseElement {

    public DefaultElement(boolean invalid) {
        super(invalid);
    }
}
