/*
 * Base fragment that makes a Toolbar from its layout the host activity's support action bar. The
 * bar gets an Up button, a title, a small elevation and gray title and navigation colors. It can
 * also be slid out of sight and back. The host activity must be an AppCompatActivity, and the
 * layout must contain the view named by getToolbarResId().
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.util.Utils;

public abstract class ActionBarFragment extends BaseFragment {

    private Toolbar    mToolbar;
    private ActionBar mActionBar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar(view);
    }

    /**
     * Subclasses override this when their toolbar uses another id.
     */
    public int getToolbarResId(){
        return R.id.toolbar;
    }

    private void setupActionBar(View view) {
        mToolbar = (Toolbar) view.findViewById(getToolbarResId());
        mToolbar.setTitleTextColor(getResources().getColor(R.color.taopai_pissarro_gray));

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);

        // The activity wraps the Toolbar in its own ActionBar, and that wrapper is kept for
        // getActionBar().
        mActionBar = activity.getSupportActionBar();

        // Show the Up button in the action bar.
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // show title
        mActionBar.setDisplayShowTitleEnabled(true);

        ViewCompat.setElevation(mToolbar, 2);

        // tint the navigation icon gray
        Drawable navigationIcon = mToolbar.getNavigationIcon();
        // The icon can be null when no navigation icon is set; then no tint is applied.
        if(navigationIcon !=null)
            navigationIcon.setColorFilter(getResources().getColor(R.color.taopai_pissarro_gray), PorterDuff.Mode.SRC_ATOP);
    }

    public ActionBar getActionBar(){
        return mActionBar;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void hideActionBar(){
        // Moves the bar up by its own height plus the status bar height, so it ends fully above
        // the screen.
        mToolbar.animate().translationY(-(mToolbar.getHeight() + Utils.getStatusBarHeight(getContext()))).start();
    }

    public void showActionBar(){
        mToolbar.animate().translationY(0).start();
    }
}
