/*
 * Builds a horizontal badge in code: a square logo, then a single-line dark name to its right,
 * both centred vertically. setData fills both views, and the two scale methods toggle only the
 * name's visibility, which shortens or restores the badge width.
 */
package com.taobao.windmill.bundle.container.frame.pub;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.service.IWMLImageService;

/**
 * The app's badge at the left of a public bar: its logo and name. Shortened, only the logo shows.
 */
public class PubIndexBadge extends LinearLayout {

    private final ImageView mLogoView;
    private final TextView mNameView;

    public PubIndexBadge(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dip2px turns 24dp into pixels for this screen's density; the same conversion gives the
        // name its 4dp left margin.
        int logoSize = CommonUtils.dip2px(context, 24);
        mLogoView = new ImageView(context);
        addView(mLogoView, new LayoutParams(logoSize, logoSize));
        mNameView = new TextView(context);
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mNameView.setTextColor(Color.parseColor("#333333"));
        mNameView.setSingleLine(true);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(CommonUtils.dip2px(context, 4), 0, 0, 0);
        addView(mNameView, nameParams);
    }

    /**
     * The name is always replaced. The logo only loads when an url is given and an image service
     * is registered; otherwise the view keeps whatever image it had.
     */
    public void setData(String logoUrl, String name) {
        mNameView.setText(name);
        if (!TextUtils.isEmpty(logoUrl)) {
            IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
            if (imageService != null) {
                imageService.setImageUrl(mLogoView, logoUrl, null);
            }
        }
    }

    /** Only the logo shows. */
    public void scaleShort() {
        // GONE rather than INVISIBLE, so the name gives up its width and the wrap-content badge
        // shrinks to the logo.
        mNameView.setVisibility(View.GONE);
    }

    /** The logo and the name show. */
    public void scaleRevert() {
        mNameView.setVisibility(View.VISIBLE);
    }
}
