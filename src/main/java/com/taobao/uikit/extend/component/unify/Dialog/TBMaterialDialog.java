package com.taobao.uikit.extend.component.unify.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taobao.uikit.extend.component.unify.TBButtonType;

/**
 * The app's dialog: a title, a message or a list of entries, and a button; built with Builder.
 */
public class TBMaterialDialog extends AlertDialog {

    /**
     * The choice of an entry of the list.
     */
    public interface ListCallback {
        void onSelection(TBMaterialDialog dialog, View itemView, int position, TBSimpleListItem item);
    }

    protected TBMaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private TBButtonType positiveType = TBButtonType.NORMAL;
        private TBSimpleListItem[] items;
        private ListCallback listCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /** title */
        public Builder a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** message */
        public Builder b(CharSequence content) {
            this.content = content;
            return this;
        }

        /** the button's text */
        public Builder c(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /** the button's look */
        public Builder a(TBButtonType type) {
            this.positiveType = type;
            return this;
        }

        /** the entries of the list */
        public Builder a(TBSimpleListItem[] items) {
            this.items = items;
            return this;
        }

        /** the choice of an entry */
        public Builder a(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /** builds the dialog */
        public TBMaterialDialog c() {
            final TBMaterialDialog dialog = new TBMaterialDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (content != null) {
                dialog.setMessage(content);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (d, which) -> d.dismiss());
                if (positiveType == TBButtonType.ALERT) {
                    dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED));
                }
            }
            if (items != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listCallback != null) {
                            listCallback.onSelection(dialog, view, position, items[position]);
                        }
                    }
                });
                dialog.setView(list);
            }
            return dialog;
        }

        /** builds and shows the dialog */
        public TBMaterialDialog d() {
            TBMaterialDialog dialog = c();
            dialog.show();
            return dialog;
        }
    }
}
