/*
 * Builds the app container's navigation bar. It is a vertical LinearLayout holding a title bar,
 * whose height includes the status bar area, and a bottom bar, plus left, right, center-left,
 * center-right and center panels that host Action components. Actions added through the add*Action
 * methods go into one shared list. The type-specific setters (title, logo, tag, back and close
 * listeners, background, text style, lifecycle) walk that list and forward each call to the
 * actions that implement the matching interface. Callers bind data with init(AppInfoModel, ...)
 * and then call loadData, which hands this bar to the nav-bar service to apply the window config.
 * setContainerView must come before setTranslucent, which moves the content view relative to this
 * bar in their shared parent.
 */
package com.taobao.windmill.bundle.container.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.frame.NavigatorBarAnimType;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IAppLogoAction;
import com.taobao.windmill.bundle.container.widget.navbar.IAppNameAction;
import com.taobao.windmill.bundle.container.widget.navbar.IBackableAction;
import com.taobao.windmill.bundle.container.widget.navbar.IBackgroundAction;
import com.taobao.windmill.bundle.container.widget.navbar.ICloseableAction;
import com.taobao.windmill.bundle.container.widget.navbar.IDrawerAction;
import com.taobao.windmill.bundle.container.widget.navbar.ILoadingAction;
import com.taobao.windmill.bundle.container.widget.navbar.ITagAction;
import com.taobao.windmill.bundle.container.widget.navbar.ITitleClickAction;
import com.taobao.windmill.container.R;
import com.taobao.windmill.service.IWMLNavBarService;
import com.taobao.windmill.service.IWMLUserTrackService;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义App容器的导航条，导航条由以下组件构成
 * <p>
 * +--------------------------------+
 * |      WMTitleBar                |
 * +--------------------------------+
 * |                                |
 * |                                |
 * |      ContentArea               |
 * |                                |
 * |                                |
 * +--------------------------------+
 * |     NavigatorBarBottom         |
 * +--------------------------------+
 * <p>
 * 导航条提供构建方法，以及提供设置各个视图组件以及组件事件域方法
 * <p>
 * 该组件为FrameWork与App之间，App操作Frame的桥梁
 */
public class WMLNavBar extends LinearLayout implements INavBarFrame, INavBarBridge {

    /**
     * 导航条所属页面的Type
     */
    private FrameType.Type mFrameType;

