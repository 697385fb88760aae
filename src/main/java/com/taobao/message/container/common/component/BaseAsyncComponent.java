/*
 * Resolves a component's view, presenter and model, each from its synchronous getter or, when that
 * returns null, from an asynchronous source, and mounts the component once all three are known.
 * setProps stores the props, zips the three resolutions, saves the results into the inherited
 * fields and then calls componentWillMount, which in the base class wires them together. The
 * subscription is kept so that componentWillUnmount can dispose it.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public abstract class BaseAsyncComponent<PROPS, STATE extends BaseState, V extends BaseReactView<STATE>, P extends BaseReactPresenter<STATE>, M> extends BaseComponent<PROPS, STATE, V, P, M> {
    /**
     * Subscription from the latest setProps call; each call replaces it.
     */
    private Disposable mDisposable;
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mDisposable.dispose();
    }

    /**
     * Mounting is deferred: componentWillMount runs only from this method's subscriber, after the
     * view, presenter and model have all been resolved.
     */
    public void setProps(PROPS props) {
        mProps = props;
        // Each resolution starts from the fixed key "default", which is not empty, so a null
        // getter result always leads to the matching async getter called with that key.
        mDisposable = Observable.zip(Observable.just("default").flatMap(s->{
                    V view = getViewImpl();
                    if(view!=null){
                        return Observable.just(view);
                    }else{
                        if(!TextUtils.isEmpty(s)){
                            return getViewImplAsync(s);
                        }else{
                            return Observable.error(new Throwable("ViewAsyncKey is Null"));
                        }
                    }
                }),
                Observable.just("default").flatMap(s->{
                    P presenter = getPresenterImpl();
                    if(null!=presenter){
                        return Observable.just(presenter);
                    }else{
                        if(!TextUtils.isEmpty(s)){
                            return getPresenterImplAsync(s);
                        }else{
                            return Observable.error(new Throwable("PresenterAsyncKey is Null"));
                        }
                    }
                }),
                Observable.just("default").flatMap(s->{
                    M model = getModelImpl();
                    if(null!=model){
                        return Observable.just(model);
                    }else{
                        if(!TextUtils.isEmpty(s)){
                            return getModelImplAsync(s);
                        }else{
                            return Observable.error(new Throwable("ModelAsyncKey is Null"));
                        }
                    }
                }), (v,p,m)->{
                    // Stores the resolved parts before componentWillMount is called; the default
                    // getters return these stored parts unless overridden.
                    mViewImpl = v;
                    mPresenterImpl = p;
                    mModelImpl = m;
                    // the zipper must not emit null, otherwise the stream fails before mounting
                    return Boolean.TRUE;
                }).subscribe(o->{
            // No scheduler is set, so this runs on the thread that delivered the last of the three
            // parts, or inside setProps itself when all three resolve synchronously.
            componentWillMount(mProps);
        }, throwable -> {
            // a failed resolution leaves the component unmounted
        });

    }
    /**
     * Its first item becomes mViewImpl; an error from it cancels the zip, and the component is
     * never mounted.
     */
    protected abstract Observable<V> getViewImplAsync(String viewAsyncKey);

    protected abstract Observable<P> getPresenterImplAsync(String presenterAsyncKey);

    protected abstract Observable<M> getModelImplAsync(String modelAsyncKey);

    @Nullable
    @Override
    protected V getViewImpl() {
        // Returns null until resolved so that setProps uses getViewImplAsync.
        return mViewImpl;
    }

    @Nullable
    @Override
    protected P getPresenterImpl() {
        return mPresenterImpl;
    }

    @Nullable
    @Override
    protected M getModelImpl() {
        return mModelImpl;
    }
}
