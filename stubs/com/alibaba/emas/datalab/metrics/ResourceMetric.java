// Stand-in for the Datalab SDK's resource metrics: a named record schema (string and double dimensions); a record is built field by field and committed, which keeps it locally (nothing is uploaded).
package com.alibaba.emas.datalab.metrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ResourceMetric<T extends ResourceMetric<T>> {

    private static final Map<String, Set<String>[]> SCHEMAS = new HashMap<>();
    private static final List<Map<String, Object>> COMMITTED = new ArrayList<>();

    protected final String name;
    private final Map<String, Object> record = new HashMap<>();

    protected ResourceMetric(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** Registers the string and double property names records of this metric accept. */
    @SuppressWarnings("unchecked")
    public T b(Set<String> stringNames, Set<String> doubleNames) {
        synchronized (SCHEMAS) {
            SCHEMAS.put(name, new Set[]{new HashSet<>(stringNames), new HashSet<>(doubleNames)});
        }
        return self();
    }

    /** Sets the resource (app) name of the record. */
    public T a(String resourceName) {
        record.put("resourceName", resourceName);
        return self();
    }

    /** Sets a string property; names outside the registered schema are dropped. */
    public T a(String key, String value) {
        if (accepts(key, 0)) {
            record.put(key, value);
        }
        return self();
    }

    /** Sets a double property; names outside the registered schema are dropped. */
    public T a(String key, Double value) {
        if (accepts(key, 1)) {
            record.put(key, value);
        }
        return self();
    }

    private boolean accepts(String key, int kind) {
        synchronized (SCHEMAS) {
            Set<String>[] schema = SCHEMAS.get(name);
            return schema != null && schema[kind].contains(key);
        }
    }

    /** Commits the record. */
    public void a() {
        Map<String, Object> committed = new HashMap<>(record);
        committed.put("metric", name);
        synchronized (COMMITTED) {
            COMMITTED.add(committed);
        }
    }

    public static List<Map<String, Object>> getCommitted() {
        synchronized (COMMITTED) {
            return new ArrayList<>(COMMITTED);
        }
    }
}
