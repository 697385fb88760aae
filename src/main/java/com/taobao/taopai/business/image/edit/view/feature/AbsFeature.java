/*
 * Base class for a feature tied to a host view given by setView; each subclass builds its own
 * state in init, which takes a view constructor's arguments.
 */
package com.taobao.taopai.business.image.edit.view.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract  class AbsFeature<T extends View> {

    protected T view;

    public void setView(T view) {
        this.view = view;
    }

    public T getView() {
        return this.view;
    }

    public abstract void init(Context context, AttributeSet attrs, int defStyleAttr);
}
