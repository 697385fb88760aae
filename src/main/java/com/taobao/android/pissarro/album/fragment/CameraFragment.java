/*
 * Runs a camera preview and switches two child fragments in one container: a bottom bar and a
 * posture picker. The bottom bar's positions 1 to 3 call the album listener, take a picture or
 * open the picker, and the picker's cancel returns to the bar. A captured bitmap is stored in
 * Runtime and passed to either a multi-image editor (request 138) or a preview screen (request
 * 137). An OK result for 134, 137 or 138 closes the host activity with RESULT_OK. Toolbar and
 * close-button requests are kept in flags and posted through a main-looper Handler, so they take
 * effect even when made before the view exists.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.taopai.business.image.edit.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.entities.Posture;
import com.taobao.android.pissarro.camera.CameraActivity;
import com.taobao.android.pissarro.camera.CameraPreviewActivity;
import com.taobao.android.pissarro.camera.base.CameraViewImpl;
import com.taobao.android.pissarro.camera.widget.CameraView;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.ToastUtils;
import com.taobao.android.pissarro.util.Utils;
import com.taobao.android.pissarro.view.IconFontTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Camera Fragment
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes for mHandler, one per visibility change of the toolbar or close button.
     */
    public static final int SHOW_TOOLBAR_WHAT = 1001;
    public static final int SHOW_CLOSE_WHAT = 1002;
    public static final int HIDE_TOOLBAR_WHAT = 1003;

    // Flash modes in the order of FLASH_ICONS: off, on, auto
    private static final int[] FLASH_OPTIONS = {
            0,
            1,
            3,
    };

    /**
     * Icon strings indexed by mCurrentFlash in step with FLASH_OPTIONS, so both arrays must keep
     * the same length and order.
     */
    private static final int[] FLASH_ICONS = {
            R.string.pissarro_icon_light_forbid,
            R.string.pissarro_icon_light,
            R.string.pissarro_icon_light_auto,
    };

    /**
     * Index into FLASH_OPTIONS and FLASH_ICONS. It starts at the first entry and is advanced by
     * the flash button.
     */
    private int mCurrentFlash;
    private Config mConfig;
    private CameraView mCameraView;
    private CameraBottomFragment mCameraBottomFragment;
    private CameraPostureFragment mCameraPoseFragment;
    private View mToolbar;
    /**
     * Last requested toolbar state, kept so setupView can apply it when showToolbar or hideToolbar
     * ran before the view was created.
     */
    private boolean mIsShowToolbar;
    private View mCloseButton;
    /**
     * Set by showCloseButton and never cleared, so once requested the close button is shown again
     * whenever the view is rebuilt.
     */
    private boolean mIsShowClose;

    /**
     * 相册按钮点击事件
     */
    public interface OnAlbumClicklistener {
        void onAlbumClick();
    }

    private OnAlbumClicklistener mOnAlbumClicklistener;

    /**
     * Bound to the main looper, so the public show and hide methods can post from any thread while
     * the view changes still run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_TOOLBAR_WHAT:
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.animate().translationY(0).start();
                    break;

                case SHOW_CLOSE_WHAT:
                    mCloseButton.setVisibility(View.VISIBLE);
                    break;

                // Hiding keeps the toolbar VISIBLE and slides it up by its own height. If it has
                // not been laid out yet, getHeight is 0 and it does not move.
                case HIDE_TOOLBAR_WHAT:
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.animate().translationY(-mToolbar.getHeight()).start();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Config is read once here. Both child fragments are created up front so every later switch
     * reuses the same two instances.
     */
    public CameraFragment() {
        mConfig = Pissarro.getInstance().getConfig();
        mCameraBottomFragment = new CameraBottomFragment();
        mCameraPoseFragment = new CameraPostureFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupView(view);
        setupFragment();

        // Sends page properties and the page name to the statistics service for the host activity;
        // bizid is read from the global config.
        Map<String, String> p = new HashMap<>();
        p.put("spm-cnt", "a2116i.11566223");
        p.put("bizid", Pissarro.getInstance().getConfig().getBizId());
        Pissarro.getInstance().getStatistic().updatePageProperties(getActivity(), p);
        Pissarro.getInstance().getStatistic().updatePageName(getActivity(), "Page_TaoAlbum");
    }

    private void setupFragment() {
        showBottomFragment();

        mCameraBottomFragment.setOnCameraBottomClickListener(new CameraBottomFragment.OnCameraBottomClickListener() {
            @Override
            public void onBottomClick(int position) {
                // Positions 1 to 3 from the bottom bar map to album, shutter and posture picker;
                // any other position is ignored.
                switch (position) {
                    case 1:
                        if (mOnAlbumClicklistener != null) {
                            mOnAlbumClicklistener.onAlbumClick();
                        }
                        break;

                    case 2:
                        mCameraView.takePicture();
                        break;

                    case 3:
                        showPostureFragment();
                        break;

                    default:
                        break;
                }
            }
        });

        mCameraPoseFragment.setOnPostureCallback(new CameraPostureFragment.OnPostureCallback() {
            // Posture changes are not acted on here. Only cancel is handled, which brings back the
            // bottom bar.
            @Override
            public void onCurrentItemChanged(Posture posture) {

            }

            @Override
            public void onCancelClick() {
                showBottomFragment();
            }
        });
    }

    private void setupView(View view) {
        mCameraView = view.findViewById(R.id.camera);
        if (null != mCameraView) {
            mCameraView.addCallback(mCallback);
            // Facing values 0 and 1 are passed through. Any other config value leaves the
            // CameraView's default facing.
            switch (mConfig.getCameraFacing()) {
                case 0:
                    mCameraView.setFacing(0);
                    break;

                case 1:
                    mCameraView.setFacing(1);
                    break;
            }

            // Any camera error reported by the view closes the whole host activity.
            mCameraView.setExceptionHandler(new CameraViewImpl.OnExceptionHandler() {
                @Override
                public void onHandleException() {
                    getActivity().finish();
                }
            });
        }

        View switchCamera = view.findViewById(R.id.switch_camera);
        switchCamera.setOnClickListener(this);

        View switchFlash = view.findViewById(R.id.switch_flash);
        switchFlash.setOnClickListener(this);

        mToolbar = view.findViewById(R.id.camera_toolbar);
        mCloseButton = view.findViewById(R.id.close);
        mCloseButton.setOnClickListener(this);

        // Apply the toolbar and close button states requested before the view existed
        Message message = mHandler.obtainMessage(mIsShowToolbar ? SHOW_TOOLBAR_WHAT : HIDE_TOOLBAR_WHAT);
        message.sendToTarget();

        // The close button has no hide message, so it is only ever made visible.
        if (mIsShowClose) {
            message = mHandler.obtainMessage(SHOW_CLOSE_WHAT);
            message.sendToTarget();
        }
    }

    private CameraView.Callback mCallback = new CameraView.Callback() {
        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            // The raw-bytes variant only defers to the base callback; navigation happens in the
            // Bitmap variant below.
            super.onPictureTaken(cameraView, data);
        }

        @Override
        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
            Intent intent;
            // The editor path is taken only when Pissarro is enabled and multi-edit is on; it
            // stores the bitmap as the first bitmap and sets RUNTIME_BITMAP. Otherwise the bitmap
            // is stored as the second bitmap for the preview screen. The request codes 138 and 137
            // are the ones onActivityResult accepts.
            if (Pissarro.getInstance().isEnabled() && Pissarro.getInstance().getConfig().isMultipleEditEnabled()) {
                com.taobao.android.pissarro.album.Runtime.setFirstBitmap(bitmap);
                intent = new Intent(getActivity(), ImageMultipleEditActivity.class);
                intent.putExtra("RUNTIME_BITMAP", true);
                startActivityForResult(intent, 138);
            } else {
                com.taobao.android.pissarro.album.Runtime.setSecondBitmap(bitmap);
                intent = new Intent(getActivity(), CameraPreviewActivity.class);
                startActivityForResult(intent, 137);
            }
        }
    };

    /**
     * Adds the bottom bar on first use, then hides the picker and shows the bar in one
     * transaction. Only an exit animation is set, so the picker slides out and the bar appears
     * without animation.
     */
    private void showBottomFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(0, R.anim.pissarro_fragment_out_bottom);
        if (!mCameraBottomFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, mCameraBottomFragment);
        }
        fragmentTransaction.hide(mCameraPoseFragment).show(mCameraBottomFragment);
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, where commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Mirror of showBottomFragment: only an enter animation is set, so the picker slides in while
     * the bar is hidden at once.
     */
    private void showPostureFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pissarro_fragment_in_bottom, 0);
        if (!mCameraPoseFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, mCameraPoseFragment);
        }
        fragmentTransaction.hide(mCameraBottomFragment).show(mCameraPoseFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.switch_camera) {
            if (null != mCameraView) {
                int facing = mCameraView.getFacing();
                // Toggles facing: 1 becomes 0, and 0 or any other value becomes 1.
                mCameraView.setFacing(facing == 1 ? 0 : 1);
            }
        } else if (id == R.id.switch_flash) {
            if (null != mCameraView) {
                // Cycles 0 → 1 → 2 → 0, which sends flash modes 0, 1, 3 in turn. The clicked view
                // is cast to IconFontTextView, so the switch_flash view in the layout must be that
                // type.
                mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
                ((IconFontTextView) v).setText(FLASH_ICONS[mCurrentFlash]);
                mCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
            }
        } else if (id == R.id.close) {
            getActivity().finish();
            Utils.afterFinish(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // If stopping the camera throws, a permission-denied toast is shown instead of letting
        // onPause fail.
        try {
            mCameraView.stop();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getActivity(), getString(R.string.pissarro_camera_permission_denied));
        }
        Pissarro.getInstance().getStatistic().pageDisAppear(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mCameraView.start();
        } catch (Exception e) {
            e.printStackTrace();
            // If starting fails, the activity is finished only when it is a CameraActivity. Other
            // hosts stay open without a preview.
            if (getActivity() instanceof CameraActivity) {
                getActivity().finish();
            }
        }
        Pissarro.getInstance().getStatistic().pageAppear(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 137 and 138 come from the capture callback, and 134 is accepted as well. A cancelled
        // result leaves the camera screen open.
        if (resultCode == Activity.RESULT_OK && (requestCode == 134
                || requestCode == 137
                || requestCode == 138)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraView != null) {
            mCameraView.removeCallback(mCallback);
        }
        // Only the preview's second bitmap is recycled here. The first bitmap handed to the editor
        // is not touched.
        com.taobao.android.pissarro.album.Runtime.recycleSecondBitmap();
    }

    /**
     * The flag is always stored, but a message is posted only once the view exists. Before that,
     * setupView applies the flag.
     */
    public void showCloseButton() {
        mIsShowClose = true;
        if (null != mCloseButton) {
            Message message = mHandler.obtainMessage(SHOW_CLOSE_WHAT);
            message.sendToTarget();
        }
    }

    public void showToolbar() {
        mIsShowToolbar = true;
        if (null != mToolbar) {
            Message message = mHandler.obtainMessage(SHOW_TOOLBAR_WHAT);
            message.sendToTarget();
        }
    }

    /**
     * Same pattern as showToolbar: the flag is recorded first, and the slide is posted only if the
     * toolbar view already exists.
     */
    public void hideToolbar() {
        mIsShowToolbar = false;
        if (null != mToolbar) {
            Message message = mHandler.obtainMessage(HIDE_TOOLBAR_WHAT);
            message.sendToTarget();
        }
    }

    /**
     * Listener for bottom position 1. While it is null, album taps do nothing.
     */
    public void setOnAlbumClicklistener(OnAlbumClicklistener onAlbumClicklistener) {
        this.mOnAlbumClicklistener = onAlbumClicklistener;
    }
}
