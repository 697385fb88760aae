/*
 * Creates, caches and hands out page components, keyed by ComponentUniqueAllocator.allocKey(name,
 * bizId). Components come either from injectComponent or, on a cache miss in getComponent, from an
 * IAsyncFactory that loads and instantiates them by name. Each new component gets onCreate once,
 * with a RuntimeContext built from the OpenContext; injected ones queued before bindOpenContext
 * are created when it is called. The memory methods read or remove the same map without loading
 * anything.
 */
package com.taobao.message.container.dynamic.component;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;
import com.taobao.message.container.common.component.support.ComponentUniqueAllocator;
import com.taobao.message.container.common.component.support.ConfigEditor;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.dynamic.BaseAsyncFactory;
import com.taobao.message.container.dynamic.IAsyncFactory;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentFactory implements IComponentFactory {
    private static final String TAG = "ComponentFactory";

    /**
     * Result codes of injectComponent; failures are negative and SUCCESS is 1.
     */
    public static final int NULL_COMPONENT = -101;
    public static final int NULL_VIEW = -102;
    public static final int NULL_NAME = -100;
    public static final int INVALID_VERSION = -103;
    public static final int SUCCESS = 1;

    /**
     * Cache shared by the inject, getComponent and memory methods; a put on an existing key
     * replaces the earlier component.
     */
    private ConcurrentHashMap<String, IComponentized> mComponentById = new ConcurrentHashMap<String, IComponentized>();
    private IAsyncFactory<IComponentized> mFactory;
    private Activity mContext;
    private OpenContext mOpenContext;
    /**
     * Injected components waiting for bindOpenContext, which drains and clears this list.
     */
    private final java.util.List<IComponentized> mUnbound = new java.util.ArrayList<>();

    /**
     * The default loader is a BaseAsyncFactory on the application context with the servicehub
     * strategy.
     */
    public ComponentFactory(Activity context) {
        mContext = context;
        mFactory = new BaseAsyncFactory<IComponentized>(context.getApplication());
    }

    /**
     * A null factory falls back to the same default loader.
     */
    public ComponentFactory(Activity context, IAsyncFactory<IComponentized> factory) {
        mContext = context;
        if (factory != null) {
            mFactory = factory;
        } else {
            mFactory = new BaseAsyncFactory<IComponentized>(context.getApplication());
        }
    }

    @Override
    public int injectComponent(IComponentized component) {
        // onCreate runs before validation, so a null component fails here with an exception, not
        // NULL_COMPONENT. A component injected before the factory is bound to its OpenContext (a
        // page that fills its own factory, then hands it to the container) is created on binding.
        if (mOpenContext != null) {
            component.onCreate(new RuntimeContext(mOpenContext));
        } else {
            mUnbound.add(component);
        }
        // The component's own id, if it is an AbsComponent, becomes the bizId part of the cache
        // key.
        String id = null;
        if (component instanceof AbsComponent) {
            id = ((AbsComponent) component).getId();
        }
        return injectComponent(component, id);
    }

    @Override
    public int injectComponent(IComponentized component, String bizId) {
        // The checks run in this order, so a component with an empty name and a negative version
        // yields NULL_NAME.
        if (component == null) {
            return NULL_COMPONENT;
        }
        if (TextUtils.isEmpty(component.getName())) {
            return NULL_NAME;
        }
        if (component.getVersion() < 0) {
            return INVALID_VERSION;
        }

        // An empty bizId leaves the component's id as it was, but it is still used to build the
        // key.
        if (component instanceof AbsComponent && !TextUtils.isEmpty(bizId)) {
            ((AbsComponent) component).setId(bizId);
        }

        mComponentById.put(ComponentUniqueAllocator.allocKey(component.getName(), bizId), component);
        return SUCCESS;
    }

    @Override
    public Observable<IComponentized> getComponent(String name) {
        return getComponent(name, null);
    }

    @Override
    public Observable<IComponentized> getComponent(String name, String bizId) {
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.name = name;
        componentInfo.bizId = bizId;
        return getComponent(componentInfo);
    }

    @Override
    public Observable<IComponentized> getComponent(@NonNull final ComponentInfo componentInfo) {
        final String name = componentInfo.name;
        final String bizId = componentInfo.bizId;
        final String cKey = ComponentUniqueAllocator.allocKey(name, bizId);
        // Without a bound mOpenContext, the context held by the Activity is used for config. Config
        // only fills fields the caller left empty; caller values always win.
        OpenContext configContext = resolveOpenContext();
        // With no context there is no config, and the caller's fields are used unchanged.
        ComponentConfigurableInfo config = configContext != null ? ConfigEditor.getConfig(configContext.getParam(), bizId) : null;
        if (config != null) {
            if (TextUtils.isEmpty(componentInfo.bizData) && !TextUtils.isEmpty(config.bizData)) {
                componentInfo.bizData = config.bizData;
            }

            if (TextUtils.isEmpty(componentInfo.props) && !TextUtils.isEmpty(config.props)) {
                componentInfo.props = config.props;
            }

            if (TextUtils.isEmpty(componentInfo.extensions) && !TextUtils.isEmpty(config.extensions)) {
                componentInfo.extensions = config.extensions;
            }

            if (TextUtils.isEmpty(componentInfo.exclusiveExtensions) && !TextUtils.isEmpty(config.exclusiveExtensions)) {
                componentInfo.exclusiveExtensions = config.exclusiveExtensions;
            }

            if (TextUtils.isEmpty(componentInfo.actions) && !TextUtils.isEmpty(config.actions)) {
                componentInfo.actions = config.actions;
            }
        }
        // A cached component is returned as is: there is no load and no second onCreate.
        IComponentized component = mComponentById.get(cKey);
        if (component != null) {
            return Observable.just(component);
        } else {
            // One-element array so that the anonymous map and doOnNext can share whether the
            // cached instance was returned.
            final boolean[] reused = new boolean[1];
            return mFactory.loadTargetAsync(name).map(new Function<IComponentized, IComponentized>() {
                @Override
                public IComponentized apply(IComponentized component) {
                    // cKey was built from the caller's bizId, so with bizId null a freshly
                    // allocated id (say X) goes on the component and into componentInfo, while the
                    // cache key stays allocKey(name, null); a later getComponent(name) therefore
                    // finds it.
                    String id = bizId;
                    if (component instanceof AbsComponent) {
                        if (id == null) {
                            id = ComponentUniqueAllocator.allocId();
                        }
                        AbsComponent absComponent = (AbsComponent) component;
                        absComponent.setId(id);
                        if (componentInfo.bizId == null) {
                            componentInfo.bizId = id;
                        }

                        // Attaches any action bridge registered under the component's name.
                        ActionBridge4Component actionBridge4Component = ActionManager.instance().getComponentActionBridge(component.getName());

                        if (actionBridge4Component != null) {
                            absComponent.addActionBridge(actionBridge4Component);
                        }
                    }
                    // Checked again after loading, since another load or an inject for the same
                    // key may have filled the slot meanwhile; the cached one wins and the new
                    // instance is dropped.
                    IComponentized ins = mComponentById.get(cKey);
                    reused[0] = ins != null;
                    if (ins != null) {
                        return ins;
                    }
                    mComponentById.put(cKey, component);
                    return component;
                }
            }).subscribeOn(MainThreadScheduler.create())
                    .doOnNext(new Consumer<IComponentized>() {
                        @Override
                        public void accept(IComponentized component) {
                            if (reused[0]) {
                                return;
                            }
                            OpenContext openContext = resolveOpenContext();
                            // In debug builds the throw ends the stream with onError; otherwise
                            // onCreate still runs with a null OpenContext.
                            if(openContext == null){
                                MessageLog.e(TAG, "OpenContext is null when onCreate !!! Your activity or fragment should implement INeedDynamicContainer");
                                if(Env.isDebug()) {
                                    throw new IllegalArgumentException("OpenContext is null when onCreate !!! Your activity or fragment should implement INeedDynamicContainer");
                                }
                            }
                            // Runs only for a freshly loaded component; an earlier cached instance
                            // returned by the map is not created again.
                            component.onCreate(new RuntimeContext(openContext, componentInfo));
                        }
                    });
        }
    }

    /**
     * Returns the bound mOpenContext, or the context held by the Activity when none was bound.
     */
    private OpenContext resolveOpenContext() {
        return mOpenContext != null ? mOpenContext : MDCUtil.getOpenContextFromContext(mContext);
    }

    @Override
    @Nullable
    public IComponentized getComponentFromMemory(String name) {
        return getComponentFromMemory(name, null);
    }

    @Override
    @Nullable
    public IComponentized pollComponentFromMemory(String name) {
        return pollComponentFromMemory(name, null);
    }

    @Override
    public List<IComponentized> getAllComponentsFromMemory() {
        // Returns a copy, so changing the list leaves the cache untouched.
        return new ArrayList<>(mComponentById.values());
    }


    @Override
    @Nullable
    public IComponentized getComponentFromMemory(String name, String bizId) {
        // Lookup only; it never loads, so the result is null until the component has been injected
        // or loaded.
        return mComponentById.get(ComponentUniqueAllocator.allocKey(name, bizId));
    }

    @Override
    @Nullable
    public IComponentized pollComponentFromMemory(String name, String bizId) {
        // Removes the entry, so a later getComponent with the same key loads and creates a new
        // instance.
        return mComponentById.remove(ComponentUniqueAllocator.allocKey(name, bizId));
    }

    @Override
    public void bindOpenContext(OpenContext openContext) {
        // Queued components get onCreate in injection order, each once, since the queue is cleared
        // afterwards; components already created are not created again.
        this.mOpenContext = openContext;
        for (IComponentized component : mUnbound) {
            component.onCreate(new RuntimeContext(openContext));
        }
        mUnbound.clear();
    }

}
