/*
 * Draws two tab labels side by side, recommend on the left and like on the right, with a small
 * indicator bar beneath them. Tapping a label moves the indicator under it, turns that label white
 * and dims the other, and then notifies the listener. Recommend starts out selected.
 */
package com.taobao.taopai.business.music.main;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.tab.IMusicTabClickListener;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

class MusicTabTitleView extends LinearLayout {

    private IMusicTabClickListener mClickListener;
    private TextView mLikeTv;
    private TextView mRecommendTv;
    private View mIndicatorView;


    public MusicTabTitleView(Context context, IMusicTabClickListener listener) {
        super(context);
        mClickListener = listener;
        initView();
    }

    /**
     * The indicator is 16dp wide and 3dp tall, with 1.5dp rounded corners, and sits 10dp below the
     * labels.
     */
    private void addIndicator() {
        mIndicatorView = new View(getContext());

        mIndicatorView.setBackground(DrawableBgUtils.createIndicatorBackground(ScreenUtils.dpToPx(getContext(), 1.5f), Color.WHITE));

        LayoutParams layoutParams = new LayoutParams(ScreenUtils.dpToPx(getContext(), 16f),
                ScreenUtils.dpToPx(getContext(), 3f));
        layoutParams.topMargin = ScreenUtils.dpToPx(getContext(), 10f);
        addView(mIndicatorView, layoutParams);

        // positions need the measured layout, so wait for it
        post(() -> {
            showLeftIndicator();
        });
    }

    private void addLikeTv(LinearLayout viewGroup) {
        TextView likeTv = new TextView(getContext());
        likeTv.setGravity(Gravity.CENTER_HORIZONTAL);
        likeTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
        likeTv.setText(getResources().getString(R.string.taopai_music_collect));
        likeTv.setTextSize(16);
        // A width of MATCH_PARENT with weight 1 on both labels splits the container's width
        // equally between them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        viewGroup.addView(likeTv, params);
        mLikeTv = likeTv;
    }

    private void addRecommendButton(LinearLayout viewGroup) {
        mRecommendTv = new TextView(getContext());
        mRecommendTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mRecommendTv.setText(getResources().getString(R.string.taopai_music_recommend));
        mRecommendTv.setTextColor(Color.WHITE);
        mRecommendTv.setTextSize(16);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        viewGroup.addView(mRecommendTv, params);
    }

    /**
     * A horizontal row placed 18dp below the top, holding both labels.
     */
    private LinearLayout addTextContainer() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils.dpToPx(getContext(), 18f);
        addView(linearLayout, layoutParams);
        return linearLayout;
    }

    private void initView() {
        setOrientation(VERTICAL);
        // The labels must exist before addIndicator and setListener, which read mRecommendTv and
        // mLikeTv.
        LinearLayout tvContainer = addTextContainer();
        addRecommendButton(tvContainer);
        addLikeTv(tvContainer);
        addIndicator();
        setListener();
    }

    private void setListener() {
        // There is no check for the tab that is already selected, so tapping it again updates the
        // view again and calls the listener again.
        mRecommendTv.setOnClickListener(v -> {
            showLeftIndicator();
            mRecommendTv.setTextColor(Color.WHITE);
            mLikeTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
            mClickListener.onRecommendClick();
        });

        mLikeTv.setOnClickListener(v -> {
            showRightIndicator();
            mLikeTv.setTextColor(Color.WHITE);
            mRecommendTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
            mClickListener.onLikeClick();
        });
    }

    /**
     * Centers the 16dp indicator under the label: its left margin is the label's left plus half
     * its width, minus 8dp. At density 3 with a 540px label at left 0, the margin is 270 - 24 =
     * 246, so the indicator covers 246 to 294. The label's left is measured inside the row, which
     * fills this view's width with no side margin, so the two share an origin.
     */
    private void showLeftIndicator() {
        LayoutParams layoutParams = (LayoutParams) mIndicatorView.getLayoutParams();
        layoutParams.leftMargin = mRecommendTv.getLeft() + mRecommendTv.getMeasuredWidth() / 2
                - ScreenUtils.dpToPx(getContext(), 8f);
        mIndicatorView.setLayoutParams(layoutParams);
    }

    /**
     * Same centering under the like label; at density 3 with left 540 and width 540 the margin is
     * 810 - 24 = 786.
     */
    private void showRightIndicator() {
        LayoutParams layoutParams = (LayoutParams) mIndicatorView.getLayoutParams();
        layoutParams.leftMargin = mLikeTv.getLeft() + mLikeTv.getMeasuredWidth() / 2 - ScreenUtils.dpToPx(getContext(), 8f);
        mIndicatorView.setLayoutParams(layoutParams);
    }

}
