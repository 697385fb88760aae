/*
 * Stacks a spinner and a full-width text line at the header's bottom. The text follows the pull
 * states, the spinner is visible only while refreshing, and `setProgress` sets the spinner's
 * opacity from the pull amount. `switchStyle` picks white text for DARK and gray otherwise, and
 * `getSecondFloorView` always returns null.
 */
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The mini app's pull-to-refresh header: a line of text telling what releasing does, and a
 * spinner while refreshing. It has no second floor.
 */
public class WMLRefreshHeader extends RefreshHeader {
    private final TextView mTips;
    private final ProgressBar mProgress;

    public WMLRefreshHeader(Context context) {
        super(context);
        mProgress = new ProgressBar(context);
        // Hidden until the state becomes REFRESHING.
        mProgress.setVisibility(GONE);
        LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(mProgress, barParams);
        mTips = new TextView(context);
        mTips.setGravity(Gravity.CENTER);
        addView(mTips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public void setProgress(float progress) {
        // Clamps to 0..1: an over-pull of 1.4 gives alpha 1, and -0.2 gives 0.
        mProgress.setAlpha(Math.min(1f, Math.max(0f, progress)));
    }

    @Override
    public View getSecondFloorView() {
        return null;
    }

    @Override
    public void switchStyle(RefreshHeaderStyle style) {
        // Opaque ARGB colours: white text on DARK pages and gray on NORMAL ones.
        mTips.setTextColor(style == RefreshHeaderStyle.DARK ? 0xFFFFFFFF : 0xFF666666);
    }

    @Override
    protected void onStateChanged(RefreshState old, RefreshState state) {
        // Visibility is set for every state before the text, so leaving REFRESHING always hides
        // the spinner.
        mProgress.setVisibility(state == RefreshState.REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case PULL_TO_REFRESH:
                mTips.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                mTips.setText("释放刷新");
                break;
            case REFRESHING:
                mTips.setText("正在刷新");
                break;
            default:
                mTips.setText("");
                break;
        }
    }
}
