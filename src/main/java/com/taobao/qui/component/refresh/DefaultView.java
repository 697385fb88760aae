/*
 * A concrete header and footer view made of an inflated layout with a refresh icon and a ripple
 * text view. While the user drags, the icon fades, scales and rotates with the pull; during a
 * refresh it spins endlessly. On completion, if result text was set, the icon is hidden and the
 * text is shown with a ripple. After RESULT_SHOW_TIME, a posted task calls completeHandler.b().
 * resetView clears the text and restores the icon, so each result applies to one refresh only.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.taobao.qui.QUI;
import com.taobao.qui.R;
import com.taobao.qui.cell.CeRippleTextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

class DefaultView extends AbsRefreshView {

    ImageView refreshImageView;
    CeRippleTextView resultTextView;
    String resultInfo;
    /**
     * Delay in milliseconds before completion continues after a result is shown. It stays 600
     * unless setResultDuration gets a positive value.
     */
    private long RESULT_SHOW_TIME = 600;
    Animation refreshAnimation = null;
    /**
     * Assigned 38dp in the constructor after super() has already run initView. The setters run
     * later, so a positive XML height replaces it.
     */
    private int NORMAL_HEIGHT;
    private int RESULT_HEIGHT;
    /**
     * Posted on resultTextView, so onDetachedFromWindow can remove it before it fires on a
     * detached view.
     */
    private Runnable delayCompleteTask = new Runnable() {
        @Override
        public void run() {
            completeHandler.b();
        }
    };

    public DefaultView(Context context, CoPullToRefreshView pullToRefreshView) {
        super(context, pullToRefreshView);
        NORMAL_HEIGHT = QUI.dp2px(context, 38);
        RESULT_HEIGHT = QUI.dp2px(context, 38);
    }

    @Override
    void initView() {
        // Runs from the base constructor, before the subclass fields are initialized. The view
        // references assigned here must exist before any setter is called.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.qui_refresh_header, null);
        addView(header);
        refreshImageView = (ImageView) header.findViewById(R.id.image_refresh);
        resultTextView = (CeRippleTextView) header.findViewById(R.id.ripple_text);
    }

    @Override
    boolean needShowResult() {
        return !TextUtils.isEmpty(resultInfo);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }
        refreshImageView.clearAnimation();
        resultTextView.removeCallbacks(delayCompleteTask);
    }

    @Override
    public void onPositionChange(int status, PtrIndicator indicator) {
        // The indicator's b() is capped at 1. For example, 0.5 gives alpha 127 (255 × 0.5 = 127.5,
        // truncated) and half scale, and any value at or above 1 gives full opacity and size.
        float progress = Math.min(1, indicator.b());
        int alpha = (int) (255.0f * progress);
        refreshImageView.setAlpha(alpha);

        refreshImageView.setScaleX(progress);
        refreshImageView.setScaleY(progress);

        // 按下拉距离旋转，每 dp 旋转 -1.5 度
        float refreshRotateDegree = -1.5f * (indicator.c() / QUI.dp2px(getContext(), 1));
        refreshImageView.setRotation(refreshRotateDegree);
        invalidate();
    }

    @Override
    public void onRefreshComplete() {
        // Only the spin is stopped and the views swapped here. The text itself is set later in
        // performShowResult, when the hook runs.
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }
        if (needShowResult()) {
            refreshImageView.setVisibility(GONE);
            resultTextView.setVisibility(VISIBLE);
        }
    }

    @Override
    void performRefresh() {
        // Created once and reused on every refresh: a linear 0→360° rotation about the icon's
        // centre, taking 1000 ms per turn and repeating until cancelled.
        if (refreshAnimation == null) {
            refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            refreshAnimation.setRepeatCount(Animation.INFINITE);
            refreshAnimation.setFillAfter(true);
            refreshAnimation.setDuration(1000);
        }
        refreshImageView.startAnimation(refreshAnimation);
    }

    @Override
    boolean performShowResult() {
        refreshImageView.setVisibility(GONE);
        resultTextView.setVisibility(VISIBLE);
        resultTextView.startRipple();
        resultTextView.setText(resultInfo);
        // Returning true tells AbsRefreshView not to call b() now; delayCompleteTask calls it
        // after RESULT_SHOW_TIME.
        resultTextView.postDelayed(delayCompleteTask, RESULT_SHOW_TIME);
        return true;
    }

    @Override
    void resetView() {
        // Cleared so the next refresh shows no result unless new text is set.
        resultInfo = null;
        refreshImageView.setVisibility(VISIBLE);
        resultTextView.setVisibility(GONE);
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }
        refreshImageView.clearAnimation();
    }

    public void setRefreshDrawable(Drawable drawable) {
        if (drawable != null) {
            refreshImageView.setImageDrawable(drawable);
        }
    }

    public void setRefreshHeight(int height) {
        // Values that are not positive, including the -1 passed for a missing attribute, leave the
        // layout's own height.
        if (height > 0) {
            ViewGroup.LayoutParams params = refreshImageView.getLayoutParams();
            params.height = height;
            NORMAL_HEIGHT = height;
            refreshImageView.setLayoutParams(params);
        }
    }

    public void setResultBgColor(int color) {
        resultTextView.setRippleColor(color);
    }

    public void setResultDuration(int duration) {
        if (duration > 0) {
            RESULT_SHOW_TIME = duration;
        }
    }

    public void setResultHeight(int height) {
        if (height > 0) {
            RESULT_HEIGHT = height;
        }
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public void setResultTextColor(int color) {
        resultTextView.setTextColor(color);
    }

    public void setResultTextSize(float size) {
        // Pixel units match the getDimensionPixelSize value that CoPullToRefreshView passes in.
        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
