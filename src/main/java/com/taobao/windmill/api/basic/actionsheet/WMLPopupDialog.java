/*
 * A dialog that shows a given view pinned to the bottom of the screen at full width, with a
 * background and an animation taken from resources. Window settings are applied in onCreate, so
 * setWindowHeight only takes effect when called before the first show.
 */
package com.taobao.windmill.api.basic.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.windmill.api.basic.R;

public class WMLPopupDialog extends Dialog {

    private View mContentLayout;
    /**
     * Pixel height, or -1 meaning wrap content; any value of zero or more, including zero, is used
     * as-is.
     */
    private int mWindowHeight = -1;

    public WMLPopupDialog(@NonNull Context context, View layout) {
        super(context);
        mContentLayout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configContentView();
        configWindow();
    }

    private void configContentView() {
        if (mContentLayout != null) {
            setContentView(mContentLayout);
        }
    }

    private void configWindow() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // With no height set this resolves to WRAP_CONTENT, letting the content view size the
            // window.
            params.height = getHeightParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setAttributes(params);
            dialogWindow.setBackgroundDrawableResource(R.drawable.action_sheet_background);
            dialogWindow.setWindowAnimations(R.style.ActionSheetAnimation);
        }
    }

    private int getHeightParams(int defaultValue) {
        if (mWindowHeight >= 0) {
            return mWindowHeight;
        }
        return defaultValue;
    }

    protected void setWindowHeight(int height) {
        mWindowHeight = height;
    }
}
