/*
 * Tests the BundleSynPic startup and the picture service. The service takes a JSON list of
 * templates, picks one by the templateType extra, fills placeholders such as <link> and <prices_0>
 * from the other extras, and hands a bitmap, or null, to the callback. The first two tests idle
 * the main looper before checking the callback. The last test checks straight away that an unknown
 * type is answered with null.
 */
package com.daldafen.lite.component.synpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.daldafen.lite.component.synpic.service.SynPicServiceImpl;
import com.daldafen.lite.module.core.boot.DependsManager;
import com.daldafen.lite.module.core.boot.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BundleSynPicTest {

    /**
     * One poster template: a 375×120 background element, and a 100×100 QR code on layer 1 whose
     * url is the <link> placeholder.
     */
    private static final String TEMPLATES = "[{\"type\":\"poster\",\"elements\":["
            + "{\"type\":\"element\",\"x\":0,\"y\":0,\"width\":375,\"height\":120,\"bgColor\":\"#FF3366\"},"
            + "{\"type\":\"qrCode\",\"x\":10,\"y\":10,\"width\":100,\"height\":100,\"url\":\"<link>\",\"layer\":1}]}]";

    /**
     * The bitmap handed to the callback, and whether the callback ran at all; together they tell a
     * null result apart from no call.
     */
    private Bitmap result;
    private boolean called;

    @Test
    public void bundleDependsOnImageAndServiceDrawsTemplateWithQrCode() {
        Application app = RuntimeEnvironment.getApplication();
        BundleSynPic bundle = new BundleSynPic();
        // The bundle is given the package name, and after syncInit the only dependency recorded
        // for it is core_image.
        bundle.dependency(app.getPackageName());
        bundle.syncInit(app);
        assertEquals(Collections.singletonList("core_image"), DependsManager.getInstance().getDependencies().get(bundle));

        ServiceManager.getInstance().registerService(ISynPicService.class, new SynPicServiceImpl());
        Map<String, String> extra = new HashMap<>();
        extra.put("templateType", "poster");
        extra.put("link", "http://127.0.0.1/item?id=1");
        // templateType selects the poster template, and link fills its <link> placeholder.
        ServiceManager.getService(ISynPicService.class).synthesisPicture(app, TEMPLATES, extra, bitmap -> {
            called = true;
            result = bitmap;
        });
        // Runs posted main-thread work so that the drawing can finish and the callback can be
        // delivered before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(called);
        assertNotNull(result);
        // 375 px template scaled to the 1080 px target width
        assertEquals(1080, result.getWidth());
    }

    @Test
    public void aDollarPriceIsDrawnIntoThePoster() {
        Map<String, String> extra = new HashMap<>();
        extra.put("templateType", "poster");
        // prices is a JSON array, so <prices_0> in the text element is filled with its first
        // entry, "$9.90". Only a non-null bitmap is checked.
        extra.put("prices", "[\"$9.90\"]");
        String templates = "[{\"type\":\"poster\",\"elements\":[{\"type\":\"element\",\"width\":375,\"height\":120},"
                + "{\"type\":\"text\",\"width\":200,\"height\":40,\"content\":\"<prices_0>\",\"layer\":1}]}]";
        ServiceManager.getService(ISynPicService.class).synthesisPicture(RuntimeEnvironment.getApplication(), templates, extra, bitmap -> {
            called = true;
            result = bitmap;
        });
        ShadowLooper.idleMainLooper();
        assertTrue(called);
        assertNotNull(result);
    }

    @Test
    public void unknownTemplateTypeGivesNoBitmap() {
        Map<String, String> extra = new HashMap<>();
        extra.put("templateType", "missing");
        // No template has type "missing". The callback still runs, with null, before the looper is
        // idled at all.
        new SynPicServiceImpl().synthesisPicture(RuntimeEnvironment.getApplication(), TEMPLATES, extra, bitmap -> {
            called = true;
            result = bitmap;
        });
        assertTrue(called);
        assertNull(result);
    }
}
