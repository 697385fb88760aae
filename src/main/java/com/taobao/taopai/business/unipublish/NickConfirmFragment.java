/*
 * Shows a full-width dialog with no title that prompts the user about a nickname, with close,
 * confirm and skip buttons; each button dismisses the dialog and then reports through
 * OnStateChangeCallback. Text and icon URL come from parseOptions, which should run before the
 * dialog resumes, because onResume pushes them into the views. When blurBg is set, onResume starts
 * a BlurTask that captures the host Activity's decor view on the main thread. In the background,
 * BlurKit shrinks that capture, crops out the system bars and Gaussian-blurs it, and the result is
 * shown behind the dialog. Dismissal or detach cancels the running task.
 */
package com.taobao.taopai.business.unipublish;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.util.Utils;

import org.json.JSONObject;

/**
 * 引导用户设置昵称的确认弹窗
 */

public class NickConfirmFragment extends DialogFragment {
    /**
     * Found in onCreateView and null before it, so onResume and BlurTask.onPostExecute rely on the
     * view having been created.
     */
    private ImageView blurBgView;
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;

    private ImageView closeView;
    private View sureView;
    private View skipView;

    /**
     * Set by parseOptions and pushed into the views on every onResume; they stay null if
     * parseOptions is never called.
     */
    private String iconUrl;
    private String title;
    private String subTitle;

    /**
     * When true, each onResume starts a background blur of the host screen.
     */
    private boolean blurBg;

    /**
     * May be null; every button handler checks it after dismissing.
     */
    private OnStateChangeCallback callback;

    /**
     * Latest blur task, kept so that a restart, a dismiss or a detach can cancel it.
     */
    private BlurTask blurTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.tbOnionNickConfirmDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing the container as root attaches the inflated layout to it when a container is
        // given.
        View view = inflater.inflate(R.layout.taopai_onion_nick_confirm_gragment, container);

        blurBgView = (ImageView) view.findViewById(R.id.iv_blur_bg);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        titleView = (TextView) view.findViewById(R.id.title);
        subTitleView = (TextView) view.findViewById(R.id.sub_title);

        closeView = (ImageView) view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(v -> close());

        sureView = view.findViewById(R.id.tv_sure);
        sureView.setOnClickListener(v -> next());

