/*
 * Keeps its own list of change callbacks and registers one callback with the parent
 * ObservableArrayList, which forwards each event to them while not muted. reset() mutes that
 * forwarding, clears and refills the list, unmutes, and then calls onChanged on each callback
 * itself. Callbacks added through the overridden add method go only to the private list, never to
 * the parent.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An observable list that can also swap its whole content at once: reset tells the callbacks one
 * onChanged instead of a removal and an insertion.
 */
public class ObservableExArrayList<T> extends ObservableArrayList<T> {

    /**
     * Outside listeners. Both the forwarding callback and reset() iterate over a copy, so a
     * callback that adds or removes listeners while being told does not disturb the loop.
     */
    private final transient List<OnListChangedCallback> mCallbacks = new ArrayList<>();
    /**
     * True only inside reset(); while it is set, the forwarding callback drops every event the
     * parent sends.
     */
    private transient boolean mMuted;

    public ObservableExArrayList() {
        // Registered through super so that it reaches the parent's own registry; the overridden
        // add method would only put it in mCallbacks, which the parent never notifies.
        super.addOnListChangedCallback(new OnListChangedCallback<ObservableList<T>>() {
            @Override
            public void onChanged(ObservableList<T> sender) {
                if (!mMuted) {
                    for (OnListChangedCallback callback : new ArrayList<>(mCallbacks)) {
                        callback.onChanged(sender);
                    }
                }
            }

            @Override
            public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
                if (!mMuted) {
                    for (OnListChangedCallback callback : new ArrayList<>(mCallbacks)) {
                        callback.onItemRangeChanged(sender, positionStart, itemCount);
                    }
                }
            }

            @Override
            public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
                if (!mMuted) {
                    for (OnListChangedCallback callback : new ArrayList<>(mCallbacks)) {
                        callback.onItemRangeInserted(sender, positionStart, itemCount);
                    }
                }
            }

            @Override
            public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
                if (!mMuted) {
                    for (OnListChangedCallback callback : new ArrayList<>(mCallbacks)) {
                        callback.onItemRangeMoved(sender, fromPosition, toPosition, itemCount);
                    }
                }
            }

            @Override
            public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
                if (!mMuted) {
                    for (OnListChangedCallback callback : new ArrayList<>(mCallbacks)) {
                        callback.onItemRangeRemoved(sender, positionStart, itemCount);
                    }
                }
            }
        });
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback listener) {
        // A listener that is already present is not added twice, so it hears each change once.
        if (!mCallbacks.contains(listener)) {
            mCallbacks.add(listener);
        }
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback listener) {
        mCallbacks.remove(listener);
    }

    /**
     * Replaces the whole content with the given items and tells the callbacks once.
     */
    public void reset(Collection<? extends T> items) {
        // Example: with three items, resetting to two would otherwise send onItemRangeRemoved(0,
        // 3) from clear and onItemRangeInserted(0, 2) from addAll. Muting swallows both, and a
        // null collection just leaves the list empty.
        mMuted = true;
        try {
            clear();
            if (items != null) {
                addAll(items);
            }
        } finally {
            // Unmuted in finally so that an exception from clear or addAll does not leave the list
            // silent for good.
            mMuted = false;
        }
        // The single onChanged is sent after unmuting, even when the new content is empty.
        for (OnListChangedCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onChanged(this);
        }
    }
}
