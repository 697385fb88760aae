/*
 * Hosts a page built from configured components inside one FrameLayout root view, acting as the
 * components' open context and layer manager and relaying activity callbacks to them. A page
 * either calls launch, which lets each CustomPresenter contribute parameters, looks up a
 * PageConfigProtocol by page name and renders it, or calls render or refresh directly with
 * ComponentInfo lists. Rendering parses the intent and fragment arguments into mParams, loads
 * components through LoadComponentTransformer and assembles each into the root view, keyed in
 * mLayers by bizId or name. mLayers, mParams, the presenters and the event intercepts are state
 * shared by the lookup, notify and lifecycle methods, and onDestroy, driven by the lifecycle
 * dispatcher, tears it down.
 */
package com.taobao.message.container.dynamic.container;

import android.app.Activity;
import android.content.Intent;
import android.databinding.ObservableArrayMap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.LoadComponentTransformer;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;
import com.taobao.message.container.common.component.support.ComponentUniqueAllocator;
import com.taobao.message.container.common.component.support.ConfigEditor;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.container.common.custom.exception.ExceptionReporter;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycleDispatchFragment;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycleDispatcher;
import com.taobao.message.container.common.custom.protocol.IActivityListener;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.DefaultEventIntercept;
import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.event.IEventReceiver;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.ILayer;
import com.taobao.message.container.common.layer.ILayerManager;
import com.taobao.message.container.common.layout.LayoutManager;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.common.util.RTErrorUtil;
import com.taobao.message.container.common.util.ReflectUtil;
import com.taobao.message.container.dynamic.Constants;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.component.IComponentFactory;
import com.taobao.message.container.dynamic.ext.MonitorNodeHelper;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;
import com.taobao.message.container.dynamic.util.AppUtil;
import com.taobao.message.container.dynamic.util.SizeUtil;
import com.taobao.message.container.dynamic.widget.CustomInsetsFrameLayout;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.PageTrackProvider;
import com.taobao.message.kit.provider.listener.IMonitorTerminatorListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.TimeStamp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DynamicContainer implements OpenContext, ILayerManager, IActivityListener {
    private static final String TAG = "DynamicContainer";
    private static final String KEY_PAGE_SPM_A = "mpm_page_spm_a";
    private static final String KEY_PAGE_SPM = "mpm_page_spm";
    private static final String KEY_PAGE_NAME = "mpm_page_name";
    /**
     * Process-wide counter shared by every container; each parseIntent call stores its current
     * value as containerUniqueId and then increments it, so the first parse yields 0, the next 1,
     * and so on.
     */
    private static int UNIQUE_ID = 0;

    private String mIdentifier;
    private Activity mContext;
    private Fragment mFragment;
    /**
     * Rebuilt by updateParams from the intent extras and fragment arguments; read when creating
     * props and runtime contexts for components.
     */
    private Bundle mParams;
    private PageConfigProtocol.UserTrackInfoEx utInfo;
    private IComponentFactory mComponentFactory;
    /**
     * Assembled layers keyed by bizId, or by name when bizId is empty; because the map is
     * observable, the findLayer methods can wait for entries added later.
     */
    private ObservableArrayMap<String, IComponentized> mLayers;
    /**
     * Holds render, launch and registered observer subscriptions; all are disposed in onDestroy.
     */
    private CompositeDisposable mDisposables;
    private FrameLayout mRootView;
    private boolean mImmersive;
    private boolean mEnableMonitor;
    private ConfigEditor mConfigEditor;
    private List<CustomPresenter> mCustoms;
    /**
     * Sources registered by tag for registerObserver; an observer asking for a tag not yet
     * registered is not subscribed.
     */
    private Map<String, ObservableSource<?>> mGlobalObservables;
    /**
     * One event intercept per assembled component group, keyed by DefaultEventIntercept.defaultKey
     * of the group's name and id.
     */
    private HashMap<String, DefaultEventIntercept> mDefaultEventHandlers;
    /**
     * Event nodes with their levels; handed to each component group assembled afterwards and sent
     * the renderStart and renderEnd events.
     */
    private List<Pair<IEventNode, Integer>> mExtensionNodes;
    private PageLifecycleDispatcher mLifecycleDispatcher;

    public DynamicContainer(Activity context, String identifier){
        mParams = new Bundle();
        mConfigEditor = new ConfigEditor();
        mLayers = new ObservableArrayMap<>();
        mImmersive = false;
        mEnableMonitor = false;
        mCustoms = new ArrayList<>();
        mGlobalObservables = new HashMap<>();
        mDefaultEventHandlers = new HashMap<>();
        mExtensionNodes = new ArrayList<>();
        mDisposables = new CompositeDisposable();
        mContext = context;
        mIdentifier = identifier;
        mRootView = new FrameLayout(mContext);
        // The cast requires a FragmentActivity, otherwise a ClassCastException is thrown; the
        // dispatcher comes from PageLifecycleDispatchFragment attached to the activity's support
        // fragment manager.
        mLifecycleDispatcher = PageLifecycleDispatchFragment.attach(((FragmentActivity)context).getSupportFragmentManager()).getDispatcher();
        init();
    }

    public DynamicContainer(Activity context, String identifier, boolean immersive){
        mParams = new Bundle();
        mConfigEditor = new ConfigEditor();
        mLayers = new ObservableArrayMap<>();
        mImmersive = false;
        mEnableMonitor = false;
        mCustoms = new ArrayList<>();
        mGlobalObservables = new HashMap<>();
        mDefaultEventHandlers = new HashMap<>();
        mExtensionNodes = new ArrayList<>();
        mDisposables = new CompositeDisposable();
        mContext = context;
        mIdentifier = identifier;
        mImmersive = immersive;
        // An immersive root is a CustomInsetsFrameLayout set to fit system windows; otherwise a
        // plain FrameLayout.
        if (mImmersive) {
            mRootView = new CustomInsetsFrameLayout(mContext);
            mRootView.setFitsSystemWindows(true);
        } else {
            mRootView = new FrameLayout(mContext);
        }
        mLifecycleDispatcher = PageLifecycleDispatchFragment.attach(((FragmentActivity)context).getSupportFragmentManager()).getDispatcher();
        init();
    }

    public DynamicContainer(Activity context, String identifier, PageLifecycleDispatcher lifecycleDispatcher){
        mParams = new Bundle();
        mConfigEditor = new ConfigEditor();
        mLayers = new ObservableArrayMap<>();
        mImmersive = false;
        mEnableMonitor = false;
        mCustoms = new ArrayList<>();
        mGlobalObservables = new HashMap<>();
        mDefaultEventHandlers = new HashMap<>();
        mExtensionNodes = new ArrayList<>();
        mDisposables = new CompositeDisposable();
        mContext = context;
        mIdentifier = identifier;
        mRootView = new FrameLayout(mContext);
        // The caller's dispatcher is used as given, so no dispatch fragment is attached and no
        // FragmentActivity cast is made.
        mLifecycleDispatcher = lifecycleDispatcher;
        init();
    }

    public DynamicContainer(Fragment fragment, String identifier) {
        mParams = new Bundle();
        mConfigEditor = new ConfigEditor();
        mLayers = new ObservableArrayMap<>();
        mImmersive = false;
        mEnableMonitor = false;
        mCustoms = new ArrayList<>();
        mGlobalObservables = new HashMap<>();
        mDefaultEventHandlers = new HashMap<>();
        mExtensionNodes = new ArrayList<>();
        mDisposables = new CompositeDisposable();
        mFragment = fragment;
        // The context is the fragment's host activity, and lifecycle events come from a dispatch
        // fragment under the fragment's child fragment manager.
        mContext = fragment.getActivity();
        mIdentifier = identifier;
        mRootView = new FrameLayout(mContext);
        mLifecycleDispatcher = PageLifecycleDispatchFragment.attach(mFragment.getChildFragmentManager()).getDispatcher();
        init();
    }

    /**
     * Replaces the root view with a new instance; views already added to the previous root stay
     * there, so call this before getView() is used and before any layer is rendered. The flag is
     * also written into params as "immersive" on the next updateParams.
     */
    public void enableImmersive(boolean immersive){
        mImmersive = immersive;
        if (mImmersive) {
            mRootView = new CustomInsetsFrameLayout(mContext);
            mRootView.setFitsSystemWindows(true);
        } else {
            mRootView = new FrameLayout(mContext);
        }
    }

    public void enableMonitor(boolean enableMonitor){
        mEnableMonitor = enableMonitor;
    }

    /**
     * Called last by every constructor, once mContext and the dispatcher are set: builds the
     * default component factory bound to this container and routes lifecycle events to
     * handleLifecycleEvent.
     */
    private void init(){
        mComponentFactory = new ComponentFactory(mContext);
        mComponentFactory.bindOpenContext(this);
        mLifecycleDispatcher.add((com.taobao.message.container.common.custom.lifecycle.OnPageLifecycleEventListener) this::handleLifecycleEvent);
    }

    /**
     * Maps each page lifecycle event from the dispatcher onto the matching IActivityListener
     * callback; other values are ignored.
     */
    final void handleLifecycleEvent(PageLifecycle lifecycle){
        switch (lifecycle){
            case PAGE_CREATE:
                onCreate();
                break;
            case PAGE_RESUME:
                onResume();
                break;
            case PAGE_START:
                onStart();
                break;
            case PAGE_PAUSE:
                onPause();
                break;
            case PAGE_STOP:
                onStop();
                break;
            case PAGE_DESTORY:
                onDestroy();
                break;
            default:
                break;
        }
    }

    /**
     * Empty or null lists are ignored. The monitor helper is attached only while no layer exists
     * yet and monitoring was enabled beforehand; params are then reparsed so components are
     * created with the current intent and arguments.
     */
    public void render(List<ComponentInfo> componentInfos){
        if(CollectionUtil.isEmpty(componentInfos)){
            return;
        }
        if(CollectionUtil.isEmpty(mLayers) && mEnableMonitor){
            MonitorNodeHelper.attach(this);
        }
        updateParams();
        renderImpl(componentInfos);
    }

    /**
     * Besides rendering the components, stores the tracking info and reports the page, then adds
     * the config's component configs and binds them to the fresh params before loading. A missing
     * config or empty component list throws in debug builds and is only reported otherwise.
     */
    public void render(PageConfigProtocol info){
        if(info != null && !CollectionUtil.isEmpty(info.components)){
            if(CollectionUtil.isEmpty(mLayers) && mEnableMonitor){
                MonitorNodeHelper.attach(this);
            }
            updateParams();
            // Must be set before pageUT, which does nothing while it is null; onResume reads it
            // again later.
            utInfo = info.userTrack;
            pageUT();
            mConfigEditor.addConfigs(info.componentConfig);
            mConfigEditor.bindConfigs(mParams);
            renderImpl(info.components);
        }else{
            if(Env.isDebug()){
                throw new IllegalArgumentException("MDC type components count error");
            }
            RTErrorUtil.reportRTError("count_error", null);
        }
    }

    /**
     * Reconciles existing layers with the list by name: a matching layer gets new props through
     * componentWillReceiveProps, an unmatched entry goes to addLayer, and afterwards every
     * AbsComponent layer whose id was not matched is removed. For example, with layers A and B and
     * a list of A and C, A is updated, C is passed to addLayer and B is removed.
     */
    public void refresh(List<ComponentInfo> componentInfos){
        updateParams();
        List<String> ids = new ArrayList<>(); // 有效的层节点Id
        for(ComponentInfo info : componentInfos){
            boolean exist = false;
            for(IComponentized component : mLayers.values()){
                if(TextUtils.equals(component.getName(), info.name)){
                    exist = true;
                    // Records the id the second loop compares against: getId() for AbsComponent
                    // layers, the name otherwise.
                    ids.add(component instanceof AbsComponent ? ((AbsComponent)component).getId() : component.getName());
                    component.componentWillReceiveProps(createBaseProps(info.props, info.bizData, component));
                    break;
                }
            }
            if(!exist){
                // bizId goes in as the layer id and bizData as the broadcast id, which addLayer
                // stores back into the same ComponentInfo fields.
                addLayer(info.name, info.zIndex, info.bizId, info.bizData);
            }
        }
        // Iterates over a copy because removeLayerById changes mLayers.
        for(IComponentized component : new ArrayList<>(mLayers.values())){
            if(component instanceof AbsComponent){
                if(!ids.contains(((AbsComponent)component).getId())){
                    removeLayerById(((AbsComponent)component).getId());
                }
            }
        }
    }

    public void refresh(List<ComponentInfo> componentInfos, String identifier){
        // The new identifier is set before refreshing so props created for updated layers carry
        // it.
        mIdentifier = identifier;
        refresh(componentInfos);
    }

    @Override
    public void layout(ViewGroup parent, View view, String alignType, String alignWith) {
        LayoutManager.instance().layout(parent, view, alignType, alignWith);
    }

    public void assembleComponent(ComponentInfo info){
        // Goes through render, so the single component is loaded and assembled like a configured
        // one.
        render(Collections.singletonList(info));
    }

    public void assembleComponent(IComponentized component){
        // Passes a fresh plain Object as props, so assembleLayer skips createBaseProps and gives
        // that object to componentWillMount.
        assembleComponent(component, new Object());
    }

    @Override
    public IComponentized getComponentFromMemory(String rpc) {
        return mComponentFactory.getComponentFromMemory(rpc);
    }

    @Override
    public IComponentized getComponentFromMemory(String rpc, String operation) {
        return mComponentFactory.getComponentFromMemory(rpc, operation);
    }

    @Override
    public IComponentized pollComponentFromMemory(String rpc) {
        return mComponentFactory.pollComponentFromMemory(rpc);
    }

    @Override
    public IComponentized pollComponentFromMemory(String rpc, String operation) {
        return mComponentFactory.pollComponentFromMemory(rpc, operation);
    }

    @Override
    public Observable<IComponentized> getComponent(String rpc) {
        // Wraps the factory's stream with metrics: each emitted component commits a success and a
        // load-time stat measured from this call, not from subscription, and an error commits a
        // failure and is reported against the first layer.
        final long start = TimeStamp.getCurrentTimeStamp();
        return mComponentFactory.getComponent(rpc)
                .doOnNext(component -> {
                    MsgAsyncMonitor.commitSuccess("MDC", "loadComponentRate");
                    monitor(rpc, start, false);
                })
                .doOnError(error -> {
                    MsgAsyncMonitor.commitFail("MDC", "loadComponentRate", rpc, error.toString());
                    ExceptionReporter.report(TAG, error.toString(), false, getDispatchNode());
                });
    }

    @Override
    public Observable<IComponentized> getComponent(String rpc, String operation) {
        // Same metrics as the single-argument form, keyed by rpc.
        final long start = TimeStamp.getCurrentTimeStamp();
        return mComponentFactory.getComponent(rpc, operation)
                .doOnNext(component -> {
                    MsgAsyncMonitor.commitSuccess("MDC", "loadComponentRate");
                    monitor(rpc, start, false);
                })
                .doOnError(error -> {
                    MsgAsyncMonitor.commitFail("MDC", "loadComponentRate", rpc, error.toString());
                    ExceptionReporter.report(TAG, error.toString(), false, getDispatchNode());
                });
    }

    @Override
    public Observable<IComponentized> getComponent(@NonNull ComponentInfo info) {
        // Same metrics as the rpc forms, keyed by the info's name.
        final long start = TimeStamp.getCurrentTimeStamp();
        return mComponentFactory.getComponent(info)
                .doOnNext(component -> {
                    MsgAsyncMonitor.commitSuccess("MDC", "loadComponentRate");
                    monitor(info.name, start, false);
                })
                .doOnError(error -> {
                    MsgAsyncMonitor.commitFail("MDC", "loadComponentRate", info.name, error.toString());
                    ExceptionReporter.report(TAG, error.toString(), false, getDispatchNode());
                });
    }

    public IComponentFactory getComponentFactory(){
        // Parses params first if none exist yet, so the factory is handed out after mParams holds
        // the intent values.
        if(mParams == null || mParams.size() == 0){
            updateParams();
        }
        return mComponentFactory;
    }

    /**
     * A page that injects its own components hands its factory in; the factory is bound to this
     * container as the default one is.
     */
    public void setComponentFactory(IComponentFactory componentFactory){
        mComponentFactory = componentFactory;
        mComponentFactory.bindOpenContext(this);
    }

    public List<IComponentized> getComponents() {
        // Returns a new list, so callers can change it without touching mLayers.
        List<IComponentized> components = new ArrayList<>();
        JAVA8.forEach(mLayers.values(), components::add);
        return components;
    }

    @Override
    public <T> void registerObservable(String tag, ObservableSource<T> source) {
        // An empty tag or null source is only logged; a later registration under the same tag
        // replaces the earlier source.
        if(TextUtils.isEmpty(tag) || source == null){
            MessageLog.e(TAG, "registerObservable fail!!!");
        }else{
            mGlobalObservables.put(tag, source);
        }
    }

    @Override
    public <T> void registerObserver(String tag, DisposableObserver<T> observer) {
        // Subscribes only if the tag already has a source, and adds the observer to mDisposables
        // so onDestroy disposes it; registering an observer before its observable does nothing.
        ObservableSource source = mGlobalObservables.get(tag);
        if(source != null && observer != null){
            source.subscribe(observer);
            mDisposables.add(observer);
        }
    }

    public void addCustomPresenter(CustomPresenter presenter){
        // Presenters are started at once and must be added before launch, whose zip only includes
        // presenters present when it runs.
        if(presenter != null){
            mCustoms.add(presenter);
            presenter.start(this);
        }
    }

    public void addComponentConfigurableInfo(String operation, ComponentConfigurableInfo info){
        // Configs added here are bound to params on every updateParams.
        mConfigEditor.addConfig(operation, info);
    }

    @Override
    public void notifyLayers(NotifyEvent event) {
        // Events with no name are dropped; otherwise every layer receives the same event object.
        if(event == null || TextUtils.isEmpty(event.name)){
            return;
        }
        for(IComponentized component : mLayers.values()){
            component.onReceive(event);
        }
    }

    @Override
    public void notifyLayer(NotifyEvent event, String layer) {
        IEventReceiver layerReceiver = null;
        // The loop does not stop at a match, so with several layers of the same name the one last
        // in map order receives the event.
        for(IComponentized component : mLayers.values()){
            if(TextUtils.equals(layer, component.getName())){
                layerReceiver = component;
            }
        }
        if(layerReceiver != null && event != null){
            layerReceiver.onReceive(event);
        }
    }

    @Override
    public void notifyLayerById(NotifyEvent event, String layerId) {
        IEventReceiver layerReceiver = null;
        // Looks up by the map key, which is the bizId or, when that is empty, the name.
        layerReceiver = mLayers.get(layerId);
        if(layerReceiver != null && event != null){
            layerReceiver.onReceive(event);
        }
    }

    @Override
    public Observable<IComponentized> findLayerByName(String layer) {
        // Emits at once if a layer with that name exists; otherwise waits on events from
        // RxObservable.transform(mLayers) for the first whose entry has that name, erroring
        // through firstOrError if the stream ends first. An empty name never matches while
        // waiting.
        for(IComponentized componentized : mLayers.values()){
            if(TextUtils.equals(layer, componentized.getName())){
                return Observable.just(componentized);
            }
        }
        return RxObservable.transform(mLayers)
                .filter(event -> !TextUtils.isEmpty(layer) && event.getMap().get(event.getKey()) != null && layer.equals(event.getMap().get(event.getKey()).getName()))
                .map(event -> event.getMap().get(event.getKey()))
                .firstOrError().toObservable();
    }

    @Override
    public Observable<IComponentized> findLayerById(String id) {
        // Same as findLayerByName but matched on the map key.
        IComponentized componentized = mLayers.get(id);
        if(componentized != null){
            return Observable.just(componentized);
        }
        return RxObservable.transform(mLayers)
                .filter(event -> TextUtils.equals(id, (CharSequence) event.getKey()) && event.getMap().get(event.getKey()) != null)
                .map(event -> event.getMap().get(event.getKey()))
                .firstOrError().toObservable();
    }

    @Override
    public Observable<IComponentized> findLayerByClass(Class clz) {
        // A null class yields an error stream. Matches the first layer whose class is clz or a
        // subtype, now or as layers are added.
        if(clz == null){
            return Observable.error(new IllegalArgumentException("findLayerByClass -> clazz is null"));
        }
        for(IComponentized componentized : mLayers.values()){
            if(clz.isAssignableFrom(componentized.getClass())){
                return Observable.just(componentized);
            }
        }
        return RxObservable.transform(mLayers)
                .filter(event -> event.getMap().get(event.getKey()) != null && clz.isAssignableFrom(event.getMap().get(event.getKey()).getClass()))
                .map(event -> event.getMap().get(event.getKey()))
                .firstOrError().toObservable();
    }

    @Override
    public Bundle getParam() {
        // Always hands out a copy, so callers cannot change mParams.
        return mParams == null ? new Bundle() : new Bundle(mParams);
    }

    public FrameLayout getView() {
        // Returns whichever root view is current; enableImmersive replaces it.
        return mRootView;
    }

    public boolean isImmersive() {
        return mImmersive;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        for(CustomPresenter presenter : mCustoms){
            presenter.onResume();
        }
        // Re-reports the page on each resume so the tracking provider gets the page name and
        // properties again.
        pageUT();
    }

    @Override
    public void onPause() {
        for(CustomPresenter presenter : mCustoms){
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Disposes subscriptions first so in-flight loads stop delivering, then unmounts layers,
        // destroys presenters and intercepts, and clears shared state. mLayers becomes a new empty
        // map, so later lookups see no layers.
        mDisposables.dispose();
        for(IComponentized component : mLayers.values()){
            component.componentWillUnmount();
        }
        for(CustomPresenter presenter : mCustoms){
            presenter.onDestroy();
        }
        mCustoms.clear();
        for(DefaultEventIntercept handler : mDefaultEventHandlers.values()){
            handler.destroy();
        }
        mGlobalObservables.clear();
        mDefaultEventHandlers.clear();
        mExtensionNodes.clear();
        mLayers = new ObservableArrayMap<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each layer gets its own event carrying the result both in intArg0, intArg1 and object
        // and in a data map under requestCode, resultCode and data.
        for(IComponentized component : mLayers.values()){
            NotifyEvent<Intent> eventNotifyEvent = new NotifyEvent<>("event.base.container.onActivityResult");
            eventNotifyEvent.intArg0 = requestCode;
            eventNotifyEvent.intArg1 = resultCode;
            eventNotifyEvent.object = data;
            Map map = new HashMap();
            map.put("requestCode", requestCode);
            map.put("resultCode", resultCode);
            map.put("data", data);
            eventNotifyEvent.data = map;
            component.onReceive(eventNotifyEvent);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled: one shared event goes to every layer, and a layer consumes
        // the press by setting boolArg0, whose value after the last layer is returned. Other keys
        // return false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            NotifyEvent<KeyEvent> backNotifyEvent = new NotifyEvent<>("event.base.container.onBackPress");
            backNotifyEvent.intArg0 = keyCode;
            backNotifyEvent.object = event;
            for(IComponentized component : mLayers.values()){
                component.onReceive(backNotifyEvent);
            }
            return backNotifyEvent.boolArg0;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unlike the activity result, the values travel only in the data map.
        for(IComponentized component : mLayers.values()){
            NotifyEvent<Map> eventNotifyEvent = new NotifyEvent<>("event.base.container.onPermissionResult");
            Map map = new HashMap();
            map.put("requestCode", requestCode);
            map.put("permissions", permissions);
            map.put("grantResults", grantResults);
            eventNotifyEvent.data = map;
            component.onReceive(eventNotifyEvent);
        }
    }

    @Override
    public void onCreate() {

    }

    public void launch(String pageName){
        // Zips the Observable from each presenter's beforeParse, merges every Bundle among the
        // combined values, and writes it into the intent or fragment arguments before reparsing
        // params. Then afterParse runs, placeholders in pageName are bound from that bundle, and
        // the page config is read as JSON from the configurable info provider, falling back to
        // sDefaultConfigs by the same name. A found config renders between beforeRender and
        // afterRender; with no provider or no config nothing renders. With no presenters, zip has
        // no sources and completes without emitting.
        mDisposables.add(Observable.zip(JAVA8.map(mCustoms, CustomPresenter::beforeParse), objs -> {
            Bundle bundle = new Bundle();
            // Values are merged in presenter order, so a key in a later presenter's bundle
            // overrides an earlier one; non-Bundle values are skipped.
            for(Object b : objs){
                if(b instanceof Bundle) {
                    bundle.putAll((Bundle) b);
                }
            }
            return bundle;
        }).ofType(Bundle.class).doOnNext(bundle -> {
            if(mFragment == null){
                mContext.getIntent().putExtras(bundle);   // getExtras() is a copy, so write into the intent
            }else if(mFragment.getArguments() != null){
                mFragment.getArguments().putAll(bundle);
            }else{
                // Without arguments there is nothing to merge into, so the bundle becomes the
                // arguments outright.
                mFragment.setArguments(bundle);
            }
            // Params are reparsed after the merge so they include the presenters' values.
            updateParams();
        })
                .subscribe(bundle -> {
                    JAVA8.forEach(mCustoms, CustomPresenter::afterParse);
                    String name = MDCUtil.bindParamWith$(pageName, bundle, false);
                    PageConfigProtocol pageConfig = null;
                    ConfigurableInfoProvider provider = ConfigManager.getInstance().getConfigurableInfoProvider();
                    if(provider != null){
                        String config = provider.getConfig(Constants.DynamicParams.sConfigNamespaceKey, name, "");
                        if(!TextUtils.isEmpty(config)){
                            pageConfig = JSON.parseObject(config, PageConfigProtocol.class);
                        }
                        if(pageConfig == null && !CollectionUtil.isEmpty(Constants.DynamicParams.sDefaultConfigs)){
                            pageConfig = Constants.DynamicParams.sDefaultConfigs.get(name);
                        }
                        if(pageConfig != null){
                            final PageConfigProtocol info = pageConfig;
                            JAVA8.forEach(mCustoms, presenter -> {
                                presenter.beforeRender(info);
                            });
                            render(pageConfig);
                            JAVA8.forEach(mCustoms, CustomPresenter::afterRender);
                        }
                    }
                }, error -> new ExceptionReporter(TAG, true, getDispatchNode()))
        );
    }

    @Nullable
    private Bundle getContextBundle(){
        // For an activity this returns a copy of the extras; for a fragment, its live arguments
        // bundle, which may be null.
        return mFragment == null ? mContext.getIntent().getExtras() : mFragment.getArguments();
    }

    public void updateParams(){
        // Replaces mParams with a fresh parse in which fragment arguments are merged over the
        // activity's intent extras, then binds the component configs to it.
        mParams = parseIntent(mContext.getIntent(),
                mFragment == null ? null : mFragment.getArguments());
        mConfigEditor.bindConfigs(mParams);
    }

    private Bundle parseIntent(Intent intent){
        return parseIntent(intent, null);
    }

    /**
     * Builds params from the intent's extras, then srcBundle over it, then appVersion,
     * containerUniqueId and immersive, which override any same-named key. URI query parameters
     * fill in only keys still absent: with extras holding a=x and a URI ending ?a=1&b=2, a stays x
     * and b becomes "2". A null intent gives an empty bundle with none of these keys.
     */
    private Bundle parseIntent(Intent intent, Bundle srcBundle) {
        if (intent == null){
            return new Bundle();
        }
        Bundle destBundle = null;
        try{
            destBundle = intent.getExtras();
        }catch (IllegalArgumentException e){
            // If getExtras throws IllegalArgumentException it is logged and params start from an
            // empty bundle.
            MessageLog.e(TAG,"intent.getExtras() exception!!! " + e.toString());
        }
        if (destBundle == null){
            destBundle = new Bundle();
        }
        if (srcBundle != null){
            destBundle.putAll(srcBundle);
        }
        destBundle.putString("appVersion", String.valueOf(AppUtil.getVersionCode()));
        // Each parse takes a new id, even within the same container.
        destBundle.putInt("containerUniqueId", UNIQUE_ID++);
        destBundle.putBoolean("immersive", mImmersive);
        Uri data = intent.getData();
        if (data != null){
            Set<String> params = data.getQueryParameterNames();
            if (params != null && !params.isEmpty()){
                for (String key : params){
                    if (!destBundle.containsKey(key)){
                        destBundle.putString(key, data.getQueryParameter(key));
                    }
                }
            }
        }
        return destBundle;
    }


    @Override
    public int getLayerCount() {
        return mLayers.size();
    }

    @Override
    public IComponentized getLayerAt(int index) {
        // The index runs over the map's internal order, which for an ArrayMap follows key hashes
        // rather than insertion order.
        return mLayers.valueAt(index);
    }

    @Override
    public int addLayer(String name, int zIndex, String layerId, String broadcastId) {
        // Returns -1 for an empty name and -2 for a negative zIndex, else 0 after handing a
        // one-item list to render; the 0 does not depend on whether the component then loads.
        if(TextUtils.isEmpty(name)){
            return -1;
        }
        if(zIndex < 0){
            return -2;
        }
        ComponentInfo info = new ComponentInfo();
        info.name = name;
        info.zIndex = zIndex;
        info.bizId = layerId;
        info.bizData = broadcastId;
        List<ComponentInfo> components = new ArrayList();
        components.add(info);
        render(components);
        return 0;
    }

    @Override
    public int removeLayer(String name) {
        // Like notifyLayer, the last layer with that name in map order is chosen; removeLayerImpl
        // returns -1 when none matches.
        IComponentized layer = null;
        for(IComponentized componentized : mLayers.values()){
            if(TextUtils.equals(name, componentized.getName())){
                layer = componentized;
            }
        }
        return removeLayerImpl(layer);
    }

    @Override
    public int removeLayerById(String id) {
        return removeLayerImpl(mLayers.get(id));
    }

    @Override
    public void removeAllLayers() {
        // Copies the keys first because each removal changes mLayers.
        for(String id : new ArrayList<>(mLayers.keySet())){
            removeLayerById(id);
        }
    }

    @Override
    public int showLayer(String name){
        // As with removeLayer, the last layer of that name in map order is shown.
        IComponentized layer = null;
        for(IComponentized componentized : mLayers.values()){
            if(TextUtils.equals(name, componentized.getName())){
                layer = componentized;
            }
        }
        return showLayerImpl(layer);
    }

    @Override
    public int showLayerById(String id){
        return showLayerImpl(mLayers.get(id));
    }

    @Override
    public int hideLayer(String name){
        // As with removeLayer, the last layer of that name in map order is hidden.
        IComponentized layer = null;
        for(IComponentized componentized : mLayers.values()){
            if(TextUtils.equals(name, componentized.getName())){
                layer = componentized;
            }
        }
        return hideLayerImpl(layer);
    }

    @Override
    public int hideLayerById(String id){
        return hideLayerImpl(mLayers.get(id));
    }

    @Override
    public Observable<PageLifecycle> getPageLifecycle() {
        // Stream of page lifecycle events from the dispatcher chosen at construction.
        return mLifecycleDispatcher.getObservable();
    }

    @Override
    public Activity getContext() {
        return mContext;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public ILayerManager getLayerManager() {
        return this;
    }

    public Observable<BubbleEvent> subscribeEvents(String event, boolean isSticky, boolean inheritFlow) {
        return subscribeEvents(event, isSticky, inheritFlow, null);
    }

    /**
     * Merges the subscriptions of every intercept registered so far, one per component group
     * already assembled; groups assembled later are not included. A non-empty sourceId keeps only
     * events whose sourceId equals it.
     */
    public Observable<BubbleEvent> subscribeEvents(String event, boolean isSticky, boolean inheritFlow, String sourceId) {
        List<Observable<BubbleEvent>> observables = new ArrayList<>();
        for(DefaultEventIntercept intercept : mDefaultEventHandlers.values()){
            observables.add(intercept.subscribe(event, isSticky, inheritFlow));
        }
        return Observable.merge(observables).filter(event1 -> {
            if(TextUtils.isEmpty(sourceId)){
                return true;
            }
            if(TextUtils.equals(event1.sourceId, sourceId)){
                return true;
            }
            return false;
        });
    }

    public void addExtensionNode(IEventNode node, int level) {
        // Registered nodes are handed to component groups assembled after this call and receive
        // the container's renderStart and renderEnd events.
        mExtensionNodes.add(Pair.create(node, level));
    }

    private void renderImpl(List<ComponentInfo> list) {
        // Dispatches renderStart to the extension nodes, then loads the non-null infos through
        // LoadComponentTransformer with the current params and assembles each result, immediately
        // or after its delay. renderEnd, carrying the layers, is dispatched when the number of
        // assembled layers reaches the size of the input list: with three infos, the third
        // assembly dispatches it.
        dispatch(BubbleEvent.obtain("event.base.frame.renderStart"));
        final int count = list.size();
        AtomicInteger suc = new AtomicInteger();
        final long start = TimeStamp.getCurrentTimeStamp();
        Disposable disposable = Observable.fromIterable(list)
                .filter(it -> it != null)
                .compose(new LoadComponentTransformer(this, mParams))
                .subscribe(runtimeContext -> {
                    IComponentized component = runtimeContext.getComponent();
                    ComponentInfo componentInfo = runtimeContext.getComponentInfo();
                    if(component != null && componentInfo != null){
                        // the layer's own delay applies only when the config sets none
                        long delayInitTime = componentInfo.delayInitTime;
                        if(delayInitTime <= 0){
                            // For example, a config delay of 0 and an ILayer returning 300 posts
                            // the assembly after 300; a component that is not an ILayer then uses
                            // 0 and assembles at once.
                            delayInitTime = component instanceof ILayer ? ((ILayer) component).delayInitTime() : 0;
                        }
                        Runnable assembleTask = () -> {
                            assembleLayer(runtimeContext, null, start);
                            if(suc.incrementAndGet() == count){
                                dispatch(BubbleEvent.obtain("event.base.frame.renderEnd", mLayers.values()));
                            }
                        };
                        if(delayInitTime > 0){
                            MDCUtil.postDelayed(assembleTask, delayInitTime);
                        }else{
                            assembleTask.run();
                        }
                    }else{
                        // Debug builds throw on a missing component or info; other builds record a
                        // layer load failure.
                        if(Env.isDebug()){
                            throw new IllegalArgumentException("LayerInfo is null!!!");
                        }
                        MsgAsyncMonitor.commitFail("MDC", "loadLayerRate", "", "layer is null: " + componentInfo.name);
                    }
                }, error -> {
                    // A stream error ends this render: it is counted as a layer load failure and
                    // reported against the first layer.
                    MsgAsyncMonitor.commitFail("MDC", "loadLayerRate", "", error.toString());
                    ExceptionReporter.report(TAG, error.toString(), true, getDispatchNode());
                });
        // Kept so onDestroy disposes a render still in progress.
        mDisposables.add(disposable);
    }

    private void assembleLayer(final RuntimeContext context, final Object props, final long start){
        assembleLayer(context.getComponent(), context.getComponentInfo(), props, start);
    }

    /**
     * Assembles an already created component without the factory: it gets a RuntimeContext on the
     * current params, is marked full screen so no top margin is added, and passes start 0 so no
     * load time is recorded. Its key in mLayers is its AbsComponent id, or its name.
     */
    public void assembleComponent(IComponentized component, final Object props){
        ComponentInfo info = new ComponentInfo();
        info.name = component.getName();
        info.bizId = component instanceof AbsComponent ? ((AbsComponent)component).getId() : null;
        info.fullScreen = true;
        component.onCreate(new RuntimeContext(this, mParams));
        assembleLayer(component, info, props, 0);
    }

    /**
     * Groups first get a default event intercept at level 0 plus every extension node; then the
     * component mounts with props, its view if any joins the root with elevation, size and margin,
     * presenters are told, and only then is it put into mLayers, so lookups waiting on mLayers see
     * an already mounted layer. Components without a view are still registered.
     */
    private void assembleLayer(IComponentized component, final ComponentInfo info, final Object props, final long start){
        if(component instanceof AbsComponentGroup){
            AbsComponentGroup group = (AbsComponentGroup)component;
            DefaultEventIntercept defaultHandler = new DefaultEventIntercept();
            String key = DefaultEventIntercept.defaultKey(group.getName(), group.getId());
            // Stored under the group's name and id so removeLayerImpl can find and destroy it.
            mDefaultEventHandlers.put(key, defaultHandler);
            group.addExtensionNode(defaultHandler, 0);
            for(Pair<IEventNode, Integer> pair : mExtensionNodes){
                if(pair != null){
                    group.addExtensionNode(pair.first, pair.second);
                }
            }
        }
        MessageLog.d("MDC_TAG" + "addLayer", component.getName());
        component.componentWillMount(props == null ? createBaseProps(info.props, info.bizData, component) : props);
        View view = component.getUIView();
        if(view != null){
            IMonitorTerminatorListener renderMonitor = GlobalContainer.getInstance().get(IMonitorTerminatorListener.class);
            if(renderMonitor != null){
                // The scene key comes from params and defaults to "unknown".
                String key = mParams.containsKey("monitor_scene_key") ? mParams.getString("monitor_scene_key") : "unknown";
                renderMonitor.assembleLayer(key,
                        ComponentUniqueAllocator.allocKey(component.getName(), info.bizId),
                        view);
            }
            // Detached from any previous parent, since addView rejects a view that already has
            // one.
            ViewGroup parent = (ViewGroup)view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
            // zIndex becomes the view's elevation, so on API levels with elevation higher values
            // draw above lower ones.
            ViewCompat.setElevation(view, info.zIndex);
            // Size comes from ILayer.initSize, else the view's existing layout params, else
            // MATCH_PARENT in both directions.
            Pair<Integer, Integer> size = component instanceof ILayer ? ((ILayer) component).initSize() : null;
            if(size == null){
                size = new Pair<>(view.getLayoutParams() == null ?
                        ViewGroup.LayoutParams.MATCH_PARENT : view.getLayoutParams().width,
                        view.getLayoutParams() == null ? ViewGroup.LayoutParams.MATCH_PARENT : view.getLayoutParams().height);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.first, size.second);
            boolean fullScreen = component instanceof ILayer ? ((ILayer) component).fullScreen() : false;
            //布局参数+沉浸式状态控制
            if(info.fullScreen != null ? !info.fullScreen : !fullScreen){
                Float px = Float.valueOf(SizeUtil.getRealPxByWidth(100));
                params.topMargin = px.intValue() + SizeUtil.getStatusBarHeight(mContext);
            }
            //是否启用zIndex阴影
            boolean enable = true;
            ConfigurableInfoProvider provider = ConfigManager.getInstance().getConfigurableInfoProvider();
            if(provider != null){
                // The switch is on when the value is "1", which is also its default and the value
                // kept with no provider; when on and the API is 21 or higher, the view's outline
                // provider is cleared.
                enable = "1".equals(provider.getConfig("mpm_container_switch", "showZIndexShadow", "1"));
            }
            if(enable && Build.VERSION.SDK_INT >= 21){
                view.setOutlineProvider(null);
            }
            mRootView.addView(view, params);
            component.componentDidMount();
        }
        // Presenters are notified even for components without a view.
        for(CustomPresenter presenter : mCustoms){
            presenter.onRootComponentLoaded(component.getName(), component);
        }
        // A later layer with the same key replaces the earlier entry.
        mLayers.put(TextUtils.isEmpty(info.bizId) ? info.name : info.bizId, component);
        MsgAsyncMonitor.commitSuccess("MDC", "loadLayerRate");
        // start is 0 for directly assembled components, which skips the load-time stat.
        if(start > 0){
            monitor(info.name, start, true);
        }
    }

    /**
     * The first argument is the info's props string, given with the component to
     * ReflectUtil.getPropsByGeneric; BaseProps are built only when that yields null.
     */
    private Object createBaseProps(String name, String bizData, IComponentized component){
        Object bundle = ReflectUtil.getPropsByGeneric(name, component);
        if (bundle == null) {
            // layers take BaseProps: this container and its root view, for the page's account,
            // with the layer's bizData from the page config as its extra
            BaseProps props = new BaseProps(this, mRootView);
            props.setIdentify(mIdentifier);
            props.setParam(mParams);
            props.setExtra(bizData);
            return props;
        }
        return bundle;
    }

    /**
     * Records the time elapsed since start under name and loadType, as loadLayerTime for layers
     * and loadComponentTime for components.
     */
    private void monitor(String name, long start, boolean isLayer){
        HashMap<String, String> dimension = new HashMap<>(2);
        dimension.put("name", name);
        dimension.put("loadType", MDCMonitor.getLoadType(name));
        HashMap<String, Double> measure = new HashMap<>(1);
        measure.put("time", (double)TimeStamp.getCurrentTimeStamp() - start);
        MsgAsyncMonitor.commitStat("MDC", isLayer ? "loadLayerTime" : "loadComponentTime", dimension, measure);
    }

    /**
     * Runs only with a tracking provider and utInfo holding both a page name and spm. sSpmA goes
     * into params first so it is present when spm is bound against params; the bound spm and page
     * name then go into params and into the fragment arguments or the activity intent. The
     * provider receives the page name, page properties with spm-cnt plus cntProps, next-page
     * properties with spm-url plus urlProps, and utProps as a JSON string, each value bound
     * against params.
     */
    private void pageUT(){
        PageTrackProvider provider = ConfigManager.getInstance().getPageTrackProvider();
        if(provider != null && utInfo != null
                && !TextUtils.isEmpty(utInfo.pageName) && !TextUtils.isEmpty(utInfo.spm)){
            mParams.putString(KEY_PAGE_SPM_A, Constants.DynamicParams.sSpmA);
            String spmCnt = MDCUtil.bindParamWith$(utInfo.spm, mParams, false);
            Bundle bundle = getContextBundle();
            // The bundle is only checked for null here; for an activity it is an extras copy, so
            // the values are written through the intent itself.
            if(bundle != null){
                if(mFragment != null){
                    bundle.putString(KEY_PAGE_SPM, spmCnt);
                    bundle.putString(KEY_PAGE_NAME, utInfo.pageName);
                }else{
                    mContext.getIntent().putExtra(KEY_PAGE_SPM, spmCnt);
                    mContext.getIntent().putExtra(KEY_PAGE_NAME, utInfo.pageName);
                }
            }
            mParams.putString(KEY_PAGE_SPM, spmCnt);
            mParams.putString(KEY_PAGE_NAME, utInfo.pageName);
            provider.updatePageName(mContext, utInfo.pageName);
            Map cntProps = new HashMap();
            cntProps.put("spm-cnt", spmCnt);
            if(!CollectionUtil.isEmpty(utInfo.cntProps)){
                Iterator<Map.Entry<String, String>> iterator = utInfo.cntProps.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String, String> entry = iterator.next();
                    cntProps.put(entry.getKey(), MDCUtil.bindParamWith$(entry.getValue(), mParams, false));
                }
            }
            provider.updatePageProperties(mContext, cntProps);
            Map nextProps = new HashMap();
            nextProps.put("spm-url", spmCnt);
            if(!CollectionUtil.isEmpty(utInfo.urlProps)){
                Iterator<Map.Entry<String, String>> iterator = utInfo.urlProps.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String, String> entry = iterator.next();
                    nextProps.put(entry.getKey(), MDCUtil.bindParamWith$(entry.getValue(), mParams, false));
                }
            }
            provider.updateNextPageProperties(nextProps);
            JSONObject jsonObject = new JSONObject();
            if (!CollectionUtil.isEmpty(utInfo.utProps)) {
                for (Map.Entry<String, String> entry : utInfo.utProps.entrySet()) {
                    jsonObject.put(entry.getKey(), MDCUtil.bindParamWith$(entry.getValue(), mParams, false));
                }
            }
            provider.updatePageUtparam(mContext, jsonObject.toJSONString());
        }
    }

    private void dispatch(final BubbleEvent event){
        // Sends the event to each non-null extension node in registration order.
        for(Pair<IEventNode, Integer> node : mExtensionNodes){
            if(node != null && node.first != null){
                node.first.dispatch(event);
            }
        }
    }

    @Nullable
    private IEventNode getDispatchNode(){
        Collection<IComponentized> values = mLayers.values();
        if(!CollectionUtil.isEmpty(values)){
            return (IEventNode)values.toArray()[0];
        }
        return null;
    }

    /**
     * Returns -1 for no layer, -2 when the layer has no view, 0 after making the view visible.
     */
    private int showLayerImpl(IComponentized layer){
        if(layer != null){
            View view = layer.getUIView();
            if(view != null){
                view.setVisibility(View.VISIBLE);
                return 0;
            }else{
                return -2;
            }
        }else{
            return -1;
        }
    }

    /**
     * Same codes as showLayerImpl; GONE also takes the view out of layout.
     */
    private int hideLayerImpl(IComponentized layer){
        if(layer != null){
            View view = layer.getUIView();
            if(view != null){
                view.setVisibility(View.GONE);
                return 0;
            }else{
                return -2;
            }
        }else{
            return -1;
        }
    }

    /**
     * Unmounts the layer, removes its view from the root, drops its map entry, and destroys any
     * event intercept stored under its name and id; returns -1 for a null layer, else 0.
     */
    private int removeLayerImpl(IComponentized layer){
        if(layer == null){
            return -1;
        }
        layer.componentWillUnmount();
        mRootView.removeView(layer.getUIView());
        // Removing through values() drops the first entry holding this layer, whatever its key.
        mLayers.values().remove(layer);
        if(layer instanceof AbsComponent){
            String key = DefaultEventIntercept.defaultKey(layer.getName(), ((AbsComponent) layer).getId());
            DefaultEventIntercept handler = mDefaultEventHandlers.remove(key);
            if(handler != null){
                handler.destroy();
            }
        }
        return 0;
    }
}
