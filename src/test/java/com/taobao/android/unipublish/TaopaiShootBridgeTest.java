/*
 * Exercises the "taopai" module of a mini-app page through the host's call entry point.
 * openTaopaiShoot and openTaopaiEdit each start the delegate activity from the page, and the
 * delegate starts the record page or the image editor for result. The result handed back to the
 * delegate becomes the answer stored under the call's callback id. Helpers build a web mini-app
 * instance on a plain activity, write solid-color PNGs into the cache dir, and pump the main
 * looper until a condition holds. A last case checks that JSContextAdapter relays events through
 * an invoke context's event proxy.
 */
package com.taobao.android.unipublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.unipublish.utils.JSContextAdapter;
import com.taobao.taopai.business.SocialRecordVideoActivityV2;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.ImageMultipleEditActivity;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The "taopai" module of a mini-app page, registered as AliWML registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaopaiShootBridgeTest {

    /**
     * Each test makes its own app instance on its own activity, so the starts recorded on that
     * activity belong to that test only.
     */
    private AppInstance openApp(Activity page) {
        return WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);
    }

    @Test
    public void openShootGoesThroughTheDelegateAndAnswersJs() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppInstance app = openApp(page);

        MiniAppHost.call(app, "taopai", "openTaopaiShoot", "{\"biz_scene\":\"test\"}");
        // Read right after the call and before anything else calls the host, so it names this
        // call's callback.
        String callbackId = MiniAppHost.lastCallbackId();
        Intent delegate = shadowOf(page).getNextStartedActivity();
        assertEquals(TaopaiDelegateActivity.class.getName(), delegate.getComponent().getClassName());
        // The delegate gets its arguments as one JSON string extra, and the page URL inside it
        // must end with the social record path.
        String pageUrl = JSON.parseObject(delegate.getStringExtra("extra_key_json_object_params")).getString("pageUrl");
        assertTrue(pageUrl.endsWith("/taopai/socialrecord.html"));

        // the delegate opens the social record page; coming back cancelled, the bridge answers a failure
        Activity delegateActivity = Robolectric.buildActivity(TaopaiDelegateActivity.class, delegate).setup().get();
        Intent record = shadowOf(delegateActivity).getNextStartedActivityForResult().intent;
        assertEquals(SocialRecordVideoActivityV2.class.getName(),
                delegateActivity.getPackageManager().resolveActivity(record, 0).activityInfo.name);
        // A RESULT_CANCELED return with no data intent is the cancelled case; after idling, the
        // answer stored for callbackId must carry status FAILED.
        shadowOf(delegateActivity).receiveResult(record, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> result = MiniAppHost.result(app, callbackId);
        assertEquals("FAILED", result.get("status"));
    }

    /**
     * openTaopaiEdit with two local images, asking for square ones: the editor shows both, the user
     * crops the first to 1:1 and presses 完成, and the mini-app is answered with the edited images.
     */
    @Test
    public void editShowsBothImagesCropsOneAndAnswersWithTheEditedImages() throws Exception {
        // The two images differ in size and color: 60x80 red is not square and 50x50 blue already
        // is. Only the first needs cropping, and the colors tell the two pages apart.
        String[] files = {image("a.png", 60, 80, android.graphics.Color.RED), image("b.png", 50, 50, android.graphics.Color.BLUE)};
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppInstance app = openSquareEdit(page, files);
        String callbackId = MiniAppHost.lastCallbackId();

        // the delegate opens the image editor with both images, and both pages show their image
        Activity delegate = Robolectric.buildActivity(TaopaiDelegateActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Intent editorIntent = shadowOf(delegate).getNextStartedActivityForResult().intent;
        assertEquals(ImageMultipleEditActivity.class.getName(),
                delegate.getPackageManager().resolveActivity(editorIntent, 0).activityInfo.name);
        // The editor is built from a copy of the intent, so the original stays as the key passed
        // to receiveResult on the delegate later.
        Activity editor = Robolectric.buildActivity(ImageMultipleEditActivity.class, new Intent(editorIntent)).setup().get();
        android.view.ViewGroup pager = editor.findViewById(R.id.viewpager);
        FeatureGPUImageView[] shown = new FeatureGPUImageView[2];
        for (int i = 0; i < 2; i++) {
            // The pager's first two children are taken as the pages of the first and second image,
            // each holding its own GPU image view.
            shown[i] = (FeatureGPUImageView) pager.getChildAt(i).findViewById(R.id.gpuImage);
        }
        runUntil(() -> shown[0].getBitmap() != null && shown[1].getBitmap() != null);
        // Pixels sampled at the center of each bitmap (30,40 in 60x80 and 25,25 in 50x50) show
        // that each page got its own image.
        assertEquals(android.graphics.Color.RED, shown[0].getBitmap().getPixel(30, 40));
        assertEquals(android.graphics.Color.BLUE, shown[1].getBitmap().getPixel(25, 25));

        // crop the first to a square
        editor.findViewById(R.id.bottom_cut).performClick();
        // Idled so that the cut tool's controls, opened by the click above, have run their setup
        // before the 1:1 button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.radioButton_size_1).performClick();
        editor.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Bitmap cropped = shown[0].getBitmap();
        // After confirm, the first page's bitmap must be square, which shows the 1:1 choice was
        // applied to it.
        assertEquals(cropped.getWidth(), cropped.getHeight());

        // 完成 ends the editor with the edited images, which the delegate hands back to the mini-app
        editor.findViewById(R.id.ensure).performClick();
        // Finishing is awaited in steps because loading and export work runs off the main thread.
        // The editor's recorded result code and intent are then replayed to the delegate as the
        // editor's result.
        runUntil(editor::isFinishing);
        shadowOf(delegate).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> result = MiniAppHost.result(app, callbackId);
        // IMAGE_PATH holds the text of a JSON array of objects with a path field, one per image,
        // in the order the images were passed.
        com.alibaba.fastjson.JSONArray images = JSON.parseArray(String.valueOf(result.get("IMAGE_PATH")));
        assertEquals(2, images.size());
        // the cropped page is exported from the editor's GPU view (whose stand-in draws no pixels)
        android.graphics.Bitmap first = android.graphics.BitmapFactory.decodeFile(images.getJSONObject(0).getString("path"));
        assertEquals(first.getWidth(), first.getHeight());
        int second = android.graphics.BitmapFactory.decodeFile(images.getJSONObject(1).getString("path")).getPixel(1, 1);
        // The untouched second image still decodes as blue; the tolerance of 4 per channel allows
        // for small shifts from re-encoding.
        assertEquals(255, android.graphics.Color.blue(second), 4);
        assertEquals(0, android.graphics.Color.red(second), 4);
    }

    /**
     * openTaopaiEdit asking for square images, the second not square: 完成 names the second image
     * as out of ratio, and 确定 leaves the user in the editor to crop it; the back key's quit
     * question, answered 退出, ends the editor. Each dialog answers the editor's page that asked.
     */
    @Test
    public void editDialogsAnswerTheEditorThatAsked() throws Exception {
        // Here the first image (40x40) is square and the second (50x70) is not, so the ratio check
        // must name the second image.
        String[] files = {image("c.png", 40, 40, android.graphics.Color.RED), image("d.png", 50, 70, android.graphics.Color.BLUE)};
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        openSquareEdit(page, files);
        Activity delegate = Robolectric.buildActivity(TaopaiDelegateActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Activity editor = Robolectric.buildActivity(ImageMultipleEditActivity.class,
                new Intent(shadowOf(delegate).getNextStartedActivityForResult().intent)).setup().get();
        android.view.ViewGroup pager = editor.findViewById(R.id.viewpager);
        // Waiting for the second page's bitmap makes sure the out-of-ratio image is loaded before
        // 完成 is pressed.
        runUntil(() -> ((FeatureGPUImageView) pager.getChildAt(1).findViewById(R.id.gpuImage)).getBitmap() != null);

        editor.findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog ratio = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The message names the offending image by its one-based position, so the second image is
        // "第2张".
        assertEquals("第2张图片的比例不符合要求，请重新裁剪",
                ((android.widget.TextView) ratio.findViewById(android.R.id.message)).getText().toString());
        ratio.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the ratio dialog's positive button must keep the editor open so the user can go
        // on to crop.
        assertFalse(editor.isFinishing());

        editor.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog quit = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Checking that a new dialog instance appeared makes sure the click below answers the quit
        // question and not the ratio dialog again.
        assertTrue(quit != ratio);
        quit.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    /**
     * openTaopaiEdit with a local image and an item that names no image: the editor still opens,
     * with the one image.
     */
    @Test
    public void editWithAnItemNamingNoImageOpensTheEditorWithTheOtherImage() throws Exception {
        String file = image("e.png", 30, 30, android.graphics.Color.GREEN);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppInstance app = openApp(page);
        JSONObject items = new JSONObject();
        // The second element is an empty object, so it names no image.
        items.put("elements", JSON.parseArray("[{\"fileUrl\":\"" + file + "\"},{}]"));
        JSONObject args = new JSONObject();
        args.put("additional_edit_items", items.toJSONString());
        MiniAppHost.call(app, "taopai", "openTaopaiEdit", args.toJSONString());
        // Idled so that whatever the call queued on the main looper has run and the delegate start
        // is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent delegate = shadowOf(page).getNextStartedActivity();
        assertTrue(delegate != null);
        JSONObject passed = JSON.parseObject(delegate.getStringExtra("extra_key_json_object_params"));
        com.alibaba.fastjson.JSONArray elements = JSON.parseArray(passed.getString("elements"));
        // The element without a fileUrl is not passed on to the delegate, which leaves only the
        // local image.
        assertEquals(1, elements.size());
        assertEquals(file, elements.getJSONObject(0).getString("fileUrl"));
    }

    /** Opens the mini-app on the page and calls openTaopaiEdit with the two images, asking for square ones. */
    private AppInstance openSquareEdit(Activity page, String[] files) {
        AppInstance app = openApp(page);
        JSONObject items = new JSONObject();
        items.put("elements", JSON.parseArray("[{\"fileUrl\":\"" + files[0] + "\"},{\"fileUrl\":\"" + files[1] + "\"}]"));
        JSONObject args = new JSONObject();
        args.put("additional_edit_items", items.toJSONString());
        // With image_ratio_enable and shot_ratio both "1", the call asks for square images, so the
        // editor checks each image's ratio on 完成.
        args.put("image_ratio_enable", "1");
        args.put("shot_ratio", "1");
        MiniAppHost.call(app, "taopai", "openTaopaiEdit", args.toJSONString());
        return app;
    }

    private static String image(String name, int width, int height, int color) throws Exception {
        // Files go into the app's cache dir under the given name, so each test's distinct names
        // keep their files apart. Compressing to PNG at quality 100 keeps the solid color exact.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Runs the main looper until done holds (the images load on a worker thread), for up to 10 s. */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 passes of idle plus a 20 ms sleep, about 10 s, and stops as soon as
        // done holds. The final assert fails the test if done never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The adapter made from a bridge's invoke context, as openTaopaiShoot makes it, delivers its events. */
    @Test
    public void adapterOfAnInvokeContextFiresItsEvents() {
        final Map<String, Object> fired = new HashMap<>();
        // Both callbacks are empty because only the event path is checked here, through the proxy
        // set below.
        JSInvokeContext<Object> invokeContext = new JSInvokeContext<Object>(null) {
            @Override
            protected void callbackSuccess(Map<String, Object> data) {
            }

            @Override
            protected void callbackFailed(Map<String, Object> error) {
            }
        };
        invokeContext.withContext(Robolectric.buildActivity(Activity.class).setup().get())
                .withEventProxy(new JSInvokeContext.EventProxy() {
                    @Override
                    public void fireEvent(String eventName, Map<String, Object> message) {
                        fired.put(eventName, message);
                    }

                    @Override
                    public void fireGlobalEvent(String eventName, Map<String, Object> message) {
                    }
                });
        Map<String, Object> param = new HashMap<>();
        param.put("progress", 50);

        // The proxy receives a JSONObject whose data object holds the params plus success, which
        // arrives as the string "true" for the boolean true.
        new JSContextAdapter(invokeContext).dispatchEvent("advancemedia.uploadVideo", true, param);

        JSONObject event = (JSONObject) fired.get("advancemedia.uploadVideo");
        assertEquals(50, event.getJSONObject("data").get("progress"));
        assertEquals("true", event.getJSONObject("data").get("success"));
    }
}
