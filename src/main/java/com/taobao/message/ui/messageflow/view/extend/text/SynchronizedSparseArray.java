package com.taobao.message.ui.messageflow.view.extend.text;

import android.util.SparseArray;

/**
 * A SparseArray whose every overridden operation holds one private lock. Calls made in sequence,
 * such as size followed by valueAt, are still not atomic as a group.
 */
public class SynchronizedSparseArray<E> extends SparseArray<E> {

    /**
     * A zero-length array is used only as the monitor object for the lock.
     */
    private final byte[] lock = new byte[0];

    public SynchronizedSparseArray(){
        super();
    }

    public SynchronizedSparseArray(int initialCapacity){
        super(initialCapacity);
    }

    /**
     * The clone is taken under the lock. The returned copy is made by the superclass, so whether
     * it is itself a SynchronizedSparseArray depends on that superclass.
     */
    public SparseArray<E> clone() {
        synchronized (lock) {
            return super.clone();
        }
    }

    public E get(int key) {
        synchronized (lock) {
            return super.get(key);
        }
    }

    public E get(int key, E valueIfKeyNotFound){

        synchronized (lock){
            return super.get(key, valueIfKeyNotFound);
        }
    }

    public void delete(int key) {
        synchronized (lock) {
            super.delete(key);
        }
    }

    public void remove(int key) {

        synchronized (lock){
            super.remove(key);
        }
    }

    /**
     * Removes the mapping at the given index.
     */
    public void removeAt(int index) {

        synchronized (lock){
            super.removeAt(index);
        }
    }

    public void removeAtRange(int index, int size) {

        synchronized (lock){
            super.removeAtRange(index,size);
        }
    }

    public void put(int key, E value) {

        synchronized (lock){
            super.put(key,value);
        }
    }

    public int size() {
        synchronized (lock) {
            return super.size();
        }
    }

    public int keyAt(int index) {
        synchronized (lock) {
            return super.keyAt(index);
        }
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     *
     * @see #keyAt(int)
     */
    public E valueAt(int index) {
        synchronized (lock) {
            return super.valueAt(index);
        }
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, sets a new
     * value for the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     *
     * @see #keyAt(int)
     */
    public void setValueAt(int index, E value) {
        synchronized (lock) {
            super.setValueAt(index, value);
        }
    }

    /**
     * Returns the index for which {@link #keyAt} would return the
     * specified key, or a negative number if the specified
     * key is not mapped.
     */
    public int indexOfKey(int key) {
        synchronized (lock) {
            return super.indexOfKey(key);
        }
    }

    /**
     * Returns an index for which {@link #valueAt} would return the
     * specified value, or a negative number if no keys map to the
     * specified value.
     * Beware that this is a linear search, unlike lookups by key,
     * and that multiple keys can map to the same value and this will
     * find only one of them.
     */
    public int indexOfValue(E value) {
        synchronized (lock) {
            return super.indexOfValue(value);
        }
    }

    /**
     * Removes all key-value mappings from this SparseArray.
     */
    public void clear() {
        synchronized (lock) {
            super.clear();
        }
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public void append(int key, E value) {
        synchronized (lock) {
            super.append(key, value);
        }
    }
}
