/*
 * Launches the H5 container screen with and without a url extra. With a local asset url, the test
 * takes the first child of the content view as the web view and checks that it loaded that url.
 * With no url, the screen finishes right after setup.
 */
package com.daldafen.lite.module.container.business.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5ContainerActivityTest {

    @Test
    public void opensTheGivenUrlInItsWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5ContainerActivity.class)
                .putExtra("url", "file:///android_asset/help.html");
        H5ContainerActivity activity = Robolectric.buildActivity(H5ContainerActivity.class, intent).setup().get();
        // Relies on the web view being the first child of the content root; a layout change there
        // would break this cast.
        WVUCWebView webView = (WVUCWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/help.html", webView.getUrl());
    }

    @Test
    public void closesWithoutUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5ContainerActivity.class);
        // A missing url extra makes the screen finish during setup.
        assertTrue(Robolectric.buildActivity(H5ContainerActivity.class, intent).setup().get().isFinishing());
    }
}
