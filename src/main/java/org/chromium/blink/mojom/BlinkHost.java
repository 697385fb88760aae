/*
 * Declares a mojo interface that links a system handle to a BlinkChannel, either with two extra
 * long values or alone, and returns a string and a byte array through single-value callbacks;
 * binding uses the manager from BlinkHostInternal, with Handler2 as the proxy type.
 */
package org.chromium.blink.mojom;

import org.chromium.mojo.bindings.Callbacks;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.q;

public interface BlinkHost extends Interface {
    public static final Interface.Manager<BlinkHost, Handler2> INTERFACE_MANAGER = BlinkHostInternal.MANAGER;

    void connectChannel(long p0, long p1, org.chromium.mojo.system.b.b_2 handle, BlinkChannel channel);

    void setName(StringCallback callback);

    void setPayload(ByteArrayCallback callback);

    void setResponder(q<BlinkHost> p0);

    void attachHandle(org.chromium.mojo.system.b.b_2 handle, BlinkChannel channel);

    void fetchAck(q<Object> p0);

    public interface StringCallback extends Callbacks.Callback1<String> {
    }
    public interface ByteArrayCallback extends Callbacks.Callback1<byte[]> {
    }
    public interface Handler2 extends BlinkHost, Interface.Proxy {
    }
}
