/*
 * Provides a lazily created image button for a title-bar action, filled with an image from a URL
 * or a drawable plus a click handler. getView must run before either setButton overload, because
 * both do nothing while the view is unset.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;

public class ButtonAction extends Action {

    private ImageView mImageView;

    @Override
    public View getView(Context context) {
        // The view is built once and reused, so later calls return the same ImageView whatever
        // context is passed.
        if (mImageView == null) {
            mImageView = new ImageView(context);
            // The view is 45x48 dp with 11 dp padding on each side and 12.5 dp on top and bottom.
            // That leaves a 23x23 dp area for the icon.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 45), CommonUtils.dip2px(context, 48));
            mImageView.setLayoutParams(layoutParams);
            mImageView.setPadding(CommonUtils.dip2px(context, 11), CommonUtils.dip2px(context, 12.5f),
                    CommonUtils.dip2px(context, 11), CommonUtils.dip2px(context, 12.5f));
        }
        return mImageView;
    }

    public void setButton(String imageUrl, View.OnClickListener clickListener) {
        // A null or empty URL leaves the view untouched, including its visibility and click
        // listener.
        if (mImageView != null && !TextUtils.isEmpty(imageUrl)) {
            mImageView.setVisibility(View.VISIBLE);
            RVProxy.get(IImageProxy.class).setImageUrl(mImageView, imageUrl, null);
            mImageView.setOnClickListener(clickListener);
        }
    }

    public void setButton(Drawable drawable, View.OnClickListener clickListener) {
        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageDrawable(drawable);
            mImageView.setOnClickListener(clickListener);
        }
    }
}
