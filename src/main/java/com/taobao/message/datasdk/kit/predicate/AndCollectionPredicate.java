/*
 * Passes only when every predicate in the collection passes, stopping at the first failure; an
 * empty collection passes.
 */
package com.taobao.message.datasdk.kit.predicate;

import android.support.annotation.NonNull;

import java.util.Collection;

/**
 * Predicate  与关系实现
 */
public class AndCollectionPredicate<T> extends AbsPredicate<T> {
    /**
     * Kept by reference, so adding or removing predicates later changes what test returns.
     */
    @NonNull
    private Collection<IPredicate<? super T>> predicates;

    public AndCollectionPredicate(@NonNull Collection<IPredicate<? super T>> predicates) {
        this.predicates = predicates;
    }

    @Override
    public boolean test(T t) {
        for(IPredicate<? super T> predicate:predicates){
            // The first false ends the loop; with [pass, fail, x], x is never called.
            if(!predicate.test(t)){
                return false;
            }
        }
        return true;
    }
}
