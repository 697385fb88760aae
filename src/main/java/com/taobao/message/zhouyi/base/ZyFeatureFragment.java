package com.taobao.message.zhouyi.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;

/**
 * The fragment form of the binding container: its view is its layout bound to the domain model's
 * view model, it loads the model's data once the view exists, and it posts its lifecycle to that
 * view model's event bus. The bound layout's lifecycle and weex events come back through
 * onEventMainThread.
 */
public abstract class ZyFeatureFragment extends Fragment {

    protected abstract IDomainModel getDomainModel();

    protected abstract int getLayoutResID();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return ZyServiceManager.getInstance().getBindService(getActivity()).bind(this, getLayoutResID(), getDomainModel().getViewModel());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /** Loads the domain model's data; the subclass says from where. */
    protected void loadData() {
    }

    /** A lifecycle or weex event of the bound layout. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LifecycleEvent event) {
    }

    @Override
    public void onResume() {
        super.onResume();
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_RESUME));
        getDomainModel().onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_PAUSE));
        getDomainModel().onActivityPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_STOP));
        getDomainModel().onActivityStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_DESOTRY));
        getDomainModel().onActivityDestory();
    }
}
