/*
 * Provides a close icon for the title bar whose default tap finishes the hosting activity. getView
 * builds the padded icon once. setOnCloseClickListener replaces the default handler, but only
 * after getView has created the view.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.ICloseableAction;

public class PriCloseAction extends Action implements ICloseableAction {
    private ImageView mImageView;
    private Page mPage;

    @Override
    public void attatchPage(Page page) {
        mPage = page;
        super.attatchPage(page);
    }

    @Override
    public View getView(final Context context) {
        if (mImageView == null) {
            mImageView = new ImageView(context);
            mImageView.setContentDescription("关闭");
            mImageView.setImageResource(R.drawable.triver_loading_close);
            // A 42dp square with 16dp padding left and right and 5dp top and bottom makes the
            // touch area larger than the drawn icon. There is also a 12dp right margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 42), CommonUtils.dip2px(context, 42));
            lp.setMargins(0, 0, CommonUtils.dip2px(context, 12), 0);
            mImageView.setPadding(CommonUtils.dip2px(context, 16), CommonUtils.dip2px(context, 5), CommonUtils.dip2px(context, 16), CommonUtils.dip2px(context, 5));
            mImageView.setLayoutParams(lp);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes only when the context given to getView is an Activity. With any
                    // other context the default tap does nothing.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
        return mImageView;
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener onClickListener) {
        // A view holds a single click listener, so this removes the default finish behaviour
        // completely.
        if (mImageView != null) {
            mImageView.setOnClickListener(onClickListener);
        }
    }

}
