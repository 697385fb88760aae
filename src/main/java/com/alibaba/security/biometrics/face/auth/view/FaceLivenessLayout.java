/*
 * Builds and coordinates the face-liveness screen from six controllers: camera, title bar, start
 * button, hint, mask and action. initWidgets must run first. It stores the activity, creates and
 * initialises each controller, resets them and positions them around a face point computed from
 * the display size. The other public methods forward to these controllers and skip any that are
 * null, so they do nothing before initWidgets or once a controller is missing. A start-button
 * click hides the intro views and, after 500 ms, plays the mask scale animation (API 23+) or stops
 * it, and either way reports onAnimationEnd to the FaceLivenessListener. A static status code,
 * readable through getCode, is overwritten by several methods.
 */
package com.alibaba.security.biometrics.face.auth.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.build.ActionController;
import com.alibaba.security.biometrics.build.CameraController;
import com.alibaba.security.biometrics.build.HintController;
import com.alibaba.security.biometrics.build.MaskController;
import com.alibaba.security.biometrics.build.StartButtonController;
import com.alibaba.security.biometrics.build.TitleBarController;
import com.alibaba.security.biometrics.build.ViewStateManager;
import com.alibaba.security.biometrics.log.Logger;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

/***
 * FaceLivenessLayout
 *   人脸识别自定义layout view
 *
 */
public class FaceLivenessLayout extends RelativeLayout {
    private static final String TAG = "FaceLivenessLayout";
    /**
     * Static, so the value is shared by every instance and keeps its last value after onDestroy.
     * setErrorHint sets "10001", stopOvalAnimation sets "10003", and showActionAnimation and
     * stopActionAnimation set "10041".
     */
    private static String code = "-1";
    /** activity */
    protected FaceLivenessActivity activity;
    /** listener */
    protected FaceLivenessListener listener;
    /** mCameraController 相机view提供者 */
    protected CameraController     cameraController;
    /** mTitleBar 标题控制器 */
    protected TitleBarController titleBar;
    /** mStartButton 开始按钮控制器 */
    protected StartButtonController startButton;
    /** mHintView 提示文本view控制器 */
    protected HintController        hintView;
    /** mGuideView */
    protected MaskController       maskView;
    /** 动作view */
    protected ActionController actionController;
    /** 节流阀 */
    private   boolean          isFilled        = false;
    /**
     * Recomputed in initWidgets and read when the start button is clicked to choose between the
     * mask scale animation and an immediate stop.
     */
    private   boolean          isSupportScale  = true;

    public FaceLivenessLayout(Context context) {
        super(context);
    }

    public FaceLivenessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceLivenessLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static String getCode() {
        return code;
    }

    /***
     * init SDK view
     */
    private void initViews() {
        // Clears the shared view state before each controller resets, so the controllers start
        // from a known state.
        ViewStateManager.getInstance().reset();
        if (cameraController != null) {
            cameraController.reset();
        }
        if (titleBar != null) {
            titleBar.reset();
        }
        if (startButton != null) {
            startButton.reset();
        }
        if (hintView != null) {
            hintView.reset();
        }
        if (maskView != null) {
            maskView.reset();
        }
        if (actionController != null) {
            actionController.reset();
        }
    }

    /***
     * 适配屏幕
     */
    private void fitInScreen(Point cameraPoint, int faceSquareRadius) {
        Logger.d(TAG, "[fitInScreen] start ...");
        if (cameraController != null) {
            cameraController.fitInScreen(cameraPoint, faceSquareRadius);
        }
        if (titleBar != null) {
            titleBar.fitInScreen(cameraPoint, faceSquareRadius);
        }
        if (startButton != null) {
            startButton.fitInScreen(cameraPoint, faceSquareRadius);
        }
        if (hintView != null) {
            hintView.fitInScreen(cameraPoint, faceSquareRadius);
        }
        if (maskView != null) {
            maskView.fitInScreen(cameraPoint, faceSquareRadius);
        }
        if (actionController != null) {
            actionController.fitInScreen(cameraPoint, faceSquareRadius);
        }
    }

