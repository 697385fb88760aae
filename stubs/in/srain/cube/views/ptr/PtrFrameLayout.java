// Stand-in for the pull-to-refresh library with load-more (an ultra-ptr fork not served by Maven): a frame with a header above and a footer below one content view; pulling the content past the header (footer) height starts a refresh (load-more) through the PtrHandler2, refreshComplete() ends it after the minimum loading time and an optional completion hook.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ultra-ptr, whose constructor reads the header, the content and settings such as
 * resistance from XML attributes, this stub hands the AttributeSet only to ViewGroup, so the
 * header, footer and handler must be set in code, and the content is simply the first child that
 * is neither header nor footer.
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private final PtrIndicator indicator = new PtrIndicator();
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private View headerView;
    private View footerView;
    private PtrHandler2 ptrHandler;
    private PtrUIHandlerHook refreshCompleteHook;
    private byte status = PTR_STATUS_INIT;
    private int loadingMinTime = 500;
    private float resistance = 1.7f;
    private boolean keepHeaderWhenRefresh = true;
    private int durationToClose = 200;
    private long loadingStartTime;
    private float lastY;
    private boolean underTouch;
    private Runnable scroller;

    private final Runnable performRefreshComplete = new Runnable() {
        @Override
        public void run() {
            performRefreshComplete();
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header);
    }

    public void setFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        addView(footer);
    }

    public void setLoadingMinTime(int time) {
        loadingMinTime = time;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    public void setPtrHandler(PtrHandler2 handler) {
        ptrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setRefreshCompleteHook(PtrUIHandlerHook hook) {
        refreshCompleteHook = hook;
    }

    public PtrIndicator getPtrIndicator() {
        return indicator;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    /**
     * Unlike ultra-ptr, which measures the header and content with their margins, this stub uses
     * measureChild, so child margins are ignored here and in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Unlike ultra-ptr, which shifts the header and content with offsetTopAndBottom as the pull
     * moves, this stub lays every child out again from the indicator offset, and movePos asks for
     * that through requestLayout on each step.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int pos = indicator.c();
        int contentTop = indicator.r() ? pos : -pos;
        View content = getContentView();
        if (content != null) {
            content.layout(0, contentTop, width, contentTop + height);
        }
        if (headerView != null) {
            int top = (indicator.r() ? pos : 0) - headerView.getMeasuredHeight();
            headerView.layout(0, top, width, top + headerView.getMeasuredHeight());
        }
        if (footerView != null) {
            int top = height - (indicator.r() ? 0 : pos);
            footerView.layout(0, top, width, top + footerView.getMeasuredHeight());
        }
    }

    /**
     * ultra-ptr can be told to ignore mostly sideways moves; this stub has no such option and
     * turns any vertical change into a pull.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContentView();
        if (content == null || ptrHandler == null || !isEnabled()) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                underTouch = true;
                if (scroller != null && status != PTR_STATUS_LOADING) {
                    removeCallbacks(scroller);
                    scroller = null;
                }
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = (e.getY() - lastY) / resistance;
                lastY = e.getY();
                if (status == PTR_STATUS_LOADING || status == PTR_STATUS_COMPLETE) {
                    return super.dispatchTouchEvent(e);
                }
                if (indicator.c() == 0) {
                    if (dy > 0 && headerView != null && ptrHandler.checkCanDoRefresh(this, content, headerView)) {
                        preparePull(true);
                    } else if (dy < 0 && footerView != null && footerView.getVisibility() != GONE
                            && ptrHandler.checkCanDoLoadMore(this, content, footerView)) {
                        preparePull(false);
                    } else {
                        return super.dispatchTouchEvent(e);
                    }
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                movePos(indicator.c() + (int) (indicator.r() ? dy : -dy));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                if (indicator.c() > 0) {
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void preparePull(boolean isHeader) {
        indicator.setHeader(isHeader);
        View view = isHeader ? headerView : footerView;
        if (view.getMeasuredHeight() == 0) {
            view.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        indicator.setRefreshHeight(view.getMeasuredHeight());
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : new ArrayList<>(uiHandlers)) {
            h.onUIRefreshPrepare(this);
        }
    }

    private void movePos(int pos) {
        indicator.setCurrentPos(pos);
        requestLayout();
        for (PtrUIHandler h : new ArrayList<>(uiHandlers)) {
            h.onUIPositionChange(this, underTouch, status, indicator);
        }
        if (indicator.c() == 0 && status == PTR_STATUS_PREPARE && !underTouch) {
            resetToInit();
        }
    }

    private void resetToInit() {
        status = PTR_STATUS_INIT;
        for (PtrUIHandler h : new ArrayList<>(uiHandlers)) {
            h.onUIReset(this);
        }
    }

    private void onRelease() {
        if (status == PTR_STATUS_PREPARE && indicator.isOverRefreshHeight()) {
            startLoading(false);
        } else if (status == PTR_STATUS_LOADING && keepHeaderWhenRefresh) {
            scrollTo(indicator.getRefreshHeight(), durationToClose, null);
        } else {
            scrollTo(0, durationToClose, null);
        }
    }

    private void startLoading(boolean atOnce) {
        status = PTR_STATUS_LOADING;
        loadingStartTime = SystemClock.uptimeMillis();
        scrollTo(keepHeaderWhenRefresh ? indicator.getRefreshHeight() : 0, atOnce ? 0 : durationToClose, null);
        for (PtrUIHandler h : new ArrayList<>(uiHandlers)) {
            h.onUIRefreshBegin(this);
        }
        if (ptrHandler != null) {
            if (indicator.r()) {
                ptrHandler.onRefreshBegin(this);
            } else {
                ptrHandler.onLoadMoreBegin(this);
            }
        }
    }

    /**
     * Starts a refresh (isHeader) or a load-more as if pulled; atOnce skips the scroll animation.
     */
    public void autoRefresh(boolean atOnce, boolean isHeader) {
        if (status != PTR_STATUS_INIT) {
            return;
        }
        View view = isHeader ? headerView : footerView;
        if (view == null) {
            return;
        }
        preparePull(isHeader);
        startLoading(atOnce);
    }

    /**
     * While loading, the header (footer) stays open at this height instead.
     */
    public void tryResetRefreshHeight(int height) {
        if (status == PTR_STATUS_LOADING && height > 0) {
            indicator.setRefreshHeight(height);
            scrollTo(height, durationToClose, null);
        }
    }

    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        long delay = loadingMinTime - (SystemClock.uptimeMillis() - loadingStartTime);
        if (delay > 0) {
            postDelayed(performRefreshComplete, delay);
        } else {
            performRefreshComplete();
        }
    }

    private void performRefreshComplete() {
        status = PTR_STATUS_COMPLETE;
        PtrUIHandlerHook hook = refreshCompleteHook;
        if (hook != null) {
            hook.takeOver(new Runnable() {
                @Override
                public void run() {
                    notifyUIRefreshComplete();
                }
            });
        } else {
            notifyUIRefreshComplete();
        }
    }

    private void notifyUIRefreshComplete() {
        for (PtrUIHandler h : new ArrayList<>(uiHandlers)) {
            h.onUIRefreshComplete(this, indicator.r());
        }
        scrollTo(0, durationToClose, new Runnable() {
            @Override
            public void run() {
                resetToInit();
            }
        });
    }

    /**
     * Unlike ultra-ptr, which animates with a Scroller, this stub moves linearly, posting one
     * ScrollStep every 16 ms until the duration has passed.
     */
    private void scrollTo(int target, int duration, Runnable end) {
        if (scroller != null) {
            removeCallbacks(scroller);
            scroller = null;
        }
        if (duration <= 0 || indicator.c() == target) {
            movePos(target);
            if (end != null) {
                end.run();
            }
            return;
        }
        scroller = new ScrollStep(indicator.c(), target, duration, end);
        post(scroller);
    }

    /**
     * One frame of a scroll to a target offset, linear over the duration.
     */
    private class ScrollStep implements Runnable {
        private final int from;
        private final int to;
        private final int duration;
        private final Runnable end;
        private final long startTime = SystemClock.uptimeMillis();

        ScrollStep(int from, int to, int duration, Runnable end) {
            this.from = from;
            this.to = to;
            this.duration = duration;
            this.end = end;
        }

        @Override
        public void run() {
            float done = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
            movePos(from + Math.round((to - from) * done));
            if (done < 1f) {
                postDelayed(this, 16);
            } else {
                scroller = null;
                if (end != null) {
                    end.run();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(performRefreshComplete);
        if (scroller != null) {
            removeCallbacks(scroller);
            scroller = null;
        }
    }
}
