/*
 * Builds an empty-result placeholder entirely in code: a full-width vertical container centered in
 * this frame, holding an image with a hint line below it. The constructor calls initView, which
 * creates the container and then adds the image and the hint, so the order of those calls fixes
 * their vertical order. setText can later replace the hint with caller text.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

public class DefaultEmptyView extends FrameLayout {
    private Button mRetryButton;
    private TextView mHintTv;

    public DefaultEmptyView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Width MATCH_PARENT, height WRAP_CONTENT and CENTER gravity center the image-and-hint group
     * vertically in the frame, while each child centers itself horizontally.
     */
    private LinearLayout initContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        LayoutParams containerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLp.gravity = Gravity.CENTER;
        addView(container, containerLp);

        return container;
    }

    private void initHintText(LinearLayout container) {
        // Kept in a field so setText can change it after construction; the constructor fills it,
        // so setText never sees it null.
        mHintTv = new TextView(getContext());
        mHintTv.setText(getResources().getString(R.string.taopai_music_empty));
        mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mHintTv.setTextColor(Color.parseColor("#d1d1d0"));
        mHintTv.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 16 dp gap is converted to pixels for the current screen density before it is used as
        // a margin.
        hintLp.topMargin = ScreenUtils.dpToPx(getContext(), 16);
        hintLp.gravity = Gravity.CENTER_HORIZONTAL;

        container.addView(mHintTv, hintLp);
    }

    private void initImage(LinearLayout container) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(R.drawable.tp_search_empty);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(view, imageViewLp);
    }

    private void initView() {
        LinearLayout container = initContainer();
        initImage(container);
        initHintText(container);
    }

    public void setRetryButtonClickListener(OnClickListener listener) {
        if (mRetryButton != null) {
            mRetryButton.setOnClickListener(listener);
        }
    }

    public void setText(String tex){
        // Wraps the given text in double quotes, so for abc the hint shows "abc" with the quotes;
        // through string concatenation a null argument shows as "null" in quotes.
        mHintTv.setText("\"" + tex + "\"");
    }
}
