/*
 * BiFunction for Observable.zip that appends both lists to the accumulator it was given and
 * returns that same list. The accumulator is never cleared, so each apply adds to earlier results.
 */
package com.taobao.message.chat.interactive.helper;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * Appends two lists to a shared accumulator and returns it.
 */
@SuppressWarnings("ALL")
public final class PairListMerger<T1, T2> implements BiFunction<List<T1>, List<T2>, List<T1>> {

    private final List<T1> accumulator;

    public PairListMerger(List<T1> accumulator) {
        this.accumulator = accumulator;
    }

    @Override public List<T1> apply(List<T1> t1, List<T2> t2) throws Exception {
        this.accumulator.addAll(t1);
        // The raw cast lets the T2 list go into the T1 accumulator without an element type check.
        this.accumulator.addAll((List) t2);

        return this.accumulator;
    }

}
