/*
 * Title-bar action that shows the mini-program's name either as text or as an image in its place,
 * one at a time. getView builds the view once, and the setters then toggle which of the two is
 * visible. When both end up hidden, bringAttentionToCenter moves the favor action into the center
 * slot. attatchPage keeps a weak reference to the app, so a tap on the text can send a titleClick
 * global event without keeping the app alive.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleView;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.IFavorAction;
import com.alibaba.triver.kit.api.widget.action.IImageTitleAction;

import java.lang.ref.WeakReference;

public class PubAppNameAction extends Action implements IAppNameAction, IImageTitleAction {

    private TextView mTextView;
    private ImageView mImageView;
    private View mTitleView;
    private ITitleView mTitle;
    private WeakReference<TinyApp> mAppRef;

    public PubAppNameAction(ITitleView title) {
        this.mTitle = title;
    }

    /**
     * Posted so it runs after the current visibility changes. It re-adds the favor action as a
     * center action at index 2, and does nothing if the title bar has no such action.
     */
    private void bringAttentionToCenter() {
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                IFavorAction favorAction = mTitle.getAction(IFavorAction.class);
                if (null != favorAction) {
                    mTitle.removeAction((Action) favorAction);
                    mTitle.addCenterAction((Action) favorAction, 2);
                }
            }
        });
    }

    @Override
    public void attatchPage(Page page) {
        super.attatchPage(page);
        // With a null page or app the previous reference is kept, so taps still target the earlier
        // app, or do nothing if there was none.
        if (null != page && null != page.getApp()) {
            mAppRef = new WeakReference<>(page.getApp());
        }
    }

    @Override
    public long getTitleColor() {
        // Needs getView to have run first, since mTextView is only set there.
        return mTextView.getCurrentTextColor();
    }

    @Override
    public View getView(Context context) {
        // Built once and reused, so later calls ignore the context passed in. The view is 48dp
        // tall with a 12dp left margin.
        if (mTitleView == null) {
            mTitleView = View.inflate(context, R.layout.triver_pub_title, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(context, 48));
            layoutParams.setMargins(CommonUtils.dip2px(context, 12), 0, 0, 0);
            mTitleView.setLayoutParams(layoutParams);
            mTextView = mTitleView.findViewById(R.id.tvTitle);
            mImageView = mTitleView.findViewById(R.id.imgTitleBg);
            mImageView.setAdjustViewBounds(true);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the app has already been collected, the tap is ignored.
                    if (null != mAppRef && null != mAppRef.get()) {
                        mAppRef.get().sendGlobalEvent("titleClick", null);
                    }
                }
            });
        }
        return mTitleView;
    }

    @Override
    public void resetWith(boolean visible) {

    }

    @Override
    public void setAppNameVisible(int visibility) {
        if (mTextView != null) {
            mTextView.setVisibility(visibility);
            // mImageView is read without a check, relying on getView to set both views together.
            if (visibility == View.GONE && mImageView.getVisibility() == View.GONE) {
                bringAttentionToCenter();
            }
        }
    }

    @Override
    public void setName(String name) {
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(name);
        }
        if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
        }
        // An empty or null name hides the text as well. Since the image was just hidden too, the
        // favor action is moved to the center.
        if (TextUtils.isEmpty(name)) {
            if (mTextView != null) {
                mTextView.setVisibility(View.GONE);
                bringAttentionToCenter();
            }
        }
    }

    @Override
    public void setStyle(String style) {
        if (mTextView != null) {
            // Only "light" gives white text; any other value, including null, gives #333333.
            mTextView.setTextColor("light".equals(style) ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    @Override
    public void setTitleIcon(String url) {
        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
            IImageProxy imageProxy = RVProxy.get(IImageProxy.class);
            IImageProxy.ImageStrategy strategy = new IImageProxy.ImageStrategy();
            // The image is loaded with a HEIGHT_LIMIT size strategy and replaces the text, which
            // is hidden.
            strategy.sizeLimitType = "HEIGHT_LIMIT";
            imageProxy.setImageUrl(mImageView, url, strategy);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleIconVisible(int visibility) {
        if (mImageView != null) {
            mImageView.setVisibility(visibility);
            if (visibility == View.GONE && mTextView.getVisibility() == View.GONE) {
                bringAttentionToCenter();
            }
        }
    }

    @Override
    public void setTitleIcon(Drawable drawable) {
        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageDrawable(drawable);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
        }
    }

}
