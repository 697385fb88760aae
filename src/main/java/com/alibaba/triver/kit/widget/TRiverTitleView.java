/*
 * Builds a vertical title bar view: an inflated top bar, sized through the page-load proxy and
 * padded below the status bar, followed by a bottom bar. Callers add Action objects to a left
 * panel, a right panel, three center panels and the bottom bar. Each add tags the action with a
 * location code (0 left, 1 right, 2 center, 3 bottom) and records it in one list. The clear
 * methods filter that list by code, and the broadcast setters scan it by interface type. A stored
 * text style and background alpha are reapplied to actions and backgrounds set later, and hide and
 * show run an instant, fade or slide transition that ends in GONE or VISIBLE.
 */
package com.alibaba.triver.kit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleView;
import com.alibaba.triver.kit.api.widget.action.IAppLogoAction;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.IBackableAction;
import com.alibaba.triver.kit.api.widget.action.IBackgroundAction;
import com.alibaba.triver.kit.api.widget.action.ICloseableAction;
import com.alibaba.triver.kit.api.widget.action.ILoadingAction;
import com.alibaba.triver.kit.api.widget.action.ITagAction;

import java.util.ArrayList;
import java.util.List;

public class TRiverTitleView extends LinearLayout implements ITitleView {

    private Context mContext;

    /**
     * Every added action in insertion order, whatever its panel; getAction searches in this order,
     * and getActions returns this same list, so callers see and can change it directly.
     */
    private List<Action> mActions = new ArrayList<>();

    /**
     * Top bar from the first inflated layout; getBarHeight, setBarHeight and the background
     * setters work on its layout height and background, not on this view's.
     */
    private ViewGroup mTitleBar;
    /**
     * Holds the bottom actions; its layout is inflated after the top bar, so in this vertical view
     * it sits below it.
     */
    private ViewGroup mNavigatorBarBottom;
    /**
     * Last background given to the top bar, kept so setTitleBarAlpha can change it later and
     * getContentBgDrawable can return it; null until a background setter runs, or after
     * setTitleBarBgDrawable(null).
     */
    private Drawable mBgDrawable;

    private LinearLayout mLeftPanel;
    private LinearLayout mCenterLeftPanel;
    private LinearLayout mRightPanel;
    private LinearLayout mCenterPanel;
    private LinearLayout mCenterRightPanel;

    /**
     * Alpha on the drawable's 0..255 scale, applied to the background only. It starts at 255, so
     * until setTitleBarAlpha is called, any background set is drawn fully opaque.
     */
    private int mAlpha = 255;

    /**
     * Style last passed to setStyle; while non-empty it is applied to each action as it is added
     * and again on every onShow, so actions added after setStyle still match.
     */
    protected String mTextStyle;

    public TRiverTitleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TRiverTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TRiverTitleView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    @Override
    public View getContentView() {
        return this;
    }

    /**
     * Shared by all constructors; each findViewById runs after the inflate that attaches its
     * layout to this view.
     */
    private void init() {
        setId(R.id.triver_title_bar_view);
        setOrientation(VERTICAL);
        // White fills this whole view, including behind the bottom bar; a background given to the
        // top bar through the setters is drawn over it.
        setBackgroundResource(android.R.color.white);
        inflate(getContext(), R.layout.triver_navigationbar, this);
        mTitleBar = findViewById(R.id.titlebar);
        inflate(getContext(), R.layout.triver_navigatorbar_bottom, this);
        mNavigatorBarBottom = findViewById(R.id.titleBarBottom);

        //change the height of title
        ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
        // No page is known yet, so the proxy gets a null app here; attachPage recomputes the
        // height with the page's app.
        params.height = RVProxy.get(IPageLoadProxy.class).getDefaultTitleBarHeight(getContext(), null);
        mTitleBar.setLayoutParams(params);

        // pad the title bar below the status bar, a little less on MIUI notch screens
        int paddingTop = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            paddingTop = CommonUtils.getStatusBarHeight(getContext());
            if ("1".equals(CommonUtils.get("ro.miui.notch"))) {
                paddingTop -= CommonUtils.dip2px(getContext(), 3);
            }
        }
        // Left padding is kept while right and bottom padding become 0; below KitKat the top
        // padding is 0 as well.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), paddingTop, 0, 0);

