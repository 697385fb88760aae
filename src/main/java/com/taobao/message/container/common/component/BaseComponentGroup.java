/*
 * Gives a component group the same view, presenter and model wiring as a single component, with
 * three differences. The view subscribes to the presenter directly, so no state is filtered or
 * kept. getUIView lets the group superclass run before building its own view. Events go to the
 * presenter when the superclass does not handle or intercept them.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * Description: 基础组件Group
 * 将MVP类抽出
 * 抽象 {@link #getViewImpl()} {@link #getPresenterImpl()} 方法
 * 将MVP三者赋值的逻辑放入 #componentWillMount(Object) 方法中
 */
public abstract class BaseComponentGroup<PROPS, STATE extends BaseState, V extends BaseReactView<STATE>, P extends BaseReactPresenter<STATE>, M> extends AbsComponentGroup<PROPS> {
    protected V mViewImpl;
    protected P mPresenterImpl;
    protected M mModelImpl;
    protected View mUIView;

    @Override
    @CallSuper
    public void componentDidMount() {
        super.componentDidMount();
        // Started only after mounting, so the presenter begins with its dispatch parents and view
        // already attached.
        if (mPresenterImpl != null) {
            mPresenterImpl.start();
        }
    }

    @Override
    @CallSuper
    public void componentWillMount(PROPS props) {
        super.componentWillMount(props);
        mViewImpl = getViewImpl();
        mPresenterImpl = getPresenterImpl();
        mModelImpl = getModelImpl();
        if (mPresenterImpl != null) {
            mPresenterImpl.setDispatchParent(this);
            mPresenterImpl.setAsyncDispatchParent(this);
            if (mViewImpl != null) {
                mViewImpl.setEventNode(mPresenterImpl);
                // Every state the presenter emits reaches the view unfiltered.
                mPresenterImpl.subscribe(mViewImpl);
                //设置属性改变
                mViewImpl.subscribePropertyChangedEvent(mPresenterImpl.getPropertyChangedEvent());
                mViewImpl.subscribeListPropertyChangedEvent(mPresenterImpl.getListPropertyChangedEvent());
            }
        }
    }

    @Nullable
    protected abstract V getViewImpl();

    @Nullable
    protected abstract P getPresenterImpl();

    @Nullable
    protected abstract M getModelImpl();

    @CallSuper
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (mPresenterImpl != null) {
            mPresenterImpl.end();
        }
        if (mViewImpl != null) {
            mViewImpl.onDestroy();
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        if (mUIView == null) {
            // Called for its effect on the group; its return value is not used, and it runs only
            // while no View is cached.
            super.getUIView();
            if (mProps != null && mViewImpl != null) {
                mViewImpl.onCreate(getRuntimeContext(), getParent() == null ? null : (ViewGroup) getParent().getUIView());
                mUIView = mViewImpl.getView();
            }
        }
        return mUIView;
    }

    @Override
    @CallSuper
    public boolean handleEvent(BubbleEvent<?> event) {
        // Short-circuits: the presenter is asked only when the superclass returns false, and a
        // missing presenter counts as not handled.
        return super.handleEvent(event) || (mPresenterImpl != null && mPresenterImpl.handleEvent(event));
    }

    @Override
    @CallSuper
    public boolean intercept(BubbleEvent<?> event) {
        // Same order as handleEvent: the superclass first, then the presenter.
        return super.intercept(event) || (mPresenterImpl != null && mPresenterImpl.intercept(event));
    }
}