    /***
     * 初始化widget
     *
     * @param activity
     */
    public void initWidgets(FaceLivenessActivity activity) {
        Logger.d(TAG, "[initWidgets] start ...");
        this.activity = activity;
        WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService
                (Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        final int screenWidth = display.getWidth();
        final int screenHeight = display.getHeight();
        // Both values are proportions of the display. The radius is 540/750 of the width, and the
        // point sits at mid-width and 498/1334 of the height. For a 1080x1920 display: radius =
        // 540*1080/750 = 777 and the point is (540, 498*1920/1334 = 716), using integer division.
        final int faceSquareRadius = 540 * screenWidth / 750;
        final Point cameraPoint = new Point(screenWidth / 2, 498 * screenHeight / 1334);
        // camera ui
        cameraController = new CameraController(this, windowManager);
        cameraController.init();

        // title bar ui
        titleBar = new TitleBarController(this, windowManager, new TitleBarController.TitleBarListener() {
            @Override
            public void onBackClicked() {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }

            @Override
            public void onSoundToggled(boolean isSoundEnable) {
                if (listener != null) {
                    listener.onSoundToggled(isSoundEnable);
                }
            }
        });
        titleBar.init();

        // hint ui
        hintView = new HintController(this, windowManager);
        hintView.init();

        // guide ui
        maskView = new MaskController(this, windowManager, screenHeight, screenWidth);
        maskView.init();

        // action
        actionController = new ActionController(this, windowManager);
        actionController.init();


        int actionCount = 10;
        // Requires getConfig and its extras to be present on the activity stored just above. An
        // extra of 1 gives 5, and any other value, including the default 2, gives 10; the count is
        // passed to the start button controller.
        if (getActivity().getConfig().getExtras().getInt("KEY_ACTION_COUNT", 2) == 1) {
            actionCount = 5;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            isSupportScale = true;
        } else {
            isSupportScale = false;
        }
        startButton = new StartButtonController(this, windowManager, new StartButtonController.StartButtonListener() {
            @Override
            public void onStartButtonClick() {
                Logger.d(TAG, "... run onStartButtonClick");
                // Runs on the click, so the Handler below is bound to the main looper and its
                // delayed runnable also runs on the UI thread.
                startButton.hide();
                // 隐藏首页hintView
                hintView.hide();
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(TAG, "... run startScale ...");
                            hintView.dismiss();
                            if (isSupportScale) {
                                // Scales the mask from 2.5 to 1.0 over 280 ms. The camera view
                                // shrinks to 0.85 of the screen when the scale starts, and
                                // onAnimationEnd fires only when the scale finishes.
                                maskView.startScale(2.5F, 1.0F, 280L, new MaskView
                                        .ScaleCallback() {
                                    @Override
                                    public void onScaleStart() {
                                        cameraController.scaleCamera(0.85f);
                                    }

                                    @Override
                                    public void onScaleEnd() {
                                        if (listener != null) {
                                            listener.onAnimationEnd();
                                        }

                                    }
                                });
                            } else {
                                // Below API 23 the scale is skipped, and the listener still gets
                                // onAnimationEnd so the flow continues either way.
                                maskView.stopAnimation();
                                if (listener != null) {
                                    listener.onAnimationEnd();
                                }
                            }
                        }
                    }, 500L);
                } catch (Throwable e) {
                    Logger.e(TAG, e);
                }

            }
        }, actionCount);
        startButton.init();
        // 设置控件位置和大小
        initViews();
        // Runs after initViews has reset every controller, so positions and sizes are applied to
        // freshly reset views.
        fitInScreen(cameraPoint, faceSquareRadius);

        Logger.d(TAG, "[initWidgets] ... end");
    }

    /***
     * 销毁操作
     */
    public void onDestroy() {
        Logger.d(TAG, "[onDestroy] start ...");
        // set null
        if (cameraController != null) {
            // Each controller is destroyed but its field is kept. Later calls still reach the
            // destroyed controllers, while activity-based paths such as runOnUiThread stop working
            // once activity is cleared below.
            cameraController.destroy();
        }
        if (titleBar != null) {
            titleBar.destroy();
        }
        if (startButton != null) {
            startButton.destroy();
        }
        if (hintView != null) {
            hintView.destroy();
        }
        if (maskView != null) {
            maskView.destroy();
        }
        if (actionController != null) {
            actionController.destroy();
        }
        // Once cleared, title bar clicks, sound toggles and pending animation ends are no longer
        // forwarded.
        listener = null;
        activity = null;
        Logger.d(TAG, "[onDestroy] ... end");
    }

    /***
     * FaceLivenessActivity
     *
     * @return FaceLivenessActivity
     */
    public FaceLivenessActivity getActivity() {
        return activity;
    }

    /***
     * setCallback
     *
     * @param callback callback
     */
    public void setListener(FaceLivenessListener callback) {
        Logger.d(TAG, "[setCallback] start ...");
        this.listener = callback;
        Logger.d(TAG, "[setCallback] ... end");
    }

    /***
     * onOffCameraSound
     *
     * @param isEnable boolean
     */
    public void onOffCameraSound(boolean isEnable) {
        if (cameraController != null) {
            cameraController.setSoundEnabled(isEnable);
        }
    }

    /***
     * setCameraSurfaceViewListener
     *
     * @param listener surfaceViewListener
     */
    public void setCameraSurfaceViewListener(CameraSurfaceView
                                                     .SurfaceViewListener listener) {
        if (cameraController != null) {
            cameraController.setSurfaceViewListener(listener);
        }
    }

    /***
     * startCameraPreview 开启相机预览
     */
    public void startCameraPreview() {
        if (cameraController != null) {
            cameraController.startPreview();
        }
    }

    /***
     * setSoundOn
     *
     * @param isEnable boolean
     */
    public void setTitleBarSoundEnable(boolean isEnable) {
        if (titleBar != null) {
            titleBar.setSoundEnabled(isEnable);
        }
    }

    /***
     * 显示顶部标题栏
     *
     * @param isEnable 是否打开声音
     */
    public void showTitleBar(boolean isEnable) {
        if (titleBar != null) {
            titleBar.show();
        }
        try {
            // The sound switch shows by default unless the extras set K_SHOW_SOUND_SWITCH to
            // false. Any exception here, including a null activity after onDestroy, is logged and
            // ignored.
            boolean showSoundSwitch = activity.getConfig().getExtras().getBoolean("K_SHOW_SOUND_SWITCH", true);
            if (showSoundSwitch) {
                titleBar.showSoundSwitch();
            } else {
                titleBar.hideSoundSwitch();
            }
            setTitleBarSoundEnable(isEnable);
        } catch (Throwable e) {
            Logger.e(TAG, e);
        }
    }

    /***
     * hideTitleBar
     *
     * 隐藏顶部标题栏
     */
    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.hide();
        }
    }

    /***
     * hasStartBtnShow
     *
     * @return 判断开始按钮是否显示
     */
    public boolean hasStartBtnShow() {
        return startButton != null && startButton.isShowing();
    }

    /***
     * setErrorHint
     *
     * 设置错误文案提示
     */
    public void setErrorHint(String errorHint) {
        if (startButton != null) {
            startButton.setErrorHint(errorHint);
        }
        code = "10001";
    }

    /***
     * 判断蒙版显示是否完全，即缩放动画是否结束动画
     *
     * @return 是否完全显示
     */
    public boolean isMaskFullyShown() {
        return maskView.isScaleFinished();
    }

    /***
     * maskView - setCurrentStateNotice
     *
     * 设置蒙版第二个文案时，恢复状态
     */
    public void setCurrentStateNotice() {
        if (maskView != null) {
            // Clears the throttle flag so the next setMaskProgress call is applied at once instead
            // of waiting out the 1000 ms window.
            isFilled = false;
            maskView.resetProgress();
            maskView.resetOvalStyle();
            // 默认第二次提示
            maskView.resetSecondNotice();
            // 第一次次提示
            maskView.resetFirstNotice();
        }
    }

    /***
     * setOvalStyleToCommon
     *
     * 设置蒙版颜色为默认颜色
     */
    public void setOvalStyleToCommon() {
        if (maskView != null) {
            maskView.setOvalStyleToCommon();
        }
    }

    /***
     * 根据完整度设置蒙版颜色变化
     *
     * @param progress 完整度
     */
    public void setMaskProgress(int progress) {
        if (maskView != null) {
            // 篮框前后间隔
            if (isFilled) {
                // Throttle: progress updates that arrive while the flag is set are dropped, not
                // queued. For example, calls at 0, 400 and 1100 ms apply the first and third only.
                return;
            }
            isFilled = true;
            // 蒙版变化间隔1000ms
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the looper of the thread that called setMaskProgress, which must
                    // have a Looper for new Handler() to succeed.
                    isFilled = false;
                }
            }, 1000L);
            maskView.setProgress(progress);
        }
    }

    /***
     * 根据关键点坐标 设置蒙版颜色
     *
     * @param message 关键点坐标
     */
    public void updateMaskByKeyPoints(String message) {
        // 判断蒙版是否显示加载完成。
        if (maskView != null && maskView.isLoaded()) {
            // Key-point updates are ignored until the mask reports it has finished loading.
            maskView.updateByKeyPoints(message);
        }
    }

    /***
     * 根据动作提示获取相应的蒙版文案
     *
     * @param curAction   DetectType
     * @param currentStep int
     * @param totalStep   int
     */
    public void setActionNotice(LivenessDetector.DetectType curAction, int currentStep, int totalStep) {
        if (maskView != null) {
            maskView.setActionNotice(curAction, currentStep, totalStep);
        }
    }

    /***
     * showIndigoColor
     *
     * 设置indigo蒙版颜色
     *
     * @param isGood 是否靛蓝色
     */
    public void showIndigoColor(boolean isGood) {
        // 判断蒙版是否显示加载完成。
        if (maskView != null && maskView.isLoaded()) {
            // The title bar is hidden only when the mask was loaded and the color was applied.
            maskView.showIndigoColor(isGood);
            // 隐藏标题栏
            hideTitleBar();
        }
    }

    /***
     * showBlueLoading
     *
     * 蓝色的加载中
     */
    public void showBlueLoading(LivenessDetector.DetectType currentStepAction) {
        if (maskView != null && maskView.isLoaded()) {
            maskView.showBlueLoading(currentStepAction);
        }
    }

    /***
     * stopOvalAnimation
     *
     * 停止蒙版动画
     */
    public void stopOvalAnimation() {
        if (maskView != null) {
            maskView.stopAnimation();
        }
        code = "10003";
    }

    /***
     * showActionAnimation - 显示动作动画
     */
    public void showActionAnimation(int auth, FaceLivenessListener livenessListener) {
        if (actionController != null) {
            actionController.showAnimation(auth, livenessListener);
            // Restores the mask's progress, style and notice state right after the action
            // animation starts.
            setCurrentStateNotice();
        }
        code = "10041";
    }

    /***
     * stopActionAnimation
     *
     * 停止动作动画
     */
    public void stopActionAnimation() {
        if (actionController != null) {
            actionController.stopAnimation();
        }
        code = "10041";
    }

    /***
     * runOnUiThread
     *
     * @param command
     */
    public void runOnUiThread(Runnable command) {
        // Does nothing before initWidgets or after onDestroy; exceptions from posting are logged
        // and ignored.
        if (activity != null) {
            try {
                activity.runOnUiThread(command);
            } catch (Throwable e) {
                Logger.e(TAG, e);
            }
        }
    }

    /**
     * FaceLivenessListener
     *
     * 人脸识别自定义layout 回调
     */
    public interface FaceLivenessListener {
        /**
         * onAnimationEnd
         */
        void onAnimationEnd();

        /**
         * onBackClicked
         */
        void onBackClicked();

        /**
         * onSoundToggled
         *
         * @param isEnable onSoundToggled
         */
        void onSoundToggled(boolean isEnable);

        /**
         * onSizeChanged 布局大小改变
         *
         * @param w    width
         * @param h    height
         */
        void onSizeChanged(int w, int h);
    }
}
