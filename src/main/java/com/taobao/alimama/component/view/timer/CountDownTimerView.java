/*
 * Compound view that shows a countdown as hours, minutes, seconds and one tenths digit, with three
 * colon TextViews between them, inflated from a layout in init. It stores a future time and
 * computes the remaining time from either the wall clock or the elapsed clock plus an offset taken
 * from a supplied current time. A lazily created HandlerTimer redraws the digits while the view is
 * attached. Attach, detach, window-visibility changes and screen-off or user-present broadcasts
 * start and stop that timer. An optional parent, held weakly, is hidden at those points once the
 * remaining time is negative.
 */
package com.taobao.alimama.component.view.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.alimama.component.view.util.HandlerTimer;
import com.taobao.alimama.sdk.cpm.R;

import java.lang.ref.WeakReference;

public class CountDownTimerView extends RelativeLayout {

    private static final String TAG = "CountDownTimerView";

    private TextView hour;
    private TextView minute;
    private TextView second;
    private TextView ms;
    private TextView colonFirst;
    private TextView colonSecond;
    private TextView colonThird;
    private View countDownTimerContainer;
    /**
     * The parent is held weakly, so this view does not keep it from being collected; each use
     * checks get() for null.
     */
    private WeakReference<View> parentView;
    private HandlerTimer mTimer;
    private boolean isNativeTime = true; //判断是不是通过原生时钟设置的futureTime
    /**
     * Added to SystemClock.elapsedRealtime() when isNativeTime is false; it is set only by
     * setCurrentTime.
     */
    private long offset = 0;
    /**
     * Target time in milliseconds; a value of 0 or below means no countdown and makes getLastTime
     * return -1.
     */
    private long futureTime;
    /**
     * Gates the timer callback. It is set in onAttachedToWindow and cleared in
     * onDetachedFromWindow.
     */
    private boolean isAttached;

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownTimerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.count_down_timer_view, this);
        hour = (TextView) findViewById(R.id.tv_hours);
        minute = (TextView) findViewById(R.id.tv_minutes);
        second = (TextView) findViewById(R.id.tv_seconds);
        ms = (TextView) findViewById(R.id.tv_ms);
        colonFirst = (TextView) findViewById(R.id.tv_colon1);
        colonSecond = (TextView) findViewById(R.id.tv_colon2);
        colonThird = (TextView) findViewById(R.id.tv_colon3);
        countDownTimerContainer = findViewById(R.id.count_down_timer_view_container);
    }

    public void hideCountDown() {
        countDownTimerContainer.setVisibility(GONE);
    }

    public void showCountDown() {
        countDownTimerContainer.setVisibility(VISIBLE);
    }

    public HandlerTimer getTimer() {
        // The timer is created lazily. The attach, visibility and broadcast handlers only act on a
        // timer that already exists, so the timer runs only after getTimer has been called at
        // least once.
        if (mTimer == null) {
            mTimer = new HandlerTimer(100, new Runnable() {
                @Override
                public void run() {
                    if (isAttached) {
                        updateCountDownViewTime();
                    }
                }
            });
        }
        return mTimer;
    }

    public void setFutureTime(long futureTime) {
        this.futureTime = futureTime;
    }

    public void setCurrentTime(long currentTime) {
        isNativeTime = false;
        // Example: a current time of 4000 passed when the elapsed clock reads 1000 gives an offset
        // of 3000. When the elapsed clock later reads 2000, getLastTime uses 5000 as "now". Once
        // called, the view never returns to the wall clock.
        offset = currentTime - SystemClock.elapsedRealtime();
    }

    //当时间在页面渲染前取到系统时间也可以通过currentTime进行校正
    public long getLastTime() {
        // The -1 marker covers an unset future time. Past the target the result is also negative,
        // and callers treat any negative value as expired.
        if (futureTime <= 0) {
            return -1;
        }
        long curTime = isNativeTime ? System.currentTimeMillis() : SystemClock.elapsedRealtime() + offset;
        return futureTime - curTime;
    }

    public void updateCountDownViewTime() {
        if (countDownTimerContainer == null) {
            return;
        }
        // Despite its name, secondsBetween holds milliseconds. A negative value leaves the digits
        // unchanged.
        long secondsBetween = getLastTime();
        if (secondsBetween < 0) {
            return;
        }
        long msBetween = 0;
        long hoursBetween = 0;
        long minutesBetween = 0;
        long secondsBetween1 = 0;
        if (secondsBetween > 0) {
            // Example: 3,723,456 ms gives 1 hour with 123,456 left, then 2 minutes with 3,456
            // left, then 3 seconds with 456 left, and 456/100 gives a tenths digit of 4, so the
            // display reads 01 02 03 4. Exactly 0 ms skips this block and shows all zeros.
            hoursBetween = secondsBetween / (60 * 60 * 1000);
            msBetween = secondsBetween - hoursBetween * (60 * 60 * 1000);
            minutesBetween = msBetween / (60 * 1000);
            msBetween = msBetween - minutesBetween * (60 * 1000);
            secondsBetween1 = msBetween / 1000;
            msBetween = (msBetween - secondsBetween1 * 1000) / 100;
        }

        if (hoursBetween <= 99 && minutesBetween <= 60 && secondsBetween1 <= 60) {
            int hour1 = (int) (hoursBetween / 10);
            int hour2 = (int) (hoursBetween % 10);
            int minute1 = (int) (minutesBetween / 10);
            int minute2 = (int) (minutesBetween % 10);
            int second1 = (int) (secondsBetween1 / 10);
            int second2 = (int) (secondsBetween1 % 10);
            int ms1 = (int) (msBetween % 10);
            hour.setText("" + hour1 + hour2);
            minute.setText("" + minute1 + minute2);
            second.setText("" + second1 + second2);
            ms.setText("" + ms1);
            countDownTimerContainer.setVisibility(VISIBLE);

        } else if (hoursBetween > 99) {
            hour.setText("99");
            minute.setText("59");
            second.setText("59");
            ms.setText("9");

        } else {
            countDownTimerContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // hideParentView runs before isAttached is set, so an expired countdown hides its parent
        // as soon as it is attached.
        hideParentView();
        isAttached = true;
        if (mTimer != null && futureTime > 0) {
            mTimer.start();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered on every attach and paired with the unregister call in
        // onDetachedFromWindow.
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideParentView();
        isAttached = false;
        if (mTimer != null) {
            mTimer.stop();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; this is caught and logged so that detaching still completes.
        try {
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Log.e(TAG, "unregister receiver error=" + e);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == GONE) {
            hideParentView();
        }
        if (mTimer == null) {
            return;
        }
        // INVISIBLE stops the timer just as GONE does; the timer restarts only when the view is
        // visible and has a future time.
        if (visibility == VISIBLE && futureTime > 0) {
            mTimer.start();
        } else {
            mTimer.stop();
        }
    }

    public TextView getHour() {
        return this.hour;
    }

    public TextView getMinute() {
        return this.minute;
    }

    public TextView getSecond() {
        return this.second;
    }

    public TextView getMS() {
        return this.ms;
    }

    public TextView getColonFirst() {
        return this.colonFirst;
    }

    public TextView getColonSecond() {
        return this.colonSecond;
    }

    public TextView getColonThird() {
        return this.colonThird;
    }

    public void setParentView(View view) {
        parentView = new WeakReference<>(view);
    }

    private void hideParentView() {
        // The parent is hidden only while it is visible and the remaining time is negative, which
        // includes having no future time at all.
        if (parentView != null && parentView.get() != null && parentView.get().getVisibility() == VISIBLE) {
            if (getLastTime() < 0) {
                parentView.get().setVisibility(GONE);
            }
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mTimer == null) {
                return;
            }
            String action = intent.getAction();
            // When the screen goes off, ticking stops. After unlock it restarts only if isShown()
            // is true, which needs this view and all its ancestors to be visible and attached to a
            // window.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mTimer.stop();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isShown() && futureTime > 0) {
                    mTimer.start();
                } else {
                    mTimer.stop();
                }
            }
        }
    };
}
