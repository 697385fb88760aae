/*
 * Hosts the scan-code camera page as a fragment. It reads scene parameters from the host activity,
 * builds a CaptureViewController wired to a ScanControlWrapper, a live-decode result processor and
 * an album result processor, and forwards lifecycle, key, activity-result and focus events to that
 * controller. Camera frames enter through onPreviewFrame, which starts autofocus on the first
 * frame after each camera open, creates the native DecodeMa session from a raw pipeline resource
 * when none exists, and passes the frame to the controller. The camera manager and tab bar
 * controller must be set through the IPage setters before onCreate, because
 * createCaptureViewController passes their values at that moment. The volatile isResumed flag
 * gates frame handling and the no-network toast.
 */
package com.taobao.taobao.scancode.gateway.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.ut.abtest.internal.util.Utils;
import com.taobao.android.camera.CameraManager;
import com.taobao.android.camera.CameraThread;
import com.taobao.android.scancode.R;
import com.taobao.android.scancode.common.object.ScancodeResult;
import com.taobao.android.scancode.common.object.ScancodeType;
import com.taobao.android.scanui.IPage;
import com.taobao.android.scanui.ScancodeUniversalMsgToast;
import com.taobao.cameralink.CameraLinkNative;
import com.taobao.cameralink.LogMonitor;
import com.taobao.cameralink.biz.DecodeMa;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taobao.scancode.Monitor.ScancodeGlobalState;
import com.taobao.taobao.scancode.Monitor.ScancodeInfoMonitor;
import com.taobao.taobao.scancode.common.CameraLinkLogReceiver;
import com.taobao.taobao.scancode.common.util.CommonUtils;
import com.taobao.taobao.scancode.common.util.OrangeUtil;
import com.taobao.taobao.scancode.gateway.business.URLWormhole;
import com.taobao.taobao.scancode.gateway.monitor.StatMonitor;
import com.taobao.taobao.scancode.gateway.util.CustomDecodeResultProcesser;
import com.taobao.taobao.scancode.gateway.util.DecodeResultQrFromAlbumProccesser;
import com.taobao.taobao.scancode.huoyan.camera.AutoFocusManagerZ;
import com.taobao.taobao.scancode.huoyan.util.ToastUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫码主页面 包括: 相机、对焦 UI View
 */
public class ScanMainFragment extends Fragment implements IPage {
    private static final String TAG = ScanMainFragment.class.getSimpleName();

    private static final String KEY_TIPS = "tips";

    /**
     * 分场景参数 从Activity中读取
     */
    private OutParams mOutParams;

    private IPage.TabBarController mTabBarController;

    /**
     * 摄像头管理
     */
    private CameraManager mCameraManager;

    /**
     * 对焦管理
     */
    private AutoFocusManagerZ mAutoFocusManagerZ;

    private CaptureViewController mCaptureViewController;

    private NetConnectionReceiver mReceiver;

    private CustomDecodeResultProcesser mQRAndBarProcesser;
    /**
     * Wall-clock time at the start of onCreate; it is set before recordTabOpenTs runs, which
     * subtracts the caller's click time from it.
     */
    private long mOnCreateTs = 0;

    /**
     * Becomes true once checkCallBackAction has sent its error callback, so at most one callback
     * is sent per fragment instance.
     */
    private boolean hasSendCallback;

    /**
     * Stays null until setFestivalArgs gets a non-null map; onCreateView passes it to the
     * controller, so it must be set before then to take effect.
     */
    private HashMap<String, String> mFestivalArgs = null;

    /**
     * Unregistered and cleared in onPause while the fragment is still attached to an activity.
     */
    private BroadcastReceiver urlReceiver;

    private boolean needNotifyWhenStart = false;

    /**
     * Written by onResume and onPause, read by onPreviewFrame and the network toast; volatile so
     * frame callbacks see the latest value.
     */
    private volatile boolean isResumed;

    /**
     * Null when the remote switch disables it, when native init fails or when setup throws; every
     * use checks for null.
     */
    private DecodeMa decodeMa;

