/*
 * Shows a small top-right overlay window with an avatar and a title, used as an online banner.
 * show() builds the window layout params and posts DISPLAY_BANNER to the handler. handleMessage
 * then calls displayBanner, which adds the view to the WindowManager and hides the title after two
 * seconds. An upward swipe of more than 10 dp dismisses the banner. removeBanner takes the view
 * off the window and drops the reference, so the banner cannot be reused after that.
 */
package com.taobao.message.chat.notification;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.notification.inner.BaseBannerContainer;
import com.taobao.message.kit.permission.Miui;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MsgCenterOnLineBannerContainer extends BaseBannerContainer{
    private static final String TAG = "MsgCenterOnLineBannerContainer";
    /**
     * In dp; show() converts it to pixels for the window height.
     */
    private static final int BANNER_HEIGHT = 35; // 消息展示条高度
    private WindowManager.LayoutParams mWindowManagerParams;
    private WindowManager mWindowManager;

    /**
     * Starts true and is only ever set to false, by an upward swipe. Once false, onTouch returns
     * true for every event other than ACTION_DOWN.
     */
    private boolean mIsClick = true; // 是否是点击事件
    
    public MsgCenterOnLineBannerContainer(Context context) {
        super(context);
        // Inflated with the application context and no parent, so the window params from show()
        // set its size.
        this.mBannerView = LayoutInflater.from(Env.getApplication()).inflate(R.layout.msgcenter_online_banner, null);
        // Reads mContext, which the base constructor sets.
        this.mWindowManager = ((WindowManager)mContext.getSystemService("window"));
    }


    @Override
    protected boolean handleMessage(Message message) {
        switch (message.what) {
            case Messages_App.DISPLAY_BANNER:
                this.displayBanner();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void show() {
        if(this.mContext == null) {
            return ;
        }
        if(this.isShowing()) {
            this.dismiss();
        }
        // layout params
        mWindowManagerParams = new WindowManager.LayoutParams();
        mWindowManagerParams.height = DisplayUtil.dip2px(BANNER_HEIGHT);
        mWindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;
        // Window type by SDK level: 26 and above use TYPE_APPLICATION_OVERLAY. From 19 to 25,
        // level 25 and MIUI ROMs use TYPE_PHONE, and others use TYPE_TOAST. Below 19, TYPE_PHONE
        // is used. For example, SDK 23 on a non-MIUI ROM gives TYPE_TOAST.
        if(Build.VERSION.SDK_INT >= 26) {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//8.0新特性
        } else if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT > 24){
                mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }else if (Miui.rom()) {
                mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With RIGHT gravity, x is an inset from the right edge, so the banner sits 105 dp from
        // the right and 5 dp from the top.
        mWindowManagerParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mWindowManagerParams.x = DisplayUtil.dip2px(105);
        mWindowManagerParams.y = DisplayUtil.dip2px(5);
        // Not focusable, so key input keeps going to the window underneath.
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.mHandler.sendEmptyMessage(Messages_App.DISPLAY_BANNER);
    }

    @Override
    public void initBanner(String headUrl, String title, View.OnClickListener listener) {
        mOnClickListener = listener;
        this.mBannerView.setOnClickListener(this.mOnClickListener);
        this.mBannerView.setOnTouchListener(mTouchListener);
        TUrlImageView headImg = (TUrlImageView)mBannerView.findViewById(R.id.online_banner_icon);
        TextView titleTxt = (TextView)mBannerView.findViewById(R.id.online_banner_text);
        headImg.setStrategyConfig(ImageTool.imageStrategyConfig);
        headImg.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
        headImg.setErrorImageResId(R.drawable.alimp_default_avatar);
        headImg.setImageUrl(headUrl);
        titleTxt.setText(title);
    }




    @Override
    public boolean isShowing() {
        // isShown() is true only while the view is attached and visible up its parent chain, so a
        // banner that toggleBanner made INVISIBLE counts as not showing.
        return (this.mBannerView != null && this.mBannerView.isShown());
    }



    /**
     * 消失消息条
     */
    @Override
    protected void removeBanner() {
        // The reference is cleared only when removeView succeeds. If the view was never attached,
        // the IllegalArgumentException is caught and the view is kept.
        if(this.mWindowManager != null && this.mBannerView != null) {
            try {
              this.mWindowManager.removeView(this.mBannerView);
                this.mBannerView = null;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 展示消息条
     */
    protected void displayBanner() {
        // Guards against adding the same view to the window twice.
        if(this.isShowing()) {
            return;
        }
        if(this.mWindowManager != null && this.mBannerView != null) {
            try {
                // A BadTokenException is swallowed, and the hide-title timer below is still
                // scheduled.
                this.mWindowManager.addView(this.mBannerView, mWindowManagerParams);
            } catch (WindowManager.BadTokenException e) {

            }
            // After 2000 ms the title text is set to GONE, leaving only the icon. The null check
            // covers a banner removed during the wait.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBannerView != null) {
                        mBannerView.findViewById(R.id.online_banner_text).setVisibility(View.GONE);
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void toggleBanner(boolean visible) {
        if(this.mBannerView != null) {
            // visible=true makes the banner VISIBLE, false makes it INVISIBLE.
            if(visible) {
                this.mBannerView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view's space in the window, unlike GONE.
                this.mBannerView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * ACTION_DOWN records the Y position and returns false, so a tap still reaches the click
     * listener. A move whose upward distance passes dip2px(10) dismisses the banner. Example: if
     * dip2px(10) is 30 px, a move from y=80 to y=40 (40 > 30) dismisses it.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        private float mStartY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mStartY = event.getY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (mStartY - event.getY() > DisplayUtil.dip2px(10)) {
                        mIsClick = false;

                        dismiss();

                        return true;
                    }
                    break;
                default:
                    break;
            }
            return !mIsClick;
        }
    };

    /**
     * Builds a 300 ms linear animator that narrows the banner's width from 90 dp to 35 dp.
     */
    private ValueAnimator getAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(DisplayUtil.dip2px(90), DisplayUtil.dip2px(35)).setDuration(300);
        // setFrameDelay is static, so it changes the frame delay for every ValueAnimator in the
        // process.
        ValueAnimator.setFrameDelay(1);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips updates once the view is gone or the animator has stopped running.
                if (mBannerView != null && animation.isRunning()) {
                    int lineWidth = (Integer) animation.getAnimatedValue();
                    mBannerView.getLayoutParams().width = lineWidth;
                    mBannerView.requestLayout();
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the width to exactly 35 dp at the end, whatever value the last update
                // applied.
                ViewGroup.LayoutParams params = mBannerView.getLayoutParams();
                params.width = DisplayUtil.dip2px(35);
                mBannerView.setLayoutParams(params);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return valueAnimator;
    }

    /**
     * Message codes for this container's handler; DISPLAY_BANNER is private, so only this class
     * posts it.
     */
    public static final class Messages_App {
        private static final int DISPLAY_BANNER = 3363668;
    }

}
