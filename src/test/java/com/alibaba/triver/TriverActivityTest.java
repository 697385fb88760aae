/*
 * Checks that a mini-app bridge call that needs a permission waits for the user's answer to the
 * screen's permission request. The mini-app is started through the container service from a plain
 * home activity, and its screen is built from the intent that the home activity started. The test
 * then sends saveImageToPhotosAlbum twice through the page's bridge: a refusal ends the first call
 * with "FAILED", and a grant lets the second call go on until it fails on its empty file path.
 */
package com.alibaba.triver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A mini-app's call that needs a permission is answered once the user answers the screen's permission request. */
@RunWith(RobolectricTestRunner.class)
public class TriverActivityTest {

    @Test
    public void theUsersAnswerToAPermissionRequestReachesTheWaitingCall() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/goods/index"));
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        // A CopyOnWriteArrayList collects the bridge answers, in the order they arrive.
        List<JSONObject> answers = new CopyOnWriteArrayList<>();
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // saving a picture asks for the storage permission first; the user refuses
        app.getEngineProxy().getBridge().sendToNative(new NativeCallContext.Builder().node(app.getActivePage())
                .name("saveImageToPhotosAlbum").params(JSON.parseObject("{\"filePath\":\"\"}")).id("1").build(),
                (data, keep) -> answers.add(data), true);
        // The screen must have asked for the write-storage permission, and no answer may arrive
        // before the user responds.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(write, asked.requestedPermissions);
        assertTrue(answers.isEmpty());
        // The result is delivered to the screen with the request code it used, so the screen can
        // match it to the waiting call. The looper is drained so the answer it posts is delivered.
        screen.onRequestPermissionsResult(asked.requestCode, write, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals("FAILED", answers.get(0).getString("errorMessage"));

        // asked again, the user allows it: the call goes on (and finds no picture url)
        app.getEngineProxy().getBridge().sendToNative(new NativeCallContext.Builder().node(app.getActivePage())
                .name("saveImageToPhotosAlbum").params(JSON.parseObject("{\"filePath\":\"\"}")).id("2").build(),
                (data, keep) -> answers.add(data), true);
        // The second call raises a new permission request, so its request code is read again
        // rather than reusing the first one.
        asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, write, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        // With the permission held, the call goes on and fails on the empty filePath with
        // PARAM_ERR.
        assertEquals("PARAM_ERR", answers.get(1).getString("errorMessage"));
    }
}
