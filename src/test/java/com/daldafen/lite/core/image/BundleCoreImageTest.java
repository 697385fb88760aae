/*
 * Checks that the image service reports itself initialised at startup. It then writes a 4×4 PNG
 * into the cache directory and loads it by absolute path into an ImageView. The test polls, idling
 * the main looper, until the success listener fires, and then expects exactly one success and a
 * drawable on the view.
 */
package com.daldafen.lite.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.daldafen.lite.core.image.library.ImageLoadParmas;
import com.daldafen.lite.core.image.service.ImageServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundleCoreImageTest {

    @Test
    public void startInitialisesImagesAndALocalFileLoadsIntoTheView() throws Exception {
        // A fresh ImageServiceImpl still reports inited, because initialisation happened at
        // startup and not in this object.
        ImageServiceImpl images = new ImageServiceImpl();
        // core_image is registered by ModuleManager and initialised in its syncInit at start
        assertTrue(images.isImageServiceInited());

        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "dot.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        final List<String> loaded = new ArrayList<>();
        ImageLoadParmas params = new ImageLoadParmas();
        params.succListener = new ImageLoadParmas.LoadSuccListener() {
            @Override
            public void onSuccess(ImageView host, String uri, Drawable drawable, boolean directCall, Object... extras) {
                loaded.add(uri);
            }
        };
        ImageView view = new ImageView(app);
        // A plain file path, with no URI scheme, is passed as the image address.
        images.loadImage(file.getAbsolutePath(), view, params);
        // Polls up to 100 times at 20 ms, idling the main looper so results delivered there can
        // arrive.
        for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one success is expected, so a duplicate callback would also fail the test.
        assertEquals(1, loaded.size());
        assertTrue(view.getDrawable() != null);
    }
}
