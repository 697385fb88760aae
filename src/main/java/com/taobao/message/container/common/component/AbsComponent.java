/*
 * Base for container components: it drives the lifecycle callbacks, routes events to configured
 * actions and extensions, and wires both up from meta info. onCreate must run first. It stores the
 * RuntimeContext, reads the switch for catching lifecycle errors, and registers extensions and
 * event-to-action mappings from ComponentInfo and the default extension list. Will-mount,
 * did-mount and will-unmount each dispatch a bubble event and forward to every extension,
 * optionally catching and reporting throwables; action bridges are created on will-mount and
 * destroyed on unmount. Bubble events go to a mapped action, then extensions, then the superclass.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.action.ActionInfo;
import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.custom.exception.ExceptionReporter;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCPlugins;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Component 基类
 *
 */
public abstract class AbsComponent<PROPS> extends EventProcessor implements IComponentized<PROPS> {

    protected static final String TAG = "AbsComponent";

    /**
     * id of the component
     */
    private String mId;

    /**
     * 运行时环境
     */
    private RuntimeContext mRuntimeContext;

    /**
     * mPross of the component
     */
    protected PROPS mProps;

    /**
     * the parent of the component
     */
    private IComponentParent mParent;

    /**
     * Maps an event name to the action run when that event arrives; a later put for the same name
     * replaces the earlier action.
     */
    private Map<String, ActionInfo> mActions = new HashMap<>();

    private List<ActionBridge4Component> mActionBridges = new ArrayList<>();

    private List<IComponentExtension> mExtensions = new ArrayList<>();
    /**
     * When true, extension lifecycle calls are wrapped so that a throwable is reported instead of
     * propagating; onCreate sets it from config outside debug builds.
     */
    private boolean mExtensionCatchLifecycle = false;
    private boolean willMountFlag;//标记是否执行过willMount

    /**
     * Empty keys and null actions are ignored without notice.
     */
    public void addAcion(String key , ActionInfo action) {
        if(!TextUtils.isEmpty(key) && action != null) {
            mActions.put(key, action);
        }
    }

    public void addActionBridge(ActionBridge4Component actionBridge) {
        if(actionBridge != null) {
            mActionBridges.add(actionBridge);
            // A bridge added after will-mount has run would miss the loop there, so it is created
            // at once. The flag is never cleared, so this also happens after unmount.
            if (willMountFlag){
                actionBridge.onCreate(this);
            }
        }
    }

    public void addExtension(IComponentExtension extension) {
        if(extension != null) {
            MessageLog.d("MDC_TAG", "addExtension: " + extension.getName());
            mExtensions.add(extension);
            // The extension is created with the RuntimeContext set at this moment, which is null
            // if onCreate has not run yet.
            extension.onCreate(getRuntimeContext());
        }
    }

    void assignParent(IComponentParent parent) {
        // A second parent is refused with a warning and the first one is kept.
        if (this.mParent != null) {
            MessageLog.w(TAG, "!!!! component " + this + " being added, but it already has a parent");
        }else {
            this.mParent = parent;
        }
    }

    @Override
    @CallSuper
    public void componentDidMount() {
        MDCPlugins.onDidMount(this);
        dispatch(new BubbleEvent<>("event.base.frame.didMount", this));
        //process extensions
        for(IComponentExtension extension : mExtensions) {
            if(mExtensionCatchLifecycle){
                try {
                    extension.componentDidMount();
                } catch (Throwable e){
                    ExceptionReporter.report("ext_componentDidMount",e, false, this);
                }
            }else {
                extension.componentDidMount();
            }
        }
    }

    @CallSuper
    @Override
    public void componentWillMount(PROPS props) {
        MDCPlugins.onWillMount(this);
        dispatch(new BubbleEvent<>("event.base.frame.willMount", this));
        // The will-mount event is dispatched before this assignment; the bridges and extensions
        // below run after it, so getProps gives them the new props.
        this.mProps = props;
        willMountFlag = true;
        //process action bridges;
        for(ActionBridge4Component actionBridge : mActionBridges) {
            actionBridge.onCreate(this);
        }

        //process extensions
        for(IComponentExtension extension : mExtensions) {
            if(mExtensionCatchLifecycle){
                try {
                    extensionWillMountWithDelay(extension);
                } catch (Throwable e){
                    ExceptionReporter.report("ext_componentWillMount",e, false, this);
                }
            }else {
                extensionWillMountWithDelay(extension);
            }
        }
    }

