/*
 * Holds distinct non-null observers in a copy-on-write list; an iterator walks a snapshot, so
 * adding or removing observers during a walk does not disturb it.
 */
package org.chromium.base;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of observers that may be changed while it is being walked.
 */
public class ObserverList<E> implements Iterable<E> {
    private final List<E> mObservers = new CopyOnWriteArrayList<E>();

    public boolean addObserver(E obs) {
        // Null and duplicate observers are refused and report false.
        if (obs == null || mObservers.contains(obs)) return false;
        return mObservers.add(obs);
    }

    public boolean removeObserver(E obs) {
        return obs != null && mObservers.remove(obs);
    }

    public boolean hasObserver(E obs) {
        return mObservers.contains(obs);
    }

    public boolean isEmpty() {
        return mObservers.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        return mObservers.iterator();
    }
}
