/*
 * Base predicate giving and/or composition: each returns a new predicate that tests this one first
 * and calls the other only when the result is still open.
 */
package com.taobao.message.datasdk.kit.predicate;

/**
 * 抽象实现predicate
 */
public abstract class AbsPredicate<T> implements IPredicate<T> {

    @Override
    public IPredicate<T> and(IPredicate<? super T> other) {
        return new AbsPredicate<T>() {
            @Override
            public boolean test(T t) {
                // && skips other.test when this predicate fails.
                return AbsPredicate.this.test(t) && other.test(t);
            }
        };
    }

    @Override
    public IPredicate<T> or(IPredicate<? super T> other) {
        return new AbsPredicate<T>() {
            @Override
            public boolean test(T t) {
                return AbsPredicate.this.test(t) || other.test(t);
            }
        };
    }
}