    private void extensionWillMountWithDelay(IComponentExtension extension) {
        if (extension != null){
            // A positive delay defers componentWillMount through MDCUtil.postDelayed, so a
            // throwable in the deferred call is not caught by the wrapping in componentWillMount.
            if (extension.delayInitTime() > 0){
                MDCUtil.postDelayed(() -> extension.componentWillMount(this), extension.delayInitTime());
            }else {
                extension.componentWillMount(this);
            }
        }
    }

    @Override
    public void componentWillReceiveProps(PROPS props) {
        dispatch(new BubbleEvent<>("event.base.frame.receiveProps", this));
        //process extensions
        for(IComponentExtension extension : mExtensions) {
            // These calls are not wrapped by the catch switch, and props are replaced only
            // afterwards, so during them getProps still returns the old props.
            extension.componentWillReceiveProps();
        }
        this.mProps = props;
    }

    @Override
    @CallSuper
    public void componentWillUnmount() {
        MDCPlugins.onWillUnMount(this);
        for(ActionBridge4Component actionBridge : mActionBridges) {
            actionBridge.onDestroy();
        }
        // Bridges are destroyed and dropped before the unmount event goes out; a later will-mount
        // would create only bridges added again.
        mActionBridges.clear();
        dispatch(new BubbleEvent<>("event.base.frame.unMount", this));
        //process extensions
        for(IComponentExtension extension : mExtensions) {
            if(mExtensionCatchLifecycle){
                try {
                    extension.componentWillUnmount();
                } catch (Throwable e){
                    ExceptionReporter.report("ext_componentUnMount",e, false, this);
                }
            }else {
                extension.componentWillUnmount();
            }
        }
        // nodeClear runs last, after every extension has seen the unmount.
        nodeClear();
    }


    public List<String> getExtensionNames() {
        List<String> names = new ArrayList<>();
        for(IComponentExtension extension : mExtensions) {
            names.add(extension.getName());
        }
        return names;
    }


    public String getId() {
        return mId;
    }

    @Nullable
    public IComponentParent getParent() {
        return this.mParent;
    }

    public PROPS getProps() {
        return mProps;
    }

    @Override
    public RuntimeContext getRuntimeContext() {
        return mRuntimeContext;
    }

    @Override
    public Map<String, Object> getSnapshot() {
        // Returns a new empty map on each call.
        return new HashMap<>(0);
    }

    @Override
    @CallSuper
    public boolean handleEvent(BubbleEvent<?> event) {
        boolean consume = false;
        if(mActions.containsKey(event.name)) {
            ActionInfo action = mActions.get(event.name);
            // Needs onCreate to have set the runtime context. Parameters start from the context
            // Bundle as a map, and event data then overwrites matching keys: context {a=1} with
            // event data {a=2,b=3} gives {a=2,b=3}.
            Map<String, Object> param = MDCUtil.bundle2Map(mRuntimeContext.getParam());
            Map<String, Object> eventData = event.data;
            if(eventData != null && eventData.size() > 0) {
                param.putAll(event.data);
            }
            ActionManager.instance().callAction(action.action, param);
            // Only a consuming action stops the event here; otherwise extensions and then the
            // superclass still see it.
            if(action.consume) {
                consume = true;
            }
        }

        if(consume) {
            return true;
        }

        // The first extension returning true ends the loop, so later extensions do not get the
        // event.
        for(IComponentExtension extension : mExtensions) {
            if(extension.handleEvent(event)) {
                consume = true;
                break;
            }
        }

        return consume || super.handleEvent(event);
    }

