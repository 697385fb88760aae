package com.taobao.message.kit.dataprovider;

import android.databinding.ObservableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Listens to an observable list and tells, per change, which items were changed, inserted or
 * removed. It keeps a copy of the list, so removed items can still be named after the list lost
 * them. A whole-list change counts as a change of every item then in the list.
 *
 * @param <T>  the items of the observed list
 * @param <VO> the view objects the items are shown as
 */
public abstract class ObserverListBinder<T, VO> extends ObservableList.OnListChangedCallback<ObservableList<T>> {

    private List<T> mSnapshot = new ArrayList<>();

    protected abstract void notify(OnListChangedType type, HashSet<T> items);

    private static <T> HashSet<T> range(List<T> list, int start, int count) {
        HashSet<T> items = new HashSet<>();
        for (int i = start; i < start + count && i < list.size(); i++) {
            items.add(list.get(i));
        }
        return items;
    }

    private void keep(ObservableList<T> list) {
        mSnapshot = new ArrayList<>(list);
    }

    @Override
    public void onChanged(ObservableList<T> sender) {
        notify(OnListChangedType.onItemRangeChanged, new HashSet<>(sender));
        keep(sender);
    }

    @Override
    public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
        notify(OnListChangedType.onItemRangeChanged, range(sender, positionStart, itemCount));
        keep(sender);
    }

    @Override
    public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
        notify(OnListChangedType.onItemRangeInserted, range(sender, positionStart, itemCount));
        keep(sender);
    }

    @Override
    public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
        notify(OnListChangedType.onItemRangeChanged, range(sender, toPosition, itemCount));
        keep(sender);
    }

    @Override
    public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
        notify(OnListChangedType.onItemRangeRemoved, range(mSnapshot, positionStart, itemCount));
        keep(sender);
    }
}
