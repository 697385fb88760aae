/*
 * Builds a drop-down popup menu from a list of text entries and reports the chosen entry's id and
 * text to a listener. Entries live in menuItems, and every add, remove or bubble change only sets
 * the invalidate flag. The row views are rebuilt from the list lazily in buildContentView the next
 * time show is called. Rows are stacked in the inflated LinearLayout with a divider between
 * neighbours. The direction given at construction picks the background drawable and also decides
 * whether show opens the window at all.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.qui.QUI;
import com.taobao.qui.R;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.util.Utils;

import java.util.ArrayList;

/**
 * Acts as its own click listener for every plain row, so onClick recovers the MenuItem from the
 * clicked view's tag.
 */
public class CoPopupMenu extends PopupWindow implements View.OnClickListener {

    /**
     * Row kind for a plain text row built in code; every new MenuItem starts with this type.
     */
    public static final int TYPE_NORMAL = 1;

    /**
     * Row kind set by showBubble; such rows are inflated from a layout that carries a red dot, and
     * they get no tag or click listener.
     */
    public static final int TYPE_WITH_BUBBLE = 2;

    /**弹窗形状：向右下*/
    public static final int DIR_RIGHT_DOWN = 1;

    /**弹窗形状：向左下*/
    public static final int DIR_LEFT_DOWN = 2;

    /**
     * One of the DIR_ values; any other value leaves the background unset and makes show stop
     * after building the rows.
     */
    int mDirection;

    /**文字大小*/
    public static final float DEF_TEXT_SIZE = 16f;

    /**默认边框距离*/
    public static final int DEF_ITEM_PADDING = 16;

    /**默认文字颜色*/
    public static final int DEF_TEXT_COLOR = 0xFFFFFFFF;

    /**默认item高度*/
    public static final int DEF_ITEM_HEIGHT = 43;

    /**
     * Container for the rows and dividers; its children are removed and recreated on each rebuild.
     */
    private LinearLayout rootView;

    /**
     * Row height in pixels, converted once from DEF_ITEM_HEIGHT dp in the constructor.
     */
    private int itemHeight;

    private int padding;

    private Context context;

    private OnSelectMenuListener listener;

    /**
     * Set by adding, removing and bubble changes and cleared in buildContentView, so a menu that
     * has not changed reuses its row views across shows.
     */
    boolean invalidate = false;

    /**
     * Backing list in display order; ids need not be unique, and every lookup by id acts on the
     * first match.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>(5);

    /**
     * 构造函数
     * @param context
     * @param direction {@link #DIR_LEFT_DOWN}或{@link #DIR_RIGHT_DOWN}
     */
    public CoPopupMenu(Context context, int direction) {
        // No listener yet; one can be attached later through setOnSelectMenuListener.
        this(context, direction, null);
    }

