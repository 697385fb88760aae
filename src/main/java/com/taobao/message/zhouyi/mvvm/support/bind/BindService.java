/*
 * Service contract for binding a layout, given by resource id, to an IViewModel and returning the
 * resulting View, with overloads taking a BindContext, an Activity or a support Fragment.
 */
package com.taobao.message.zhouyi.mvvm.support.bind;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.mvvm.shell.IZyService;

/**
 * 绑定服务
 */

public interface BindService extends IZyService {

    View bind(BindContext bindContext, int layoutId, IViewModel model);

    View bind(Activity activity, int layoutId, IViewModel model);

    View bind(Fragment fragment, int layoutId, IViewModel model);
}
