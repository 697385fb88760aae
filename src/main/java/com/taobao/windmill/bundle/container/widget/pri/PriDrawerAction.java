/*
 * Builds the drawer panel that drops down under the navigation bar with up to four tappable items,
 * and animates it open and closed. getView inflates an empty container once and fills it through
 * setDrawer, which turns the context's drawer info "list" into DrawerItem entries, inflates the
 * item layout once, sizes the icons and binds each slot in decorateDrawer. Opening and closing
 * move the nav bar frame's margin through mNavBarFrame.setMargin, and mCurrentPadding records that
 * margin so that a value above half the drawer height counts as open. getView must run first,
 * because setDrawer, openDrawer, closeDrawer, setTopPadding and switchDrawer all use mDrawerView
 * without checking it.
 */
package com.taobao.windmill.bundle.container.widget.pri;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.navbar.IBackgroundAction;
import com.taobao.windmill.bundle.container.widget.navbar.IDrawerAction;
import com.taobao.windmill.bundle.container.widget.navbar.IMenuAction;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.service.IWMLImageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PriDrawerAction extends PriAction implements IDrawerAction, IBackgroundAction {

    /**
     * Rebuilt by every setDrawer call that gets past its early returns, and only the first four
     * entries are ever displayed.
     */
    private List<DrawerItem> mDrawerItemList = new ArrayList<>();

    /**
     * Margin for the closed position. It is set from setTopPadding's originTop and used as the end
     * value of the close animation.
     */
    private int mPaddingTop;

    /**
     * Last margin passed to the frame. The guards in startDrawerAnim and switchDrawer compare it
     * with half the drawer height to decide whether the drawer is open.
     */
    private int mCurrentPadding;
    private ViewGroup mDrawerView;
    private String mStyle;
    /**
     * Held so that switchDrawer can cancel an animation that is still running before it starts one
     * in the other direction.
     */
    private ValueAnimator valueAnimator = null;

    private Context mContext;
    private IWMLContext mWMLContext;
    private INavBarFrame mNavBarFrame;

    public PriDrawerAction(INavBarFrame navBarFrame, IWMLContext wmlContext) {
        this.mWMLContext = wmlContext;
        this.mNavBarFrame = navBarFrame;
    }

    /**
     * Appends the built-in share entry. Its icon is picked from mStyle at parse time, so setStyle
     * must come before setDrawer for the dark icon to be used.
     */
    private void addShare(){
        boolean isDark = isDark(mStyle);
        DrawerItem share = new DrawerItem();
        share.name = "分享";
        share.resLogoResource = isDark ? R.drawable.wml_menu_item_share_dark : R.drawable.wml_menu_item_share;
        share.drawItemType = IMenuAction.MENU_TYPE.SHARE;
        mDrawerItemList.add(share);
    }

    /**
     * Binds items to the four fixed slots. With 2 items divider4 and divider5 are hidden, with 3
     * items only divider5 is hidden, and with 4 items every divider stays. Slots past the list
     * size are set to GONE, and an empty list returns before anything changes.
     */
    private void decorateDrawer() {
        if (mDrawerItemList.size() == 0) {
            return;
        }
        if (mDrawerItemList.size() == 2) {
            mDrawerView.findViewById(R.id.divider4).setVisibility(View.GONE);
            mDrawerView.findViewById(R.id.divider5).setVisibility(View.GONE);
        }
        else if (mDrawerItemList.size() == 3) {
            mDrawerView.findViewById(R.id.divider5).setVisibility(View.GONE);
        }

        int[] iconIds = {R.id.wml_icon1, R.id.wml_icon2, R.id.wml_icon3, R.id.wml_icon4};
        int[] textIds = {R.id.wml_text1, R.id.wml_text2, R.id.wml_text3, R.id.wml_text4};
        int[] contentIds = {R.id.drawerContent1, R.id.drawerContent2, R.id.drawerContent3, R.id.drawerContent4};
        for (int i = 0; i < contentIds.length; i++) {
            View view = mDrawerView.findViewById(contentIds[i]);
            if (i >= mDrawerItemList.size()) {
                view.setVisibility(View.GONE);
                continue;
            }
            ImageView icon = (ImageView)mDrawerView.findViewById(iconIds[i]);
            TextView text = (TextView)mDrawerView.findViewById(textIds[i]);
            try {
                final DrawerItem drawerItem = mDrawerItemList.get(i);
                // Only the share entry has a positive local resource, because the default is -1.
                // Items parsed from JSON load their logo URL through the image service instead.
                if (drawerItem.resLogoResource > 0) {
                    icon.setImageDrawable(ContextCompat.getDrawable(mContext, drawerItem.resLogoResource));
                } else {
                    WMLServiceManager.getService(IWMLImageService.class).setImageUrl(icon, mDrawerItemList.get(i).logo, null);
                }
                text.setText(mDrawerItemList.get(i).name);
                // Only the dark style overrides the text colour, and any other style keeps the
                // colour from the layout.
                if (isDark(mStyle)) {
                    text.setTextColor(Color.BLACK);
                }
                view.setVisibility(View.VISIBLE);
                // A tap logs a hit and then takes the first case that applies: share opens the
                // share options, a non-empty openUrl is routed as a page, and anything else sends
                // a global event named eventName, which may be null.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WMLUTUtils.commitViewHit((IWMLContext)mContext,"Drawer", new Pair<String,String>("miniapp_object_type", "index"));
                        if (drawerItem.drawItemType == IMenuAction.MENU_TYPE.SHARE) {
                            openShareOption(mNavBarFrame, mWMLContext, mContext);
                        } else {
                            if (drawerItem.openUrl != null && drawerItem.openUrl.length() > 0) {
                                mWMLContext.getRouter().openPage(drawerItem.openUrl);
                            } else {
                                WMLEventObject eventObject = WMLEventObject.create();
                                eventObject.withName(drawerItem.eventName);
                                mWMLContext.sendGlobalEvent(eventObject);
                            }
                        }
                        // The drawer is open when an item is tapped, so the toggle normally closes
                        // it after the action runs.
                        switchDrawer();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Makes the icons square at 56/750 of the screen width. For example, a 1080 px screen gives
     * (int)(1080*56/750) = (int)80.64 = 80 px.
     */
    private void setDrawerIconSize() {
        int[] iconIds = {R.id.wml_icon1, R.id.wml_icon2, R.id.wml_icon3, R.id.wml_icon4};
        int iconSize = (int)(CommonUtils.getScreenWidth() * 56.0 / 750.0);
        for (int i : iconIds) {
            View view = mDrawerView.findViewById(i);
            if (view != null) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = iconSize;
                lp.height = iconSize;
                view.requestLayout();
            }
        }

    }

    @Override
    public void closeDrawer() {
        // Posting defers the animation until the view's queued work runs, so getHeight reflects
        // the laid-out size.
        mDrawerView.post(new Runnable() {
            @Override
            public void run() {
                startDrawerAnim(false);
            }
        });
    }

    /**
     * Creates the view only on the first call, at 105dp high with fixed padding, and later calls
     * only refresh mContext. mCurrentPadding starts from mPaddingTop so the drawer begins closed.
     */
    @Override
    public View getView(Context context) {
        mContext = context;
        if (mDrawerView == null) {
            mCurrentPadding = mPaddingTop;
            mDrawerView = (ViewGroup)View.inflate(context, R.layout.wml_frame_drawer_stub, null);
            LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.dip2px(context, 105));
            mDrawerView.setLayoutParams(nlp);
            mDrawerView.setPadding(CommonUtils.dip2px(context,11.5f), CommonUtils.dip2px(context,39f),
                CommonUtils.dip2px(context,11.5f), CommonUtils.dip2px(context,8f));
            setDrawer(mWMLContext.getDrawerInfo());
        }
        return mDrawerView;
    }

    @Override
    public void openDrawer() {
        // Blocks opening only when the app info is present and explicitly disables the drawer.
        // Missing app info allows the drawer to open.
        if (mWMLContext.getAppInfo() != null && mWMLContext.getAppInfo().appInfo != null &&
            !mWMLContext.getAppInfo().appInfo.drawerEnable) {
            return;
        }
        setDrawer(mWMLContext.getDrawerInfo());
        mDrawerView.post(new Runnable() {
            @Override
            public void run() {
                startDrawerAnim(true);
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Returns early on null data or a GONE drawer and keeps the old items. An empty "list" returns
     * right after the clear, with no re-inflate or rebind. Entries with menuType "share" go
     * through addShare, and the rest copy name, logo, openUrl and eventName, any of which may be
     * null. A "list" value that is not a JSONArray throws and ends up in the catch.
     */
    public void setDrawer(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        if (mDrawerView.getVisibility() == View.GONE) {
            return;
        }
        mDrawerItemList.clear();
        if (data != null && data.containsKey("list")) {
            try {
                JSONArray jsonArray = (JSONArray) data.get("list");
                if (jsonArray.isEmpty()) {
                    return;
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.containsKey("menuType") && "share".equals(item.getString("menuType"))) {
                        addShare();
                    } else {
                        DrawerItem drawerItem = new DrawerItem();
                        drawerItem.name = item.getString("name");
                        drawerItem.logo = item.getString("logo");
                        drawerItem.openUrl = item.getString("openUrl");
                        drawerItem.eventName = item.getString("eventName");
                        mDrawerItemList.add(drawerItem);
                    }
                }
            } catch (Exception e){
                // malformed drawer data: keep whatever items were parsed
            }

        }

        // The item layout is inflated into the container only once. Later calls rebind the same
        // child views.
        if (mDrawerView.getChildCount() == 0) {
            View.inflate(mContext, R.layout.wml_frame_drawer, mDrawerView);
        }
        setDrawerIconSize();
        decorateDrawer();
    }

    @Override
    public void setNavBarBgColor(int color) {
        if (mDrawerView != null) {
            mDrawerView.setBackgroundColor(color);
        }
    }

    @Override
    public void setNavBarBgDrawable(Drawable drawable) {
        if (mDrawerView != null) {
            mDrawerView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setStyle(String style) {
        mStyle = style;
    }

    /**
     * Sets top padding to 26.5dp + top and height to 92.5dp + top, and makes originTop the closed
     * margin. For example, PriHomeAction passes top = 5dp and originTop = 16.5dp, which gives
     * 31.5dp padding, 97.5dp height and a 16.5dp closed margin.
     */
    public void setTopPadding(int top, int originTop) {
        mPaddingTop = originTop;
        mDrawerView.setPadding(mDrawerView.getPaddingLeft(),
            CommonUtils.dip2px(mContext,26.5f) + top,
            mDrawerView.getPaddingRight(),
            mDrawerView.getPaddingBottom());
        mDrawerView.getLayoutParams().height = CommonUtils.dip2px(mContext, 92.5f) + top;
    }

    /**
     * Does nothing if the drawer is GONE, if asked to open when already past half height, if asked
     * to close when below half height, or if asked to open with no items. Opening runs from
     * mCurrentPadding to height - 5.5dp, and closing runs from height - 5.5dp to mPaddingTop, over
     * 300 ms with deceleration. For example, a 300 px drawer at density 2 opens to 300 - 11 = 289.
     */
    protected void startDrawerAnim(boolean open) {
        if (mDrawerView.getVisibility() == View.GONE) {
            return;
        }
        if (open && (mCurrentPadding > mDrawerView.getHeight() / 2)) {
            return;
        }
        if (!open && (mCurrentPadding < mDrawerView.getHeight() / 2)) {
            return;
        }
        if (mDrawerItemList.size() == 0 && open) {
            return;
        }

        String drawerLog = "startDrawerAnim" + mCurrentPadding + " open:" + open;

        // The animation exists only from API 11, and below that both open and close are no-ops.
        if (Build.VERSION.SDK_INT >= 11) {
            valueAnimator = open ?
                ValueAnimator.ofInt(mCurrentPadding, mDrawerView.getHeight() - CommonUtils.dip2px(mContext, 5.5f)) :
                ValueAnimator.ofInt(mDrawerView.getHeight() - CommonUtils.dip2px(mContext, 5.5f), mPaddingTop);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                @TargetApi(11)
                public void onAnimationUpdate(ValueAnimator animation) {
                    String drawerLog = "startDrawerAnim" + mCurrentPadding;
                    // Each frame stores the animated value before applying it, so a cancel mid-way
                    // leaves mCurrentPadding at the last applied margin.
                    mCurrentPadding = (Integer) animation.getAnimatedValue();
                    mNavBarFrame.setMargin(-1, mCurrentPadding);
                }
            });
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.start();
        }
    }

    /**
     * Refreshes the items even when the drawer is disabled, then toggles. A margin above half the
     * height closes the drawer, and otherwise it opens. A close always starts from height - 5.5dp
     * rather than from the cancelled position.
     */
    @Override
    public void switchDrawer() {
        setDrawer(mWMLContext.getDrawerInfo());
        if (mWMLContext.getAppInfo() != null && mWMLContext.getAppInfo().appInfo != null &&
            !mWMLContext.getAppInfo().appInfo.drawerEnable) {
            return;
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        boolean next = !(mCurrentPadding > mDrawerView.getHeight() / 2);
        startDrawerAnim(next);

    }

    /**
     * Holds one parsed entry. drawItemType is set only for the share entry, and the default
     * resLogoResource of -1 means the logo URL is used.
     */
    private static class DrawerItem {
        int resLogoResource = -1;
        String name;
        String logo;
        String openUrl;
        String eventName;
        IMenuAction.MENU_TYPE drawItemType;
    }

}
