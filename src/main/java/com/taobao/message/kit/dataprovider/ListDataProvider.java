package com.taobao.message.kit.dataprovider;

import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A sorted list of items that a screen shows, kept unique by the items' ids. Added items go to
 * their place by the comparator; an item whose id is already held replaces the held one (replace
 * flag not 0) or is dropped (0). The hooks see each batch before it is handled and the list after;
 * the list tells its callbacks of every change. Subclasses run their work on the scheduler and
 * post their events to the outer listener.
 *
 * @param <K> the item id
 * @param <T> the item
 */
public class ListDataProvider<K, T> implements IListDataProvider<K, T> {

    protected final UniqueIdProvider<K, T> mUniqueIdProvider;
    protected final Comparator<T> mComparator;
    protected final String mIdentifier;
    protected TimeScheduler mScheduler;
    protected EventListener mOutEventListener;
    protected final DataManager mDataManager = new DataManager();

    private final ObservableArrayListEx<T> mObservableList = new ObservableArrayListEx<>();
    private final Map<K, T> mId2ItemMap = new HashMap<>();
    private final List<IDataProviderHook> mHooks = new CopyOnWriteArrayList<>();
    private int mReplaceFlag = 1;
    private int mAppendNewMode = 0;

    /**
     * The held items by id.
     */
    public class DataManager {

        public T getDataById(K id) {
            return ListDataProvider.this.getDataById(id);
        }

        public int getDataCount() {
            return mObservableList.size();
        }

        public void clearData() {
            ListDataProvider.this.clearData();
        }
    }

    public ListDataProvider(UniqueIdProvider<K, T> uniqueIdProvider, Comparator<T> comparator, String identifier, TimeScheduler scheduler) {
        this.mUniqueIdProvider = uniqueIdProvider;
        this.mComparator = comparator;
        this.mIdentifier = identifier;
        this.mScheduler = scheduler;
    }

    /**
     * 0: an added item whose id is held already is dropped; otherwise it replaces the held one.
     */
    protected void replaceFlag(int flag) {
        mReplaceFlag = flag;
    }

    /**
     * 1: a page of newer items (FetchTypeNew) goes after the held items; otherwise every item goes
     * to its sorted place.
     */
    protected void setAppendNewMode(int mode) {
        mAppendNewMode = mode;
    }

    @Override
    public void onStart() {
    }

    @Override
    public boolean addData(List<T> list, FetchType fetchType) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        List<T> items = hookBefore(list);
        boolean changed = false;
        List<T> sorted = new ArrayList<>(items);
        if (mComparator != null) {
            Collections.sort(sorted, mComparator);
        }
        for (T item : sorted) {
            K id = mUniqueIdProvider.getUniqueId(item);
            T held = mId2ItemMap.get(id);
            if (held != null) {
                if (mReplaceFlag != 0) {
                    mObservableList.set(mObservableList.indexOf(held), item);
                    mId2ItemMap.put(id, item);
                    changed = true;
                }
                continue;
            }
            int index = mAppendNewMode == 1 && fetchType == FetchType.FetchTypeNew ? mObservableList.size() : sortedIndex(item);
            mObservableList.add(index, item);
            mId2ItemMap.put(id, item);
            changed = true;
        }
        hookAfter();
        return changed;
    }

    /**
     * Puts the item at the index, whatever its sorted place.
     */
    public void addDataByIndex(T item, int index) {
        K id = mUniqueIdProvider.getUniqueId(item);
        if (mId2ItemMap.containsKey(id)) {
            return;
        }
        mObservableList.add(Math.max(0, Math.min(index, mObservableList.size())), item);
        mId2ItemMap.put(id, item);
    }

    private int sortedIndex(T item) {
        if (mComparator == null) {
            return mObservableList.size();
        }
        int index = mObservableList.size();
        while (index > 0 && mComparator.compare(mObservableList.get(index - 1), item) > 0) {
            index--;
        }
        return index;
    }

    @Override
    public boolean updateData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        List<T> items = hookBefore(list);
        boolean changed = false;
        for (T item : items) {
            K id = mUniqueIdProvider.getUniqueId(item);
            T held = mId2ItemMap.get(id);
            if (held != null) {
                mObservableList.set(mObservableList.indexOf(held), item);
                mId2ItemMap.put(id, item);
                changed = true;
            }
        }
        hookAfter();
        return changed;
    }

    @Override
    public void notifyDataSetChanged(List<T> list) {
        updateData(list);
    }

    @Override
    public List<T> getListData() {
        return new ArrayList<>(mObservableList);
    }

    public ObservableArrayListEx<T> getObservableList() {
        return mObservableList;
    }

    public Comparator<T> getComparator() {
        return mComparator;
    }

    public T getDataById(K id) {
        return mId2ItemMap.get(id);
    }

    public Map<K, T> getId2ItemMap() {
        return mId2ItemMap;
    }

    /**
     * The first item in sorted order (the oldest for a time order), or null.
     */
    public T getOldData() {
        return mObservableList.isEmpty() ? null : mObservableList.get(0);
    }

    /**
     * The last item in sorted order (the newest for a time order), or null.
     */
    public T getNewData() {
        return mObservableList.isEmpty() ? null : mObservableList.get(mObservableList.size() - 1);
    }

    @Override
    public boolean removeDataList(List<T> toRemoveList) {
        if (toRemoveList == null || toRemoveList.isEmpty()) {
            return false;
        }
        boolean changed = false;
        for (T item : toRemoveList) {
            T held = mId2ItemMap.remove(mUniqueIdProvider.getUniqueId(item));
            if (held != null) {
                mObservableList.remove(held);
                changed = true;
            }
        }
        hookAfter();
        return changed;
    }

    @Override
    public void removeDataByIndex(List<Integer> indexList) {
        List<T> toRemove = new ArrayList<>();
        for (Integer index : indexList) {
            if (index != null && index >= 0 && index < mObservableList.size()) {
                toRemove.add(mObservableList.get(index));
            }
        }
        removeDataList(toRemove);
    }

    public void clearData() {
        mId2ItemMap.clear();
        mObservableList.clear();
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        mOutEventListener = eventListener;
    }

    @Override
    public void addDataProviderHook(IDataProviderHook dataProviderHook) {
        if (dataProviderHook != null && !mHooks.contains(dataProviderHook)) {
            mHooks.add(dataProviderHook);
        }
    }

    @Override
    public void removeDataProviderHook(IDataProviderHook dataProviderHook) {
        mHooks.remove(dataProviderHook);
    }

    @SuppressWarnings("unchecked")
    private List<T> hookBefore(List<T> list) {
        List<T> items = list;
        for (IDataProviderHook hook : mHooks) {
            List<T> hooked = hook.hookBeforeDataHandle(items, CallContext.obtain(mIdentifier));
            if (hooked != null) {
                items = hooked;
            }
        }
        return items;
    }

    private void hookAfter() {
        for (IDataProviderHook hook : mHooks) {
            hook.hookAfterDataHandle(this);
        }
    }

    @Override
    public void onDestroy() {
        for (IDataProviderHook hook : mHooks) {
            hook.onStop();
        }
        mHooks.clear();
        mOutEventListener = null;
    }
}
