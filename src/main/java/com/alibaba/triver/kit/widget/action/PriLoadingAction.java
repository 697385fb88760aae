/*
 * Drives a full-size loading screen that shows the app's logo and name, with a progress indicator
 * switched by showLoading and hideLoading. setName and setLogo(String) store their values in
 * fields, so values set before getView are applied when the layout is inflated. On API 21 or
 * later, when a bitmap logo is shown inside an Activity, it also becomes the task-description
 * icon, labelled with whatever name is stored at that moment. setName should therefore come first
 * for the label to match.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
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

@SuppressWarnings("all")
public class PriLoadingAction extends Action implements IAppLogoAction, IAppNameAction, ILoadingAction {

    private View mLoadingView;
    private View mProgressView;
    private TUrlImageView mImageView;
    private TextView mTextView;
    private String mLogo;
    private String mName;


    /**
     * Loads through IImageProxy with no strategy. Results that are not a BitmapDrawable are
     * dropped, so the logo stays empty.
     */
    private void setImage(final ImageView image, String url) {
        RVProxy.get(IImageProxy.class).loadImage(url, null, new IImageProxy.ImageListener() {
            @Override
            public void onImageFinish(Drawable drawable) {
                if(drawable instanceof BitmapDrawable){
                    mImageView.setImageDrawable(drawable);
                    // The label is read from mName when the image finishes loading, not when
                    // loading started.
                    if (Build.VERSION.SDK_INT >= 21 && mImageView.getContext() instanceof Activity) {
                        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(mName,
                                ((BitmapDrawable) drawable).getBitmap());
                        ((Activity) image.getContext()).setTaskDescription(taskDescription);
                    }
                }
            }
        });
    }

    @Override
    public long getTitleColor() {
        return mTextView.getCurrentTextColor();
    }

    public View getView(Context context) {
        if (mLoadingView == null) {
            mLoadingView = View.inflate(context, R.layout.triver_pub_loading_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLoadingView.setLayoutParams(params);
            mProgressView = mLoadingView.findViewById(R.id.progressView);
            mImageView = (TUrlImageView) mLoadingView.findViewById(R.id.appLogo);
            mImageView.addFeature(new RoundFeature());
            mTextView = (TextView) mLoadingView.findViewById(R.id.appName);
            if (!TextUtils.isEmpty(mLogo)) {
                setImage(mImageView, mLogo);
            }
            if (!TextUtils.isEmpty(mName)) {
                mTextView.setText(mName);
            }
            // Having a click listener makes the screen clickable, so taps are consumed here rather
            // than passed to views beneath it.
            mLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        return mLoadingView;
    }

    /**
     * This layout has no attention button to make room for, so the flag is ignored.
     */
    @Override
    public void resetWith(boolean hasAttention) {

    }

    @Override
    public void setAppLogoVisible(int visible) {
        if (mImageView != null) {
            mImageView.setVisibility(visible);
        }
    }

    @Override
    public void setAppNameVisible(int visible) {
        if (mTextView != null) {
            mTextView.setVisibility(visible);
        }
    }

    @Override
    public void setLogo(String logo) {
        // mLogo is stored even before the view exists, so getView applies it when it inflates.
        if (!TextUtils.equals(logo, mLogo)) {
            // Cached before the view check, so getView can pick up a URL that arrives earlier.
            mLogo = logo;
            if (mImageView != null) {
                setImage(mImageView, logo);
            }
        }
    }

    @Override
    public void setLogo(Drawable bitmapDrawable) {
        // Before getView the drawable is dropped, since only the URL path is cached.
        if(mImageView == null){
            return;
        }
        mImageView.setImageDrawable(bitmapDrawable);
        // Like setImage, only a BitmapDrawable in an Activity context updates the task description.
        if(Build.VERSION.SDK_INT >= 21 && bitmapDrawable instanceof BitmapDrawable
                && mImageView.getContext() instanceof Activity){
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(mName,
                    ((BitmapDrawable)bitmapDrawable).getBitmap());
            ((Activity)mImageView.getContext()).setTaskDescription(taskDescription);
        }
    }

    @Override
    public void setName(String name) {
        // Cached so that getView and later task descriptions use the latest name.
        this.mName = name;
        if (mTextView != null) {
            mTextView.setText(name);
        }
    }

    @Override
    public void showLoading() {
        // Both loading toggles do nothing before getView; until one of them is called, the
        // indicator's visibility comes from the layout.
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

}
