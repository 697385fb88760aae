/*
 * Full-width popup anchored to the bottom of an Activity. show attaches a ShareNewMenu's view, and
 * panelDismiss closes the popup only if it is showing.
 */
package com.taobao.share.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.taobao.tao.share.sharepanel.builder.ShareNewMenu;

/**
 * 从页面底部弹出的分享面板窗口
 */
public class SharePopupWindow extends PopupWindow {

    private final Activity activity;

    public SharePopupWindow(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable is set so that outside touches dismiss the window, on
        // older Android versions too.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(ShareNewMenu menu) {
        menu.setPanel(this);
        setContentView(menu.getView());
        // A finishing Activity cannot host the window, so the popup is not shown then, although
        // the content view has already been set.
        if (activity != null && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void panelDismiss() {
        if (isShowing()) {
            dismiss();
        }
    }
}
