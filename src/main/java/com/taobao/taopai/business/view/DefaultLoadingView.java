/*
 * Shows a loading indicator: an image turned by an endless rotation animation, above a white hint
 * line, with both centered in this layout. The constructor builds the views before the animator
 * because the animator targets mLoadingView, which must already exist. The spin is tied to
 * setVisibility: VISIBLE starts it and any other value cancels it. A view that is visible by
 * default therefore does not spin until setVisibility(VISIBLE) is called.
 */
package com.taobao.taopai.business.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

public class DefaultLoadingView extends RelativeLayout {
    private ImageView mLoadingView;
    private ValueAnimator mAnimator;

    public DefaultLoadingView(@NonNull Context context) {
        super(context);
        initView();
        initAnim();
    }

    private void initAnim() {
        // One full turn of the ROTATION property every 1000 ms, repeated without end, so it keeps
        // running until stopAnim cancels it.
        mAnimator = ObjectAnimator.ofFloat(mLoadingView, View.ROTATION, 0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void initView() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        LayoutParams containerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT places the full-width, wrap-height container in the middle of this
        // RelativeLayout.
        containerLp.addRule(CENTER_IN_PARENT);
        addView(container, containerLp);

        mLoadingView = new ImageView(getContext());
        mLoadingView.setImageResource(R.drawable.load_more);
        mLoadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 35), ScreenUtils.dpToPx(getContext(), 35));
        imageViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mLoadingView, imageViewLp);

        TextView tv = new TextView(getContext());
        tv.setText(getResources().getString(R.string.taopai_loading_music));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvLp.topMargin = ScreenUtils.dpToPx(getContext(), 12);
        container.addView(tv, tvLp);
    }

    private void startAnim() {
        // A repeated VISIBLE call leaves a running animation alone instead of calling start on it
        // again.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    private void stopAnim() {
        if (mAnimator.isRunning()) {
            // cancel stops the image at its current angle; end would instead jump it to the 360
            // degree end value.
            mAnimator.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }
}