    /**
     * 构造函数，可以直接设置监听器
     * @param context
     * @param direction {@link #DIR_LEFT_DOWN}或{@link #DIR_RIGHT_DOWN}
     * @param listener
     */
    public CoPopupMenu(Context context, int direction, OnSelectMenuListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.mDirection = direction;
        // Both dp constants are converted to pixels once here, and every row built later reuses
        // these values.
        itemHeight = QUI.dp2px(context, DEF_ITEM_HEIGHT);
        padding = QUI.dp2px(context, DEF_ITEM_PADDING);
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the popup's WRAP_CONTENT width and height govern its
        // size.
        rootView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.qui_popup_menu, null);
        switch (mDirection) {
        case DIR_LEFT_DOWN:
            rootView.setBackgroundResource(R.drawable.qui_popup_menu_left_down);
            break;
        case DIR_RIGHT_DOWN:
            rootView.setBackgroundResource(R.drawable.qui_popup_menu_right_down);
            break;
        default:
            break;
        }
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(true);
        setTouchable(true);
    }

    /**
     * 设置选择监听器
     * @param listener
     */
    public void setOnSelectMenuListener(OnSelectMenuListener listener) {
        this.listener = listener;
    }

    /**
     * 设置菜单
     * 并将清除之前的设置
     * @param menus
     */
    public void setMenus(String[] menus) {
        // A null array leaves the current entries untouched instead of clearing them.
        if (menus == null) {
            return;
        }
        menuItems.clear();
        addMenus(menus);
    }

    /**
     * 增加菜单
     * @param menus
     */
    public void addMenus(String[] menus) {
        if (menus != null && menus.length > 0) {
            // Ids are array positions that restart at 0 on each call, e.g. {"A","B"} followed by
            // {"C"} gives ids 0, 1, 0.
            for (int i = 0; i < menus.length; i++) {
                addMenu(i, menus[i]);
            }
        }
    }

    /**
     * 增加菜单
     * @param itemId
     * @param menu
     */
    public void addMenu(int itemId, String menu) {
        MenuItem menuItem = new MenuItem();
        menuItem.itemId = itemId;
        menuItem.text = menu;
        menuItems.add(menuItem);
        this.invalidate = true;
    }

    /**
     * 增加菜单
     * @param menu
     */
    public void addMenu(String menu) {
        MenuItem menuItem = new MenuItem();
        // The id is the list size before adding, e.g. three entries give id 3; after a removal
        // this can equal an id already in use.
        menuItem.itemId = menuItems.size();
        menuItem.text = menu;
        menuItems.add(menuItem);
        this.invalidate = true;
    }

    public void removeMenu(int itemId) {
        // Only the first entry with a matching id is removed, and the break ends the loop before
        // the shifted indexes are visited.
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.get(i);
            if (item.itemId == itemId) {
                invalidate = true;
                menuItems.remove(i);
                break;
            }
        }
    }

    public void removeMenu(String menu) {
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.get(i);
            // TextUtils.equals treats two nulls as equal, so a null menu removes the first entry
            // whose text is null.
            if (TextUtils.equals(menu, item.text)) {
                invalidate = true;
                menuItems.remove(i);
                break;
            }
        }
    }

    /**
     * 展示菜单
     * @param view
     */
    public void show(View view) {
        this.show(view, 0, 0);
    }

    public void show(View view, int xoff, int yoff) {
        // Works as a toggle: a call while showing only dismisses and does not reopen at the new
        // anchor or offsets.
        if (isShowing()) {
            dismiss();
        } else {
            try {
                // With no entries nothing is shown, so an empty background never appears.
                if (menuItems.size() == 0) {
                    return;
                }
                // Rebuilds the rows before showing so the window reflects any pending changes.
                buildContentView();
                switch (mDirection) {
                case DIR_LEFT_DOWN:
                case DIR_RIGHT_DOWN:
                    showAsDropDown(view, xoff, yoff);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Opening and closing are both skipped unless Utils.isContextValid accepts the stored
        // context.
        if (Utils.isContextValid(context)) {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void dismiss() {
        if (Utils.isContextValid(context)) {
            super.dismiss();
        }
    }

    public void destroy() {
        // Dismisses while the context is still set, because dismiss checks the context before
        // closing.
        if (this.isShowing()) {
            this.dismiss();
        }
        context = null;
        menuItems.clear();
    }

    public void showBubble(int itemId, boolean hasHint) {
        if (menuItems != null) {
            for (MenuItem item : menuItems) {
                if (item.itemId == itemId) {
                    // hasHint maps to hintCount 1 or 0, which decides the red dot's visibility
                    // when the row is rebuilt.
                    item.hintCount = hasHint ? 1 : 0;
                    // No method sets the type back, so passing false later only hides the dot and
                    // keeps the bubble row.
                    item.type = TYPE_WITH_BUBBLE;
                    invalidate = true;
                    break;
                }
            }
        }
    }

    private void buildContentView() {
        if (invalidate) {
            // Cleared before rebuilding so that any later change sets it again.
            invalidate = false;
            rootView.removeAllViews();
            int index = 0;
            for (MenuItem item : menuItems) {
                // index > 0 asks for a divider above every row but the first, e.g. three items
                // give row, divider, row, divider, row.
                addMenu(item, index > 0);
                index++;
            }
        }
    }

    private void addMenu(MenuItem menuItem, boolean isDivider) {

        if (menuItem == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                itemHeight);
        params.gravity = Gravity.LEFT;

        if (isDivider) {
            View divider = new CeDivider(context);
            // The divider spans the full width and is one pixel tall.
            divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(context.getResources().getColor(R.color.qui_opacity_light02));
            rootView.addView(divider);
        }

        switch (menuItem.type) {
        case TYPE_WITH_BUBBLE:
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent; the LinearLayout params set next decide the row's size.
            View view = inflater.inflate(R.layout.qui_pop_menu_redhint_item, null);
            view.setLayoutParams(params);

            // 设置文字
            TextView textView = (TextView)view.findViewById(R.id.tv_text);
            textView.setText(menuItem.text);

            // 是否显示小红点
            View red_dot = view.findViewById(R.id.red_dot);
            // A layout without red_dot is accepted, and only the text is set then.
            if (red_dot != null) {
                red_dot.setVisibility(menuItem.hintCount > 0 ? View.VISIBLE : View.GONE);
            }
            rootView.addView(view);
            break;
        default:
            TextView item = new TextView(context);
            item.setLayoutParams(params);

            // 设置padding
            item.setPadding(padding, 0, padding, 0);
            item.setGravity(Gravity.CENTER_VERTICAL);

            // 设置文字
            item.setTextSize(DEF_TEXT_SIZE);
            item.setTextColor(DEF_TEXT_COLOR);
            item.setText(menuItem.text);
            // The tag carries the MenuItem so onClick can report its id and text without an index
            // lookup.
            item.setTag(menuItem);

            // 设置点击事件
            item.setOnClickListener(this);
            rootView.addView(item);
            break;
        }

    }

    @Override
    public void onClick(View v) {
        MenuItem menuItem = (MenuItem)v.getTag();
        // A click with no listener neither dismisses the popup nor reports anything.
        if (listener != null && menuItem != null) {
            // Dismisses before notifying, so the listener sees the popup already closed.
            this.dismiss();
            listener.onSelectMenu(menuItem.itemId, menuItem.text);
        }
    }

    /**
     * 菜单事件回调监听器
     */
    public interface OnSelectMenuListener {

        /**
         * 
         * @param itemId 用户设置的itemId 或默认自增的itemId
         * @param itemText 用户设置的文字
         */
        void onSelectMenu(int itemId, String itemText);
    }

    /**
     * Mutable entry whose fields are read only when the rows are rebuilt.
     */
    private class MenuItem {

        int itemId;

        String text;

        int type = TYPE_NORMAL;

        /** 小红点的显示：（0:不显示 1:显示）*/
        int hintCount;
    }

}
