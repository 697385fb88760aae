package com.taobao.message.kit.transaction;

/**
 * Runs once the transaction has begun, with the key that ends it.
 */
public interface BeginTransactionRunnable {

    void run(String transactionKey);
}
