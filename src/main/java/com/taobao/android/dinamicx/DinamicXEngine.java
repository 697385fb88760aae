/*
 * Each engine owns registries of expression functions, event handlers and widget builders. Its
 * lookups try these first and fall back to DXGlobalCenter, and DXRuntimeContext calls them during
 * renders. Templates go through a DXTemplateManager made per call. Use takes two steps: a(Context,
 * DXTemplateItem) loads the template into a new DXRootView, then a render builds, measures and
 * inflates it with DXSimpleRenderPipeline, replacing the root view's children. The appear and
 * disappear broadcasts reach the node tree of the last render.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXViewEvent;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.DXTemplateManager;
import com.taobao.android.dinamicx.template.DXTemplateNode;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.thread.DXRunnableManager;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A DinamicX engine: finds and downloads templates, makes root views for them and renders data
 * into those views. Its own widgets, handlers and functions come before the shared ones.
 */
public class DinamicXEngine {
    /**
     * These are the event keys broadcast to the rendered node tree by a(DXRootView) and
     * b(DXRootView).
     */
    public static final long ON_APPEAR = DXHashUtil.a("onAppear");
    public static final long ON_DISAPPEAR = DXHashUtil.a("onDisappear");

    /**
     * Set only by the global start; before it, template lookups and downloads have no manager and
     * do nothing.
     */
    private static Context applicationContext;

    private final DXEngineConfig config;
    private final DXLongSparseArray<IDXDataParser> dataParsers = new DXLongSparseArray<>();
    private final DXLongSparseArray<IDXEventHandler> eventHandlers = new DXLongSparseArray<>();
    private final DXLongSparseArray<IDXBuilderWidgetNode> widgets = new DXLongSparseArray<>();
    private final List<IDXNotificationListener> listeners = new ArrayList<>();
    private final DXSimpleRenderPipeline pipeline = new DXSimpleRenderPipeline();

    public DinamicXEngine(DXEngineConfig config) {
        // A null config is replaced by one built from "default", so a() always has a config to
        // read.
        this.config = config == null ? new DXEngineConfig("default") : config;
    }

