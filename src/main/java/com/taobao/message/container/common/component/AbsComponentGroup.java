/*
 * Holds child components in assembly order and passes lifecycle calls, props and events to them,
 * as the parent part of a component tree. Children described in the runtime context's
 * ComponentInfo JSON are parsed in componentWillMount. They are loaded and mounted after
 * componentDidMount, through an Rx pipeline that resolves props and lays out each child's view.
 * Every assembled child gets this group as parent, is stored in mComponents under its id, and is
 * announced with an assemble bubble event. Lookups search the whole subtree by class, name or id,
 * and id hits are memoized in mCacheById. The observe methods emit a match that already exists, or
 * wait on mAllEvents for a didMount event carrying one, and keep only the first.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.UserConfigManger;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;
import com.taobao.message.container.common.component.support.ComponentUniqueAllocator;
import com.taobao.message.container.common.component.support.ConfigEditor;
import com.taobao.message.container.common.custom.exception.ExceptionReporter;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.IEventReceiver;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCPlugins;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.common.util.ReflectUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.provider.listener.IMonitorTerminatorListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MPM frame
 */
public abstract class AbsComponentGroup<PROPS> extends AbsComponent<PROPS> implements
    IComponentParent<PROPS> {

    /**
     * When true, child lifecycle calls are wrapped in try/catch and failures are reported instead
     * of thrown. It is only set in non-debug builds, so in debug builds it stays false and
     * exceptions propagate.
     */
    private static boolean sCatchLifecycle;

    static {
        //only switch when not debug mode
        if (!Env.isDebug()) {
            // Without a provider the flag keeps its default of false.
            ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance()
                .getConfigurableInfoProvider();
            if (configurableInfoProvider != null) {
                // The default "1" applies when the key is absent, so catching is on unless the
                // config says exactly "0"; "1", "" or any other value enables it.
                String catchLifecycle = configurableInfoProvider.getConfig("mpm_container_switch", "catchlifecycle", "1");
                sCatchLifecycle = !"0".equals(catchLifecycle);
            }
        }
    }

    /**
     * Direct children keyed by the id from ComponentUniqueAllocator.getIdMayAlloc. Insertion order
     * defines child indexes for getChildAt, and put on an existing key replaces the child but
     * keeps its original position.
     */
    protected Map<String, IComponentized> mComponents = new LinkedHashMap<>();
    /**
     * Memoizes findComponentById hits, including those from nested groups. Entries for a child are
     * removed when it is unassembled; the map is cleared on this group's own unmount.
     */
    private Map<String, IComponentized> mCacheById = new ConcurrentHashMap<>();
    /**
     * Child descriptions appended in componentWillMount and assembled one by one in
     * componentDidMount.
     */
    private List<ComponentInfo> mChildren = new ArrayList<>();

    /**
     * Receives every NotifyEvent passing down through onReceive and every BubbleEvent passing up
     * through intercept. Being a PublishSubject, it only delivers events emitted after a
     * subscriber attaches.
     */
    private PublishSubject<Event> mAllEvents = PublishSubject.create();
    /**
     * Holds the subscriptions of config-driven assembly; clearing it in componentWillUnmount
     * disposes loads still in flight.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Key in event.ext where the observe filters stash a match found inside a mounted group, so
     * the following map step can return it.
     */
    private static final String KEY_OBSC = "#OBSC";

    /**
     * Maps this group's props to the props of the child with the given name. A null result makes
     * config-driven assembly fall back to props built from the child's JSON, and a plain
     * assembleComponent(child) passes null through.
     */
    protected abstract Object getChildProps(String name, PROPS props);

    /**
     * Depth-first, pre-order walk that adds to the caller's list. A matching group is added before
     * its own matches, and every nested group is searched whether or not it matched. A null class
     * or an empty map adds nothing.
     */
    private <T> void collectComponentsByClass(Class<T> clazz, Map<String, IComponentized> components, List<T> result) {
        if(result == null) {
            result = new ArrayList<>();
        }
        if(clazz == null || components == null || components.isEmpty()) {
            return;
        }
        for(Map.Entry<String, IComponentized> entry : components.entrySet()) {
            IComponentized component = entry.getValue();
            // isAssignableFrom lets subclasses and implementers of clazz match, not only the exact
            // class.
            if(component != null && clazz.isAssignableFrom(component.getClass())) {
                result.add((T)component);
            }
            if(component instanceof AbsComponentGroup) {
                collectComponentsByClass(clazz, ((AbsComponentGroup)component).mComponents, result);
            }
        }

    }

    /**
     * Same walk as collectComponentsByClass, matched by name instead of type. Every component
     * sharing the name is collected, and an empty name collects nothing.
     */
    private void collectComponentsByName(String name, Map<String, IComponentized> components, List<IComponentized> result) {
        if(result == null) {
            result = new ArrayList<>();
        }
        if(TextUtils.isEmpty(name) || components == null || components.isEmpty()) {
            return;
        }
        for(Map.Entry<String, IComponentized> entry : components.entrySet()) {
            IComponentized component = entry.getValue();
            if(component != null && name.equals(component.getName())) {
                result.add(component);
            }
            if(component instanceof AbsComponentGroup) {
                collectComponentsByName(name, ((AbsComponentGroup)component).mComponents, result);
            }
        }
    }

    /**
     * Order: super handles the event, then it is published to observers, then each direct child
     * receives it in assembly order. Nested groups forward it further through their own onReceive.
     */
    @CallSuper
    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        mAllEvents.onNext(event);
        Iterator<IComponentized> itor = mComponents.values().iterator();
        while(itor.hasNext()) {
            IEventReceiver receiver = itor.next();
            try {
                // A throwing child is only logged, so the remaining children still receive the
                // event.
                receiver.onReceive(event);
            } catch (Exception e) {
                MessageLog.e("AbsComponent", e.toString());
            }
        }
    }

    /**
     * Records every bubble event from the subtree before super decides whether it is intercepted.
     */
    @CallSuper
    @Override
    public boolean intercept(BubbleEvent<?> event) {
        mAllEvents.onNext(event);
        if("event.base.frame.unAssemble".equals(event.name)) {
            // Removal is by value, so every cached id pointing at the removed child goes,
            // including ids memoized from nested groups. For example, a child cached under both
            // "a" and "b" loses both entries.
            mCacheById.values().removeAll(Collections.singletonList(event.object));
        }
        return super.intercept(event);
    }

    /**
     * Each child receives getChildProps(childName, newProps). mProps is only assigned after all
     * children have been updated, so getChildProps gets the new props as its argument rather than
     * through mProps.
     */
    @Override
    public void componentWillReceiveProps(PROPS newProps) {
        super.componentWillReceiveProps(newProps);
        for (IComponentized child : mComponents.values()) {
            child.componentWillReceiveProps(getChildProps(child.getName(), newProps));
        }
        this.mProps = newProps;
    }

    /**
     * Loads the component described by info through LoadComponentTransformer and skips results
     * with no context or component. It then resolves the child's props, mounts it through
     * assembleComponent(child, props) and lays out its view. Errors end up in ExceptionReporter.
     */
    @Override
    public void assembleComponent(final ComponentInfo info) {
        mDisposables.add(Observable.just(info)
            .compose(new LoadComponentTransformer(getRuntimeContext()))
            .filter(new Predicate<RuntimeContext>() {
                @Override
                public boolean test(RuntimeContext context) {
                    return context != null && context.getComponent() != null;
                }
            })
            .subscribe(new Consumer<RuntimeContext>() {
                @Override
                public void accept(RuntimeContext context) throws Exception {
                    Object childProps;
                    // With configured props, the string is first bound against the runtime params
                    // and written back into info.props. Props from the parent win, and each
                    // configured JSON field is written onto them. Without parent props, an
                    // instance is built by reflection from the JSON against the component's
                    // generic props type.
                    if(!TextUtils.isEmpty(info.props)) {
                        info.props = MDCUtil.bindParamWith$(info.props, getRuntimeContext().getParam(), false);
                        childProps = getChildProps(info.name, mProps);
                        if(childProps == null) {
                            try {
                                childProps = ReflectUtil.getPropsByGeneric(info.props, context.getComponent());
                            } catch (Exception e) {
                                MessageLog.e("AbsComponent", e.toString());
                            }
                        } else {
                            //write the configured props onto the props given by the parent
                            JSONObject fields = JSON.parseObject(info.props);
                            if(fields != null) {
                                for(Map.Entry<String, Object> entry : fields.entrySet()) {
                                    ReflectUtil.writeField(childProps, entry.getKey(), entry.getValue(), true);
                                }
                            }
                        }
                    } else {
                        childProps = getChildProps(info.name, mProps);
                    }
                    // Without props the loaded component is never mounted or added to mComponents.
                    if(childProps == null) {
                        MessageLog.w("AbsComponent", "props is null when assembling!!!");
                        return;
                    }
                    assembleComponent(context.getComponent(), childProps);
                    // Layout only happens when this group's view is a ViewGroup, using the style
                    // type and style from the child's description.
                    if(getUIView() instanceof ViewGroup) {
                        getRuntimeContext().layout((ViewGroup) getUIView(), context.getComponent().getUIView(), info.styleType, info.style);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    new ExceptionReporter("AbsComponent" + getName() + "assemble", true, AbsComponentGroup.this);
                }
            }));
    }

    @Override
    public void assembleComponent(IComponentized child) {
        // Props come from getChildProps with the current mProps and may be null.
        assembleComponent(child, getChildProps(child.getName(), mProps));
    }

    /**
     * Steps, in order: plugin hook, runtime context and onCreate if the child has none, parent
     * wiring, id, props overlays, willMount (or setProps for async children), monitor notice,
     * didMount, registration in mComponents, then the assemble bubble event.
     */
    @Override
    public void assembleComponent(IComponentized child, Object props) {
        MDCPlugins.onAssemble(child);
        if(child == null) {
            return;
        }
        RuntimeContext runtimeContext = child.getRuntimeContext();
        if(runtimeContext == null) {
            //先clone一个
            try {
                // A child without its own context gets a clone of this group's context before
                // onCreate.
                runtimeContext = (RuntimeContext) getRuntimeContext().clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            child.onCreate(runtimeContext);
        }
        MessageLog.d("MDC_TAG", "addComponent: " + child.getName());
        String id = null;
        if(child instanceof AbsComponent) {
            AbsComponent component = (AbsComponent)child;
            component.assignParent(this);
            component.setAsyncDispatchParent(this);
            // An existing id is kept; otherwise a unique one is allocated and stored on the
            // component. Children that are not AbsComponent leave id null here, so the config
            // lookup and the monitor key below see null.
            if(TextUtils.isEmpty(component.getId())){
                id = ComponentUniqueAllocator.allocId();
                component.setId(id);
            }else{
                id = component.getId();
            }
        }
        child.setDispatchParent(this);

        // The child's own ComponentInfo, taken from the context it was created with.
        ComponentInfo componentInfo = runtimeContext.getComponentInfo();

        JSONObject inflateFields = null;
        // Fields from the child's own configured props are written onto the props object before it
        // is mounted.
        if(componentInfo != null && !TextUtils.isEmpty(componentInfo.props)) {
            inflateFields = JSON.parseObject(componentInfo.props);
            ReflectUtil.writeFields(props, inflateFields);
        }

        //merge ConfigEditor props
        JSONObject flexFields = null;
        // Editor config is looked up by the runtime params and the child's id. It only applies to
        // children without a ComponentInfo, so a config-described child ignores editor overrides.
        ComponentConfigurableInfo info = ConfigEditor.getConfig(getRuntimeContext().getParam(), id);
        if(componentInfo == null && info != null) {
            flexFields = JSON.parseObject(info.props);
            ReflectUtil.writeFields(props, flexFields);
        }

        // Async components receive their props through setProps instead of componentWillMount.
        // They still get componentDidMount below.
        if(child instanceof BaseAsyncComponent) {
            ((BaseAsyncComponent)child).setProps(props);
        }else {
            // A failing componentWillMount is reported, logged and sent to the link monitor with
            // code -3004. Core components also trigger MDCPlugins.onException. Assembly then
            // continues to didMount and registration.
            if (sCatchLifecycle){
                try {
                    child.componentWillMount(props);
                } catch (Throwable e){
                    ExceptionReporter.report("componentWillMount",e,false,this);
                    MessageLog.e("AbsComponent"," assembleComponent error  "+e.getMessage());
                    String sceneGroup = "";
                    if(getRuntimeContext().getParam().containsKey("monitor_scene_key")) {
                        sceneGroup = getRuntimeContext().getParam().getString("monitor_scene_key");
                    }
                    Map<String, Object> args = new HashMap<>();
                    // Both args are only added when a scene key is present, so the args map may be
                    // empty.
                    if(!android.text.TextUtils.isEmpty(sceneGroup)) {
                        args.put("componentName", getName());
                        args.put("monitor_scene_key", sceneGroup);

                    }
                    UserConfigManger.getInstance(getRuntimeContext().getIdentifier()).getLinkMonitorProvider().monitorError(new MonitorErrorInfo(e.getMessage(),"-3004","assembleComponent","",args),"imComponent");
                    if (child instanceof AbsComponent && ((AbsComponent) child).isCore()) {
                        MDCPlugins.onException(child);
                    }
                }
            }else{
                child.componentWillMount(props);
            }
        }
        View childView = child.getUIView();
        // A globally registered listener is told about each child that has a view. The scene
        // defaults to "unknown", and the key comes from the child's name and id.
        IMonitorTerminatorListener listener = GlobalContainer.getInstance().get(IMonitorTerminatorListener.class);
        if(listener != null && childView != null) {
            String sceneGroup = "unknown";
            if(getRuntimeContext().getParam().containsKey("monitor_scene_key")) {
                sceneGroup = getRuntimeContext().getParam().getString("monitor_scene_key");
            }
            String relativeComponent = ComponentUniqueAllocator.allocKey(child.getName(), id);
            listener.assembleComponent(sceneGroup, relativeComponent, childView);
        }
        // Same handling as willMount, with code -3005. componentName is always added here, and the
        // identifier is taken from the child's runtime context instead of this group's.
        if (sCatchLifecycle){
            try {
                child.componentDidMount();
            } catch (Throwable e){
                ExceptionReporter.report("componentDidMount",e,false,this);
                MessageLog.e("AbsComponent"," assembleComponent error  "+e.getMessage());
                String sceneGroup = "";
                if(getRuntimeContext().getParam().containsKey("monitor_scene_key")) {
                    sceneGroup = getRuntimeContext().getParam().getString("monitor_scene_key");
                }
                Map<String, Object> args = new HashMap<>();
                if(!android.text.TextUtils.isEmpty(sceneGroup)) {
                    args.put("monitor_scene_key", sceneGroup);
                }
                args.put("componentName",getName());
                UserConfigManger.getInstance(runtimeContext.getIdentifier()).getLinkMonitorProvider().monitorError(new MonitorErrorInfo(e.getMessage(),"-3005","componentDidMount","",args),"imComponent");
                if (child instanceof AbsComponent && ((AbsComponent) child).isCore()) {
                    MDCPlugins.onException(child);
                }
            }
        }else{
            child.componentDidMount();
        }
        // Registration happens only after didMount. Lookups through this group therefore do not
        // see the child during its own mount lifecycle, and an existing entry under the same key
        // is replaced.
        mComponents.put(ComponentUniqueAllocator.getIdMayAlloc(child), child);
        dispatch(new BubbleEvent<>("event.base.frame.assemble", child));
    }

    /**
     * Only parses the child descriptions; nothing is loaded until componentDidMount. A missing or
     * empty children array leaves mChildren unchanged.
     */
    @CallSuper
    @Override
    public void componentWillMount(PROPS props) {
        ComponentInfo componentInfo = getRuntimeContext().getComponentInfo();
        if(componentInfo != null) {
            JSONArray array = JSON.parseArray(componentInfo.children);
            if(array != null && array.size() > 0) {
                for(int i = 0; i < array.size(); i++) {
                    mChildren.add(array.getObject(i, ComponentInfo.class));
                }
            }
        }
        super.componentWillMount(props);
    }

    @CallSuper
    @Override
    public void componentDidMount() {
        // super runs first so this group is mounted before any child assembly starts. Children are
        // then requested in declared order.
        super.componentDidMount();
        for(ComponentInfo info : mChildren) {
            assembleComponent(info);
        }
    }

    /**
     * super runs first, then each child is unassembled. The cache and pending subscriptions are
     * cleared last.
     */
    @CallSuper
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Iterates a copy because unassembleComponent removes entries from mComponents while the
        // loop runs.
        List<IComponentized> array = new ArrayList<>(mComponents.values());
        for(IComponentized item : array) {
            // With catching on, one child's failure is reported with code -3004 and the remaining
            // children are still unassembled.
            if(sCatchLifecycle){
                try{
                    unassembleComponent(item);
                }catch (Throwable e){
                    ExceptionReporter.report("componentUnMount",e,false,this);
                    MessageLog.e("AbsComponent"," componentWillUnmount error:"+e.getMessage());
                    String sceneGroup = "";
                    if(getRuntimeContext().getParam().containsKey("monitor_scene_key")) {
                        sceneGroup = getRuntimeContext().getParam().getString("monitor_scene_key");
                    }
                    Map<String, Object> args = new HashMap<>();
                    if(!android.text.TextUtils.isEmpty(sceneGroup)) {
                        args.put("componentName",getName());
                        args.put("monitor_scene_key", sceneGroup);

                    }
                    UserConfigManger.getInstance(getRuntimeContext().getIdentifier()).getLinkMonitorProvider().monitorError(new MonitorErrorInfo(e.getMessage(),"-3004","componentWillUnmount","",args),"imComponent");
                    if (item instanceof AbsComponent && ((AbsComponent) item).isCore()) {
                        MDCPlugins.onException(item);
                    }
                }
            }else{
                unassembleComponent(item);
            }
        }
        array.clear();
        mCacheById.clear();
        mDisposables.clear();
    }

    /**
     * Calls the child's componentWillUnmount first, so a nested group tears down its own subtree
     * before it is detached. Then its view is removed from this group's view, every map entry
     * holding that exact instance is removed, and an unAssemble bubble event is dispatched. A null
     * child does nothing.
     */
    @Override
    public void unassembleComponent(IComponentized child) {
        if(child != null) {
            child.componentWillUnmount();

            View parentView = this.getUIView();
            View childView = child.getUIView();
            if(parentView != null && parentView instanceof ViewGroup && childView != null) {
                ((ViewGroup)parentView).removeView(childView);
            }

            Iterator<Map.Entry<String, IComponentized>> itor = mComponents.entrySet().iterator();
            while(itor.hasNext()) {
                // Comparison is by identity, and all keys bound to the same instance are removed.
                if(itor.next().getValue() == child) {
                    itor.remove();
                }
            }
            dispatch(new BubbleEvent<>("event.base.frame.unAssemble", child));
        }
    }

    @Override
    public void unassembleComponent(String idMayAlloc) {
        if(!TextUtils.isEmpty(idMayAlloc)) {
            // The id is resolved through the whole subtree; a nested child is unassembled by the
            // group that holds it.
            IComponentized child = findComponentById(idMayAlloc);
            // Only a child found in the subtree but not held directly here goes down this path. It
            // is handed to the first direct child group whose lookup resolves the id to the same
            // instance, which may recurse further.
            if(child != null && !mComponents.containsValue(child)) {
                for(IComponentized item : new ArrayList<>(mComponents.values())) {
                    if(item instanceof AbsComponentGroup && ((AbsComponentGroup)item).findComponentById(idMayAlloc) == child) {
                        ((AbsComponentGroup)item).unassembleComponent(idMayAlloc);
                        // The memo for this id in this group is dropped as soon as the nested
                        // group has finished.
                        mCacheById.remove(idMayAlloc);
                        return;
                    }
                }
            }
            // Reached for direct children, and for unknown ids, where child is null and nothing
            // happens.
            unassembleComponent(child);
        }
    }

    @Override
    public <T extends IComponentized> Observable<T> observeComponentByClass(final Class<T> clazz) {
        // Merges three sources and keeps only the first item via take(1). This group, if it
        // matches, emits first, then existing matches in pre-order, because both are emitted on
        // subscription. Otherwise the first later didMount event carrying a match is emitted. With
        // no match the stream never emits.
        return Observable.merge(
            (clazz.isAssignableFrom(this.getClass()) ? Observable.just((T)this) : Observable.<T>empty())
            ,Observable.fromIterable(getComponentsByClass(clazz))
            ,mAllEvents
                .filter(new Predicate<Event>() {
                    @Override
                    public boolean test(Event event) {
                        // Only didMount events count, and only those that reach mAllEvents through
                        // this group's onReceive or intercept.
                        if("event.base.frame.didMount".equals(event.name)) {
                            if(clazz.isAssignableFrom(event.object.getClass())) {
                                return true;
                            }else if(event.object instanceof AbsComponentGroup) {
                                //检查子组件中是否存在，存在就直接加进ext
                                List<T> components = ((AbsComponentGroup)event.object).getComponentsByClass(clazz);
                                if(!CollectionUtil.isEmpty(components)) {
                                    if(event.ext == null) {
                                        event.ext = new HashMap<>();
                                    }
                                    // For a mounted group that does not match itself, its first
                                    // matching descendant is stored on the shared event so the map
                                    // step can return it.
                                    event.ext.put(KEY_OBSC, components.get(0));
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                })
                .map(new Function<Event, T>() {
                    @Override
                    public T apply(Event event) {
                        if(clazz.isAssignableFrom(event.object.getClass())) {
                            return (T)event.object;
                        }
                        // Reached only for events the filter accepted through the nested branch,
                        // so ext already holds the stashed match.
                        return (T)event.ext.get(KEY_OBSC);
                    }
                })
        ).take(1).doOnError(new ExceptionReporter("AbsComponent"+getName()+"observeComponentByClass",false));
    }

    @Override
    public Observable<IComponentized> observeComponentByName(final String name) {
        // Same three-way merge as observeComponentByClass, matched by name; TextUtils.equals also
        // treats two nulls as equal.
        return Observable.merge(
            (TextUtils.equals(name, getName()) ? Observable.just((IComponentized)this) : Observable.<IComponentized>empty())
            ,Observable.fromIterable(getComponentsByName(name))
            ,mAllEvents
                .filter(new Predicate<Event>() {
                    @Override
                    public boolean test(Event event) {
                        if("event.base.frame.didMount".equals(event.name)) {
                            // event.object is cast to IComponentized, so any didMount event
                            // published here must carry a component.
                            if(TextUtils.equals(name, ((IComponentized)event.object).getName())) {
                                return true;
                            }else if(event.object instanceof AbsComponentGroup) {
                                //检查子组件中是否存在，存在就直接加进ext
                                List<IComponentized> components = ((AbsComponentGroup)event.object).getComponentsByName(name);
                                if(!CollectionUtil.isEmpty(components)) {
                                    if(event.ext == null) {
                                        event.ext = new HashMap<>();
                                    }
                                    event.ext.put(KEY_OBSC, components.get(0));
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                })
                .map(new Function<Event, IComponentized>() {
                    @Override
                    public IComponentized apply(Event event) {
                        if(TextUtils.equals(name, ((IComponentized)event.object).getName())) {
                            return (IComponentized)event.object;
                        }
                        return (IComponentized)event.ext.get(KEY_OBSC);
                    }
                })
        ).take(1).doOnError(new ExceptionReporter("AbsComponent"+getName()+"observeComponentByName",false));
    }

    @Deprecated
    public <T> T getComponentByClass(Class<T> clazz) {
        if(clazz == null) {
            return null;
        }
        for(Map.Entry<String, IComponentized> entry : mComponents.entrySet()) {
            if(clazz.isAssignableFrom(entry.getValue().getClass())) {
                return (T) entry.getValue();
            } else if(entry.getValue() instanceof AbsComponentGroup) {
                T t = (T) ((AbsComponentGroup) entry.getValue()).getComponentByClass(clazz);
                if(t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Override
    public <T> List<T> getComponentsByClass(Class<T> clazz) {
        // Always returns a new list, empty when nothing matches.
        List<T> result = new ArrayList<>();
        collectComponentsByClass(clazz, mComponents, result);
        return result;
    }

    @Deprecated
    public IComponentized getComponentByName(String name) {
        if(TextUtils.isEmpty(name) || mComponents.isEmpty()) {
            return null;
        }
        for(Map.Entry<String, IComponentized> entry : mComponents.entrySet()) {
            if(name.equals(entry.getValue().getName())) {
                return entry.getValue();
            } else if(entry.getValue() instanceof AbsComponentGroup) {
                IComponentized component = ((AbsComponentGroup) entry.getValue()).getComponentByName(name);
                if(component != null) {
                    return component;
                }
            }
        }
        return null;
    }

    @Override
    public List<IComponentized> getComponentsByName(String name) {
        List<IComponentized> result = new ArrayList<>();
        collectComponentsByName(name, mComponents, result);
        return result;
    }

    @Nullable
    @Override
    public View getUIView() {
        for(IComponentized item : mComponents.values()) {
            item.getUIView();
        }
        return null;
    }

    @Nullable
    @Override
    public IComponentized findComponentById(String id) {
        if(TextUtils.isEmpty(id) || mComponents.isEmpty()) {
            return null;
        }
        IComponentized result = mCacheById.get(id);
        if(result != null) {
            return result;
        }
        for(Map.Entry<String, IComponentized> entry : mComponents.entrySet()) {
            if(id.equals(entry.getKey())) {
                mCacheById.put(id, entry.getValue());
                return entry.getValue();
            } else if(entry.getValue() instanceof AbsComponentGroup) {
                IComponentized component = ((AbsComponentGroup)entry.getValue()).findComponentById(id);
                if(component != null) {
                    mCacheById.put(id, component);
                    return component;
                }
            }
        }
        return null;
    }

    @Override
    public Observable<IComponentized> observeComponentById(final String id) {
        IComponentized result = findComponentById(id);
        if(result != null) {
            return Observable.just(result);
        }else {
            return mAllEvents
                .filter(new Predicate<Event>() {
                    @Override
                    public boolean test(Event event) {
                        if("event.base.frame.didMount".equals(event.name)) {
                            // event.object is cast to AbsComponent, so the events filtered here
                            // must carry one.
                            if(TextUtils.equals(id, ((AbsComponent)event.object).getId())) {
                                return true;
                            }else if(event.object instanceof AbsComponentGroup) {
                                //检查子组件中是否存在，存在就直接加进ext
                                IComponentized component = ((AbsComponentGroup)event.object).findComponentById(id);
                                if(component != null) {
                                    if(event.ext == null) {
                                        event.ext = new HashMap<>();
                                    }
                                    event.ext.put(KEY_OBSC, component);
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                })
                .map(new Function<Event, IComponentized>() {
                    @Override
                    public IComponentized apply(Event event) {
                        if(TextUtils.equals(id, ((AbsComponent)event.object).getId())) {
                            return (IComponentized)event.object;
                        }
                        return (IComponentized)event.ext.get(KEY_OBSC);
                    }
                })
                .take(1)
                .doOnError(new ExceptionReporter("AbsComponent"+getName()+"observeComponentById",false));
        }
    }

    @Override
    public int getChildCount() {
        // Counts direct children only, not nested descendants.
        return mComponents.size();
    }

    @Override
    public IComponentized getChildAt(int index) {
        List<IComponentized> itemList = new ArrayList<>(mComponents.values());
        return itemList.get(index);
    }

    @Override
    public Map<String, Object> getSnapshot() {
        Map<String, Object> result = super.getSnapshot();
        if(result == null) {
            result = new HashMap<>();
        }
        for(IComponentized item : mComponents.values()) {
            if(item instanceof AbsComponent && item.getSnapshot() != null) {
                result.put(((AbsComponent)item).getId(), item.getSnapshot());
            }
        }

        return result;
    }
}
