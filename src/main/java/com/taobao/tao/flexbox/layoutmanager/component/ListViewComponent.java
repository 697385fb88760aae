package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The list component: tells the components inside it when the list's scroll state or layout
 * changes.
 */
public class ListViewComponent extends Component {
    private final List<ScrollStateListener> scrollStateListeners = new CopyOnWriteArrayList<>();
    private final List<LayoutChangedListener> layoutChangedListeners = new CopyOnWriteArrayList<>();

    public void addScrollStateListener(ScrollStateListener listener) {
        if (!scrollStateListeners.contains(listener)) {
            scrollStateListeners.add(listener);
        }
    }

    public void removeScrollStateListener(ScrollStateListener listener) {
        scrollStateListeners.remove(listener);
    }

    public void addLayoutChangedListener(LayoutChangedListener listener) {
        if (!layoutChangedListeners.contains(listener)) {
            layoutChangedListeners.add(listener);
        }
    }

    public void removeLayoutChangedListener(LayoutChangedListener listener) {
        layoutChangedListeners.remove(listener);
    }

    public interface ScrollStateListener {
        void onScrollStateChange(int newState);
    }

    public interface LayoutChangedListener {
        void onLayoutChanged();
    }
}
