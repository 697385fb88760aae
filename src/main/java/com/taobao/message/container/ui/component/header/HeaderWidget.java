/*
 * Builds and drives a configurable page header from a prebuilt layout. The constructor starts an
 * asynchronous inflation, and init() binds the slot containers, using the async result if it has
 * already arrived or inflating synchronously if not, then installs a back icon on the left. Each
 * slot (left, title, subtitle, right, more) is described by a DynamicViewVO: set* methods replace
 * a slot's content wholesale, while update* methods first merge partial changes into the stored VO
 * through diffVO. Clicks on slot views are dispatched as BubbleEvents carrying the slot's Action.
 * The header is either shown directly or hosted as an ActionBar custom view.
 */
package com.taobao.message.container.ui.component.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.R;
import com.taobao.message.container.ui.component.dynamic.DynamicView;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

/**
 * init(Context) must run before any setter or getItemView call, because every slot container and
 * mContext are assigned there.
 */
public class HeaderWidget extends EventProcessor implements HeaderContract.Interface {

    private static final String TAG = "HeaderWidget";
    /**
     * The last VO given to each slot; update* methods merge into these same objects, so later
     * updates build on the previous state.
     */
    private DynamicViewVO mLeftVO;
    private DynamicViewVO mTitleVO;
    private DynamicViewVO mSubTitleVO;
    private DynamicViewVO mRightVO;
    private DynamicViewVO mMoreVO;

    private RelativeLayout mRootView;
    /**
     * Inflated header layout: either the async pre-render result or a synchronous inflate in
     * init().
     */
    private View mView;
    private FrameLayout mLeftView;
    private FrameLayout mRightView;
    private FrameLayout mMoreView;
    private FrameLayout mMainTitleView;
    private FrameLayout mSubTitleView;
    private FrameLayout mExtendView;
    private Context mContext;

    /**
     * Set by setFontColor and copied into any later slot VO whose style has no fontColor of its
     * own.
     */
    private String mDefaultFontColor;

    /**
     * Non-null only after setActionBar with a bar; it decides how setVisibility and isActionBar
     * behave.
     */
    private ActionBar mActivityBar;

    public HeaderWidget(Context context) {
        preRender(context);
    }

    /**
     * Merges the non-empty fields of sourcexVO into targetVO in place and returns targetVO. A new
     * VO is created when the target is null. A null source returns the target unchanged. Zero
     * numbers, empty strings and null references count as "not set", so an update cannot reset a
     * field to 0 or "". For example, target style {fontSize 34, maxLength 8} merged with source
     * {fontColor "#FFFFFF"} yields {fontSize 34, maxLength 8, fontColor "#FFFFFF"}.
     */
    private DynamicViewVO diffVO(DynamicViewVO targetVO, DynamicViewVO sourcexVO) {
        if(targetVO == null) {
            targetVO = new DynamicViewVO();
        }
        if(sourcexVO == null) {
            return targetVO;
        }

        if(sourcexVO.attr != null) {
            if(targetVO.attr == null) {
                // With no existing attr, the source attr object itself is adopted, so the two VOs
                // then share it.
                targetVO.attr = sourcexVO.attr;
            } else {
                // show is a boolean with no "unset" value, so the source value always wins once a
                // source attr is present.
                if (targetVO.attr.show != sourcexVO.attr.show) {
                    targetVO.attr.show = sourcexVO.attr.show;
                }
                if (!TextUtils.isEmpty(sourcexVO.attr.viewType)) {
                    targetVO.attr.viewType = sourcexVO.attr.viewType;
                }
                if (!TextUtils.isEmpty(sourcexVO.attr.viewValue)) {
                    targetVO.attr.viewValue = sourcexVO.attr.viewValue;
                }
            }
        }

        if(sourcexVO.action != null) {
            // action is replaced whole, not merged field by field.
            targetVO.action = sourcexVO.action;
        }

        if(sourcexVO.style != null) {
            if(targetVO.style == null) {
                // Same adoption rule as attr: a missing target style takes the source's object.
                targetVO.style = sourcexVO.style;
            } else {
                if(sourcexVO.style.width != 0) {
                    targetVO.style.width = sourcexVO.style.width;
                }
                if(sourcexVO.style.height != 0) {
                    targetVO.style.height = sourcexVO.style.height;
                }
                if(sourcexVO.style.fontSize != 0) {
                    targetVO.style.fontSize = sourcexVO.style.fontSize;
                }
                if(!TextUtils.isEmpty(sourcexVO.style.fontColor)) {
                    targetVO.style.fontColor = sourcexVO.style.fontColor;
                }
                if(!TextUtils.isEmpty(sourcexVO.style.fontFamily)) {
                    targetVO.style.fontFamily = sourcexVO.style.fontFamily;
                }
                if(!TextUtils.isEmpty(sourcexVO.style.bgColor)) {
                    targetVO.style.bgColor = sourcexVO.style.bgColor;
                }
                if(sourcexVO.style.bgGradientColor != null) {
                    targetVO.style.bgGradientColor = sourcexVO.style.bgGradientColor;
                }
                if(sourcexVO.style.bgCornerRadius != 0) {
                    targetVO.style.bgCornerRadius = sourcexVO.style.bgCornerRadius;
                }
                if(sourcexVO.style.cornerRadius != 0) {
                    targetVO.style.cornerRadius = sourcexVO.style.cornerRadius;
                }
                if(sourcexVO.style.numberOfLines != 0) {
                    targetVO.style.numberOfLines = sourcexVO.style.numberOfLines;
                }
                if(sourcexVO.style.maxLength != 0) {
                    targetVO.style.maxLength = sourcexVO.style.maxLength;
                }
            }
        }

        return targetVO;
    }

