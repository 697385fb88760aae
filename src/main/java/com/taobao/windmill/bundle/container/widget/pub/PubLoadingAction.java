/*
 * Builds the navigation-bar loading view, which shows a progress indicator next to the app logo
 * and name. setLogo and setName may be called before getView: they store the values, getView
 * applies them on inflation, and afterwards they update the views directly. Progress and
 * visibility calls are ignored until the view exists. A loaded logo is also pushed into the
 * hosting activity's task description.
 */
package com.taobao.windmill.bundle.container.widget.pub;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IAppLogoAction;
import com.taobao.windmill.bundle.container.widget.navbar.IAppNameAction;
import com.taobao.windmill.bundle.container.widget.navbar.ILoadingAction;
import com.taobao.windmill.service.IWMLImageService;

public class PubLoadingAction extends Action implements IAppLogoAction, IAppNameAction, ILoadingAction {

    private View mLoadingView;
    private View mProgressView;
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * Only stored and returned; nothing in this class acts on it.
     */
    private int mNameConfigType;
    private String mLogo;
    private String mName;

    @Override
    public int getNameConfigType() {
        return mNameConfigType;
    }

    @Override
    public View getView(Context context) {
        // Inflated once and set to fill its parent in both directions.
        if (mLoadingView == null) {
            mLoadingView = View.inflate(context, R.layout.wml_pub_loading_view, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLoadingView.setLayoutParams(layoutParams);
            mProgressView = mLoadingView.findViewById(R.id.progressView);
            mImageView = (ImageView) mLoadingView.findViewById(R.id.appLogo);
            mTextView = (TextView) mLoadingView.findViewById(R.id.appName);
            // Applies values that arrived through setLogo or setName before the view existed.
            if (!TextUtils.isEmpty(mLogo)) {
                setImage(mImageView, mLogo);
            }
            if (!TextUtils.isEmpty(mName)) {
                mTextView.setText(mName);
            }
        }
        return mLoadingView;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void hideLoading() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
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
    public void resetWith(boolean hideTranslation) {}

    @Override
    public void setLogo(String url) {
        // mLogo is stored even without a view, so getView can apply it later.
        if (!TextUtils.equals(url, mLogo)) {
            mLogo = url;
            if (mImageView != null) {
                setImage(mImageView, url);
            }
        }
    }

    @Override
    public void setName(String name) {
        // Unlike setLogo, the name is stored and applied on every call, even when unchanged.
        this.mName = name;
        if (mTextView != null) {
            mTextView.setText(name);
        }
    }

    @Override
    public void setNameConfigType(int configType) {
        this.mNameConfigType = configType;
    }

    @Override
    public void showLoading() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The callback writes to mImageView rather than to logoView. The drawable is used only when
     * the view's context is a WMLActivity and the result is a BitmapDrawable; otherwise, including
     * for a null drawable, nothing is shown. The bitmap also becomes the activity's task
     * description icon, next to the activity's app name.
     */
    private void setImage(ImageView logoView, String url) {
        WMLServiceManager.getService(IWMLImageService.class).loadImage(url, null, new IWMLImageService.ImageListener() {
            @Override
            public void onImageFinish(Drawable drawable) {
                if (mImageView.getContext() instanceof WMLActivity && drawable instanceof BitmapDrawable) {
                    mImageView.setImageDrawable(drawable);
                    WMLActivity activity = (WMLActivity) mImageView.getContext();
                    activity.setTaskDescription(activity.getAppName(), ((BitmapDrawable) drawable).getBitmap());
                }
            }
        });
    }

    @Override
    public void setStyle(String style) {

    }
}
