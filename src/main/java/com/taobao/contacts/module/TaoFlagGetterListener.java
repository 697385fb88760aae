package com.taobao.contacts.module;

/**
 * Told when tao flags, logos or user ids of the listed contacts arrived (the request type: 16 all
 * numbers, 17 recent ones, 18 the numbers with no cached flag, 0 after the friend merge).
 */
public interface TaoFlagGetterListener {
    void onTaoFlagInfoReceived(int requestType);
}
