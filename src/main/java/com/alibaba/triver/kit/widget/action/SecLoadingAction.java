/*
 * Builds and drives a compact loading header that shows an app logo, an app name and a progress
 * indicator. getView inflates the layout once and caches the child views. Before that, the setters
 * only store the logo URL and name in fields, and getView applies them when it builds. Logo URLs
 * are loaded through the image proxy obtained from RVProxy. When a bitmap arrives in an Activity
 * on API 21+, the recents task description is set to the current name and that bitmap. Loading and
 * visibility calls do nothing until getView has created their views.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.IAppLogoAction;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.ILoadingAction;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

/**
 * 启动时的Loading Action
 */
public class SecLoadingAction extends Action implements IAppLogoAction, IAppNameAction, ILoadingAction {

    /**
     * Root of the inflated layout. When it is non-null the child view fields are also set, so
     * getView never inflates twice.
     */
    private View mLoadingView;

    /**
     * Last URL passed to setLogo(String). It is compared against to skip repeated loads and is
     * replayed by getView.
     */
    private String mLogo;
    /**
     * Current app name, also used as the label of any task description set later.
     */
    private String mName;
    private TUrlImageView mImageView;
    private View mProgressView;
    private TextView mTextView;

    @Override
    public void setLogo(Drawable logo) {
        // Before getView no image view exists, so a drawable logo given then is dropped rather
        // than stored.
        if (mImageView == null) {
            return;
        }
        mImageView.setImageDrawable(logo);
        if (Build.VERSION.SDK_INT >= 21 && logo instanceof BitmapDrawable
                && mImageView.getContext() instanceof Activity) {
            // Only a BitmapDrawable logo in an Activity updates the task description; it shows
            // mName as currently set, not the name set later.
            ActivityManager.TaskDescription task = new ActivityManager.TaskDescription(mName, ((BitmapDrawable) logo).getBitmap());
            ((Activity) mImageView.getContext()).setTaskDescription(task);
        }
    }

    @Override
    public long getTitleColor() {
        // Returns the title's ARGB int widened to long, which is black unless it was changed after
        // getView.
        return mTextView.getCurrentTextColor();
    }

    @Override
    public View getView(Context context) {
        if (mLoadingView == null) {
            mLoadingView = View.inflate(context, R.layout.triver_sec_loading_view, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A left margin of 11.5 dp is converted to pixels for the current screen density.
            lp.setMargins(CommonUtils.dip2px(context, 11.5f), 0, 0, 0);
            mLoadingView.setLayoutParams(lp);
            mProgressView = mLoadingView.findViewById(R.id.progressView);
            mImageView = (TUrlImageView)mLoadingView.findViewById(R.id.logo);
            mImageView.addFeature(new RoundFeature());
            mTextView = mLoadingView.findViewById(R.id.navigationBarTitleText);
            mTextView.setTextColor(Color.BLACK);
            // Replays the URL and name that setLogo and setName stored before the view existed.
            if (!TextUtils.isEmpty(mLogo)) {
                setImage(mImageView, mLogo);
            }
            if (!TextUtils.isEmpty(mName)) {
                mTextView.setText(mName);
            }
        }
        return mLoadingView;
    }

    private void setImage(final ImageView img, String logo) {
        // Loads asynchronously. The callback writes to mImageView, the view built by getView, and
        // reads mName only when it fires, so a name set after the load starts is still used.
        RVProxy.get(IImageProxy.class).loadImage(logo, null, new IImageProxy.ImageListener() {
            @Override
            public void onImageFinish(Drawable drawable) {
                // instanceof 判断同时过滤了空图片
                if (mImageView.getContext() instanceof Activity && drawable instanceof BitmapDrawable) {
                    mImageView.setImageDrawable(drawable);
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityManager.TaskDescription task = new ActivityManager.TaskDescription(mName, ((BitmapDrawable) drawable).getBitmap());
                        ((Activity) img.getContext()).setTaskDescription(task);
                    }
                }
            }
        });
    }

    @Override
    public void resetWith(boolean scrollTransparent) {

    }

    @Override
    public void hideLoading() {
        // Calls made before getView are not remembered, so the loading state must be set after the
        // view exists.
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAppLogoVisible(int i) {
        // The argument goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
        // GONE.
        if (mImageView != null) {
            mImageView.setVisibility(i);
        }
    }

    @Override
    public void setAppNameVisible(int i) {
        if (mTextView != null) {
            mTextView.setVisibility(i);
        }
    }

    @Override
    public void setName(String name) {
        // The name is stored even without a view so that getView can apply it. An empty name is
        // written to the text view here, but getView skips empty names and keeps the layout's
        // default.
        mName = name;
        if (mTextView != null) {
            mTextView.setText(name);
        }
    }

    @Override
    public void setLogo(String url) {
        // Same URL twice starts no second load; mLogo is recorded even before the view exists, so a
        // URL set before getView is applied when the view is built.
        if (!TextUtils.equals(url, mLogo)) {
            mLogo = url;
            if (mImageView != null) {
                setImage(mImageView, url);
            }
        }
    }
}
