/*
 * Key-value preference store whose shared instance comes from CoreFactory, looked up while holding
 * the class lock.
 */
package com.uc.webkit;

public class PrefStore {

    public static PrefStore getInstance() {
        synchronized (PrefStore.class) {
            return CoreFactory.getInstance().getPrefStore();
        }
    }

    public void put(String key, String value) {
        throw new RuntimeException();
    }
}
