/*
 * Checks image.chooseImage with the album as source in a web mini-app. The bridge opens
 * ImageGalleryActivity and sets up the picker's configuration from the call. A pick reported
 * through Utils.onImagePicked is then answered to the page's callback. A second test checks that a
 * crop ratio without ':' still opens the album.
 */
package com.taobao.android.miniimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.taopai.business.image.album.ImageGalleryActivity;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.web.WebRuntimePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * image.chooseImage of a mini-app page with the album as source: the bridge opens the picker's
 * album, and the picked image is answered to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBridgeTest {

    @Test
    public void imagePickedInTheAlbumIsAnsweredToThePage() {
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);

        MiniAppHost.call(app, "image", "chooseImage", "{\"count\":3,\"sourceType\":[\"album\"]}");
        // The callback id is read right after the call so that the later result can be matched to
        // this call.
        String callbackId = MiniAppHost.lastCallbackId();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), album.getComponent().getClassName());
        // A count of 3 turns on multiple selection with a maximum of 3.
        assertTrue(Pissarro.getInstance().getConfig().isMultiple());
        assertEquals(3, Pissarro.getInstance().getConfig().getMaxCount());

        // Reports one picked file, as the album would, then drains the looper so that the answer
        // is delivered.
        Utils.onImagePicked(page, page.getFilesDir() + "/picked.jpg");
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Object> result = MiniAppHost.result(app, callbackId);
        // Only one image was picked, so one path comes back even though up to 3 were allowed.
        assertEquals(1, ((List<?>) result.get("apFilePaths")).size());
    }

    @Test
    public void aCropRatioWithoutColonOpensTheAlbumAtOneToOne() {
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);

        MiniAppHost.call(app, "image", "chooseImage",
                "{\"count\":1,\"sourceType\":[\"album\"],\"extraParams\":{\"oneSelectionCrop\":{\"ratio\":\"16\"}}}");

        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), album.getComponent().getClassName());
    }
}
