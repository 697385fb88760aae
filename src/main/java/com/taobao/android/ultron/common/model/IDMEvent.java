package com.taobao.android.ultron.common.model;

/**
 * An event of the data model that can keep its state and go back to it.
 */
public interface IDMEvent {

    void record();

    void rollBack();
}
