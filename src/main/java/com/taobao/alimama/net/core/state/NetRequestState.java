/*
 * Per-request mutable state whose atomic attempt counter starts at zero.
 */
package com.taobao.alimama.net.core.state;

import java.util.concurrent.atomic.AtomicInteger;

public class NetRequestState {

    public AtomicInteger attemptCount = new AtomicInteger();

}
