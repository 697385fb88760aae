/*
 * Parses a JSON layout document into one main LayoutManager plus named sub-managers, then turns a
 * manager's node config into a tree of view resolvers that carry attrs, bind attrs, class styles,
 * event handlers and filters. Both entry points, layout on the calling thread and layoutAsync on
 * an AsyncTask, take the same steps: register the JS module, load handler classes, set up globals,
 * then build the tree with createResolver. Several pieces of static state are shared by all
 * managers. They include the global event handler list, a weak set of live resolvers, and the
 * lifecycle callbacks registered once in initGlobals, which forward activity state to those
 * resolvers. getComponent waits on initLatch before it reads the static managers map.
 */
package com.taobao.tao.flexbox.layoutmanager;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.activity.ContainerActivity;
import com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService;
import com.taobao.tao.flexbox.layoutmanager.databinding.DataBinding;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.emoticon.Emoticon;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerManager;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.CellResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.HeaderResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.ListViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TemplateResolver;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.view.TListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Each instance describes one component: its node tree, its class styles, its default data and an
 * optional JS module. Only the main instance also holds the document metadata and the map of its
 * sibling components.
 */
public class LayoutManager {
    /**
     * Built by createNodeManager and holding only the class, type, children, bindattrs and attrs
     * keys; any missing key is stored as null.
     */
    private JSONObject nodeConfig;
    /**
     * Keyed by "." plus a class name; getClassStyle reads it.
     */
    private JSONObject styles;
    /**
     * Default values: the root resolver receives them through setDefaultValue before the caller's
     * data is bound.
     */
    private JSONObject data;
    /**
     * The "_ac" section. registerJsModule registers its "code" under its "name", and getName reads
     * its name before the actions name.
     */
    private JSONObject jsModule;
    /**
     * Set only on the main manager; sub-managers keep null here.
     */
    private HashMap<String, LayoutManager> subManagers;
    /**
     * The main manager points to itself and every sub-manager points to the main, so getManager
     * gives the same answers from any of them.
     */
    private LayoutManager mainManager;

    /**
     * md5, debugger and actions come from the "." metadata entry and are set only on the main
     * manager.
     */
    private String md5;
    private String debugger;
    private JSONObject actions;

    public JSONObject getNodeConfig() {
        return nodeConfig;
    }

    public JSONObject getData() {
        return data;
    }

    private static boolean initialized;
    private static boolean warmed;
    private static boolean preloaded;

    /**
     * Process-wide listeners that dispatchEvent calls with a node, an event name and its
     * parameters.
     */
    public  interface GlobalEventHandler {
        public void handleEvent(ViewResolver node, String event, Object... params);
        public void handleDataUpdated();
    };
    /**
     * Static, so handlers added through any manager receive events from every manager.
     */
    private static ArrayList<GlobalEventHandler> globalEventHandlers = new ArrayList<GlobalEventHandler>();

    public static void addGlobalEventHandler(GlobalEventHandler globalEventHandler) {
        // Duplicates are detected with equals, so adding the same handler twice still leaves one
        // entry.
        if (!globalEventHandlers.contains(globalEventHandler)) {
            globalEventHandlers.add(globalEventHandler);
        }
    }

    public static void removeGlobalEventHandler(GlobalEventHandler globalEventHandler) {
        globalEventHandlers.remove(globalEventHandler);
    }

    /**
     * Calls every registered handler in registration order on the calling thread. A handler that
     * adds or removes handlers while this loop runs makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    public static void dispatchEvent(ViewResolver node, String event, Object... params) {
        for (GlobalEventHandler handler : globalEventHandlers) {
            handler.handleEvent(node, event, params);
        }
    }

    /**
     * Private: instances exist only through createNodeManager, which createLayoutManager calls.
     */
    private LayoutManager(JSONObject nodeConfig, JSONObject styles, JSONObject data, JSONObject jsModule) {
        this.nodeConfig = nodeConfig;
        this.styles = styles;
        this.data = data;
        this.jsModule = jsModule;
    }

    /**
     * "main" returns the main manager. Any other name is looked up in the main manager's
     * subManagers, giving null when there are no sub-managers or the name is unknown. name must
     * not be null.
     */
    public LayoutManager getManager(String name) {
        if (name.equals("main")) {
            return mainManager;
        }

        return mainManager != null && mainManager.subManagers != null ? mainManager.subManagers.get(name) : null;
    }

