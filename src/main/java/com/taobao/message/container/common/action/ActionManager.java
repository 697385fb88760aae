/*
 * Dispatches actions addressed by URI to subscriber methods, with all state held in one singleton.
 * bindObject asks the registered indexes for a subscriber's methods and stores one Subscription
 * per method, keyed by the mdc scheme, a scope and the method string. callAction turns a URL, Uri
 * or ActionParam into a lookup key and runs the matching subscription by its thread mode, either
 * inline or through one of three posters given this manager. invokeSubscriber is the shared end
 * point.
 */
package com.taobao.message.container.common.action;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.message.container.common.action.meta.SubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfoIndex;
import com.taobao.message.container.common.action.poster.AsyncPoster;
import com.taobao.message.container.common.action.poster.BackgroundPoster;
import com.taobao.message.container.common.action.poster.HandlerPoster;
import com.taobao.message.container.common.action.poster.PendingPost;
import com.taobao.message.container.common.action.support.SubscriberMethod;
import com.taobao.message.container.common.action.support.Subscription;
import com.taobao.message.container.common.action.util.ActionUtil;
import com.taobao.message.kit.util.MessageLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActionManager {

    private static final String TAG = "ActionManager";

    private static final String SCHEME = "mdc";

    private static class SingletonHolder {
        private static ActionManager instance = new ActionManager();
    }

    public static ActionManager instance() {
        return SingletonHolder.instance;
    }

    /**
     * Shared cached pool handed out through getExecutorService; it creates threads on demand and
     * reuses idle ones.
     */
    private static final ExecutorService sExeutor = Executors.newCachedThreadPool();
    private HandlerPoster mainPoster;
    private AsyncPoster asyncPoster;
    private BackgroundPoster backgroundPoster;
    private List<SubscriberInfoIndex> mIndexs;
    //这里使用线程安全集合，避免线程操作中的问题
    private Map<String, Subscription> mSubscriptions;
    /**
     * Filled by registerComponentActionBridge, where a second registration for the same identifier
     * replaces the first.
     */
    private Map<String, ActionBridge4Component> mComponentBridges;

    private ActionManager() {
        mainPoster = new HandlerPoster(this, Looper.getMainLooper(), 10);
        asyncPoster = new AsyncPoster(this);
        backgroundPoster = new BackgroundPoster(this);
        mIndexs = new ArrayList<>();
        mSubscriptions = new ConcurrentHashMap<>();
        mComponentBridges = new HashMap<>();
    }

    /**
     * Indexes are consulted in insertion order and only at bind time. An index must therefore be
     * added before objects of its classes are bound, and earlier bindings are not revisited.
     */
    public void addIndex(SubscriberInfoIndex index) {
        mIndexs.add(index);
    }

    public void bindObject(String scope, Object subscriber) {
        bindObject(scope, subscriber, null);
    }


    /**
     * Does nothing for a null subscriber, an empty scope, or a class no index knows. The first
     * index that returns info wins. Binding the same scope and method string again replaces the
     * earlier subscription.
     */
    public void bindObject(String scope, Object subscriber, Bundle contextParam) {
        if (subscriber == null || TextUtils.isEmpty(scope)) {
            return;
        }
        SubscriberInfo subscriberInfo = null;
        for (SubscriberInfoIndex index : mIndexs) {
            if (index == null) {
                continue;
            }
            subscriberInfo = index.getSubscriberInfo(subscriber.getClass());
            if (subscriberInfo != null) {
                break;
            }
        }
        if (subscriberInfo != null) {
            List<SubscriberMethod> methods = java.util.Arrays.asList(subscriberInfo.getSubscriberMethods());
            for (SubscriberMethod subscriberMethod : methods) {
                Subscription subscription = new Subscription(subscriber, subscriberMethod, contextParam);
                mSubscriptions.put(ActionUtil.getKey(SCHEME, scope, subscriberMethod.methodString), subscription);
            }
        }
    }

    /**
     * Removes every subscription whose subscriber is this exact instance, compared by identity.
     * Removing during iteration is allowed because ConcurrentHashMap iterators are weakly
     * consistent.
     */
    public void unBindObject(Object subscriber) {
        if (subscriber != null) {
            for (Map.Entry<String, Subscription> entry : mSubscriptions.entrySet()) {
                if (entry.getValue().subscriber == subscriber) {
                    mSubscriptions.remove(entry.getKey());
                }
            }
        }
    }

    public void registerComponentActionBridge(String identifier, ActionBridge4Component actionBridge) {
        mComponentBridges.put(identifier, actionBridge);
    }

    public ActionBridge4Component getComponentActionBridge(String identifier) {
        return mComponentBridges.get(identifier);
    }

    public ExecutorService getExecutorService() {
        return sExeutor;
    }

    public void callAction(String actionUrl, Map<String, Object> data) {
        if (!TextUtils.isEmpty(actionUrl)) {
            callAction(Uri.parse(actionUrl), data);
        }
    }

    public void callAction(String actionUrl) {
        if (!TextUtils.isEmpty(actionUrl)) {
            callAction(Uri.parse(actionUrl));
        }
    }

    public void callAction(Uri actionUri) {
        callAction(ActionParam.create(actionUri));
    }

    /**
     * Caller data is merged over the map parsed from the URI, so for a key in both the caller
     * wins: parsed {a=1} plus data {a=2} gives a=2. If nothing was parsed, the caller's map itself
     * becomes the data.
     */
    public void callAction(Uri actionUri, Map<String, Object> data) {
        ActionParam param = ActionParam.create(actionUri);
        if(data != null) {
            Map<String, Object> paramData = param.getData();
            if(paramData == null) {
                param.setData(data);
            } else {
                paramData.putAll(data);
            }
        }
        callAction(param);
    }

    /**
     * 事件执行入口
     *
     * @param actionParam 事件参数
     */
    public void callAction(ActionParam actionParam) {
        if (actionParam == null) {
            return;
        }
        // The key comes from the param's URI and has to equal the key bindObject built for the
        // target. An unmatched key, or a subscription without a method, drops the action silently.
        Subscription subscription = mSubscriptions.get(actionParam.getKey());
        if (subscription != null && subscription.subscriberMethod != null) {
            final SubscriberMethod subscriberMethod = subscription.subscriberMethod;
            // posting runs on the calling thread, while main, async and background hand the pair
            // to the matching poster.
            switch (subscriberMethod.threadMode) {
                case "posting":
                    invokeSubscriber(subscription, actionParam);
                    break;
                case "main":
                    mainPoster.enqueue(subscription, actionParam);
                    break;
                case "async":
                    asyncPoster.enqueue(subscription, actionParam);
                    break;
                case "background":
                    backgroundPoster.enqueue(subscription, actionParam);
                    break;
                case "main_ordered":
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 事件执行方法
     *
     * @param subscription event subscription info
     * @param actionParam  event param
     */
    public void invokeSubscriber(final Subscription subscription, final ActionParam actionParam) {
        try {
            // This RuntimeException is not among the caught types, so it propagates to whoever
            // called this method.
            if (actionParam == null) {
                throw new RuntimeException("ActionParam is null");
            }
            if(null != subscription.contextParam) {
                // Every data value is stringified with String.valueOf (null becomes "null"). It is
                // merged into a per-call copy of the subscription's Bundle, so values do not persist.
                Bundle bundle = new Bundle(subscription.contextParam);
                if(actionParam.getData() == null) {
                    actionParam.setData(new HashMap<>());
                }
                for (Map.Entry<String, Object> entry : actionParam.getData().entrySet()) {
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
                // bindData rewrites the param's URI from the copied Bundle and re-parses its data.
                // The method is then invoked once per emitted URI string. Errors from the binding
                // or from the invoke are logged, not thrown.
                actionParam.bindData(bundle)
                        .subscribe(val -> subscription.subscriberMethod.method.invoke(subscription.subscriber, actionParam), e -> MessageLog.e(TAG, e.toString()));
            } else {
                subscription.subscriberMethod.method.invoke(subscription.subscriber, actionParam);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for queued work: it unpacks a PendingPost into its subscription and param, and a
     * null post is logged and skipped.
     */
    public void invokeSubscriber(PendingPost pendingPost) {
        if (pendingPost != null) {
            invokeSubscriber(pendingPost.subscription, pendingPost.param);
        } else {
            MessageLog.e("PendingPost is null!!!");
        }
    }
}
