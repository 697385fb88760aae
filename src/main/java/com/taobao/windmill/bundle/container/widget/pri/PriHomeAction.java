/*
 * Builds the home area of the navigation bar, with the app logo, the title, an optional tag image
 * and an optional subtitle. Tapping the logo or the title, or calling onTitleClick, logs a hit and
 * toggles the frame's drawer action. Showing a tag or a subtitle triggers a one-time height
 * adjustment that enlarges the logo, grows the bar and resets the drawer's top padding to match.
 * The title's maximum width depends on the attention flag and on whether a tag is set. getView
 * must run before setSubTitle, which uses mHomeView without checking it.
 */
package com.taobao.windmill.bundle.container.widget.pri;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.SPUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.navbar.IAppLogoAction;
import com.taobao.windmill.bundle.container.widget.navbar.IAppNameAction;
import com.taobao.windmill.bundle.container.widget.navbar.IDrawerAction;
import com.taobao.windmill.bundle.container.widget.navbar.IHomeAction;
import com.taobao.windmill.bundle.container.widget.navbar.ITagAction;
import com.taobao.windmill.bundle.container.widget.navbar.ITitleClickAction;
import com.taobao.windmill.service.IWMLImageService;

public class PriHomeAction extends PriAction implements IAppNameAction, IAppLogoAction, ITagAction, ITitleClickAction {
    /**
     * Only stored and returned here, with no effect on layout.
     */
    private int mNameConfigType = 0;

    private View mHomeView;
    private Context mContext;
    private INavBarFrame mNavBarFrame;

    private ImageView mImageView;
    private TextView mTextView;
    private ImageView mTagView;
    private String mLogo;
    private String mTag;
    /**
     * Set after the first adjustment, so the bar grows by 8dp only once however many tags or
     * subtitles arrive.
     */
    private boolean isHeightAjust;
    /**
     * Starts true, which keeps the title at the narrowest 160dp width until resetWith says
     * otherwise.
     */
    private boolean hasAttention = true;

