/*
 * Fallback camera screen that takes photos or records videos through CameraView, then opens the
 * image or video edit page through TPControllerManager with the captured file's path.
 * onViewCreated prepares the video output directory, reads TaopaiParams from the arguments, wires
 * the views and picks the starting mode from mediaType. The mode string in mCurMode decides what
 * the record button, the import button and the back dialog do. Recording moves through
 * setRecordState (start, complete, cancel), which creates a MediaRecorder bound to the camera view
 * and later releases it. The import button shows the newest gallery image or video thumbnail,
 * loaded in the background and applied only if the mode still matches.
 */
package com.taobao.taopai.business.degrade.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.degrade.camera.CameraView;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.loader.ImageCursorHelper;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.image.util.permission.Manifest;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.videopicker.LocalVideoScanner;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.util.CustomClickListener;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.workspace.DirectoryLayout;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 降级相机
 */
public class DegradeRecordVideoFragment extends Fragment implements RecordModeSelector.ModeSelectorListener, View.OnClickListener, MediaRecorder.OnInfoListener {
    private static final String TAG = "DegradeRecordFragment";

    /**
     * Request code the quit dialog is built for; onActivityResult finishes the host activity when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_QUIT = 0x102;
    public TaopaiParams mTaopaiParams;
    private View viewImported;
    private ImageView viewImportedIcon;
    /**
     * Holds the last mode passed to updateMode; "record_mode_pic" only until initMode replaces it
     * during view setup.
     */
    private String mCurMode = "record_mode_pic";

    private ImageView mFlashImageView, mFrontImageView;
    private CheckedTextView mRecordImg;
    private TextView mRecordTimeTv;
    private RecordModeSelector mModeSelector;

    private CameraView mCameraView;
    private static final String RECORD_CANCEL = "record_cap_cancel";
    /**
     * Last state accepted by setRecordState, null before the first recording; "record_cap_start"
     * means a MediaRecorder is running.
     */
    private String mRecordState;
    private MediaRecorder mRecorder;
    private String mVideoPath;
    private String mVideoDir;

    /**
     * Seconds shown on the timer; reset to 0 in startRecord and raised by one on each timer tick.
     */
    private int mCurDuration;
    /**
     * Recording limit in seconds from TaopaiParams; the recorder limit is only applied when this
     * is above 0, but the timer always displays it.
     */
    private int mMaxDuration;

    /**
     * Cached first-gallery-item URIs, so switching modes reuses them instead of scanning again;
     * each stays null until its load finds an item.
     */
    private Uri mVideoThumbnailUri;
    private Uri mImagePathFromGallery;
    private ImageCursorHelper mImageCursorHelper;
    private LocalVideoScanner mVideoScanner;

    /**
     * Ticks once a second while recording and reposts itself; stopRecord removes the pending post,
     * which ends the loop. Example: mCurDuration 75 and mMaxDuration 60 give 75/60=1 and 75%60=15,
     * shown as "01:15 / 01:00".
     */
    private Runnable mUpdateRecordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mRecordTimeTv.setText(String.format(Locale.ROOT, "%02d:%02d / %02d:%02d",
                    mCurDuration / 60, mCurDuration % 60,
                    mMaxDuration / 60, mMaxDuration % 60));
            // Incremented after the text is set, so the first tick shows 00:00.
            mCurDuration++;
            mRecordTimeTv.postDelayed(mUpdateRecordTimeRunnable, 1000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_degrade_recorder_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the video directory can't be made, a toast shows and the activity is finished, and
        // initView still runs right after.
        initData();
        initView(view);
    }

