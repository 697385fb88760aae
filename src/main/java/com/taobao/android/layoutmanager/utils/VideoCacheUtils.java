/*
 * Recycles TaoliveCardv2 views through one pool per Context. acquireCard takes a pooled card for
 * that context or builds a new one, and releaseCard detaches a card and returns it to its
 * context's pool. removePool drops a context's pool together with any cards kept in it.
 */
package com.taobao.android.layoutmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.Pools;
import android.view.ViewGroup;

import com.taobao.tao.flexbox.layoutmanager.video.IVideoHost;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

import java.util.HashMap;

public class VideoCacheUtils {
    private static HashMap<Context, Pools.SimplePool<TaoliveCardv2>> pools = new HashMap<>();

    public static TaoliveCardv2 acquireCard(Context context, IVideoHost host) {
        Pools.SimplePool<TaoliveCardv2> pool = pools.get(context);
        TaoliveCardv2 view = null;
        if (pool != null) {
            view = pool.acquire();
        }
        if (view == null) {
            view = new TaoliveCardv2(context);
        }
        // Every acquired card gets a fresh listener, replacing the null that releaseCard sets.
        view.setCardClickListener(new TaoliveCardv2.CardClickListener() {
        });
        return view;
    }

    public static void releaseCard(TaoliveCardv2 view) {
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            view.setCardClickListener(null);
            Context context = view.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                // Cards of a finishing Activity are not pooled, so none are kept for a context
                // that is going away.
                if (activity.isFinishing()) {
                    return;
                }

            }
            Pools.SimplePool<TaoliveCardv2> pool = pools.get(context);
            if (pool == null) {
                // The pool is made on the first release for a context and holds at most 8 cards;
                // when it is full, release returns false and the card is not kept.
                pool = new Pools.SynchronizedPool<>(8);
                pools.put(view.getContext(), pool);
            }
            pool.release(view);
        }
    }

    public static void removePool(Context context) {
        pools.remove(context);
    }
}
