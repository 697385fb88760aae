/*
 * Tile view for one song list: a square rounded cover with a usage-count badge on top and a name
 * of up to two lines underneath. initView first computes a tile width so three tiles and their
 * right padding fit across the screen, then builds the cover, badge and name in that order.
 * bindData fills the views from a MusicCategoryBean and sends taps to the click listener with the
 * bound position and bean. The context must be an Activity, because initView casts it to read the
 * screen width.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.preview.view.roundedimageview.RoundedImageView;
import com.taobao.taopai.business.music.base.IItemViewBinder;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.bean.MusicCategoryBean;

class MusicSongItemView extends LinearLayout implements
        IItemViewBinder<MusicCategoryBean> {

    private RoundedImageView mCoverIv;
    private TextView mUsingTv;
    private TextView mNameTv;
    /**
     * Supplied by the owning presenter; bindData's click handler forwards every tap to it.
     */
    private ISongListItemClickListener mClickListener;

    /**
     * Set in initView before addName runs, because the name's layout width uses it.
     */
    private int mItemWidth;

    public MusicSongItemView(Context context, ISongListItemClickListener clickListener) {
        super(context);
        mClickListener = clickListener;
        initView();
    }

    private void addCover(FrameLayout itemView) {
        mCoverIv = new RoundedImageView(getContext());
        // Cover corners are rounded by 6dp, and the image is center-cropped to fill the square
        // frame.
        mCoverIv.setCornerRadius(ScreenUtils.dpToPx(getContext(), 6));
        mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemView.addView(mCoverIv, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void addName() {
        mNameTv = new TextView(getContext());
        mNameTv.setTextColor(Color.WHITE);
        mNameTv.setTextSize(14);
        mNameTv.setMaxLines(2);
        mNameTv.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = Utils.dip2px(getContext(), 8);
        addView(mNameTv, nameParams);
    }

    /**
     * Badge in the cover frame's top-left, inset by 5dp. It is added after the cover, so it draws
     * on top of it.
     */
    private void addUsingCount(FrameLayout itemView) {
        mUsingTv = new TextView(getContext());
        mUsingTv.setTextColor(Color.WHITE);
        mUsingTv.setTextSize(12);
        mUsingTv.setSingleLine();
        mUsingTv.setGravity(Gravity.CENTER_VERTICAL);
        mUsingTv.setPadding(Utils.dip2px(getContext(), 4), 0, Utils.dip2px(getContext(), 4), 0);
        // Rounded background with a 10dp corner radius, the same as half the badge's 20dp height.
        mUsingTv.setBackgroundDrawable(
                DrawableBgUtils.createRoundRectDrawable(Utils.dip2px(getContext(), 10),
                        getResources()
                                .getColor(R.color.taopai_music_list_use_num_color)));
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(getContext(), 20));
        countParams.topMargin = Utils.dip2px(getContext(), 5);
        countParams.leftMargin = Utils.dip2px(getContext(), 5);
        countParams.rightMargin = Utils.dip2px(getContext(), 20);
        itemView.addView(mUsingTv, countParams);
    }

    /**
     * Below 10000 the raw count is shown with one suffix. From 10000 up, integer division shows
     * the count in units of ten thousand with another suffix: 25300 gives 2, and 9999 stays 9999.
     */
    private String getShowCount(int usedCount) {
        if (usedCount < 10000) {
            return usedCount + getResources().getString(R.string.taopai_music_using_count);
        }
        return usedCount / 10000 + getResources().getString(R.string.taopai_music_using_count_over);
    }

    private void initView() {
        int paddingRight = ScreenUtils.dpToPx(getContext(), 12);
        // Example: with a 1080px screen, a 45px padding dimension and 12dp = 36px, the width is
        // (1080 - 45 - 108) / 3 = 309px per tile.
        mItemWidth = (Utils.getScreenWidth((Activity) getContext())
                - ((int) getResources().getDimension(R.dimen.taopai_music_recommend_right_padding))
                - paddingRight * 3) / 3;
        // Right padding spaces the tiles in the horizontal list.
        setPadding(0, 0, paddingRight, 0);
        setOrientation(VERTICAL);
        FrameLayout itemView = new FrameLayout(getContext());
        // The cover frame is square, mItemWidth on each side.
        addView(itemView, mItemWidth, mItemWidth);
        addCover(itemView);
        addUsingCount(itemView);
        addName();
    }

    @Override
    public void bindData(final int position, final MusicCategoryBean bean) {
        // A count of zero or less hides the badge, though its text is still set.
        mUsingTv.setVisibility(bean.useCount > 0 ? View.VISIBLE : View.GONE);
        mUsingTv.setText(getShowCount(bean.useCount));
        // Loads the cover from bean.logoUrl into the rounded image view.
        ImageSupport.loadImage(mCoverIv, bean.logoUrl);
        mNameTv.setText(bean.name);
        // Recycled views need the listener rebound on every bind so taps report the current
        // position and bean.
        setOnClickListener(v -> mClickListener.onItemClick(position, bean));
    }
}
