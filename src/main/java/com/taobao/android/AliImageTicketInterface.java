package com.taobao.android;

/**
 * A started image request.
 */
public interface AliImageTicketInterface {
    boolean cancel();
}
