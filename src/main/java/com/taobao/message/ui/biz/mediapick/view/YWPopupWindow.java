package com.taobao.message.ui.biz.mediapick.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop-up list anchored under a view of the picker (its album list): its content is inflated
 * once from a layout, with the height from a dimension, and set up by the caller's ViewInit.
 */
public class YWPopupWindow {

    public interface ViewInit {
        void initView(View v);
    }

    private final Activity activity;
    private PopupWindow popupWindow;
    private View anchor;

    public YWPopupWindow(Activity activity) {
        this.activity = activity;
    }

    public boolean isInit() {
        return popupWindow != null;
    }

    public void initView(View anchor, int layoutResId, int heightResId, ViewInit viewInit) {
        this.anchor = anchor;
        View content = LayoutInflater.from(activity).inflate(layoutResId, null);
        if (viewInit != null) {
            viewInit.initView(content);
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(heightResId), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public void showPopUpWindow() {
        if (popupWindow != null && !popupWindow.isShowing() && !activity.isFinishing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void hidePopUpWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
