package com.taobao.message.ui.category;

/**
 * Follows how far the account's message data has been received: whether a sync or a rebase (a
 * full reload) is running and whether the first of each has come.
 */
public interface DataRecevieStateTracer {

    boolean isSync();

    boolean isRebase();

    boolean hasFirstRebaseData();

    boolean hasFirstSyncData();

    void addRecevieChangedListener(RecevieDataListener listener);

    void removeRecevieChangedListener(RecevieDataListener listener);

    void destory();
}
