/*
 * Builds and controls a WMLPopupDialog through a static factory, takes heights in dp and converts
 * them to pixels, and forwards the dialog's dismiss event to one optional DismissListener.
 */
package com.taobao.windmill.api.basic.actionsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

public class WMLPopupLayout {

    private WMLPopupDialog mPopupDialog;
    private DismissListener mDismissListener;

    private WMLPopupLayout() {
    }

    private static int dp2Px(Context context, int dpValue) {
        if (context == null) {
            return 0;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero: 266 dp at density 1.5 gives 399 px, and at 2.0 gives 532 px; a
        // null context gives 0.
        return (int) ((float) dpValue * density);
    }

    public static WMLPopupLayout init(Context context, View contentView) {
        WMLPopupLayout layout = new WMLPopupLayout();
        layout.mPopupDialog = new WMLPopupDialog(context, contentView);
        // Requested right after construction, before show triggers onCreate and setContentView,
        // which is when Android still accepts window features.
        layout.mPopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout.initListener();
        return layout;
    }

    private void initListener() {
        mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener is read when the dialog closes, so setting it after show still
                // works.
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    public void show() {
        if (mPopupDialog == null) {
            return;
        }
        mPopupDialog.show();
    }

    public void dismiss() {
        if (mPopupDialog != null) {
            mPopupDialog.dismiss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public void setHeight(int height) {
        int pHeight = dp2Px(mPopupDialog.getContext(), height);
        mPopupDialog.setWindowHeight(pHeight);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
