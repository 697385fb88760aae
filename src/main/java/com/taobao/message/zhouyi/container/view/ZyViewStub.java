/*
 * Base for views that stand in for a layout until inflate is called, then replace themselves in
 * the parent with a view bound to the subclass's domain model. inflate asks onCreateView for the
 * layout once and binds it through the bind service, or reuses the earlier view. It swaps that
 * view in at the stub's index, then runs the show, listener and finish hooks. onCreate registers
 * with the default event bus, and onCreateInflateView triggers loadData. onPause, onResume, onStop
 * and onDestroy post a lifecycle event on the view model's bus before calling the matching domain
 * model hook.
 */
package com.taobao.message.zhouyi.container.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.taobao.message.kit.eventbus.EventBus;
import com.taobao.message.zhouyi.base.ZyFeatureView;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

import java.lang.ref.WeakReference;

public abstract class ZyViewStub extends ZyFeatureView {
    public ZyViewStub(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyViewStub(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ZyViewStub(Context context, @Nullable AttributeSet attrs, int themeResId) {
        super(context, attrs, themeResId);
    }

    public ZyViewStub(Activity activity) {
        super(activity);
    }

    @Override
    public View inflate() {
        ViewParent viewParent = getParent();
        // lazy init onCreateView
        if (mLayoutResource == 0) {
            // Asked only while the resource is 0, so a non-zero result is kept for later calls; a
            // 0 result ends in the IllegalArgumentException below.
            mLayoutResource = onCreateView();
        }
        if (viewParent != null && viewParent instanceof ViewGroup) {
            if (mLayoutResource != 0) {
                final ViewGroup parent = (ViewGroup) viewParent;

                // Replace itself by inflatedView in its parent
                View view = mInflatedView;
                if (view == null) {
                    // Inflate if mInflatedView is null, init BindingView
                    view = onInflateViewBinding();
                } else {
                    // Remove its parent if mInflatedView was not null
                    // mInflatedView maybe already added to activity
                    // after reshow
                    removeParent(view);
                }

                // The index must be read before the stub is removed, so the new view takes its
                // exact slot among the siblings.
                final int index = parent.indexOfChild(this);
                parent.removeViewInLayout(this);

                // The stub's own layout params carry over; without them the parent's defaults
                // apply.
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    parent.addView(view, index, layoutParams);
                } else {
                    parent.addView(view, index);
                }
                // Store the stub on the inflated view
                view.setTag(STUB_TAG_ID, this);

                // Keeps both a weak and a strong reference; the strong one is what a later inflate
                // reuses.
                mInflatedViewRef = new WeakReference<>(view);
                mInflatedView = view;
                // Runs onViewShow, then the inflate listener, then onFinishChildInflate, all after
                // the view is in the parent.
                onViewShow();
                if (mInflateListener != null) {
                    mInflateListener.onInflate(this, view);
                }
                // Notify inflated views that onCreate finish
                onFinishChildInflate();
                return view;
            } else {
                throw new IllegalArgumentException("ViewStub must have a valid layoutResource");
            }
        } else {
            throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
        }

    }

    /**
     * The default loads through the domain model with a listener that ignores every event and
     * error; ZyWeexView overrides it.
     */
    protected void loadData(){
        getDomainModel().load(new MtopModelLoadDataCallBack() {
            @Override
            public void onLoadEvent(DataLoadEvent dataLoadEvent, String s) {
                switch (dataLoadEvent) {
                    default:
                        break;
                }
            }

            @Override
            public void onLoadEvent(DataLoadEvent dataLoadEvent, String s, Object o) {
                switch (dataLoadEvent) {
                    default:
                        break;
                }
            }

            @Override
            public void onError(String s, String s1, String s2, Object o) {

            }
        });
    }



    /**
     * The isRegistered check makes repeated onCreate calls register only once.
     */
    public void onCreate(@Nullable Bundle bundle) {
        //注册到event bus
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Data loading starts only after the superclass's inflate-time work finishes.
     */
    @Override
    protected void onCreateInflateView() {
        super.onCreateInflateView();
        //加载数据
        loadData();
    }

    /**
     * The destroy event is posted before the domain model's destroy hook, and the default bus
     * registration is dropped last.
     */
    public void onDestroy() {
        //通过bind view model 发送生命周期事件
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_DESOTRY));
        getDomainModel().onActivityDestory();
        //注销监听
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Binds mLayoutResource to the domain model's view model, with this stub and its context; used
     * only when no earlier view exists.
     */
    protected View onInflateViewBinding() {
        View view = ZyServiceManager.getInstance().getBindService(getContext()).bind(new BindContext(this, getContext()), mLayoutResource, getDomainModel().getViewModel());
        return view;
    }

    public void onPause() {
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_PAUSE));
        getDomainModel().onActivityPause();
    }

    public void onResume() {
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_RESUME));
        getDomainModel().onActivityResume();
    }

    public void onStop() {
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_STOP));
        getDomainModel().onActivityStop();
    }

    @NonNull
    protected abstract IDomainModel getDomainModel();
}
