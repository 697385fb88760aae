/*
 * Holds back image loading in a RecyclerView's rows while the list settles after a fling, then
 * lets it run. A scroll listener, added when the host is set, walks every attached child down
 * through nested view groups and pauses or resumes each TUrlImageView it finds.
 * SmoothScrollFeature reuses the same walk for ListView.
 */
package com.taobao.uikit.extend.feature.features;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.AbsFeature;

/**
 * Keeps a list smooth while it flings: the images of its rows wait until the list settles, then
 * load.
 */
public class SmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> {

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only SETTLING pauses. Both IDLE and DRAGGING resume, so loads held back during a
            // fling run once the list stops or the finger touches again.
            boolean pause = newState == RecyclerView.SCROLL_STATE_SETTLING;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                setPaused(recyclerView.getChildAt(i), pause);
            }
        }
    };

    /**
     * Depth-first walk. The search stops at a TUrlImageView and ignores any other view that is not
     * a group.
     */
    static void setPaused(View view, boolean pause) {
        if (view instanceof TUrlImageView) {
            if (pause) {
                ((TUrlImageView) view).pause();
            } else {
                ((TUrlImageView) view).resume();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setPaused(group.getChildAt(i), pause);
            }
        }
    }

    @Override
    public void setHost(RecyclerView host) {
        // The listener is detached from the previous host before the new one is attached, so a
        // moved feature listens to one list only. A null host only detaches.
        if (mHost != null) {
            mHost.removeOnScrollListener(mScrollListener);
        }
        super.setHost(host);
        if (host != null) {
            host.addOnScrollListener(mScrollListener);
        }
    }
}
