/*
 * Builds a full-size loading screen with an app logo, an app name, tip text and a progress
 * indicator. getView inflates once, shows a default icon and a default name string, then applies
 * any name and logo URL stored by earlier setName and setLogo calls. Later calls update the cached
 * views directly. Logo URLs are fetched through the RVProxy image proxy. Bitmaps from that proxy
 * or from setLogo(Drawable) also set the Activity's task description with the current name on API
 * 21+. Loading, visibility and drawable-logo calls do nothing before getView.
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
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.IAppLogoAction;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.ILoadingAction;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

/**
 * 启动时的Loading Action
 */
public class ToolsLoadingAction extends Action implements IAppNameAction, ILoadingAction, IAppLogoAction {

    private static final String TAG = "ToolsLoadingAction";
    /**
     * Non-null once getView has run, and every child view field is set at the same moment.
     */
    private View mLoadingView;

    /**
     * Stored logo URL. A call to setLogo with an equal URL does nothing.
     */
    private String mLogo;
    /**
     * App name. While it is empty, the default string and the layout's colors stay in place.
     */
    private String mName;
    private TUrlImageView mImageView;
    private View mProgressView;
    private TextView mTextView;
    /**
     * Tip text view. Only its color is changed here, to match the name once a name is known.
     */
    private TextView mTipView;

    @Override
    public long getTitleColor() {
        return mTextView.getCurrentTextColor();
    }

    @Override
    public View getView(Context context) {
        if (mLoadingView == null) {
            mLoadingView = View.inflate(context, R.layout.triver_pub_loading_view, null);
            // Fills the parent in both directions so the loading screen covers its container.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLoadingView.setLayoutParams(lp);
            mProgressView = mLoadingView.findViewById(R.id.progressView);
            mTipView = mLoadingView.findViewById(R.id.tips);
            mImageView = (TUrlImageView)mLoadingView.findViewById(R.id.appLogo);
            // Default icon shown until a logo is set or loaded.
            mImageView.setImageResource(R.drawable.triver_tools_loading_default_icon);
            mImageView.addFeature(new RoundFeature());
            mTextView = mLoadingView.findViewById(R.id.appName);
            // Default name from resources, replaced just below when a name was stored before this
            // call.
            mTextView.setText(R.string.triver_shopping_mini_app);
            if (!TextUtils.isEmpty(mName)) {
                mTextView.setText(mName);
                // Whenever a custom name is shown, the name and the tip both switch to grey
                // #666666 together.
                mTextView.setTextColor(Color.parseColor("#666666"));
                mTipView.setTextColor(Color.parseColor("#666666"));
            }
            if (!TextUtils.isEmpty(mLogo)) {
                setImage(mImageView, mLogo);
            }

            // 拦截点击，避免穿透到下层视图
            mLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }

        return mLoadingView;
    }

    private void setImage(final ImageView img, String logo) {
        // A null or non-bitmap result fails the instanceof test, so the current icon stays.
        RVProxy.get(IImageProxy.class).loadImage(logo, null, new IImageProxy.ImageListener() {
            @Override
            public void onImageFinish(Drawable drawable) {
                if (drawable instanceof BitmapDrawable) {
                    mImageView.setImageDrawable(drawable);
                    // Only an Activity has a task description; with any other context the image is
                    // still set.
                    if (mImageView.getContext() instanceof Activity) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            ActivityManager.TaskDescription task = new ActivityManager.TaskDescription(mName, ((BitmapDrawable) drawable).getBitmap());
                            ((Activity) img.getContext()).setTaskDescription(task);
                        }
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
        // The name is stored first so getView can apply it later. An empty name is stored but
        // leaves the current text and colors untouched.
        mName = name;
        if (mTextView != null && !TextUtils.isEmpty(name)) {
            mTextView.setText(name);
            mTextView.setTextColor(Color.parseColor("#666666"));
            // getView sets mTipView together with mTextView, so it is non-null whenever mTextView
            // is.
            mTipView.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public void setLogo(String url) {
        // URLs given before getView are stored and loaded once the view is created.
        if (!TextUtils.equals(url, mLogo)) {
            mLogo = url;
            if (mImageView != null) {
                setImage(mImageView, url);
            }
        }
    }

    @Override
    public void setLogo(Drawable drawable) {
        // Unlike a URL, a drawable given before getView is not kept.
        if (mImageView == null) {
            return;
        }
        mImageView.setImageDrawable(drawable);
        if (Build.VERSION.SDK_INT >= 21 && drawable instanceof BitmapDrawable
                && mImageView.getContext() instanceof Activity) {
            // Like the URL path, only a bitmap drawable in an Activity context updates the task
            // description.
            ActivityManager.TaskDescription task = new ActivityManager.TaskDescription(mName, ((BitmapDrawable)drawable).getBitmap());
            ((Activity)mImageView.getContext()).setTaskDescription(task);
        }
    }
}
