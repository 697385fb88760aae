/*
 * Covers the album and preview activities as they are reached through Nav page urls. Each test
 * asks Nav to open a url, checks that the started intent resolves to the expected activity, and
 * then builds that activity from the intent. The gallery test runs once with storage permission
 * denied through the platform's permission dialog, expecting the page to finish. It runs again
 * with the permission granted, expecting ImageGalleryFragment and a preview button that starts the
 * preview page for a result. The preview test writes a real PNG, passes its path in PREVIEW_ALL
 * and checks that a tap on the photo turns on fullscreen.
 */
package com.taobao.taopai.business.image.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.taobao.android.nav.Nav;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.album.fragment.ImageGalleryFragment;
import com.taobao.taopai.business.image.preview.ImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The album page, opened by its page url as the record page opens it, and the preview page that
 * the album opens by url.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails unless the package manager maps the intent to the expected activity class, which
     * checks the url-to-activity mapping and not just that an intent was sent; the intent is
     * returned for chaining.
     */
    private Intent resolve(Intent intent, Class<? extends Activity> expected) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(expected.getName(), info.activityInfo.name);
        return intent;
    }

    private FragmentActivity openGallery() {
        Bundle extras = new Bundle();
        // The page is given default TaopaiParams under this extra key.
        extras.putSerializable("pissaro_taopai_param", new TaopaiParams());
        assertTrue(Nav.from(app).withExtras(extras).toUri("http://h5.m.taobao.com/taopai/image_gallery.html"));
        // Nav only records the start on the shadow application, so the activity is built from that
        // recorded intent.
        Intent intent = resolve(shadowOf(app).getNextStartedActivity(), ImageGalleryActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The user denies what the screen asks for in the platform's permission dialog. */
    public static void deny(Activity screen) {
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Holds one DENIED entry for each permission asked, matching the length of the asked array
        // as a real result does.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Replays the dialog's answer as the result of its request intent, carrying the same names
        // and result extras that a real permission dialog returns.
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
    }

    @Test
    public void galleryShowsTheAlbumWithStoragePermissionAndClosesWithout() {
        // No permission has been granted yet, so this first album asks for it and must close once
        // refused.
        FragmentActivity refused = openGallery();
        deny(refused);
        assertTrue(refused.isFinishing());

        // With the permission granted up front, a fresh album has to stay open.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity activity = openGallery();
        assertFalse(activity.isFinishing());
        // The album fragment is expected to be the one placed in the content view.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof ImageGalleryFragment);

        // The preview button opens the preview page by its url, for a result.
        activity.findViewById(R.id.preview).performClick();
        // Read from the activity rather than the application, because it was started for a result.
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        resolve(preview, ImagePreviewActivity.class);
    }

    @Test
    public void previewShowsTheImagesAndATapHidesTheBars() throws Exception {
        File image = new File(app.getCacheDir(), "preview.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 64x48 PNG so that the preview has a decodable file to show.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle extras = new Bundle();
        // PREVIEW_ALL carries a JSON array of items with a path; there is one item here, so the
        // pager must hold one page.
        extras.putString("PREVIEW_ALL", "[{\"path\":\"" + image.getAbsolutePath() + "\"}]");
        extras.putSerializable("pissaro_taopai_param", new TaopaiParams());
        assertTrue(Nav.from(app).withExtras(extras).toUri("http://h5.app.example/taopai/image_preview.html"));
        Intent intent = resolve(shadowOf(app).getNextStartedActivity(), ImagePreviewActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        View photo = pager.getChildAt(0);
        // The bars start out visible, with no fullscreen flag on the window before the tap.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make up a tap on the pager's first
        // child.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advancing the looper 500 ms lets any delayed tap handling run before the window flags
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