    /** Global start, once for the app. */
    public static void a(Context context, DXGlobalInitConfig config) {
        // Prefers the application context, falling back to the given one when that is null.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DXGlobalCenter.init(applicationContext, config);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** biz type */
    public String a() {
        return config.a();
    }

    // ---------------------------------------------------------------- registration

    public void a(long key, IDXEventHandler handler) {
        eventHandlers.put(key, handler);
    }

    public void a(long key, IDXBuilderWidgetNode builder) {
        widgets.put(key, builder);
    }

    public void a(long key, IDXDataParser parser) {
        dataParsers.put(key, parser);
    }

    /** The one listener told when downloads end (a new one replaces the old). */
    public void a(IDXNotificationListener listener) {
        // At most one listener is kept; null just removes the current one, which e() relies on.
        synchronized (listeners) {
            listeners.clear();
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    IDXDataParser getDataParser(long key) {
        // Engine registrations shadow global ones under the same key; the global center is asked
        // only when this engine has none.
        IDXDataParser p = dataParsers.get(key);
        return p != null ? p : DXGlobalCenter.getDataParser(key);
    }

    IDXEventHandler getEventHandler(long key) {
        IDXEventHandler h = eventHandlers.get(key);
        return h != null ? h : DXGlobalCenter.getEventHandler(key);
    }

    IDXBuilderWidgetNode getWidget(long key) {
        IDXBuilderWidgetNode w = widgets.get(key);
        return w != null ? w : DXGlobalCenter.getWidget(key);
    }

    // ---------------------------------------------------------------- templates

    private DXTemplateManager templates(Context context) {
        Context c = context != null ? context : applicationContext;
        // Makes a new manager per call, or returns null when neither a context was given nor the
        // global start ran.
        return c == null ? null : new DXTemplateManager(c);
    }

    /** The template to use for the wanted one (see DXTemplateManager.fetch); null if none. */
    public DXTemplateItem a(DXTemplateItem item) {
        DXTemplateManager manager = templates(null);
        return manager == null ? null : manager.fetch(item);
    }

    /**
     * Downloads the templates in the background; the listener hears which arrived and which
     * failed.
     */
    public void a(List<DXTemplateItem> items) {
        final DXTemplateManager manager = templates(null);
        if (items == null || items.isEmpty() || manager == null) {
            return;
        }
        // Copied so the caller may change its own list after this returns.
        final List<DXTemplateItem> todo = new ArrayList<>(items);
        DXRunnableManager.a(() -> {
            final DXNotificationResult result = new DXNotificationResult();
            // Each item is tried on its own: success adds it to result.a, an exception puts it in
            // result.b, and the loop goes on. The listener then gets one result for the whole
            // batch.
            for (DXTemplateItem item : todo) {
                try {
                    manager.download(item);
                    result.a.add(item);
                } catch (Exception e) {
                    result.b.add(item);
                }
            }
            DXRunnableManager.b(() -> {
                List<IDXNotificationListener> copy;
                // The listeners are copied under the lock and called outside it, so a callback may
                // replace the listener without changing the list being walked.
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners);
                }
                for (IDXNotificationListener l : copy) {
                    l.onNotificationListener(result);
                }
            });
        });
    }

    // ---------------------------------------------------------------- views

    /** A root view for the template, ready for renders. */
    public DXResult<DXRootView> a(Context context, DXTemplateItem item) {
        DXResult<DXRootView> result = new DXResult<>();
        DXError error = new DXError(a());
        error.b = item;
        // A missing item or context gives error 10001 and no root view.
        if (item == null || context == null) {
            error.c.add(new DXError.DXErrorInfo("Engine_CreateView", 10001, "no template or context"));
            result.a(error);
            return result;
        }
        DXTemplateManager manager = templates(context);
        try {
            DXRootView root = new DXRootView(context);
            root.templateItem = item;
            // Any exception while loading records 10002 with its message and leaves result.a null,
            // dropping the root view just made.
            root.template = manager.load(item);
            result.a = root;
        } catch (Exception e) {
            error.c.add(new DXError.DXErrorInfo("Engine_CreateView", 10002, "template " + item.c() + ": " + e.getMessage()));
            result.a(error);
        }
        return result;
    }

    public DXResult<DXRootView> a(DXRootView rootView, JSONObject data) {
        if (rootView == null) {
            DXError error = new DXError(a());
            error.c.add(new DXError.DXErrorInfo("Engine_Render", 10003, "no root view"));
            return new DXResult<>(error);
        }
        // Renders with the root view's own context and template item, position -1 and the default
        // options.
        return a(rootView.getContext(), rootView, rootView.getDxTemplateItem(), data, -1, DXRenderOptions.DEFAULT);
    }

    /**
     * Renders the data into the root view with the template; errors are in the result and the
     * view keeps what could be rendered.
     */
    public DXResult<DXRootView> a(Context context, DXRootView rootView, DXTemplateItem item, JSONObject data,
                                  int position, DXRenderOptions options) {
        // The error is attached before any check, so the result always has one; callers tell
        // success by b(), not by a null error.
        DXResult<DXRootView> result = new DXResult<>(rootView);
        DXError error = new DXError(a());
        error.b = item;
        result.a(error);
        if (rootView == null || rootView.template == null) {
            error.c.add(new DXError.DXErrorInfo("Engine_Render", 10003, "no root view or template"));
            return result;
        }
        if (options == null) {
            options = DXRenderOptions.DEFAULT;
        }
        DXRuntimeContext ctx = new DXRuntimeContext(this);
        ctx.context = context != null ? context : rootView.getContext();
        ctx.data = data;
        ctx.rootView = rootView;
        // A null item falls back to the root view's own item. Either way, the template built is
        // the one already loaded into the root view.
        ctx.templateItem = item != null ? item : rootView.templateItem;
        ctx.userContext = options.userContext;
        ctx.error = error;
        // Stored before building, so getData returns it even when the build fails.
        rootView.data = data;
        DXWidgetNode node = pipeline.build(rootView.template, ctx);
        // Old child views are removed only after the new tree is built. A null build leaves the
        // root empty and its node null, so later appear and disappear calls do nothing.
        rootView.removeAllViews();
        rootView.widgetNode = node;
        if (node != null) {
            pipeline.measure(node, options.widthSpec, options.heightSpec);
            View view = pipeline.createViews(ctx.context, node);
            rootView.addView(view, DXSimpleRenderPipeline.layoutParams(node));
        }
        return result;
    }

    /** The root view came on screen: its nodes hear onAppear. */
    public void a(DXRootView rootView) {
        if (rootView != null && rootView.widgetNode != null) {
            rootView.widgetNode.sendBroadcastEvent(new DXViewEvent(ON_APPEAR));
        }
    }

    /** The root view left the screen: its nodes hear onDisappear. */
    public void b(DXRootView rootView) {
        if (rootView != null && rootView.widgetNode != null) {
            rootView.widgetNode.sendBroadcastEvent(new DXViewEvent(ON_DISAPPEAR));
        }
    }

    // ---------------------------------------------------------------- host lifecycle

    /** onCreate */
    public void d() {
    }

    /** onDestroy: no more download notices. */
    public void e() {
        a((IDXNotificationListener) null);
    }

    /** onLowMemory */
    public void f() {
    }

    /** onPause */
    public void g() {
    }

    /** onResume */
    public void h() {
    }

    /** onStart */
    public void i() {
    }

    /** onStop */
    public void j() {
    }
}
