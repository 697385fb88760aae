/*
 * Renders the title-bar block that holds the app logo, the app name, an optional tag image and an
 * optional subtitle. getView inflates this block once. A tap on the name fires a titleClick global
 * event on the app, which attatchPage stores as a weak reference. resetWith and setTag both
 * compute the name's maximum width from two values: the hasAttention flag and mTag. setSubTitle
 * and setTag load their images through IImageProxy, and both enlarge the logo once through
 * ajustHeight. Most setters do nothing before getView, but setLogo(Drawable), setSubTitle and
 * getTitleColor need the view to exist.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy.ImageListener;
import com.alibaba.triver.kit.api.proxy.IImageProxy.ImageStrategy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.action.IAppLogoAction;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.ITagAction;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import java.lang.ref.WeakReference;

/**
 * 默认的 title-bar 中的应用名称和 logo
 */
@SuppressWarnings("all")
public class PriHomeAction extends PriAction implements IAppNameAction, IAppLogoAction, ITagAction {

    private View mHomeView;
    private TUrlImageView mImageView;
    private TextView mTextView;
    private String mLogo;
    private String mTag;
    private ImageView mTagView;
    /**
     * Defaults to true, so the narrowest name width of 160 dp applies until resetWith is called.
     */
    private boolean hasAttention = true;

    private Context mContext;

    /**
     * Guards ajustHeight so the logo is resized at most once for this instance.
     */
    private boolean isHeightAjust;

    /**
     * Held weakly, so this view does not keep the app reachable; taps made after the app is
     * collected do nothing.
     */
    private WeakReference<TinyApp> mAppRef;




    /**
     * Makes the logo a 38.4 dp square by editing its layout params in place. At density 2.0, for
     * example, that is 76.8 px before dip2px converts it to an int.
     */
    private void ajustHeight(){
        if(isHeightAjust){
            return;
        }
        int myHeight = CommonUtils.dip2px(mContext, 38.4f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mImageView.getLayoutParams();
        params.width = myHeight;
        params.height = myHeight;
        isHeightAjust = true;
    }

    private void setImage(ImageView image, String url) {
        mImageView.setImageUrl(url);
    }

    @Override
    public void attatchPage(Page page) {
        super.attatchPage(page);
        // A null page or app keeps whatever reference was stored before.
        if(page != null && page.getApp() != null){
            mAppRef =  new WeakReference<>(page.getApp());
        }
    }

    @Override
    public long getTitleColor() {
        return mTextView.getCurrentTextColor();
    }

    public View getView(Context context) {
        this.mContext = context;
        if (mHomeView == null) {
            mHomeView = View.inflate(context, R.layout.triver_frame_home_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(CommonUtils.dip2px(context, 11.5f), 0, 0, 0);
            mHomeView.setLayoutParams(params);
            mImageView = (TUrlImageView) mHomeView.findViewById(R.id.logo);
            mImageView.addFeature(new RoundFeature());
            mTextView = (TextView) mHomeView.findViewById(R.id.navigationBarTitleText);
            mTagView = (ImageView) mHomeView.findViewById(R.id.navigationBarTag);
            mTagView.setAdjustViewBounds(true);
            // Only the name text responds to taps, and the event carries no data.
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mAppRef!=null && mAppRef.get() != null){
                        mAppRef.get().sendGlobalEvent("titleClick", null);
                    }
                }
            });
        }
        return mHomeView;
    }

    /**
     * Records whether an attention button shares the bar, then recomputes the name width. For
     * example, with no attention button and a tag set, the width is 210 dp; without a tag it is
     * 230 dp. setTag repeats the same calculation, so either call order ends with matching widths.
     */
    @Override
    public void resetWith(boolean hasAttention) {
        this.hasAttention = hasAttention;
        if (mTextView != null) {
            if (!hasAttention) {
                if (!TextUtils.isEmpty(mTag)) {
                    //有标签
                    mTextView.setMaxWidth(CommonUtils.dip2px(mContext, 210));
                } else {
                    //无标签
                    mTextView.setMaxWidth(CommonUtils.dip2px(mContext, 230));
                }
            } else {
                mTextView.setMaxWidth(CommonUtils.dip2px(mContext, 160));
            }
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

    /**
     * Reloads only when the URL changes. mLogo is updated only if the view exists, so a URL set
     * before getView is not remembered.
     */
    @Override
    public void setLogo(String logo) {
        if (!TextUtils.equals(logo, mLogo)) {
            if (mImageView != null) {
                setImage(mImageView, logo);
                mLogo = logo;
            }
        }
    }

    @Override
    public void setName(String name) {
        if (mTextView != null) {
            mTextView.setText(name);
        }
    }

    @Override
    public void setOnTagClickListener(View.OnClickListener listener) {
        if (mTagView != null) {
            mTagView.setOnClickListener(listener);
        }
    }

    @Override
    public void setStyle(String style) {
        if (mHomeView != null) {
            // Only the name colour follows the style: black for dark and white otherwise.
            mTextView.setTextColor(isDark(style) ? 0xFF000000 : 0xFFFFFFFF);
        }

    }

    @Override
    public void setLogo(Drawable bitmapDrawable) {
        mImageView.setImageDrawable(bitmapDrawable);
    }

    /**
     * for title bar
     *
     * @param picUrl image url
     */
    @Override
    public void setSubTitle(String title, String picUrl) {
        //标题图标
        final TextView textView = (TextView) mHomeView.findViewById(R.id.navigationBarSubText);
        // Showing a subtitle hides the tag image. The text appears at once at 10 dp, while the
        // icon loads asynchronously and, if it arrives, is drawn 16x16 dp to the left of the text.
        textView.setText(title);
        textView.setVisibility(View.VISIBLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mTagView.setVisibility(View.GONE);
        // Without an image proxy, the subtitle text still shows but has no icon.
        IImageProxy imageProxy = RVProxy.get(IImageProxy.class);
        if(imageProxy != null){
            imageProxy.loadImage(picUrl, new ImageStrategy(), new ImageListener() {
                @Override
                public void onImageFinish(Drawable drawable) {
                    if (drawable != null) {
                        int size = CommonUtils.dip2px(mContext, 16f);
                        drawable.setBounds(0, 0, size, size);
                        textView.setCompoundDrawables(drawable, null, null, null);
                    }
                }
            });
        }
        // A subtitle also switches the logo to the larger square size.
        ajustHeight();
    }

    /**
     * 展示标签图片
     *
     * @param tag image url
     */
    @Override
    public void setTag(String tag) {
        // Stored even before getView, so resetWith can take the tag into account; the width and
        // image are applied only once the tag view exists.
        mTag = tag;
        if (mTagView != null) {
            if (!hasAttention) {
                if (!TextUtils.isEmpty(mTag)) {
                    //有标签
                    mTextView.setMaxWidth(CommonUtils.dip2px(mContext, 210));
                } else {
                    //无标签
                    mTextView.setMaxWidth(CommonUtils.dip2px(mContext, 230));
                }
            } else {
                mTextView.setMaxWidth(CommonUtils.dip2px(mContext, 160));
            }
            // An empty tag loads nothing new and leaves the logo size alone. A non-empty tag is
            // scaled to the height limit and enlarges the logo.
            if (!TextUtils.isEmpty(tag)) {
                // 按高度限制图片尺寸
                ImageStrategy strategy = new ImageStrategy();
                strategy.sizeLimitType = "HEIGHT_LIMIT";
                RVProxy.get(IImageProxy.class).setImageUrl(mTagView,tag, strategy);
                ajustHeight();
            }
        }

    }
}
