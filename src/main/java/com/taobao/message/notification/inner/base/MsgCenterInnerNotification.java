package com.taobao.message.notification.inner.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.base.INotification;
import com.taobao.message.notification.inner.MsgInnerNotifyManager;
import com.taobao.message.ui.media.VibratorAndMediaManager;

/**
 * An in-app notification: a banner laid over the top of the current screen for a few seconds; a tap
 * closes it and runs performClick. Nothing is shown without a current screen or while a message
 * center screen is in front (MsgInnerNotifyManager.isInMsgCenterCondition); a shown banner vibrates
 * and rings once when isRemind allows.
 */
public abstract class MsgCenterInnerNotification implements INotification {
    /** how long a banner stays, in milliseconds */
    protected static final long SHOW_TIME = 3000L;

    protected String mIconUrl;
    protected String mTitle;
    protected String mContent;
    protected Bundle mBundle;
    protected String mMsgId;
    protected FullLinkPushContext mPushContext;
    protected long mDelayTime;

    public MsgCenterInnerNotification(String iconUrl, String title, String content, Bundle bundle, String msgId,
                                      FullLinkPushContext context) {
        mIconUrl = iconUrl;
        mTitle = title;
        mContent = content;
        mBundle = bundle;
        mMsgId = msgId;
        mPushContext = context;
    }

    /** runs the banner's action; returns the url it opened */
    public abstract String performClick();

    /** the banner's view */
    protected abstract View assembleContentView();

    protected boolean isRemind() {
        return true;
    }

    /** tracks the banner: 1 created, 2 shown, 3 clicked */
    public void performUT(int action) {
    }

    public void setDelayTime(long delayTime) {
        mDelayTime = delayTime;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public int performNotify() {
        final Activity activity = Env.getCurrentActivity();
        if (activity == null || activity.isFinishing() || MsgInnerNotifyManager.isInMsgCenterCondition()) {
            return -1;
        }
        UIHandler.postMain(new Runnable() {
            @Override
            public void run() {
                show(activity);
            }
        });
        return 0;
    }

    private void show(Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final View banner = assembleContentView();
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(banner);
                performUT(3);
                performClick();
            }
        });
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(banner);
            }
        }, SHOW_TIME);
        performUT(2);
        if (isRemind()) {
            VibratorAndMediaManager.getInstance().vibrateAndRing();
        }
    }
}
