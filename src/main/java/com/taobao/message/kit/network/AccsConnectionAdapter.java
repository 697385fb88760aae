/*
 * Base adapter that routes incoming data to receivers registered by tag: onReceive forwards each
 * call to the receiver whose tag equals the data id, and does nothing for an unknown id.
 * onResponse and asyncRequest do nothing here. Both methods that touch the map lock the adapter
 * instance.
 */
package com.taobao.message.kit.network;

import java.util.HashMap;
import java.util.Map;

public abstract class AccsConnectionAdapter implements IBaseConnectionAdapter {
    private Map<String,IConnectionReceiver> receiverMap = new HashMap<>();

    @Override
    public void onResponse(int code, Map<String, Object> params) {

    }

    @Override
    public synchronized void onReceive(String dataId, Map<String, Object> params) {
        IConnectionReceiver connectionReceiver = receiverMap.get(dataId);
        if (connectionReceiver != null){
            connectionReceiver.onReceive(dataId, params);
        }
    }

    @Override
    public void asyncRequest(final String api, final Map<String, Object> map, final IResultListener listener) {

    }



    public synchronized void registerReceiver(String tag,IConnectionReceiver receiver){
        // A null receiver is ignored. A second receiver under the same tag replaces the first.
        if (receiver != null){
            receiverMap.put(tag,receiver);
        }
    }
}
