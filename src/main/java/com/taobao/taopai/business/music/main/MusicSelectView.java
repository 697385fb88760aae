/*
 * Builds the selection screen layout in code. A vertical root holds a title bar above a
 * FrameLayout content area. That area stacks, in adding order, the home page (search button, tab
 * titles and the tab list view), the search page view, and a 61dp using-music bar pinned to the
 * bottom; later children draw over earlier ones. Every click is sent to the IViewCallback, and the
 * presenter changes what shows through the package-private show and hide methods.
 */
package com.taobao.taopai.business.music.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.tab.IMusicTabClickListener;
import com.taobao.taopai.business.music.widget.MusicTitleView;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.ViewUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

class MusicSelectView extends LinearLayout {

    /**
     * Receives every click on this screen; the title bar and the tab titles are also given this
     * same object.
     */
    private MusicSelectView.IViewCallback mViewCallback;

    private FrameLayout mContentView; // 内容
    private LinearLayout mHomePageView; // 首页
    private TextView mSearchView;

    private FrameLayout mUsingMusicView;
    private TextView mUsingNameTv;

    public MusicSelectView(Context context, View tabView, View searchView, MusicSelectView.IViewCallback callback) {
        super(context);
        mViewCallback = callback;
        initView(tabView, searchView);
        configNavigationBarColor();
    }

