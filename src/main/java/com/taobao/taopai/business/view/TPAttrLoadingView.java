/*
 * Shows a spinning loading icon. The constructor adds a tinted TPAttrImageView and starts an
 * animator that turns it from 0 to 359 degrees every second. The animator repeats forever until
 * the view is detached from its window.
 */
package com.taobao.taopai.business.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.taobao.taopai.business.R;

public class TPAttrLoadingView extends RelativeLayout {
    ObjectAnimator rot;

    private void initView() {
        TPAttrImageView imageView = new TPAttrImageView(getContext());
        imageView.setImageResource(R.drawable.taopai_loading_icon);
        addView(imageView);
        // Animates the child's rotation property; the linear interpolator keeps the speed even
        // through each repeat.
        rot = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 359);
        rot.setDuration(1000);
        rot.setInterpolator(new LinearInterpolator());
        rot.setRepeatCount(Animation.INFINITE);
        rot.start();
    }

    public TPAttrLoadingView(Context context) {
        super(context);
        initView();
    }

    public TPAttrLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TPAttrLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TPAttrLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling ends the infinite repeats when the view leaves the window.
        if (rot != null) {
            rot.cancel();
        }
    }
}
