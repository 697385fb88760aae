package com.taobao.message.db;

/**
 * Listener of the UI database's create/upgrade; the same callbacks as the data SDK's database listener.
 */
public interface DatabaseChangeListener extends com.taobao.message.datasdk.orm.db.DatabaseChangeListener {
}
