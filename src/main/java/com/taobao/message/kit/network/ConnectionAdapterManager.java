/*
 * Process-wide registry that maps an integer connection type to its adapter. The holder class
 * creates the single object the first time instance() is called, and instance() returns it through
 * the base class's getLazy. costlyIdempotentOperation does no work and hands back that same
 * object.
 */
package com.taobao.message.kit.network;

import com.taobao.message.kit.core.BaseLazySingleInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionAdapterManager extends BaseLazySingleInstance<ConnectionAdapterManager>{

    private Map<Integer,IBaseConnectionAdapter> mConnectionAdapterMap = new ConcurrentHashMap<>();

    private static class SingletonHolder {
        private static ConnectionAdapterManager instance = new ConnectionAdapterManager();
    }

    public static ConnectionAdapterManager instance(){
        return SingletonHolder.instance.getLazy();
    }


    @Override
    protected ConnectionAdapterManager costlyIdempotentOperation() {
        return this;
    }

    public IBaseConnectionAdapter getConnection(int type){
        return mConnectionAdapterMap.get(type);
    }

    /**
     * Registering a type again replaces the earlier adapter, and ConcurrentHashMap rejects a null
     * adapter with a NullPointerException. getConnection returns null for a type that was never
     * registered.
     */
    public void registerConnection(int type,IBaseConnectionAdapter adapter){
        mConnectionAdapterMap.put(type,adapter);
    }
}
