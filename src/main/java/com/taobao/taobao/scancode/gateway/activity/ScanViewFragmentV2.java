/*
 * Fragment that builds the scan screen's overlay from the scanview_default_huoyan_v2 layout: a
 * viewfinder with an optional promotional caption, a top tip area chosen by scan mode, a torch
 * button and a vertical zoom seek bar. The host must call the setters, above all setScancodeMode,
 * before the view is created. onCreateView reads Orange config through initConfig, and only when
 * scancodeMode is non-null does it inflate the layout and run initView, which reads the other
 * fields. Single-finger vertical drags on the viewfinder body pass through ViewfinderTouchListener
 * to zoomSeekBar, which clamps the seek bar and passes a 0-to-1 fraction to mCameraManager.a. show
 * and hide fade rootView in and out, and a background URL set before creation is loaded in
 * initView.
 */
package com.taobao.taobao.scancode.gateway.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.scancode.R;
import com.taobao.android.scanui.util.EasyOriginal;
import com.taobao.android.scanui.util.ScanLog;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;
import com.taobao.taobao.scan.camera.CameraManager;
import com.taobao.taobao.scancode.gateway.object.ScanViewType;
import com.taobao.taobao.scancode.gateway.object.ScancodeMode;
import com.taobao.taobao.scancode.huoyan.ui.ViewfinderHuoyanViewV2;
import com.taobao.taobao.scancode.huoyan.views.CameraScanVerticalSeekBar;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/**
 * 扫一扫Fragment
 *
 */

public class ScanViewFragmentV2 extends Fragment {
    private static final String TAG = "ScanViewFragmentV2";
    /**
     * Direction locked for the current gesture; only VERTICAL leads to zoom, while NONE means the
     * direction is not yet decided or the drag is mostly horizontal.
     */
    private enum DragAxis {
        VERTICAL,
        NONE,
        ;
    }

    /**
     * Turns single-finger vertical drags on the viewfinder body into zoom steps and shows the seek
     * bar, hiding it two seconds after the finger lifts; moves made with more than one finger down
     * are ignored.
     */
    private class ViewfinderTouchListener implements View.OnTouchListener {
        /**
         * Fingers currently down, tracked through DOWN, POINTER_DOWN and POINTER_UP; a move zooms
         * only while exactly one finger is down.
         */
        private int pointerCount = 0;
        private float lastY;
        private float downX, downY;
        /**
         * Set on each ACTION_DOWN, so the zoomdrag statistic is sent at most once per gesture, on
         * its first zoom step.
         */
        private boolean zoomHintPending = false;
        /**
         * Pending delayed hide of the seek bar; it is cancelled whenever a drag or a release
         * restarts the timer.
         */
        private AsyncTask<Void, Void, Void> hideTask;
        /**
         * Reset to NONE only on ACTION_UP, so once a gesture turns vertical it stays a zoom
         * gesture even if it later drifts sideways.
         */
        private volatile DragAxis dragAxis = DragAxis.NONE;

