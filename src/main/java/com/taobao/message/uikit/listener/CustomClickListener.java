/*
 * Debounces taps: onClick passes a tap to onSingleClick only when more than timeInterval ms have
 * passed since the last accepted tap, and sends earlier taps to onFastClick.
 */
package com.taobao.message.uikit.listener;

import android.view.View;

public abstract class CustomClickListener implements View.OnClickListener {
    /** 两次点击间隔时间，默认1000毫秒,也可设置 **/
    private long timeInterval = 1000;

    private long mLastClickTime;

    public CustomClickListener() {
    }

    public CustomClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // The test is strictly greater than, and fast taps do not move mLastClickTime; with 1000
        // ms, taps at 5000, 5800 and 6001 give single, fast, single.
        if (nowTime - mLastClickTime > timeInterval) {
            // 单次点击事件
            onSingleClick();
            mLastClickTime = nowTime;
        } else {
            // 快速点击事件
            onFastClick();
        }
    }

    /**
     * 单次点击事件
     */
    protected abstract void onSingleClick();

    /**
     * 快速点击事件
     */
    protected abstract void onFastClick();
}