    /**
     * 导航条服务
     */
    private IWMLNavBarService mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);

    /**
     * 导航条上的组件
     */
    private List<Action> mActions = new ArrayList<>();

    /**
     * 当前App标题栏
     */
    private ViewGroup mTitleBar;

    /**
     * 当前App导航栏（Tab应用中为切换按钮栏）
     */
    private ViewGroup mNavigatorBarBottom;

    /**
     * Holds right-side actions; addRightAction inserts each new view at index 0, so the most
     * recently added action comes first in this panel.
     */
    private LinearLayout mRightPanel;

    /**
     * Holds left-side actions in the order they were added.
     */
    private LinearLayout mLeftPanel;

    /**
     * Receives center actions added with position 2.
     */
    private LinearLayout mCenterPanel;

    /**
     * Receives center actions added with position 0.
     */
    private LinearLayout mCenterLeftPanel;

    /**
     * Receives center actions added with position 1.
     */
    private LinearLayout mCenterRightPanel;

    /**
     * 文字样式
     */
    protected String mTextStyle;

    /**
     * App data bound by init; loadData reads the app name and logo from it, and init derives the
     * frame type from it.
     */
    private AppInfoModel mAppInfo;

    /**
     * Page bound by init; may be null, in which case getPageName returns null.
     */
    private WMLPageModel mPageModel;

    /**
     * Window config from the app; null is allowed, and the readers in this class check for it and
     * fall back to defaults such as a hidden logo and app name.
     */
    private AppConfigModel.WindowModel mWindowModel = null;

    //是否透明
    private boolean isTranslucent;

    //与模板相绑定的内部容器
    private View mContainerView;

    //获取Context
    private Context mContext;

    /**
     * Top offset last accepted by setMargin; setTranslucent(false) uses it as top padding or adds
     * it to the title bar height when placing the content.
     */
    private int mBottomMargin;

    /**
     * All three constructors keep the context for the IWMLContext casts used later and build the
     * view tree through init().
     */
    public WMLNavBar(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        mContext = ctx;
        init();
    }

    public WMLNavBar(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public WMLNavBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    /**
     * 初始化结构树
     */
    private void init() {
        // Vertical orientation stacks the two inflated layouts in inflation order: the title bar
        // layout first, the bottom bar layout second.
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout at once, so the findViewById calls
        // on this view find its ids.
        inflate(getContext(), R.layout.wml_navigationbar, this);
        mTitleBar = (ViewGroup) findViewById(R.id.titlebar);

        inflate(getContext(), R.layout.wml_navigatorbar_bottom, this);
        mNavigatorBarBottom = (ViewGroup) findViewById(R.id.titleBarBottom);

        // 设置导航条的高度
        ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
        // Height of the bar itself, before the status bar area is added.
        int barHeight = getResources().getDimensionPixelSize(R.dimen.wml_action_bar_height);
        int statusHeight = 0;

        // On KitKat and later the status bar height is reserved inside the title bar: it is added
        // to the height and used as top padding, so the bar's content sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = CommonUtils.getStatusBarHeight(getContext());
            // When the system property read through CommonUtils.get equals "1", 3 dp less is
            // reserved; for example, a 72 px status bar at 3x density becomes 72 - 9 = 63 px.
            if ("1".equals(CommonUtils.get("ro.miui.notch"))) {
                statusHeight = statusHeight - CommonUtils.dp2px(3);
            }
        }

        // Example: with a 144 px bar height and a 63 px status height, the title bar is 207 px
        // tall.
        lp.height = barHeight + statusHeight;

        mTitleBar.setLayoutParams(lp);
        // Right padding is forced to 0 here; only the left padding from the layout is kept.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), statusHeight, 0, 0);

        mRightPanel = (LinearLayout) findViewById(R.id.right_panel);
        mLeftPanel = (LinearLayout) findViewById(R.id.left_panel);
        mCenterPanel = (LinearLayout) findViewById(R.id.center_panel);
        mCenterLeftPanel = (LinearLayout) findViewById(R.id.center_left_panel);
        mCenterRightPanel = (LinearLayout) findViewById(R.id.center_right_panel);
    }

    /**
     * 绑定模板，初始化导航栏
     **/
    public void init(AppInfoModel appInfo, AppConfigModel.WindowModel windowModel, @Nullable WMLPageModel pageModel) {
        // Without app info the frame type falls back to PriArea2; otherwise it is parsed from the
        // template type, and a missing page model is treated as a home page.
        mFrameType = appInfo == null || appInfo.appInfo == null ?
                FrameType.Type.PriArea2 :
                FrameType.str2Type(appInfo.appInfo.frameTempType, pageModel == null ? true : pageModel.isHomePage);

        mAppInfo = appInfo;

        mWindowModel = windowModel;

        mPageModel = pageModel;

        // The translucency flag is recorded here, so setMargin can skip its offsets even before
        // setTranslucent runs.
        isTranslucent = windowModel == null ? false : windowModel.translucent;
    }

    /**
     * Sets only the frame type and leaves the app info, window config and page unchanged, so
     * loadData then uses whatever they held before (null if never bound).
     */
    public void init(FrameType.Type frameType) {
        mFrameType = frameType;
    }

    /**
     * 为导航条设置数据
     */
    public void loadData() {
        //根据当前App信息更新当前导航条
        mNavBarService.setType(0);
        // Title bar taps go to the first registered ITitleClickAction, looked up at tap time, so
        // an action added after loadData still receives them.
        mTitleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ITitleClickAction titleClickAction = getAction(ITitleClickAction.class);
                if (titleClickAction != null) {
                    titleClickAction.onTitleClick();
                }
            }
        });

        // The app name is set as the initial title; a defaultTitle from the window config, applied
        // further down, replaces it.
        if (mAppInfo != null && mAppInfo.appInfo != null) {
            String title = mAppInfo.appInfo.appName;
            mNavBarService.setTitle(this, title);
        }
        // The service receives setType 0 before the app-name title, 1 right after it, and 2 after
        // every other setting in this method.
        mNavBarService.setType(1);

        // Text style priority: a null window config passes null; a non-empty
        // navigationBarTextStyle wins; otherwise backgroundTextStyle is used.
        if (mWindowModel == null) {
            mNavBarService.setNavBarTextStyle(this, null);
        } else if (!TextUtils.isEmpty(mWindowModel.navigationBarTextStyle)) {
            String textStyle = mWindowModel.navigationBarTextStyle;
            // Example: "black" becomes "dark" and "white" becomes "light"; any other value, such
            // as "dark", is passed through unchanged.
            if (TextUtils.equals(textStyle, "black")) {
                textStyle = "dark";
            } else if (TextUtils.equals(textStyle, "white")) {
                textStyle = "light";
            }
            mNavBarService.setNavBarTextStyle(this, textStyle);
        } else {
            //主题埋点
            if (("light".equalsIgnoreCase(mWindowModel.backgroundTextStyle) && (mFrameType == FrameType.Type.PubArea || mFrameType == FrameType.Type.PubArea2))) {
                // Counts a tracking event when the fallback style is light on a PubArea or
                // PubArea2 frame; the style is still applied below.
                WMLServiceManager.getService(IWMLUserTrackService.class).trackCounter("Windmill", "config-navigationBarTextStyle", 1, "qyy");
            } else if (("dark".equalsIgnoreCase(mWindowModel.backgroundTextStyle) && FrameType.isPri(mFrameType))) {
                // Same counter with a different tag, for the dark fallback style on a frame that
                // FrameType.isPri accepts.
                WMLServiceManager.getService(IWMLUserTrackService.class).trackCounter("Windmill", "config-navigationBarTextStyle", 1, "qdp");
            }
            mNavBarService.setNavBarTextStyle(this, mWindowModel.backgroundTextStyle);
        }

        // The logo goes only to actions already registered; actions added after loadData don't get
        // it unless setLogo is called again.
        if (mAppInfo != null && mAppInfo.appInfo != null) {
            setLogo(mAppInfo.appInfo.appLogo);
        }

        // Any non-null defaultTitle replaces the app name, an empty one included.
        if (mWindowModel != null && mWindowModel.defaultTitle != null) {
            mNavBarService.setTitle(this, mWindowModel.defaultTitle);
        }

        // Passes null to the service when there is no window config.
        mNavBarService.setTitleIcon(this, mWindowModel != null ? mWindowModel.navigationBarTitleBg : null);

        // App name and logo visibility, tags and background are all applied before the bar is
        // possibly hidden below, so they are already in place if it is shown again.
        resetAppLogoAndName();
        loadTagImage();
        decorateBackground();

        // The bar is hidden without animation only when the config explicitly turns it off; a null
        // config keeps it shown.
        if (mWindowModel != null && !mWindowModel.showNavigationBar) {
            mNavBarService.hideNavBar(this, NavigatorBarAnimType.NULL);
        }

        // Translucency is delegated to the service, with false when there is no window config.
        mNavBarService.setTranslucent(this, mWindowModel != null ? mWindowModel.translucent : false);
        mNavBarService.setType(2);
    }

    /**
     * Both are GONE unless the window config exists and enables them, so a null config hides the
     * app name and the logo.
     */
    private void resetAppLogoAndName() {
        mNavBarService.setAppNameVisible(this,
                (mWindowModel != null && mWindowModel.showNavigationBarTitle) ? VISIBLE : GONE);
        mNavBarService.setAppLogoVisible(this,
                (mWindowModel != null && mWindowModel.showNavigationBarLogo) ? VISIBLE : GONE);
    }

    /**
     * A non-empty background image takes precedence over titleBarColor; with no window config the
     * service gets a null color. resetBackground reuses this.
     */
    protected void decorateBackground() {
        String color = null;
        String bg = null;
        if (mWindowModel != null) {
            color = mWindowModel.titleBarColor;
            //如果导航条定义了背景图，则透出背景图
            bg = mWindowModel.navigationBarBackgroundBg;
        }

        if (TextUtils.isEmpty(bg)) {
            mNavBarService.setNavBarBgColor(this, color);
        } else {
            mNavBarService.setNavBarBg(this, bg);
        }

    }

    /**
     * Every ITagAction gets the config tag, or null when there is no window config; only actions
     * registered at the time of the call are reached.
     */
    private void loadTagImage() {
        for (Action action : mActions) {
            if (!(action instanceof ITagAction)) {
                continue;
            }
            String tag = mWindowModel == null ? null : mWindowModel.navigationBarTag;
            ((ITagAction) action).setTag(tag);
        }
    }

    /**
     * Null is ignored. The action is registered, its view appended, and the current text style
     * applied if one was set, so late additions match earlier ones.
     */
    @Override
    public void addLeftAction(Action action) {
        if (null == action) {
            return;
        }
        mActions.add(action);
        mLeftPanel.addView(action.getView(getContext()));
        if (!TextUtils.isEmpty(mTextStyle)) {
            action.setStyle(mTextStyle);
        }
    }

    /**
     * Same as addLeftAction, except that the view is inserted at index 0 of the right panel.
     */
    @Override
    public void addRightAction(Action action) {
        if (null == action) {
            return;
        }
        mActions.add(action);
        mRightPanel.addView(action.getView(getContext()), 0);
        if (!TextUtils.isEmpty(mTextStyle)) {
            action.setStyle(mTextStyle);
        }
    }

    /**
     * Position 0, 1 and 2 pick center-left, center-right and center; with any other value the
     * action is still registered and styled, but its view is added to no panel.
     */
    @Override
    public void addCenterAction(Action action, int position) {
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
            default:
                break;
        }

        if (!TextUtils.isEmpty(mTextStyle)) {
            action.setStyle(mTextStyle);
        }
        mActions.add(action);
    }

    /**
     * Null is ignored; the view is appended to the bottom bar.
     */
    @Override
    public void addBottomAction(Action action) {
        if (null == action) {
            return;
        }
        mNavigatorBarBottom.addView(action.getView(getContext()));
        mActions.add(action);
        if (!TextUtils.isEmpty(mTextStyle)) {
            action.setStyle(mTextStyle);
        }
    }

    /**
     * Null is ignored. Because the panel an action went into isn't recorded, its view is removed
     * from every panel; this works only if getView returns the same View instance it returned when
     * the action was added.
     */
    @Override
    public void removeAction(Action action) {
        if (null == action) {
            return;
        }
        mActions.remove(action);
        final View view = action.getView(getContext());
        mCenterLeftPanel.removeView(view);
        mCenterPanel.removeView(view);
        mCenterRightPanel.removeView(view);
        mLeftPanel.removeView(view);
        mRightPanel.removeView(view);
        mNavigatorBarBottom.removeView(view);
    }

    /**
     * Empties the bottom bar, then drops the actions whose own location field is 3; they are
     * selected by that field, not by the panel they were added to.
     */
    @Override
    public void clearBottomAction() {
        mNavigatorBarBottom.removeAllViews();
        // Iterates from the end, so removing by index doesn't shift the entries still to be
        // checked.
        for (int i = mActions.size() - 1; i >= 0; i--) {
            if (mActions.get(i).location == 3) {
                mActions.remove(i);
            }
        }
    }

    @Override
    public void clearCenterActions() {
        // Center actions are matched by location 2 before all three center panels are emptied.
        for (int i = mActions.size() - 1; i >= 0; i--) {
            if (mActions.get(i).location == 2) {
                mActions.remove(i);
            }
        }
        mCenterRightPanel.removeAllViews();
        mCenterLeftPanel.removeAllViews();
        mCenterPanel.removeAllViews();
    }

    @Override
    public void clearLeftActions() {
        // Drops the actions whose location field is 0.
        mLeftPanel.removeAllViews();
        for (int i = mActions.size() - 1; i >= 0; i--) {
            if (mActions.get(i).location == 0) {
                mActions.remove(i);
            }
        }
    }

    @Override
    public void clearRightActions() {
        // Drops the actions whose location field is 1.
        mRightPanel.removeAllViews();
        for (int i = mActions.size() - 1; i >= 0; i--) {
            if (mActions.get(i).location == 1) {
                mActions.remove(i);
            }
        }
    }

    /**
     * Returns the first registered action that is an instance of clz, in insertion order, or null
     * if none; the unchecked cast is backed by the isInstance test.
     */
    @Override
    public <T> T getAction(Class<T> clz) {
        for (Action action : mActions) {
            if (clz.isInstance(action)) {
                return (T) action;
            }
        }
        return null;
    }


    /**
     * NULL shows the bar at once; ALPHA fades the title bar from 0 to 1 over 500 ms; TRANS slides
     * this whole view down from one view height above over 500 ms; any other type only makes it
     * visible.
     */
    @Override
    public void showNavBar(NavigatorBarAnimType animType) {

        if (animType == NavigatorBarAnimType.NULL) {
            mTitleBar.setAlpha(1f);
            mTitleBar.setVisibility(VISIBLE);

        } else if (animType == NavigatorBarAnimType.ALPHA) {

            // Alpha is set to 0 before the bar becomes visible, so it doesn't appear fully opaque
            // before the first animation frame.
            mTitleBar.setAlpha(0f);
            mTitleBar.setVisibility(VISIBLE);
            ValueAnimator vAnimator = ValueAnimator.ofFloat(0f, 1f);
            vAnimator.setDuration(500);
            vAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            mTitleBar.setAlpha(value);
                        }
                    }
            );
            vAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            vAnimator.addListener(new Animator.AnimatorListener() {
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
            vAnimator.start();
        } else if (animType == NavigatorBarAnimType.TRANS) {

            // Y moves from minus this view's current height to 0; before layout getHeight is 0, so
            // the bar appears without a visible slide.
            TranslateAnimation showAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, -getHeight(),
                    Animation.ABSOLUTE, 0f);

            // Alpha is reset to 1 in case an earlier fade left it lower.
            mTitleBar.setAlpha(1f);
            mTitleBar.setVisibility(VISIBLE);
            showAnimation.setDuration(500);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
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
            showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            // Without fill-after, the view is drawn at its laid-out position once the animation
            // ends.
            showAnimation.setFillAfter(false);
            startAnimation(showAnimation);
        } else {
            mTitleBar.setVisibility(VISIBLE);
        }

    }

    /**
     * Mirrors showNavBar: the animated types keep the title bar VISIBLE for the 500 ms animation
     * and set it GONE from their end callbacks, while NULL and unknown types hide it at once.
     */
    @Override
    public void hideNavBar(NavigatorBarAnimType animType) {

        if (animType == NavigatorBarAnimType.NULL) {
            mTitleBar.setAlpha(1f);
            mTitleBar.setVisibility(GONE);

        } else if (animType == NavigatorBarAnimType.ALPHA) {

            // Starts from full opacity, so the fade covers the whole range.
            mTitleBar.setAlpha(1f);
            mTitleBar.setVisibility(VISIBLE);
            ValueAnimator vAnimator = ValueAnimator.ofFloat(1f, 0f);
            vAnimator.setDuration(500);
            vAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            mTitleBar.setAlpha(value);
                        }
                    }
            );
            // The bar turns GONE only after the fade; onAnimationEnd also runs after a cancel, so
            // a cancelled fade still hides it.
            vAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mTitleBar.setVisibility(GONE);
                }
            });
            vAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            vAnimator.start();
        } else if (animType == NavigatorBarAnimType.TRANS) {
            // Slides this view from 0 upward by its own height.
            TranslateAnimation hideAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, -getHeight());

            mTitleBar.setAlpha(1f);
            mTitleBar.setVisibility(VISIBLE);
            hideAnimation.setDuration(500);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {


                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The title bar turns GONE once the slide ends; without fill-after, the view
                    // is then drawn at its laid-out position with the title bar already gone.
                    mTitleBar.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            hideAnimation.setFillAfter(false);
            startAnimation(hideAnimation);
        } else {
            mTitleBar.setVisibility(GONE);
        }
    }

    /**
     * 设置容器模板
     */
    public void setContainerView(View containerView) {
        // Content view that setTranslucent and setMargin position; it must be set first, because
        // setTranslucent dereferences it and setMargin does nothing without it.
        mContainerView = containerView;
    }


    /**
     * With false, lays the content out below the title bar and returns without touching the stored
     * flag. With true, stores the flag, clears the content margin, removes any drawer action,
     * makes this bar and its title bar transparent, and reorders the parent so this bar is drawn
     * over the content.
     */
    @Override
    public void setTranslucent(boolean isTranslucent) {
        if (!isTranslucent) {

            // For a PriArea frame when the environment's appName is "TB", the content moves into a
            // new CornerFrameLayout with a top-corner background, and that wrapper is what gets
            // offset below the title bar.
            if (mFrameType == FrameType.Type.PriArea && "TB".equals(WML.getInstance().getEnvirement("appName"))) {
                //移除容器
                ((ViewGroup) getParent()).removeView(mContainerView);

                //创建一个cornerFrameLayout
                CornerFrameLayout cornerFrameLayout = new CornerFrameLayout(getContext());
                cornerFrameLayout.setBackgroundResource(R.drawable.wml_shop_corner_top);
                cornerFrameLayout.setCornerSize(7);
                cornerFrameLayout.addView(mContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                ((ViewGroup) getParent()).addView(cornerFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                ((FrameLayout.LayoutParams) mContainerView.getLayoutParams()).setMargins(0,
                        0,
                        0, 0);
                // The content's own top margin and top padding are zeroed because the wrapper now
                // carries the offset, with mBottomMargin added to the wrapper's margin; for
                // example, a 207 px title bar and an mBottomMargin of 30 give a 237 px margin.
                mContainerView.setPadding(mContainerView.getPaddingLeft(), 0, mContainerView.getPaddingRight(), mContainerView.getPaddingBottom());

                ((FrameLayout.LayoutParams) cornerFrameLayout.getLayoutParams()).setMargins(0,
                        mTitleBar.getVisibility() == VISIBLE ? (mTitleBar.getLayoutParams().height + mBottomMargin) : 0,
                        0, 0);

            } else {
                ((FrameLayout.LayoutParams) (mContainerView).getLayoutParams()).setMargins(0,
                        mTitleBar.getVisibility() == VISIBLE ? mTitleBar.getLayoutParams().height : 0,
                        0, 0);
                // Otherwise the content gets a top margin equal to the title bar height when the
                // bar is visible (0 when hidden), and mBottomMargin as top padding.
                mContainerView.setPadding(mContainerView.getPaddingLeft(), mBottomMargin, mContainerView.getPaddingRight(), mContainerView.getPaddingBottom());
                // Frames other than PriTool get their content background cleared; PriTool gets
                // white.
                if (mFrameType != FrameType.Type.PriTool) {
                    mContainerView.setBackgroundResource(0);
                } else {
                    mContainerView.setBackgroundColor(Color.WHITE);
                }
            }
            // The stored isTranslucent flag is not changed on this path.
            return;
        }

        this.isTranslucent = isTranslucent;
        ((FrameLayout.LayoutParams) mContainerView.getLayoutParams()).setMargins(0, 0, 0, 0);

        // removeAction ignores null, so nothing happens here when no drawer action is registered.
        removeAction((Action) getAction(IDrawerAction.class));
        mContainerView.setBackgroundResource(0);

        //设置该导航条为透明

        mTitleBar.setBackgroundColor(Color.TRANSPARENT);
        // Both this view and the title bar become transparent, so content drawn beneath them shows
        // through.
        setBackgroundColor(Color.TRANSPARENT);

        //置于顶层
        ViewGroup parent = (ViewGroup) getParent();
        // Removing and re-adding both children places this bar after the content in child order,
        // so it is drawn on top.
        parent.removeView(mContainerView);
        parent.removeView(this);
        parent.addView(mContainerView);
        parent.addView(this);
    }

    /**
     * Stores the style for actions added or resumed later and pushes it to every current action.
     */
    @Override
    public void setStyle(String style) {

        mTextStyle = style;

        for (Action action : mActions) {
            action.setStyle(style);
        }
    }

    @Override
    public int getBarHeight() {
        // Returns the layout height, which includes the status bar area added in init() unless
        // setBarHeight has replaced it.
        return mTitleBar.getLayoutParams().height;
    }

    /**
     * 控制返回事件
     **/
    @Override
    public void setOnBackClickListener(final View.OnClickListener listener) {
        // 设置返回键
        for (Action action : mActions) {
            // Only actions registered now receive the listener; actions added later need another
            // call.
            if (action instanceof IBackableAction) {
                ((IBackableAction) action).setOnBackClickListener(listener);
            }
        }
    }

    /**
     * 控制关闭事件
     **/
    @Override
    public void setOnCloseClickListener(final View.OnClickListener listener) {
        // 设置关闭按钮
        for (Action action : mActions) {
            // As with the back listener, only ICloseableAction instances registered at call time
            // receive it.
            if (action instanceof ICloseableAction) {
                ((ICloseableAction) action).setOnCloseClickListener(listener);
            }
        }
    }

    @Override
    public void resetBackground() {
        // Reapplies the window config's background through the service.
        decorateBackground();
    }

    @Override
    public void setLogo(String logo) {
        // Forwards the logo to every IAppLogoAction; loadData calls this with the app's logo.
        for (Action action : mActions) {
            if (action instanceof IAppLogoAction) {
                ((IAppLogoAction) action).setLogo(logo);
            }
        }
    }

    /**
     * A non-negative top becomes the title bar's top padding, replacing the status bar padding
     * from init() and zeroing the right padding. bottom is applied as a top offset for the
     * content, and only when it is positive, a content view exists and the bar isn't translucent.
     */
    @Override
    public void setMargin(int top, int bottom) {
        if (top >= 0) {
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), top, 0, 0);
        }
        if (bottom <= 0 || mContainerView == null) {
            return;
        }

        //如果设置为透明，则取消间距设置
        if (isTranslucent) {
            return;
        }

        // Stored so that a later setTranslucent(false) can include it.
        mBottomMargin = bottom;

        // When the content sits in a CornerFrameLayout created by setTranslucent, the offset goes
        // on that wrapper or on a view above it; otherwise it becomes the content's top padding.
        if (mContainerView.getParent() instanceof CornerFrameLayout) {
            // With drawer info present, the offset becomes top padding of the view above the
            // CornerFrameLayout. Without it, the CornerFrameLayout's top margin becomes bottom
            // plus the title bar height, e.g. 30 + 207 = 237 px, or 0 when the bar is hidden.
            if (((IWMLContext) mContext).getDrawerInfo() != null && !((IWMLContext) mContext).getDrawerInfo().isEmpty()) {


                // When the view above the CornerFrameLayout is already something other than this
                // bar's parent, only that view's top padding is set, so repeated calls don't nest
                // more wrappers.
                if (getParent() != mContainerView.getParent().getParent()) {
                    View drawerView = (View) mContainerView.getParent().getParent();
                    drawerView.setPadding(drawerView.getPaddingLeft(),
                            bottom,
                            drawerView.getPaddingRight(), drawerView.getPaddingBottom());

                } else {
                    CornerFrameLayout cornerFrameLayout = (CornerFrameLayout) mContainerView.getParent();
                    ((ViewGroup) getParent()).removeView(cornerFrameLayout);
                    // A new FrameLayout takes the CornerFrameLayout's place in the parent; it gets
                    // bottom as top padding and a top margin equal to the title bar height when
                    // the bar is visible.
                    FrameLayout wrapView = new FrameLayout(mContext);
                    wrapView.addView(cornerFrameLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    ((ViewGroup) getParent()).addView(wrapView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                    wrapView.setPadding(wrapView.getPaddingLeft(), bottom, wrapView.getPaddingRight(), wrapView.getPaddingBottom());

                    ((FrameLayout.LayoutParams) wrapView.getLayoutParams()).setMargins(0,
                            mTitleBar.getVisibility() == VISIBLE ? mTitleBar.getLayoutParams().height : 0,
                            0, 0);
                }

            } else {
                ((FrameLayout.LayoutParams) ((ViewGroup) mContainerView.getParent()).getLayoutParams()).setMargins(0,
                        mTitleBar.getVisibility() == VISIBLE ? bottom + mTitleBar.getLayoutParams().height : 0,
                        0, 0);
            }
        } else {
            // Plain content: bottom becomes its top padding, while the margin set by
            // setTranslucent already accounts for the title bar.
            mContainerView.setPadding(mContainerView.getPaddingLeft(), bottom, mContainerView.getPaddingRight(), mContainerView.getPaddingBottom());
        }
    }

    @Override
    public void setTitle(String title) {
        // The title goes to every registered IAppNameAction.
        for (Action action : mActions) {
            if (action instanceof IAppNameAction) {
                ((IAppNameAction) action).setName(title);
            }
        }
    }

    @Override
    public void setNavBarBgColor(int color) {
        // The color is applied to the title bar and forwarded to every IBackgroundAction.
        mTitleBar.setBackgroundColor(color);
        for (Action action : mActions) {
            if (action instanceof IBackgroundAction) {
                ((IBackgroundAction) action).setNavBarBgColor(color);
            }
        }
    }

    @Override
    public void setNavBarBgDrawable(Drawable drawable) {
        // Any color is cleared before the drawable is set; before Jelly Bean only
        // setBackgroundDrawable exists.
        mTitleBar.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackgroundDrawable(drawable);
        } else {
            mTitleBar.setBackground(drawable);
        }
        for (Action action : mActions) {
            if (action instanceof IBackgroundAction) {
                ((IBackgroundAction) action).setNavBarBgDrawable(drawable);
            }
        }
    }

    @Override
    public boolean isForceEnable() {
        // False when there is no window config.
        return mWindowModel != null && mWindowModel.navigationBarForceEnable;
    }

    @Override
    public FrameType.Type getFrameType() {
        return mFrameType;
    }

    @Override
    public String getPageName() {
        // getConfigPageName builds on this, so it can also see null.
        return mPageModel == null ? null : mPageModel.getPageName();
    }

    @Override
    public void setBarHeight(int barHeight) {
        // Overwrites the height set in init(), status bar share included.
        ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
        lp.height = barHeight;
        mTitleBar.setLayoutParams(lp);
    }

    /**
     * Besides changing visibility, drives the first registered ILoadingAction: VISIBLE shows
     * loading, and INVISIBLE or GONE hide it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ILoadingAction loadingAction = getAction(ILoadingAction.class);
        if (loadingAction != null) {
            if (visibility == VISIBLE) {
                loadingAction.showLoading();
            } else {
                loadingAction.hideLoading();
            }
        }
    }

    /**
     * Lifecycle calls are forwarded to every registered action in insertion order.
     */
    public void onPause() {
        for (Action action : mActions) {
            action.onPause();
        }
    }

    public void onResume() {
        for (Action action : mActions) {
            action.onResume();
            // The stored text style is pushed again after each action's onResume.
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    public void onStart() {
        for (Action action : mActions) {
            action.onStart();
        }
    }

    public void onStop() {
        for (Action action : mActions) {
            action.onStop();
        }
    }

    @Override
    public boolean isFirstTab() {
        // Requires mContext to be an IWMLContext, or the cast throws ClassCastException. Returns
        // true when there is no manifest or tab config, or when isPathInTabs gives 0 or less for
        // this page's tab config name; a positive result gives false.
        WMLAppManifest.TabPageModel tabPageModel = ((IWMLContext) mContext).getManifest() != null ? ((IWMLContext) mContext).getManifest().tabPageModel : null;

        if (tabPageModel == null || tabPageModel.isPathInTabs(getConfigPageName()) <= 0) {
            return true;
        }


        return false;
    }

    /**
     * Maps the page name through the router's tab config when the context is an IWMLContext with a
     * router; otherwise uses the raw page name, which may be null.
     */
    private String getConfigPageName() {
        String pageName = "";
        if (mContext instanceof IWMLContext) {
            if (((IWMLContext) mContext).getRouter() != null) {
                pageName = ((IWMLContext) mContext).getRouter().getTabConfigPageName(getPageName());
            } else {
                pageName = getPageName();
            }
        } else {
            pageName = getPageName();
        }

        return pageName;
    }

    @Override
    public boolean isTranslucent() {
        return isTranslucent;
    }

}
