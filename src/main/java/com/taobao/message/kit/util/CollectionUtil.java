/*
 * Null-tolerant helpers for collections, maps and arrays: emptiness and size treat null as empty,
 * and map copies come back as fresh HashMaps. find, remove and removeIf walk a collection with the
 * module's own Predicate, either stopping at the first match or going through all of it.
 */
package com.taobao.message.kit.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <K, V> Map<K, V> mapClone(Map<K, V> map) {
        if (map == null) {
            return null;
        }
        // A shallow copy: keys and values are shared with the source, and only the table is new.
        return new HashMap<>(map);
    }

    /**
     * 把 add 合入 origin 的副本：两边都有的键取 add 的值，任一边为空时返回另一边的副本。
     */
    public static <K, V> Map<K, V> mapMerge(Map<K, V> origin, Map<? extends K, ? extends V> add) {
        if (origin == null) {
            return add == null ? null : new HashMap<K, V>(add);
        }
        Map<K, V> result = new HashMap<>(origin);
        if (add != null) {
            result.putAll(add);
        }
        return result;
    }

    public interface Predicate<T> {
        boolean test(T t);
    }

    public static <T> T find(Collection<T> collection, Predicate<T> predicate) {
        if (collection == null) {
            return null;
        }
        for (T t : collection) {
            // Returns the first match in iteration order, so a null result means either no match
            // or a matching null element.
            if (predicate.test(t)) {
                return t;
            }
        }
        return null;
    }

    /** 删掉第一个满足条件的元素，返回是否删了 */
    public static <T> boolean remove(Collection<T> collection, Predicate<T> predicate) {
        if (collection == null) {
            return false;
        }
        // Removal goes through the iterator, so the collection's iterator must support remove;
        // deleting through the collection itself inside the loop would break the iteration.
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next())) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /** 删掉所有满足条件的元素，返回是否删了 */
    public static <T> boolean removeIf(Collection<T> collection, Predicate<T> predicate) {
        if (collection == null) {
            return false;
        }
        boolean removed = false;
        Iterator<T> iterator = collection.iterator();
        // Unlike remove, the loop does not stop at a match: removing even numbers from [1, 2, 4]
        // leaves [1] and returns true.
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }
}
