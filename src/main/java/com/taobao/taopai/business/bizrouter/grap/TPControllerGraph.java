/*
 * Drives page-to-page navigation through a workflow graph picked by the scene in the launch
 * parameters. initGraph loads a JSON DSL (the configured one first, then a bundled asset) into a
 * WorkflowRepo. next() finds the vertex of the calling activity by walking from the start vertex,
 * then follows the edge named by the action: it starts the target page, finishes the whole flow,
 * or unwinds back. Backward moves of more than one page are queued as RouterTransactions, and
 * handleResult advances them as each finished page returns its result to the page below. The
 * activity, params, current vertex and queue are shared state: update, initParams and updateParams
 * set them, and destroySelf clears them.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.taobao.taopai.business.bizrouter.IControllerCallback;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.interceptor.InterceptorEngine;
import com.taobao.taopai.business.bizrouter.transaction.PopAllRouterTransaction;
import com.taobao.taopai.business.bizrouter.transaction.RouterTransaction;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.AssetUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.embed.NavSupport;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TPControllerGraph implements ITPControllerAdapter {
    /**
     * Consulted before every graph move; when runInterceptors returns true, the move counts as
     * handled and next() stops there.
     */
    private InterceptorEngine interceptorEngine;
    private WorkflowRepo workflowRepo;
    /**
     * Vertex of the page last resolved or launched; next() recomputes it from the start vertex on
     * each call, and destroySelf sets it to null.
     */
    private Graph.Vertex<WorkflowNode> currentVertex = null;
    /**
     * Pops waiting for activity results; only the head is driven, and it is removed once it
     * reports finished.
     */
    private ConcurrentLinkedQueue<RouterTransaction> transactionQueue = new ConcurrentLinkedQueue<>();
    private TaopaiParams params;
    private Activity activity;
    /**
     * Starts true and turns false only after a DSL string was found and parsed, so a controller
     * without config reports itself destroyed.
     */
    private volatile boolean destroyed = true;
    private WorkflowParser workflowParser;

    /**
     * The activity is used here only to read the fallback asset; the activity used for navigation
     * is set separately through update.
     */
    public TPControllerGraph(Activity activity) {
        initGraph(activity);
    }

    @Override
    public void destroySelf() {
        if (transactionQueue != null) {
            transactionQueue.clear();
        }
        if (params != null) {
            params = null;
        }
        if (activity != null) {
            activity = null;
        }
        if (currentVertex != null) {
            currentVertex = null;
        }
        destroyed = true;
    }

    @Override
    public boolean isGrapStructure() {
        return true;
    }

    @Override
    public IControllerCallback getControllerCallback() {
        return controllerCallback;
    }

    @Override
    public String getEntranceInternal(@NonNull Activity activity1, String scene) {
        Workflow workflow = workflowRepo.getWorkflow(scene);
        if (workflow != null) {
            Graph.Vertex<WorkflowNode> vertex = workflow.getStartVertex();
            if (vertex != null) {
                destroySelf();
                return vertex.value.url;
            }
        }
        destroySelf();
        return "";
    }

    @Override
    public TaopaiParams getParams() {
        return params;
    }

    @Override
    public boolean hasScene() {
        // The nextTo overloads use this to choose between graph routing through next and direct
        // navigation to the given URL.
        return workflowRepo != null && params != null && !TextUtils.isEmpty(params.scene) && workflowRepo.getWorkflow(params.scene) != null;
    }

    /**
     * Callbacks the host activity forwards to; only activity results drive the graph, and new
     * intents are ignored.
     */
    private IControllerCallback controllerCallback = new IControllerCallback() {
        @Override
        public void onOnNewIntent(Intent intent, Activity activity) {

        }

        @Override
        public void onOnActivityResult(int requestCode, int resultCode, Intent resultExtras, Activity activity) {
            handleResult(requestCode, resultCode, resultExtras, activity);
        }

        // On each returned result, first re-resolves currentVertex among the neighbours of the
        // previous vertex that match the receiving activity; if none matches, the result is
        // dropped before the queue is touched. Otherwise the head transaction, if any, handles the
        // result and is dequeued once finished.
        private void handleResult(int requestCode, int resultCode, Intent resultData, Activity activity) {

            if (currentVertex != null) {
                Workflow graph = workflowRepo.getWorkflow(params.scene);
                currentVertex = graph.findVertexForActivity(currentVertex, activity);
                if (currentVertex == null) {
                    // currentVertex stays null after this, so later results skip the vertex step
                    // and go straight to the queue.
                    return;
                }
                if (currentVertex.value != null && currentVertex.value.name != null) {
                    String currentNodeName = currentVertex.value.name;

                    String debugLogString = "back to previous: " + currentNodeName;
                }
            }

            if (transactionQueue.isEmpty()) {
                return;
            }

            // peek rather than poll, so a multi-step pop stays at the head across several results
            // until it reports finished.
            RouterTransaction toFire = transactionQueue.peek();
            if (null == toFire) {
                return;//错误状况
            }
            toFire.handleResult(requestCode, resultCode, resultData, activity);

            if (toFire.isFinished()) {
                transactionQueue.poll();
            }
            // Checked after the transaction has run, so a pop that lands on the entrance page
            // still executes before the controller and the shared adapter are torn down.
            if (isEntranceActivity(activity)) {
                destroySelf();
                TPControllerInstance.destroyAdapter();
            }
        }
    };

    @Override
    public void initParams(Intent intent) {
        if (intent != null && intent.getData() != null) {
            params = TaopaiParams.from(intent.getData());
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isEntranceActivity(Activity activity1) {
        // False for a null activity, a destroyed graph (or one that failed to load), missing
        // params, an empty scene or an unknown scene.
        if (activity1 == null || destroyed) {
            return false;
        }
        if (params == null) {
            return false;
        }
        if (TextUtils.isEmpty(params.scene)) {
            return false;
        }

        Workflow workflow = workflowRepo.getWorkflow(params.scene);
        if (workflow == null) {
            return false;
        }
        return WorkUtils.matchesActivity(WorkflowParser.getPageUrlOrEmpty(workflow.getStartVertex().value.name), activity1);
    }


    @Override
    public boolean next(Bundle extra) {
        // 2001 is the default request code used by every overload that does not take one.
        return next(extra, "", 2001);
    }

    @Override
    public boolean next(Bundle extra, String actionName) {
        return next(extra, actionName, 2001);
    }

    @Override
    public boolean next(Bundle extra, String actionName, int requestCode) {
        return next(extra, actionName, requestCode, null);
    }

    @Override
    public boolean next(Bundle extra, String actionName, int requestCode, Fragment fragment) {
        if (workflowRepo == null) {
            return false;
        }
        if (params == null) {
            return false;
        }
        Workflow workflowGraph = workflowRepo.getWorkflow(params.scene);
        if (workflowGraph == null) {
            return false;
        }
        // currentVertex can be stale or null after results come back; this re-anchors it on the
        // page that is calling next and records it in history for countPopSteps.
        if (!advanceToCurrentVertex(workflowGraph)) {
            return false;
        }

        String from = "";
        try {
            from = currentVertex.value.name;
            Graph.Vertex<WorkflowNode> to = workflowGraph.findNext(currentVertex, actionName);
            if (to != null) {

                String url = to.value.url;
                String toName = to.value.name;
                // Interceptors run before the URL check, so they can take over moves even to nodes
                // without a URL.
                if (interceptorEngine.runInterceptors(activity, extra, from, toName)) {
                    return true;
                }
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                // Both name maps give "end" as the URL of the end node, so reaching it finishes
                // the flow back towards the entrance with the extras attached.
                if ("end".equals(to.value.url)) {
                    finishWithExtras(extra);
                    return true;
                }
                // The kind is read from the raw definition by node names; an action with no match
                // gives an empty kind and is treated as forward navigation.
                if (workflowGraph.getActionKind(from, toName).equals("unWind")) {
                    // e.g. history [start, A, B, C] with current C and target A gives 3, since
                    // countPopSteps counts A itself.
                    int popSteps = workflowGraph.countPopSteps(currentVertex, to);
                    unwindSteps(extra, activity, popSteps);
                } else {
                    // Must run before currentVertex moves, because startPage reads the launch mode
                    // of the page being left, not of the target.
                    startPage(extra, url, requestCode, fragment);
                    currentVertex = to;
                    String debugLogString = "run to next: " + currentVertex.value.name;
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String debugLogString = "run to next fail: 10: " + e.toString();
            return false;
        }
    }

    private void startPage(Bundle extra, String url, int requestCode, Fragment fragment) {
        // "newFlag" launches without forResult, so requestCode is ignored in that case.
        if (currentVertex.value.launchMode.equals("newFlag")) {
            NavSupport.getNavigation(activity).withFragment(fragment).putExtra(extra).start(url);
        } else {
            NavSupport.getNavigation(activity).withFragment(fragment).forResult(requestCode).putExtra(extra).start(url);
        }
    }

    private void finishWithExtras(Bundle extra) {
        // Reuses the current activity's own intent as the result data and merges the extras into
        // it; without a bound activity nothing happens.
        if (null != activity) {
            Intent data = activity.getIntent();
            if (null != extra) {
                data.putExtras(extra);
            }
            popAllActivities(activity, data);
        }
    }

    // Walks from the start vertex until it reaches the vertex of the current activity, at most 100 steps.
    private boolean advanceToCurrentVertex(Workflow workflowGraph) {
        if (workflowGraph != null) {
            currentVertex = workflowGraph.getStartVertex();
        }
        if (currentVertex == null) {
            return false;
        }
        // Bounds the walk: it gives up on the 100th mismatch, after 99 advances.
        int maxTries = 100;
        while (!WorkUtils.matchesActivity(currentVertex.value.url, activity)) {
            maxTries--;
            if (maxTries == 0) {
                return false;
            }

            currentVertex = workflowGraph.getNextVertex(currentVertex.name);
            if (currentVertex == null) {
                return false;
            }
        }
        // pushHistory trims history back to any earlier visit of this vertex before appending it.
        workflowGraph.pushHistory(currentVertex);
        return true;
    }

    @Override
    public void nextTo(String url, Bundle extra, int requestCode) {
        try {
            NavSupport.getNavigation(activity).forResult(requestCode).putExtra(extra).start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(String url, Bundle extra, int requestCode, String actionName) {
        // The boolean from next is discarded, so a failed graph move does not fall back to url.
        if (hasScene()) {
            next(extra, actionName, requestCode);
        } else {
            nextTo(url, extra, requestCode);
        }
    }


    @Override
    public void nextTo(String url, Bundle extra, String actionName) {
        if (hasScene()) {
            next(extra, actionName);
        } else {
            nextTo(url, extra);
        }
    }

    @Override
    public void nextTo(String url, Bundle extra) {
        try {
            NavSupport.getNavigation(activity).forResult(2001).putExtra(extra).start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(String url, Bundle extra, int[] flags) {
        try {
            ITPNavAdapter navAdapter =
                    NavSupport.getNavigation(activity).forResult(2001).putExtra(extra);
            // Every flag is added before start; a null array throws inside the try and is only
            // logged.
            for (int flag : flags) {
                navAdapter.addFlags(flag);
            }
            navAdapter.start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(Fragment fragment, String url, Bundle extra, int requestCode) {
        try {
            NavSupport.getNavigation(activity).withFragment(fragment).forResult(requestCode).putExtra(extra).start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(Fragment fragment, String url, Bundle extra, int requestCode, String actionName) {
        if (hasScene()) {
            next(extra, actionName, requestCode, fragment);
        } else {
            nextTo(fragment, url, extra, requestCode);
        }
    }

    // Finishes the current page; any further pops are queued and run as results come back.
    public void unwindSteps(Bundle extra, Activity activity, int popSteps) {
        // A popSteps of 1 or less just finishes this page; e.g. popSteps 3 queues a transaction
        // for the remaining 2.
        if (popSteps > 1) {
            PopRouterTransaction transaction = new PopRouterTransaction(popSteps - 1);
            transactionQueue.add(transaction);
        }
        Intent data = activity.getIntent();
        if (null != extra) {
            data.putExtras(extra);
        }
        // The result is set before finish so that the page below receives the extras.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * On the entrance page the flow ends here; on any other page a PopAllRouterTransaction is
     * queued for handleResult to drive as results arrive.
     */
    public void popAllActivities(Activity activity, Intent data) {
        String context = "pop all, current activity: " + activity.getClass().getName();

        activity.setResult(Activity.RESULT_OK, data);

        if (isEntranceActivity(activity)) {
            onEntranceReached();
        } else {
            PopAllRouterTransaction transaction = new PopAllRouterTransaction();
            transactionQueue.add(transaction);
        }
        activity.finish();
    }

    /**
     * Empty hook, called when a pop-all starts on the entrance page itself.
     */
    public void onEntranceReached() {

    }

    @Override
    public void update(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void updateParams(TaopaiParams paraNew) {
        if (null == paraNew) {
            return;
        }
        params = paraNew;
        if (transactionQueue != null) {
            transactionQueue.clear();
        }
    }

    @Override
    public void popAll(Intent intent) {
        popAllActivities(activity, intent);
    }

    /**
     * The configured DSL wins, and the bundled asset is read only when it is empty; a read failure
     * just leaves the string empty. With no DSL, workflowRepo stays null and destroyed stays true,
     * so next() returns false.
     */
    private void initGraph(Activity activity) {
        interceptorEngine = new InterceptorEngine();
        workflowParser = new WorkflowParser();
        String orangeConfig = OrangeUtil.getWorkflowDsl();
        if (TextUtils.isEmpty(orangeConfig)) {
            try {
                orangeConfig = AssetUtil.readAsset(activity.getAssets(), "dsl/workflow_graph_default.json");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(orangeConfig)) {
            return;
        }

        workflowRepo = workflowParser.parse(orangeConfig);
        destroyed = false;

    }


}
