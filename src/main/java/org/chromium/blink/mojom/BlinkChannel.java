/*
 * Declares a mojo interface with two calls that send no reply; binding goes through the manager
 * from BlinkChannelInternal, with Listener as the proxy type.
 */
package org.chromium.blink.mojom;

import org.chromium.mojo.bindings.Interface;

public interface BlinkChannel extends Interface {
    public static final Interface.Manager<BlinkChannel, Listener> CHANNEL_MANAGER = BlinkChannelInternal.MANAGER;

    void setChannel(int p0, long p1);

    void setRange(long p0, long p1);

    public interface Listener extends BlinkChannel, Interface.Proxy {
    }
}
