/*
 * Runs a camera scanning screen that decodes codes from preview frames and opens a result page
 * once a single code, or a matching pair of codes, has been read. Lifecycle callbacks open the
 * camera when the fragment is resumed and a preview surface exists, and close it on pause; the
 * surface callback covers the case where the surface arrives after resume. onPreviewFrame hands
 * each frame to a DecodeTask on a task executor, and the task is given this fragment as its result
 * handler. handleResult then either navigates through open or asks for another frame. Between
 * frames the fragment keeps the last unmatched code and swaps two tip images to show which half of
 * a pair is still needed. Page URLs and tip image URLs come from remote configuration, with
 * built-in defaults.
 */
package com.taobao.taobao.scancode.lottery;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.taobao.util.TaoLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.lottery.SimpleMaDecoder;
import com.alibaba.android.lottery.SimpleResult;
import com.taobao.android.nav.Nav;
import com.taobao.android.scancode.R;
import com.taobao.android.scanui.ScancodeUniversalMsgToast;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;
import com.taobao.taobao.scancode.gateway.util.KakaLibPreviewController;
import com.taobao.taobao.scancode.huoyan.camera.CameraManager;
import com.taobao.taobao.scancode.huoyan.util.AsyncTaskExecInterface;
import com.taobao.taobao.scancode.huoyan.util.AsyncTaskExecManager;
import com.taobao.taobao.scancode.huoyan.views.CameraScanVerticalSeekBar;
import com.taobao.taobao.scancode.v2.result.MaResult;
import com.taobao.taobao.scancode.v2.utils.CodeMarkerUtils;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

import java.io.IOException;

/**
 * Acts as its own preview frame callback and decode result handler, so both frames and results
 * flow back into this instance.
 */
public class ScanFragment extends Fragment implements KakaLibPreviewController, Camera.PreviewCallback, IHandleLotteryResult {
    private ViewGroup rootView;
    private SurfaceView previewView;
    private CameraManager cameraManager;
    /**
     * True between surfaceCreated and surfaceDestroyed; resumed() uses it to decide whether to
     * open the camera now or wait for the surface callback.
     */
    private boolean hasSurface;
    private boolean isResume;
    /**
     * Set by the first resume; paused() skips closing the camera when no resume has happened yet.
     */
    private boolean isResumedFunCalled;
    /**
     * Gate for frame requests: requestOneFramePreviewCallback asks for nothing while it is false;
     * stopCameraFrame clears it and restartPreviewMode sets it.
     */
    private boolean inScanning;
    /**
     * Keeps at most one decode task in flight: it is set when a frame is handed off and cleared in
     * handleResult or when handing off throws; frames arriving meanwhile are dropped.
     */
    private boolean isDecoding;
    /**
     * Larger of the viewfinder's measured width and height, passed with dpToPx to each decode task
     * as the scan area.
     */
    private int viewfinderHuoyanViewWidth;
    /**
     * Scan area computed once by setRectParams; a non-null value marks that work as done.
     */
    private Rect dpToPx;
    private boolean enableDouble = true;
    private String TAG = "Lottery";
    private String pageName = "LOTTERY_ACTIVITY";
    private final String DEFAULT_MAIN_URL = "//market.lottery.example/apps/market/lotteryscanaward/index.html?wh_weex=true&agComeFrom=agScan";
    private final String DEFAULT_HISTORY = "//market.lottery.example/apps/market/lotteryscanaward/index.html?wh_weex=true&agComeFrom=agScan&agPageType=history";
    /**
     * mainAwardUrl and historyUrl start at these defaults and are replaced from configuration in
     * onCreate.
     */
    private String historyUrl = DEFAULT_HISTORY;
    private String mainAwardUrl = DEFAULT_MAIN_URL;
    /**
     * An empty manual or help URL leaves its button untouched by initView.
     */
    private String manualUrl = "";
    private String manualText = "";
    private String helpUrl = "";
    // 首图
    private String firstTipsUrl = "";
    // 尾图
    private String secondTipsUrl = "";

