/*
 * Passes when any predicate in the collection passes, stopping at the first success; an empty
 * collection fails.
 */
package com.taobao.message.datasdk.kit.predicate;

import android.support.annotation.NonNull;

import java.util.Collection;

/**
 * Predicate Or接口实现
 */
public class OrCollectionPredicate<T> extends AbsPredicate<T> {

    /**
     * Kept by reference, so later changes to the collection affect test.
     */
    @NonNull
    private Collection<IPredicate<? super T>> predicates;

    public OrCollectionPredicate(@NonNull Collection<IPredicate<? super T>> predicates) {
        this.predicates = predicates;
    }

    @Override
    public boolean test(T t) {
        for(IPredicate<? super T> predicate:predicates){
            if(predicate.test(t)){
                return true;
            }
        }
        return false;
    }
}
