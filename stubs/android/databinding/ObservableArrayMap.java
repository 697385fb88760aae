// Stand-in for the data binding library's observable map (its AAR is not on Maven Central): an ArrayMap that tells its map callbacks of each changed key.
package android.databinding;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class ObservableArrayMap<K, V> extends ArrayMap<K, V> implements ObservableMap<K, V> {
    private transient List<OnMapChangedCallback> listeners = new ArrayList<>();

    @Override
    public void addOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> listener) {
        listeners.remove(listener);
    }

    @Override
    public void clear() {
        if (!isEmpty()) {
            super.clear();
            notifyChange(null);
        }
    }

    @Override
    public V put(K k, V v) {
        V old = super.put(k, v);
        notifyChange(k);
        return old;
    }

    @Override
    public V removeAt(int index) {
        K key = keyAt(index);
        V value = super.removeAt(index);
        notifyChange(key);
        return value;
    }

    @Override
    public V setValueAt(int index, V value) {
        K key = keyAt(index);
        V old = super.setValueAt(index, value);
        notifyChange(key);
        return old;
    }

    /**
     * Tells a copy of the callbacks, so one removed by an earlier callback during this change is
     * still told; the library's registry skips it.
     */
    private void notifyChange(Object key) {
        for (OnMapChangedCallback listener : new ArrayList<>(listeners)) {
            listener.onMapChanged(this, key);
        }
    }
}
