/*
 * Builds one category row in code: a horizontal layout with a square 27dp icon that has 16dp top
 * and bottom margins, followed by a 14sp title 12dp to its right. The constructor creates both
 * child views. That lets bindData be called on any instance to load the logo from its URL and show
 * the category name.
 */
package com.taobao.taopai.business.music.type;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.bean.MusicCategoryBean;

class MusicCategoryItemView extends LinearLayout {

    private ImageView mIconIv;
    private TextView mTitleTv;

    public MusicCategoryItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        addIconView();
        addTitleView();
    }

    private void addIconView() {
        mIconIv = new ImageView(getContext());
        int iconWidth = ScreenUtils.dpToPx(getContext(), 27);
        // Width and height use the same dp value, so the icon is square.
        LayoutParams darkBackgroundViewLp = new LayoutParams(iconWidth, iconWidth);
        darkBackgroundViewLp.topMargin = ScreenUtils.dpToPx(getContext(), 16);
        darkBackgroundViewLp.bottomMargin = darkBackgroundViewLp.topMargin;
        addView(mIconIv, darkBackgroundViewLp);
    }

    private void addTitleView() {
        mTitleTv = new TextView(getContext());
        mTitleTv.setTextSize(14);
        mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTv.setTextColor(getResources().getColor(R.color.taopai_music_category_tile));
        // Matching the row's height together with CENTER_VERTICAL keeps the text level with the
        // icon.
        LayoutParams closeViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        closeViewLp.leftMargin = ScreenUtils.dpToPx(getContext(), 12);
        addView(mTitleTv, closeViewLp);
    }

    /**
     * Called on each bind, so it overwrites whatever a reused row showed before.
     */
    void bindData(MusicCategoryBean category) {
        ImageSupport.loadImage(mIconIv, category.logoUrl);
        mTitleTv.setText(category.name);
    }

}
