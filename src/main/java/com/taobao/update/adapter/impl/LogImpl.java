/*
 * Implements the update Log adapter. error accepts zero or more throwables after the tag and
 * message.
 */
package com.taobao.update.adapter.impl;

import com.taobao.update.adapter.Log;

public class LogImpl implements Log {

    @Override
    public void error(String tag, String msg, Throwable... throwable) {
        if (throwable != null && throwable.length > 0) {
            Throwable first = throwable[0];
        }
    }

    @Override
    public void debug(String tag, String msg) {

    }
}