        /**
         * The threshold is one percent of the viewfinder height. With a height of 600 px it is 6
         * px, and it serves as the dead zone before an axis is chosen, as the size of one zoom
         * step and as the tap limit.
         */
        public boolean onTouch(View v, MotionEvent event) {
            //触发zoom的最小距离
            float zoomMinimumDragY = (float) (heightOfViewfinder * 0.01);

            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    pointerCount = 1;
                    // downX and downY decide the axis and the tap test, while lastY marks where
                    // the last zoom step was taken.
                    downY = lastY = event.getY();
                    downX = event.getX();
                    zoomHintPending = true;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerCount++;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pointerCount > 1) {
                        //多点触摸 不响应
                    } else if (pointerCount == 1) {
                        float y = event.getY(), x = event.getX();
                        if (dragAxis == DragAxis.NONE) {
                            // Inside the dead zone on both axes nothing happens yet; if horizontal
                            // travel dominates, dragAxis stays NONE and is checked again on the
                            // next move.
                            if (Math.abs(y - downY) < zoomMinimumDragY && Math.abs(x - downX) < zoomMinimumDragY) {
                                break;
                            } else if (Math.abs(y - downY) > Math.abs(x - downX)) {
                                dragAxis = DragAxis.VERTICAL;
                            }
                        }
                        if (dragAxis == DragAxis.VERTICAL) {
                            seekBarComponent.setVisibility(View.VISIBLE);
                            seekBarComponent.bringToFront();
                            // Cancelling the pending hide keeps the bar visible while dragging;
                            // cancel(true) interrupts the sleeping thread, and a cancelled
                            // AsyncTask does not run onPostExecute.
                            if (hideTask != null) {
                                hideTask.cancel(true);
                            }

                            // Zoom happens only after the finger has moved more than one threshold
                            // since the last step, so small jitter leaves progress unchanged.
                            if (Math.abs(y - lastY) > zoomMinimumDragY) {
                                if (zoomHintPending) {
                                    if (ScanViewType.DEFAULT == currentScanViewType) {
                                        TBS.Adv.ctrlClickedOnPage("ScanHome", CT.Button, "zoomdrag");
                                    }
                                    zoomHintPending = false;
                                }
                                //zoom in
                                zoomSeekBar((lastY - y) / zoomMinimumDragY);
                                lastY = y;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    pointerCount--;
                    break;
                case MotionEvent.ACTION_UP:
                    pointerCount = 0;
                    dragAxis = DragAxis.NONE;
                    // A tap is a release whose summed horizontal and vertical travel is under the
                    // threshold. With 6 px, moving 2 px right and 3 px down totals 5 and counts as
                    // a tap, which reveals the bar.
                    boolean isJustClick = Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY)
                            < zoomMinimumDragY;
                    if (isJustClick) {
                        seekBarComponent.setVisibility(View.VISIBLE);
                        seekBarComponent.bringToFront();
                        TBS.Adv.ctrlClicked(CT.Button, "click");
                    }
                    // Any release with the bar showing, after a tap or a drag, replaces the old
                    // task and restarts the two-second hide timer.
                    if (seekBarComponent.isShown()) {
                        if (hideTask != null) {
                            hideTask.cancel(true);
                        }
                        hideTask = new HideSeekBarTask();
                        hideTask.execute(null, null, null);
                    }
                    break;
                default:
                    break;
            }
            // Always consumes the event, so the later MOVE and UP events of the gesture keep
            // arriving here.
            return true;
        }

