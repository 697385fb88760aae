package com.taobao.message.datasdk.kit.predicate;

/**
 * A test on one value, combinable with and/or.
 */
public interface IPredicate<T> {

    boolean test(T t);

    IPredicate<T> and(IPredicate<? super T> other);

    IPredicate<T> or(IPredicate<? super T> other);
}