    @Override
    @CallSuper
    public boolean intercept(BubbleEvent<?> event) {
        // Sets this component's id as the source only when none is set yet, so the first component
        // to intercept keeps its id.
        if(event != null && TextUtils.isEmpty(event.sourceId)) {
            event.sourceId = mId;
        }
        boolean consume = false;
        for(IComponentExtension extension : mExtensions) {
            if(extension.intercept(event)) {
                consume = true;
                break;
            }
        }
        return consume || super.intercept(event);
    }

    @Override
    @CallSuper
    public void onCreate(RuntimeContext runtimeContext) {
        this.mRuntimeContext = runtimeContext;
        // The context keeps the first component given to it; a later component sharing the context
        // does not replace it.
        if(mRuntimeContext.getComponent() == null) {
            runtimeContext.setComponent(this);
        }

        // In debug builds, or with no provider, the switch stays false and extension throwables
        // propagate. Otherwise any value except "0" turns catching on, with "1" as the default.
        if (!Env.isDebug()){
            ConfigurableInfoProvider provider = ConfigManager.getInstance().getConfigurableInfoProvider();
            if (provider != null) {
                String value = provider.getConfig("mpm_container_switch", "ext_catchlifecycle", "1");
                mExtensionCatchLifecycle = !"0".equals(value);
            }
        }
        // process meta info
        ComponentInfo componentInfo = mRuntimeContext.getComponentInfo();
        JSONArray exclusives = null;
        if(componentInfo != null) {
            //process extensions
            JSONArray extensions = JSON.parseArray(componentInfo.extensions);
            // Exclusives stay null without component info; when present they also filter the
            // default extensions added below.
            exclusives = JSON.parseArray(componentInfo.exclusiveExtensions);
            if(extensions != null){
                for(int i = 0; i < extensions.size(); i++) {
                    String extension = extensions.getObject(i, String.class);
                    if(!TextUtils.isEmpty(extension)) {
                        this.addExtension(ComponentExtensionManager.instance().getExtension(extension), exclusives);
                    }
                }
            }

            //process default actions
            JSONArray actions = JSON.parseArray(componentInfo.actions);
            if(actions != null) {
                for(int i = 0; i < actions.size(); i++) {
                    ActionInfo action = actions.getObject(i, ActionInfo.class);
                    if(action != null) {
                        MessageLog.d("MDC_TAG", "addAction: " + action.action);
                        // Actions are keyed by their when field, the event name that triggers
                        // them.
                        mActions.put(action.when, action);
                    }
                }
            }
        }

        // process defualt extensions
        List<IComponentExtension> extensions = ComponentExtensionManager.instance()
                .getDefaultExtensions(getClass().getName());
        if (!CollectionUtil.isEmpty(extensions)) {
            for (IComponentExtension extension : extensions) {
                this.addExtension(extension, exclusives);
            }
        }
    }

    @Override
    @CallSuper
    public void onReceive(NotifyEvent<?> notifyEvent) {
        if(mActions.containsKey(notifyEvent.name)) {
            ActionInfo action = mActions.get(notifyEvent.name);
            // Unlike handleEvent, the notify data is passed as it is, without the context
            // parameters, and the consume flag has no effect.
            ActionManager.instance().callAction(action.action, notifyEvent.data);
        }

        for(IComponentExtension extension : mExtensions) {
            // Every extension receives each notify event; none can stop the others.
            extension.onReceive(notifyEvent);
        }
    }

    public void setId(String id) {
        // An empty id is ignored and the previous id is kept.
        if(!TextUtils.isEmpty(id)) {
            this.mId = id;
        }
    }

    private void addExtension(IComponentExtension extension, JSONArray exclusives){
        if (extension != null){
            if(!CollectionUtil.isEmpty(exclusives)) {
                // An extension named in the exclusives is skipped. A ComponentExtensionSet that is
                // added is handed the exclusive names as a set.
                if (exclusives.contains(extension.getName())){
                    return;
                }
                if (extension instanceof ComponentExtensionSet){
                    ((ComponentExtensionSet)extension).exclusiveExtensions(new HashSet<>(exclusives));
                }
            }
            addExtension(extension);
        }
    }

    public boolean isCore(){
        return false;
    }
}
