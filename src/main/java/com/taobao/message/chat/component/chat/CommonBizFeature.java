/*
 * Base for page extensions that, once mounted on a component group, copy the page's runtime
 * context and launch parameters into protected fields and forward page lifecycle emissions to
 * overridable hooks. componentWillMount drives everything: it stores the component, runs initData,
 * then subscribes to the lifecycle stream, so subclasses must call super before reading any field.
 * Subscriptions go into mDisposables, which subclasses also add to, and the observe helpers
 * delegate component lookups to the stored group.
 */
package com.taobao.message.chat.component.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.layer.ILayerManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public abstract class CommonBizFeature<C extends AbsComponent> extends ComponentExtension<C> {


    private static final String TAG = "CommonBizFeature";
    protected AbsComponentGroup mComponent;
    protected RuntimeContext mRuntimeContext;
    /**
     * Shared container for the Rx subscriptions of this class and its subclasses; it is created at
     * construction so it can be added to from the first mount.
     */
    protected CompositeDisposable mDisposables = new CompositeDisposable();
    protected String mDataSource;
    protected String mEntityType;
    protected Target mTarget;
    protected String mIdentity;
    public Activity mContext;
    protected Bundle mParam;
    protected ILayerManager mLayerManager;
    protected IAccount mIAccount;
    /**
     * Read from the "bizType" launch parameter, with -1 passed as the fallback when it is missing.
     */
    protected int mBizType;
    protected String mExtra;


    /**
     * Null-safe name match; a null event yields false rather than an exception.
     */
    public static boolean equalsEvent(Event event, String eventName) {
        return event != null && TextUtils.equals(event.name, eventName);
    }

    /**
     * True only when the event is the container's onActivityResult event and its intArg0 carries
     * the given request code, e.g. requestCode 100 matches only when intArg0 is 100.
     */
    public static boolean equalsActivityResult(Event event, int requestCode) {
        return event != null && TextUtils.equals(event.name, "event.base.container.onActivityResult") && event.intArg0 == requestCode;
    }

    @Override
    public void componentWillMount(@NonNull C component) {
        super.componentWillMount(component);
        // The cast assumes the host component is an AbsComponentGroup; any other type throws
        // ClassCastException here.
        mComponent = (AbsComponentGroup) component;
        // Must precede the subscription below, because initData is what assigns mRuntimeContext.
        initData(component.getRuntimeContext());

        mDisposables.add(mRuntimeContext.getPageLifecycle().subscribe(
                lifecycle -> {
                    // Each listed lifecycle value maps to exactly one hook; unlisted values fall
                    // to default and are ignored.
                    switch (lifecycle) {
                        case PAGE_CREATE:
                            onPageCreate();
                            break;
                        case PAGE_START:
                            onPageStart();
                            break;
                        case PAGE_RESUME:
                            onPageResume();
                            break;
                        case PAGE_PAUSE:
                            onPagePause();
                            break;
                        case PAGE_STOP:
                            onPageStop();
                            break;
                        case PAGE_DESTORY:
                            onPageDestroy();
                            break;
                        default:
                            break;
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        MessageLog.e(TAG, e.toString());
                    }
                }
        ));
    }

    public <T extends IComponentized> Observable<T> observeComponentByClass(Class<T> componentType) {
        return mComponent.observeComponentByClass(componentType);
    }

    public Observable<IComponentized> observeComponentById(String id) {
        return mComponent.observeComponentById(id);
    }

    public <T extends IComponentized> Observable<T> observeComponentById(String id, Class<T> componentType) {
        // ofType drops any emitted component that is not an instance of componentType instead of
        // failing, so a mismatched id simply produces no items.
        return mComponent.observeComponentById(id).ofType(componentType);
    }

    public Observable<IComponentized> observeComponentByName(String name) {
        return mComponent.observeComponentByName(name);
    }

    public <T extends IComponentized> Observable<T> observeComponentByName(String name, Class<T> componentType) {
        return mComponent.observeComponentByName(name).ofType(componentType);
    }


    private void initData(RuntimeContext runtimeContext) {
        this.mRuntimeContext = runtimeContext;
        mContext = runtimeContext.getContext();
        mIdentity = runtimeContext.getIdentifier();
        // A missing component info leaves mExtra null rather than throwing.
        mExtra = runtimeContext.getComponentInfo() == null ? null : runtimeContext.getComponentInfo().bizData;
        mParam = runtimeContext.getParam();
        mLayerManager = runtimeContext.getLayerManager();
        // The target is built from the "targetType" and "targetId" launch parameters; getParam()
        // is read repeatedly and assumed non-null.
        String targetCode = runtimeContext.getParam().getString("targetId");
        String targetType = runtimeContext.getParam().getString("targetType");
        mDataSource = runtimeContext.getParam().getString("datasourceType");
        mEntityType = runtimeContext.getParam().getString("entityType");
        mBizType = ValueUtil.getInteger(runtimeContext.getParam(), runtimeContext.getParam(),
                "bizType", -1);

        mTarget = Target.obtain(targetType, targetCode);
        mIAccount = AccountContainer.getInstance().getAccount(mIdentity);
    }


    /**
     * Empty hook; subclasses override only the lifecycle phases they need.
     */
    protected void onPageCreate() {
    }

    protected void onPageStart() {
    }

    protected void onPageResume() {
    }

    protected void onPagePause() {
    }

    protected void onPageStop() {
    }

    protected void onPageDestroy() {
    }
}
