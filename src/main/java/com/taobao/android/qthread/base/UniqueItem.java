/*
 * Stores one long id behind final accessors, so subclasses such as MonitorObj cannot change how it
 * is read, set or reset to 0.
 */
package com.taobao.android.qthread.base;

/**
 * describe : 唯一标识实现
 */

public class UniqueItem implements IUniqueItem {
    private long uniqueId;


    @Override
    public final long getUniqueId() {
        return uniqueId;
    }

    @Override
    public final void resetUniqueId() {
        uniqueId = 0;
    }

    @Override
    public final void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

}
