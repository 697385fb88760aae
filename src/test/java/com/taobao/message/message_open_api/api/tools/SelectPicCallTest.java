package com.taobao.message.message_open_api.api.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.interact.publish.R;
import com.taobao.interact.publish.activity.ImageCaptrueActivity;
import com.taobao.interact.publish.activity.ImageCropActivity;
import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.message_open_api.constant.Commands;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The open API's group-avatar call: the photo taken goes through the publish client's camera and
 * crop screens back to the call, which uploads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPicCallTest {

    @Test
    public void aPhotoTakenAndCroppedComesBackToTheCallForUpload() throws Exception {
        String user = DataSdkTestSupport.login("avatar");
        // a phone with its storage mounted and the permissions granted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        JSONObject param = new JSONObject();
        param.put("bizType", "11001");
        param.put("targetId", "g1");
        param.put("identifier", user);
        param.put("dataSource", "im_cc");
        final List<Object> answers = Collections.synchronizedList(new ArrayList<>());
        new SelectPicCall().call(Commands.ToolCommands.SELECT_PIC, param,
                Collections.<String, Object>singletonMap("context", page), new IObserver<JSONObject>() {
                    public void onNext(JSONObject data) { answers.add(data); }
                    public void onError(CallException e) { answers.add(e); }
                    public void onComplete() { }
                });
        shadowOf(Looper.getMainLooper()).idle();

        // the user picks "拍照" in the call's dialog
        ListView items = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        items.performItemClick(null, 1, 1);
        Intent cameraPage = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageCaptrueActivity.class.getName(), cameraPage.getComponent().getClassName());
        ImageCaptrueActivity camera = Robolectric.buildActivity(ImageCaptrueActivity.class, cameraPage).setup().get();

        // the device's camera writes its photo where the page asked
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(String.valueOf(capture), MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        File out = new File(camera.getExternalCacheDir() != null ? camera.getExternalCacheDir() : camera.getCacheDir(), "cache-photo.jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());

        // the config asks for a crop: the crop page opens with the photo, and "next" crops it
        Intent cropPage = shadowOf(camera).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropPage).setup().visible().get();
        for (int i = 0; i < 300 && crop.getSupportFragmentManager().findFragmentByTag("cropper") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.next_click).performClick();
        for (int i = 0; i < 1500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(crop.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // the cropped photo came back to the call as one saved file, which the call uploads: the
        // upload stand-in finds the file and answers that no upload server is reachable
        assertEquals(1, answers.size());
        assertEquals("network error", ((CallException) answers.get(0)).errMsg);
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
