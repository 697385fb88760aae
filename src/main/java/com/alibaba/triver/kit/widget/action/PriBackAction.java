/*
 * Builds a round back button for the title bar and lets callers restyle it or attach a click
 * handler. getView creates a bordered frame with a centred arrow icon once, then returns that same
 * frame on later calls. setOnBackClickListener and setStyle act only on views getView has already
 * made, so before getView runs they do nothing.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.IBackableAction;

public class PriBackAction extends Action implements IBackableAction {
    private FrameLayout frameLayout;

    /**
     * 箭头图片View
     */
    private ImageView mImageView;

    @Override
    public View getView(Context context) {
        // The frame is built only once. Later calls reuse it even when given another context, so
        // listeners and styles set earlier stay attached.
        if (frameLayout == null) {
            frameLayout = new FrameLayout(context);
            // The frame is a 27dp square with a 9dp left margin. It uses LinearLayout params, so
            // it is meant to sit inside a LinearLayout bar.
            int dip = CommonUtils.dip2px(context,27);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip, dip);
            params.setMargins(CommonUtils.dip2px(context,9),0,0,0);
            frameLayout.setLayoutParams(params);
            frameLayout.setBackgroundResource(R.drawable.triver_round_border_back);
            int pxWidth = CommonUtils.dip2px(context,20);
            int pxHeight = CommonUtils.dip2px(context,17);
            mImageView = new ImageView(context);
            mImageView.setContentDescription("返回");
            // The 20x17dp icon is centred in the 27dp frame, which leaves a border of a few dp
            // around it.
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(pxWidth,pxHeight);
            params1.gravity = Gravity.CENTER;
            frameLayout.addView(mImageView,params1);
            mImageView.setImageResource(R.drawable.triver_miniapp_bar_return_light);
        }

        return frameLayout;
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener onClickListener){
        if (frameLayout != null) {
            frameLayout.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setStyle(String style) {
        // mImageView is set in the same block as frameLayout, so a non-null icon means the frame
        // exists as well.
        if(mImageView != null){
            // A dark style switches both the border and the arrow to their dark drawables. Any
            // other style restores the light pair.
            frameLayout.setBackgroundResource(isDark(style)? R.drawable.triver_round_border_back_dark : R.drawable.triver_round_border_back);
            mImageView.setImageResource(isDark(style)? R.drawable.triver_miniapp_bar_return_dark : R.drawable.triver_miniapp_bar_return_light);
        }
    }

}
