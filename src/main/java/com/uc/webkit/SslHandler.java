package com.uc.webkit;

/** The core's pending decision on a certificate error: go on loading or stop. */
public interface SslHandler {
    void proceed();

    void cancel();
}