        /**
         * Sleeps two seconds off the main thread, then hides the seek bar on the main thread. An
         * interrupted sleep returns early, but a cancelled task skips onPostExecute, so the bar
         * stays visible.
         */
        private class HideSeekBarTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                seekBarComponent.setVisibility(View.GONE);
                super.onPostExecute(o);
            }
        }
    }


    private ViewfinderTouchListener viewfinderTouchListener = new ViewfinderTouchListener();

    private TIconFontTextView torchBtn;
    private boolean isScanActivity;

    private ScancodeMode scancodeMode;
    private ScanViewType currentScanViewType;


    private ViewfinderHuoyanViewV2 viewfinderHuoyanView;
    private View.OnClickListener viewfinderTopClickedListener;
    private View rootView;

    private ViewGroup scanContentLayout;

    /**
     * Basis for the touch threshold; it starts from a fixed fallback in initView and is replaced
     * by the measured height once layout reports a positive value.
     */
    private int heightOfViewfinder;

    private String description;

    private String startTime = "";//活动开始时间

    private String endTime = "";//活动结束时间

    private String boxText = "";//取景框文案

    private String defaultTip = "";//扫码引导文案

    private View seekBarComponent;

    /**
     * True only when the Orange config gives both a start and an end time and the current time
     * lies between them, inclusive.
     */
    private boolean isSpeActivity = false;

    /**
     * Set by initConfig on each view creation and cleared when the caption's exit animation ends,
     * so the caption plays at most once per creation.
     */
    private boolean isFrist = false;

    private CameraManager mCameraManager;

    private CameraScanVerticalSeekBar cameraScanVerticalSeekBar;

    /**
     * Must be non-null before onCreateView; otherwise no layout is inflated and the fragment has
     * no view.
     */
    public void setScancodeMode(ScancodeMode scancodeMode) {
        this.scancodeMode = scancodeMode;
    }

    public void setCurrentScanViewType(ScanViewType currentScanViewType) {
        this.currentScanViewType = currentScanViewType;
    }

    public void setScanActivity(boolean scanActivity) {
        isScanActivity = scanActivity;
    }

    public void setViewfinderTopClickedListener(View.OnClickListener viewfinderTopClickedListener){
        this.viewfinderTopClickedListener = viewfinderTopClickedListener;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.mCameraManager = cameraManager;
    }


    /**
     * Reads the speActivity JSON, with start and end times in milliseconds compared against
     * System.currentTimeMillis, plus the caption text. Malformed JSON or non-numeric times throw
     * into the catch, which logs the error and leaves fields not yet assigned unchanged; boxText
     * is read last, so it stays empty when the time check fails.
     */
    private void initConfig(){
        String speActivity = OrangeConfig.getInstance().getConfig("android_scancode_client",
                "speActivity", "");
        if(!TextUtils.isEmpty(speActivity)){
            try {
                JSONObject jsonObject = JSON.parseObject(speActivity);
                if(jsonObject != null){
                    startTime = jsonObject.getString("activityStartTime");
                    endTime = jsonObject.getString("activityEndTime");
                    isSpeActivity = isActvityInvalid(startTime,endTime);
                    boxText = jsonObject.getString("scancodeBoxText");
                }
            } catch (Exception e){
                TaoLog.e("ScanViewFragment",e.getMessage());
            }
        }
        defaultTip = OrangeConfig.getInstance().getConfig("scancode_top_tip",
                "default_tip",
                getResources().getString(R.string.scancode_top_tip_default_v2));
        isFrist = true;
    }

    /**
     * Order matters here. The viewfinder and top tip use the fields that initConfig filled, and
     * setTorchStatus must run before any click so that the torch button's tag holds a Boolean for
     * getTorchStatus.
     */
    private void initView(View root) {

        try{
            EasyOriginal.b(getContext(), root);
        }catch(Throwable T){
            ScanLog.a(T, "uiTreeTransform error");
        }

        heightOfViewfinder = DensityUtil.a(getContext(), 266);

        // 静态添加
        viewfinderHuoyanView = root.findViewById(R.id.viewfinder_main);

        // The real height is known only after layout, so this runs in a posted Runnable; a zero
        // height keeps the fallback value.
        viewfinderHuoyanView.post(new Runnable() {
            @Override
            public void run() {
                int newHeight = viewfinderHuoyanView.getHeight();
                if (newHeight > 0) {
                    heightOfViewfinder = newHeight;
                }
            }
        });

        updateViewfinder(getActivity(), root, currentScanViewType);

        updateViewfinderTop();

        cameraScanVerticalSeekBar = root.findViewById(R.id.kakalib_seekbar);

        seekBarComponent = root.findViewById(R.id.seekbarComponent);
        viewfinderHuoyanView.getViewfinderBody().setOnTouchListener(viewfinderTouchListener);

        torchBtn = root.findViewById(R.id.btn_torch);
        setTorchStatus(false);
        changeTorchVisible(false);

        torchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the opposite of the tag's state to mCameraManager.a; this listener never
                // updates the tag or the icon, which change only through setTorchStatus.
                Boolean currentTorchStatus = getTorchStatus();
                if (null != mCameraManager) {
                    mCameraManager.a(!currentTorchStatus);
                }
            }
        });
        //更新取景框背景
        if (!TextUtils.isEmpty(mDynamicViewFinderNineBackground)) {
            // Applies a background URL that was given to setViewFinderBackground before the view
            // existed.
            updateViewFinderBackground(mDynamicViewFinderNineBackground);
        }

    }

    /**
     * 判断是否在活动期
     */
    private boolean isActvityInvalid(String startTime,String endTime){
        // Returns true only when both strings are non-empty and begin <= now <= end; Long.valueOf
        // throws NumberFormatException on non-numeric text, which initConfig catches.
        if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            long begin = Long.valueOf(startTime);
            long end = Long.valueOf(endTime);
            long now = System.currentTimeMillis();
            if (now >= begin && now <= end) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always makes the laser visible. The caption appears only when boxText is set, the view type
     * is DEFAULT, the activity window is current and isFrist is still true. It then slides in, and
     * when that animation ends the exit animation is set; when the exit ends, the caption becomes
     * invisible and isFrist is cleared.
     */
    private void updateViewfinder(Context context, View rootView, ScanViewType scanViewType) {

        if (null == rootView) {
            return;
        }

        ImageView scanLaser = rootView.findViewById(R.id.viewfinder_laser);
        if (scanLaser != null) {
            scanLaser.setVisibility(View.VISIBLE);
        }

        final TextView boxTextView = rootView.findViewById(R.id.viewfinder_box_text);
        if(!TextUtils.isEmpty(boxText)){
            if(currentScanViewType == ScanViewType.DEFAULT){
                if(isSpeActivity){
                    if(isFrist) {
                        boxTextView.setText(boxText);
                        boxTextView.setVisibility(View.VISIBLE);
                        final Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.scancode_push_up_in);
                        final Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.scancode_push_up_out);
                        boxTextView.setAnimation(inAnimation);
                        inAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                boxTextView.setAnimation(outAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        outAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                boxTextView.setVisibility(View.INVISIBLE);
                                isFrist = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }else{
                        // After the first showing, the caption is kept hidden.
                        boxTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }



    }

    /**
     * Clears the top container first, so repeated calls never stack tips. It then inflates one of
     * three layouts: the activity tip (clickable, with the description if one is set) when
     * isScanActivity is true, the friend tip for FRIEND, and otherwise the default tip filled with
     * defaultTip.
     */
    private void updateViewfinderTop() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View tipContentView = null;
        getViewfinderTop().removeAllViews();
        if (isScanActivity) {
            // With attachToRoot true, inflate returns the container itself, so the click listener
            // and the top_tip lookup act on the whole top area.
            tipContentView = inflater.inflate(R.layout.scancode_gateway_desc_scan_activity, getViewfinderTop(), true);
            tipContentView.setOnClickListener(viewfinderTopClickedListener);
            if(!TextUtils.isEmpty(description)){
                TextView topTip = tipContentView.findViewById(R.id.top_tip);
                topTip.setText(this.description);
            }
            // Failures from EasyOriginal.b are swallowed here so the tip is still shown.
            try {
                EasyOriginal.b(tipContentView.getContext(), tipContentView);
            }catch (Throwable e){

            }
        } else if (currentScanViewType == ScanViewType.FRIEND) {
            tipContentView = inflater.inflate(R.layout.scancode_gateway_desc_friend, getViewfinderTop(), true);
            try {
                EasyOriginal.b(tipContentView.getContext(), tipContentView);
            }catch (Throwable e){

            }
        } else {
            tipContentView = inflater.inflate(R.layout.scancode_gateway_desc_default_v2, getViewfinderTop(), true);
            TextView tipTextView = getViewfinderTop().findViewById(R.id.scan_content_tip_default_tv);
            tipTextView.setText(defaultTip);
            try{
                EasyOriginal.b(tipTextView.getContext(), tipTextView);
            }catch (Throwable e){

            }
        }

    }


    /**
     * Adds the step to the current progress, truncating toward zero, and clamps the result to
     * 0..max. For example, progress 98, max 100 and step 5 give 100, and the fraction 1.0 reaches
     * the camera only when a CameraManager is set; any exception is caught and printed.
     */
    private void zoomSeekBar(float zoomOut) {
        int targetProgress = (int) (cameraScanVerticalSeekBar.getProgress() + zoomOut);
        if (targetProgress < 0) {
            targetProgress = 0;
        } else if (targetProgress > cameraScanVerticalSeekBar.getMax()) {
            targetProgress = cameraScanVerticalSeekBar.getMax();
        }

        cameraScanVerticalSeekBar.setProgress(targetProgress);
        try {
            float currentZoomInPercentage = (float)cameraScanVerticalSeekBar.getProgress()
                    / (float)cameraScanVerticalSeekBar.getMax();
            if (null == mCameraManager) {
                return;
            }

            mCameraManager.a(currentZoomInPercentage);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public View getViewfinderMain() {
        return rootView.findViewById(R.id.viewfinder_main);
    }

    /**
     * Looks up the container once and caches it; this works only after onCreateView has set
     * rootView.
     */
    public ViewGroup getViewfinderTop() {
        if (scanContentLayout == null) {
            scanContentLayout = (ViewGroup) rootView.findViewById(R.id.scan_content_layout);
        }
        return scanContentLayout;
    }

    /**
     * Sets visibility before starting the fade so the animation can be drawn; does nothing when
     * the view was never created.
     */
    public void show() {
        if (rootView != null) {
            AlphaAnimation a = new AlphaAnimation(0f, 1f);
            a.setDuration(300);
            // fillAfter keeps the final alpha. In hide, visibility is changed only when the
            // animation ends, so the view stays touchable until the fade finishes.
            a.setFillAfter(true);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    rootView.setVisibility(View.VISIBLE);
                }
            });

            rootView.setVisibility(View.VISIBLE);
            rootView.startAnimation(a);
        }
    }

    /**
     * The view stays VISIBLE during the 300 ms fade and becomes GONE only when the fade ends.
     */
    public void hide() {
        if (rootView != null) {
            AlphaAnimation a = new AlphaAnimation(1f, 0f);
            a.setDuration(300);
            a.setFillAfter(true);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    rootView.setVisibility(View.GONE);
                }
            });

            rootView.startAnimation(a);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        initConfig();
        // Without a mode, the default Fragment view is returned and rootView stays null, so show
        // and hide do nothing.
        if (null == scancodeMode) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // Not attached here; the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(R.layout.scanview_default_huoyan_v2, container, false);

        initView(rootView);

        return rootView;
    }


    /**
     * Reads the Boolean that setTorchStatus stored in the button's tag.
     */
    public boolean getTorchStatus() {
        return (Boolean) torchBtn.getTag();
    }

    public void setTorchStatus(boolean torchStatus) {
        torchBtn.setTag(torchStatus);
        // The tag and the icon change together, so the icon matches what getTorchStatus returns.
        torchBtn.setText(torchStatus ? R.string.uik_icon_flash_light_open : R.string.uik_icon_flash_light_close);
    }

    /**
     * Does nothing until initView has found the button.
     */
    public void changeTorchVisible(boolean visible) {
        if (torchBtn == null) {
            return;
        }

        torchBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The torch button is hidden again on every resume; the host shows it through
        // changeTorchVisible.
        changeTorchVisible(false);
    }

    /**
     * Background URL kept until initView can apply it; to change the background after the view
     * exists, call updateViewFinderBackground.
     */
    private String mDynamicViewFinderNineBackground = null;

    /**
     * 设置动态取景框背景
     *
     * @param backGroundDynamicUrl 取景框背景资源地址
     */
    public void setViewFinderBackground(String backGroundDynamicUrl) {
        mDynamicViewFinderNineBackground = backGroundDynamicUrl;
    }


    /**
     * 更新取景框背景
     *
     * @param url 取景框背景资源地址
     */
    public void updateViewFinderBackground(final String url) {
        // Returns without action for an empty URL or when the viewfinder body does not exist.
        // Otherwise it builds a Phenix request for the URL, passes a success listener to
        // mCreator.d and a failure listener to mCreator.b, and then calls mCreator.a().
        if (!TextUtils.isEmpty(url) && null != viewfinderHuoyanView
                && null != viewfinderHuoyanView.getViewfinderBody()) {
            ScanLog.b("[festivalSkin]updateViewFinderBackground begin update:" + url);
            final View viewFinderBody = viewfinderHuoyanView.getViewfinderBody();
            Phenix mPhenix = Phenix.n();
            mPhenix.a(Globals.a());
            PhenixCreator mCreator = mPhenix.b(url);
            mCreator.d(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    try {
                        // This local start time covers only the drawable conversion and the
                        // background swap, not the download, and it shadows the startTime field.
                        long startTime = System.currentTimeMillis();
                        BitmapDrawable drawable = event.c();
                        if (drawable != null && drawable.getBitmap() != null) {
                            NinePatchBuilder ninePatchBuilder = new NinePatchBuilder();
                            ninePatchBuilder.a(0.5f, 0.51f);
                            ninePatchBuilder.b(0.5f, 0.51f);
                            final Drawable npDrawable = ninePatchBuilder.a(getResources(),
                                    drawable.getBitmap());
                            // setBackground exists only from API 16, so older versions use
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                viewFinderBody.setBackground(npDrawable);
                            } else {
                                viewFinderBody.setBackgroundDrawable(npDrawable);
                            }
                            ScanLog.b("[festivalSkin]updateViewFinderBackground success:" + event.b()
                                    + ",cost time:" + (System.currentTimeMillis() - startTime));
                        }
                    } catch (Throwable e) {
                        ScanLog.a(e, "[festivalSkin]updateViewFinderBackground load image error");
                        // Returns false on a conversion error and true otherwise, including when
                        // no bitmap arrived and nothing changed.
                        return false;
                    }
                    return true;
                }
            });

            mCreator.b(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    // A failure is only logged, and the current background stays in place.
                    ScanLog.a("[festivalSkin]updateViewFinderBackground load viewfinder background image error:" + url);
                    return false;
                }
            });
            mCreator.a();
        }
    }
}
