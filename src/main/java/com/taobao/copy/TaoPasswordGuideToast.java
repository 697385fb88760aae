/*
 * Shows a slide-in banner at the top of the screen in its own window, with a title, an optional
 * downloaded image and a tap action that opens a target URL. The constructor creates the window
 * and inflates the layout. update fills in the content, click handler and animations, and show
 * makes the banner visible and starts an auto-dismiss timer. update must run before show, because
 * show and dismiss play the animations that update loads. Every way of closing it (close button,
 * tap, timer or caller) goes through dismiss, which hides the layout, detaches the window and
 * tells the listener passed to show.
 */
package com.taobao.copy;

import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.nav.Nav;
import com.taobao.resource.R;
import com.taobao.share.business.ClipboardHelper;
import com.taobao.share.copy.ShareConfig;
import com.taobao.statistic.TBS;
import com.taobao.tao.util.TBImageUrlStrategy;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 引导弹窗
 */

public class TaoPasswordGuideToast extends View {

    protected static final String TAG = "TaoPasswordGuideToast";
    protected TaoPasswordGuideListener listener;
    /**
     * Set once the first tap has navigated; later taps only record an event, until update resets
     * it to false.
     */
    protected volatile boolean doNavAction;
    protected final Context mContext;
    /**
     * Window attributes that show reuses each time it adds mParentView back.
     */
    protected final WindowManager.LayoutParams mWindowManagerParams;
    protected final ViewGroup mPopupLayout;
    protected final ViewGroup mParentView;
    protected final WindowManager mWindowManager;
    protected Animation mInAnimation;
    protected Animation mOutAnimation;
    /**
     * Written by the background download and read in showImage; each new download overwrites it.
     */
    protected Bitmap mImage;
    protected ImageView mImageView;
    /**
     * Created lazily in show on the main looper; it carries both the auto-dismiss timer and the
     * dismiss posted after navigation.
     */
    protected Handler mHandler;
    /**
     * True while mParentView is attached to the window manager; add and remove check it, so the
     * view is never added twice or removed while detached.
     */
    private boolean mWindowAdded;