    /**
     * Shared by the logo, the title and onTitleClick, which passes a null view that this listener
     * never reads. The page type for the hit comes from the frame type and the frame's home
     * action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WMLUTUtils.commitViewHit(mWMLContext, "Title",
                new Pair<String,String>("miniapp_object_type",
                    getUTPageType(mNavBarFrame.getFrameType(), mNavBarFrame.getAction(IHomeAction.class))));
            IDrawerAction drawerAction = mNavBarFrame.getAction(IDrawerAction.class);
            if (drawerAction != null) {
                drawerAction.switchDrawer();
            }
        }
    };

    private IWMLContext mWMLContext;

    public PriHomeAction(INavBarFrame navBarFrame, IWMLContext wmlContext) {
        this.mNavBarFrame = navBarFrame;
        this.mWMLContext = wmlContext;
    }

    /**
     * Enlarges the logo to 38.4dp, adds 8dp to the bar and sets the frame margin to 16.5dp. It
     * gives the drawer the same 16.5dp as its closed margin, so the drawer's close animation
     * returns to where this adjustment left the frame.
     */
    private void ajustHeight() {
        if (isHeightAjust) {
            return;
        }
        int dimen = CommonUtils.dip2px(mContext, 38.4f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mImageView.getLayoutParams();
        lp.width = dimen;
        lp.height = dimen;
        mNavBarFrame.setBarHeight(mNavBarFrame.getBarHeight() + CommonUtils.dip2px(mContext, 8f));
        mNavBarFrame.setMargin(-1, CommonUtils.dip2px(mContext, 16.5f));
        if (mNavBarFrame.getAction(PriDrawerAction.class) != null) {
            mNavBarFrame.getAction(PriDrawerAction.class).setTopPadding(
                CommonUtils.dip2px(mContext, 5f),
                CommonUtils.dip2px(mContext, 16.5f));
        }
        isHeightAjust = true;
    }

    /**
     * Loads the URL into the logo view through the image service with no image strategy.
     */
    private void setImage(ImageView imageView, String url) {
        WMLServiceManager.getService(IWMLImageService.class).setImageUrl(mImageView, url, null);
    }

    @Override
    public int getNameConfigType() {
        return mNameConfigType;
    }

    /**
     * Inflates the view once, wrap-content wide and full height with an 11.5dp left margin. The
     * 12.5dp frame margin is set only when the view is created.
     */
    @Override
    public View getView(Context context) {
        mContext = context;
        if (mHomeView == null) {
            mHomeView = View.inflate(context, R.layout.wml_frame_home_view, null);
            LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            nlp.setMargins(CommonUtils.dip2px(context, 11.5f), 0, 0, 0);
            mHomeView.setLayoutParams(nlp);
            mImageView = (ImageView) mHomeView.findViewById(R.id.logo);
            mTextView = (TextView) mHomeView.findViewById(R.id.navigationBarTitleText);
            mTagView = (ImageView) mHomeView.findViewById(R.id.navigationBarTag);
            mImageView.setOnClickListener(onClickListener);
            mTextView.setOnClickListener(onClickListener);
            mNavBarFrame.setMargin(-1,CommonUtils.dip2px(mContext,12.5f));
        }
        return mHomeView;
    }

    @Override
    public void onTitleClick() {
        onClickListener.onClick(null);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * With attention the title is capped at 160dp. Without attention it gets 210dp when a tag is
     * set and 230dp when none is. setTag applies the same rule, so the two must stay in step.
     */
    @Override
    public void resetWith(boolean attention) {
        hasAttention = attention;
        if (mTextView != null) {
            if (!attention) {
                if (!TextUtils.isEmpty(mTag)) {
                    mTextView.setMaxWidth(CommonUtils.dp2px(210));
                } else {
                    mTextView.setMaxWidth(CommonUtils.dp2px(230));
                }
            } else {
                mTextView.setMaxWidth(CommonUtils.dp2px(160));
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

    @Override
    public void setLogo(String url) {
        // Skips reloading an unchanged URL. mLogo is recorded only once the view exists, so a call
        // made before getView is not remembered as applied.
        if (!TextUtils.equals(url, mLogo)) {
            if (mImageView != null) {
                setImage(mImageView, url);
                mLogo = url;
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
    public void setNameConfigType(int type) {
        mNameConfigType = type;
    }

    @Override
    public void setOnTagClickListener(View.OnClickListener onClickListener) {
        if (mTagView != null) {
            mTagView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Takes effect only after getView. A dark style gives black text and any other style gives
     * white.
     */
    @Override
    public void setStyle(String style) {
        if (mHomeView != null) {
            mTextView.setTextColor(isDark(style) ? Color.BLACK: Color.WHITE);
        }
    }

    /**
     * Shows the subtitle at 10dp and hides the tag image. The sub logo loads asynchronously and is
     * attached as a 16dp square left drawable, and only when the image service is available and
     * returns a drawable.
     */
    @Override
    public void setSubTitle(String subTitle, String subLogoUrl) {

        final TextView textView = (TextView) mHomeView
                .findViewById(R.id.navigationBarSubText);
        textView.setText(subTitle);
        textView.setVisibility(View.VISIBLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        mTagView.setVisibility(View.GONE);
        IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
        if (imageService != null) {
            imageService.loadImage(subLogoUrl, new IWMLImageService.ImageStrategy(), new IWMLImageService.ImageListener() {
                @Override
                public void onImageFinish(Drawable drawable) {
                    if (drawable != null) {
                        int ts = CommonUtils.dip2px(mContext, 16f); // 期望的图片大小

                        drawable.setBounds(0, 0, ts, ts);
                        textView.setCompoundDrawables(drawable, null, null, null);
                    }
                }
            });
        }
        ajustHeight();

    }

    @Override
    public void setTag(String tagUrl) {
        // The preference defaults to true. When it is false the tag is ignored completely, and
        // mTag and the title width stay as they were.
        if (!SPUtils.readBoolean(mContext, "nav_tag_qdpw", true)) {
            return;
        }
        mTag = tagUrl;
        if (mTagView != null) {
            if (!hasAttention) {
                if (!TextUtils.isEmpty(mTag)) {
                    mTextView.setMaxWidth(CommonUtils.dp2px(210));
                }else {
                    mTextView.setMaxWidth(CommonUtils.dp2px(230));
                }
            } else {
                mTextView.setMaxWidth(CommonUtils.dp2px(160));
            }
            // A non-empty tag loads height-limited and triggers the one-time height adjustment. An
            // empty tag sets the drawer's padding and closed margin to 12.5dp, matching the frame
            // margin that getView sets.
            if (!TextUtils.isEmpty(tagUrl)) {
                IWMLImageService.ImageStrategy imageStrategy = new IWMLImageService.ImageStrategy();
                imageStrategy.sizeLimitType = "HEIGHT_LIMIT";
                WMLServiceManager.getService(IWMLImageService.class).setImageUrl(mTagView, tagUrl, imageStrategy);
                ajustHeight();
            } else {
                if (mNavBarFrame.getAction(PriDrawerAction.class) != null) {
                    mNavBarFrame.getAction(PriDrawerAction.class).setTopPadding(
                        CommonUtils.dip2px(mContext, 12.5f),
                        CommonUtils.dip2px(mContext, 12.5f));
                }
            }

        }

    }

}
