/*
 * Drives pull to refresh from the touch events the host list forwards to onTouchEvent. Header and
 * footer TextViews, added when the host is set, start at zero height and grow with the pull up to
 * twice the trigger, showing the pull or release tip. Letting go past the trigger sets refreshing,
 * shows the loading tip and calls the listener. While refreshing, every event is passed on until
 * onPullRefreshComplete closes the views. After setUpRefreshFinish(true) the footer stays open
 * with the done tip and pulling up is ignored.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull to refresh on a list: pulling down at the top (or up at the end) by more than the trigger
 * distance and letting go asks the listener to refresh (or to load more). A header and a footer
 * line show the state with the given tips: pull, release, loading, done.
 */
public class PullToRefreshFeature extends AbsFeature<ListView> {

    public interface OnPullToRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    /**
     * Indexes into the tip arrays, which is why the tip setters require at least four entries.
     */
    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int LOADING = 2;
    private static final int DONE = 3;

    private final TextView header;
    private final TextView footer;
    /**
     * 60 dp in pixels. For example, density 2 gives 120 px.
     */
    private final int trigger;
    private String[] downTips = {"", "", "", ""};
    private String[] upTips = {"", "", "", ""};
    private boolean downEnabled;
    private boolean upEnabled;
    private boolean upFinished;
    private boolean refreshing;
    private OnPullToRefreshListener listener;
    /**
     * -1 means no gesture start is recorded. A MOVE that arrives without a DOWN takes its own Y as
     * the start.
     */
    private float startY = -1;
    /**
     * Signed pull in pixels: positive when pulling down at the top, negative when pulling up at
     * the end, 0 when idle.
     */
    private int pulling;

    public PullToRefreshFeature(Context context) {
        header = newTipView(context);
        footer = newTipView(context);
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    private static TextView newTipView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setHeight(0);
        return view;
    }

    @Override
    public void setHost(ListView host) {
        super.setHost(host);
        if (host != null) {
            // Added as non-selectable rows with no data.
            host.addHeaderView(header, null, false);
            host.addFooterView(footer, null, false);
        }
    }

    public void enablePullDownToRefresh(boolean enable) {
        downEnabled = enable;
    }

    public void enablePullUpToRefresh(boolean enable) {
        upEnabled = enable;
    }

    public void setPullDownRefreshTips(String[] tips) {
        // A null or shorter array is ignored and the previous tips are kept, so the index lookups
        // stay in range.
        if (tips != null && tips.length >= 4) {
            downTips = tips;
        }
    }

    public void setPullUpRefreshTips(String[] tips) {
        if (tips != null && tips.length >= 4) {
            upTips = tips;
        }
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.listener = listener;
    }

    /** finished: no more to load at the end; the footer says so and pulling up does nothing. */
    public void setUpRefreshFinish(boolean finished) {
        upFinished = finished;
        footer.setText(finished ? upTips[DONE] : "");
        // A finished footer is half the trigger tall, for example 60 px at density 2.
        footer.setHeight(finished ? trigger / 2 : 0);
    }

    /** The refresh or load asked for is over: the header and footer close. */
    public void onPullRefreshComplete() {
        refreshing = false;
        pulling = 0;
        header.setHeight(0);
        // A finished footer keeps its height and its done tip.
        if (!upFinished) {
            footer.setHeight(0);
        }
    }

    private boolean atTop() {
        ListView list = getHost();
        // True when the first row is the first item and its top has not scrolled above the list's
        // top. With no children it only checks the first position.
        return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
    }

    private boolean atEnd() {
        ListView list = getHost();
        // True when the last visible position has reached the last item in the list.
        return list.getLastVisiblePosition() >= list.getCount() - 1;
    }

    /** The host list's touch events; true when the feature used the event. */
    public boolean onTouchEvent(MotionEvent event) {
        if (getHost() == null || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulling = 0;
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (startY < 0) {
                    startY = event.getY();
                }
                float delta = event.getY() - startY;
                // The down pull is checked first. A negative delta can only open the footer, and
                // only while more is allowed to load.
                if (delta > 0 && downEnabled && atTop()) {
                    pulling = (int) delta;
                    show(header, downTips, pulling);
                    return true;
                }
                if (delta < 0 && upEnabled && !upFinished && atEnd()) {
                    // Dragging up 150 px gives pulling = -150 and a footer height of min(150, 2 ×
                    // trigger).
                    pulling = (int) delta;
                    show(footer, upTips, -pulling);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The pull is saved before the reset so the release decision uses the last
                // distance.
                int pulled = pulling;
                startY = -1;
                pulling = 0;
                // Only an UP past the trigger starts a refresh; a CANCEL past it just closes. With
                // a trigger of 120, a pull of 130 refreshes, while a pull of 100 falls through to
                // the close below.
                if (pulled >= trigger && event.getAction() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    header.setText(downTips[LOADING]);
                    if (listener != null) {
                        listener.onPullDownToRefresh();
                    }
                    return true;
                }
                if (pulled <= -trigger && event.getAction() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    footer.setText(upTips[LOADING]);
                    if (listener != null) {
                        listener.onPullUpToRefresh();
                    }
                    return true;
                }
                // A pull too short to fire still consumes the release and closes the tip views.
                if (pulled != 0) {
                    onPullRefreshComplete();
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }

    private void show(TextView tip, String[] tips, int distance) {
        // Height is capped at twice the trigger. With a trigger of 120, a distance of 300 gives
        // height 240 and the release tip, while 80 gives height 80 and the pull tip.
        tip.setHeight(Math.min(distance, trigger * 2));
        tip.setText(distance >= trigger ? tips[RELEASE] : tips[PULL]);
    }
}