    /**
     * Receives the pre-rendered layout. It is stored only if init() has not already inflated one
     * synchronously, so whichever layout is bound first stays in use.
     */
    private MsgAsyncLayoutInflater.OnInflateFinishedListener callback = (view, resid, parent) -> {
        if(view == null) {
            MessageLog.e("mdc_perf_tag", "header preRender null");
        }
        if(mView == null) {
            mView = view;
        }
    };

    /**
     * Starts inflating the header layout off the UI-blocking path so that init() can usually skip
     * a synchronous inflate.
     */
    private void preRender(Context context) {
        /**预创建*/
        MsgAsyncLayoutInflater inflater = new MsgAsyncLayoutInflater(context);
        SystemClock.elapsedRealtime();
        inflater.inflate(R.layout.msg_opensdk_header, null, callback);
    }

    /**
     * Installs an iconfont back button (size 48, black) whose action type is "back". It goes
     * through setLeftItem, so a left-click event fires with that action unless setLeftItem or
     * updateLeftItem later replaces it.
     */
    private void setDefaultView() {
        DynamicViewVO backVO = new DynamicViewVO();
        backVO.attr = new Attr();
        backVO.attr.viewType = "iconfont";
        backVO.attr.viewValue = "back_android_light";
        backVO.style = new Style();
        backVO.style.fontSize = 48;
        backVO.style.fontColor = "#000000";
        backVO.action = new Action();
        backVO.action.actionType = "back";
        setLeftItem(backVO);
    }

    /**
     * Returns the root_view inside the inflated layout, which is null until init() has run.
     */
    public View getCustomView() {
        return mRootView;
    }

