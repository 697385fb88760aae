/*
 * Builds and shows the mini-program's three-dot menu as a full-width popup that drops from the top
 * of the screen. A Builder collects built-in items and up to four app items. build then creates
 * the popup and calls setupMenu, which inflates the layout, pads and configures the popup, widens
 * the close button's touch area and merges both lists into the built-in grid. setupGridLayout
 * turns each item into a grid cell and forwards taps to the SelectMenuListener, while the close
 * button dismisses the popup through onClick.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * 小程序三点菜单
 */
public class PriMenu extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "Triver.PriMenu";
    private TextView mAppName;
    private TUrlImageView mAppLogo;
    private ImageView mClose;
    /**
     * 内置菜单区域容器
     */
    private GridLayout mCommonMenuContainer;
    /**
     * 自定义菜单区域容器
     */
    private GridLayout mCustomMenuContainer;
    /**
     * 菜单分割线
     */
    private View mCustomMenuDivider;

    /**
     * Set by all three constructors; the close-button runnable in setupMenu uses it to convert the
     * 10dp touch expansion.
     */
    protected Context mContext;

    public PriMenu(Context context) {
        super(context);
        this.mContext = context;
    }

    public PriMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PriMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Inflates one cell per item in list order and appends it to layout, so grid order follows the
     * list except that HOME items are moved to the front. A null or empty list adds nothing. Each
     * cell's tap passes its item to selectMenuListener, and a null listener makes taps do nothing.
     */
    private void setupGridLayout(final Context context, GridLayout layout, List<MenuItemObj> list, final SelectMenuListener selectMenuListener) {
        if (list == null || list.isEmpty()) {
            return;
        }

        int columnCount = layout.getColumnCount();
        for (int i = 0; i < list.size(); ++i) {
            final MenuItemObj itemObj = list.get(i);
            View item = LayoutInflater.from(context).inflate(R.layout.triver_miniapp_primenu_item, mCommonMenuContainer, false);
            // Cells past the first row get a 20dp top margin: with a column count of 4, indices 0
            // to 3 get none and index 4 onward get the margin.
            if (i >= columnCount) {
                LinearLayout itemContainer = item.findViewById(R.id.container);
                ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
                itemParams.topMargin = CommonUtils.dip2px(context, 20);
                item.setLayoutParams(itemParams);
            }
            TextView title = item.findViewById(R.id.text);
            ImageView icon = item.findViewById(R.id.icon);
            title.setText(itemObj.name);
            // A local drawable wins when its id is above 0 (the default is -1). Otherwise the logo
            // address is loaded, and with neither set the icon keeps the layout's default.
            if (itemObj.localResourceImg > 0) {
                icon.setImageResource(itemObj.localResourceImg);
            } else if (itemObj.logo != null) {
                try {
                    Uri uri = Uri.parse(itemObj.logo);
                    // An address with no scheme, such as one starting with //, is given http so
                    // the image proxy receives a full URL.
                    if (TextUtils.isEmpty(uri.getScheme())) {
                        uri = uri.buildUpon().scheme("http").build();
                    }
                    RVProxy.get(IImageProxy.class).setImageUrl(icon, uri.toString(), null);
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMenuListener != null) {
                        selectMenuListener.onSelectMenu(itemObj);
                    }
                }
            });
            // Inserting at 0 shifts every earlier cell one place right, so with two HOME items the
            // one added last ends up first.
            if (itemObj.menuType == IMenuAction.MENU_TYPE.HOME) {
                //home icon在首位
                layout.addView(item, 0);
            } else {
                layout.addView(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is routed here, because setupMenu registers this popup as its
        // click listener.
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    public interface SelectMenuListener {
        void onSelectMenu(MenuItemObj item);
    }

    /**
     * Must run before the popup is shown; it sets the content view and all view fields. items is
     * iterated without a null check, so it must be non-null, while appItems may be null or empty.
     */
    protected void setupMenu(final Context context, String logoUrl, CharSequence appName, List<MenuItemObj> items, List<MenuItemObj> appItems, final SelectMenuListener selectMenuListener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.triver_miniapp_primenu, null, false);
        view.setBackgroundResource(R.drawable.triver_miniapp_primenu_bg);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int paddingTop = 0;

        // From KitKat on, the top padding equals the status bar height so the content starts below
        // it. When the system property ro.miui.notch reads "1", 3dp is taken off; for example,
        // with a 24px status bar at density 2, this gives about 24 - 6 = 18px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            paddingTop += CommonUtils.getStatusBarHeight(context);
            if ("1".equals(CommonUtils.get("ro.miui.notch"))) {
                //MIUI刘海屏时微调顶部内边距
                paddingTop -= CommonUtils.dip2px(context, 3);
            }
        }
        view.setPadding(0, paddingTop, 0, CommonUtils.dip2px(context, 20));
        setContentView(view);
        // A non-null background together with focusable and outside-touchable lets a touch outside
        // the popup dismiss it. Disabling clipping lets the popup extend over the status bar area
        // that the top padding reserves.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.triver_primenu_anim_style);
        setOutsideTouchable(true);
        setFocusable(true);
        setClippingEnabled(false);
        mAppName = view.findViewById(R.id.app_name);
        mAppLogo = view.findViewById(R.id.app_logo);
        mClose = view.findViewById(R.id.close);
        mClose.setOnClickListener(this);
        // Posted so it runs after layout, when getHitRect returns the button's real bounds. The
        // rect grows by 10dp on every side, and the root view forwards touches inside it to the
        // close button.
        mClose.post(new Runnable() {
            @Override
            public void run() {
                //增大关闭按钮的可点击区域
                Rect r = new Rect();
                mClose.getHitRect(r);
                int expand = CommonUtils.dip2px(mContext, 10);
                r.left -= expand;
                r.right += expand;
                r.top -= expand;
                r.bottom += expand;
                view.setTouchDelegate(new TouchDelegate(r, mClose));
            }
        });
        mCommonMenuContainer = view.findViewById(R.id.common_menu_container);
        mCustomMenuContainer = view.findViewById(R.id.custom_menu_container);
        mCustomMenuDivider = view.findViewById(R.id.custom_menu_divider);

        //关闭自定义菜单区域，所有菜单项都放入内置菜单区域
        mCustomMenuContainer.setVisibility(View.GONE);
        mCustomMenuDivider.setVisibility(View.GONE);

        mAppName.setText(appName);
        mAppLogo.setImageUrl(logoUrl);
        mAppLogo.addFeature(new RoundFeature());
        List<MenuItemObj> allItemList = new ArrayList<>();
        for (MenuItemObj itemObj : items) {
            allItemList.add(itemObj);
        }
        if (appItems != null && !appItems.isEmpty()) {
            for (MenuItemObj itemObj : appItems) {
                allItemList.add(itemObj);
            }
        }
        setupGridLayout(context, mCommonMenuContainer, allItemList, selectMenuListener);
    }

    public static class Builder {

        /**
         * Built-in items in insertion order; removeItems edits this list.
         */
        protected List<MenuItemObj> items = new ArrayList<>();
        protected CharSequence appName;
        protected String appLogo;
        protected SelectMenuListener listener;
        /**
         * App items, capped at four by addAppItems.
         */
        protected List<MenuItemObj> appItems = new ArrayList<>();

        public Builder appLogo(String appLogo) {
            this.appLogo = appLogo;
            return this;
        }

        public Builder appName(CharSequence appName) {
            this.appName = appName;
            return this;
        }

        /**
         * No cap applies here, unlike addAppItems. localResourceImg stays -1, so the logo address
         * is what setupGridLayout loads.
         */
        public Builder addItems(String title, String logo, IMenuAction.MENU_TYPE type) {
            MenuItemObj item = new MenuItemObj();
            item.name = title;
            item.logo = logo;
            item.menuType = type;
            items.add(item);
            return this;
        }

        public Builder addItems(String title, int drawable, IMenuAction.MENU_TYPE type) {
            MenuItemObj item = new MenuItemObj();
            item.name = title;
            item.localResourceImg = drawable;
            item.menuType = type;
            items.add(item);
            return this;
        }

        /**
         * Once four app items exist, further calls are ignored without any signal. The item gets
         * no menuType, so it is never moved to the front of the grid.
         */
        public Builder addAppItems(String title, String logo, String openUrl, String eventName, boolean outer) {
            if (appItems.size() < 4) {
                MenuItemObj item = new MenuItemObj();
                item.name = title;
                item.logo = logo;
                item.openUrl = openUrl;
                item.outer = outer;
                item.eventName = eventName;
                appItems.add(item);
            }
            return this;
        }

        /**
         * Removes only the first item of the given type and stops, so later items of that type
         * stay. Breaking right after remove also keeps the loop from indexing past the shortened
         * list.
         */
        public Builder removeItems(IMenuAction.MENU_TYPE type) {
            int len = items.size();
            for (int i = 0; i < len; ++i) {
                if (items.get(i).menuType == type) {
                    items.remove(i);
                    break;
                }
            }
            return this;
        }

        public Builder resetAppItems() {
            appItems.clear();
            return this;
        }

        public Builder setOnMenuSelectListener(SelectMenuListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new popup from the Builder's current lists, which setupMenu merges
         * into a fresh list before building cells.
         */
        protected PriMenu build(Context context) {
            PriMenu primenu = new PriMenu(context);
            primenu.setupMenu(context, appLogo, appName, items, appItems, listener);
            return primenu;
        }

    }

    /**
     * One menu entry, used both for built-in items (which carry menuType) and app items (which
     * carry openUrl, outer and eventName). setupGridLayout reads only name, logo, localResourceImg
     * and menuType.
     */
    public static class MenuItemObj {
        /**
         * 菜单名称
         */
        public String name = null;
        /**
         * 菜单图标地址
         */
        public String logo = null;
        /**
         * 本地图标资源，大于0时优先于logo
         */
        public int localResourceImg = -1;
        /**
         * 菜单打开地址
         */
        public String openUrl = null;
        /**
         * 是否是外部应用
         */
        public boolean outer;
        /**
         * 菜单的eventName
         */
        public String eventName = null;

        /**
         * Stays null for app items; HOME moves the cell to the front of the grid.
         */
        public IMenuAction.MENU_TYPE menuType = null;
    }
}