    /**
     * Replaces the title, image and tap target and reloads both animations. With an empty
     * image_url, the icon-font view is shown instead of the image and no download starts.
     */
    public void update(String image_url, String title_text, final String target_url) {
        doNavAction = false;
        if(TextUtils.isEmpty(title_text)){
            title_text = "淘宝页面";
        }
        final TIconFontTextView text = (TIconFontTextView) mPopupLayout.findViewById(R.id.share_copy_text);
        text.setText(title_text);

        mImageView = (ImageView) mPopupLayout.findViewById(R.id.share_copy_image);
        final TIconFontTextView mIconFontTV = (TIconFontTextView) mPopupLayout.findViewById(R.id.share_copy_icon_font);
        if (!TextUtils.isEmpty(image_url)) {
            mImageView.setVisibility(VISIBLE);
            mIconFontTV.setVisibility(GONE);
            // The image view stays visible but empty until the download finishes; a failed
            // download leaves it empty.
            new ImageDownloadTask().execute(image_url);
        } else {
            mImageView.setVisibility(GONE);
            mIconFontTV.setVisibility(VISIBLE);
        }

        mPopupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap navigates and clears the clipboard; any further tap before the
                // next update only records a statistics event carrying the URL.
                if (!doNavAction) {
                    doNavAction(target_url);
                    doNavAction = true;
                } else {
                    com.taobao.statistic.TBS.Ext
                            .commitEvent("CLIP_SHARE",19999, "TOAST_CLICK",
                                    null, null, new String[]{"url=" + target_url});
                }
            }
        });

        mInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.share_slide_in_top);
        // Both animations last 600 ms, matching the fallback delay in dismiss.
        mInAnimation.setDuration(ANIMATION_CONTINUE_TIME);
        mOutAnimation = AnimationUtils.loadAnimation( mContext, R.anim.share_slide_out_top);
        mOutAnimation.setDuration(ANIMATION_CONTINUE_TIME);
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the out animation finishes, the animation is cleared, the popup is
                // hidden and the window is removed.
                mPopupLayout.clearAnimation();
                mPopupLayout.setVisibility(GONE);
                removeWindow();
                Log.d(TAG, "dismiss on animation finish");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Notifies the listener first and swallows anything it throws, so navigation still happens. It
     * then clears the clipboard, navigates to url and swaps the pending timed dismiss for an
     * immediate one.
     */
    private void doNavAction(String url) {
        if (listener != null) {
            try {
                listener.didNavToTarget();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipboardHelper.clearClipboard(clipboardManager);
        Nav.a(mContext).a(url);
        // mHandler is not null here: show creates it, and show is the only place the popup becomes
        // visible and tappable.
        mHandler.removeCallbacks(dismissRunnable);
        mHandler.post(dismissRunnable);
        Log.d(TAG, "post dismiss in do action ---- 1");
    }

    public static final int ANIMATION_CONTINUE_TIME = 600;

    public TaoPasswordGuideToast(Context context) {
        super(context);

        mContext = context;

        // The initial TYPE_SYSTEM_OVERLAY is always replaced below. Not-focusable plus
        // not-touch-modal keeps key focus elsewhere and lets touches outside the banner reach the
        // windows behind it.
        mWindowManagerParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPopupLayout = (LinearLayout) layoutInflater.inflate(
                R.layout.share_copy_guide_dialog, null);
        mPopupLayout.setVisibility(GONE);

        mWindowManagerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.gravity = Gravity.TOP;
        // hasAlertWindowPermission returns false below API 24, so API 19 to 23 always gets
        // TYPE_TOAST. From API 24, TYPE_PHONE is used only when the app-op check succeeds, and
        // below 19 TYPE_PHONE is always used.
        if(android.os.Build.VERSION.SDK_INT >= 19 && !hasAlertWindowPermission(mContext)){
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            Log.d("TaoPasswordToast","use toast window");
        }else{
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            Log.d("TaoPasswordToast","use phone window");
        }
        TextView closeBtn = (TextView) mPopupLayout.findViewById(R.id.share_copy_close);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
        // A full-width FrameLayout is added to the window at construction. The window is removed
        // when the popup is hidden and added again in show.
        mParentView = new FrameLayout(context);
        mWindowManager.addView(mParentView, mWindowManagerParams);
        mWindowAdded = true;
        mParentView.addView(mPopupLayout);
        mPopupLayout.setVisibility(GONE);

    }

    /**
     * Re-attaches the window if an earlier dismiss removed it, plays the in animation and restarts
     * the auto-dismiss timer.
     */
    public void show(TaoPasswordGuideListener _listener) {
        listener = _listener;
        if (!mWindowAdded) {
            mWindowManager.addView(mParentView, mWindowManagerParams);
            mWindowAdded = true;
        }
        mPopupLayout.setVisibility(VISIBLE);
        mPopupLayout.startAnimation(mInAnimation);

        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }else{
            // Cancelling the old timer means a repeated show extends the display, instead of the
            // earlier timer cutting it short.
            mHandler.removeCallbacks(dismissRunnable);
            Log.d(TAG, "remove dismiss in show");
        }
        // 600 ms for the in animation plus 6000 ms on screen, so the banner closes itself 6.6
        // seconds after show unless it is tapped or closed first.
        mHandler.postDelayed(dismissRunnable, ANIMATION_CONTINUE_TIME + 6000);
        Log.d(TAG, "post dismiss in show ----- 2");

    }

    private void removeWindow() {
        if (mWindowAdded) {
            mWindowManager.removeView(mParentView);
            mWindowAdded = false;
        }
    }

    /**
     * True only when the app-op check reports the op allowed. It returns false below API 24, when
     * the config switch password_check_alert_permission is off (default on), or when the package
     * name or its uid cannot be found.
     */
    private boolean hasAlertWindowPermission(Context context){
        int version = Build.VERSION.SDK_INT;
        if(version < 24)
            return false;

        if(!ShareConfig.getBoolean("password_check_alert_permission", true))
            return false;

        String pakName = context.getPackageName();
        if(TextUtils.isEmpty(pakName))
            return false;

        int uid = getUid(context,pakName);
        if(uid == -1)
            return false;

        if(version >= 19){
            boolean b = checkOp(context,24,pakName,uid); // 24 is SYSTEM_ALERT_WINDOW permission code
            // Each check result is reported to AppMonitor as a success or a failure alarm.
            if(b){
                AppMonitor.Alarm.commitSuccess("share", "guide_toast_alert_window");
            }else{
                AppMonitor.Alarm.commitFail("share", "guide_toast_alert_window", "no_permission", "no_permission");
            }
            return b;
        }else{
            return (context.getApplicationInfo().flags & 0x8000000) == 1;
        }
    }

    /**
     * Calls AppOpsManager.checkOp(int, int, String) through reflection and returns true only for
     * MODE_ALLOWED. Any other mode, a missing method or an invocation error gives false.
     */
    private boolean checkOp(Context mContext, int op, String pakName,int uid) {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class appOpsManagerClass = manager.getClass();
                Class[] longType = new Class[]{int.class,int.class,String.class};
                Method method = appOpsManagerClass.getMethod("checkOp",longType);
                int result = (Integer)method.invoke(manager,op,uid,pakName);
                if(result == AppOpsManager.MODE_ALLOWED) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the uid of pkgName, or -1 when the package manager does not know the package; the
     * caller treats -1 as no permission.
     */
    private int getUid(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(pkgName, 0);
            return applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Shared by the show timer and doNavAction, so each can cancel the other's pending post with
     * removeCallbacks.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss(true);
        }
    };

    /**
     * The listener's dismissed callback fires on every call, including repeats while already
     * hidden. The animated path plays mOutAnimation, loaded by update; the other path hides and
     * detaches at once.
     */
    public void dismiss(boolean animated) {
        Log.d(TAG, "dismiss ---- 1");
        if(listener != null){
            listener.dismissed();
        }
        if (animated) {
            mPopupLayout.startAnimation(mOutAnimation);

            // Fallback that hides and detaches after the 600 ms animation if onAnimationEnd has
            // not already done so. The GONE check and the mWindowAdded guard stop the two paths
            // from removing the window twice.
            mPopupLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPopupLayout.getVisibility() != View.GONE) {
                        mPopupLayout.setVisibility(GONE);
                        removeWindow();
                        Log.d(TAG, "dismiss ---- 2");
                    }
                }
            }, ANIMATION_CONTINUE_TIME);
        } else {
            mPopupLayout.clearAnimation();
            mPopupLayout.setVisibility(GONE);
            removeWindow();
            Log.d(TAG, "dismiss ---- 3");
        }
    }


    /**
     * didNavToTarget is called just before navigation; dismissed is called at the start of every
     * dismiss.
     */
    public interface TaoPasswordGuideListener {
        void didNavToTarget();
        void dismissed();
    }

    /**
     * Downloads the image off the main thread and applies it afterwards. The Void result carries
     * nothing, so the bitmap passes through the shared mImage field.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            return loadImage(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showImage(result);
        }

        protected Void loadImage(String... params) {
            String urlStr = params[0];
            if (TextUtils.isEmpty(urlStr)) {
                return null;
            }
            TBImageUrlStrategy.a().a(urlStr, 100);
            // A trailing END_IMAGE_URL marker is stripped before parsing; a malformed URL ends the
            // task with no image.
            if (urlStr.endsWith("END_IMAGE_URL")) {
                urlStr = urlStr.replace("END_IMAGE_URL", "");
            }
            URL url = null;
            try {
                url = new URL(urlStr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url == null) {
                return null;
            }
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                is = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, which sets mImage to null.
                // Stream and connection are closed in finally on every path.
                mImage = BitmapFactory.decodeStream(is);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        protected void showImage(Void result) {
            // Skips a null or recycled bitmap; mImageView is the view found by the latest update.
            if (mImage != null && !mImage.isRecycled() && mImageView != null) {
                mImageView.setImageBitmap(mImage);
            }
        }

    }
}
