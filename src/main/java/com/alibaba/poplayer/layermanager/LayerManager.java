/*
 * Puts pop requests on screen as full-size views in an activity's content area. tryOpen moves the
 * work to the main thread and drops or queues a request when its page already shows a layer;
 * otherwise it calls show, which builds the view, attaches it and records the pop count. remove
 * detaches a layer and opens the first queued request of the same page. removeRequestsOf clears a
 * dying page, and the resume and pause hooks forward to that page's showing layers. The two
 * copy-on-write lists are the shared state, and the blacklist stays empty until setup or
 * updateConfig runs.
 */
package com.alibaba.poplayer.layermanager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.info.popcount.PopCountManager;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把弹出请求显示到页面上：每个页面同时只显示一个弹层，enqueue 的请求排队到前一个关闭后再显示。
 */
public class LayerManager {
    /**
     * Set by each constructor call, so instance() returns the most recently built manager, or null
     * before any is built.
     */
    private static LayerManager sInstance;

    private final ILayerMgrAdapter mAdapter;
    private final LayerConfigManager mConfigManager = new LayerConfigManager();
    /**
     * Requests whose layer is attached now; copy-on-write lets remove and removeRequestsOf change
     * the list while a loop over it runs.
     */
    private final List<PopRequest> mShowing = new CopyOnWriteArrayList<>();
    /**
     * Requests held back because their page was busy and their config set enqueue; kept in arrival
     * order, so each page's queue is first in, first out.
     */
    private final List<PopRequest> mWaiting = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LayerManager(ILayerMgrAdapter adapter) {
        this.mAdapter = adapter;
        sInstance = this;
    }

    public static LayerManager instance() {
        return sInstance;
    }

    /**
     * The adapter is prepared and observed before the first read, so updateConfig already sees its
     * values; a null adapter leaves an empty blacklist.
     */
    public void setup() {
        if (mAdapter != null) {
            mAdapter.initializeConfigContainer(this);
            mAdapter.addConfigObserver(this);
        }
        mConfigManager.updateConfig();
    }

    public LayerConfigManager getConfigManager() {
        return mConfigManager;
    }

    /**
     * LayerManager 的配置：layermanager 配置组里的 blackList（uri 的 JSON 数组）。
     */
    public class LayerConfigManager {
        /**
         * Replaced as a whole and never changed in place, so readers get either the old list or
         * the new one.
         */
        private volatile List<String> mBlackList = new ArrayList<>();

        public void updateConfig() {
            try {
                String blackList = mAdapter != null ? mAdapter.getConfigByKey("blackList") : null;
                // An empty or missing value gives an empty list; if the read or the fastjson parse
                // throws, the assignment is skipped and the previous list stays.
                mBlackList = TextUtils.isEmpty(blackList) ? new ArrayList<String>() : JSON.parseArray(blackList, String.class);
            } catch (Throwable e) {
                PopLayerLog.log("LayerManager.updateConfig.error.", e);
            }
        }

        public List<String> getBlackList() {
            return mBlackList;
        }
    }

    /**
     * 显示请求；不在主线程时转到主线程。
     */
    public void tryOpen(final HuDongPopRequest request) {
        // Off the main thread the same call is posted and this one returns; on the main thread
        // every check then runs again, since views may only be touched there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tryOpen(request);
                }
            });
            return;
        }
        Activity activity = request.getAttachActivity();
        // A page that has been collected or is finishing gets nothing, and the request is not
        // queued either.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // With a busy page the request is queued only when its config sets enqueue; otherwise it
        // is dropped. For example, two requests without enqueue on one page leave only the first
        // on screen.
        for (PopRequest showing : mShowing) {
            if (showing.getAttachActivity() == activity) {
                BaseConfigItem item = request.getConfigItem();
                if (item != null && item.enqueue) {
                    mWaiting.add(request);
                }
                PopLayerLog.log("layerManager", HuDongPopRequest.getUUID(request), "page already shows a layer, enqueue=%s",
                        item != null && item.enqueue);
                return;
            }
        }
        show(activity, request);
    }

    private void show(Activity activity, HuDongPopRequest request) {
        BaseConfigItem item = request.getConfigItem();
        // The view comes from PopLayer by the config's type; with no view for that type, nothing
        // is recorded and the request never enters mShowing.
        PopLayerBaseView layer = PopLayer.getInstance().createLayerView(activity, item.type);
        if (layer == null) {
            PopLayerLog.log("layerManager", item.uuid, "no view for type %s", item.type);
            return;
        }
        layer.init(activity, request);
        request.setLayer(layer);
        // Falls back to the decor view when the page has no content frame; the layer fills its
        // parent either way.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            content = (ViewGroup) activity.getWindow().getDecorView();
        }
        content.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        request.setStatus(PopRequest.Status.SHOWING);
        mShowing.add(request);
        // The pop count rises here, at show time; InternalTriggerController.tryPop compares this
        // count with the config's times limit.
        PopCountManager.instance().increasePopCountsFor(item.uuid);
        PopFrequencyInfoFileHelper.instance().updateConfigFrequencyInfo(item);
        // Called last, once the layer is attached, marked SHOWING and counted.
        layer.onViewAdded(activity);
        PopLayerLog.log("containerLifeCycle", item.uuid, "layer shown on %s", activity.getClass().getName());
    }

    /**
     * 移除请求的弹层，页面上排队的下一个随后显示。
     */
    public void remove(PopRequest request) {
        if (request == null) {
            return;
        }
        // Taken off the queue first, so a request removed while still waiting never opens later.
        mWaiting.remove(request);
        // Only a showing request goes on to detach, finish its count and open the next one; a
        // second remove of the same request stops here.
        if (!mShowing.remove(request)) {
            return;
        }
        request.setStatus(PopRequest.Status.REMOVED);
        PopLayerBaseView layer = request.getLayer();
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        PopCountManager.instance().finishPop(HuDongPopRequest.getUUID(request));
        Activity activity = request.getAttachActivity();
        // Only the first queued request of this page is opened; it is taken off the queue before
        // tryOpen, which rechecks the page and shows it.
        for (PopRequest waiting : mWaiting) {
            if (waiting.getAttachActivity() == activity) {
                mWaiting.remove(waiting);
                tryOpen((HuDongPopRequest) waiting);
                break;
            }
        }
    }

    /**
     * 页面销毁：它的弹层和排队请求都去掉。
     */
    public void removeRequestsOf(Activity activity) {
        // The queue is cleared first, so the remove calls below find no waiting request for this
        // page to open; requests whose page was already collected are swept too.
        for (PopRequest waiting : mWaiting) {
            if (waiting.getAttachActivity() == activity || waiting.getAttachActivity() == null) {
                mWaiting.remove(waiting);
            }
        }
        for (PopRequest showing : mShowing) {
            if (showing.getAttachActivity() == activity || showing.getAttachActivity() == null) {
                PopLayerBaseView layer = showing.getLayer();
                // destroyView runs after remove has detached the view from its parent.
                remove(showing);
                if (layer != null) {
                    layer.destroyView();
                }
            }
        }
    }

    /**
     * Only layers of this exact activity instance are told; the same holds for onActivityPaused.
     */
    public void onActivityResumed(Activity activity) {
        for (PopRequest showing : mShowing) {
            if (showing.getAttachActivity() == activity && showing.getLayer() != null) {
                showing.getLayer().onActivityResumed();
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        for (PopRequest showing : mShowing) {
            if (showing.getAttachActivity() == activity && showing.getLayer() != null) {
                showing.getLayer().onActivityPaused();
            }
        }
    }
}