    /**
     * Static so DecodeMa.init runs once per process after it succeeds; a failed init is retried on
     * the next onCreate.
     */
    private static boolean hasInitDecodeMa = false;

    View rootView;

    /**
     * Re-armed in the constructor, in onCreate and when the camera is released, so init reporting
     * and autofocus start again on the first frame of each camera session.
     */
    private boolean isFirstPreviewFrame;

    /**
     * Marks init start at construction and reports init on the first frame; it also serves as a
     * lifecycle listener and holds the camera and pipeline config ids used in exception reports.
     */
    ScancodeInfoMonitor monitor = new ScancodeInfoMonitor();

    /**
     * 监听网络变化，断网时提示
     */
    public static class NetConnectionReceiver extends BroadcastReceiver {
        /**
         * Weak reference so the receiver, which is registered with the activity, does not keep a
         * destroyed fragment alive.
         */
        private WeakReference<ScanMainFragment> fragmentRef;

        public NetConnectionReceiver(ScanMainFragment fragment) {
            fragmentRef = new WeakReference<ScanMainFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean noConnectivity =
                        intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                                false);
                // Only a broadcast that reports no connectivity triggers the toast; if the
                // fragment has been collected the broadcast is ignored.
                if (noConnectivity) {
                    final ScanMainFragment fragment = fragmentRef.get();
                    if (fragment == null) {
                        return;
                    }
                    fragment.drawNoConnectToast();
                }
            }
        }
    }

    public ScanMainFragment() {
        // Starting the init timer here means the measured span runs from construction to the first
        // preview frame.
        monitor.markInitStart();
        isFirstPreviewFrame = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mOnCreateTs = System.currentTimeMillis();
        try {
            // DecodeMa is built only when the remote switch allows it; if init fails or anything
            // throws, decodeMa is left null and the log receiver is not registered.
            if (OrangeUtil.isDecodeMaEnabled()) {
                decodeMa = new DecodeMa();
                if (!hasInitDecodeMa) {
                    hasInitDecodeMa = DecodeMa.init();
                }
                if (!hasInitDecodeMa) {
                    decodeMa = null;
                } else {
                    CameraLinkLogReceiver.register();
                }
            }
        } catch (Throwable e) {
            decodeMa = null;
        }
        isFirstPreviewFrame = true;
        StatMonitor.onPageCreate();
        AppMonitor.enableLog(false);
        recordTabOpenTs();
        super.onCreate(savedInstanceState);
        // OutParams must be filled before createCaptureViewController, which copies its fields
        // into the controller and the processors.
        mOutParams = new OutParams();

        mOutParams.initFromActivity(getActivity());

        createCaptureViewController();
        if (mCaptureViewController != null) {
            mCaptureViewController.onCreate();
        }
        // The callback is installed only if setCameraManager ran before onCreate. A successful
        // open starts preview; a preview failure reports code 1 with the current config ids; an
        // open failure shows a toast, closes the camera and reports code 4 with "-1" ids.
        if (mCameraManager != null) {
            mCameraManager.setCameraCallback(new CameraThread.CameraCallback() {
                @Override
                public void onCameraOpened(int width, int height) {
                    if (mCameraManager != null) {
                        try {
                            mCameraManager.startPreview();
                        } catch (Exception e) {
                            ScancodeInfoMonitor.commitException(monitor.getCameraConfigId(), monitor.getPiplineConfigId(), 1);
                        }
                    }
                }

                @Override
                public void onCameraOpenFailed() {
                    ToastUtil.show(ScanMainFragment.this.getContext(), ScanMainFragment.this.getResources().getString(R.string.kakalib_msg_camera_framework_bug_title));
                    if (mCameraManager != null) {
                        mCameraManager.closeCamera();
                    }
                    ScancodeInfoMonitor.commitException("-1", "-1", 4);
                }

                @Override
                public void onCameraReleased() {
                    if (mAutoFocusManagerZ != null) {
                        mAutoFocusManagerZ.stop();
                        // Cleared so the next first frame builds a new AutoFocusManagerZ bound to
                        // the reopened camera.
                        mAutoFocusManagerZ = null;
                    }
                    isFirstPreviewFrame = true;
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.scancode_gateway_v2, container, false);
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetConnectionReceiver(this);
        // Registered in onCreateView and unregistered in onDestroy.
        getActivity().registerReceiver(mReceiver, filter);
        if (mCaptureViewController != null) {
            // Festival args are handed over before the controller inflates its views from
            // rootView.
            mCaptureViewController.setFestivalArgs(getFestivalArgs());
            mCaptureViewController.onCreateView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 发送回调；
        checkCallBackAction();

        if (mReceiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(mReceiver);
            }

        }
        if (mCaptureViewController != null) {
            mCaptureViewController.onDestroy();
        }

        mTabBarController = null;
    }

    /**
     * Shows the toast only while the page is resumed, so broadcasts received in the background
     * stay silent.
     */
    private void drawNoConnectToast() {
        if (isResumed) {
            ScancodeUniversalMsgToast.show(getActivity().getLayoutInflater(), getApplicationContext(), getResources().getString(R.string.scancode_no_network));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // A first Back press is consumed only when the controller closes an open anti-origin
            // decode result; otherwise false lets the host handle Back. Exceptions are printed and
            // also give false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (mCaptureViewController != null) {
                    if (mCaptureViewController.closeAntiOriginDecodeResult()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPause() {
        // Cleared first so frames that arrive while pausing are dropped in onPreviewFrame.
        isResumed = false;
        super.onPause();
        if (urlReceiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(urlReceiver);
                urlReceiver = null;
            }
        }
        if (mCaptureViewController != null) {
            mCaptureViewController.onPause();
            mCaptureViewController.stopPreview();
        }
        if (decodeMa != null) {
            if (mCameraManager != null) {
                // 页面即将关闭时在相机线程上释放解码会话
                mCameraManager.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                if (decodeMa != null) {
                                    decodeMa.ReleaseDecodeSession();
                                }
                                decodeMa = null;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving while paused are ignored completely, including the first-frame setup.
        if (!isResumed) {
            return;
        }
        // First frame of a camera session: report init time, then start autofocus with the camera
        // that produced the frame, creating the manager if the release callback cleared it.
        if (isFirstPreviewFrame) {
            monitor.reportInit();
            isFirstPreviewFrame = false;
            if (mAutoFocusManagerZ == null) {
                mAutoFocusManagerZ = new AutoFocusManagerZ(this.getContext(), camera);
            }
            mAutoFocusManagerZ.start();
        }

        try {
            // A session of 0 means none exists yet. The raw pipeline resource is read in 1024-byte
            // chunks into memory and given to CreateDecodeSession, then the log monitor is
            // notified and the pipeline graph id is recorded for exception reports. If anything
            // throws, it is printed, the frame is still forwarded, and the next frame tries again
            // while the session is still 0.
            if (decodeMa != null && decodeMa.getSession() == 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = null;
                in = Utils.getApplication().getResources().openRawResource(R.raw.pipeline_v2);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                decodeMa.CreateDecodeSession(out.toByteArray());
                out.close();
                in.close();

                LogMonitor.notifyStart(decodeMa.getSessionId());
                monitor.setPiplineConfigId(CameraLinkNative.GetGraphicsId(decodeMa.getSession()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (mCaptureViewController != null) {
            mCaptureViewController.onPreviewFrame(data, camera);
        }
    }

    @Override
    public void onResume() {
        // Set before the controller restarts preview so the first new frames are not dropped.
        isResumed = true;
        if (mQRAndBarProcesser != null) {
            mQRAndBarProcesser.onResume();
        }
        super.onResume();
        try {
            // Tags the page with a fixed spm and the name Page_ScanHome; the current page record
            // is closed before a new one is opened, and tracking failures are printed without
            // affecting the resume.
            Map<String, String> pageProperties = new HashMap<String, String>();
            pageProperties.put("spm", "a211br.9612298");
            pageProperties.put("spm-cnt", "a211br.9612298");
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity());
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(getActivity(), pageProperties);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "Page_ScanHome");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCaptureViewController != null) {
            mCaptureViewController.onResume();
            mCaptureViewController.startPreview();
        }
    }

    @Override
    public void onSelectedTabClick() {
        try {
            // Records a scan-icon click when the already selected tab is tapped; any failure is
            // ignored.
            TBS.Adv.ctrlClickedOnPage("ScanHome", CT.Button, "ScanIconClick_Button");
        } catch (Throwable t) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCaptureViewController != null) {
            mCaptureViewController.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The processor and then the controller are stopped, in that order.
        if (mQRAndBarProcesser != null) {
            mQRAndBarProcesser.onStop();
        }

        if (mCaptureViewController != null) {
            mCaptureViewController.onStop();
        }
    }


    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Returns null once the fragment is detached, so callers must run while an activity is
     * attached.
     */
    private Context getApplicationContext() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return null;
    }

    /**
     * 创建捕获View的Controller
     */
    private void createCaptureViewController() {
        // Order matters: the monitor listener is added before the controller gets the global
        // state, and every setter runs before init(). The tab bar controller and camera manager
        // passed here are whatever the setters stored before onCreate, and decodeMa already
        // reflects the setup at the start of onCreate.
        this.mCaptureViewController = new CaptureViewController(this);
        ScancodeGlobalState scancodeGlobalState = new ScancodeGlobalState();
        scancodeGlobalState.addLifecycleListener(getListenerForMonitor());
        this.mCaptureViewController.setScancodeGlobalState(scancodeGlobalState);
        // Forwards scan start and stop to the log monitor, but only while a native decode session
        // exists.
        scancodeGlobalState.addLifecycleListener(new ScancodeGlobalState.IScancodeLifecycleListener() {
            @Override
            public void onScancodeStart() {
                if (decodeMa != null && decodeMa.getSession() != 0) {

                    LogMonitor.notifyStart(decodeMa.getSessionId());
                }
            }

            @Override
            public void onScancodeStop(boolean isDitinct, String method) {
                if (decodeMa != null && decodeMa.getSession() != 0) {

                    LogMonitor.notifyEnd(decodeMa.getSessionId());
                }
            }
        });
        this.mCaptureViewController.setActivityId(this.mOutParams.activityId);
        this.mCaptureViewController.setDesc(this.mOutParams.desc);
        this.mCaptureViewController.setScanMode(this.mOutParams.scanMode);
        this.mCaptureViewController.setIsScanActivity(this.mOutParams.isScanActivity);
        this.mCaptureViewController.setCallbackAction(this.mOutParams.callbackAction);
        this.mCaptureViewController.setTabBarController(mTabBarController);
        this.mCaptureViewController.setCameraManager(mCameraManager);
        this.mCaptureViewController.init();

        // The wrapper owns the scan controller, which is given back to the capture controller and
        // shared by both result processors.
        ScanControlWrapper scanControlWrapper = new ScanControlWrapper(getActivity(),
                this.mCaptureViewController);
        this.mCaptureViewController.setScanController((scanControlWrapper.scanController));

        // 2 要扫码能力，必须有一个解码器
        mQRAndBarProcesser = new CustomDecodeResultProcesser(this.mOutParams, scanControlWrapper.scanController,
                getActivity());
        mQRAndBarProcesser.setInfoMonitor(monitor);
        mQRAndBarProcesser.setCaptureViewController(this.mCaptureViewController);
        mQRAndBarProcesser.setGlobalState(scancodeGlobalState);
        mQRAndBarProcesser.setPageName(this.mCaptureViewController.getPageName());
        mQRAndBarProcesser.resultViewController = this.mCaptureViewController.getResultViewController();
        // Passes decodeMa as it is now; a session released or cleared later in onPause is not
        // passed again here.
        scanControlWrapper.setDecodeMa(decodeMa, mQRAndBarProcesser);
        // 2.1 给出回调能力
        scanControlWrapper.setResultProcesser(mQRAndBarProcesser);
        // 2.2 当然也要有一个处理相册二维码的类
        DecodeResultQrFromAlbumProccesser qrFromAlbumProccesser = new DecodeResultQrFromAlbumProccesser(scanControlWrapper.scanController, getActivity(), this.mOutParams.albumMode, this.mOutParams.albumSource);
        qrFromAlbumProccesser.resultViewController = this.mCaptureViewController.getResultViewController();
        scanControlWrapper.setAlbumResultProcesser(qrFromAlbumProccesser);

        scanControlWrapper.setScanMode(this.mOutParams.scanMode);
    }

    /**
     * The monitor itself implements the lifecycle listener, so scan start and stop events reach it
     * directly.
     */
    private ScancodeGlobalState.IScancodeLifecycleListener getListenerForMonitor() {
        return monitor;
    }

    private void recordTabOpenTs() {
        if (getArguments() == null) {
            return;
        }
        // Opening cost is the onCreate time minus the caller's "click_time" argument. Example:
        // click at 1000 and onCreate at 1350 commits 350 ms; a missing, zero or non-positive
        // result is not committed.
        long loadingTs = getArguments().getLong("click_time", 0);
        if (loadingTs > 0) {
            long miniappOpeningCostms = mOnCreateTs - loadingTs;
            if (miniappOpeningCostms > 0) {
                StatMonitor.commitTabOpenCost(miniappOpeningCostms);
            }
        }
    }


    @Override
    public void setTabBarController(TabBarController tabBarController) {
        this.mTabBarController = tabBarController;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setCameraManager(CameraManager mCameraManager) {
        this.mCameraManager = mCameraManager;
    }

    /**
     * Sends a custom hit with event id 2201 and the name pageName_controlName, for example
     * "ScanHome" and "Flash" give "ScanHome_Flash", with args attached as properties. Any
     * throwable is swallowed.
     */
    public static final void showEventTrack(String pageName, String controlName, Map<String, String> args) {
        try {

            String argsstr = "";
            String eventId = pageName + "_" + controlName;
            int eventId2201 = 2201;
            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(
                    pageName,
                    eventId2201,
                    eventId,
                    null,
                    null,
                    args
            );
            if (args != null) {
                for (String key : args.keySet()) {
                    String value = args.get(key);
                    argsstr += "[" + key + ":" + value + "]";
                }
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable t) {
        }
    }

    /**
     * 在销毁前，发送通用协议回调。
     */
    public void checkCallBackAction() {
        // Sends an ERROR result with code "ERROR_CODE" only when the caller supplied a callback
        // action and nothing has been sent yet; later calls do nothing.
        if (!TextUtils.isEmpty(mOutParams.callbackAction) && !hasSendCallback) {
            ScancodeResult scancodeResult = new ScancodeResult();
            scancodeResult.code = "ERROR_CODE";
            scancodeResult.type = ScancodeType.ERROR;
            CommonUtils.sendCallback(getActivity(), mOutParams.callbackAction, scancodeResult);
            hasSendCallback = true;
        }
    }

    public HashMap<String, String> getFestivalArgs() {
        return mFestivalArgs;
    }

    public void setFestivalArgs(HashMap<String, String> args) {
        // A null map is ignored, so earlier festival args are kept.
        if (args == null) {
            return;
        }
        mFestivalArgs = args;
    }

    public URLWormhole getUrlWormhole() {
        // Returns null before onCreate has built OutParams.
        if (mOutParams == null) {
            return null;
        }
        return mOutParams.urlWormhole;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded together with the host activity, which may be null if the fragment
        // is detached.
        if (mCaptureViewController != null) {
            mCaptureViewController.onActivityResult(requestCode, resultCode, data, getActivity());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are forwarded only after onCreate has created the controller.
        if (mCaptureViewController != null) {
            mCaptureViewController.onWindowFocusChanged(hasFocus);
        }
    }
}
