package com.taobao.android.minicamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "wmlCamera" view that the app's start registers, created as the web engine creates it for a page:
 * without camera permission the page is told USER_DENYED and the camera stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppEmbedCameraViewTest {

    @Test
    public void deniedPermissionHidesTheCameraAndTellsThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WVWebView webView = new WVWebView(page);
        BaseEmbedView embed = WVEVManager.createEmbedView("wmlCamera", "cam1", webView, null);
        View camera = embed.getView();

        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("actionRequestPermissionsResult")
                .putExtra("requestCode", 33)
                .putExtra("grantResults", new int[]{PackageManager.PERMISSION_DENIED})
                .putExtra("permissions", new String[]{Manifest.permission.CAMERA}));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(camera instanceof TBMiniAppCamera);
        assertTrue(camera.getVisibility() == View.INVISIBLE);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("embedviewevent") && js.contains("\"bridgeId\":\"cam1\"")
                && js.contains("\"eventType\":\"error\"") && js.contains("USER_DENYED"));
    }
}