        mRightPanel = findViewById(R.id.right_panel);
        mLeftPanel = findViewById(R.id.left_panel);
        mCenterPanel = findViewById(R.id.center_panel);
        mCenterLeftPanel = findViewById(R.id.center_left_panel);
        mCenterRightPanel = findViewById(R.id.center_right_panel);

    }

    @Override
    public void addLeftAction(Action action) {
        // Null actions are ignored; location 0 is what lets clearLeftActions find this action
        // again.
        if (action != null) {
            action.location = 0;
            mActions.add(action);
            mLeftPanel.addView(action.getView(getContext()));
            if(!TextUtils.isEmpty(mTextStyle)){
                action.setStyle(mTextStyle);
            }
        }
    }

    @Override
    public void addRightAction(Action action) {
        if (action != null) {
            mActions.add(action);
            action.location = 1;
            // Inserted at index 0, so each new right action goes before those already in the
            // panel: adding A and then B leaves B first, then A.
            mRightPanel.addView(action.getView(getContext()), 0);
            if(!TextUtils.isEmpty(mTextStyle)){
                action.setStyle(mTextStyle);
            }
        }
    }

    /**
     * The action must be non-null, because it is used without a check.
     */
    @Override
    public void addCenterAction(Action action, int position) {
        // 0: center left, 1: center right, 2: whole center
        switch (position) {
            case 0:
                mCenterLeftPanel.addView(action.getView(getContext()));
                break;
            case 1:
                mCenterRightPanel.addView(action.getView(getContext()));
                break;
            case 2:
                mCenterPanel.addView(action.getView(getContext()));
                break;
            // For any position other than 0, 1 or 2, no view is added to a panel, but the action
            // is still styled, tagged 2 and recorded, so getAction finds it and clearCenterActions
            // drops it.
            default:
                break;
        }

        if(!TextUtils.isEmpty(mTextStyle)){
            action.setStyle(mTextStyle);
        }

        // All three center panels share location 2, so clearCenterActions removes them together
        // rather than panel by panel.
        action.location = 2;
        mActions.add(action);
    }

    @Override
    public void addBottomAction(Action action) {
        if (action != null) {
            action.location = 3;
            mNavigatorBarBottom.addView(action.getView(getContext()));
            mActions.add(action);
            if(!TextUtils.isEmpty(mTextStyle)){
                action.setStyle(mTextStyle);
            }
        }
    }

    @Override
    public void removeAction(Action action) {

        if (action == null) {
            return;
        }

        // Location 2 does not say which center panel holds the view, so removal is tried on every
        // container; ViewGroup.removeView does nothing where the view is not a child.
        mActions.remove(action);
        View view = action.getView(getContext());
        mCenterLeftPanel.removeView(view);
        mCenterPanel.removeView(view);
        mCenterRightPanel.removeView(view);
        mLeftPanel.removeView(view);
        mRightPanel.removeView(view);
        mNavigatorBarBottom.removeView(view);
    }

    @Override
    public void clearCenterActions() {
        // Walks backwards so that removing index i does not shift entries not yet checked; a
        // forward loop would skip the entry after each removal.
        for (int i = mActions.size() - 1; i >= 0; --i) {
            Action action = mActions.get(i);
            if (action.location == 2) {
                mActions.remove(i);
            }
        }
        mCenterRightPanel.removeAllViews();
        mCenterLeftPanel.removeAllViews();
        mCenterPanel.removeAllViews();
    }

    @Override
    public void clearBottomAction() {
        mNavigatorBarBottom.removeAllViews();
        for (int i = mActions.size() - 1; i >= 0; --i) {
            Action action = mActions.get(i);
            if (action.location == 3) {
                mActions.remove(i);
            }
        }
    }

    @Override
    public void clearLeftActions() {
        mLeftPanel.removeAllViews();
        for (int i = mActions.size() - 1; i >= 0; --i) {
            Action action = mActions.get(i);
            if (action.location == 0) {
                mActions.remove(i);
            }
        }
    }

    @Override
    public void clearRightActions() {
        mRightPanel.removeAllViews();
        for (int i = mActions.size() - 1; i >= 0; --i) {
            Action action = mActions.get(i);
            if (action.location == 1) {
                mActions.remove(i);
            }
        }
    }

    @Override
    public <T> T getAction(Class<T> actionType) {
        // Returns the first recorded action that is an instance of actionType, or null if there is
        // none; an interface such as ILoadingAction matches any implementing action, and the
        // unchecked cast rests on this isInstance test.
        for (Action action : mActions) {
            if (actionType.isInstance(action)) {
                return (T) action;
            }
        }
        return null;
    }

    @Override
    public List<Action> getActions() {
        return mActions;
    }

    /**
     * Only actions already recorded get the listener; actions added afterwards are not updated,
     * and the same holds for the back listener, logo and title setters below.
     */
    public void setOnCloseClickListener(OnClickListener clickListener) {
        for (Action action : mActions) {
            if (action instanceof ICloseableAction) {
                ((ICloseableAction) action).setOnCloseClickListener(clickListener);
            }
        }
    }

    public void setOnBackClickListener(OnClickListener clickListener) {
        for (Action action : mActions) {
            if (action instanceof IBackableAction) {
                ((IBackableAction) action).setOnBackClickListener(clickListener);
            }
        }
    }

    @Override
    public Drawable getContentBgDrawable() {
        return mBgDrawable;
    }

    public void hideTitleContainer() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(GONE);
        }
    }

    /**
     * Forwards the event to every recorded action; the list itself is not cleared.
     */
    public void onDestroy() {
        for (Action action : mActions) {
            action.onDestroy();
        }
    }

    public void onShow() {
        for (Action action : mActions) {
            action.onShow();

            if(!TextUtils.isEmpty(mTextStyle)){
                action.setStyle(mTextStyle);
            }
        }
    }

    public void onHide() {
        for (Action action : mActions) {
            action.onHide();
        }
    }

    @Override
    public void setStyle(String style) {

        // Stored before the loop so actions added later pick it up too; unlike the add methods,
        // this loop also passes an empty or null style on to the actions.
        mTextStyle = style;

        for (Action action : mActions) {
            action.setStyle(mTextStyle);
        }
    }

    @Override
    public void attachPage(Page page) {
        //change the height of the titlebar while page changed
        ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
        // Needs a non-null page, since page.getApp() is called on it.
        params.height = RVProxy.get(IPageLoadProxy.class).getDefaultTitleBarHeight(getContext(), page.getApp());
        mTitleBar.setLayoutParams(params);
    }

    @Override
    public void setLogo(String logoAddress) {
        for (Action action : mActions) {
            if (action instanceof IAppLogoAction) {
                ((IAppLogoAction) action).setLogo(logoAddress);
            }
        }
    }

    public void setLogo(Drawable drawable) {
        for (Action action : mActions) {
            if (action instanceof IAppLogoAction) {
                ((IAppLogoAction) action).setLogo(drawable);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        for (Action action : mActions) {
            if (action instanceof IAppNameAction) {
                ((IAppNameAction) action).setName(title);
            }
        }
    }

    protected void setTag(String tag) {
        for (Action action : mActions) {
            if (action instanceof ITagAction) {
                ((ITagAction) action).setTag(tag);
            }
        }
        // grow the bar to make room for the tag
        if (!TextUtils.isEmpty(tag)) {
            // Each call with a non-empty tag adds another 16.5dp, converted to pixels, to the
            // current height, so two such calls grow it twice; an empty or null tag still reaches
            // the tag actions but leaves the height unchanged.
            setBarHeight(getBarHeight() + CommonUtils.dip2px(mContext, 16.5F));
        }
    }

    public int getBarHeight(){
        // Reads the requested layout height that init or setBarHeight stored, not a measured
        // height.
        return mTitleBar.getLayoutParams().height;
    }

    public void setBarHeight(int barHeight){
        ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
        params.height = barHeight;
        mTitleBar.setLayoutParams(params);
    }

    /**
     * Uses the 0..255 drawable scale: 128 makes the current background about half transparent, and
     * the value is kept for backgrounds set later. Only the top bar's background changes; this
     * view's own alpha, used by the hide and show transitions, is separate.
     */
    public void setTitleBarAlpha(int alpha) {
        mAlpha = alpha;
        if (mBgDrawable != null) {
            mBgDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setTitleBarBgColor(int color) {
        // A new ColorDrawable is made on each call with the stored alpha already applied; for
        // example, after setTitleBarAlpha(0), a red color is set but drawn fully transparent.
        Drawable bgDrawable = new ColorDrawable(color);
        bgDrawable.setAlpha(mAlpha);
        mBgDrawable = bgDrawable;
        // setBackground exists only from Jelly Bean on; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackgroundDrawable(mBgDrawable);
        } else {
            mTitleBar.setBackground(mBgDrawable);
        }

        // Actions implementing IBackgroundAction receive the same drawable instance the top bar
        // now uses.
        for (Action action : mActions) {
            if (action instanceof IBackgroundAction) {
                ((IBackgroundAction) action).setTitleBarBgDrawable(mBgDrawable);
            }
        }

    }

    @Override
    public void setTitleBarBgDrawable(Drawable bgDrawable) {
        // A null drawable is accepted: it clears the top bar's background and is passed on to the
        // background actions as null.
        if (bgDrawable != null) {
            bgDrawable.setAlpha(mAlpha);
        }
        mBgDrawable = bgDrawable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackgroundDrawable(mBgDrawable);
        } else {
            mTitleBar.setBackground(mBgDrawable);
        }

        for (Action action : mActions) {
            if (action instanceof IBackgroundAction) {
                ((IBackgroundAction) action).setTitleBarBgDrawable(mBgDrawable);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility change, including those made by hideTitleBar and showTitleBar, also
        // drives the first loading action: VISIBLE shows it, while INVISIBLE and GONE hide it.
        super.setVisibility(visibility);
        ILoadingAction loadingAction = getAction(ILoadingAction.class);
        if (loadingAction != null) {
            if (visibility == View.VISIBLE) {
                loadingAction.showLoading();
            } else {
                loadingAction.hideLoading();
            }
        }
    }

    @Override
    public void hideTitleBar(NavigatorBarAnimType navigatorBarAnimType) {
        // Only GONE counts as hidden; an INVISIBLE bar still runs the transition, and the fade and
        // slide branches first make it VISIBLE so the motion can be seen.
        if(getVisibility() == GONE){
            return ;
        }

        if(navigatorBarAnimType == NavigatorBarAnimType.NULL){
            // The view alpha is reset to 1 so a value left by an earlier fade is not kept.
            setAlpha(1);
            setVisibility(GONE);
            return;
        }

        //alpha动画
        if(navigatorBarAnimType == NavigatorBarAnimType.ALPHA){
            setAlpha(1);
            setVisibility(VISIBLE);
            // Fades this whole view from alpha 1 to 0 over 500 ms and sets GONE at the end; the
            // alpha stays 0 afterwards, which is why the show paths set it again.
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    setAlpha(value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(GONE);
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else if(navigatorBarAnimType == NavigatorBarAnimType.TRANS){
            //translate动画
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -getHeight());
            setAlpha(1);
            setVisibility(VISIBLE);
            // Slides up by the height read when the animation was created; setFillAfter(false)
            // drops the offset at the end, so the view is back in place but GONE.
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setFillAfter(false);
            startAnimation(animation);
        } else{
            // Any other type, or null, hides at once and leaves the view alpha unchanged.
            setVisibility(GONE);
        }
    }

    @Override
    public void showTitleBar(NavigatorBarAnimType navigatorBarAnimType) {
        // Only VISIBLE counts as shown; both GONE and INVISIBLE bars are brought back.
        if(getVisibility() == VISIBLE){
            return ;
        }

        if(navigatorBarAnimType == NavigatorBarAnimType.NULL){
            setAlpha(1);
            setVisibility(VISIBLE);
            return;
        }

        //alpha动画
        if(navigatorBarAnimType == NavigatorBarAnimType.ALPHA){
            // Alpha is set to 0 before VISIBLE so the bar does not appear at full opacity before
            // the first frame of the fade to 1.
            setAlpha(0);
            setVisibility(VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    setAlpha(value);
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        } else if(navigatorBarAnimType == NavigatorBarAnimType.TRANS){
            //translate动画
            TranslateAnimation animation = new TranslateAnimation(0, 0, -getHeight(), 0);
            setAlpha(1);
            setVisibility(VISIBLE);
            // Slides in from one height above. For a GONE view, getHeight gives the size from its
            // last layout, and for a view never laid out it is 0, so then the slide covers no
            // distance.
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setFillAfter(false);
            startAnimation(animation);
        } else{
            // Any other type, or null, shows at once and leaves the view alpha unchanged.
            setVisibility(VISIBLE);
        }
    }
}
