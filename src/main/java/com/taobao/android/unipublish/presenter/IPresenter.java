package com.taobao.android.unipublish.presenter;

import android.view.View;

/**
 * Each presenter owns one view that callers get through getView().
 */
public interface IPresenter {

    /**
     * 获取对应view
     * @return
     */
    View getView();

}