    private ImageView mFirstImg;
    private ImageView mSecondImg;
    private String DEFAULT_FIRST = "//img.lottery.example/tfs/TB1g01.XGagSKJjy0FbXXa.mVXa-1080-373.png";
    private String DEFAULT_SECOND = "//img.lottery.example/tfs/TB1l03ydMMPMeJjy1XbXXcwxVXa-1080-373.png";

    private AsyncTaskExecInterface mTaskExec;
    /**
     * Last decoded code of type 12 or 13 still waiting for its partner; cleared after a successful
     * navigation and on a plain resume.
     */
    private SimpleResult preSimpleResult;
    /**
     * Code passed in through the launching intent; resumed() moves it into preSimpleResult once
     * and then clears it.
     */
    private SimpleResult scanPageResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AsyncTaskExecManager taskExecManager = new AsyncTaskExecManager();
            mTaskExec = taskExecManager.build();

            cameraManager = new CameraManager(getActivity().getApplicationContext());
            // Scanning starts enabled, so the first preview requests a frame.
            inScanning = true;

            // Each value falls back to its default when the key is unset; a throw anywhere in this
            // block leaves the fields not yet assigned at their field defaults.
            OrangeConfig orangeConfig = OrangeConfig.getInstance();
            mainAwardUrl = orangeConfig.getConfig("android_scancode_lottery", "ag_main_award_url", DEFAULT_MAIN_URL);
            historyUrl = orangeConfig.getConfig("android_scancode_lottery", "ag_history_url", DEFAULT_HISTORY);
            manualUrl = orangeConfig.getConfig("android_scancode_lottery", "ag_manual_url", "");
            manualText = orangeConfig.getConfig("android_scancode_lottery", "ag_manual_text", "");
            helpUrl = orangeConfig.getConfig("android_scancode_lottery", "ag_help_url", "");
            firstTipsUrl = orangeConfig.getConfig("android_scancode_lottery", "ag_need_award", DEFAULT_FIRST);
            secondTipsUrl = orangeConfig.getConfig("android_scancode_lottery", "ag_need_logistics", DEFAULT_SECOND);

