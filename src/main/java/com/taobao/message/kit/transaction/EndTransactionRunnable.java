package com.taobao.message.kit.transaction;

/**
 * Runs once the transaction has ended.
 */
public interface EndTransactionRunnable {

    void run();
}