    private void initData() {
        File file = DirectoryLayout.getDirectory(getContext(), "video");
        // The result of mkdirs is not checked; the existence test below covers both a new
        // directory and one that already existed.
        file.mkdirs();
        mVideoDir = file.getAbsolutePath();
        if (!TPFileUtils.isExistingDirectory(mVideoDir)) {
            ToastUtil.showShortToast(getActivity(), getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            getActivity().finish();
        }
    }

    private void initView(View view) {
        Bundle bundle = this.getArguments();
        // Arguments must hold the params under "pissaro_taopai_param", since initMode reads
        // mediaType from them straight away.
        mTaopaiParams = (TaopaiParams) bundle.getSerializable("pissaro_taopai_param");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCameraView = view.findViewById(R.id.camera);
        mCameraView.addCallback(mCallback);

        mRecordImg = view.findViewById(R.id.btn_record);
        mRecordImg.setOnClickListener(recordOnClickListener);
        mModeSelector = view.findViewById(R.id.mode_selector);

        viewImported = view.findViewById(R.id.v_add_local_video);
        viewImported.setOnClickListener(this);
        viewImportedIcon = view.findViewById(R.id.v_add_local_video_icon);
        mFlashImageView = view.findViewById(R.id.btn_toggle_flash);
        mFlashImageView.setOnClickListener(this);
        mFrontImageView = view.findViewById(R.id.taopai_record_video_camera_rotate_img);
        mFrontImageView.setOnClickListener(this);
        mRecordTimeTv = view.findViewById(R.id.record_time);
        view.findViewById(R.id.btn_back).setOnClickListener(this);

        View cameraOverlay = view.findViewById(R.id.camera_overlay);
        new DegradeCameraOverlayBinding(cameraOverlay, mCameraView);

        initMode();
    }

    /**
     * Maps mediaType to a starting mode. Exact "photo" or "video" lock a single mode; values that
     * only start with one of them start in that mode with the selector shown; null or anything
     * else falls back to video only. Only exact "photo" asks for storage and camera permissions,
     * and every other branch asks for record permissions.
     */
    private void initMode() {
        String mediaType = mTaopaiParams.mediaType;
        if (mediaType == null) {
            initMode("record_mode_video", true);
            checkPermissions("record_mode_video");
            return;
        }
        if ("photo".equals(mediaType)) {
            initMode("record_mode_pic", true);
            checkPermissions("record_mode_pic");
        } else if ("video".equals(mTaopaiParams.mediaType)) {
            initMode("record_mode_video", true);
            checkPermissions("record_mode_video");
        } else if (mTaopaiParams.mediaType.startsWith("photo")) {
            initMode("record_mode_pic", false);
            checkPermissions("record_mode_video");
        } else if (mTaopaiParams.mediaType.startsWith("video")) {
            initMode("record_mode_video", false);
            checkPermissions("record_mode_video");
        } else {
            initMode("record_mode_video", true);
            checkPermissions("record_mode_video");
        }
    }

    /**
     * With singleMode true the selector is never initialised, and its visibility stays as the
     * layout set it.
     */
    private void initMode(String mode, boolean singleMode) {
        updateMode(mode);
        if (singleMode) {
            return;
        }
        mModeSelector.init(this, mode, false);
        mModeSelector.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // A running recording is cancelled before the camera stops, so the recorder is stopped and
        // released, and no edit page opens.
        if ("record_cap_start".equals(mRecordState)) {
            setRecordState(RECORD_CANCEL);
        }
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.start();
    }

    private void checkPermissions(String mode) {
        if (mode.equals("record_mode_video")) {
            PermissionUtil.checkRecordPermissions(getActivity());
        } else {
            PermissionUtil.checkStorageAndCameraPermissions(getActivity());
        }
    }

    @Override
    public void onModeSelected(String mode) {
        updateMode(mode);
    }

    /**
     * The record button's activated state is what tells picture mode apart from video mode on
     * screen.
     */
    private void updateMode(String mode) {
        mCurMode = mode;
        if ("record_mode_pic".equals(mCurMode)) {
            mRecordImg.setActivated(true);
        } else {
            mRecordImg.setActivated(false);
        }
        updateImportIcon(mode);
    }

    /**
     * Uses the cached URI when there is one. Otherwise it starts a background load whose callback
     * sets the icon. Any mode other than picture or video shows the placeholder.
     */
    private void updateImportIcon(String mode) {
        if (mode.equals("record_mode_pic")) {
            if (mImagePathFromGallery == null) {
                loadFirstImageFromGallery();
                return;
            }
            updateImportedIcon(mImagePathFromGallery);
        } else if (mode.equals("record_mode_video")) {
            if (mVideoThumbnailUri == null) {
                loadFirstVideoThumbnailFromGallery();
                return;
            }
            updateImportedIcon(mVideoThumbnailUri);
        } else {
            updateImportedIcon(null);
        }
    }

    /**
     * Scans for a single local video at least as long as the import minimum; without read
     * permission the placeholder is shown and no scan starts.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadFirstVideoThumbnailFromGallery() {
        if (!hasReadExternalStoragePermission()) {
            updateImportedIcon(null);
            return;
        }
        mVideoScanner = new LocalVideoScanner(getContext()) {
            @Override
            protected void onPostExecute(List<VideoInfo> videoInfos) {
                super.onPostExecute(videoInfos);
                onVideoScannerFinish(videoInfos, getCount());
            }

            @Override
            protected void onProgressUpdate(VideoInfo... values) {

            }
        };
        int videoImportMinDurationS = mTaopaiParams.getVideoImportMinDurationS();
        mVideoScanner.setMaxCount(1);
        // The minimum is given in seconds and converted, e.g. 3 becomes 3000 ms.
        mVideoScanner.setMinDuration(TimeUnit.SECONDS.toMillis(videoImportMinDurationS));

        mVideoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadFirstImageFromGallery() {
        if (!hasReadExternalStoragePermission()) {
            updateImportedIcon(null);
            return;
        }
        // The cast needs the host to be a FragmentActivity; only the first loaded image's id is
        // turned into a URI.
        mImageCursorHelper = new ImageCursorHelper((FragmentActivity) getContext(), new ImageCursorHelper.LoaderCallback() {
            @Override
            public void onLoadFinished(List<MediaImage> data) {
                if (data != null && data.size() > 0) {
                    mImagePathFromGallery = ImageSupport.getImageUri(getContext(), data.get(0).getId());
                    // The URI is cached in any case, but the icon is set only if the user is still
                    // in picture mode once loading finishes.
                    if (mCurMode.equals("record_mode_pic")) {
                        updateImportedIcon(mImagePathFromGallery);
                    }
                }
            }

            @Override
            public void onLoaderReset() {
                if (mCurMode.equals("record_mode_pic")) {
                    updateImportedIcon(null);
                }
            }
        });
        mImageCursorHelper.setMaxImageSize(1);
        mImageCursorHelper.start(null);
    }

    /**
     * On API 23 and up the runtime permission is checked; on 18 to 22 the Manifest helper is
     * asked; below 18 it counts as granted.
     */
    private boolean hasReadExternalStoragePermission() {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        } else if (Build.VERSION.SDK_INT >= 18) {
            granted = Manifest.Permission.hasPermissions(getContext(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        } else {
            granted = true;
        }
        return granted;
    }

    private void onVideoScannerFinish(List<VideoInfo> videoInfos, int orientation) {
        // An empty result leaves mVideoThumbnailUri null, so the next switch to video mode scans
        // again.
        if (videoInfos == null || videoInfos.isEmpty()) {
            if (mCurMode.equals("record_mode_video")) {
                updateImportedIcon(null);
            }
            return;
        }

        VideoInfo videoInfo = videoInfos.get(0);
        mVideoThumbnailUri = ImageSupport.getVideoThumbnailUri(getContext(), videoInfo.videoId);
        if (mCurMode.equals("record_mode_video")) {
            updateImportedIcon(mVideoThumbnailUri);
        }
    }

    /**
     * Returns early once the fragment is detached (no context), since background callbacks can
     * arrive late. A null URI shows the options' placeholder resource; the size and center-crop
     * settings are not passed to setImage.
     */
    private void updateImportedIcon(@Nullable Uri iconUri) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (viewImportedIcon != null) {
            final ImageView imageView = viewImportedIcon;
            final ImageOptions opt = new ImageOptions.Builder()
                    .setCenterCrop()
                    .setSize(Utils.dpToPx(context, 30f), Utils.dpToPx(context, 30f))
                    .build();
            if (iconUri != null) {
                ImageSupport.setImage(imageView, iconUri.toString());
            } else {
                ImageSupport.setImageResource(imageView, opt.placeholderRes);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_add_local_video) {
            startLocalUploadActivity();
        } else if (v.getId() == R.id.taopai_record_video_camera_rotate_img) {
            // Expects facing to be 0 or 1; subtracting it from 1 swaps between the two.
            mCameraView.setFacing(1 - mCameraView.getFacing());
        } else if (v.getId() == R.id.btn_toggle_flash) {
            boolean open = !mFlashImageView.isSelected();
            mFlashImageView.setSelected(open);
            // Flash value 2 means on and 0 means off; onCameraOpened reads 2 the same way.
            mCameraView.setFlash(open ? 2 : 0);
        } else if (v.getId() == R.id.btn_back) {
            processBack();
        }
    }

    @SuppressLint("PrivateResource")
    private void startLocalUploadActivity() {
        SocialRecordTracker.trackImport(mTaopaiParams);
        // Picture mode passes the params under "pissaro_taopai_param" to the image picker, while
        // the video picker gets them under "taopai_enter_param" along with from_record_page.
        if (mCurMode.equals("record_mode_pic")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pissaro_taopai_param", mTaopaiParams);
            TPControllerManager.getInstance(getActivity()).openPage(PageUrlConstants.IMAGE_PICKER_PAGE, bundle);

            Activity activity = getActivity();
            activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page", true);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerManager.getInstance(getActivity()).openPage(PageUrlConstants.VIDEO_PICKER_PAGE, bundle);

            Activity activity = getActivity();
            activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        }
    }

    /**
     * A repeated state is ignored, so a second start or stop does nothing. The new state is stored
     * after the action whether or not the recorder steps inside it succeeded, because those
     * methods catch their own exceptions.
     */
    private void setRecordState(String state) {
        if (state.equals(mRecordState)) {
            return;
        }
        if ("record_cap_start".equals(state)) {
            startRecord();
        } else if ("record_cap_complate".equals(state)) {
            // The recorder is stopped before the edit page opens, so the file at mVideoPath is
            // finished when the page gets it.
            stopRecord();
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page", true);
            bundle.putString("VIDEO_PATH", mVideoPath);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerManager.getInstance(getActivity()).openPage(PageUrlConstants.VIDEO_EDIT_PAGE, bundle);
        } else if (RECORD_CANCEL.equals(state)) {
            stopRecord();
        }
        mRecordState = state;
    }

    /**
     * Any exception skips the remaining steps, including the UI switch, so the screen keeps its
     * idle layout; the output path is rebuilt for each recording.
     */
    private void startRecord() {
        try {
            mVideoPath = TPFileUtils.buildOutputPath(mVideoDir,"temp_merge");

            mRecorder = new MediaRecorder();
            mCameraView.bindRecorder(mRecorder);

            mRecorder.setOutputFile(mVideoPath);

            mCurDuration = 0;
            mMaxDuration = mTaopaiParams.getMaxDurationS();
            if (mMaxDuration > 0) {
                // Seconds become milliseconds, e.g. 15 gives 15000; reaching the limit calls
                // onInfo.
                mRecorder.setMaxDuration(mMaxDuration * 1000);
            }
            mRecorder.setOnInfoListener(this);

            mRecorder.prepare();
            mRecorder.start();

            mRecordImg.setChecked(true);
            // post runs the first tick right away instead of waiting a second.
            mRecordTimeTv.post(mUpdateRecordTimeRunnable);
            mRecordTimeTv.setVisibility(View.VISIBLE);
            viewImported.setVisibility(View.GONE);
            mFlashImageView.setVisibility(View.GONE);
            mFrontImageView.setVisibility(View.GONE);
            mModeSelector.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * The UI is restored before the recorder calls, so the controls come back even if
     * MediaRecorder.stop throws, as it does when a recording holds no valid data.
     */
    private void stopRecord() {
        try {
            mRecordImg.setChecked(false);
            mRecordTimeTv.setVisibility(View.GONE);
            mRecordTimeTv.removeCallbacks(mUpdateRecordTimeRunnable);
            viewImported.setVisibility(View.VISIBLE);
            mFlashImageView.setVisibility(View.VISIBLE);
            mFrontImageView.setVisibility(View.VISIBLE);
            mModeSelector.setVisibility(View.VISIBLE);

            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            mCameraView.bindRecorder(null);
        } catch (Exception e) {
        }
    }

    /**
     * In picture mode a click takes a photo; in video mode it toggles between starting and
     * completing a recording.
     */
    private final CustomClickListener recordOnClickListener = new CustomClickListener() {
        @Override
        protected void onSingleClick() {
            if ("record_mode_pic".equals(mCurMode)) {
                mCameraView.takePicture();
            } else if ("record_cap_start".equals(mRecordState)) {
                setRecordState("record_cap_complate");
            } else {
                setRecordState("record_cap_start");
            }
        }

        @Override
        protected void onFastClick() {

        }
    };

    /**
     * 自定义回调
     */
    private CameraView.Callback mCallback = new CameraView.Callback() {
        @Override
        public void onCameraClosed(CameraView cameraView) {

        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            try {
                InputStream ins = new ByteArrayInputStream(data);
                ExifInterface exifInterface = new ExifInterface(ins);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                if ((orientation == ExifInterface.ORIENTATION_UNDEFINED || orientation == ExifInterface.ORIENTATION_NORMAL) && mCameraView.getFacing() == 0) {
                    cacheByteBufferAndGoNext(data);
                } else {
                    // 前置需要镜像
                    rotatePictureAndGoNext(data, orientation);
                }
            } catch (IOException e) {
            }
        }

        @Override
        public void onCameraOpened(CameraView cameraView) {
            // Syncs the flash button to the opened camera; it is enabled only when facing is 0.
            mFlashImageView.setSelected(mCameraView.getFlash() == 2);
            mFlashImageView.setEnabled(mCameraView.getFacing() == 0);
        }
    };

    /**
     * Maps EXIF orientation to degrees; values not listed fall to default and give 0.
     */
    private void rotatePictureAndGoNext(byte[] data, int orientation) {
        int rotateDegrees = 0;
        switch (orientation) {
            default:
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED: {
                // 无需旋转
                rotateDegrees = 0;
            }
            break;
            case ExifInterface.ORIENTATION_ROTATE_90: {
                rotateDegrees = 90;
            }
            break;
            case ExifInterface.ORIENTATION_ROTATE_180: {
                rotateDegrees = 180;
            }
            break;
            case ExifInterface.ORIENTATION_ROTATE_270: {
                rotateDegrees = 270;
            }
            break;
        }
        Bitmap sourceBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateDegrees);
        //自拍镜像处理
        matrix.postScale(mCameraView.getFacing() == 0 ? 1 : -1, 1);
        sourceBitmap = Bitmap.createBitmap(
                sourceBitmap,
                0, 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                matrix,
                true);
        // The file name is the numeric sum of the current time in ms and this fragment's hash
        // code.
        String name = String.valueOf(System.currentTimeMillis() + hashCode());
        String path = DiskLruCacheHelper.saveBitmap(getContext(), sourceBitmap, name);
        goNext(path);
    }

    private void cacheByteBufferAndGoNext(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        String name = String.valueOf(System.currentTimeMillis() + hashCode());
        String path = DiskLruCacheHelper.saveByteBuffer(getContext(), byteBuffer, name);
        goNext(path);
    }

    private void goNext(String path) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_record_page", true);
        bundle.putString("IMAGE_PATH", path);
        bundle.putSerializable("pissaro_taopai_param", mTaopaiParams);
        TPControllerManager.getInstance(getActivity()).openPage(PageUrlConstants.IMAGE_EDIT_PAGE, bundle);
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Reaching the maximum duration completes the recording just like a second tap, and the
        // video edit page opens.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            setRecordState("record_cap_complate");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_QUIT is handled; any other request code is ignored.
        switch (requestCode) {
            case REQUEST_QUIT: {
                if (Activity.RESULT_OK == resultCode) {
                    getActivity().finish();//finishing Activity if request code is correct
                }
            }
        }
    }

    /**
     * Shows a quit confirmation whose message depends on the mode. Because buildForTarget targets
     * this fragment with REQUEST_QUIT, the answer comes back through onActivityResult.
     */
    public void processBack() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage("record_mode_pic".equals(mCurMode) ? R.string.taopai_recorder_dlg_record_quit_image_message : R.string.taopai_recorder_dlg_record_quit_message);
        builder.setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm);
        builder.setNegativeButton(R.string.taopai_cancel);
        builder.setCanceledOnTouchOutside(false);
        builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // showAllowingStateLoss lets the dialog appear even after the fragment's state has been
        // saved.
        builder.buildForTarget(this, REQUEST_QUIT)
                .showAllowingStateLoss(getFragmentManager(), null);
    }
}
