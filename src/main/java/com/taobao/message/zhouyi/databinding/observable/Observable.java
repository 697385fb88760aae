package com.taobao.message.zhouyi.databinding.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An observable object holding a list of observers and a set of link
 * observers. Plain observers are notified on every
 * <code>notifyObservers</code> call; link observers only while the
 * object is marked as changed.
 *
 * @see Observer
 */
public class Observable {

    /**
     * List used with a contains check, so each observer is kept once in the order it was added.
     */
    List<Observer> observers = new ArrayList();
    /**
     * Set: link observers are notified in no particular order.
     */
    private Set<LinkObserver> linkObservers = new HashSet();

    boolean changed = false;





    /**
     * Not synchronized, unlike the delete methods, so adding and deleting link observers from
     * different threads can race.
     */
    public void addLinkObserver(LinkObserver observer)
    {
        linkObservers.add(observer);
    }

    /**
     * Adds an observer to the list of observers for this object, provided
     * that it is not already contained in it.
     *
     * @param observer
     *          an observer to be added.
     * @throws NullPointerException
     *           if the parameter observer is null.
     */
    public void addObserver(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer))
                observers.add(observer);
        }
    }

    /**
     * Clears the changed flag for this
     * <tt>Observable</tt>. After calling
     * <code>clearChanged()</code>, <code>hasChanged()</code> will return
     * <code>false</code>.
     */
    protected void clearChanged() {
        changed = false;
    }

    /**
     * Returns the number of observers and link observers registered to this
     * <tt>Observable</tt>.
     *
     * @return the number of observers registered to this class.
     */
    public int countObservers() {
        // Reads both collections without locking.
        return observers.size() + linkObservers.size();
    }

    public synchronized void deleteLinkObservers() {
        linkObservers.clear();
    }

    /**
     * Deletes an observer from the observers of this object.
     *
     * @param observer
     *          the observer to be removed.
     */
    public synchronized void deleteObserver(Observer observer) {
        // Link observers must be removed through this branch; an instance of LinkObserver is never
        // looked up in the plain list.
        if(observer instanceof LinkObserver)
            linkObservers.remove(observer);
        else
            observers.remove(observer);
    }

    /**
     * Removes all plain observers from this object; link observers stay.
     */
    public synchronized void deleteObservers() {
        observers.clear();
    }

    /**
     * Determines if this <tt>Observable</tt> object has been changed.
     *
     * @return a {@code boolean} that is {@code true} <-> this
     *         object has been changed and {@code false} otherwise.
     */
    public boolean hasChanged() {
        return changed;
    }

    /**
     * Notifies link observers only; plain observers are skipped. Does nothing unless changed was
     * set, and clears the flag afterwards.
     */
    public void notifyLinkObservers(Object data) {
        if(hasChanged())
        {
            notifyObservers(linkObservers, data);
            clearChanged();
        }
    }

    /**
     * Notifies observers of change with a <code>null</code> argument.
     *
     * @see #notifyObservers(Object)
     */
    public void notifyObservers() {
        notifyObservers(null);
    }

    /**
     * Indicates that this object has changed.
     * The method clearChanged() should be called after the observers notified
     */

    protected void setChanged() {
        changed = true;
    }

    /**
     * Takes a snapshot under the lock so observers can add or remove observers during update. The
     * update calls themselves run outside the lock. coll must hold only Observer instances, or
     * toArray throws ArrayStoreException.
     */
    public void notifyObservers(Collection coll, Object data)
    {
        Observer[] toNotify;
        synchronized (this) {
            toNotify = new Observer[coll.size()];
            coll.toArray(toNotify);
        }
        for (Observer observer : toNotify)
            observer.update(this, data);
    }

    /**
     * Notifies all observers; if this object has changed, also notifies the
     * link observers and clears the changed flag.
     * @param data
     *          argument passed to <code>update()</code> method of
     *          <code>Observer</code>.
     */
    public void notifyObservers(Object data) {
        // Plain observers run first, then link observers, and only when changed. The flag is
        // cleared after the link observers run, so during their update hasChanged() is still true.
        notifyObservers(observers, data);
        if (hasChanged()) {
            notifyObservers(linkObservers, data);
            clearChanged();
        }
    }
}
