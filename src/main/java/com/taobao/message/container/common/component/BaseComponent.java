/*
 * Binds a view, presenter and model supplied by subclasses into the component lifecycle.
 * componentWillMount fetches the three parts and makes the component the presenter's dispatch
 * parents and the presenter the view's event node. It also routes presenter states through a pipe
 * that filters them with shouldComponentUpdate before they reach the view. The last accepted state
 * is kept for getSnapshot, and getUIView builds the Android view lazily, once.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.Map;

/**
 * Description: 基础组件
 * 将MVP类抽出
 * 抽象 {@link #getViewImpl()} {@link #getPresenterImpl()} 方法
 * 将MVP三者赋值的逻辑放入 #componentWillMount(Object) 方法中
 */
public abstract class BaseComponent<PROPS, STATE extends BaseState, V extends BaseReactView<STATE>
        , P extends BaseReactPresenter<STATE>, M> extends AbsComponent<PROPS> {
    /**
     * Last state that passed shouldComponentUpdate; null until the first one arrives.
     */
    private STATE mState;
    protected V mViewImpl;
    protected P mPresenterImpl;
    protected M mModelImpl;
    protected View mUIView;
    private Pipe<STATE> mStatePipe = new Pipe<>();

    @Override
    @CallSuper
    public void componentDidMount() {
        super.componentDidMount();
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
        // Without a presenter nothing is wired, and without a view no state flows.
        if (mPresenterImpl != null) {
            mPresenterImpl.setDispatchParent(this);
            mPresenterImpl.setAsyncDispatchParent(this);
            if (mViewImpl != null) {
                mViewImpl.setEventNode(mPresenterImpl);
                //设置管道
                mStatePipe.getObservable()
                        .filter(state -> shouldComponentUpdate(mState, state))
                        .doOnNext(state -> {
                            // Set before the view receives the state, so mState already matches
                            // what is being shown.
                            mState = state;
                        })
                        .subscribe(mViewImpl);
                mPresenterImpl.subscribe(mStatePipe);
                //设置属性改变
                mViewImpl.subscribePropertyChangedEvent(mPresenterImpl.getPropertyChangedEvent());
                mViewImpl.subscribeListPropertyChangedEvent(mPresenterImpl.getListPropertyChangedEvent());
            }
        }
    }

    /**
     * The default lets every state through; on the first state currentState is null.
     */
    public boolean shouldComponentUpdate(STATE currentState, STATE nextState) {
        return true;
    }

    @Override
    @CallSuper
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (mPresenterImpl != null) {
            mPresenterImpl.end();
        }
        if (mViewImpl != null) {
            mViewImpl.onDestroy();
        }
    }

    @Override
    public Map<String, Object> getSnapshot() {
        // Round-trips the state through a fastjson string, so the map holds the serialized fields,
        // with nested objects turned into maps.
        return mState != null ? JSON.parseObject(JSON.toJSONString(mState)).getInnerMap() : super.getSnapshot();
    }

    @Nullable
    protected abstract V getViewImpl();

    @Nullable
    protected abstract P getPresenterImpl();

    @Nullable
    protected abstract M getModelImpl();

    @Nullable
    @Override
    public View getUIView() {
        // The View is created at most once, and only after props are set and a view exists; later
        // calls return the cached one.
        if (mUIView == null && (mProps != null && mViewImpl != null)) {
            // When there is a parent, its UI view must be a ViewGroup, or this cast fails.
            mViewImpl.onCreate(getRuntimeContext(), getParent() == null ? null : (ViewGroup) getParent().getUIView());
            mUIView = mViewImpl.getView();
        }
        return mUIView;
    }
}
