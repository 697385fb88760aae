/*
 * Resolves dotted paths against whatever data its resolver holds at the moment of the call, so
 * values follow rebinding. With no bound data, every path reads as null.
 */
package com.taobao.tao.flexbox.layoutmanager;

import com.taobao.tao.flexbox.layoutmanager.databinding.DataBinding;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;

/**
 * Reads values of a resolver's bound data by dotted path ("config.animation").
 */
public class ViewModel {
    private final BaseViewResolver resolver;

    public ViewModel(BaseViewResolver resolver) {
        this.resolver = resolver;
    }

    public Object getValue(String path) {
        if (resolver.getData() == null) {
            return null;
        }
        return DataBinding.getValue(resolver.getData(), path);
    }
}
