/*
 * Small functional helpers over Iterables and Maps that take the nested single-method Consumer,
 * Function and Predicate interfaces, so callers can pass lambdas. A null Iterable is treated as
 * empty. map and filter each build and return a fresh collection, so a caller gets an empty result
 * rather than null.
 */
package com.taobao.message.container.common.custom.appfrm;

import com.taobao.message.kit.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JAVA8 {

    public static <T> void nonNull(T obj, Consumer<T> consumer) {
        if (obj != null) {
            consumer.accept(obj);
        }
    }

    /**
     * Elements are handed to the consumer as they come, null elements included; only a null
     * iterable is skipped.
     */
    public static <T> void forEach(Iterable<T> iterable, Consumer<T> nonNullELementConsumer) {
        if (iterable != null) {
            for (T t : iterable) {
                nonNullELementConsumer.accept(t);
            }
        }
    }

    /**
     * The output keeps the iteration order and size of the input; with input [1, 2, 3] and mapper
     * x * 2 the result is [2, 4, 6].
     */
    public static <T, R> List<R> map(Iterable<T> iterable, Function<T, R> mapper) {
        List<R> outputList = new ArrayList<>();
        if (iterable != null) {
            for (T t : iterable) {
                outputList.add(mapper.apply(t));
            }
        }
        return outputList;
    }

    public static <T> List<T> filter(Iterable<T> iterable, Predicate<T> predicate) {
        List<T> list = new ArrayList<>();
        if (iterable != null) {
            for (T t : iterable) {
                boolean result = predicate.test(t);
                if (result) {
                    list.add(t);
                }
            }
        }
        return list;
    }


    /**
     * Entries are visited only when CollectionUtil.isEmpty reports the map non-empty.
     */
    public static <K, V> void forEach(Map<K, V> map, Consumer<Map.Entry<K, V>> consumer) {
        if (!CollectionUtil.isEmpty(map)) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                consumer.accept(entry);
            }
        }
    }

    public static <K, V, R> List<R> map(Map<K, V> map, Function<Map.Entry<K, V>, R> mapper) {
        List<R> outputList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(map)) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                outputList.add(mapper.apply(entry));
            }
        }
        return outputList;
    }

    /**
     * Matching entries are copied into a new HashMap, so the source map is left untouched and its
     * iteration order is not kept.
     */
    public static <K, V> Map<K, V> filter(Map<K, V> map, Predicate<Map.Entry<K, V>> predicate) {
        Map<K, V> filtedMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(map)) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                boolean result = predicate.test(entry);
                if (result) {
                    filtedMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return filtedMap;
    }

    public interface Consumer<T> {
        void accept(T element);
    }

    public interface Function<T, R> {
        R apply(T element);
    }

    public interface Predicate<T> {
        boolean test(T element);
    }
}
