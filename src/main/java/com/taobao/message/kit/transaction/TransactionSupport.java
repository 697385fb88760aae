package com.taobao.message.kit.transaction;

/**
 * Serialises chains that must not overlap: beginTransaction runs the runnable with a key when no
 * other transaction holds the lock, endTransaction releases it.
 */
public interface TransactionSupport {

    void beginTransaction(BeginTransactionRunnable runnable, Object param);

    boolean endTransaction(String transactionKey, EndTransactionRunnable runnable);
}
