/*
 * Puts a full-screen, transparent, clickable popup over an activity's window before showing a
 * dialog, so touches outside the dialog land on the popup. init must run first to build the popup.
 * The dialog and the popup are dismissed by separate calls.
 */
package com.taobao.message.uikit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a page's dialog over a clear popup that covers the page, so a touch outside the dialog
 * reaches nothing behind it until the popup is dismissed.
 */
public class OutsideUnclickableDialogManager {

    private final Activity mActivity;

    private PopupWindow mPopupWindow;

    public OutsideUnclickableDialogManager(Activity activity) {
        mActivity = activity;
    }

    public void init() {
        View cover = new View(mActivity);
        // Because it is clickable, the cover consumes the touches that reach it.
        cover.setClickable(true);
        mPopupWindow = new PopupWindow(cover, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showDialog(Dialog dialog) {
        if (dialog == null || mActivity.isFinishing()) {
            return;
        }
        View decor = mActivity.getWindow().getDecorView();
        // The cover is shown only when it is not already showing and the decor view is attached to
        // a window, since a popup needs a window token; otherwise the dialog still shows, but
        // without the cover.
        if (mPopupWindow != null && !mPopupWindow.isShowing() && decor.getWindowToken() != null) {
            mPopupWindow.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        }
        dialog.show();
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissmPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
