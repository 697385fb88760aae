/*
 * Inflates an in-app notification banner with an avatar icon, a title, content, an optional time
 * and an optional action button, and exposes the finished view through getView. The static build
 * runs the private init on a fresh instance. An instance made with the public constructor alone
 * never runs init, so its getView returns null.
 */
package com.taobao.message.chat.notification.inner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.util.MsgCenterUtils;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ActionBannerView {
    private View mView;

    public ActionBannerView() {

    }

    public static ActionBannerView build(Context context, String iconUrl, String title, String content, long time, String actionButtonText) {
        return new ActionBannerView().init(context, iconUrl, title, content, time, actionButtonText);
    }

    private ActionBannerView init(Context context, String iconUrl, String title, String content, long time, String actionButtonText) {
        // Inflated with a null parent, so the layout root's layout params are not applied to any
        // container; whoever shows the banner attaches the view.
        mView = LayoutInflater.from(context).inflate(R.layout.msgcenter_push_banner_with_btn, null);
        TUrlImageView iconImage = (TUrlImageView)mView.findViewById(R.id.notification_icon);
        TextView titleTv = (TextView)mView.findViewById(R.id.notification_title);
        TextView timeTv = (TextView)mView.findViewById(R.id.notification_time);
        TextView contentTv = (TextView)mView.findViewById(R.id.notification_content);
        TextView actionBtn = (TextView) mView.findViewById(R.id.notification_action_btn);
        iconImage.setStrategyConfig(ImageTool.imageStrategyConfig);
        // The placeholder is set before the URL so that it is in place while the image loads.
        iconImage.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
        iconImage.setImageUrl(iconUrl);
        titleTv.setText(title);
        contentTv.setText(content);
        // A time of zero or below leaves the time text as the layout defines it. For example, time
        // 0 shows no formatted time at all.
        if(time > 0) {
            timeTv.setText(MsgCenterUtils.formatTimeForInnerNotification(time));
        }
        // Null or empty button text sets the button to GONE, so it takes no space. setText still
        // runs with that value afterward.
        actionBtn.setVisibility(TextUtils.isEmpty(actionButtonText) ? View.GONE : View.VISIBLE);
        actionBtn.setText(actionButtonText);
        return this;
    }

    public View getView() {
        return mView;
    }
}
