/*
 * Vertical container that puts a bold white "more" title above a list view passed in from outside.
 * The title is added first, so it sits on top of the list.
 */
package com.taobao.taopai.business.music.tab.more;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;

public class MusicMoreListView extends LinearLayout {
    public MusicMoreListView(Context context, View listView) {
        super(context);
        // The list view must not already have a parent, because addView would reject it.
        initView(listView);
    }

    private void addListView(View listView) {
        // The list fills the width and takes whatever height the container gives it below the
        // title.
        addView(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initView(View listView) {
        setOrientation(VERTICAL);
        addTitleView();
        addListView(listView);
    }

    private void addTitleView() {
        TextView moreListTitle = new TextView(getContext());
        // Title style: 18sp text, fake bold, white on the dark page.
        moreListTitle.setTextSize(18);
        moreListTitle.getPaint().setFakeBoldText(true);
        moreListTitle.setTextColor(Color.WHITE);
        moreListTitle.setText(getResources().getString(R.string.taopai_music_title_more));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        // Margins are given in dp and converted to pixels: 27 above, 15 on the left, 8 below.
        params.topMargin = Utils.dip2px(getContext(), 27f);
        params.leftMargin = Utils.dip2px(getContext(), 15f);
        params.bottomMargin = Utils.dip2px(getContext(), 8f);
        addView(moreListTitle, params);
    }
}