        skipView = view.findViewById(R.id.tv_skip);
        skipView.setOnClickListener(v -> skip());

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A cancelled AsyncTask skips onPostExecute, so the result is not pushed into views after
        // the fragment leaves the Activity.
        if (blurTask != null) {
            blurTask.cancel(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops a blur still in flight once the dialog goes away.
        if (blurTask != null) {
            blurTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen recaptures and reblurs it; startBlur
        // cancels any earlier task first.
        startBlur();

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setCenterCrop();
        // The icon is center-cropped to a 110 dp square, converted to pixels for the current
        // screen density.
        builder.setTargetSizeLegacy(Utils.dpToPx(getActivity(), 110.0F),
                Utils.dpToPx(getActivity(), 110.0F));
        ImageOptions options = builder.build();
        Pissarro.getImageLoader().display(iconUrl, options, iconView);

        titleView.setText(title);
        subTitleView.setText(subTitle);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Dropping the dim flag leaves the blurred capture, not a dark overlay, behind the
            // content; the window spans the full width while its height follows the layout.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }

    /**
     * Each handler dismisses first and then notifies, so the callback runs while the dialog is
     * already closing.
     */
    private void close() {
        dismiss();
        if (callback != null) {
            callback.onClose();
        }
    }

    private void next() {
        dismiss();
        if (callback != null) {
            callback.onNext();
        }
    }

    private void skip() {
        dismiss();
        if (callback != null) {
            callback.onSkip();
        }
    }

    public void setCallback(OnStateChangeCallback callback) {
        this.callback = callback;
    }


    /**
     * Each missing key falls back to a built-in default, so an empty object gives blurBg false and
     * the default title, subtitle and icon.
     */
    public void parseOptions(JSONObject map) {
        blurBg = map.optBoolean("blurBg", false);
        title = map.optString("title", "设置昵称更易被推荐");
        subTitle = map.optString("subTitle", "你竟然还没有淘宝昵称，设置昵称后更容易被小编推荐哦～");

        iconUrl = map.optString("icon", "https://gw.alicdn.com/tfs/TB1siFEHMHqK1RjSZFPXXcwapXa-220-220.png");

    }

    /**
     * Does nothing when blurBg is false; otherwise cancels the previous task so its result is not
     * applied, then starts a fresh one.
     */
    private void startBlur() {
        if (blurBg) {
            if (blurTask != null) {
                blurTask.cancel(true);
            }
            blurTask = new BlurTask(getActivity());
            blurTask.execute();
        }
    }

    /**
     * 截取当前Activity界面，缩小并模糊
     */
    public class BlurTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * decorCache is written in onPreExecute on the main thread and read in doInBackground;
         * AsyncTask orders these two calls, so no extra locking is used.
         */
        private Activity activity;
        private View decorView;
        private Bitmap decorCache;
        private BlurKit blurKit;

        public BlurTask(Activity activity) {
            this.activity = activity;
            // Creates the RenderScript context on the constructing thread, which in startBlur is
            // the main thread.
            blurKit = new BlurKit(activity);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // A task cancelled before its background work starts returns null without blurring.
            if (isCancelled()) {
                return null;
            } else {
                Bitmap originBitmap = null;
                try {
                    // Shrinks the capture to a quarter per side, crops the system bars and blurs
                    // with radius 10, so a 1080x2160 capture becomes 270x540. Any Throwable,
                    // including running out of memory, yields null, which onPostExecute turns into
                    // a hidden background.
                    originBitmap = blurKit.blurScaled(decorCache, 10, 0.25f);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return originBitmap;
            }
        }

        @Override
        protected void onPreExecute() {
            // The capture must be drawn on the main thread, so it happens here; destroying the old
            // cache first forces a fresh frame to be drawn.
            decorView = activity.getWindow().getDecorView();
            Rect viewportRect = new Rect();
            decorView.getWindowVisibleDisplayFrame(viewportRect);
            decorView.destroyDrawingCache();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache(true);
            decorCache = decorView.getDrawingCache(true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null or empty result hides the background view instead of leaving an old image
            // visible.
            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                blurBgView.setVisibility(View.INVISIBLE);
            } else {
                // Stretches the small blurred bitmap to the view's exact pixel size; for example,
                // 270x540 into a 1080x1800 view scales by 4 across and about 3.33 down.
                if ((bitmap.getWidth() != blurBgView.getWidth()) || bitmap.getHeight() != blurBgView.getHeight()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, blurBgView.getWidth(), blurBgView.getHeight(), true);
                }
                blurBgView.setVisibility(View.VISIBLE);
                blurBgView.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
            }
        }

    }

    /**
     * Holds one RenderScript context per instance and offers blurring plus a scale-and-crop that
     * drops the status bar and navigation bar areas from a screen capture.
     */
    public static class BlurKit {
        private Activity activity;
        private RenderScript renderScript;

        public BlurKit(Activity activity) {
            this.activity = activity;
            renderScript = RenderScript.create(activity);
        }

        /**
         * Reads the platform navigation_bar_height dimension on API 21 and up, returning 0 below
         * that or when the resource is absent; it is the system dimension, not a check that a bar
         * is showing.
         */
        private int getNavigationBarHeight() {
            Resources resources = activity.getResources();
            int height = 0;
            if (Build.VERSION.SDK_INT >= 21) {
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    height = resources.getDimensionPixelSize(resourceId);
                }
            }
            return height;
        }

        /**
         * Looks up the platform status bar dimension by name, giving 0 when the resource is not
         * found.
         */
        private int getStatusBarHeight() {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return (resourceId > 0) ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
        }

        /**
         * Reads windowTranslucentStatus from the Activity's styled attributes, defaulting to
         * false, and recycles the TypedArray before returning.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        private boolean isTranslucentStatusBar() {
            TypedValue typedValue = new TypedValue();
            int[] attr = {android.R.attr.windowTranslucentStatus};
            TypedArray typedArray = activity.obtainStyledAttributes(typedValue.resourceId, attr);
            boolean isTranslucent = typedArray.getBoolean(0, false);
            typedArray.recycle();
            return isTranslucent;
        }

        /**
         * Blurs in place: the output is copied back into originBitmap, which is also returned, and
         * below API 17 the bitmap comes back unchanged. ScriptIntrinsicBlur takes a radius above 0
         * and at most 25, and U8_4 matches the ARGB_8888 bitmaps that scaleAndCrop produces.
         */
        public Bitmap blur(Bitmap originBitmap, int blurRadius) {
            if (Build.VERSION.SDK_INT < 17) {
                return originBitmap;
            } else {
                Allocation input = Allocation.createFromBitmap(renderScript, originBitmap);
                Allocation output = Allocation.createTyped(renderScript, input.getType());

                ScriptIntrinsicBlur gaussian = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                gaussian.setRadius(blurRadius);
                gaussian.setInput(input);
                gaussian.forEach(output);

                output.copyTo(originBitmap);
                return originBitmap;
            }
        }

        /**
         * Returns the newly scaled bitmap; blur writes into it in place, so blur's return value is
         * not needed.
         */
        public Bitmap blurScaled(Bitmap originBitmap, int blurRadius, float scaleFactor) {
            Bitmap scaledBitmap = scaleAndCrop(originBitmap, scaleFactor);
            blur(scaledBitmap, blurRadius);
            return scaledBitmap;
        }

        /**
         * The output size is the capture size times scaleFactor, truncated to an int, and the
         * bar-free band is stretched to fill it. For example, a 1080x2160 capture at 0.25 with a
         * 72 px status bar and a 144 px navigation bar draws rows 72 to 2016 into a 270x540
         * bitmap.
         */
        public Bitmap scaleAndCrop(Bitmap originBitmap, float scaleFactor) {
            int scaledWidth = (int) (originBitmap.getWidth() * scaleFactor);
            int scaledHeight = (int) (originBitmap.getHeight() * scaleFactor);

            Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);

            int statusHeight = 0;
            // The status bar is cut only when the window is not fullscreen, and on API 19 and up a
            // translucent status bar resets the cut to 0.
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                statusHeight = getStatusBarHeight();
            }
            if (Build.VERSION.SDK_INT >= 19 && isTranslucentStatusBar()) {
                statusHeight = 0;
            }

            int navBarHeight = getNavigationBarHeight();
            Rect origRect = new Rect(0, statusHeight, originBitmap.getWidth(), originBitmap.getHeight() - navBarHeight);
            Rect scaledRect = new Rect(0, 0, scaledWidth, scaledHeight);

            Paint paint = new Paint();
            // Bitmap filtering smooths the downscale before the blur.
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(originBitmap, origRect, scaledRect, paint);
            return scaledBitmap;
        }
    }

    /**
     * Reports which button closed the dialog: onNext for confirm, onClose for the close icon and
     * onSkip for skip.
     */
    public interface OnStateChangeCallback {
        void onNext();

        void onClose();

        void onSkip();
    }
}
