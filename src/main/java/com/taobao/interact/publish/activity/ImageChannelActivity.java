/*
 * Abstract base for activities that acquire one image and pass it through optional processing.
 * onCreate loads the publish config and, unless a restored instance has already started, requests
 * camera and storage permission; when permission is granted, the subclass's startChannelActivity
 * launches the source and returns the image URI. onActivityResult then routes results. Codes 1 and
 * 2 (image acquired) go to crop (3) or filter (4) when the config asks for them, or else to an
 * async save. Codes 3 and 4 forward the processor's result, and a cancel finishes with
 * RESULT_CANCELED; config, URI and started flag survive recreation through saved state.
 */
package com.taobao.interact.publish.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.interact.publish.R;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.service.PublishConfigCompat;
import com.taobao.interact.publish.task.SaveImageByPathTask;
import com.taobao.interact.publish.utils.Logger;
import com.taobao.interact.publish.utils.UriUtils;
import com.taobao.interact.publish.utils.Utils;
import com.taobao.runtimepermission.PermissionUtil;

import java.util.ArrayList;

abstract class ImageChannelActivity extends BaseFragmengActivity {
    private static final String KEY_CONFIG = "KEY_CONFIG";
    private static final String KEY_URI    = "KEY_URI";
    private static final String KEY_STARTED = "KEY_STARTED";

    private PublishConfig mPublishConfig;

    /**
     * Set from startChannelActivity's return value, and replaced by a non-null data URI in the
     * source's result.
     */
    private Uri imageUri;

    /**
     * Saved so a recreated activity does not launch the source a second time.
     */
    private boolean started;

    private void callImageCropActivity() {
        Intent cropIntent = new Intent(this, ImageCropActivity.class);
        cropIntent.setData(this.imageUri);
        startActivityForResult(cropIntent, 3);
    }

    private void callImageFilterActivity() {
        Intent filterIntent = new Intent(this, ImageFilterActivity.class);
        filterIntent.setData(imageUri);
        startActivityForResult(filterIntent, 4);
    }

    private void checkCameraPermission() {
        // Both permissions are requested as one task; the grant callback runs only when the task
        // reports them granted.
        PermissionUtil.PermissionRequestTask task = PermissionUtil.buildPermissionTask(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE});
        task.setRationale(getString(R.string.interact_camera_permission));
        task.setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                // The flag is set before launching, so a state save during the source activity
                // records it.
                started = true;
                imageUri = startChannelActivity();
            }
        });
        task.setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                // No result is set before finishing, so the caller sees the default
                // RESULT_CANCELED.
                finish();
                Utils.showMessage(ImageChannelActivity.this,getString(R.string.interact_camera_permission));
            }
        });
        task.execute();
    }

    private boolean isRequestProcess() {
        // Without a config, nothing is processed and results go straight to saving.
        if (this.mPublishConfig == null)
            return false;
        boolean isRequestProcess = mPublishConfigCompat.isRequestCrop()
                                   || mPublishConfigCompat.isRequestFilter()
                                   || mPublishConfigCompat.isRequestSticker();
        return isRequestProcess;
    }

    /**
     * Resolves the URI to a path and saves it on a background task. The reply holds a list of zero
     * or one snapshot under KEY_IMAGESNAPSHOT, so a failed save still reports RESULT_OK with an
     * empty list; a null URI finishes with no result set.
     */
    public void AsyncSaveBitmap() {
        if (imageUri == null) {
            finish();
            return;
        }
        String path = UriUtils.getPath(this, imageUri);
        new SaveImageByPathTask(this) {
            @Override
            protected void onPostExecute(ImageSnapshot result) {
                super.onPostExecute(result);
                ArrayList<ImageSnapshot> sImageSnapshots = new ArrayList<ImageSnapshot>();
                if (result != null)
                    sImageSnapshots.add(result);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", sImageSnapshots);
                setResult(Activity.RESULT_OK, intent);
                finish();
                // The same intent set as the activity result is also passed to notifyResult, after
                // finish.
                Utils.notifyResult(ImageChannelActivity.this,intent);
            }
        }.execute(path);
    }

    protected abstract Uri startChannelActivity();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Example: the camera returns RESULT_OK for request 2 with crop enabled, so the URI is
            // kept (or replaced by the data URI) and crop starts with code 3; its RESULT_OK then
            // reaches the 3/4 branch and is forwarded unchanged.
            if (requestCode == 1 || requestCode == 2) {
                if (data != null) {
                    Uri imageUri = data.getData();
                    if (imageUri != null)
                        this.imageUri = imageUri;
                }
                if (isRequestProcess()) {
                    // Crop takes priority; filter or sticker processing is launched from here only
                    // when crop is off.
                    if (mPublishConfigCompat.isRequestCrop()) {
                        this.callImageCropActivity();
                    } else if (mPublishConfigCompat.isRequestFilter() || mPublishConfigCompat.isRequestSticker()) {
                        this.callImageFilterActivity();
                    }
                } else {
                    AsyncSaveBitmap();
                }
            } else if (requestCode == 3 || requestCode == 4) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            Utils.notifyCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(this.getClass().getSimpleName() + " onCreate");
        // Set before super.onCreate so the window uses the translucent theme and this activity
        // shows nothing of its own.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        this.mPublishConfig = ConfigurationManager.getInstance().getPublishConfig();
        // Rebuilt here and in onRestoreInstanceState so it always wraps the current config.
        mPublishConfigCompat = new PublishConfigCompat(mPublishConfig);
        // A restored instance whose acquisition already started awaits the pending result.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(KEY_STARTED))
            checkCameraPermission();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(this.getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.debug("onLowMemory " + this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        Logger.debug(this.getClass().getSimpleName() + " onRestoreInstanceState");
        // The restored config replaces the one read in onCreate and is written back to
        // ConfigurationManager, so code that reads the manager sees it too.
        this.mPublishConfig = state.getParcelable(KEY_CONFIG);
        this.imageUri = state.getParcelable(KEY_URI);
        this.started = state.getBoolean(KEY_STARTED);
        ConfigurationManager.getInstance().setPublishConfig(mPublishConfig);
        mPublishConfigCompat = new PublishConfigCompat(mPublishConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(this.getClass().getSimpleName() + " onSaveInstanceState");
        outState.putParcelable(KEY_CONFIG, this.mPublishConfig);
        outState.putParcelable(KEY_URI, this.imageUri);
        outState.putBoolean(KEY_STARTED, this.started);
    }

    /**
     * Wraps mPublishConfig for the crop, filter and sticker flags; non-null after onCreate.
     */
    private PublishConfigCompat mPublishConfigCompat;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.debug("onTrimMemory =" + level);
    }

}
