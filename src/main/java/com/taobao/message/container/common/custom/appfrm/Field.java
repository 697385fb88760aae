/*
 * Pairs a data-binding Observable that fired a change with the property id it reported;
 * RxObservable.transform emits one per change callback.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.databinding.Observable;

public class Field<T extends Observable>{

    private T field;

    private Integer propertyId;

    Field(T field, Integer propertyId) {
        this.field = field;
        this.propertyId = propertyId;
    }

    public T getField() {
        return field;
    }


    public int getPropertyId() {
        return propertyId;
    }

}
