/*
 * Builds the standard in-app notification banner: an icon, a title, content and a formatted time,
 * plus a reply view that callers can hide. The static build creates the instance and runs init,
 * which inflates the layout and fills the fields. getView and hideReplyView both depend on init
 * having run; before that, mView and mReplyView are null.
 */
package com.taobao.message.chat.notification.inner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.util.MsgCenterUtils;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class DefaultBannerView {
    private View mView;
    /**
     * Kept as a field so that hideReplyView can reach the reply view after init has returned.
     */
    private TextView mReplyView;

    public DefaultBannerView() {

    }

    public static DefaultBannerView build(Context context, String iconUrl, String title, String content, long time) {
        return new DefaultBannerView().init(context, iconUrl, title, content, time);
    }

    private DefaultBannerView init(Context context, String iconUrl, String title, String content, long time) {
        mView = LayoutInflater.from(context).inflate(R.layout.msgcenter_push_banner, null);
        mReplyView = (TextView)mView.findViewById(R.id.notification_reply);
        TUrlImageView iconImage = (TUrlImageView)mView.findViewById(R.id.notification_icon);
        TextView titleTv = (TextView)mView.findViewById(R.id.notification_title);
        TextView timeTv = (TextView)mView.findViewById(R.id.notification_time);
        TextView contentTv = (TextView)mView.findViewById(R.id.notification_content);
        iconImage.setStrategyConfig(ImageTool.imageStrategyConfig);
        iconImage.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
        iconImage.setImageUrl(iconUrl);
        titleTv.setText(title);
        contentTv.setText(content);
        // Unlike the action banner, the time is formatted without a check, so zero and negative
        // values are passed to the formatter too.
        timeTv.setText(MsgCenterUtils.formatTimeForInnerNotification(time));
        return this;
    }

    public View getView() {
        return mView;
    }

    public void hideReplyView() {
        mReplyView.setVisibility(View.GONE);
    }
}
