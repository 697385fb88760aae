package com.taobao.message.ui.category;

/**
 * Told when the account's message data starts to arrive (a sync or a rebase begins).
 */
public interface RecevieDataListener {

    void onStart();
}
