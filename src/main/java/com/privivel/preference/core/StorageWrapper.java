package com.privivel.preference.core;

/**
 * Adds load(), which the provider calls once in onCreate.
 */
public abstract class StorageWrapper implements ProviderStorage {
    public abstract void load();
}
