/*
 * Keeps released flex nodes in one shared pool and released rounded layouts and image views in
 * per-Context pools, so callers reuse them instead of building new ones. Acquire methods fall back
 * to a new object when the pool is empty or missing; release methods detach and reset the object
 * first. A view pool is created on the first release for its Context and, when that Context leads
 * to an Activity, dropped once that Activity is destroyed.
 */
package com.taobao.tao.flexbox.layoutmanager.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.util.Pools;
import android.view.ViewGroup;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.view.RoundedCornerLayout;
import com.taobao.tao.flexbox.layoutmanager.view.TNodeImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Pools of released views, one per Context, so components reuse them instead of inflating anew.
 */
public class CacheUtil {
    private static final int POOL_SIZE = 16;
    /**
     * Keyed by the view's Context; these maps and SimplePools have no locking, unlike the node
     * pool.
     */
    private static final Map<Context, Pools.SimplePool<RoundedCornerLayout>> roundedLayouts = new HashMap<>();
    /**
     * One locked node pool shared by all Contexts, holding up to 256 nodes; a node released into a
     * full pool is not kept.
     */
    private static final Pools.SynchronizedPool<YogaNode> yogaNodes = new Pools.SynchronizedPool<>(256);
    private static final Map<Context, Pools.SimplePool<TNodeImageView>> imageViews = new HashMap<>();

    /**
     * A fresh flex node, reused from the released ones when there is one.
     */
    public static YogaNode obtainYogaNode() {
        YogaNode node = yogaNodes.acquire();
        return node != null ? node : new YogaNode();
    }

    /**
     * Resets the node (detached from its parent first) and keeps it for reuse.
     */
    public static void recycleYogaNode(YogaNode node) {
        if (node == null) {
            return;
        }
        // Removing the node from its parent before the reset keeps a pooled node out of a live
        // tree.
        YogaNode parent = node.getParent();
        if (parent != null) {
            int index = parent.indexOf(node);
            if (index >= 0) {
                parent.removeChildAt(index);
            }
        }
        node.reset();
        yogaNodes.release(node);
    }

    public static RoundedCornerLayout acquireRoundedLayout(Context context) {
        Pools.SimplePool<RoundedCornerLayout> pool = roundedLayouts.get(context);
        // Acquiring never creates a pool, so before the first release for this Context a new
        // layout is always built.
        RoundedCornerLayout layout = pool == null ? null : pool.acquire();
        return layout != null ? layout : new RoundedCornerLayout(context);
    }

    public static void releaseRoundedLayout(RoundedCornerLayout layout) {
        detach(layout);
        // Children are removed so a pooled layout holds no views of its last owner.
        layout.removeAllViews();
        // A full pool (16 items) does not keep the layout, and releasing one already in the pool
        // throws.
        pool(roundedLayouts, layout.getContext()).release(layout);
    }

    public static TNodeImageView acquireImageView(Context context) {
        Pools.SimplePool<TNodeImageView> pool = imageViews.get(context);
        TNodeImageView imageView = pool == null ? null : pool.acquire();
        return imageView != null ? imageView : new TNodeImageView(context);
    }

    public static void releaseImageView(TNodeImageView imageView) {
        detach(imageView);
        // Clearing the drawable lets the pooled view drop its last image.
        imageView.setImageDrawable(null);
        pool(imageViews, imageView.getContext()).release(imageView);
    }

    private static void detach(android.view.View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static <T> Pools.SimplePool<T> pool(Map<Context, Pools.SimplePool<T>> pools, Context context) {
        Pools.SimplePool<T> pool = pools.get(context);
        if (pool == null) {
            pool = new Pools.SimplePool<>(POOL_SIZE);
            pools.put(context, pool);
            dropOnDestroy(pools, context);
        }
        return pool;
    }

    private static void dropOnDestroy(final Map<Context, ?> pools, final Context context) {
        Context base = context;
        // Unwraps ContextWrappers until an Activity or a non-wrapper is reached; pools of an
        // Application or other non-Activity context are never dropped.
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (!(base instanceof Activity)) {
            return;
        }
        final Activity owner = (Activity) base;
        // For an Activity already destroyed the pool is removed at once, so the object being
        // released goes into a pool no longer in the map.
        if (owner.isDestroyed()) {
            pools.remove(context);
            return;
        }
        owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // The callback sees every Activity of the app but acts only for the owner, then
                // unregisters itself.
                if (activity == owner) {
                    pools.remove(context);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