    /**
     * Top-level keys are sorted three ways: "." holds metadata, "main" becomes the returned
     * manager, and every other key becomes a sub-manager under that key. For example,
     * {".":{...},"main":{...},"cell":{...}} returns main with subManagers {"cell"}. The result is
     * null when parsing yields null or there is no "main" key.
     */
    public static LayoutManager createLayoutManager(String json) {
        LayoutManager mainManager = null;
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject == null) {
                return null;
            }
            JSONObject actions = null;
            HashMap<String, LayoutManager> subManagers = null;
            String md5 = null;
            String debugger = null;
            // Metadata is gathered into locals and attached only after the loop, so the order of
            // keys in the document does not matter.
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                // the "." entry holds metadata shared by all components
                if (entry.getKey().equals(".")) {
                    JSONObject metaObject = (JSONObject) entry.getValue();
                    md5 = metaObject.getString("md5");
                    actions = metaObject.getJSONObject("ac");
                    debugger = metaObject.getString("debugger");
                } else {
                    LayoutManager tempManager = createNodeManager((JSONObject) entry.getValue());
                    if (entry.getKey().equals("main")) {
                        mainManager = tempManager;
                    } else {
                        if (subManagers == null) {
                            subManagers = new HashMap<String, LayoutManager>();
                        }
                        subManagers.put(entry.getKey(), tempManager);
                    }
                }
            }
            // Without a main manager the metadata and sub-managers are dropped and null is
            // returned.
            if (mainManager != null) {
                mainManager.md5 = md5;
                mainManager.actions = actions;
                mainManager.debugger = debugger;
                mainManager.subManagers = subManagers;
                mainManager.mainManager = mainManager;
                if (subManagers != null) {
                    for (LayoutManager lm : subManagers.values()) {
                        lm.mainManager = mainManager;
                    }
                }
            }
            return mainManager;
        } catch (JSONException e) {
            TNodeLog.error("createLayoutManager: " + e.getMessage());
        }
        return mainManager;
    }

    /**
     * Copies only the five node keys into a fresh object, so the underscored sections (_styles,
     * _data, _ac) are kept apart from the node tree that createResolver walks. Returns null on a
     * JSONException.
     */
    private static LayoutManager createNodeManager(JSONObject jsonObject) {
        try {
            JSONObject styles = jsonObject.getJSONObject("_styles");
            JSONObject node = new JSONObject();
            node.put("class", jsonObject.getString("class"));
            node.put("type", jsonObject.getString("type"));
            node.put("children", jsonObject.getJSONArray("children"));
            node.put("bindattrs", jsonObject.getJSONObject("bindattrs"));
            node.put("attrs", jsonObject.getJSONObject("attrs"));
            JSONObject data = jsonObject.getJSONObject("_data");
            JSONObject jsModule = jsonObject.getJSONObject("_ac");
            return new LayoutManager(node, styles, data, jsModule);
        } catch (JSONException e) {
            TNodeLog.error("createLayoutManager: " + e.getMessage());
        }
        return null;
    }

    /**
     * Prefers the JS module name. The actions name is reached only on the main manager, the one
     * instance that has actions. Otherwise the result is null.
     */
    public String getName() {
        if (jsModule != null) {
            return jsModule.getString("name");
        } else if (actions != null) {
            return actions.getString("name");
        }
        return null;
    }

    /**
     * Receives the root resolver, or null when the context is null or building failed. From
     * layoutAsync it runs in onPostExecute, so on the main thread.
     */
    public interface LayoutCallback {
        public void onLayoutComplete(ViewResolver viewResolver);
    }

    /**
     * The application context, set by the first call to initGlobals; createFromUrl also uses it to
     * load assets.
     */
    public static Context appContext;
    /**
     * Component name to manager, read by getComponent once initLatch has opened.
     */
    private static HashMap<String, LayoutManager> managers;
    private static CountDownLatch initLatch;
    /**
     * Weak keys let a registered resolver be collected without being unregistered. The Boolean
     * value is only a marker, and the lifecycle callbacks iterate the keys.
     */
    private static WeakHashMap<BaseViewResolver, Boolean> resolvers = new WeakHashMap<BaseViewResolver, Boolean>();
    private static ComponentCallbacks componentCallbacks;
    private static Application.ActivityLifecycleCallbacks activityCallbacks;

    public static void registerResolver(BaseViewResolver resolver) {
        resolvers.put(resolver, true);
    }

    public static void unregisterResolver(BaseViewResolver resolver) {
        resolvers.remove(resolver);
    }

    /**
     * States forwarded to resolvers whose view context is the activity in question. Saving
     * instance state has no value here.
     */
    public static enum ActivityStatus {
        CREATED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        DESTROYED
    }

    /**
     * Env, Emoticon and DrawableFactory are initialised on every call. The callbacks and
     * appContext are set only on the first call, guarded by componentCallbacks being null.
     * layoutInBackground calls this from its worker thread.
     */
    private static void initGlobals(Context ctx) {

        Env.init(ctx);
        Emoticon.init(ctx);
        DrawableFactory.init(ctx);

        // The guard and the assignment inside it are not synchronized, so first calls on two
        // threads at once can both register callbacks.
        if (componentCallbacks == null) {
            componentCallbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                }

                @Override
                public void onLowMemory() {
                    // Low memory empties the shared caches through trimMemory.
                    trimMemory();
                }
            };
            ctx.registerComponentCallbacks(componentCallbacks);
            // Each callback matches resolvers by identity between the view's context and the
            // activity, so a resolver whose view sits in a wrapping context receives no state
            // changes.
            activityCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    for (BaseViewResolver resolver : resolvers.keySet()) {
                        if (resolver.getView().getContext() == activity) {
                            resolver.onActivityStateChanged(ActivityStatus.CREATED);
                        }
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    for (BaseViewResolver resolver : resolvers.keySet()) {
                        if (resolver.getView().getContext() == activity) {
                            resolver.onActivityStateChanged(ActivityStatus.STARTED);
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    for (BaseViewResolver resolver : resolvers.keySet()) {
                        if (resolver.getView().getContext() == activity) {
                            resolver.onActivityStateChanged(ActivityStatus.RESUMED);
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    for (BaseViewResolver resolver : resolvers.keySet()) {
                        if (resolver.getView().getContext() == activity) {
                            resolver.onActivityStateChanged(ActivityStatus.PAUSED);
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    for (BaseViewResolver resolver : resolvers.keySet()) {
                        if (resolver.getView().getContext() == activity) {
                            resolver.onActivityStateChanged(ActivityStatus.STOPPED);
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    for (BaseViewResolver resolver : resolvers.keySet()) {
                        if (resolver.getView().getContext() == activity) {
                            resolver.onActivityStateChanged(ActivityStatus.DESTROYED);
                        }
                    }
                    // After the resolvers are told, the event handlers and ActionService tied to
                    // the destroyed activity are dropped, so they do not outlive it.
                    EventHandlerManager.removeEventHandlers(activity);
                    com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService.removeActionService(activity);
                }
            };
            ((Application) (ctx.getApplicationContext())).registerActivityLifecycleCallbacks(activityCallbacks);
            appContext = ctx.getApplicationContext();
        }
    }

    /**
     * Clears the ResUtil, DataBinding and Emoticon caches. onLowMemory calls it, and callers may
     * call it directly.
     */
    public static void trimMemory() {
        ResUtil.clearCache();
        DataBinding.clearCache();
        Emoticon.clearCache();
    }

    /**
     * Blocks until initLatch counts down. An interruption or any other failure of the wait is only
     * logged, and the lookup still runs, giving null while managers is unset.
     */
    public static LayoutManager getComponent(String component) {
        try {
            initLatch.await();
        } catch (InterruptedException e) {
            TNodeLog.error("getComponent " + component + e.getMessage());
        } catch (Exception e) {
            TNodeLog.error("getComponent " + component + e.getMessage());
        }
        if (managers != null) {
            return managers.get(component);
        }
        return null;
    }


    /**
     * Steps run in a set order: the JS module is registered and handler classes are loaded before
     * the tree is built, because createResolver passes the filters list to every node and the root
     * then binds eventHandlers. The root gets uid 0. Its width falls back to the screen width when
     * the style width is 0 or less. Its height is set only when the style gives none and height is
     * positive: style height 0 with height 600 gives 600, while height 0 leaves it unset. Defaults
     * are set before the caller's data is bound.
     */
    private ViewResolver createRootResolver(Context context, boolean layoutInOpt, JSONObject data, int height, JSONObject options) {
        registerJsModule(context);
        loadHandlers(context);
        initGlobals(context);
        BaseViewResolver rootView = null;
        try {
            rootView = createResolver(context, nodeConfig, layoutInOpt, true, options);
            if (rootView != null) {
                EventHandlerManager.bindEventHandlers(rootView, eventHandlers);
                rootView.setLayoutManager(this);
                rootView.setUid(0);
                rootView.setRootView(true);
                if(rootView.getStyleWidth() <= 0) {
                    rootView.setNodeWidth(ResUtil.getScreenWidth(context));
                }
                if (rootView.getStyleHeight() <= 0 && height > 0) {
                    rootView.setNodeHeight(height);
                }
                rootView.setDefaultValue(this.data);
                rootView.bindData(data);
            }
        } catch (Exception e) {
            // Any failure while building or binding is logged and turns into a null result.
            e.printStackTrace();
            TNodeLog.error("layout: " + e.getMessage());
            return null;
        }
        return rootView;
    }

    /**
     * Stores the module code under its name in the context's ActionService; does nothing when the
     * component has no "_ac" section.
     */
    private void registerJsModule(Context context) {
        if (jsModule != null) {
            String code = jsModule.getString("code");
            com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService service = ActionService.getOrCreateActionService(context);
            service.registerJSModuleCode(jsModule.getString("name"), code);
        }
    }

    /**
     * A null context answers the callback with null at once on the calling thread. Otherwise the
     * JS module is registered on the calling thread, and the handler loading, globals and tree
     * building run in doInBackground, which binds with asyncBindData rather than bindData.
     */
    private void layoutInBackground(final Context context, final boolean layoutInOpt, final JSONObject data, final int height, final JSONObject options, final LayoutCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onLayoutComplete(null);
            }
            return;
        }
        registerJsModule(context);
        AsyncTask task = new AsyncTask<Void, Integer, BaseViewResolver>() {
            @Override
            protected BaseViewResolver doInBackground(Void... params) {
                BaseViewResolver resolver = null;
                loadHandlers(context);
                initGlobals(context);
                try {
                    resolver = createResolver(context, nodeConfig, layoutInOpt, true, options);
                    if (resolver != null) {
                        EventHandlerManager.bindEventHandlers(resolver, eventHandlers);
                        resolver.setLayoutManager(LayoutManager.this);
                        resolver.setUid(0);
                        resolver.setRootView(true);
                        if(resolver.getStyleWidth() <= 0)
                        {
                            resolver.setNodeWidth(ResUtil.getScreenWidth(context));
                        }
                        if (resolver.getStyleHeight() <= 0 && height > 0) {
                            resolver.setNodeHeight(height);
                        }
                        resolver.setDefaultValue(LayoutManager.this.data);
                        resolver.asyncBindData(data);
                    }
                } catch (Exception e) {
                    TNodeLog.error("layout: " + e.getMessage());
                }
                return resolver;
            }

            @Override
            protected void onPostExecute(BaseViewResolver resolver) {
                if (callback != null) {
                    callback.onLayoutComplete(resolver);
                }
            }
        };
        // Uses AsyncTask's default executor; the AsyncTask contract requires execute to be called
        // from the UI thread.
        task.execute(new Void[0]);
    }

    /**
     * Always passes layoutInOpt false to the background path.
     */
    public void layoutAsync(final Context context, final JSONObject data, final int height, final JSONObject options, final LayoutCallback callback) {
        layoutInBackground(context, false, data, height, options, callback);
    }

    /**
     * Builds and binds on the calling thread with no options; returns null on failure.
     */
    public ViewResolver layout(Context context, JSONObject data, int height) {
        return createRootResolver(context, false, data, height, null);
    }

    /**
     * Per-manager lists, created lazily and kept free of duplicates by equals. loadHandlers or the
     * caller fills them before a layout.
     */
    private ArrayList<Object> filters;
    private ArrayList<Object> eventHandlers;
    /**
     * Handed to the root resolver in createResolver when that root is a ListViewResolver.
     */
    private WeakReference<TListView> listViewRef;
    private AbsFeature<ListView> pullToRefreshFeature;

    /**
     * Only a ContainerActivity context triggers loading. The class names come from the root attrs
     * "android-eventHandler" and "android-filterHandler", resolved against "packagename". Each
     * loaded class is created through its declared no-argument constructor and registered. Any
     * reflection failure is printed and registers nothing.
     */
    private void loadHandlers(Context context) {
        if (context instanceof ContainerActivity) {
            JSONObject attrs = nodeConfig.getJSONObject("attrs");
            if (attrs != null) {
                String packageName = attrs.getString("packagename");
                String eventHandlerClass = attrs.getString("android-eventHandler");
                String filterClass = attrs.getString("android-filterHandler");

                if (!TextUtils.isEmpty(eventHandlerClass)) {
                    Util.loadClass(packageName, eventHandlerClass, new Util.ClassLoadCallback() {
                        @Override
                        public void onClassLoaded(Class clazz) {
                            if (clazz != null) {
                                try {
                                    Constructor constructor = clazz.getDeclaredConstructor();
                                    try {
                                        addEventHandler(constructor.newInstance());
                                    } catch (InstantiationException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(filterClass)) {
                    Util.loadClass(packageName, filterClass, new Util.ClassLoadCallback() {
                        @Override
                        public void onClassLoaded(Class clazz) {
                            if (clazz != null) {
                                try {
                                    Constructor constructor = clazz.getDeclaredConstructor();
                                    addFilter(constructor.newInstance());
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Loads the layout at the url (a file:// url or a local path: the file, else the asset of that
     * name; otherwise through the fetcher adapter) and makes its main manager; null when it cannot
     * be loaded or parsed.
     */
    public static LayoutManager createFromUrl(String url) {
        String json;
        // A protocol-relative "//" url is fetched as https. Without a fetcher adapter, or when the
        // fetch yields no bytes, json stays null.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//")) {
            com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IFetcher fetcher = com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory.getInstance().getFetcher();
            byte[] bytes = fetcher == null ? null : fetcher.fetch(url.startsWith("//") ? "https:" + url : url);
            json = bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        } else {
            String path = url.startsWith("file://") ? android.net.Uri.parse(url).getPath() : url;
            java.io.File file = new java.io.File(path);
            if (file.isFile()) {
                try {
                    json = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
                } catch (java.io.IOException e) {
                    json = null;
                }
            } else {
                // Uses the asset loader when no regular file exists at that path. appContext is
                // available only after initGlobals has run, so before that the TNodeEngine context
                // is used.
                json = Util.loadAsset(path, appContext != null ? appContext : com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine.getContext());
            }
        }
        // Every failed source ends here, logged with the url.
        if (json == null) {
            TNodeLog.error("createFromUrl: no layout at " + url);
            return null;
        }
        return createLayoutManager(json);
    }

    /**
     * Null until the first event handler is registered.
     */
    public ArrayList<Object> getHandlers() {
        return eventHandlers;
    }

    /**
     * Alias of registerEventHandler.
     */
    public void addEventHandler(Object eventHandler) {
        registerEventHandler(eventHandler);
    }

    /**
     * Creates the list on first use; the same handler, by equals, is stored once.
     */
    public void registerEventHandler(Object eventHandler) {
        if (eventHandlers == null) {
            eventHandlers = new ArrayList<Object>();
        }
        if (!eventHandlers.contains(eventHandler)) {
            eventHandlers.add(eventHandler);
        }
    }

    /**
     * Alias of registerFilter.
     */
    public void addFilter(Object filter) {
        registerFilter(filter);
    }

    /**
     * Creates the list on first use; the same filter, by equals, is stored once.
     */
    public void registerFilter(Object filter) {
        if (filters == null) {
            filters = new ArrayList<Object>();
        }
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    /**
     * Null until the first filter is registered.
     */
    public ArrayList<Object> getFilters() {
        return filters;
    }

    /**
     * Builds one resolver for the node and recurses into its children. A TemplateResolver is
     * swapped for the resolver it produces, and this node's attrs, styles and children are
     * skipped. Failures are printed and rethrown so that the layout entry points turn them into
     * null.
     */
    public BaseViewResolver createResolver(final Context context, JSONObject nodeConfig, boolean layoutInOpt, boolean isRoot, JSONObject options) throws Exception {
        BaseViewResolver result = null;
        try {
            boolean layoutInOptNext = false;
            boolean isTemplate = false;
            if (nodeConfig.containsKey("type")) {
                String type = nodeConfig.getString("type");


                // An unknown type makes the factory return null, and this node is dropped.
                result = ViewResolverFactory.createViewResolver(context, type);
                if (result == null) {
                    return null;
                }

                if (result instanceof TemplateResolver) {
                    try {
                        // layoutInOpt is used only here, handed on to the template resolver.
                        result = ((TemplateResolver)result).getViewResolver(this, nodeConfig, layoutInOpt, options);
                        isTemplate = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                } else if (isRoot && result instanceof ListViewResolver) {
                    ((ListViewResolver) result).setListView(this.listViewRef);
                    ((ListViewResolver) result).setCustomPullToRefreshFeature(this.pullToRefreshFeature);
                }
                // The children of a cell or header resolver receive layoutInOpt true; each further
                // level computes this again from its own resolver.
                layoutInOptNext = (result instanceof CellResolver || result instanceof HeaderResolver);
            }
            if (!isTemplate) {
                result.setOptions(options);
                JSONObject bindAttrs = nodeConfig.getJSONObject("bindattrs");

                HashMap<String, String> eventHandlers = null;

                if (bindAttrs != null) {

                    // Keys starting with "on", plus "link", are collected as event handlers. Their
                    // values are cast to String, so any other value type throws
                    // ClassCastException, which is rethrown.
                    for (Map.Entry<String, Object> entry : bindAttrs.entrySet()) {
                        if (entry.getKey().startsWith("on") || entry.getKey().equals("link")) {
                            if (eventHandlers == null) {
                                eventHandlers = new HashMap<String, String>();
                            }
                            eventHandlers.put(entry.getKey(), (String) entry.getValue());
                        }
                    }
                    if (!bindAttrs.isEmpty()) {
                        result.setBindAttr(bindAttrs);
                    }
                }

                JSONObject attrs = nodeConfig.getJSONObject("attrs");

                if (attrs != null) {
                    // attrs are read after bindattrs, so a shared key takes the attrs value:
                    // bindattrs {"onclick":"a"} with attrs {"onclick":"b"} binds "b".
                    for (Map.Entry<String, Object> entry : attrs.entrySet()) {
                        if (entry.getKey().startsWith("on") || entry.getKey().equals("link")) {
                            if (eventHandlers == null) {
                                eventHandlers = new HashMap<String, String>();
                            }
                            eventHandlers.put(entry.getKey(), (String) entry.getValue());
                        }
                    }
                    if (attrs.containsKey("id")) {
                        result.setId(attrs.getString("id"));
                    }
                    result.setAttr(attrs);
                }

                // Called even when no handler key was found, which passes null.
                result.bindEvent(eventHandlers);

                // The manager's own filters list is passed, and it may be null.
                result.bindFilter(filters);
                String classname = nodeConfig.getString("class");

                if (classname != null) {
                    result.setStyle(resolveClassStyles(classname));
                }

                // A child's uid is its index in the children array, and dropped children still
                // take up an index: [a, unknown-type, c] gives a uid 0 and c uid 2.
                JSONArray children = nodeConfig.getJSONArray("children");

                if (children != null) {
                    for (int i = 0; i < children.size(); i++) {
                        BaseViewResolver child = createResolver(context, children.getJSONObject(i), layoutInOptNext, false, options);
                        if (child != null) {
                            child.setUid(i);
                            result.addChild(child);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    private JSONObject getClassStyle(String classname) {
        return styles.getJSONObject("." + classname);
    }

    /**
     * Splits the class attribute on spaces and merges the matching ".name" style objects in order,
     * so later classes win. For "title bold", a key found in both ".title" and ".bold" takes the
     * ".bold" value. Class names without a style are ignored.
     */
    public HashMap resolveClassStyles(String className) {
        String[] classes = Util.split(className, ' ').toArray(new String[0]);
        HashMap<String, Object> nodeStyles = new HashMap<String, Object>();
        for (String cls : classes) {
            JSONObject classStyle = getClassStyle(cls);

            if (classStyle != null) {
                nodeStyles.putAll(classStyle);
            }
        }
        return nodeStyles;
    }
}
