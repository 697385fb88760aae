/*
 * Answers script queries about the network connection through an IConnection that is created on
 * first use from the invoke context's Context and then cached for the bridge's lifetime.
 * getDownlinkMax and getType report current values, and onChange registers a listener that reports
 * the type after it changes.
 */
package com.taobao.windmill.api.basic.connection;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

public class ConnectionBridge extends JSBridge {

    private IConnection mConnectionImpl;

    /**
     * Returns true when an implementation is cached or can be built. It returns false only when
     * there is neither a cached one nor a usable invoke context, and callers then report failure.
     */
    private boolean createConnectionImpl(JSInvokeContext invokeContext){
        if (mConnectionImpl != null){
            return true;
        }
        if (invokeContext != null
                && invokeContext.getContext() != null) {
            mConnectionImpl = new DefaultConnection(invokeContext.getContext());
            return true;
        }
        return false;
    }

    @JSBridgeMethod
    public void getDownlinkMax(Map<String,Object> params, JSInvokeContext invokeContext) {
        if (createConnectionImpl(invokeContext)){
            // The downlink value is passed to success as is, not wrapped in a map.
            invokeContext.success(mConnectionImpl.getDownlinkMax());
        }else{
            if (invokeContext != null){
                invokeContext.failed("Application Context is null");
            }
        }
    }

    @JSBridgeMethod
    public void getType(Map<String,Object> params, JSInvokeContext invokeContext) {
        if (createConnectionImpl(invokeContext)){
            Map<String,Object> result = new HashMap<>();
            // The type is reported under both keys.
            result.put("data", mConnectionImpl.getType());
            result.put("type", mConnectionImpl.getType());
            invokeContext.success(result);
        }else{
            if (invokeContext != null){
                invokeContext.failed("Application Context is null");
            }
        }
    }

    @JSBridgeMethod
    public void onChange(Map<String ,Object> params, final JSInvokeContext invokeContext) {
        if (createConnectionImpl(invokeContext)) {
            mConnectionImpl.addNetworkChangeListener(new IConnection.OnNetworkChangeListener() {
                // Type captured when the listener is registered.
                String mOriginType = mConnectionImpl.getType();
                boolean mHasChanged = false;

                @Override
                public void onNetworkChange() {
                    Map<String, Object> result = new HashMap<>();
                    // Notifications are dropped while the type passes this == check against the
                    // captured one and no change has yet been reported. Once one gets through,
                    // mHasChanged stays true and every later notification is reported.
                    if (mConnectionImpl.getType() == mOriginType && !mHasChanged) {
                        return;
                    }
                    mHasChanged = true;
                    result.put("data", mConnectionImpl.getType());
                    result.put("type", mConnectionImpl.getType());
                    if (invokeContext != null) {
                        invokeContext.success(result);
                    }
                }
            });
        }else{
            if (invokeContext != null){
                invokeContext.failed("Application Context is null");
            }
        }
    }
}
