/*
 * Drives the pissarro demo screen MainActivity and the screens it leads to under Robolectric,
 * reading the Pissarro singleton's config to see what the demo's options turned into. The camera
 * tests check the CameraActivity launch, that it finishes after a refusal and shows a
 * CameraFragment when permissions are granted, that its album button starts ImageGalleryActivity
 * for result with request code 134, and that recreation leaves one CameraFragment. The capture
 * test runs AsyncTasks inline and hands a bitmap to Runtime; CameraPreviewActivity's apply then
 * either starts ImageMultipleEditActivity with code 135 or, after the five edit boxes are clicked,
 * finishes with RESULT_OK and leaves a .jpg path on the demo screen. The last test feeds
 * ImagePreviewActivity a JSON list of one image.
 */
package com.taobao.android.pissarro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.Runtime;
import com.taobao.android.pissarro.album.fragment.CameraFragment;
import com.taobao.android.pissarro.camera.CameraActivity;
import com.taobao.android.pissarro.camera.CameraPreviewActivity;
import com.taobao.taopai.business.image.album.ImageGalleryActivity;
import com.taobao.taopai.business.image.album.ImageGalleryActivityTest;
import com.taobao.taopai.business.image.edit.ImageMultipleEditActivity;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

/**
 * The picker's demo screen and the camera, camera preview and image preview screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application is shared by the tests for granting permissions and building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cameraButtonOpensTheCameraWithTheChosenOptions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Choosing multi-select before pressing the camera button makes the singleton config
        // report isMultiple and a max count of 9.
        main.findViewById(R.id.radio_multi).performClick();
        main.findViewById(R.id.camera).performClick();

        // The camera button only starts CameraActivity; the options reach the camera through the
        // Pissarro singleton's config, not through intent extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Pissarro.getInstance().getConfig().isMultiple());
        assertEquals(9, Pissarro.getInstance().getConfig().getMaxCount());
    }

    @Test
    public void blankCountFieldsOpenTheCameraWithTheDefaultCounts() {
        // With both count fields emptied, the camera still opens, and the config falls back to a
        // max count of 9 and a max sticker count of 5.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) main.findViewById(R.id.multi_max)).setText("");
        ((TextView) main.findViewById(R.id.sticker_max)).setText("");
        main.findViewById(R.id.camera).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, Pissarro.getInstance().getConfig().getMaxCount());
        assertEquals(5, Pissarro.getInstance().getConfig().getMaxStickerCount());
    }

    @Test
    public void cameraClosesWithoutPermissionAndOpensTheAlbumWithIt() {
        // No permissions are granted yet. Idling runs what the screen posted at start, and after
        // ImageGalleryActivityTest.deny runs on it, the screen must be finishing.
        CameraActivity refused = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageGalleryActivityTest.deny(refused);
        assertTrue(refused.isFinishing());

        // With camera and storage granted, a fresh CameraActivity places a CameraFragment in
        // android.R.id.content.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = camera.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof CameraFragment);

        camera.findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ImageGalleryActivity.class.getName(), album.intent.getComponent().getClassName());
        // The gallery is started for result with request code 134.
        assertEquals(134, album.requestCode);
    }

    @Test
    public void aRecreatedCameraScreenHoldsOneCamera() {
        // recreate destroys and rebuilds the activity. Counting all CameraFragments afterwards
        // checks that the rebuilt screen does not add a second fragment on top of the restored
        // one.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<CameraActivity> controller =
                Robolectric.buildActivity(CameraActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        CameraActivity camera = controller.get();

        int cameras = 0;
        for (Fragment f : camera.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraFragment) {
                cameras++;
            }
        }
        assertEquals(1, cameras);
    }

    @Test
    public void appliedCaptureGoesToTheEditorWithEffectsElseIsSavedAndReturnedToTheOpener() {
        // AsyncTask work runs on the calling thread, so saving the capture finishes within the
        // click and the looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A 40x30 ARGB bitmap is handed to Runtime.setSecondBitmap before any preview screen is
        // built.
        Runtime.setSecondBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // One image with effects switched on (the screen's default): the capture goes to the editor.
        main.findViewById(R.id.camera).performClick();
        // The preview is built without an intent, so the two phases differ only in the config that
        // the demo's camera click left in the Pissarro singleton.
        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        preview.findViewById(R.id.apply).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(ImageMultipleEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor is started for result with request code 135.
        assertEquals(135, editor.requestCode);

        // No edit feature: the capture is saved and handed back to the opener's callback.
        for (int id : new int[]{R.id.check_cropper, R.id.check_fliter, R.id.check_sticker, R.id.check_mosaic, R.id.check_graffiti}) {
            // Clicking each of the five edit check boxes flips it from the screen's default, so no
            // edit feature stays selected.
            main.findViewById(id).performClick();
        }
        main.findViewById(R.id.camera).performClick();
        preview = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        preview.findViewById(R.id.apply).performClick();
        // Idling delivers the saved capture to the opener's callback before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The opener's callback writes the result into the demo's text view, which must contain a
        // .jpg path; the shown text is the failure message.
        String shown = ((TextView) main.findViewById(R.id.text)).getText().toString();
        assertTrue(shown, shown.contains(".jpg"));
    }

    @Test
    public void previewPagesThePassedImages() {
        // The image list is passed as fastjson text under PREVIEW_ALL, the key the preview screen
        // reads its images from.
        MediaImage image = new MediaImage();
        image.setPath("/sdcard/a.jpg");
        Intent intent = new Intent(app, ImagePreviewActivity.class)
                .putExtra("PREVIEW_ALL", JSON.toJSONString(Collections.singletonList(image)));
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof ImagePreviewFragment);
        // A current item that is not null, with the activity still running, shows that the preview
        // accepted the single image instead of closing.
        assertNotNull(((ImagePreviewFragment) fragment).getCurrentItem());
        assertFalse(activity.isFinishing());
    }
}
