/*
 * Builds and shows a bottom-sheet menu for a mini-app page. A Builder collects plain menu items,
 * at most four app items and any number of extra drawer items. build then inflates
 * triver_page_menu and orders the rows: HOME items first, then app items, then the rest. Each row
 * and drawer slot is wired to the SelectMenuListener. The built dialog keeps its content view and
 * whether extra items existed, which hideExtraView and showExtraView later use to toggle the
 * title_extra_div area. When the dialog is shown, the sheet is set to its expanded state.
 */
package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONException;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单抽屉
 */

public class MiniAppMenu extends BottomSheetDialog {

    /**
     * Set by build from the builder's listener.
     */
    SelectMenuListener mMenuListener = null;
    /**
     * Root view from setupMenuView. It stays null until build assigns it, and both toggle methods
     * check for that.
     */
    View mContentView;
    /**
     * True when the builder had any extra items. showExtraView will not reveal the extra area
     * unless this is set.
     */
    boolean hasExtraView;

    public MiniAppMenu(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void hideExtraView(){
        // Hides only while the area is VISIBLE, so repeated calls change nothing.
        if(mContentView != null && mContentView.findViewById(R.id.title_extra_div) != null
            && mContentView.findViewById(R.id.title_extra_div).getVisibility() == View.VISIBLE){
            mContentView.findViewById(R.id.title_extra_div).setVisibility(View.GONE);
        }
    }

    public void showExtraView(){
        // Reveals the area only when build found extra items and the area is currently GONE. An
        // INVISIBLE area is left as it is.
        if(mContentView != null && mContentView.findViewById(R.id.title_extra_div) != null
            && hasExtraView
            && mContentView.findViewById(R.id.title_extra_div).getVisibility() == View.GONE){
            mContentView.findViewById(R.id.title_extra_div).setVisibility(View.VISIBLE);
        }
    }



    /**
     * Accumulates menu contents. Each setter returns this for chaining, and build reads the lists
     * as they stand at the moment it is called.
     */
    public static class Builder {

        private CharSequence title;
        /**
         * Main rows, in insertion order. build moves HOME items ahead of the rest.
         */
        private List<MenuItemObj> items = new ArrayList<MenuItemObj>();
        private SelectMenuListener listener;

        /**
         * App items, capped at four by addAppItems. They are placed between the HOME items and the
         * other rows.
         */
        private List<MenuItemObj> appItems = new ArrayList<MenuItemObj>();
        /**
         * Extra drawer items. Only the first four get a drawer slot.
         */
        private List<MenuItemObj> extraItems = new ArrayList<MenuItemObj>();

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder addItems(String title, String logo, IMenuAction.MENU_TYPE menuType) {
            MenuItemObj item = new MenuItemObj();
            item.name = title;
            item.logo = logo;
            item.menuType = menuType;
            items.add(item);

            return this;
        }

        /**
         * Variant with a local drawable resource. An id above zero takes precedence over any logo
         * when the row icon is set.
         */
        public Builder addItems(String title, int localResouceImg, IMenuAction.MENU_TYPE menuType) {
            MenuItemObj item = new MenuItemObj();
            item.name = title;
            item.localResouceImg = localResouceImg;
            item.menuType = menuType;
            items.add(item);

            return this;
        }

        /**
         * 运行于该应用时，缺省的图标集
         */
        public Builder addAppItems(String title, String logo, String openUrl, String eventName, boolean outter) {
            // Items past the fourth are dropped silently. For example, once four app items exist,
            // a fifth call returns the builder unchanged.
            if (appItems.size() < 4) {
                MenuItemObj item = new MenuItemObj();
                item.name = title;
                item.logo = logo;
                item.openUrl = openUrl;
                item.outer = outter;
                item.eventName = eventName;
                appItems.add(item);
            }

            return this;
        }

        /**
         * Removes only the first item of the given type: two items of one type leave one. No match
         * leaves the list unchanged.
         */
        public Builder removeItems(IMenuAction.MENU_TYPE menuType) {
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                MenuItemObj item = items.get(i);
                if (item.menuType == menuType) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                items.remove(index);
            }
            return this;
        }

        public Builder resetAppItems() {
            appItems.clear();

            return this;
        }

        public Builder resetExtraItems() {
            extraItems.clear();

            return this;
        }

        /**
         * Unlike addAppItems there is no cap, but the layout has only four drawer slots.
         */
        public Builder addExtraItems(String title, String logo, String openUrl, String eventName, boolean outter) {
            MenuItemObj item = new MenuItemObj();
            item.name = title;
            item.logo = logo;
            item.openUrl = openUrl;
            item.outer = outter;
            item.eventName = eventName;
            extraItems.add(item);
            return this;
        }

        public Builder setOnMenuSelectListener(SelectMenuListener listener) {
            this.listener = listener;
            return this;
        }

        public MiniAppMenu build(Context context, Page page) {
            // A null context yields a null menu rather than an exception, so callers must check
            // the result.
            if (context == null) {
                return null;
            }

            final MiniAppMenu menu = new MiniAppMenu(context, R.style.TRiverMenuStyle);

            menu.mMenuListener = listener;

            List<MenuItemObj> realMenus = new ArrayList<MenuItemObj>();
            List<MenuItemObj> otherMenus = new ArrayList<MenuItemObj>();
            // Stable partition that keeps HOME items in their relative order at the front.
            // Example: items [A, HOME, B] plus app items [X] give rows [HOME, X, A, B].
            for (MenuItemObj item : items) {
                if (item.menuType == IMenuAction.MENU_TYPE.HOME) {
                    realMenus.add(item);
                } else {
                    otherMenus.add(item);
                }
            }

            realMenus.addAll(appItems);
            realMenus.addAll(otherMenus);

            View containerView = setupMenuView(context, page, title, realMenus, listener, menu, 0);
            menu.setContentView(containerView);

            final View finalContainerView = containerView;
            menu.setCanceledOnTouchOutside(true);
            // The expansion is posted to the content view, so it runs on a later turn of the UI
            // thread, once the sheet exists. Setting design_bottom_sheet's behavior to
            // STATE_EXPANDED shows the whole menu rather than only the peek height.
            menu.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    finalContainerView.post(new Runnable() {
                        @Override public void run() {
                            ((BottomSheetBehavior)BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet))).setState(BottomSheetBehavior.STATE_EXPANDED);

                        }
                    });

                }
            });

            // Assigned last. Until this point hideExtraView and showExtraView find no view and do
            // nothing.
            menu.mContentView = containerView;
            return menu;
        }

        /**
         * Inflates the menu layout and sets the title only when it is non-empty; otherwise the
         * layout's own text stays. It then builds the rows and drawer slots, wires the close
         * button and sets menu.hasExtraView, so menu must be non-null.
         */
        View setupMenuView(Context context, final Page page, CharSequence title, List<MenuItemObj> items, final SelectMenuListener listener,
                final MiniAppMenu menu, int iconMode) {
            View v = LayoutInflater.from(context).inflate(R.layout.triver_page_menu, null);

            TextView wml_title = (TextView) v.findViewById(R.id.wml_title);

            if (title != null && title.length() > 0) {
                wml_title.setText(title);
            }

            LinearLayout lin = (LinearLayout) v.findViewById(R.id.menu_content_div);
            buildNormalMenuViews(v, items, listener, lin);

            v.findViewById(R.id.menu_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records a "Close" hit for the page before the dialog is dismissed.
                    CommonUtils.commitViewHit(page,
                            "Close",
                            Pair.create("miniapp_object_type", "more"));
                    if (menu != null || menu.isShowing()) {
                        menu.dismiss();
                    }
                }
            });

            // hasExtraView mirrors extraItems at build time. Later builder changes do not update a
            // menu that is already built.
            menu.hasExtraView = !extraItems.isEmpty();
            // With no extra items the extra title area is GONE; otherwise the drawer container is
            // made VISIBLE.
            if (extraItems.isEmpty()) {
                v.findViewById(R.id.title_extra_div).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.drawer).setVisibility(View.VISIBLE);
            }

            return v;
        }

        /**
         * Appends one inflated row per item to lin, then fills the four fixed drawer slots from
         * extraItems. A null lin, or a null or empty items list, returns early, and that also
         * skips the drawer slots.
         */
        void buildNormalMenuViews(View v, List<MenuItemObj> items, final SelectMenuListener listener, LinearLayout lin) {
            if (lin == null) {
                return;
            }
            if (items == null) {
                return;
            }
            if (items.size() == 0) {
                return;
            }

            LayoutInflater layoutInflater = LayoutInflater.from(lin.getContext());
            int total = items.size();
            for (int i = 0; i < total; i++) {
                final MenuItemObj item = items.get(i);
                View view = layoutInflater.inflate(R.layout.triver_page_menu_item, null);
                // Each click passes that row's own MenuItemObj to the listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onSelectMenu(item);
                    }
                });

                ImageView iconView = (ImageView) view.findViewById(R.id.item_icon);

                // A local resource wins over a logo. With neither, the icon stays as inflated.
                if (item.localResouceImg > 0) {
                    iconView.setImageResource(item.localResouceImg);
                } else if (item.logo != null) {
                    try {
                        Uri temp = Uri.parse(item.logo);
                        // A logo without a scheme, such as one starting with //, gets http as its
                        // scheme; a logo that already has a scheme is used as is. Any exception is
                        // swallowed and leaves the icon as inflated.
                        if (TextUtils.isEmpty(temp.getScheme())) {
                            temp = temp.buildUpon().scheme("http").build();
                        }

                        RVProxy.get(IImageProxy.class).setImageUrl(iconView, temp.toString(), null);

                    } catch (Exception e) {
                    }
                }

                TextView title = (TextView) view.findViewById(R.id.menu_text);
                title.setText(item.name);

                lin.addView(view);
                // The last row hides its divider, so the list ends without a trailing separator.
                if (i + 1 == total) {
                    View viewLine = view.findViewById(R.id.menu_line);
                    viewLine.setVisibility(View.GONE);
                }

            }

            int[] logoViews = new int[] {R.id.wml_icon1, R.id.wml_icon2, R.id.wml_icon3, R.id.wml_icon4};
            int[] titleViews = new int[] {R.id.wml_text1, R.id.wml_text2, R.id.wml_text3, R.id.wml_text4};
            int[] contentViews = new int[] {R.id.drawerContent1, R.id.drawerContent2, R.id.drawerContent3, R.id.drawerContent4};

            // Slots map to extraItems by index. With two extra items, the first two slots are
            // filled and the last two become INVISIBLE, still keeping their space in the layout.
            for (int i = 0; i < contentViews.length; i++) {
                View drawerView = v.findViewById(contentViews[i]);
                if (i >= extraItems.size()) {
                    drawerView.setVisibility(View.INVISIBLE);
                } else {
                    final MenuItemObj item = extraItems.get(i);

                    drawerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onSelectMenu(item);
                        }
                    });

                    //logo
                    ImageView iv = (ImageView) v.findViewById(logoViews[i]);
                    // Unlike the rows, the drawer logo goes to the image proxy as given, with no
                    // scheme added.
                    RVProxy.get(IImageProxy.class).setImageUrl(iv, item.logo, null);

                    //title
                    TextView tv = (TextView) v.findViewById(titleViews[i]);

                    try {
                        tv.setText(extraItems.get(i).name);
                        // A slot becomes VISIBLE only here, after its title is set.
                        drawerView.setVisibility(View.VISIBLE);
                        drawerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onSelectMenu(item);
                            }

                        });

                    } catch (JSONException e) {
                        RVLogger.w(Log.getStackTraceString(e));
                    }

                }
            }

        }

    }

    /**
     * Receives the MenuItemObj of the tapped row or drawer slot.
     */
    public interface SelectMenuListener {
        public void onSelectMenu(MenuItemObj obj);
    }

    /**
     * Holder for one entry. openUrl, outer and eventName are filled only for app and extra items.
     * localResouceImg stays -1 unless it is set, and the icon code treats that as no local image.
     */
    public static class MenuItemObj {
        public String name = null;
        public String logo = null;
        public int localResouceImg = -1;
        public String openUrl = null;
        public boolean outer;
        public String eventName = null;
        public IMenuAction.MENU_TYPE menuType = null;
    }

}
