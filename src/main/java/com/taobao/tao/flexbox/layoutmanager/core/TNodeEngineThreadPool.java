/*
 * Runs TNode rendering on one shared HandlerThread named "tnode-engine", which the lazily built
 * singleton creates and starts once. A render request passes through three steps. buildRenderTree
 * pushes new data into the VNode tree and collects diffs, diffNodes applies them to the TNodes,
 * and renderNode lays out and draws the root. Depending on the request and the calling thread, the
 * build runs on the engine thread or on the caller's thread, while diff and render run on the
 * engine's main handler, or all on the caller for enabled sync requests. Background requests
 * instead stop after diffing, cache the root, notify the engine and may start a preload.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IConfig;
import com.taobao.tao.flexbox.layoutmanager.pagecache.PageCacheManager;
import com.taobao.tao.flexbox.layoutmanager.util.CacheUtil;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.PreloadDelegate;

import java.util.List;
import java.util.Map;

public class TNodeEngineThreadPool {
    private static TNodeEngineThreadPool instance;
    private EngineThread thread;
    /**
     * Synchronized, so concurrent first calls still create one instance and therefore start one
     * engine thread.
     */
    public static synchronized TNodeEngineThreadPool getInstance() {
        if(instance == null) {
            instance = new TNodeEngineThreadPool();
        }
        return instance;
    }

    private TNodeEngineThreadPool() {
        // The thread and its handler are started before the instance is published, so getThread
        // returns a thread whose handler already exists.
        thread = new EngineThread("tnode-engine");
        thread.startHandler();
    }

    public EngineThread getThread() {
        return thread;
    }

    private static Pair<TNode, List<VNode.DiffEntry>> buildRenderTree(TNodeEngine.RenderRequest renderRequest) {
        // The request data is pushed into the root's VNode first; the diffs collected below come
        // from this update.
        VNode vNode = renderRequest.rootNode.vNode;
        vNode.update(renderRequest.data);
        TNode rootTNode = renderRequest.rootNode;
        // With rebuild set, the root TNode is replaced and diffs are collected from the new root's
        // VNode; the returned pair carries that new root, which callers must use instead of
        // renderRequest.rootNode.
        if (renderRequest.rebuild) {
            rootTNode = rootTNode.rebuild();
            vNode = rootTNode.vNode;
        } else {
            // climb to the topmost VNode that has the same owner
            while(vNode.parent != null && vNode.parent.owner == vNode.owner) {
                vNode = vNode.parent;
            }
        }
        long s = System.nanoTime();
        List<VNode.DiffEntry> entryList = vNode.collectDiffs();
        PerformanceTracker.track(renderRequest.engine, rootTNode, renderRequest.key, System.nanoTime() - s, 1, null);
        return new Pair<>(rootTNode, entryList);
    }

    /**
     * Applies the collected diffs to their nodes.
     * @return whether any applied diff changed the layout
     */
    private static boolean diffNodes(TNode rootNode, List<VNode.DiffEntry> entryList, TNodeEngine.RenderRequest renderRequest) {
        long s = System.nanoTime();
        // In sync mode Diff.apply runs with false, its results are dropped and the method returns
        // false; renderNode lays out sync requests anyway. In async mode results are OR-ed, so one
        // layout-changing diff among many makes the result true.
        if (renderRequest.sync) {
            for (VNode.DiffEntry diffEntry : entryList) {
                TNode tNode = diffEntry.vNode.nodeRef.get();
                Diff.apply(tNode, tNode.data, diffEntry.diff, false);
            }
        } else {
            boolean ret = false;
            for (VNode.DiffEntry diffEntry : entryList) {
                TNode tNode = diffEntry.vNode.nodeRef.get();
                ret |= Diff.apply(tNode, tNode.data, diffEntry.diff, true);
            }
            PerformanceTracker.track(renderRequest.engine, rootNode, renderRequest.key, System.nanoTime() - s, 0, null);
            return ret;
        }

        PerformanceTracker.track(renderRequest.engine, rootNode, renderRequest.key, System.nanoTime() - s, 0, null);
        return false;
    }

    /**
     * Lays out and renders the tree of the given node.
     */
    private static void renderNode(TNode rootNode, TNodeEngine.RenderRequest request, boolean hasLayoutChanged) {
        long s = System.nanoTime();
        // Layout and render act on the top of rootNode's tree, not on rootNode itself, while
        // timings are still reported against rootNode.
        TNode tNode = rootNode.getRoot();

        if (request.sync) {
            tNode.layout();
        } else if (hasLayoutChanged || tNode.needsLayout()) {
            tNode.layout();
        }
        PerformanceTracker.track(request.engine, rootNode, request.key, System.nanoTime() - s, 6, null);

        // Render time is measured only for async requests.
        if (request.sync) {
            tNode.render(request.engine.context);
        } else {
            s = System.nanoTime();
            tNode.render(request.engine.context);
            PerformanceTracker.track(request.engine, rootNode, request.key, System.nanoTime() - s, 7, null);
        }

        // The listener is called after render, on whichever thread ran renderNode.
        if (request.listener != null) {
            request.listener.onRenderComplete(rootNode);
        }
    }

    /**
     * Message codes handled here: 0 initializes Yoga, 1 builds the tree on this thread and posts
     * diff and render to the main handler, 2 renders in background, 3 posts a render of the
     * unchanged root to the main handler.
     */
    static class EngineThread extends HandlerThread {
        private Handler handler;

        public Handler getHandler() {
            return handler;
        }

        public EngineThread(String name) {
            super(name);
        }

        public void startHandler() {
            // start() must come first because getLooper waits for the started thread's looper;
            // handler stays null until this assignment, so render, postRender, enqueue and
            // runOnThread need startHandler to have run.
            start();
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            CacheUtil.initYoga();
                            break;
                        case 1:
                            final TNodeEngine.RenderRequest renderRequest = (TNodeEngine.RenderRequest) msg.obj;
                            final Pair<TNode, List<VNode.DiffEntry>> pair = buildRenderTree(renderRequest);
                            renderRequest.engine.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Java evaluates diffNodes before renderNode is entered, so
                                    // the diffs are applied on the main thread just before layout
                                    // and render.
                                    renderNode(pair.first, renderRequest, diffNodes(pair.first, pair.second, renderRequest));
                                }
                            });
                            break;
                        case 2:
                            TNodeEngine.RenderRequest request = (TNodeEngine.RenderRequest) msg.obj;
                            renderInBackground(request);
                            break;
                        case 3:
                            final TNodeEngine.RenderRequest postRenderRequest = (TNodeEngine.RenderRequest) msg.obj;
                            postRenderRequest.engine.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    renderNode(postRenderRequest.rootNode, postRenderRequest, true);
                                }
                            });
                            break;
                    }
                }
            };
            // With config "inityoga" equal to "true" (also its default), Yoga init is queued as
            // message 0 ahead of any later message on this thread; any other value, or no config,
            // runs it through Util.execute instead.
            IConfig config = AdapterFactory.getInstance().getConfig();
            if(null != config){
                String initYoga = (String) config.getConfig("inityoga", "true");
                if(initYoga.equals("true")){
                    // 初始化Yoga
                    handler.sendEmptyMessage(0);
                }else{
                    // 初始化Yoga
                    Util.execute(new Runnable() {
                        @Override
                        public void run() {
                            CacheUtil.initYoga();
                        }
                    });

                }
            }else{
                // 初始化Yoga
                Util.execute(new Runnable() {
                    @Override
                    public void run() {
                        CacheUtil.initYoga();
                    }
                });
            }

        }

        public void runOnThread(Runnable runnable) {
            // Running inline when already on the engine thread means the runnable finishes before
            // the caller continues, instead of waiting behind queued messages.
            if(Looper.myLooper() == getLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }

        public void render(final TNodeEngine.RenderRequest renderRequest) {
            // Direct path only when the request is sync, sync rendering is enabled globally and
            // the root's biz type is not "poplayer"; build, diff and render then all happen on the
            // calling thread.
            if (renderRequest.sync && Util.isSyncRenderEnabled() && !renderRequest.rootNode.getBizType().equals("poplayer")) {
                final Pair<TNode, List<VNode.DiffEntry>> pair = buildRenderTree(renderRequest);
                renderNode(pair.first, renderRequest, diffNodes(pair.first, pair.second, renderRequest));
            } else {
                // Already on the engine thread, so the build runs here rather than through message
                // 1; diff and render still go to the main handler.
                if (Looper.myLooper() == getLooper()) {
                    final Pair<TNode, List<VNode.DiffEntry>> pair = buildRenderTree(renderRequest);
                    renderRequest.engine.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            renderNode(pair.first, renderRequest, diffNodes(pair.first, pair.second, renderRequest));
                        }
                    });
                } else {
                    // From any other thread the work is handed to message 1, which repeats the
                    // branch above on the engine thread.
                    Message.obtain(handler, 1, renderRequest).sendToTarget();
                }
            }
        }

        /**
         * Re-renders the root as it is, with no data update or diffs; passing true as
         * hasLayoutChanged forces layout on every path.
         */
        public void postRender(final TNodeEngine.RenderRequest renderRequest) {
            if (renderRequest.sync && Util.isSyncRenderEnabled() && !renderRequest.rootNode.getBizType().equals("poplayer")) {
                renderNode(renderRequest.rootNode, renderRequest, true);
            } else {
                if (Looper.myLooper() == getLooper()) {
                    renderRequest.engine.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            renderNode(renderRequest.rootNode, renderRequest, true);
                        }
                    });
                } else {
                    Message.obtain(handler, 3, renderRequest).sendToTarget();
                }
            }
        }

        /**
         * Requests without a root are dropped. Otherwise message 2 is queued even when called from
         * the engine thread, so a background render never runs inline.
         */
        public void enqueue(TNodeEngine.RenderRequest renderRequest) {
            if (renderRequest == null || renderRequest.rootNode == null) {
                return;
            }
            Message.obtain(handler, 2, renderRequest).sendToTarget();
        }

        private void renderInBackground(TNodeEngine.RenderRequest renderRequest) {
            TNode rootNode;
            try {
                // Any exception while building or applying diffs cancels the render: the engine
                // receives a null root for the key and nothing is cached or preloaded.
                Pair<TNode, List<VNode.DiffEntry>> pair = buildRenderTree(renderRequest);
                diffNodes(pair.first, pair.second, renderRequest);
                rootNode = pair.first;
            } catch(Exception e) {
                // Error in tnode engine, cancel rendering.
                if(renderRequest.engine != null) {
                    renderRequest.engine.onRenderFinished(renderRequest.key, (TNode)null);
                }
                return;
            }

            // Only a successfully diffed root is cached and reported; no layout or render happens
            // on this path.
            PageCacheManager.put(rootNode);

            if(renderRequest.engine != null) {
                renderRequest.engine.onRenderFinished(renderRequest.key, rootNode);
            }
            preloadIfNeeded(renderRequest);
        }

        /**
         * Preloads the page described by the "node" child when its preload property is true
         */
        private void preloadIfNeeded(TNodeEngine.RenderRequest renderRequest) {
            if(renderRequest == null || renderRequest.engine == null || renderRequest.rootNode == null) {
                return;
            }
            // The page is looked up under the name "node" from the request's root; it needs a
            // component and both preload and src attributes, otherwise nothing happens.
            TNode titleNode = renderRequest.rootNode.findChild("node");
            if(titleNode != null && titleNode.getComponent() != null) {
                Object preloadValue = titleNode.getAttr("preload");
                Object srcValue = titleNode.getAttr("src");
                if(preloadValue == null || srcValue == null) {
                    return;
                }
                String src = srcValue.toString();
                String localSrc = null;
                if (titleNode.getAttr("local-src") != null) {
                    localSrc = titleNode.getAttr("local-src").toString();
                }
                String dataKey = null;
                if (titleNode.getAttr("init-data-key") != null) {
                    dataKey = titleNode.getAttr("init-data-key").toString();
                }
                // Boolean.valueOf is true only for the text "true" in any letter case, so "TRUE"
                // preloads while "yes" or "1" do not; an empty src also stops here.
                boolean preload = Boolean.valueOf(preloadValue.toString());
                if(preload && !TextUtils.isEmpty(src)) {
                    Map initData = null;
                    // A Map is used as is and a String is parsed as JSON; a parse failure is
                    // printed and the preload still starts with null initial data, as it does for
                    // any other value type.
                    if(titleNode.getAttr("data") != null) {
                        Object dataValue = titleNode.getAttr("data");
                        if(dataValue instanceof Map) {
                            initData = (Map) dataValue;
                        } else if(dataValue instanceof String) {
                            try {
                                initData = JSON.parseObject(dataValue.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    PreloadDelegate preloadDelegate = new PreloadDelegate(renderRequest.engine.context, renderRequest.engine, src, localSrc, dataKey, initData, null);
                    preloadDelegate.start();
                }
            }
        }
    }

}