            String double_ma_enable = orangeConfig.getConfig("android_scancode_lottery", "ag_enable_double", "1");
            if (TextUtils.equals(double_ma_enable, "1")) {
                enableDouble = true;
            }

        } catch (Throwable throwable) {
        }
        // Reads an optional pre-scanned code from the intent data, e.g. agMaType=12 and agMaNo=X
        // yield a SimpleResult with text X and dmType 12. A missing value leaves scanPageResult
        // null, and a non-numeric type throws inside parseInt and is swallowed, also leaving it
        // null.
        try {
            Uri data = getActivity().getIntent().getData();
            if (data != null) {
                String type = data.getQueryParameter("agMaType");
                String num = data.getQueryParameter("agMaNo");
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(num)) {
                    int dmType = Integer.parseInt(type);
                    scanPageResult = new SimpleResult(1, num);
                    scanPageResult.setDmType(dmType);
                }
            }
        } catch (Throwable throwable) {
        }
        CodeMarkerUtils.getInstance().mark("Lottery_ui_fragment");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated before initView, initViewFinder and setRectParams, which all
        // look up children of rootView.
        rootView = (ViewGroup) inflater.inflate(R.layout.scanview_default_lottery, container, false);
        initView();
        initViewFinder();
        setRectParams();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops what the touch listener holds: the seek bar, the overlay view and the zoom
        // callback, which captures this fragment.
        viewfinderTouchListener.zoomListener = null;
        viewfinderTouchListener.zoomSeekBar = null;
        viewfinderTouchListener.overlayView = null;
        viewfinderTouchListener = null;
        surfaceHolderCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns at once after the first call, since dpToPx is already set.
        setRectParams();
        resumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused();
    }

    /**
     * Measures views with unspecified specs, before layout, to build the scan area. Its left edge
     * is the sum of the smaller dimension of the title and of the view above the viewfinder; e.g.
     * a 1080x144 title and a 1080x200 top view give topSpace 344, so dpToPx becomes (344, 0,
     * rootWidth, rootHeight).
     */
    private void setRectParams() {
        if (dpToPx != null) {
            return;
        }
        View titleView;
        View topView;
        View viewfinderViewMain;
        int forcedw = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int forcedh = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        titleView = rootView.findViewById(R.id.title);
        titleView.measure(forcedw, forcedh);
        int tw = titleView.getMeasuredWidth();
        int th = titleView.getMeasuredHeight();
        int minTitle = tw > th ? th : tw;


        topView = rootView.findViewById(R.id.top_of_viewfinder);
        topView.measure(forcedw, forcedh);
        int topw = topView.getMeasuredWidth();
        int toph = topView.getMeasuredHeight();
        int minTop = topw > toph ? toph : topw;

        int topSpace = minTitle + minTop;

        viewfinderViewMain = rootView.findViewById(R.id.viewfinder_main);
        // The root's measured size becomes the right and bottom edges of dpToPx.
        rootView.measure(forcedw, forcedh);

        int rw = rootView.getMeasuredWidth();
        int rh = rootView.getMeasuredHeight();

        viewfinderViewMain.measure(forcedw, forcedh);
        int vw = viewfinderViewMain.getMeasuredWidth();
        int vh = viewfinderViewMain.getMeasuredHeight();
        int mainSize = vw > vh ? vw : vh;

        dpToPx = new Rect(topSpace, 0, rw, rh);

        viewfinderHuoyanViewWidth = mainSize;
    }

    //初始化view标评
    private void initView() {
        previewView = ((SurfaceView) rootView.findViewById(R.id.surface_view));

        View titleView = rootView.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setBackgroundResource(R.color.title_bar);

        rootView.findViewById(R.id.scan_code_view_lly).setVisibility(View.VISIBLE);

        //返回按钮
        View navButton = rootView.findViewById(R.id.kakalib_button_nav_left);
        navButton.setVisibility(View.VISIBLE);
        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the activity is already finishing is ignored.
                if (getActivity().isFinishing()) {
                    return;
                }
                getActivity().finish();
            }
        });

        //历史入口
        View historyButton = rootView.findViewById(R.id.btn_history);
        historyButton.setVisibility(View.VISIBLE);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyUrl += "&spm=a2126.10182270.0.0";
                Nav.from(view.getContext()).toUri(historyUrl);
            }
        });

        //帮助按钮
        if (!TextUtils.isEmpty(helpUrl)) {
            View iHelp = rootView.findViewById(R.id.btn_help);
            iHelp.setVisibility(View.VISIBLE);
            iHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Nav.from(view.getContext()).toUri(helpUrl);
                }
            });
        }

        //使用说明
        if (!TextUtils.isEmpty(manualUrl)) {
            View manualButton = rootView.findViewById(R.id.manual_lly);
            manualButton.setVisibility(View.VISIBLE);
            manualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    manualUrl += "&spm=a2126.10182270.0.0";
                    Nav.from(view.getContext()).toUri(manualUrl);
                }
            });

            TextView manualTextView = manualButton.findViewById(R.id.manual_tips);
            manualTextView.setText(manualText);
        }

        mFirstImg = rootView.findViewById(R.id.first_tips_image);
        mSecondImg = rootView.findViewById(R.id.second_tips_image);

        // Both tip images get the same height so they keep a 1080:373 ratio to the screen width;
        // for a 720 px wide screen, (720*373+0.1)/1080 = 248.67, truncated to 248. A throw here is
        // swallowed, so image setup cannot stop view creation.
        try {
            int diaplayWidth = getResources().getDisplayMetrics().widthPixels;
            int height = (int) ((diaplayWidth * 373 + 0.1) / 1080);

            mFirstImg.getLayoutParams().height = height;
            mSecondImg.getLayoutParams().height = height;

            Phenix phenix = Phenix.n();
            phenix.a(getContext());
            phenix.b(firstTipsUrl).a(mFirstImg);
            Phenix phenix2 = Phenix.n();
            phenix2.a(getContext());
            phenix2.b(secondTipsUrl).a(mSecondImg);
        } catch (Throwable e) {
        }

    }

    /**
     * Connects touches on the viewfinder to camera zoom through viewfinderTouchListener, handing
     * it the seek bar and overlay view it works with.
     */
    private void initViewFinder() {
        View viewfinderMain = rootView.findViewById(R.id.viewfinder_main);
        viewfinderMain.setOnTouchListener(viewfinderTouchListener);

        //滑动范围
        viewfinderTouchListener.sensitivity = DensityUtil.dip2px(getContext(), 266);

        ScanFragment.this.viewfinderTouchListener.zoomSeekBar =
                (CameraScanVerticalSeekBar) ScanFragment.this.rootView.findViewById(R.id.kakalib_seekbar);
        ScanFragment.this.viewfinderTouchListener.overlayView =
                ScanFragment.this.rootView.findViewById(R.id.seekbarComponent);

        viewfinderTouchListener.zoomListener = new ViewfinderTouchListener.ScanViewGestureListener() {
            @Override
            public void onZoom(float zoom) {
                try {
                    // Maps the zoom fraction onto the camera's range plus one: with maxZoom 30 and
                    // zoom 0.5, (int)(15 + 1) gives 16. Errors are only logged.
                    int maxZoom = cameraManager.getMaxZoom();
                    int i = 1;
                    int newZoom = (int) (maxZoom * zoom + i);
                    cameraManager.setZoom(newZoom);
                } catch (Throwable e) {
                    TaoLog.Loge(TAG, e.getLocalizedMessage());
                }
            }
        };
    }

    private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Opens the camera once the surface exists; initCameraAndStartPreview itself returns
            // when the fragment is not resumed.
            hasSurface = true;
            initCameraAndStartPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is not closed here; paused() does that.
            hasSurface = false;
        }
    };

    /**
     * Opens the camera now if the surface already exists, otherwise registers
     * surfaceHolderCallback to do it on creation. Then restores pairing state: an intent-supplied
     * code becomes the pending half once, while any other resume discards a pending half and shows
     * the first tip image.
     */
    private void resumed() {
        isResume = true;
        isResumedFunCalled = true;

        if (hasSurface) {
            initCameraAndStartPreview();
        } else {
            SurfaceHolder surfaceHolder = this.previewView.getHolder();
            surfaceHolder.addCallback(surfaceHolderCallback);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        if (this.scanPageResult != null) {
            preSimpleResult = this.scanPageResult;
            // Shows the same tip image that handleResult shows after storing a code of this type.
            if (preSimpleResult.getDmType() == 13) {
                mFirstImg.setVisibility(View.GONE);
                mSecondImg.setVisibility(View.VISIBLE);
            } else if (preSimpleResult.getDmType() == 12) {
                mFirstImg.setVisibility(View.VISIBLE);
                mSecondImg.setVisibility(View.GONE);
            }
            scanPageResult = null;
        } else {
            this.preSimpleResult = null;
            mFirstImg.setVisibility(View.VISIBLE);
            mSecondImg.setVisibility(View.GONE);
        }
    }

    private void paused() {
        isResume = false;
        // Runs before the early return below, so the decoder's static grey data is cleared on
        // every pause.
        SimpleMaDecoder.sGreyData = null; // Reset the sGreyData.

        if (!isResumedFunCalled) {
            return;
        }

        closeCameraDriver();

        // Without a surface, the callback registered by resumed() may still be attached, so it is
        // removed here.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = this.previewView.getHolder();
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(this.surfaceHolderCallback);
            }
            hasSurface = false;
        }
    }

    /**
     * Removes the frame callback first, then stops the preview, then closes the driver; a null
     * manager is skipped.
     */
    private void closeCameraDriver() {
        if (cameraManager != null) {
            cameraManager.clearPreviewCallback();
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
    }

    /**
     * Runs only while resumed. It opens the camera, then starts the preview, and a failure in
     * either shows the error dialog and stops. Only while inScanning is set does it request the
     * first frame and start autofocus.
     */
    private void initCameraAndStartPreview() {
        if (!isResume) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        boolean connectCameraSuccess = false;
        try {
            // Open camera and set the preview display.
            this.initCamera(this.previewView.getHolder(), false);
            connectCameraSuccess = true;
        } catch (Throwable e) {
            TaoLog.Loge(TAG, e.getLocalizedMessage());
        }
        if (connectCameraSuccess == false) {
            showOpenCameraErrorDialog();
            return;
        }
        if (!this.invokeCameraPreviewMethod()) {
            showOpenCameraErrorDialog();
            return;
        }
        if (!inScanning) {
            return;
        }
        this.restartPreviewModeAndRequestOneFrame();
        // Here set autofocus.
        this.cameraManager.startAutoFocus();
    }

    /**
     * Precondition: a non-null holder, else IllegalStateException, which initCameraAndStartPreview
     * catches and treats as an open failure. Returns without reopening when the camera is already
     * open and does nothing when not resumed; safeOpen is passed through to openDriver.
     */
    private void initCamera(SurfaceHolder surfaceHolder, boolean safeOpen)
            throws OutOfMemoryError, RuntimeException, IOException {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager == null) {
            cameraManager = new CameraManager(getActivity());
        }

        if (cameraManager.isOpen()) {
            return;
        }

        if (!isResume) {
            return;
        }

        // Open the camera driver, initialize the Camera device, and
        // optimize the values of some parameters.
        cameraManager.openDriver(surfaceHolder, safeOpen, pageName);
    }

    /**
     * Shared with initViewFinder and released in onDestroy.
     */
    private ViewfinderTouchListener viewfinderTouchListener = new ViewfinderTouchListener();

    @Override
    public void onPreviewFrame(byte[] previewData, Camera mcamera) {
        if (isDecoding) {
            return;
        }
        isDecoding = true;
        try {
            DecodeTask task = new DecodeTask(this, previewData, mcamera);
            task.setScanArea(this.dpToPx, this.viewfinderHuoyanViewWidth);
            task.setDecodeTypes(true, false);
            task.setEnableDouble(enableDouble);
            // The task runs on the executor built in onCreate; if that setup threw, mTaskExec is
            // null and the resulting exception is caught here, resetting isDecoding.
            mTaskExec.execute(task);
        } catch (Throwable e) {
            isDecoding = false;
            TaoLog.Loge("scancode", e.getMessage());
        }
    }

    @Override
    public boolean handleResult(SimpleResult simpleResult) {
        // Clearing the flag first lets the next delivered frame start a new decode.
        isDecoding = false;

        // No code found: ask for another frame and keep any pending half.
        if (simpleResult == null) {
            this.requestCameraFrame();
            return false;
        }

        this.playScanSuccessSound();

        // A result that already carries a partner opens immediately, whatever its type.
        if (simpleResult.subResult != null) {
            open(simpleResult, simpleResult.subResult);
        } else {
            // Types 12 and 13 form a pair in either order. Example: a 12 is stored and the first
            // tip is shown; a following 13 calls open(13, 12), so the 13's text goes to agCodeNoB
            // and the 12's to agCodeNoC. A second code of the same type replaces the stored one.
            if (simpleResult.getDmType() == 13) {
                if (preSimpleResult != null && preSimpleResult.getDmType() == 12) {
                    open(simpleResult, preSimpleResult);
                } else {
                    mFirstImg.setVisibility(View.GONE);
                    mSecondImg.setVisibility(View.VISIBLE);

                    preSimpleResult = simpleResult;
                    requestCameraFrame();
                }
            } else if (simpleResult.getDmType() == 12) {
                if (preSimpleResult != null && preSimpleResult.getDmType() == 13) {
                    open(simpleResult, preSimpleResult);
                } else {
                    mFirstImg.setVisibility(View.VISIBLE);
                    mSecondImg.setVisibility(View.GONE);

                    preSimpleResult = simpleResult;
                    requestCameraFrame();
                }
            } else if (simpleResult.getDmType() == 11) {
                open(simpleResult, null);
            } else {
                // Other types are ignored and scanning continues.
                requestCameraFrame();
            }
        }
        // Returns false on every path.
        return false;
    }

    /**
     * Builds the result URL from mainAwardUrl: one code goes in agCodeNoA, while a pair puts
     * simpleResult in agCodeNoB and subResult in agCodeNoC, each Uri-encoded; agCodeType comes
     * from simpleResult alone.
     */
    protected void open(SimpleResult simpleResult, SimpleResult subResult) {
        // 跳转到结果页
        String url = mainAwardUrl;

        if (subResult == null) {
            url += "&agCodeNoA=" + Uri.encode(simpleResult.getText());
        } else {
            url += "&agCodeNoB=" + Uri.encode(simpleResult.getText());
            url += "&agCodeNoC=" + Uri.encode(subResult.getText());
        }
        url += "&agCodeType=" + simpleResult.getType();
        url += "&spm=a2126.10182270.0.0";

        boolean b = Nav.from(getActivity()).toUri(url);
        // After a successful navigation, pairing resets and no frame is requested, so scanning
        // continues from the next resume. If navigation fails, the pending half is kept and
        // another frame is requested.
        if (b) {
            preSimpleResult = null;
            mFirstImg.setVisibility(View.VISIBLE);
            mSecondImg.setVisibility(View.GONE);
        } else {
            requestCameraFrame();
        }
    }


    @Override
    public boolean isFrontCamera() {
        return false;
    }

    @Override
    public boolean playLockAnim(MaResult maResult) {
        return false;
    }

    /**
     * Does nothing, so the call in handleResult makes no sound.
     */
    @Override
    public boolean playScanSuccessSound() {
        return false;
    }

    @Override
    public Point getPreviewSize() {
        // Null until a CameraManager exists.
        if (cameraManager == null) {
            return null;
        }
        return cameraManager.getCameraResolution();
    }

    @Override
    public boolean requestCameraFrame() {
        // Reports false even when a frame was requested.
        this.requestOneFramePreviewCallback();
        return false;
    }

    @Override
    public boolean stopCameraFrame() {
        // Only clears inScanning; the preview itself keeps running.
        this.inScanning = false;
        return false;
    }

    @Override
    public boolean restartPreviewMode() {
        this.inScanning = true;
        return true;
    }

    @Override
    public boolean restartPreviewModeAndRequestOneFrame() {
        // restartPreviewMode always returns true, so this check never exits; a frame is requested
        // only if the camera is open.
        boolean ret = this.restartPreviewMode();
        if (!ret) {
            return false;
        }
        if (this.cameraManager == null) {
            return false;
        }
        if (!this.cameraManager.isOpen()) {
            return false;
        }

        return this.requestOneFramePreviewCallback();
    }


    @Override
    public boolean invokeCameraPreviewMethod() {
        // True only when the camera is open and starting its preview did not throw.
        boolean ret = false;
        // Start preview.
        if (this.cameraManager != null && this.cameraManager.isOpen()) {
            try {
                this.cameraManager.startPreviewSafe();
                ret = true;
            } catch (Throwable e) {
                TaoLog.Loge(TAG, e.getLocalizedMessage());
            }
        }
        return ret;
    }

    /**
     * Rebinds the preview display to the current holder before each request, with this fragment as
     * the frame callback. Returns false when scanning is stopped, the manager is missing or a call
     * throws.
     */
    private boolean requestOneFramePreviewCallback() {
        if (this.cameraManager != null && this.inScanning) {
            try {
                this.cameraManager.setPreviewDisplay(this.previewView.getHolder());
                this.cameraManager.requestPreviewFrame(ScanFragment.this);
                return true;
            } catch (Exception e) {
                TaoLog.Loge(TAG, e.getLocalizedMessage());
            }
        }
        return false;
    }

    /**
     * Shows a non-cancelable dialog: the confirm button only dismisses it, while the other button
     * dismisses it and opens a URL from string resources. If building or showing the dialog
     * throws, a toast with the camera failure string is shown instead.
     */
    private void showOpenCameraErrorDialog() {
        try {
            View dialogRoot = getActivity().getLayoutInflater().inflate(R.layout.scancode_open_camera_fail_alert, null);
            final View button = dialogRoot.findViewById(R.id.btn_confirm);

            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(getActivity());
            builder.a(dialogRoot, false);
            final TBMaterialDialog project = builder.a();
            project.setCancelable(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    project.dismiss();
                }
            });

            dialogRoot.findViewById(R.id.btn_url).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    project.dismiss();
                    String url = Globals.getApplication().getString(R.string.kakalib_msg_camera_framework_bug_url);
                    Nav.from(getActivity()).toUri(url);
                }
            });
            project.show();
        } catch (Throwable e) {
            ScancodeUniversalMsgToast.show(LayoutInflater.from(getActivity().getApplicationContext()),
                    getActivity().getApplicationContext(),
                    Globals.getApplication().getString(R.string.kakalib_msg_camera_framework_bug));
        }
    }
}
