/*
 * Builds a network-error placeholder in code: a vertical group centered in this frame holding an
 * image, a hint line and a tappable refresh label, stacked in the order initView adds them. The
 * constructor creates every child, so the retry label exists before any caller can attach a
 * listener through setRetryButtonClickListener. That click hook is the only behavior the view
 * exposes, and it holds no other state.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

public class DefaultErrorView extends FrameLayout {
    /**
     * A TextView that acts as the button; it gets a click listener only through
     * setRetryButtonClickListener.
     */
    private TextView mRetryButton;

    public DefaultErrorView(@NonNull Context context) {
        super(context);
        initView();
    }

    private LinearLayout initContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        LayoutParams containerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLp.gravity = Gravity.CENTER;
        addView(container, containerLp);

        return container;
    }

    private void initHint(LinearLayout container) {
        TextView hintTv = new TextView(getContext());
        hintTv.setText(getResources().getString(R.string.taopai_music_net_error));
        hintTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintTv.setTextColor(Color.parseColor("#74798D"));
        hintTv.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintLp.topMargin = ScreenUtils.dpToPx(getContext(), 16);
        hintLp.gravity = Gravity.CENTER_HORIZONTAL;

        container.addView(hintTv, hintLp);
    }

    private void initImage(LinearLayout container) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(R.drawable.tp_search_error);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Unlike the hint and label, the image is forced to a 68 dp square in pixels, so
        // CENTER_CROP scales the drawable to fill that square and cuts off whatever overflows.
        LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 68), ScreenUtils.dpToPx(getContext(), 68));
        imageViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(view, imageViewLp);
    }

    private void initRetryButton(LinearLayout container) {
        mRetryButton = new TextView(getContext());
        mRetryButton.setText(getResources().getString(R.string.taopai_refresh));
        mRetryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mRetryButton.setTextColor(Color.WHITE);
        mRetryButton.setGravity(Gravity.CENTER);
        // The outline drawable comes from DrawableBgUtils, given 16 dp and 1 dp values converted
        // to pixels plus white, the same color as the label text.
        mRetryButton.setBackground(DrawableBgUtils.createStrokedRoundRect(ScreenUtils.dpToPx(getContext(), 16), ScreenUtils.dpToPx(getContext(), 1), Color.WHITE));

        // Fixed 100 x 32 dp size in pixels; the 32 dp top margin sets the label further from the
        // hint than the hint's 16 dp gap from the image.
        LinearLayout.LayoutParams retryLp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 100), ScreenUtils.dpToPx(getContext(), 32));
        retryLp.topMargin = ScreenUtils.dpToPx(getContext(), 32);
        retryLp.gravity = Gravity.CENTER_HORIZONTAL;

        container.addView(mRetryButton, retryLp);
    }

    private void initView() {
        LinearLayout container = initContainer();
        initImage(container);
        initHint(container);
        initRetryButton(container);
    }

    public void setRetryButtonClickListener(OnClickListener listener) {
        // Forwards straight to the label; by View.setOnClickListener behavior, passing null clears
        // an earlier listener.
        mRetryButton.setOnClickListener(listener);
    }
}
