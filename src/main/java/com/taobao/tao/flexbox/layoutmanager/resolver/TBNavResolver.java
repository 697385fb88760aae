/*
 * Turns its first child resolver into the custom view of the host activity's support ActionBar. In
 * render that child is expanded from a template if needed, sized and bound to this resolver's
 * data. Scroll events set an alpha equal to one int over another; when fade is enabled it is
 * stored and applied to the custom view, the action bar background, the status bar color and an
 * icon tint. scrollAlpha starts at -1, meaning unset, and setActionBarView then picks 0 when
 * fading or 1 otherwise. The context is cast to BaseActivity throughout, and a context whose
 * simple class name matches the constant skips the custom view and all alpha updates.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.TBNavViewParams;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.uikit.actionbar.TBPublicMenu;

public class TBNavResolver extends ViewGroupResolver {
    /**
     * Last applied fade value; -1 means none has been chosen yet.
     */
    private float scrollAlpha = -1;
    /**
     * Fixed in the constructor; when true, render, refresh and scroll events leave the action bar
     * view and alpha untouched.
     */
    boolean isMainActivity = false;
    /**
     * Found lazily by hasTabbarHost and reused; a null result is looked up again on the next call.
     */
    private BaseViewResolver rootResolver;

    @Override
    protected ViewParams generateViewParams() {
        return createNavViewParams();
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    protected boolean needNode() {
        return false;
    }

    @Keep
    public TBNavResolver(Context context) {
        super(context);
        String activityName = context.getClass().getSimpleName();
        isMainActivity = activityName.equals("WeTaoMainActivity");
    }

    protected TBNavViewParams createNavViewParams() {
        return new TBNavViewParams();
    }

    /**
     * On first use, replaces a TemplateResolver at index 0 with its inflated resolver and
     * reparents it here, so later calls return the concrete resolver directly. If inflating
     * throws, the template stays in place and is returned.
     */
    BaseViewResolver getFirstChildResolver() {
        if (children.get(0) instanceof TemplateResolver) {
            TemplateResolver templateResolver = (TemplateResolver) children.get(0);
            try {
                BaseViewResolver viewResolver = templateResolver.getInternalViewResolver(false);
                children.set(0, viewResolver);
                viewResolver.parent = this;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return children.get(0);
    }

    /**
     * Rebinds data, then reapplies whatever scrollAlpha currently holds to the view and bar.
     */
    @Override
    public void refresh() {
        getFirstChildResolver().bindData(getData());
        if (!isMainActivity) {
            getFirstChildResolver().getView().setAlpha(scrollAlpha);
            applyScrollAlpha(scrollAlpha);
        }
    }

    /**
     * Acts only while shown. Width example: a 1080 px screen with a 120 px overflow view gives
     * 1080 - 240 = 840, so the bar leaves room on both sides; with no public menu it spans the
     * full width. Clearing the view's background lets the ActionBar background from
     * applyScrollAlpha show through and fade.
     */
    @Override
    protected void render(boolean refresh) {
        if (isShown) {
            BaseViewResolver resolver = getFirstChildResolver();
            TBPublicMenu publicMenu = ((BaseActivity) context).getPublicMenu();
            int menuWidth = publicMenu != null ? publicMenu.getOverflowView().getWidth() : 0;
            resolver.setNodeWidth(ResUtil.getScreenWidth(context) - 2 * menuWidth);
            if (((BaseActivity) getContext()).getSupportActionBar() != null) {
                resolver.setNodeHeight(((BaseActivity) getContext()).getSupportActionBar().getHeight());
            }
            resolver.bindData(getData());
            View view = resolver.getView();
            view.setBackgroundDrawable(null);
            if (!isMainActivity) {
                setActionBarView(view);
            }
        }
    }

    /**
     * Binds the new data onto this resolver and returns null.
     */
    @Override
    public RepeatResult updateViewHierarchy(JSONObject data) {
        doBindData(data);
        return null;
    }

    /**
     * Shows the up arrow along with the custom view. The default alpha is chosen only when data is
     * present and no alpha exists yet, so an alpha from earlier scrolling survives a re-render: 0
     * when fading (bar starts transparent), 1 otherwise.
     */
    private void setActionBarView(View view) {
        ActionBar actionBar = ((BaseActivity) getContext()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(view);
        }

        if (getData() != null) {
            if (isScrollFadeEnabled()) {
                if (scrollAlpha == -1) {
                    scrollAlpha = 0;
                }
            } else {
                if (scrollAlpha == -1) {
                    scrollAlpha = 1;
                }
            }
            view.setAlpha(scrollAlpha);
            applyScrollAlpha(scrollAlpha);
        }
    }

    @Override
    public void handleEvent(BaseViewResolver sender, String eventName, Object... params) {
        switch (eventName) {
            case "onScroll": {
                // Alpha is the first int parameter over the second; e.g. 150 and 300 give 0.5.
                // Converting to float before dividing avoids integer division, which would
                // truncate that to 0.
                float scrollAlpha = (float) (int) params[0] / ((int) params[1]);
                if (isScrollFadeEnabled() && !isMainActivity) {
                    this.scrollAlpha = scrollAlpha;
                    getFirstChildResolver().getView().setAlpha(scrollAlpha);
                    applyScrollAlpha(scrollAlpha);
                }
                break;
            }

            case "recycleScroll": {
                // Ignored when the root tree holds a TabbarHostResolver; otherwise values above 1
                // are clamped to full opacity.
                if (!hasTabbarHost()) {
                    float scrollAlpha = (float) (int) params[0] / ((int) params[1]);
                    if (scrollAlpha > 1) {
                        scrollAlpha = 1;
                    }
                    if (isScrollFadeEnabled() && !isMainActivity) {
                        this.scrollAlpha = scrollAlpha;
                        getFirstChildResolver().getView().setAlpha(scrollAlpha);
                        applyScrollAlpha(scrollAlpha);
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return false;
    }

    /**
     * Applies one alpha to every bar element: icon tint, background opacity and status bar color.
     * The toolbar is the action_bar view when that is a Toolbar, otherwise the activity's own.
     */
    private void applyScrollAlpha(float alpha) {
        BaseActivity baseActivity = (BaseActivity) getContext();
        ActionBar actionBar = baseActivity.getSupportActionBar();
        int tintColor;

        View mActionBar = baseActivity.findViewById(R.id.action_bar);
        Toolbar toolbar = mActionBar instanceof Toolbar ? (Toolbar) mActionBar : baseActivity.getToolbar();

        if (isScrollFadeEnabled()) {
            // With fade on, the tint blends tintColor and tintColorTo by alpha; without it,
            // tintColor is used as is.
            tintColor = ResUtil.blendColor(((TBNavViewParams) viewParams).tintColor, ((TBNavViewParams) viewParams).tintColorTo, alpha);
        } else {
            tintColor = ((TBNavViewParams) viewParams).tintColor;
        }

        if (toolbar != null) {
            Drawable upArrow = toolbar.getNavigationIcon();
            if (upArrow != null) {
                // Wrapping and mutating lets the tint apply to this drawable without changing
                // other users of the same icon's shared state.
                upArrow = DrawableCompat.wrap(upArrow);
                upArrow.mutate();
                DrawableCompat.setTint(upArrow, tintColor);
            }
        }

        TBPublicMenu taobaoMenu = baseActivity.getPublicMenu();
        if (taobaoMenu != null) {
            taobaoMenu.setIconColor(tintColor);
        }

        // Maps 0..1 to a 0..255 channel; e.g. 0.5 becomes 127 after truncation.
        int alphaInt = (int) (alpha * 255);
        // The background comes from the first child's params, not this resolver's, and a new
        // drawable is built on each call, so setAlpha never alters the child's own drawable.
        ViewParams viewParams = getFirstChildResolver().viewParams;
        if (viewParams.background != null) {
            Drawable background = DrawableFactory.createDrawable(null, viewParams);
            background.setAlpha(alphaInt);
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(background);
            }
        } else if (viewParams.backgroundColor != 1) {
            Drawable background = new ColorDrawable(viewParams.backgroundColor);
            background.setAlpha(alphaInt);
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(background);
            }
        }

        // The status bar keeps its configured RGB; only its alpha follows the fade.
        int red = Color.red(((TBNavViewParams) this.viewParams).statusbarColor);
        int green = Color.green(((TBNavViewParams) this.viewParams).statusbarColor);
        int blue = Color.blue(((TBNavViewParams) this.viewParams).statusbarColor);
        baseActivity.getSystemBarDecorator().setStatusBarColor(Color.argb(alphaInt, red, green, blue), true);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    public boolean isScrollFadeEnabled() {
        return ((TBNavViewParams) viewParams).animation;
    }

    public boolean hasTabbarHost() {
        if (rootResolver == null) {
            rootResolver = findRootViewResolver();
        }
        return rootResolver != null && rootResolver.findViewResolverByType(TabbarHostResolver.class) != null;
    }

    /**
     * Returns the extra menu items from the nav params, or null before any params exist.
     */
    public JSONArray getNavItems()
    {
        if (viewParams == null)
        {
            return null;
        }
        return ((TBNavViewParams)viewParams).moreItems;
    }
}
