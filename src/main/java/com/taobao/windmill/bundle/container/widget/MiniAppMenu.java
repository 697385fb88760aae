/*
 * `Builder` collects typed items, app entries and extra entries, and `build` turns them into a
 * bottom-anchored dialog. The dialog has an extra block (title plus at most four entries in a
 * horizontal scroll), a vertical list and a cancel button. Tapping any entry passes its
 * `MenuItemObj` to the builder's listener and dismisses the dialog. `hideExtraView` and
 * `showExtraView` toggle the extra block after build, and showing only works when build had extra
 * entries.
 */
package com.taobao.windmill.bundle.container.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.widget.navbar.IMenuAction;
import com.taobao.windmill.service.IWMLImageService;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of a mini app, shown from the bottom: the extra row of the app (its title and
 * up to four entries), then the menu items (home first, then the app's own items, then the
 * rest), and a cancel button.
 */
public class MiniAppMenu extends Dialog {

    /**
     * Set by `build` to the extra block; the show and hide calls do nothing while it is null.
     */
    private View mExtraView;
    /**
     * True only when `build` had at least one extra entry, so `showExtraView` never reveals an
     * empty block.
     */
    private boolean hasExtraView;

    MiniAppMenu(Context context) {
        super(context);
        // A window feature must be requested before content is set; `build` calls `setContentView`
        // after this constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void hideExtraView() {
        if (mExtraView != null) {
            mExtraView.setVisibility(View.GONE);
        }
    }

