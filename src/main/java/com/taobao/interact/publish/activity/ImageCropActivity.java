/*
 * Hosts one crop fragment for an image given either as the intent's data URI or as a JSON
 * ImageSnapshot extra under KEY_IMAGE; the URI takes precedence. An async task decodes the image.
 * On success, a ratio cropper is added when the config has a nonzero aspect ratio, otherwise a
 * free cropper. A RESULT_OK for request code 4 is passed back and the activity finishes, while
 * back presses and decode failures report RESULT_CANCELED.
 */
package com.taobao.interact.publish.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.fragment.FreeCropperFragment;
import com.taobao.interact.publish.fragment.RatioCropperFragment;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.task.ObtainBitmapTask;
import com.taobao.interact.publish.utils.UriUtils;

public class ImageCropActivity extends BaseFragmengActivity {
    private PublishConfig mPublishConfig;

    /**
     * The fragment is placed in android.R.id.content under the tag "cropper";
     * commitAllowingStateLoss lets the commit go through when it runs from the async callback
     * after state has been saved.
     */
    private void addFreeCropperFragment(Bitmap bitmap) {
        FreeCropperFragment cropperFragment = new FreeCropperFragment();
        cropperFragment.setCropBitmap(bitmap);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager
                .beginTransaction();
        fragmentTransaction.add(android.R.id.content, cropperFragment, "cropper");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void addRatioCropperFragment(Bitmap bitmap) {
        RatioCropperFragment cropperFragment = new RatioCropperFragment();
        cropperFragment.setCropBitmap(bitmap);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager
                .beginTransaction();
        fragmentTransaction.add(android.R.id.content, cropperFragment, "cropper");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only code 4 is handled; its data becomes this activity's result, so the caller
            // receives the output of that step directly.
            if (requestCode == 4) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancel is set before the default back handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        this.mPublishConfig = ConfigurationManager.getInstance().getPublishConfig();
        Intent incommingIntent = getIntent();
        ImageSnapshot snapshot = JSON.parseObject(
                                 incommingIntent.getStringExtra(
                                     "KEY_IMAGE"),
                                 ImageSnapshot.class);
        final Uri uri = incommingIntent.getData();


        // The URI path is tried first, then the snapshot path; with neither, the activity cancels
        // before any decoding.
        String path = null;
        if (uri != null) {
            path = UriUtils.getPath(this, uri);
        } else if (snapshot != null) {
            path = snapshot.getPath();
        } else {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        new ObtainBitmapTask(this) {
            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // A failed decode cancels instead of showing an empty cropper.
                if (result == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    try {
                        final AspectRatio aspectRatio = mPublishConfig.getAspectRatio();
                        // The ratio cropper is used when either axis is nonzero, for example 1:1
                        // or 4:3; a null ratio or 0:0 means free cropping.
                        if (aspectRatio != null
                        && (aspectRatio.getAspectRatioX()!=0 || aspectRatio.getAspectRatioY()!=0)) {
                             addRatioCropperFragment(result);
                        } else {
                             addFreeCropperFragment(result);
                        }
                    } catch (IllegalStateException localIllegalStateException) {
                        localIllegalStateException.printStackTrace();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            };
        }.execute(path);
    }
}
