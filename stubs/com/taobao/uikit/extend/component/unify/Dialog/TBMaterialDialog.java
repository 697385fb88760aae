// Stand-in for the uikit library's dialog: a title, a message or a list of entries, and buttons, on the platform's AlertDialog; a button or an entry picked closes it.
package com.taobao.uikit.extend.component.unify.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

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

    /**
     * The press of one of the dialog's buttons.
     */
    public interface SingleButtonCallback {
        void onClick(TBMaterialDialog dialog, DialogAction which);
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
        private CharSequence negativeText;
        private TBButtonType negativeType = TBButtonType.NORMAL;
        private SingleButtonCallback positiveCallback;
        private SingleButtonCallback negativeCallback;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private Integer backgroundColor;
        private View customView;
        private boolean wrapInScrollView;
        private boolean cancelable = true;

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

        /** the second button's text */
        public Builder d(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /** the second button's look */
        public Builder b(TBButtonType type) {
            this.negativeType = type;
            return this;
        }

        /** the press of the button */
        public Builder a(SingleButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        /** the press of the second button */
        public Builder b(SingleButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        /** leaving the dialog without a choice */
        public Builder a(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /** message, one of the app's texts */
        public Builder a(int contentRes) {
            this.content = context.getText(contentRes);
            return this;
        }

        /** the button's text, one of the app's texts */
        public Builder b(int positiveTextRes) {
            this.positiveText = context.getText(positiveTextRes);
            return this;
        }

        /** the second button's text, one of the app's texts */
        public Builder c(int negativeTextRes) {
            this.negativeText = context.getText(negativeTextRes);
            return this;
        }

        /** whether back closes the dialog */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** the dialog's background colour */
        public Builder f(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** a view of the caller's in place of the content, in a scroll view if asked */
        public Builder a(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** the dialog going, by any way */
        public Builder a(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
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
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (d, which) -> {
                    if (positiveCallback != null) {
                        positiveCallback.onClick(dialog, DialogAction.POSITIVE);
                    }
                    d.dismiss();
                });
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (d, which) -> {
                    if (negativeCallback != null) {
                        negativeCallback.onClick(dialog, DialogAction.NEGATIVE);
                    }
                    d.dismiss();
                });
            }
            dialog.setOnShowListener(d -> {
                if (positiveText != null && positiveType == TBButtonType.ALERT) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                }
                if (negativeText != null && negativeType == TBButtonType.ALERT) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                }
            });
            dialog.setCancelable(cancelable);
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (backgroundColor != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
            if (customView != null) {
                if (wrapInScrollView) {
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(customView);
                    dialog.setView(scrollView);
                } else {
                    dialog.setView(customView);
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
                        dialog.dismiss();
                    }
                });
                dialog.setView(list);
            }
            return dialog;
        }

        /** builds the dialog (as c()) */
        public TBMaterialDialog a() {
            return c();
        }

        /** builds and shows the dialog */
        public TBMaterialDialog d() {
            TBMaterialDialog dialog = c();
            dialog.show();
            return dialog;
        }
    }
}
