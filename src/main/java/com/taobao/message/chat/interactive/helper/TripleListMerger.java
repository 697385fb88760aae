/*
 * Function3 for Observable.zip that appends three lists, in argument order, to the accumulator it
 * was given and returns that same list. Nothing is cleared between calls, so repeated applies keep
 * growing it.
 */
package com.taobao.message.chat.interactive.helper;

import io.reactivex.functions.Function3;

import java.util.List;

/**
 * Appends three lists to a shared accumulator and returns it.
 */
@SuppressWarnings("ALL")
public final class TripleListMerger<T1, T2, T3> implements Function3<List<T1>, List<T2>, List<T3>, List<T1>>{

        private final List<T1> accumulator;

        public TripleListMerger(List<T1> accumulator) {
            this.accumulator = accumulator;
        }

        /**
         * t2 and t3 are added through raw casts, so their elements are not checked against T1.
         */
        @Override public List<T1> apply(List<T1> t1, List<T2> t2, List<T3> t3) throws Exception {
            this.accumulator.addAll(t1);
            this.accumulator.addAll((List) t2);
            this.accumulator.addAll((List) t3);

            return this.accumulator;
        }

}
