/*
 * Shows a top-of-screen banner with a message, an avatar image and an action button. Over an
 * Activity it appears as a PopupWindow on the decor view; for an Application context the view is
 * added straight to the WindowManager and its height is animated. show() picks the path by context
 * type. The application path builds layout params and posts DISPLAY_BANNER to a main-looper
 * Handler, which adds the view, animates it in and schedules REMOVE_BANNER after mDuration.
 * Dismiss, an upward swipe and that timeout all go through REMOVE_BANNER, which also refreshes
 * friend recommendations.
 */
package com.taobao.message.customui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.taobao.util.Globals;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.message.manager.FriendFromShareControlImp;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.biz_tb_logic.R;

public class GuideBanner {


    /**
     * Static, so every GuideBanner shares it; the auto-removal delay in milliseconds used by
     * displayBanner.
     */
    private static int mDuration = 5000;
    /**
     * Height in dp; dip2px converts it for both the window height and the range of the height
     * animation.
     */
    private static final int BANNER_HEIGHT = 72;
    private static final int ANIMATION_DURATION = 300;
    /**
     * Upward travel in dp needed to count as a swipe; at density 3 that is 30 px.
     */
    private static final int MIN_PULL_UP_DISTANCE = 10;
    private PopupWindow mPopupWindow = null;
    private Context mContext;
    private View mBannerView;
    private TextView mMessageTextView;
    private Button mAddButton;
    private TUrlImageView mHeadImage;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerParams;
    private static final String TAG = GuideBanner.class.getSimpleName();