    /**
     * Places the cancel button at the right of the bar, 18dp from the edge, on a rounded
     * background with a 14dp radius; tapping it calls onCancelUseBtnClick.
     */
    private void addCancelUseButton(FrameLayout viewGroup) {
        TextView cancelButton = new TextView(getContext());
        cancelButton.setTextSize(14);
        cancelButton.setTextColor(Color.WHITE);
        int padding = ScreenUtils.dpToPx(getContext(), 10f);
        int padding2 = ScreenUtils.dpToPx(getContext(), 4f);
        cancelButton.setPadding(padding, padding2, padding, padding2);
        cancelButton.setText(getResources().getString(R.string.taopai_music_cancel_using));
        cancelButton.setGravity(Gravity.CENTER_VERTICAL);
        cancelButton.setBackgroundDrawable(DrawableBgUtils.createRoundBackground(ScreenUtils.dpToPx(getContext(), 14f), getResources()
                .getColor(R.color.taopai_music_cancel_using_bg_color)));

        cancelButton.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 8f));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = ScreenUtils.dpToPx(getContext(), 18f);
        viewGroup.addView(cancelButton, params);
        cancelButton.setOnClickListener(v -> mViewCallback.onCancelUseBtnClick());
    }

    private void addHomePageContainer() {
        mHomePageView = new LinearLayout(getContext());
        mHomePageView.setOrientation(LinearLayout.VERTICAL);
        mContentView.addView(mHomePageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    private void addHomePageView(View tabView) {
        addHomePageContainer();
        addSearchButtonView();
        addTabTitleView();
        addTabView(tabView);
    }

    /**
     * mContentView must exist before the home and search pages are added into it. Adding the
     * search view second puts it above the home page in the stack.
     */
    private void addPageContentView(View tabView, View searchView) {
        mContentView = new FrameLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mContentView, params);
        addHomePageView(tabView);
        addSearchPageView(searchView);
    }

    /**
     * The button is 35dp tall with a 17dp corner radius, so it looks like a pill. Its 16dp icon is
     * bounded explicitly because setCompoundDrawables uses the drawable's existing bounds.
     */
    private void addSearchButtonView() {
        TextView searchButton = new TextView(getContext());
        searchButton.setPadding(ScreenUtils.dpToPx(getContext(), 12f), 0, 0, 0);
        searchButton.setTextColor(getResources().getColor(R.color.taopai_gray_9));
        searchButton.setTextSize(14);
        searchButton.setGravity(Gravity.CENTER_VERTICAL);
        searchButton.setText(getResources().getString(R.string.taopai_music_search));
        searchButton.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 4f));
        Drawable searchIconDrawable = getResources().getDrawable(R.drawable.tp_search);
        searchIconDrawable.setBounds(0, 0, ScreenUtils.dpToPx(getContext(), 16f), ScreenUtils.dpToPx(getContext(), 16f));
        searchButton.setCompoundDrawables(searchIconDrawable, null, null, null);
        searchButton.setBackgroundDrawable(DrawableBgUtils.createRoundBackground(ScreenUtils.dpToPx(getContext(), 17f), getResources()
                .getColor(R.color.taopai_search_bg_color)));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 35f));
        params.topMargin = params.bottomMargin = ScreenUtils.dpToPx(getContext(), 12f);
        params.leftMargin = params.rightMargin = ScreenUtils.dpToPx(getContext(), 15f);
        mHomePageView.addView(searchButton, params);
        searchButton.setOnClickListener(v -> mViewCallback.onSearchBtnClick());
        // Kept so the presenter can hide or show the button later.
        mSearchView = searchButton;
    }

    private void addSearchPageView(View searchView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The search page starts 12dp below the top of the content area.
        params.topMargin = ScreenUtils.dpToPx(getContext(), 12f);
        mContentView.addView(searchView, params);
    }

    private void addTabTitleView() {
        // mViewCallback can serve as the tab click listener because IViewCallback extends
        // IMusicTabClickListener.
        mHomePageView.addView(new MusicTabTitleView(getContext(), mViewCallback), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void addTabView(View tabView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = ScreenUtils.dpToPx(getContext(), 12f);
        mHomePageView.addView(tabView, params);
    }

    private void addTitleView() {
        addView(new MusicTitleView(getContext(), mViewCallback), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Added last to mContentView, so it draws over both the home and search pages at the bottom
     * edge. It needs mContentView, which is why initView calls it after addPageContentView.
     */
    private void addUsingMusicView() {
        mUsingMusicView = new FrameLayout(getContext());
        mUsingMusicView.setBackgroundColor(getResources().getColor(R.color.taopai_music_using_bg_color));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 61f));
        params.gravity = Gravity.BOTTOM;
        mContentView.addView(mUsingMusicView, params);
        addUsingTv(mUsingMusicView);
        addCancelUseButton(mUsingMusicView);
        // consumes clicks so they do not reach the views below
        mUsingMusicView.setOnClickListener(v -> {
        });
    }

    /**
     * The 120dp right margin keeps a long name clear of the cancel button; the text stays on one
     * line and is cut with an ellipsis at the end.
     */
    private void addUsingTv(FrameLayout viewGroup) {
        mUsingNameTv = new TextView(getContext());
        mUsingNameTv.setTextSize(14);
        mUsingNameTv.setGravity(Gravity.CENTER_VERTICAL);
        mUsingNameTv.setEllipsize(TextUtils.TruncateAt.END);
        mUsingNameTv.setSingleLine();

        Drawable iconDrawable = getResources().getDrawable(R.drawable.tp_music_icon);
        int iconSize = ScreenUtils.dpToPx(getContext(), 20f);
        iconDrawable.setBounds(0, 0, iconSize, iconSize);
        mUsingNameTv.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 8f));
        mUsingNameTv.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        params.rightMargin = ScreenUtils.dpToPx(getContext(), 120f);
        params.leftMargin = ScreenUtils.dpToPx(getContext(), 18f);
        viewGroup.addView(mUsingNameTv, params);
    }

    private void configNavigationBarColor() {
        // Casts the context to Activity, so this view must be created with an Activity context.
        ViewUtils.setNavigationBarColor((Activity) getContext(), Color.BLACK);
    }

    private void initRootView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.taopai_music_bg_color));
    }

    /**
     * The title bar is added before the content area, so it sits on top in the vertical root.
     */
    private void initView(View tabView, View searchView) {
        initRootView();
        addTitleView();
        addPageContentView(tabView, searchView);
        addUsingMusicView();
    }

    /**
     * Hides the whole home page as well, leaving the search page as the only visible page.
     */
    void hideMusicSearchButton() {
        mSearchView.setVisibility(View.GONE);
        mHomePageView.setVisibility(View.GONE);
    }

    void hideUsingMusic() {
        mUsingMusicView.setVisibility(View.GONE);
    }

    void setUsingMusic(String name) {
        // Builds the label as the localized prefix, a space and the name; the bar's visibility is
        // left unchanged.
        mUsingNameTv.setText(getResources().getString(R.string.taopai_music_using) + " " + name);
    }

    void showMusicSearchButton() {
        mSearchView.setVisibility(View.VISIBLE);
        mHomePageView.setVisibility(View.VISIBLE);
    }

    void showUsingMusic() {
        mUsingMusicView.setVisibility(View.VISIBLE);
    }

    /**
     * Combines tab clicks, the title bar's callbacks, cancel and search into the single callback
     * that the presenter implements.
     */
    public interface IViewCallback extends IMusicTabClickListener, MusicTitleView.IViewCallback {

        void onCancelUseBtnClick();

        void onSearchBtnClick();

    }


}