    @Override
    public DynamicViewVO getItemVO(String key) {
        if(!TextUtils.isEmpty(key)) {
            switch (key) {
                case "left":
                    return mLeftVO;
                case "title":
                    return mTitleVO;
                case "subtitle":
                    return mSubTitleVO;
                case "right":
                    return mRightVO;
                case "more":
                    return mMoreVO;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View getItemView(String key) {
        // Uses the same keys as getItemVO. "title" maps to the main title container, not to the
        // LinearLayout that wraps both title rows.
        if(!TextUtils.isEmpty(key)) {
            switch (key) {
                case "left":
                    return mLeftView;
                case "title":
                    return mMainTitleView;
                case "subtitle":
                    return mSubTitleView;
                case "right":
                    return mRightView;
                case "more":
                    return mMoreView;
            }
        }
        return null;
    }

    public void init(Context context) {
        mContext = context;
        // Inflates synchronously only when the async callback has not delivered a layout yet.
        if(mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.msg_opensdk_header, null);
        }
        mRootView = mView.findViewById(R.id.root_view);
        mMainTitleView = mView.findViewById(R.id.main_title_item);
        mSubTitleView = mView.findViewById(R.id.sub_title_item);
        LinearLayout titleContainerView = mView.findViewById(R.id.title_item);
        mLeftView = mView.findViewById(R.id.left_item);
        mRightView = mView.findViewById(R.id.right_item);
        mMoreView = mView.findViewById(R.id.more_item);
        mExtendView = mView.findViewById(R.id.extend_item);
        // The title container height is set from CompatWXViewUtil's conversion of 100 and
        // truncated to int, so it scales with screen width rather than using the XML value.
        titleContainerView.getLayoutParams().height = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(100.0F)).intValue();
        titleContainerView.requestLayout();
        // The default back item is set last, because setLeftItem needs mLeftView and mContext
        // bound above.
        setDefaultView();
    }

    @Override
    public boolean isActionBar() {
        return mActivityBar != null;
    }

    /**
     * Requires init() to have run, since mView is handed to the bar. Passing null only clears
     * mActivityBar, leaving the header to be shown or hidden directly.
     */
    public void setActionBar(ActionBar actionBar) {
        this.mActivityBar = actionBar;
        if(this.mActivityBar != null) {
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            this.mActivityBar.setDisplayShowCustomEnabled(true);
            this.mActivityBar.setDisplayShowHomeEnabled(false);
            this.mActivityBar.setDisplayHomeAsUpEnabled(false);
            this.mActivityBar.setDisplayShowTitleEnabled(false);
            // Leaves only the custom view visible, replacing the flags set individually above.
            this.mActivityBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // The cast on the next line needs mView's parent to be a Toolbar after this call. Zero
            // insets let the header span the bar's full width.
            this.mActivityBar.setCustomView(mView, params);
            ((Toolbar) mView.getParent()).setContentInsetsAbsolute(0, 0);
            this.mActivityBar.show();
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        ViewCompat.setBackground(mRootView, drawable);
    }

    @Override
    public void setBackgroundColor(@Nullable String color) {
        try {
            if(mRootView != null) {
                mRootView.setBackgroundColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            //color exception
            e.printStackTrace();
            mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.open_page_head_title_bar_gb));
        }
    }

    @Override
    public void setBackgroundColorWithImmersive(String color) {
        MessageLog.e(TAG, "not impl !!!");
    }

    @Override
    public void setBackgroundWithImmersive(Drawable drawable) {
        MessageLog.e(TAG, "not impl !!!");
    }

    @Override
    public void setFontColor(String color) {
        try {
            mDefaultFontColor = color;
            View childView = mLeftView.getChildAt(0);
            if(childView != null && childView instanceof TextView) {
                ((TextView) childView).setTextColor(Color.parseColor(color));
            }
            childView = mMainTitleView.getChildAt(0);
            if(childView != null && childView instanceof TextView) {
                ((TextView) childView).setTextColor(Color.parseColor(color));
            }
            childView = mSubTitleView.getChildAt(0);
            if(childView != null && childView instanceof TextView) {
                ((TextView) childView).setTextColor(Color.parseColor(color));
            }
            childView = mRightView.getChildAt(0);
            if(childView != null && childView instanceof TextView) {
                ((TextView) childView).setTextColor(Color.parseColor(color));
            }
            childView = mMoreView.getChildAt(0);
            if(childView != null && childView instanceof TextView) {
                ((TextView) childView).setTextColor(Color.parseColor(color));
            }
            // The extend slot's first child is treated as a container, and only its direct
            // TextView children are recolored.
            childView = mExtendView.getChildAt(0);
            if(childView != null && childView instanceof ViewGroup) {
                ViewGroup viewGroup = ((ViewGroup) childView);
                for(int index = 0; index < viewGroup.getChildCount(); index++) {
                    childView = viewGroup.getChildAt(index);
                    if(childView != null && childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.parseColor(color));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLeftItem(final DynamicViewVO vo) {
        mLeftVO = vo;
        if(vo.attr != null) {
            if(vo.attr.show) {
                if(vo.style == null) {
                    vo.style = new Style();
                }
                if(TextUtils.isEmpty(vo.style.fontColor) && !TextUtils.isEmpty(mDefaultFontColor)) {
                    vo.style.fontColor = mDefaultFontColor;
                }
                mLeftView.setVisibility(View.VISIBLE);
                // Clears previous content so repeated calls replace the item instead of stacking
                // views.
                mLeftView.removeAllViews();
                View view = DynamicView.convertToView(vo, mContext);
                if(view != null) {
                    // Unlike the other slots, the listener goes on the container, so the whole
                    // left area is clickable. Because the listener captures vo, events carry the
                    // action of the latest set.
                    mLeftView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatch(new BubbleEvent<Action>("event.header.left.click", vo.action));
                        }
                    });
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    mLeftView.addView(view, params);
                }
            } else {
                mLeftView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setMoreItem(final DynamicViewVO vo) {
        mMoreVO = vo;
        if(vo.attr != null) {
            if(vo.attr.show) {
                if(vo.style == null) {
                    vo.style = new Style();
                }
                if(TextUtils.isEmpty(vo.style.fontColor) && !TextUtils.isEmpty(mDefaultFontColor)) {
                    vo.style.fontColor = mDefaultFontColor;
                }
                mMoreView.setVisibility(View.VISIBLE);
                mMoreView.removeAllViews();
                View view = DynamicView.convertToView(vo, mContext);
                if(view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatch(new BubbleEvent<Action>("event.header.more.click", vo.action));
                        }
                    });
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    mMoreView.addView(view, params);
                }
            } else {
                mMoreView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setRightItem(final DynamicViewVO vo) {
        mRightVO = vo;
        if(vo.attr != null) {
            if(vo.attr.show) {
                if(vo.style == null) {
                    vo.style = new Style();
                }
                if(TextUtils.isEmpty(vo.style.fontColor) && !TextUtils.isEmpty(mDefaultFontColor)) {
                    vo.style.fontColor = mDefaultFontColor;
                }
                mRightView.setVisibility(View.VISIBLE);
                mRightView.removeAllViews();
                View view = DynamicView.convertToView(vo, mContext);
                if(view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatch(new BubbleEvent<Action>("event.header.right.click", vo.action));
                        }
                    });
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    mRightView.addView(view, params);
                }
            } else {
                mRightView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setStatusFontColor(String color) {
        MessageLog.e(TAG, "not impl !!!");
    }

    @Override
    public void setSubTitle(final DynamicViewVO vo) {
        mSubTitleVO = vo;
        if(vo.attr != null) {
            if(vo.attr.show) {
                if(vo.style == null) {
                    vo.style = new Style();
                }
                if(TextUtils.isEmpty(vo.style.fontColor) && !TextUtils.isEmpty(mDefaultFontColor)) {
                    vo.style.fontColor = mDefaultFontColor;
                }
                mSubTitleView.setVisibility(View.VISIBLE);
                mSubTitleView.removeAllViews();
                View view = DynamicView.convertToView(vo, mContext);
                if(view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatch(new BubbleEvent<Action>("event.header.subTitle.click", vo.action));
                        }
                    });
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    mSubTitleView.addView(view, params);
                }
            } else {
                mSubTitleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTitle(final DynamicViewVO vo) {
        mTitleVO = vo;
        if(vo.attr != null) {
            if(vo.attr.show) {
                if(vo.style == null) {
                    vo.style = new Style();
                }
                if(vo.style.fontSize == 0) {
                    vo.style.fontSize = 34;
                }
                if(vo.style.maxLength == 0) {
                    vo.style.maxLength = 8;
                }
                if(TextUtils.isEmpty(vo.style.fontColor) && !TextUtils.isEmpty(mDefaultFontColor)) {
                    vo.style.fontColor = mDefaultFontColor;
                }
                mMainTitleView.setVisibility(View.VISIBLE);
                mMainTitleView.removeAllViews();
                View view = DynamicView.convertToView(vo, mContext);
                if(view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatch(new BubbleEvent<Action>("event.header.title.click", vo.action));
                        }
                    });
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    mMainTitleView.addView(view, params);
                }
            } else {
                mMainTitleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        //带有ActionBar
        if(mActivityBar != null) {
            if(visibility == 0) {
                this.mActivityBar.hide();
            } else if(visibility == 1) {
                this.mActivityBar.show();
            }
        } else {
            if(visibility == 0) {
                mView.setVisibility(View.GONE);
            } else if(visibility == 1) {
                mView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateLeftItem(final DynamicViewVO vo) {
        setLeftItem(diffVO(mLeftVO, vo));
    }

    @Override
    public void updateMoreItem(final DynamicViewVO vo) {
        setMoreItem(diffVO(mMoreVO, vo));
    }

    @Override
    public void updateRightItem(final DynamicViewVO vo) {
        setRightItem(diffVO(mRightVO, vo));
    }

    @Override
    public void updateSubTitle(final DynamicViewVO vo) {
        setSubTitle(diffVO(mSubTitleVO, vo));
    }

    @Override
    public void updateTitle(final DynamicViewVO vo) {
        setTitle(diffVO(mTitleVO, vo));
    }

}
