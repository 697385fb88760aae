package com.taobao.windmill.bundle.container.widget.navbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.service.IWMLImageService;

/**
 * A button of the bar that a page adds: an icon loaded from a url, with its click listener.
 */
public class ButtonAction extends Action {

    private ImageView mImageView;

    @Override
    public View getView(Context context) {
        if (mImageView == null) {
            mImageView = new ImageView(context);
            mImageView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 45), CommonUtils.dip2px(context, 48)));
            mImageView.setPadding(CommonUtils.dip2px(context, 11), CommonUtils.dip2px(context, 12.5f),
                    CommonUtils.dip2px(context, 11), CommonUtils.dip2px(context, 12.5f));
        }
        return mImageView;
    }

    /**
     * Needs the view; an empty url leaves the button as it is.
     */
    public void setButton(String imageUrl, View.OnClickListener clickListener) {
        if (mImageView == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        mImageView.setVisibility(View.VISIBLE);
        IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
        if (imageService != null) {
            imageService.setImageUrl(mImageView, imageUrl, null);
        }
        mImageView.setOnClickListener(clickListener);
    }
}
