/*
 * Back button for the private nav bar. getView creates a single ImageView once, and later calls
 * return it. The click listener and the style apply only to that view, so getView must be called
 * first.
 */
package com.taobao.windmill.bundle.container.widget.pri;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IBackableAction;

public class PriBackAction extends Action implements IBackableAction {
    private ImageView mImageView;

    @Override
    public View getView(Context context) {
        // Created lazily once as a 29dp square with a 10dp left margin. It starts with the light
        // icon.
        if(mImageView == null) {
            mImageView = new ImageView(context);
            int dimen = CommonUtils.dip2px(context, 29f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dimen, dimen);
            lp.setMargins(CommonUtils.dip2px(context, 10f),0,0,0);
            mImageView.setLayoutParams(lp);
            mImageView.setImageResource(R.drawable.wml_miniapp_bar_return_light);
        }
        return mImageView;
    }

    /**
     * A listener set before getView is not stored, so it is lost.
     */
    @Override
    public void setOnBackClickListener(View.OnClickListener onBackClickListener) {
        if (mImageView != null) {
            mImageView.setOnClickListener(onBackClickListener);
        }
    }

    @Override
    public void setStyle(String style) {
        if (mImageView != null) {
            // Dark style swaps in the dark icon, and any other style restores the light icon shown
            // initially.
            mImageView.setImageResource(isDark(style) ? R.drawable.wml_miniapp_bar_return_dark : R.drawable.wml_miniapp_bar_return_light);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
