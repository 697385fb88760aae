/*
 * Builds a simple menu dialog. A builder collects an optional title, the item texts and a
 * selection listener, then a(Context) creates an untitled Dialog whose content is a vertical
 * column of centred text rows. Tapping a row dismisses the dialog and reports the row's index,
 * read back from the row's tag. buildMenuView is static and can also be called on its own to get
 * the column without a dialog.
 */
package com.taobao.qui.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上下文菜单：可选标题加一列菜单项，点击某项回调其序号
 */
public class CoContextMenu {

    public interface SelectMenuListener {
        void onSelectMenu(int index);
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence[] items;
        private SelectMenuListener listener;

        /**
         * The four a overloads differ only by parameter type, so a bare null argument does not
         * compile; cast it to pick one.
         */
        public Builder a(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder a(CharSequence[] items) {
            this.items = items;
            return this;
        }

        public Builder a(SelectMenuListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 没有菜单项时返回null
         */
        public Dialog a(Context context) {
            if (items == null || items.length == 0) {
                return null;
            }
            final Dialog dialog = new Dialog(context);
            // Has to come before setContentView, because a window feature cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The anonymous listener reads the builder's listener field at click time, so a
            // listener set after the dialog is built still gets the selection.
            dialog.setContentView(buildMenuView(context, title, items, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is already dismissed when onSelectMenu runs.
                    dialog.dismiss();
                    if (listener != null) {
                        // Unboxes the Integer tag that buildMenuView set on the row.
                        listener.onSelectMenu((Integer) v.getTag());
                    }
                }
            }, 0));
            return dialog;
        }

        /**
         * 每个菜单项的tag为其序号(Integer)
         */
        public static View buildMenuView(Context context, CharSequence title, CharSequence[] items, View.OnClickListener listener, int selectedIndex) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // Converts 14 dp to pixels, truncated by the int cast: at density 2.75 this gives
            // 38.5, which becomes 38.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
            // TextUtils.isEmpty treats null and an empty title alike, so no title row is added for
            // either.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(0xFF999999);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(padding, padding, padding, padding);
                root.addView(titleView);
            }
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    TextView itemView = new TextView(context);
                    itemView.setText(items[i]);
                    itemView.setTextColor(0xFF333333);
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    itemView.setGravity(Gravity.CENTER);
                    itemView.setPadding(padding, padding, padding, padding);
                    // Autoboxed to Integer; the click handler casts the tag back, so the row index
                    // must stay an Integer.
                    itemView.setTag(i);
                    // One listener is shared by every row, and rows are told apart only by their
                    // tags.
                    itemView.setOnClickListener(listener);
                    root.addView(itemView);
                }
            }
            return root;
        }
    }
}