    public void showExtraView() {
        if (mExtraView != null && hasExtraView) {
            mExtraView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Once shown, the window is pinned to the screen bottom at full width with its height
        // wrapping the content.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface SelectMenuListener {
        void onSelectMenu(MenuItemObj obj);
    }

    public static class MenuItemObj {
        public String name = null;
        public String logo = null;
        /**
         * -1 means no local image; `itemView` uses it only when above zero, otherwise it tries
         * `logo`.
         */
        public int localResouceImg = -1;
        public String openUrl = null;
        public String eventName = null;
        /**
         * Only items from `addItems` and `addCustomItems` carry a type; app and extra entries
         * leave it null.
         */
        public IMenuAction.MENU_TYPE menuType = null;
    }

    public static class Builder {
        private CharSequence title;
        /**
         * Typed items in insertion order; `build` pulls HOME items out to the front.
         */
        private final List<MenuItemObj> items = new ArrayList<>();
        /**
         * Capped at four by `addAppItems`.
         */
        private final List<MenuItemObj> appItems = new ArrayList<>();
        /**
         * Not capped here; `build` shows only the first four.
         */
        private final List<MenuItemObj> extraItems = new ArrayList<>();
        private SelectMenuListener listener;

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Appends without checking for duplicates, so the same type can be added twice.
         */
        public Builder addItems(String name, int localResouceImg, String openUrl, String eventName, IMenuAction.MENU_TYPE menuType) {
            MenuItemObj item = new MenuItemObj();
            item.name = name;
            item.localResouceImg = localResouceImg;
            item.openUrl = openUrl;
            item.eventName = eventName;
            item.menuType = menuType;
            items.add(item);
            return this;
        }

        /** An item of the page's own: its key comes back as the event name. */
        public Builder addCustomItems(String name, String logo, String openUrl, String menuKey) {
            MenuItemObj item = new MenuItemObj();
            item.name = name;
            item.logo = logo;
            item.openUrl = openUrl;
            item.eventName = menuKey;
            item.menuType = IMenuAction.MENU_TYPE.CUSTOM;
            items.add(item);
            return this;
        }

        /**
         * Removes only the first item of the given type; with two SHARE items one remains. App and
         * extra entries are never touched.
         */
        public Builder removeItems(IMenuAction.MENU_TYPE menuType) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).menuType == menuType) {
                    // Breaking right after the removal keeps the loop from reading shifted
                    // indexes.
                    items.remove(i);
                    break;
                }
            }
            return this;
        }

        /** An entry of the app's menu list; four at most. */
        public Builder addAppItems(String name, String logo, String openUrl, String eventName) {
            // A fifth or later call is dropped without notice.
            if (appItems.size() < 4) {
                appItems.add(entry(name, logo, openUrl, eventName));
            }
            return this;
        }

        /** An entry of the extra row; four show. */
        public Builder addExtraItems(String name, String logo, String openUrl, String eventName) {
            extraItems.add(entry(name, logo, openUrl, eventName));
            return this;
        }

        private static MenuItemObj entry(String name, String logo, String openUrl, String eventName) {
            MenuItemObj item = new MenuItemObj();
            item.name = name;
            item.logo = logo;
            item.openUrl = openUrl;
            item.eventName = eventName;
            return item;
        }

        public Builder setOnMenuSelectListener(SelectMenuListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Returns null for a null context. Each call makes a new dialog from the current lists,
         * which are not cleared, so the builder can build again.
         */
        public MiniAppMenu build(Context context) {
            if (context == null) {
                return null;
            }
            final MiniAppMenu menu = new MiniAppMenu(context);
            List<MenuItemObj> ordered = new ArrayList<>();
            List<MenuItemObj> others = new ArrayList<>();
            // Items [SHARE, HOME, ABOUT] with app entries [A] give the order HOME, A, SHARE,
            // ABOUT; the non-home items keep their relative order.
            for (MenuItemObj item : items) {
                if (item.menuType == IMenuAction.MENU_TYPE.HOME) {
                    ordered.add(item);
                } else {
                    others.add(item);
                }
            }
            ordered.addAll(appItems);
            ordered.addAll(others);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout extra = new LinearLayout(context);
            extra.setOrientation(LinearLayout.VERTICAL);
            // The title lives inside the extra block, so it is hidden with the block when there
            // are no extra entries.
            if (!TextUtils.isEmpty(title)) {
                extra.addView(text(context, title, 13, Color.parseColor("#999999")));
            }
            LinearLayout extraRow = new LinearLayout(context);
            // The `i < 4` check caps the row at four even if more were added.
            for (int i = 0; i < extraItems.size() && i < 4; i++) {
                extraRow.addView(itemView(context, extraItems.get(i), LinearLayout.VERTICAL, menu));
            }
            HorizontalScrollView extraScroll = new HorizontalScrollView(context);
            extraScroll.addView(extraRow);
            extra.addView(extraScroll);
            // The extra entries alone decide visibility; a title without entries stays hidden.
            menu.hasExtraView = !extraItems.isEmpty();
            extra.setVisibility(menu.hasExtraView ? View.VISIBLE : View.GONE);
            menu.mExtraView = extra;
            root.addView(extra);

            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (MenuItemObj item : ordered) {
                list.addView(itemView(context, item, LinearLayout.HORIZONTAL, menu));
            }
            ScrollView listScroll = new ScrollView(context);
            listScroll.addView(list);
            root.addView(listScroll);

            TextView cancel = text(context, "取消", 16, Color.parseColor("#333333"));
            cancel.setGravity(Gravity.CENTER);
            // Cancel only dismisses; the select listener is not called.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                }
            });
            // The cancel row is a fixed 48 dp high across the full width.
            root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 48)));

            menu.setContentView(root);
            // Touching outside also dismisses without calling the listener.
            menu.setCanceledOnTouchOutside(true);
            return menu;
        }

        /**
         * `VERTICAL` puts the icon above centred text, as in the extra row; `HORIZONTAL` puts the
         * icon left of the text, as in the list rows. Each view reports its own item on click,
         * then closes the menu.
         */
        private View itemView(Context context, final MenuItemObj item, int orientation, final MiniAppMenu menu) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(orientation);
            view.setGravity(Gravity.CENTER_VERTICAL | (orientation == LinearLayout.VERTICAL ? Gravity.CENTER_HORIZONTAL : Gravity.START));
            int padding = CommonUtils.dip2px(context, 12);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            ImageView icon = new ImageView(context);
            int size = CommonUtils.dip2px(context, 24);
            view.addView(icon, new LinearLayout.LayoutParams(size, size));
            // A local resource wins over a logo url. With no image service, a url-only item keeps
            // a blank icon.
            if (item.localResouceImg > 0) {
                icon.setImageResource(item.localResouceImg);
            } else if (!TextUtils.isEmpty(item.logo)) {
                IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
                if (imageService != null) {
                    imageService.setImageUrl(icon, item.logo, null);
                }
            }
            view.addView(text(context, item.name, 14, Color.parseColor("#333333")));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read from the builder at click time, so setting it after
                    // `build` still reaches menus this builder made.
                    if (listener != null) {
                        listener.onSelectMenu(item);
                    }
                    // Dismisses whether or not a listener is set.
                    menu.dismiss();
                }
            });
            return view;
        }

        private static TextView text(Context context, CharSequence text, int sizeSp, int color) {
            TextView view = new TextView(context);
            view.setText(text);
            // Uses scaled pixels, so the text follows the user's font scale.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTextColor(color);
            int padding = CommonUtils.dip2px(context, 8);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            return view;
        }
    }
}
