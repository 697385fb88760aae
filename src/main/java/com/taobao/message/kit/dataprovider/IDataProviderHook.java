package com.taobao.message.kit.dataprovider;

import java.util.List;

/**
 * Interface of ListDataProvider's Hook.
 * Http Response->List<DataEntity> ->[BehaviorHook] -> [DataSourceHook] -> AbsListDataSource -> [DataSourceHook] -> List<T> -> [BehaviorHook] -> UI.render
 *
 */

public interface IDataProviderHook<T> {

    /**
     * If has SourceResults Manager will call this hook on a single thread mode,and this hook will not call on the ui-thread.
     * Regardless the SubClass impl override SourceHook's onDataHandle.
     * @param sourceDatas requested back result
     * @param dataHandler
     * @return
     */
    List<T> hookBeforeDataHandle(List<T> sourceDatas, CallContext dataHandler);

    /**
     * If has SourceResults Manager will call this hook on ui-thread. Else when the SubClass impl override SourceHook's onDataHandle, call AFTER.
     * @param listDataProvider
     * @return
     */
    List<T> hookAfterDataHandle(ListDataProvider listDataProvider);

    /**
     * cycle of Hooks
     */
    void onStart();

    /**
     * cycle of Hooks
     */
    void onStop();
}
