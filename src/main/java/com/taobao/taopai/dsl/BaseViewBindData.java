package com.taobao.taopai.dsl;

import android.view.View;

/**
 * Bind data of any kind of view: each subclass checks the view type it fills.
 */
public abstract class BaseViewBindData extends ITPBindData<View> {
}
