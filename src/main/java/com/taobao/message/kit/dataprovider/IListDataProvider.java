package com.taobao.message.kit.dataprovider;

import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import java.util.List;

/**
 * data provider interface
 *
 */
public interface IListDataProvider<K, T> {

    /**
     * If need to update
     */
    void onStart();

    /**
     * append data list
     *
     * @param list
     * @param fetchType
     * @return
     */
    boolean addData(List<T> list, FetchType fetchType);

    /**
     * update data
     *
     * @param list
     * @return
     */
    boolean updateData(List<T> list);

    /**
     * notify data changed
     *
     * @param list
     */
    void notifyDataSetChanged(List<T> list);

    /**
     * get shallow copy list data
     *
     * @return
     */
    List<T> getListData();

    /**
     * remove data list
     *
     * @param toRemoveList
     * @return
     */
    boolean removeDataList(List<T> toRemoveList);

    /**
     * remove data by index list
     *
     * @param indexList
     */
    void removeDataByIndex(List<Integer> indexList);

    /**
     * Receives list change notifications for this provider's data.
     */
    void setEventListener(EventListener eventListener);

    /**
     * kill data provider
     *
     */
    void onDestroy();

    /**
     * add data provider hook
     *
     * @param dataProviderHook
     */
    void addDataProviderHook(IDataProviderHook dataProviderHook);

    /**
     * remove data provider hook
     *
     * @param dataProviderHook
     */
    void removeDataProviderHook(IDataProviderHook dataProviderHook);


}
