/*
 * A BindService that adds no binding logic of its own. Each of the three bind overloads (Activity,
 * Fragment or BindContext) calls BindBridge.ensureInit and then passes the same layout id and view
 * model to the BindSupport singleton, returning whatever view it produces. The lifecycle hooks
 * keep no state, and their bodies are empty.
 */
package com.taobao.message.zhouyi.mvvm.service;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.mvvm.shell.ZyLazyInitService;
import com.taobao.message.zhouyi.mvvm.support.bind.BindBridge;
import com.taobao.message.zhouyi.mvvm.support.bind.BindService;

public class ZyBindServiceSupport extends ZyLazyInitService implements BindService {


    @Override
    public View bind(Activity activity, int layoutId, IViewModel viewModel) {
        // Called first in every overload, so no bind reaches BindSupport before
        // BindBridge.ensureInit has run.
        BindBridge.ensureInit();
        return BindSupport.instance().bind(activity, layoutId, viewModel);
    }

    @Override
    public View bind(Fragment fragment, int layoutId, IViewModel viewModel) {
        BindBridge.ensureInit();
        return BindSupport.instance().bind(fragment, layoutId, viewModel);
    }

    @Override
    public View bind(BindContext bindContext, int layoutId, IViewModel viewModel) {
        BindBridge.ensureInit();
        return BindSupport.instance().bind(bindContext, layoutId, viewModel);
    }

    /**
     * The init, lazy-init, destroy, stop and resume hooks are empty: this service holds nothing
     * that would need setting up or releasing.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void doLazyInit() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

}
