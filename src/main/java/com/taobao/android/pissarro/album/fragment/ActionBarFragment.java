/*
 * Base for fragments whose layout holds a toolbar: once the view exists, that toolbar becomes the
 * host activity's support action bar, with an up arrow, a shown title and a gray title and icon,
 * and subclasses can slide it out of sight and back. Both fields stay null until onViewCreated has
 * run, so the getters, hideActionBar and showActionBar only see a toolbar after that point.
 */
package com.taobao.android.pissarro.album.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.util.Utils;

public abstract class ActionBarFragment extends BaseFragment {
    /**
     * Support library's ActionBar. Used to show up icon or add title.
     */
    private ActionBar mActionBar;

    private Toolbar mToolbar;

    /**
     * Binds the toolbar as the support action bar and tints its navigation icon.
     */
    private void setupActionBar(@NonNull View view) {
        mToolbar = (Toolbar) view.findViewById(getToolbarResId());
        mToolbar.setTitleTextColor(getResources().getColor(R.color.pissarro_gray));

        // The host activity has to be an AppCompatActivity for this cast to succeed.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.setSupportActionBar(mToolbar);
        mActionBar = appCompatActivity.getSupportActionBar();

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);

        ViewCompat.setElevation(mToolbar, 2);
        // Tinting follows the up-arrow setup above; the null check covers a toolbar that has no
        // navigation icon.
        Drawable drawable = mToolbar.getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(getResources().getColor(R.color.pissarro_gray), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Nullable
    public ActionBar getActionBar() {
        return mActionBar;
    }

    @Nullable
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Subclasses may override this to bind a toolbar with another id; setupActionBar looks it up
     * with whatever this returns.
     */
    @IdRes
    public int getToolbarResId() {
        return R.id.toolbar;
    }

    public void hideActionBar() {
        // Moves the toolbar up by its own height plus the status bar height, so it also clears the
        // status bar area. For example, a 168 px toolbar under a 72 px status bar ends at
        // translationY -240.
        mToolbar.animate().translationY(-(mToolbar.getHeight() + Utils.getStatusBarHeight(getContext()))).start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar(view);
    }

    public void showActionBar() {
        // A translation of zero returns the toolbar to its laid-out position.
        mToolbar.animate().translationY(0).start();
    }
}
