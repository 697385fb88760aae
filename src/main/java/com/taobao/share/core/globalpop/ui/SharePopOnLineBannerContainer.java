/*
 * Floating, draggable avatar bubble drawn over other apps through WindowManager. The constructor
 * inflates the hidden banner and, until DateUtil records it, a one-time tip; initBanner binds the
 * image, name, listener and touch handler. show builds the window parameters and posts message
 * 3363668, whose handler adds the banner and tip on the main thread. A drag moves the window by
 * raw touch deltas, and on release it snaps to the nearer side edge with vertical clamping; a
 * short tap calls the listener at most once per second. performDismiss cancels the animations and
 * removes both windows.
 */
package com.taobao.share.core.globalpop.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.taobao.util.Globals;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.taobao.clipboard_share.R;
import com.taobao.share.core.globalpop.permission.Miui;
import com.taobao.share.core.globalpop.util.DateUtil;
import com.taobao.share.core.globalpop.util.DisplayUtil;
import com.taobao.share.core.globalpop.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class SharePopOnLineBannerContainer extends BaseSharePop {
    /**
     * Sizes are pixels converted from dp, and the screen size is read once when the class loads,
     * so later size changes are not picked up.
     */
    private static final int EdgeMargin = DisplayUtil.dp2px(10);
    private static final int MinEdge = DisplayUtil.dp2px(48);
    private static final int BannerWidth = DisplayUtil.dp2px(54);
    private static final int BannerHeight = DisplayUtil.dp2px(58);
    private static final int TipHeight = DisplayUtil.dp2px(200);
    private static final int ScreenWidth = DisplayUtil.getScreenWidth();
    private static final int ScreenHeight = DisplayUtil.getScreenHeight();
    /**
     * Right-edge x that leaves EdgeMargin free; for example, if dp2px triples values, a 1080 px
     * screen gives 1080 - 162 - 30 = 888.
     */
    private static final int MaxX = ScreenWidth - BannerWidth - EdgeMargin;
    /**
     * Lowest allowed y, which keeps two MinEdge spans plus the banner height clear of the bottom.
     */
    private static final int MaxY = ScreenHeight - BannerHeight - MinEdge * 2;
    /**
     * Static, so the one-second tap throttle spans every banner instance.
     */
    private static long lastClickTime = 0;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Starts at the right edge, TipHeight above the bottom; moveBy and drag release update these
     * values.
     */
    private int posX = MaxX;
    private int posY = ScreenHeight - BannerHeight - TipHeight;
    private TUrlImageView iconView;
    private TextView nameView;
    private ValueAnimator xAnimator;
    private ValueAnimator yAnimator;
    protected View avatarContainer;
    private View tipView;
    private boolean showTip = false;

    public SharePopOnLineBannerContainer(Context c) {
        super(c);
        contentView = LayoutInflater.from(Globals.getApplication()).inflate(R.layout.share_pop_online_banner, null);
        // Starts GONE, so isShowing stays false and the banner is invisible until togglePop(false)
        // makes it visible.
        contentView.setVisibility(View.GONE);
        // The tip view exists only if DateUtil has not recorded a shown tip; handlePopMessage
        // reuses this flag.
        showTip = !DateUtil.hasShownTip();
        if(showTip){
            tipView = LayoutInflater.from(Globals.getApplication()).inflate(R.layout.share_pop_online_tip_text, null);
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Hiding records the tip as shown, so later banners skip it; after removeTip nulls the view,
     * this does nothing.
     */
    private void hideTip() {
        if(tipView != null){
            tipView.setVisibility(View.GONE);
            DateUtil.recordTipShown();
        }
    }

    @Override
    public void initBanner(final String imageUrl, final String name, final View.OnClickListener listener){
        // The listener is stored for the touch handler's tap path; the placeholder avatar also
        // covers load errors.
        this.clickListener = listener;
        contentView.setOnTouchListener(touchListener);
        iconView = (TUrlImageView) contentView.findViewById(R.id.online_banner_icon);
        avatarContainer = contentView.findViewById(R.id.fl_avatar_container);
        nameView = (TextView) contentView.findViewById(R.id.online_banner_name);
        ViewCompat.setElevation(avatarContainer, 10);
        ViewCompat.setElevation(nameView, 10);
        iconView.setStrategyConfig(ImageTool.STRATEGY_CONFIG);
        iconView.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
        iconView.setErrorImageResId(R.drawable.alimp_default_avatar);
        iconView.setImageUrl(imageUrl);
        nameView.setText(name);
    }

    @Override
    public boolean isShowing() {
        // False while the view is GONE and after performDismiss has nulled contentView.
        return contentView!=null && contentView.isShown();
    }

    @Override
    public void show() {
        if(context == null){
            return;
        }
        if(isShowing()){
            dismiss();
        }
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = BannerHeight;
        layoutParams.width = BannerWidth;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Window type by API level: O and later use TYPE_APPLICATION_OVERLAY, level 25 uses
        // TYPE_PHONE, KitKat through N use TYPE_TOAST except on Xiaomi, and anything older uses
        // TYPE_PHONE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }else{
                if(Miui.isMiui()){
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }else{
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Top-left gravity makes x and y plain screen offsets, which the drag, clamp and tip math
        // rely on.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = posX;
        layoutParams.y = posY;
        // Not focusable, so key input stays with whatever window is underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The window is added later on the main thread, in handlePopMessage.
        handler.sendEmptyMessage(3363668);
    }

    @Override
    public void togglePop(boolean hide) {
        if(contentView!=null) {
            // Hiding also hides the tip and records it as shown.
            if(!hide) {
                contentView.setVisibility(View.VISIBLE);
            }else{
                hideTip();
                contentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateUi(String imageUrl, String name) {
        // The image is always replaced, but the name only when it is non-empty. Both are skipped
        // before initBanner has found the views.
        if(iconView != null) {
            iconView.setImageUrl(imageUrl);
        }
        if(nameView != null && !TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    @Override
    protected boolean handlePopMessage(Message msg) {
        // Claims only the add message; the tip follows the banner when the flag is set.
        if (3363668 == msg.what) {
            addBannerView();
            if(showTip){
                showTip();
            }
            return true;
        } else
            return false;
    }

    @Override
    protected void performDismiss() {
        // Animators are cancelled first, so their update listeners stop calling updateViewLayout
        // for a window that is about to be removed.
        if(xAnimator != null){
            xAnimator.cancel();
        }
        if(yAnimator != null){
            yAnimator.cancel();
        }
        // Hiding before removing records the tip as shown.
        hideTip();
        removeTip();
        if(windowManager!=null && contentView!=null) {
            try {
                windowManager.removeView(contentView);
                // Nulled only after a successful removal; once null, isShowing and addBannerView
                // treat the instance as finished, so it cannot be shown again.
                contentView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected void removeTip(){
        if(windowManager != null && tipView != null){
            try{
                windowManager.removeView(tipView);
                tipView = null;
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    protected void addBannerView(){
        // Skips only when the banner is already visible on screen; add failures are swallowed.
        if(isShowing())return;
        if(windowManager!=null && contentView!=null) {
            try {
                windowManager.addView(contentView, layoutParams);
            } catch (Throwable t) {
            }
        }
    }

    protected void showTip() {
        if(tipView != null && tipView.isShown()){
            return;
        }
        if(windowManager != null) {
            try{
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.height = DisplayUtil.dp2px(30);
                lp.width = BannerWidth*3;
                lp.format = PixelFormat.TRANSLUCENT;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                        lp.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }else{
                        if(Miui.isMiui()){
                            lp.type = WindowManager.LayoutParams.TYPE_PHONE;
                        }else {
                            lp.type = WindowManager.LayoutParams.TYPE_TOAST;
                        }
                    }
                }else{
                    lp.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                // The tip is three banners wide and sits just left of the banner, 9 dp lower. For
                // example, with banner x 888, width 3 × 162 = 486 and a 15 px gap, x = 387.
                lp.x = layoutParams.x-lp.width-DisplayUtil.dp2px(5);
                lp.y = layoutParams.y+DisplayUtil.dp2px(9);
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                windowManager.addView(tipView, lp);
            }catch (Throwable t){

            }
            // The auto-hide after 10 s runs even if the add failed; it only hides the tip, and the
            // window stays attached until removeTip.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideTip();
                }
            }, 10000L);
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Raw screen coordinates, truncated to whole pixels.
        private float lastX, lastY, downX,downY;
        private int deltaX, deltaY;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    downX = lastX;
                    downY= lastY;
                    if(avatarContainer != null){
                        avatarContainer.setBackgroundResource(R.drawable.share_pop_round_bg_gray);
                    }
                    hideTip();
                    // Consuming DOWN is what delivers the following MOVE and UP events.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    deltaX = (int) (event.getRawX() - lastX);
                    deltaY = (int) (event.getRawY() - lastY);
                    // lastX and lastY advance only when the window moved, so sub-pixel motion
                    // accumulates until it reaches a whole pixel.
                    if (deltaX != 0 || deltaY != 0) {
                        moveBy(deltaX, deltaY);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(avatarContainer != null){
                        avatarContainer.setBackgroundResource(R.drawable.share_pop_round_bg_white);
                    }
                    // A squared distance from the down point over 16, that is beyond 4 px, counts
                    // as a drag: a move of 3,3 gives 18 and drags, while 2,3 gives 13 and is a
                    // tap.
                    if(((event.getRawX()-downX)*(event.getRawX()-downX)+(event.getRawY()-downY)*(event.getRawY()-downY))>16){
                        // Release snaps x to a side and clamps y, animating from the current
                        // window spot, while posX and posY jump to the target at once.
                        int x = clampX(layoutParams.x);
                        int y = clampY(layoutParams.y);
                        animateTo(layoutParams.x, x, layoutParams.y, y);
                        posX = x;
                        posY = y;
                        return false;
                    }else{
                        // lastClickTime updates even for ignored taps, so taps under a second
                        // apart keep being suppressed.
                        long delta = System.currentTimeMillis()-lastClickTime;
                        boolean isFastClick = delta<1000;
                        lastClickTime = System.currentTimeMillis();
                        if(isFastClick){
                            return true;
                        }else{
                            if(clickListener!=null){
                                clickListener.onClick(view);
                            }
                        }
                    }
                    return true;
                default:
                    break;
            }

            return false;
        }
    };

    private void moveBy(int deltaX, int deltaY) {
        // There is no clamping during the drag, so the window may move past the screen edges until
        // release.
        posX += deltaX;
        posY += deltaY;
        layoutParams.x = posX;
        layoutParams.y = posY;
        windowManager.updateViewLayout(contentView, layoutParams);
    }

    private int clampX(int posX) {
        // The left half snaps to EdgeMargin and the rest to MaxX; on a 1080 px screen, x = 500
        // goes left and x = 600 goes right.
        if (posX < ScreenWidth / 2) {
            return EdgeMargin;
        } else {
            return MaxX;
        }
    }

    private int clampY(int posY) {
        // Keeps y within MinEdge..MaxY; values inside that range are returned unchanged.
        if (posY < MinEdge) {
            return MinEdge;
        } else if (posY > MaxY) {
            return MaxY;
        } else {
            return posY;
        }
    }

    private void animateTo(int startX, final int endX, int startY, final int endY) {
        // Each axis gets its own animator only when it changes; both write into the shared
        // layoutParams and refresh the same window.
        if (startX != endX) {
            xAnimator = ObjectAnimator.ofInt(new int[] {startX, endX});
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    layoutParams.x = value;
                    windowManager.updateViewLayout(contentView, layoutParams);
                }
            });
            startAnimation(xAnimator);
        }
        if (startY != endY) {
            yAnimator = ObjectAnimator.ofInt(new int[] {startY, endY});
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    layoutParams.y = value;
                    windowManager.updateViewLayout(contentView, layoutParams);
                }
            });
            startAnimation(yAnimator);
        }
    }

    private void startAnimation(final ValueAnimator valueAnimator) {

        // The overshoot carries the bubble slightly past its target before it settles, within 200
        // ms.
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            // On end or cancel, all listeners are dropped, so the animator keeps no references to
            // the window.
            @Override
            public void onAnimationEnd(Animator animation) {
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.removeAllListeners();
            }
        });
        valueAnimator.setDuration(200).start();
    }
}
