/*
 * Keeps one WxNetAdapter per user and data source for the whole process, creating it lazily on
 * first lookup. Keys are the plain concatenation of uniqueId and dataSourceId, so ("ab","c") and
 * ("a","bc") share the key "abc".
 */
package com.alibaba.mobileim.wxadpter.datasource;

import com.alibaba.mobileim.wxadpter.adapter.WxNetAdapter;

import java.util.concurrent.ConcurrentHashMap;

public class WxNetAdapterContainer {
    
    private ConcurrentHashMap<String, WxNetAdapter> adapterContainer;
    
    private WxNetAdapterContainer() {
        adapterContainer=new ConcurrentHashMap<String, WxNetAdapter>(2);
    }
    
    public static WxNetAdapterContainer getInstance() {
        return WxNetAdapterContainerHolder.container;
    }
    
    /**
     * 注册具体的适配器
     * @param uniqueId 唯一的用户id
     * @param dataSourceId 数据源id
     * @param wxNetAdapter 数据源实现类
     */
    @Deprecated
    public synchronized void registerWxNetAdapter(String uniqueId, String dataSourceId, WxNetAdapter wxNetAdapter) {
        // Replaces any adapter already stored under the same key.
        adapterContainer.put(uniqueId+dataSourceId, wxNetAdapter);
    }
    
    /**
     * 获取具体的适配器
     * @param uniqueId
     * @return WxNetAdapter
     */
    public WxNetAdapter getWxNetAdapter(String uniqueId, String dataSourceId) {
        // The fast path reads without locking. On a miss it locks on WxNetAdapter.class and checks
        // again, so two racing threads cannot both create an adapter for one key. This lock
        // differs from the instance lock that registerWxNetAdapter takes.
        WxNetAdapter adapter=adapterContainer.get(uniqueId+dataSourceId);
        if(adapter==null) {
            synchronized (WxNetAdapter.class) {
                adapter=adapterContainer.get(uniqueId+dataSourceId);
                if(adapter==null) {
                    adapter=new WxNetAdapter(uniqueId, dataSourceId);
                    adapterContainer.put(uniqueId+dataSourceId, adapter);
                }
            }
        }
        return adapter;
    }
    
    /**
     * The holder idiom creates the container when the holder class first loads, which is on the
     * first getInstance call.
     */
    private static class WxNetAdapterContainerHolder {
        public static WxNetAdapterContainer container=new WxNetAdapterContainer();
    }
    
}
