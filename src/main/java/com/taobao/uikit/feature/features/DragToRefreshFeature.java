package com.taobao.uikit.feature.features;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drag-to-refresh for a RecyclerView: pulling the list down past its top (positive drag) asks
 * for a refresh, reaching its end (negative drag; by itself when "auto") asks for more. One
 * request runs at a time, until onDragRefreshComplete; once the negative side is finished (no
 * more data) it asks no more. It draws no refresh view: the arrow, tips and text color its holder
 * gives are not shown.
 */
public class DragToRefreshFeature extends AbsFeature<RecyclerView> {
    public interface OnDragToRefreshListener {
        void onDragPositive();

        void onDragNegative();
    }

    private final int touchSlop;
    private OnDragToRefreshListener listener;
    private boolean positiveEnabled;
    private boolean negativeEnabled;
    private boolean negativeAuto;
    private boolean negativeFinished;
    private boolean refreshing;
    private float downY = -1;

    public DragToRefreshFeature(Context context, int orientation) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setHost(RecyclerView host) {
        super.setHost(host);
        host.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (negativeAuto && dy > 0 && !recyclerView.canScrollVertically(1)) {
                    dragNegative();
                }
            }
        });
        host.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = e.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float dy = e.getY() - downY;
                        if (downY >= 0 && dy > touchSlop * 4 && !rv.canScrollVertically(-1)) {
                            dragPositive();
                        } else if (downY >= 0 && -dy > touchSlop * 4 && !rv.canScrollVertically(1)) {
                            dragNegative();
                        }
                        downY = -1;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        downY = -1;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void dragPositive() {
        if (positiveEnabled && !refreshing && listener != null) {
            refreshing = true;
            listener.onDragPositive();
        }
    }

    private void dragNegative() {
        if (negativeEnabled && !negativeFinished && !refreshing && listener != null) {
            refreshing = true;
            listener.onDragNegative();
        }
    }

    public void setOnDragToRefreshListener(OnDragToRefreshListener listener) {
        this.listener = listener;
    }

    public void enablePositiveDrag(boolean enable) {
        positiveEnabled = enable;
    }

    public void enableNegativeDrag(boolean enable, int arrowResId, View negativeView) {
        negativeEnabled = enable;
    }

    public void setNegativeTips(String[] tips) {
    }

    public void setNegativeDragAuto(boolean auto) {
        negativeAuto = auto;
        if (auto) {
            negativeEnabled = true;
        }
    }

    public void setRefreshViewColor(int color) {
    }

    /**
     * The running refresh or load is over; the next drag may ask again.
     */
    public void onDragRefreshComplete() {
        refreshing = false;
    }

    public void setNegativeRefreshFinish(boolean finished) {
        negativeFinished = finished;
    }
}
