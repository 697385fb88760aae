/*
 * Robolectric tests that open pages through Nav by url, check that the url resolves to the
 * expected activity, and then run that activity. The crop page stays open when the extras carry a
 * readable image path and finishes itself when they carry none. The test output page shows each
 * extra as "key : value (type)".
 */
package com.taobao.taopai.business.image.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.taopai.business.TestOutputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The pages the workflow controller opens by url: the image crop page and the test output page.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageClipActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Nav only records the start in the shadow application, so the started intent is taken back
     * and resolved through the package manager to prove which activity the url maps to. It is then
     * built and taken through create, start and resume. Idling the main looper runs posted work
     * before the caller checks the result.
     */
    private Activity open(String url, Class<? extends Activity> expected, Bundle extras) {
        Nav nav = Nav.from(app).withExtras(extras);
        assertTrue(nav.toUri(url));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(expected.getName(), info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void cropPageShowsTheImageAndClosesWithoutOne() throws Exception {
        File image = new File(app.getCacheDir(), "clip.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 64x48 PNG in the cache directory gives the crop page a real, decodable file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle extras = new Bundle();
        extras.putString("IMAGE_PATH", image.getAbsolutePath());
        assertFalse(open("http://h5.m.taobao.com/taopai/crop.html?biz_scene=test", ImageClipActivity.class, extras).isFinishing());

        // The same url without IMAGE_PATH: the page finishes itself.
        assertTrue(open("http://h5.m.taobao.com/taopai/crop.html?biz_scene=test", ImageClipActivity.class, new Bundle()).isFinishing());
    }

    @Test
    public void testOutputPageListsTheExtras() {
        Bundle extras = new Bundle();
        extras.putString("coverPath", "/sdcard/cover.jpg");
        Activity activity = open("http://h5.m.taobao.com/taopai/test_output.html", TestOutputActivity.class, extras);
        // The text view is reached as the first child of the first child of the content frame, so
        // it relies on the page's view layout.
        TextView text = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().contains("coverPath : /sdcard/cover.jpg (java.lang.String)"));
    }
}
