/*
 * Offers removal and lookup over a List with a one-method predicate. Each method walks the list in
 * iteration order, and the removing methods use the iterator's own remove.
 */
package com.taobao.taopai.business.util;

import java.util.Iterator;
import java.util.List;

/**
 * List helpers taking a predicate.
 */
public class CollectionUtil {

    public interface Predicate<T> {
        boolean test(T t);
    }

    /**
     * Removes every match in one pass. An empty list, or one with no match, is left as it is.
     */
    public static <T> void removeIf(List<T> list, Predicate<? super T> predicate) {
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            if (predicate.test(it.next())) {
                it.remove();
            }
        }
    }

    /**
     * Returns the first match in list order, or null. A matching null element cannot be told apart
     * from no match.
     */
    public static <T> T find(List<T> list, Predicate<? super T> predicate) {
        for (T t : list) {
            if (predicate.test(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Removes the first element the predicate accepts; returns it, or null when none does.
     */
    public static <T> T remove(List<T> list, Predicate<? super T> predicate) {
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            T t = it.next();
            if (predicate.test(t)) {
                it.remove();
                return t;
            }
        }
        return null;
    }
}
