package com.taobao.tao.flexbox.layoutmanager.core;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Env;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IFetcher;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;
import com.taobao.tao.flexbox.layoutmanager.util.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The TNode engine: loads a page layout ({"type", "attrs", "children"} JSON), binds it to the
 * page data, lays it out with flexbox and renders it into views.
 */
public class TNodeEngine {
    public static Application application;
    private static boolean setup;
    private static final Map<String, Class> components = new HashMap<>();
    private static final Map<String, Class> modules = new HashMap<>();

    public Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TNodeActionService actionService = new TNodeActionService(this);
    private TNode rootNode;
    private Object container;
    private Handler jsHandler;
    Map pageParams;
    private final MessageWatchFilter messageWatcher = new MessageWatchFilter();
    private final MessageHandler[] messageHandlers = {messageWatcher, new TrackInfoFilter(), new LinkFilter()};

    /**
     * Keeps the application and, once, runs the host's setup (LayoutManagerInitializer, kept for this
     * by name), which installs the adapters, components and modules.
     */
    public static void init(Context context) {
        if (application == null) {
            application = (Application) context.getApplicationContext();
        }
        if (!setup) {
            setup = true;
            try {
                Class.forName("com.taobao.android.layoutmanager.LayoutManagerInitializer").getMethod("setup").invoke(null);
            } catch (Throwable e) {
                TNodeLog.warn("no LayoutManagerInitializer: " + e);
            }
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static void registerComponent(String name, Class componentClass) {
        components.put(name, componentClass);
    }

    public static void registerModule(String name, Class moduleClass) {
        modules.put(name, moduleClass);
    }

    /** The native component registered for a node type, or null. */
    static Class getComponentClass(String type) {
        return components.get(type);
    }

    public static Class getModule(String name) {
        return modules.get(name);
    }

    public TNodeActionService getActionService() {
        return actionService;
    }

    /**
     * Runs the task on the engine's JS thread (started on first use), where its JS core lives.
     */
    public synchronized void runOnJsThread(Runnable runnable) {
        if (jsHandler == null) {
            HandlerThread thread = new HandlerThread("tnode-js");
            thread.start();
            jsHandler = new Handler(thread.getLooper());
        }
        jsHandler.post(runnable);
    }

    /**
     * What the JS core is created with: the engine's environment info.
     */
    public JSONObject getJsCoreConfig() {
        return Env.getEnvInfo();
    }

    /**
     * The fragment (or activity) that shows the engine's page.
     */
    public Object getContainer() {
        return container;
    }

    public void setContainer(Object container) {
        this.container = container;
    }

    public TNode getRootNode() {
        return rootNode;
    }

    /**
     * Hands a node's message to the watchers, then to the engine's handlers until one consumes it.
     */
    public boolean sendMessage(TNode sender, TNode node, String command, String subCommand, Map params, EventHandlerCallback callback) {
        for (MessageHandler handler : messageHandlers) {
            if (handler.onHandleTNodeMessage(sender, node, command, subCommand, params, callback)) {
                return true;
            }
        }
        return false;
    }

    public TNode findNodeById(int id) {
        return rootNode == null ? null : rootNode.findNodeById(id);
    }

    public TNode getNodeById(int id) {
        return findNodeById(id);
    }

    /**
     * Runs the task on the main thread.
     */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Loads the layout of the render context (its local path, a file url or through the fetcher),
     * then builds, lays out and renders the tree on the main thread and hands its root (null on
     * failure) to the callback. A local layout is rendered before this returns.
     */
    public void render(final TNodeRenderContext renderContext, final RenderCallback callback) {
        this.context = renderContext.context;
        if (!TextUtils.isEmpty(renderContext.localPath) || isFileUrl(renderContext.url)) {
            build(loadLocal(renderContext), renderContext, callback);
            return;
        }
        Util.execute(new Runnable() {
            @Override
            public void run() {
                IFetcher fetcher = AdapterFactory.getInstance().getFetcher();
                byte[] bytes = fetcher == null || renderContext.url == null ? null : fetcher.fetch(renderContext.url);
                final String layout = bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        build(layout, renderContext, callback);
                    }
                });
            }
        });
    }

    private void build(String layout, TNodeRenderContext renderContext, RenderCallback callback) {
        TNode root = null;
        if (layout != null) {
            try {
                JSONObject config = JSON.parseObject(layout);
                JSONObject data = new JSONObject();
                pageParams = renderContext.params;
                if (renderContext.params != null) {
                    data.putAll(renderContext.params);
                }
                if (renderContext.initData != null) {
                    data.putAll(renderContext.initData);
                }
                root = TNode.create(this, config, null, data);
                root.setTemplate(new TNode.Template(MD5Utils.md5(layout)));
                root.setPageInfo(new TNode.PageInfo(renderContext.url != null ? renderContext.url : renderContext.localPath,
                        renderContext.options != null ? (String) renderContext.options.get("url") : null,
                        (String) root.getAttr("pageName"), renderContext.source));
                root.layout();
                root.render(context);
            } catch (RuntimeException e) {
                TNodeLog.error("render " + renderContext.url + " failed: " + e);
                root = null;
            }
        } else {
            TNodeLog.error("no layout for " + renderContext.url);
        }
        rootNode = root;
        if (callback != null) {
            callback.onRenderComplete(root);
        }
    }

    private static boolean isFileUrl(String url) {
        return url != null && url.startsWith("file://");
    }

    /**
     * A local path names a file, else an asset.
     */
    private String loadLocal(TNodeRenderContext renderContext) {
        String path = !TextUtils.isEmpty(renderContext.localPath) ? renderContext.localPath : Uri.parse(renderContext.url).getPath();
        File file = new File(path);
        if (!file.isFile()) {
            return Util.loadAsset(path, context);
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public interface MessageWatcher {
        void watch(String command, MessageHandler handler);

        void unwatch(String command, MessageHandler handler);
    }

    public interface RenderCallback {
        void onRenderComplete(TNode node);
    }

    /**
     * What a page render needs: its context, the layout url (or local path), the page params and
     * its initial data.
     */
    public static class TNodeRenderContext {
        public final Context context;
        public final String url;
        public final String localPath;
        public final Map params;
        public final Map initData;
        public final String entry;
        public final boolean local;
        /** The render's options: its page params. */
        public final Map options;
        /** Where the layout comes from: "local" (a file or local path) or "network". */
        public final String source;

        private TNodeRenderContext(Builder builder) {
            this.context = builder.context;
            this.url = builder.url;
            this.localPath = builder.localPath;
            this.params = builder.params;
            this.initData = builder.initData;
            this.entry = builder.entry;
            this.local = builder.local;
            this.options = builder.params;
            this.source = builder.local || !TextUtils.isEmpty(builder.localPath) || isFileUrl(builder.url) ? "local" : "network";
        }

        public static class Builder {
            private final Context context;
            private String url;
            private String localPath;
            private Map params;
            private Map initData;
            private String entry;
            private boolean local;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder setUrl(String url) {
                this.url = url;
                return this;
            }

            public Builder setLocalPath(String localPath) {
                this.localPath = localPath;
                return this;
            }

            public Builder setParams(Map params) {
                this.params = params;
                return this;
            }

            public Builder setInitData(Map initData) {
                this.initData = initData;
                return this;
            }

            public Builder setEntry(String entry) {
                this.entry = entry;
                return this;
            }

            public Builder setLocal(boolean local) {
                this.local = local;
                return this;
            }

            public TNodeRenderContext build() {
                return new TNodeRenderContext(this);
            }
        }
    }
}
