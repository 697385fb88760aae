/*
 * Hosts a camera fragment full-screen, but only after the storage-read and camera permissions are
 * granted, and closes with a fade if they are denied. Once set up, the fragment's album button
 * opens the image gallery for a result. An OK result from that gallery, or from request code 137,
 * is passed back to the caller before this activity closes. Opening and closing use paired slide
 * animations.
 */
package com.taobao.android.pissarro.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.android.pissarro.R;
import com.taobao.taopai.business.image.album.ImageGalleryActivity;
import com.taobao.android.pissarro.album.fragment.CameraFragment;
import com.taobao.android.pissarro.util.Utils;
import com.taobao.runtimepermission.PermissionUtil;

public class CameraActivity extends AppCompatActivity {

    static {
        // Being static, this runs once when the class loads, before any instance inflates layouts,
        // so vector drawables can be loaded from resources through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private CameraFragment mCameraFragment = new CameraFragment();

    private void setup() {
        // After recreation the fragment manager may already hold a fragment in the content
        // container, and reusing it avoids adding a second copy. The listener and toolbar calls
        // below run in both cases, so a reused fragment also gets this activity's listener.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CameraFragment) {
            mCameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        } else {
            // Allowing state loss means this commit does not throw if the activity's state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mCameraFragment).commitAllowingStateLoss();
        }
        mCameraFragment.setOnAlbumClicklistener(new CameraFragment.OnAlbumClicklistener() {
            @Override
            public void onAlbumClick() {
                Intent intent = new Intent(CameraActivity.this, ImageGalleryActivity.class);
                intent.putExtra("FROM_CAMERA", true);
                startActivityForResult(intent, 134);
                overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
            }
        });

        mCameraFragment.showToolbar();
        mCameraFragment.showCloseButton();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with the reverse of the slide used when the gallery
        // opens.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results of request 134, issued above, or 137 finish this activity. Cancelled
        // results leave the camera open.
        if (resultCode == RESULT_OK && (requestCode == 134 || requestCode == 137)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.handleBackPressed(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppBase_Dracula);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature and flags are set before super.onCreate because a title feature
        // cannot be requested once content exists.
        super.onCreate(savedInstanceState);
        PermissionUtil.PermissionRequestTask task = PermissionUtil.buildPermissionTask(this, mPermissions);
        task.setRationale(getString(R.string.pissarro_camera_rational_str));
        task.setTaskOnPermissionGranted(new Runnable() {

            @Override
            public void run() {
                setup();
            }
        });
        task.setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                finish();
                // finish() has already set its own transition, and this later call takes its
                // place, so a denial fades out instead of sliding down.
                overridePendingTransition(0, android.R.anim.fade_out);
            }
        });

        task.execute();
    }

    /**
     * Field initializers run at construction, so this array is filled before onCreate reads it
     * even though it is declared last.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
}
