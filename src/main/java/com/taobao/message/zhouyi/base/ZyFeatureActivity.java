/*
 * Base activity for the zhouyi UI layer that joins a subclass's domain model to its view. The
 * content view is built by the bind service from a layout and the model's view model, and then
 * initView and loadData run in that order. Each lifecycle step from resume to destroy sends a
 * LifecycleEvent to the view model's event bus. onCreate and onDestroy do guarded calls on the
 * global EventBus for this activity. Subclasses supply the model through getDomainModel, which is
 * called again at each of these steps.
 */
package com.taobao.message.zhouyi.base;

import android.os.Bundle;
import android.view.View;

import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

import de.greenrobot.event.EventBus;

/**
 * 作为UI层最顶层的容器存在，extend CustomBaseActivity ，提供绑定数据和事件分发的能力，
 */
public abstract class ZyFeatureActivity extends CustomBaseActivity {
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        if (!EventBus.a().b(this)) {
            EventBus.a().a(this);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // The View overload receives the bound view, and executeBinding has already stored it in
        // mContentView before initView reads it.
        setContentView(executeBinding(layoutResId));
        initView(mContentView);
        // Loading starts as soon as the view is set, so getDomainModel must already return a
        // usable model here.
        loadData();
    }

    public void setContentViewByView(View view) {
        // mContentView is set to the given view on this path, so initView receives that view.
        mContentView = view;
        setContentView(view);
        initView(mContentView);
        loadData();
    }

    public View executeBinding(int layoutResId) {
        // Binding needs the model's view model, so the domain model must be ready before any
        // setContentView call.
        mContentView = ZyServiceManager.getInstance().getBindService(this).bind(this, layoutResId, getDomainModel().getViewModel());
        return mContentView;
    }

    protected void initView(View contentView){

    }

    /***
     * 主动触发load的实现
     */
    protected void loadData(){
        // All three handlers are empty, so this class itself does nothing with load events or
        // errors.
        getDomainModel().load(new MtopModelLoadDataCallBack() {
            @Override
            public void onLoadEvent(DataLoadEvent event, String msg) {
                switch (event) {
                    default:
                        break;
                }

            }

            @Override
            public void onLoadEvent(DataLoadEvent event, String finish, Object more) {
                switch (event) {
                    default:
                        break;
                }
            }

            @Override
            public void onError(String errCode, String errMsg, String type, Object ext) {
            }
        });
    }

    /**
     * 获得DomainModel
     */
    protected abstract IDomainModel getDomainModel();

    @Override
    public void onResume() {
        super.onResume();
        // super runs first, and then a new event is built and passed to the view model's event
        // bus.
        getDomainModel().getViewModel().getEventBus().d(new LifecycleEvent(LifecycleEvent.Action.ON_RESUME));
    }

    @Override
    protected void onPause() {
        super.onPause();
        getDomainModel().getViewModel().getEventBus().d(new LifecycleEvent(LifecycleEvent.Action.ON_PAUSE));
    }

    @Override
    public void onStop() {
        super.onStop();
        getDomainModel().getViewModel().getEventBus().d(new LifecycleEvent(LifecycleEvent.Action.ON_STOP));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The destroy event is sent before the guarded EventBus call on this activity.
        getDomainModel().getViewModel().getEventBus().d(new LifecycleEvent(LifecycleEvent.Action.ON_DESOTRY));
        if(EventBus.a().b(this)){
            EventBus.a().c(this);
        }
    }
}
