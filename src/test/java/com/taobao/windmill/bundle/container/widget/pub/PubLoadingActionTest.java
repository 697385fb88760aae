/*
 * Checks that a logo path set on PubLoadingAction before its view exists is shown once getView
 * builds the view. It writes a 4 by 4 PNG to the cache directory of a container whose launch
 * failed. It then sets the path, builds the view and polls until the logo view has a drawable.
 */
package com.taobao.windmill.bundle.container.widget.pub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.WMLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PubLoadingActionTest {

    @Test
    public void aLogoSetBeforeTheViewIsShownWhenTheViewIsBuilt() throws Exception {
        WMLActivity container = MiniAppHost.open("3000000404");
        File logo = new File(container.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PubLoadingAction action = new PubLoadingAction();
        action.setLogo(logo.getAbsolutePath());
        ImageView logoView = (ImageView) action.getView(container).findViewById(R.id.appLogo);
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each time so
        // posted work can set the image.
        for (int i = 0; i < 100 && logoView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(logoView.getDrawable());
    }
}
