package com.taobao.message.recovery;

/**
 * A recovery of the message data after a failure (a lost connection, a skipped sync), run for an
 * account.
 */
public interface IRecovery {

    void recovery(String identifier);
}
