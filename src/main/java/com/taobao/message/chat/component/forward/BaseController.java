package com.taobao.message.chat.component.forward;

import com.taobao.message.chat.compat.data.DataCenterManager;
import com.taobao.message.init.provider.TaoIdentifierProvider;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base for the forwarding pickers. Subclasses supply the provider type, the default list and the
 * search map, and report loaded data to the page through the forward data listener.
 */
public abstract class BaseController<T> {

    protected DataCenterManager mBizDataCenter;

    protected IGetForwardDataListener forwardDataListener;

    /**
     * Must run before a subclass reads mBizDataCenter; getProviderType() is called from here.
     */
    public void init() {
        mBizDataCenter = new DataCenterManager(TaoIdentifierProvider.getIdentifier(), getProviderType());
    }

    protected abstract String getProviderType();

    protected abstract List<T> setDefaultData();

    protected abstract ConcurrentHashMap<String, List<T>> generateDataForSearch();

    /**
     * The recent conversations of the account, as the data center lists them.
     */
    public List<Object> getRecentList() {
        return mBizDataCenter.getRecentContactsList();
    }

    /**
     * Rebuilt on every call; no result is cached here.
     */
    public List<T> getDataDefault() {
        return setDefaultData();
    }

    public ConcurrentHashMap<String, List<T>> getDataForSearch() {
        return generateDataForSearch();
    }

    public void setForardDataListener(IGetForwardDataListener forwardDataListener) {
        this.forwardDataListener = forwardDataListener;
    }
}