    public GuideBanner(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("GuideBannercontext is null");
        }
        mContext = context;
        // Inflated from the application context with no parent, so the same view can later go into
        // either a PopupWindow or the WindowManager.
        mBannerView = LayoutInflater.from(Globals.getApplication()).inflate(R.layout.contacts_share_guide_banner, null);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mMessageTextView = (TextView) mBannerView.findViewById(R.id.contacts_share_add_message);
        mAddButton = (Button) mBannerView.findViewById(R.id.contacts_share_add_button);
        mHeadImage = (TUrlImageView) mBannerView.findViewById(R.id.contacts_share_add_head_image);
        mHeadImage.setStrategyConfig(ImageTool.imageStrategyConfig);
        mHeadImage.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
    }

    /**
     * Handler message codes; the switch in mHandler only compares them by value.
     */
    public static final class Messages {
        private static final int REMOVE_BANNER = 5395284;
        private static final int DISPLAY_BANNER = 4477780;
    }

    /**
     * One listener serves both the whole banner and the button, so a tap anywhere triggers it. The
     * image is loaded only for a non-empty URL; otherwise the placeholder avatar stays.
     */
    public void initBanner(String message, String imageUrl, String buttonText, View.OnClickListener listener) {
        mOnClickListener = listener;
        mBannerView.setOnClickListener(mOnClickListener);
        mAddButton.setOnClickListener(mOnClickListener);
        mBannerView.setOnTouchListener(mTouchListener);
        mMessageTextView.setText(message);
        mAddButton.setText(buttonText);
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            mHeadImage.setImageUrl(imageUrl);
        }
    }

    /**
     * Once set to false by a swipe, the touch listener consumes every later event, which keeps the
     * click listener from firing.
     */
    private boolean mIsClick = true;
    /**
     * Marks that removal came from a swipe, so whichever removal path runs commits the pull-up
     * tracking event.
     */
    private boolean mIsPullUp = false;
    private float mStartY;
    /**
     * DOWN records y and returns false so click handling still sees the gesture. On MOVE, a drop
     * in y larger than the threshold dismisses the banner. Example at density 3: down at y=100,
     * move to y=65, 35 > 30, so it dismisses.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartY = event.getY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();
                    if (mStartY - y > dip2px(MIN_PULL_UP_DISTANCE)) {
                        mIsClick = false;
                        mIsPullUp = true;
                        Dismiss();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            if (!mIsClick) {
                return true;
            }
            return false;
        }
    };

    /**
     * On the application path only the shrink animation starts here, and the view is removed in
     * onAnimationEnd. On the activity path the popup is dismissed at once and the reference
     * dropped, so the next show builds a new one.
     */
    protected void removeBanner() {
        if (mContext instanceof Application) {
            if (null == mWindowManager || null == mBannerView) {
                return;
            }
            if (isShowing()) {
                ValueAnimator animator = getAnimation(false);
                animator.start();
            }
        } else if (mContext instanceof Activity) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                if (mIsPullUp) {
                    TBS.Ext.commitEvent("Page_Extend", 19999, "PullupAddTaoyouBanner");
                }
                mPopupWindow = null;
            }
        }
    }

    protected void displayBanner() {
        if (isShowing()) {
            return;
        }
        if (null != mWindowManager && null != mBannerView) {
            mWindowManager.addView(mBannerView, mWindowManagerParams);
            ValueAnimator animator = getAnimation(true);
            animator.start();
        }
        // Scheduled even when the view could not be added; Dismiss clears a pending one before
        // sending its own.
        mHandler.sendEmptyMessageDelayed(Messages.REMOVE_BANNER, mDuration);
    }

    /**
     * Any other kind of context does nothing. After an application banner has animated out,
     * mContext is null and this returns at once.
     */
    public void show() {
        if (null == mContext) {
            return;
        }
        if (mContext instanceof Activity) {
            showActivityBanner();
        } else if (mContext instanceof Application) {
            showApplicationBanner();
        }
    }

    /**
     * The popup is created non-focusable so the activity keeps input focus. It is shown 100 ms
     * later via the decor view, and the finishing check then skips an activity that closed in the
     * meantime.
     */
    private void showActivityBanner() {
        final Activity activity = (Activity) mContext;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow(mBannerView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final View decorView = ((Activity) mContext).getWindow().getDecorView();
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                mPopupWindow.showAtLocation(decorView, Gravity.TOP, 0, 0);
            }
        }, 100);
    }

    /**
     * FLAG_NOT_TOUCH_MODAL lets touches outside the banner reach the windows behind it, and
     * FLAG_NOT_FOCUSABLE keeps key focus elsewhere. Display goes through the handler, so addView
     * runs on the main looper.
     */
    private void showApplicationBanner() {
        if (isShowing()) {
            Dismiss();
        }
        mWindowManagerParams = new WindowManager.LayoutParams();
        mWindowManagerParams.height = dip2px(BANNER_HEIGHT);
        mWindowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;
        mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // API 19 through 24 get TYPE_TOAST; every other level, including 25 and above, gets
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 24) {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWindowManagerParams.gravity = Gravity.TOP;
        mWindowManagerParams.x = 0;
        mWindowManagerParams.y = 0;
        mHandler.sendEmptyMessage(Messages.DISPLAY_BANNER);
    }

    private View.OnClickListener mOnClickListener = null;
    /**
     * Bound to the main looper, so display and removal run on the UI thread whichever thread calls
     * show or Dismiss.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Messages.DISPLAY_BANNER:
                    displayBanner();
                    break;
                case Messages.REMOVE_BANNER:
                    removeBanner();
                    FriendFromShareControlImp.instance().refreshTaoFriendRecommend();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Dropping the pending timeout first means a manual dismiss removes the banner and refreshes
     * recommendations once, not again when the timer fires.
     */
    public void Dismiss() {
        mHandler.removeMessages(Messages.REMOVE_BANNER);
        mHandler.sendEmptyMessage(Messages.REMOVE_BANNER);
    }

    /**
     * isShown is false unless the view and its ancestors are visible and attached to a window; it
     * is also false once mBannerView has been nulled.
     */
    public boolean isShowing() {
        return (null != mBannerView && mBannerView.isShown());
    }

    /**
     * Writes the static field, so the new delay applies to every instance's later displays.
     */
    public void setmDuration(int mDuration) {
        GuideBanner.mDuration = mDuration;
    }

    private void setMessage(String message) {
        mMessageTextView.setText(message);
    }

    /**
     * A 300 ms height animation between 0 and BANNER_HEIGHT in px, for example 0 to 144 at density
     * 2. Each frame writes the height into mWindowManagerParams and calls updateViewLayout, so it
     * only drives the WindowManager path.
     */
    private ValueAnimator getAnimation(final boolean isIn) {
        ValueAnimator animator = null;
        if (isIn) {
            animator = ValueAnimator.ofInt(0, dip2px(BANNER_HEIGHT)).setDuration(ANIMATION_DURATION);
        } else {
            animator = ValueAnimator.ofInt(dip2px(BANNER_HEIGHT), 0).setDuration(ANIMATION_DURATION);
        }

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The null check matters because onAnimationEnd clears mWindowManager.
                if (mWindowManager != null && animation.isRunning()) {
                    mWindowManagerParams.height = (Integer) animation.getAnimatedValue();
                    mWindowManager.updateViewLayout(mBannerView, mWindowManagerParams);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After shrinking, the view is removed; the IllegalArgumentException WindowManager
                // throws for a view no longer attached is caught. The view, WindowManager and
                // context are then nulled, so later show calls do nothing.
                if (!isIn) {
                    if (mWindowManager != null && mBannerView != null) {
                        if (mIsPullUp) {
                            TBS.Ext.commitEvent("Page_Extend", 19999, "PullupAddTaoyouBanner");
                        }
                        try {
                            mWindowManager.removeView(mBannerView);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        mBannerView = null;
                        mWindowManager = null;
                        mContext = null;
                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return animator;
    }

    /**
     * Multiplies by display density and truncates, for example 72 dp at density 2.75 gives 198. It
     * uses application resources, so it still works after mContext is nulled.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Globals.getApplication().getResources().getDisplayMetrics().density);
    }
}
