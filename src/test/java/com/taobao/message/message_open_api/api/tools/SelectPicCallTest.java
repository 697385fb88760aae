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
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.interact.publish.R;
import com.taobao.interact.publish.activity.ImageCaptrueActivity;
import com.taobao.interact.publish.activity.ImageCropActivity;
import com.taobao.interact.publish.activity.ImageMultiActivity;
import com.taobao.interact.publish.fragment.ImageMultiFragment;
import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.message_open_api.constant.Commands;
import com.taobao.message.message_open_api.adapter.OpenAPI4Weex;
import com.taobao.message.message_open_api.core.CallResponse;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The open API's group-avatar call, as a weex page calls it by name through the open API module the
 * app registers (the start registers the commands): the photo taken goes through the publish client's camera and
 * crop screens, or the picture tapped in its gallery, comes back to the call, which uploads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPicCallTest {

    private final List<Object> answers = Collections.synchronizedList(new ArrayList<>());

    /** Logs in, calls the open API as a weex page does and picks the dialog's item; answers the page. */
    private FragmentActivity callAndChoose(int item) throws Exception {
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
        JSONObject request = new JSONObject();
        request.put("param", param);
        // the page's weex instance calls the open API module the app registers, by the command's name
        WXSDKInstance instance = new WXSDKInstance(page);
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(instance);
        JSONArray args = new JSONArray();
        args.add(Commands.ToolCommands.SELECT_PIC);
        args.add(request);
        args.add(new JSCallback() {
            public void invoke(Object data) { answers.add(data); }
            public void invokeAndKeepAlive(Object data) { answers.add(data); }
        });
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), OpenAPI4Weex.class.getName(), "call", args, null);
        shadowOf(Looper.getMainLooper()).idle();
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, item, item);
        return page;
    }

    private static void photo(java.io.OutputStream out) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (java.io.OutputStream stream = out) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    /** The config asks for a crop: the crop page opens with the image, and "next" crops it. */
    private void cropAndWait(Intent cropPage) throws Exception {
        assertEquals(ImageCropActivity.class.getName(), cropPage.getComponent().getClassName());
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropPage).setup().visible().get();
        for (int i = 0; i < 300 && crop.getSupportFragmentManager().findFragmentByTag("cropper") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the navigation bars drop a tap within 800 ms of the last one, in any bar of the app (their
        // double-tap guard), as the other case's "next" may be: the user taps after a look
        Thread.sleep(800);
        crop.findViewById(R.id.next_click).performClick();
        for (int i = 0; i < 1500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(crop.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // the cropped image came back to the call as one saved file, which the call uploads: the
        // upload stand-in finds the file and answers that no upload server is reachable
        assertEquals(1, answers.size());
        assertEquals("network error", ((CallResponse) answers.get(0)).errMsg);
    }

    @Test
    public void aPhotoTakenAndCroppedComesBackToTheCallForUpload() throws Exception {
        FragmentActivity page = callAndChoose(1);   // "拍照"
        Intent cameraPage = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageCaptrueActivity.class.getName(), cameraPage.getComponent().getClassName());
        ImageCaptrueActivity camera = Robolectric.buildActivity(ImageCaptrueActivity.class, cameraPage).setup().get();

        // the device's camera writes its photo where the page asked
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        photo(new FileOutputStream(new File(camera.getExternalCacheDir() != null ? camera.getExternalCacheDir() : camera.getCacheDir(), "cache-photo.jpg")));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());

        cropAndWait(shadowOf(camera).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aGalleryPageRecreatedShowsOnePicker() throws Exception {
        FragmentActivity page = callAndChoose(0);   // "相册"
        Intent galleryPage = shadowOf(page).getNextStartedActivity();
        ActivityController<ImageMultiActivity> controller = Robolectric.buildActivity(ImageMultiActivity.class, galleryPage).setup().visible();

        // the phone is turned
        ImageMultiActivity picker = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int pickers = 0;
        for (android.support.v4.app.Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageMultiFragment) {
                pickers++;
            }
        }
        assertEquals(1, pickers);
    }

    @Test
    public void aPictureTappedInTheGalleryComesBackToTheCallForUpload() throws Exception {
        // the phone's gallery holds one picture
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        android.database.Cursor stored = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        stored.moveToFirst();
        File picture = new File(stored.getString(0));
        stored.close();
        picture.getParentFile().mkdirs();
        photo(new FileOutputStream(picture));

        FragmentActivity page = callAndChoose(0);   // "相册"
        Intent galleryPage = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageMultiActivity.class.getName(), galleryPage.getComponent().getClassName());
        ImageMultiActivity picker = Robolectric.buildActivity(ImageMultiActivity.class, galleryPage).setup().visible().get();
        GridView grid = picker.findViewById(R.id.image_grid);
        for (int i = 0; i < 300 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the camera tile, then the picture; one tap picks it (single choice)
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        cropAndWait(shadowOf(picker).getNextStartedActivityForResult().intent);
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
