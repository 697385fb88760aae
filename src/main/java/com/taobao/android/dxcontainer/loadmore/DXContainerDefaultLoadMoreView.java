/*
 * A horizontal, centred row with an icon and a grey label that shows load-more progress.
 * setViewState sets the label and uses the state number to hide the icon, spin it or show it
 * still.
 */
package com.taobao.android.dxcontainer.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.android.dxcontainer.R;

public class DXContainerDefaultLoadMoreView extends LinearLayout implements IDXContainerLoadMoreView {

    private ImageView imageView;
    private TextView textView;

    public DXContainerDefaultLoadMoreView(@NonNull final Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        // The icon and the text sit side by side in the centre of the row.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundResource(R.drawable.icon_dxc_default_loadmore);
        // The icon is a 15dp square, converted to pixels for the current screen.
        int size = DXScreenTool.dipToPx(context, 15.0F);
        LayoutParams lp = new LayoutParams(size, size);
        // The 12 is a raw pixel gap between the icon and the text, not scaled by density.
        lp.setMargins(0, 0, 12, 0);
        addView(imageView, lp);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The single-argument setTextSize reads 13 as scaled pixels.
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor("#A5A5A5"));
        // Full height with centre gravity keeps the label vertically aligned with the icon.
        addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

    }

    @Override
    public void setViewState(String text, int state) {
        // The text is set whatever the state, including null.
        textView.setText(text);

        // state 2 hides the icon, state 1 spins it
        if (state == 2) {
            // Stopping the animation before hiding keeps a spin from a previous state 1 from
            // carrying on.
            imageView.clearAnimation();
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            if (state == 1) {
                // Each call with state 1 loads and starts a new repeating rotation from the
                // application context.
                Animation rotateAnimation = AnimationUtils.loadAnimation(DinamicXEngine.getApplicationContext(), R.anim.rotate_repeat);
                imageView.startAnimation(rotateAnimation);
            } else {
                // Any state other than 1 or 2 shows the icon without motion.
                imageView.clearAnimation();
            }
        }
    }
}
