/*
 * Builds and shows a wrap-content popup below an anchor. showAsDropDown picks the text, builds the
 * view, sets the static flag, shows the popup and posts a timed dismiss on the anchor. setHasBonus
 * must be called before showAsDropDown, because the bonus is read only there.
 */
package com.taobao.windmill.bundle.container.frame.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.network.request.favor.CheckFavorModel;
import com.taobao.windmill.service.IWMLImageService;

/**
 * The tip under the follow button that asks the user to follow the app: the app's logo and
 * the guide text (the task text when following earns a bonus). It closes itself after the given
 * time in milliseconds, and shows once until the flag is reset.
 */
public class AliCommonTipPopupWindow extends PopupWindow {

    /**
     * Static, so it is shared by every instance in the process: once one tip has shown, later
     * calls on any instance return without showing.
     */
    public static boolean isFavorGuileShown = false;

    private final Context mContext;
    private final String mAppLogo;
    private final String mAppName;
    private final long mShowTime;
    private boolean mHasBonus;

    public AliCommonTipPopupWindow(Context context, String appLogo, String appName, long showTime) {
        super(context);
        mContext = context;
        mAppLogo = appLogo;
        mAppName = appName;
        mShowTime = showTime;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets the popup receive touches outside its own window.
        setOutsideTouchable(true);
    }

    public void setHasBonus(boolean hasBonus) {
        mHasBonus = hasBonus;
    }

    public void showAsDropDown(View anchor, CheckFavorModel.IsFavoriteTip tip) {
        // A popup needs the anchor's window token, so an anchor not yet attached to a window is
        // skipped, and the flag stays unset for a later try.
        if (isFavorGuileShown || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        String text = null;
        if (tip != null) {
            // With a bonus and a non-empty taskTip, taskTip is used. Otherwise guideTip is used,
            // even if it is empty, and the next step then replaces it.
            text = mHasBonus && !TextUtils.isEmpty(tip.taskTip) ? tip.taskTip : tip.guideTip;
        }
        if (TextUtils.isEmpty(text)) {
            // The fallback text is a fixed prefix plus the app name, or the prefix alone when the
            // name is null.
            text = "关注" + (mAppName == null ? "" : mAppName);
        }
        setContentView(buildContent(text));
        isFavorGuileShown = true;
        showAsDropDown(anchor);
        // The dismiss runs on the anchor's message queue after mShowTime milliseconds; isShowing
        // guards the case where the tip was already closed.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, mShowTime);
    }

    private View buildContent(String text) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // The 8dp padding is reused as the corner radius, and half of it as the gap before the
        // text.
        int padding = CommonUtils.dip2px(mContext, 8);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6000000);
        background.setCornerRadius(padding);
        content.setBackground(background);
        // Without a logo url or an image service, the tip shows the text alone.
        if (!TextUtils.isEmpty(mAppLogo)) {
            IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
            if (imageService != null) {
                ImageView logo = new ImageView(mContext);
                int size = CommonUtils.dip2px(mContext, 20);
                content.addView(logo, new LinearLayout.LayoutParams(size, size));
                imageService.setImageUrl(logo, mAppLogo, null);
            }
        }
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(padding / 2, 0, 0, 0);
        content.addView(textView, textParams);
        return content;
    }
}
